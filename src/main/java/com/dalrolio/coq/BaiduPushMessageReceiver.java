/*
 * Looks up one string from the application's manifest meta-data and logs the key with the value
 * found.
 */
package com.dalrolio.coq;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class BaiduPushMessageReceiver {
	private static final String TAG = "BaiduPush";

	/**
	 * The application's manifest meta-data value of that name, null when there is none.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// Bundle.getString gives null when the entry holds a non-string value such as an
				// integer.
				value = ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Reached only if the own package is not found; value stays null.
			Log.e(TAG, "getMetaValue", e);
		}
		Log.d(TAG, "getMetaValue " + metaKey + "=" + value);
		return value;
	}
}
