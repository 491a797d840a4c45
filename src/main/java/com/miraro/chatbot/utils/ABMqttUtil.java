package com.miraro.chatbot.utils;

import android.content.Context;
import android.content.Intent;

import com.miraro.chatbot.controller.ElvaServiceController;

public class ABMqttUtil {
	/** Broadcast to the app (its receivers run on the main thread) when new messages wait. */
	public static final String ACTION_NEW_MESSAGES = "com.miraro.chatbot.NEW_MESSAGES";

	public static void startRefreshConversationTxtView() {
		Context context = ElvaServiceController.getInstance().getContext();
		context.sendBroadcast(new Intent(ACTION_NEW_MESSAGES).setPackage(context.getPackageName()));
	}
}
