package com.miraro.chatbot.core.mqtt;

import com.miraro.chatbot.controller.ElvaServiceController;

public class NetMQTT {

	/** The API domain the SDK was given, or null. */
	public static String getApiDomain() {
		return ElvaServiceController.getInstance().getDomain();
	}
}
