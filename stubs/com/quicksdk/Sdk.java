/*
 * Stand-in for the host SDK's (com.quicksdk) Sdk entry, not a rebuild: it logs the lifecycle calls it gets,
 * keeps what init was given, and exit finishes the activity. Whether the SDK shows its own exit dialog is a
 * setting a run makes.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Sdk {
	private static final String TAG = "QuickSdk";
	private static Sdk instance;
	private String productCode;
	private String productKey;
	private boolean showExitDialog;

	public static synchronized Sdk getInstance() {
		if (instance == null) {
			instance = new Sdk();
		}
		return instance;
	}

	public void init(Activity activity, String productCode, String productKey) {
		this.productCode = productCode;
		this.productKey = productKey;
		Log.d(TAG, "init productCode=" + productCode + " productKey=" + productKey);
	}

	public void setSDKShowExitDialog(boolean show) {
		showExitDialog = show;
	}

	public boolean isSDKShowExitDialog() {
		return showExitDialog;
	}

	public void exit(Activity activity) {
		Log.d(TAG, "exit " + activity);
		activity.finish();
	}

	public void onCreate(Activity activity) {
		Log.d(TAG, "onCreate " + activity);
	}

	public void onStart(Activity activity) {
		Log.d(TAG, "onStart " + activity);
	}

	public void onResume(Activity activity) {
		Log.d(TAG, "onResume " + activity);
	}

	public void onRestart(Activity activity) {
		Log.d(TAG, "onRestart " + activity);
	}

	public void onPause(Activity activity) {
		Log.d(TAG, "onPause " + activity);
	}

	public void onStop(Activity activity) {
		Log.d(TAG, "onStop " + activity);
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy " + activity);
	}

	public void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent " + intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + "," + resultCode + "," + data);
	}
}
