/*
 * Writes events to the database off the caller's thread. A single shared instance owns a
 * HandlerThread, and both save methods post a message to its handler. The handler then stores each
 * entity through DbManager one at a time, in the order the messages were sent.
 */
package com.bi.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bi.demo.bean.CacheDataEntity;
import com.bi.demo.bean.NormalDataEntity;
import com.bi.demo.db.DbManager;

/**
 * 事件管理
 * 将事件保存至数据库
 * 异步
 */
public class DataHandle {
    private static final String TAG = "DataHandle";
    private static final int EVENT_DATA_SAVE = 0;
    private static final int EVENT_CACHE_SAVE = 1;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DataHandle instance = null;
    private final Context mContext;
    private final Handler mHandler;
    static final String THREAD_NAME_SAVE_WORKER = "DataHandle.saveMessageWorker";

    private DataHandle(Context context) {
        // An Activity is swapped for its application context, so the long-lived singleton does not
        // hold on to a screen.
        if (context instanceof Activity) {
            mContext = context.getApplicationContext();
        } else {
            mContext = context;
        }
        final HandlerThread thread = new HandlerThread(THREAD_NAME_SAVE_WORKER, 1);
        thread.start();
        mHandler = new AnalyticsSaveMessageHandler(thread.getLooper());
    }

    /**
     * Only the context from the first call is kept; later arguments are ignored.
     */
    public static DataHandle getInstance(Context context) {
        if (instance == null) {
            synchronized (DataHandle.class) {
                if (instance == null) {
                    instance = new DataHandle(context);
                }
            }
        }
        return instance;
    }

    public void saveCacheDatabase(CacheDataEntity data) {
        // Message.obtain reuses pooled messages instead of allocating new ones.
        Message msg = Message.obtain();
        msg.what = EVENT_CACHE_SAVE;
        msg.obj = data;
        if(mHandler != null)
        mHandler.sendMessage(msg);
    }

    public void saveToDatabase(final NormalDataEntity data) {
        Message msg = Message.obtain();
        msg.what = EVENT_DATA_SAVE;
        msg.obj = data;
        if(mHandler != null)
        mHandler.sendMessage(msg);
    }

    private class AnalyticsSaveMessageHandler extends Handler {

        AnalyticsSaveMessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the worker thread. Null payloads and unknown what codes are dropped without a
         * write.
         */
        public void handleMessage(Message msg) {
            if (msg.what == EVENT_DATA_SAVE) {
                final NormalDataEntity data = (NormalDataEntity) msg.obj;
                if (data != null) {
                    DbManager.getManager(mContext).putNormalData(data);
                }
            } else if (msg.what == EVENT_CACHE_SAVE) {
                final CacheDataEntity data = (CacheDataEntity) msg.obj;
                if (data != null) {
                    DbManager.getManager(mContext).putCacheDataEntity(data);
                }

            }
        }
    }
}
