package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.util.Log;

/**
 * Holds the game activity that the host SDK hands over when it starts the channel. Use the single
 * instance from getInstance().
 */
public class ActivityAdapter {
    public static final String TAG = "channel.adapter";
    private Activity ctx;

    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * Called by the host SDK from the game activity's onCreate; the activity is kept for the
     * dialogs and the server login.
     */
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
        ctx = activity;
    }

    public Activity getCtx() {
        return ctx;
    }

    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }
}
