/*
 * Uploads stored events in batches on a timer. A background Timer starts 2 seconds after init and
 * then runs mergeMainTaskSync every 5 seconds. Each run reads up to count rows through DbManager
 * and splits them into groups of mergeCount with mergeDataList. mergeSendDataList turns each group
 * into one POST body, with createNormalDataList adding the device and config fields to every row.
 * A group the server accepts is deleted; a rejected group goes to splitDataList, which re-queues
 * rows with a higher retry count. init must run before onDestroy, because mTimer stays null until
 * then.
 */
package com.bi.demo;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Looper;

import com.bi.demo.bean.NormalDataEntity;
import com.bi.demo.db.DbManager;
import com.bi.demo.encrypt.ElexDataEncrypt;
import com.bi.demo.mode.Config;
import com.bi.demo.net.NetManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class BiService {
	/**
	 * Created once by initMainTask and cancelled by onDestroy.
	 */
	Timer mTimer = null;

	/**
	 * Upper limit passed to getNormalDataList on each tick.
	 */
	final int count = 100;
	/**
	 * Rows per POST; 100 rows read give at most 10 requests.
	 */
	final int mergeCount = 10;
	Context mContext = null;
	/**
	 * Batch counter. init resets it to 0 and mergeSendDataList increments it before use, so the
	 * first batch is stamped 1.
	 */
	private int mergeIndex;

	private static final String TAG = "BiService";

	public BiService() {
		mergeIndex = 0;
	}

	public void onDestroy() {
		mTimer.cancel();
		BILogger.i(TAG, "onDestroy");
	}

	public void init(Context context) {
		mContext = context;
		mergeIndex = 0;
		initMainTask();
		BILogger.i(TAG, "init");
	}

	private void initMainTask() {
		// Because of the null check, a second init call does not start a second timer, though it
		// still replaces mContext and resets mergeIndex.
		if (mTimer == null) {
			mTimer = new Timer();
			// Timer runs every tick on its one worker thread, so ticks never overlap. schedule
			// uses fixed delay, so a slow upload pushes the next tick back.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mergeMainTaskSync();
				}
			}, 2000, 5000);
		}

	}

	private void mergeMainTaskSync() {
		try {
			// When reporting is off, the tick does nothing and the rows stay stored for a later
			// tick.
			if (!Config.biState)
				return;
			if (isMainThread())
				return;
			List<NormalDataEntity> list = DbManager.getManager(mContext).getNormalDataList(count);
			if (list.size() <= 0)
				return;
			BILogger.d(TAG, "mergeMainTaskSync listsize:" + String.valueOf(list.size()));
			// For example, 23 rows become groups of 10, 10 and 3.
			List<List<NormalDataEntity>> newList = mergeDataList(list);
			BILogger.d(TAG, "mergeMainTaskSync newList:" + String.valueOf(newList.size()));
			if (newList.size() <= 0) return;
			for (List<NormalDataEntity> data : newList) {
				HashMap<String, Object> jsonData = mergeSendDataList(data);
				// An empty map means the batch was empty or failed to build; its rows are not
				// deleted, so they are read again next tick.
				if (jsonData.size() == 0) continue;
				JSONObject jsonObject = NetManager.getInstance().xutilsPostSync(Config.url, jsonData);
				BILogger.d(TAG, "xutilsPostSync result:" + String.valueOf(jsonObject));
				if (jsonObject == null) {
					BILogger.i(TAG, "jsonObject1 is null ");
					continue;
				}
				Integer responseCode = jsonObject.has("responseCode") ? (Integer) jsonObject.get("responseCode") : null;
				String responseStream = jsonObject.has("responseStream") ? jsonObject.get("responseStream").toString() : null;
				// errorid falls back to 0 when the result has no such key.
				int errorid = jsonObject.has("errorid") ? jsonObject.getInt("errorid") : 0;
				BILogger.i("BiService", "errorid:" + errorid);
				if (responseStream != null) {
					BILogger.i(TAG, "response is " + responseStream + "responseCode is " + responseCode);
				}

				// Success needs both a body and a code in the range 200 to 399. For example, 204
				// and 302 delete the rows, but 404 and 500 send them for retry.
				if (responseStream == null || responseCode == null || (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_BAD_REQUEST)) {
					if (responseStream != null) {
						BILogger.i(TAG, "deleteNormalDataList is false stream = " + responseCode);
					} else {
						BILogger.i(TAG, "responseStream is null ");
					}
					// Uses the HTTP code when there is one, and otherwise the errorid from the
					// network layer.
					int errorcode = responseStream != null && responseCode != null ? responseCode : errorid;
					String errorMsg = jsonObject.has("errorMsg") ? jsonObject.getString("errorMsg") : "fail";
					splitDataList(data, errorcode, errorMsg);
					continue;
				} else {
					// Rows are removed only after the server accepts them, so a crash before this
					// point leaves them in place to be resent.
					DbManager.getManager(mContext).deleteNormalDataList(data);
					BILogger.i(TAG, "mergeMainTaskSync sucess:" + responseCode);
				}
			}
		} catch (Exception e) {
			// An exception here ends the rest of this tick's batches; their rows are left
			// untouched for the next tick.
			BILogger.e(TAG, e.getMessage());
		}
	}

	/**
	 * Builds new entities that carry only action, data and recordTime. It returns null for null or
	 * empty input and when copying throws.
	 */
	private List<NormalDataEntity> copyNormalDataList(List<NormalDataEntity> data) {
		List<NormalDataEntity> list = null;
		if (data == null || data.size() == 0) return null;
		try {
			list = new ArrayList<NormalDataEntity>();
			for (NormalDataEntity normalDataEntity : data) {
				NormalDataEntity d = new NormalDataEntity();
				d.setAction(normalDataEntity.getAction());
				d.setData(normalDataEntity.getData());
				d.setRecordTime(normalDataEntity.getRecordTime());
				list.add(d);
			}
		} catch (Exception e) {
			BILogger.e(TAG, e.getMessage());
			list = null;
		}

		return list;
	}

	/**
	 * The row's data is JSON whose member named after the action holds a JSON string, which
	 * becomes ext. If parsing throws, the map may be partly filled and is returned anyway.
	 */
	private HashMap<String, Object> createNormalDataList(NormalDataEntity data, int merge) {
		HashMap<String, Object> map = new HashMap<>();
		try {
			JSONObject jsonObject = new JSONObject(data.getData());
			JSONObject ext = new JSONObject(jsonObject.getString(data.getAction()));
			map.put("uid", Config.uid);
			map.put("openid", Config.deviceId_App);
			map.put("country", Config.country);
			map.put("ip", "");
			map.put("version", Config.version);
			map.put("platform", Config.platform);
			map.put("step", data.getAction());
			map.put("connection", Config.connection);
			map.put("networkStatus", Config.networkStatus);
			// Picks unionid in order: gpid if it is non-empty, then androidid, then
			// Config.unionid. For example, a null gpid with an empty androidid gives
			// Config.unionid. Other modes send blank identifiers.
			if (Config.mMode.equals("NORMAL")) {
				String tmp = "";
				if (Config.gpid == null || Config.gpid.equals("")) {
					tmp = Config.androidid;
				} else {
					tmp = Config.gpid;
				}
				if ("".equals(tmp)) {
					map.put("unionid", Config.unionid);
				} else {
					map.put("unionid", tmp);
				}
				ext.put("gps_adid", Config.gpid);
				ext.put("android_id", Config.androidid);
			} else {
				map.put("unionid", "");
				ext.put("gps_adid", "");
				ext.put("android_id", "");
			}

			map.put("queueNum", "1");
			map.put("prod", Config.prod);
			if(merge > 0) {
				ext.put("mergeIndex", String.valueOf(merge));
			}
			ext.put("packageName", Config.packageName);
			ext.put("dataMode", Config.mMode);
			map.put("ext", ext.toString());
		} catch (Exception e) {
			BILogger.e(TAG, e.getMessage());
		}
		BILogger.i(TAG, map.toString());
		return map;
	}

	/**
	 * The groups are subList views backed by the input list, not copies. With 23 rows: i=0 gives
	 * [0,10), i=10 gives [10,20), and at i=20 the sum 30 > 23, so toIndex becomes 3 and the last
	 * group is [20,23).
	 */
	private List<List<NormalDataEntity>> mergeDataList(List<NormalDataEntity> list) {
		List<List<NormalDataEntity>> newDataList = new ArrayList<>();
		try {
			if (list.size() == 0) return newDataList;
			int listSize = list.size();
			int toIndex = mergeCount;
			for (int i = 0; i < list.size(); i += mergeCount) {
				if (i + mergeCount > listSize) {        //作用为toIndex最后没有mergeCount条
					toIndex = listSize - i;
				}
				List<NormalDataEntity> newList = list.subList(i, i + toIndex);
				newDataList.add(newList);
			}
		} catch (Exception e) {
			BILogger.e(TAG, "mergeDataList :" + e.getMessage());
		}
		return newDataList;
	}

	private HashMap<String, Object> mergeSendDataList(List<NormalDataEntity> list) {
		HashMap<String, Object> map = new HashMap<>();
		try {
			if (list.size() == 0) return map;
			// Incremented once per batch, before the loop, so every row in one request carries the
			// same mergeIndex.
			mergeIndex++;
			JSONArray jsonArray = new JSONArray();
			for (NormalDataEntity info : list) {
				HashMap<String, Object> newMap = createNormalDataList(info,mergeIndex);
				JSONObject jsonObject = new JSONObject(newMap);
				if(Config.isEncrypt) {
					ElexDataEncrypt elexDataEncrypt = ElexDataEncrypt.createInstance(Config.prod);
					JSONObject encryptJson = elexDataEncrypt.encryptTrackData(jsonObject);
					jsonArray.put(encryptJson.toString());
					BILogger.w(TAG,"encryptTrackData==="+encryptJson.toString());
				} else {
					jsonArray.put(jsonObject.toString());
					BILogger.w(TAG,"mergeSendDataList jsonData:" + jsonObject.toString());
				}
			}
			// Each element of paramsList is itself a serialized JSON object, or its encrypted
			// form, stored as a string.
			map.put("paramsList", jsonArray.toString());
			if(Config.isEncrypt) {
				map.put("isEncrypt", Config.isEncrypt);
			}
		} catch (Exception e) {
			BILogger.e(TAG, "mergeSendDataList :" + e.getMessage());
		}
		BILogger.i(TAG, "mergeSendDataList jsonData:" + map.toString());
		return map;
	}


	/**
	 * For each row it raises ext.retryNum by one and records the status code and message. It then
	 * writes a fresh copy with the current time as recordTime. If any row lacks retryNum or fails
	 * to parse, the catch stops everything before the database is changed.
	 */
	private void splitDataList(final List<NormalDataEntity> list, int errorcode, String errorMsg) {
		try {
			List<NormalDataEntity> retryList = new ArrayList<>();
			for (NormalDataEntity info : list) {
				JSONObject jsonObject = new JSONObject(info.getData());
				JSONObject ext = new JSONObject(jsonObject.getString(info.getAction()));
				int num = ext.getInt("retryNum");
				num++;
				// retryNum is stored as a string, and getInt reads it back from that string. For
				// example, "3" becomes 4 and is saved as "4".
				ext.put("retryNum", String.valueOf(num));
				ext.put("statusCode", errorcode);
				ext.put("errorMsg", errorMsg);
				jsonObject.put(info.getAction(), ext);
				// A row whose count passes 10 is not re-queued, so the delete below drops it for
				// good.
				if (num <= 10) {
					BILogger.e(TAG, "splitDataList num:" + num);
					NormalDataEntity data = new NormalDataEntity();
					data.setAction(info.getAction());
					data.setData(jsonObject.toString());
					data.setRecordTime(String.valueOf(System.currentTimeMillis()));
					retryList.add(data);
				}
			}
			for (NormalDataEntity data : retryList) {
				DbManager.getManager(mContext).putNormalData(data);
			}
			// The inserts wait until every row has parsed and deleting comes after them, so an
			// exception earlier leaves only the originals in place rather than losing or doubling them.
			DbManager.getManager(mContext).deleteNormalDataList(list);
		} catch (Exception e) {
			BILogger.e(TAG, "Error:" + e.getMessage());
		}
	}

	/**
	 * 判断当前是否在主线程里
	 */
	public boolean isMainThread() {
		// Compares looper identity, so this is true only on the application's main thread.
		return Looper.getMainLooper() == Looper.myLooper();
	}


	/**
	 * Looks for a running process whose name equals the package name and whose importance is
	 * FOREGROUND. It returns false if the process list is null or anything throws.
	 */
	private boolean isAppForeground(Context context) {
		boolean isAppForeground = false;
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> runningAppProcessInfoList = manager.getRunningAppProcesses();
			if (runningAppProcessInfoList == null) {
				BILogger.i(TAG, "isAppForeground false");
				return isAppForeground;
			}

			for (RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
				if (processInfo.processName.equals(context.getPackageName()) && processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					BILogger.i(TAG, "isAppForeground true");
					return true;
				}
			}
		} catch (Exception e) {
			BILogger.e(TAG, "isAppForeground Error:" + e.getMessage());
		}

		BILogger.i(TAG, "isAppForeground 2 false");
		return isAppForeground;
	}

}
