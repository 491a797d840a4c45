/*
 * Stores int and string values in one private SharedPreferences file, reopened through the
 * ElvaServiceController context on every call; a missing key reads back as 0 or as an empty
 * string.
 */
package com.miraro.chatbot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.miraro.chatbot.controller.ElvaServiceController;

/** The SDK's own SharedPreferences. */
public class ABSharePreferenceUtil {
	public static final String SP_NAME = "chatbot_sdk";

	private static SharedPreferences sp() {
		return ElvaServiceController.getInstance().getContext()
				.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void saveInt(String key, int value) {
		// apply updates the in-memory copy at once and writes to disk in the background.
		sp().edit().putInt(key, value).apply();
	}

	public static int getSPInt(String key) {
		return sp().getInt(key, 0);
	}

	public static String getSPString(String key) {
		return sp().getString(key, "");
	}
}
