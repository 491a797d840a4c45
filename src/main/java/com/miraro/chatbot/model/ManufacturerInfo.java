package com.miraro.chatbot.model;

/** The app the SDK serves, as registered with the chat server. */
public class ManufacturerInfo {
	private final String appId;

	public ManufacturerInfo(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
