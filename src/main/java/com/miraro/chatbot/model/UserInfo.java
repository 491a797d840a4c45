package com.miraro.chatbot.model;

/** The app's user as the SDK knows it. */
public class UserInfo {
	private final String userId;

	public UserInfo(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
