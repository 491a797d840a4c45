/*
 * Stores analytics records and small keyed cache values in a local SQLite database named
 * BiDataBase through xUtils DbUtils, behind one process-wide instance. Callers add
 * NormalDataEntity rows with the put methods and later drain them with getandDelNormalDataList,
 * which reads a bounded batch and deletes that same batch in one locked call. CacheDataEntity rows
 * are written, read and removed by their cacheId. Every public method synchronizes on the
 * instance, so queries, writes and the nowCount bookkeeping never interleave. Database errors are
 * logged and swallowed: list getters then return an empty list, single getters return null, and
 * writes report nothing.
 */
package com.bi.demo.db;

import android.content.Context;

import com.bi.demo.BILogger;
import com.bi.demo.bean.CacheDataEntity;
import com.bi.demo.bean.NormalDataEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class DbManager {
  private static final String TAG = "DbManager";
  private DbUtils db;
  /**
   * Volatile so that the double-checked locking in getManager never hands out a half-built
   * instance.
   */
  private static volatile DbManager manager = null;
  private int maxCount = 2000;//最大值
  /**
   * Kept only in memory: it starts at 0 on construction rather than being read from the table,
   * rises only in putNormalData and falls in the delete methods, so rows saved by
   * putNormalDataList or putNormalUpData are not counted.
   */
  private int nowCount = 0;//当前总数

  private DbManager(Context activity) {
    db = DbUtils.create(activity, "BiDataBase");
    nowCount = 0;//初始化总数
  }

  /**
   * The outer check skips the lock once the instance exists, and the inner check stops two threads
   * from both constructing it. Only the first Context passed is ever used; later arguments are
   * ignored.
   */
  public static DbManager getManager(Context activity) {
    if (manager == null) {
      synchronized (DbManager.class) {
        if (manager == null) {
          manager = new DbManager(activity);
        }
      }
    }
    return manager;
  }

  //插入多条
  public synchronized void putNormalDataList(List<NormalDataEntity> normalDataList) {
    try {
      db.saveOrUpdateAll(normalDataList);
    } catch (DbException e) {
      BILogger.e(TAG, e.getMessage());
      e.printStackTrace();
    }
  }

  //插入一条,并更新当前总数
  public synchronized void putNormalData(NormalDataEntity normalData) {
    try {
      db.saveOrUpdate(normalData);
      // Incremented only after saveOrUpdate returns, so a failed save leaves the count as it was,
      // while updating an existing row still adds one.
      nowCount++;
      BILogger.d(TAG, "nowCount:" + nowCount);
    } catch (DbException e) {
      BILogger.e(TAG, e.getMessage());
      e.printStackTrace();
    }
  }

  //插入一条
  public synchronized void putNormalUpData(NormalDataEntity normalData) {
    try {
      db.saveOrUpdate(normalData);
    } catch (DbException e) {
      BILogger.e(TAG, e.getMessage());
      e.printStackTrace();
    }
  }

  //获取数据集
  public synchronized List<NormalDataEntity> getNormalDataList() {
    try {
      List<NormalDataEntity> mNormalDataList = db.findAll(Selector.from(NormalDataEntity.class));
      if (mNormalDataList != null) {
        return mNormalDataList;
      }
    } catch (DbException e) {
      BILogger.e(TAG, e.getMessage());
      e.printStackTrace();
    }
    return new ArrayList<>();
  }


  //获取数据集
  public synchronized List<NormalDataEntity> getNormalDataList(int limit) {
    try {
      List<NormalDataEntity> mNormalDataList = db.findAll(Selector.from(NormalDataEntity.class).limit(limit));
      if (mNormalDataList != null) {
        return mNormalDataList;
      }
    } catch (DbException e) {
      BILogger.e(TAG, e.getMessage());
      e.printStackTrace();
    }
    return new ArrayList<>();
  }

  //获取数据并删除
  public synchronized List<NormalDataEntity> getandDelNormalDataList(int limit) {
    try {
      List<NormalDataEntity> mNormalDataList = db.findAll(Selector.from(NormalDataEntity.class).limit(limit));
      if (mNormalDataList != null) {
        deleteNormalDataList(mNormalDataList);
        return mNormalDataList;
      }
    } catch (DbException e) {
      BILogger.e(TAG, e.getMessage());
      e.printStackTrace();
    }
    return new ArrayList<>();
  }


  //查找数据
  public synchronized NormalDataEntity getNormalData(String time) {
    try {
      NormalDataEntity tmpData = db.findFirst(
              Selector.from(NormalDataEntity.class).where("recordTime", "=", time));
      if (tmpData != null) {
        return tmpData;
      }
    } catch (DbException e) {
      BILogger.e(TAG, e.getMessage());
      e.printStackTrace();
    }
    return null;
  }


  //删除一条
  public synchronized void deleteNormalData(NormalDataEntity data) {
    try {
      // The counter drops before delete runs, so a delete that throws still lowers nowCount.
      nowCount--;//更新当前总数,缺点：删除数据库中没有的数据也会导致更新
      BILogger.d(TAG, "nowCount:" + nowCount);
      db.delete(NormalDataEntity.class,
              WhereBuilder.b("recordTime", "=", data.getRecordTime()));
    } catch (DbException e) {
      BILogger.e(TAG, e.getMessage());
      e.printStackTrace();
    }
  }

  //删除多条
  public synchronized void deleteNormalDataList(List<NormalDataEntity> list) {
    try {
      // Clamps at zero: with nowCount 3 and a list of 5, the count becomes 0 rather than -2.
      if (nowCount >= list.size()) {//更新当前总数,缺点：删除数据库中没有的数据也会导致更新
        nowCount = nowCount - list.size();
      } else {
        nowCount = 0;
      }
      BILogger.d(TAG, "deleteNormalDataList nowCount:" + nowCount);
      // Removes the given entities themselves, unlike deleteNormalData, which matches on
      // recordTime.
      db.deleteAll(list);
    } catch (DbException e) {
      BILogger.e(TAG, e.getMessage());
      e.printStackTrace();
    }
  }

  //插入一条缓存
  public synchronized void putCacheDataEntity(CacheDataEntity cacheDataEntity) {
    try {
      db.saveOrUpdate(cacheDataEntity);
      // The stored value itself goes to the debug log along with its id.
      BILogger.d(TAG, "putCacheData:" + cacheDataEntity.getCacheId() + "|" + cacheDataEntity.getData());
    } catch (DbException e) {
      BILogger.e(TAG, e.getMessage());
      e.printStackTrace();
    }
  }

  //获取缓存数据
  public synchronized CacheDataEntity getCacheDataEntity(String cacheId) {
    try {
      CacheDataEntity mCacheData = db.findFirst(
              Selector.from(CacheDataEntity.class).where("cacheId", "=", cacheId));
      BILogger.d(TAG, "getCacheData :" + cacheId);
      if (mCacheData != null) {
        return mCacheData;
      }
    } catch (DbException e) {
      BILogger.e(TAG, e.getMessage());
      e.printStackTrace();
    }
    return null;
  }

  //删除缓存数据
  public synchronized void delCacheDataEntity(String cacheId) {
    try {
      db.delete(CacheDataEntity.class,
              WhereBuilder.b("cacheId", "=", cacheId));
    } catch (DbException e) {
      BILogger.e(TAG, e.getMessage());
      e.printStackTrace();
    }
  }


}
