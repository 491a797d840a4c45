package com.miraro.chatbot.model;

/** The device the SDK runs on. */
public class DeviceInfo {
	private final String deviceId;

	public DeviceInfo(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}
}
