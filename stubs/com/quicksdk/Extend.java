/*
 * Stand-in for the host SDK's (com.quicksdk) extended functions, not a rebuild: a run enables functions and
 * sets the real-name record that function 105, the real-name check, reports.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class Extend {
	private static final String TAG = "QuickSdk";
	private static final int FUNC_REAL_NAME = 105;
	private static Extend instance;
	private final Set<Integer> supported = new HashSet<>();
	private JSONObject realNameRecord;

	public static synchronized Extend getInstance() {
		if (instance == null) {
			instance = new Extend();
		}
		return instance;
	}

	public void setFunctionSupported(int funcType, boolean isSupported) {
		if (isSupported) {
			supported.add(funcType);
		} else {
			supported.remove(funcType);
		}
	}

	/** The record (uid, age, realName, resumeGame, other) the real-name check reports; null: none. */
	public void setRealNameRecord(JSONObject record) {
		realNameRecord = record;
	}

	public boolean isFunctionSupported(int funcType) {
		return supported.contains(funcType);
	}

	public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack) {
		Log.d(TAG, "callFunctionWithParamsCallBack " + funcType);
		if (funcType == FUNC_REAL_NAME && realNameRecord != null) {
			callBack.onSuccess(realNameRecord);
		} else {
			callBack.onFailed("no result for function " + funcType);
		}
	}
}
