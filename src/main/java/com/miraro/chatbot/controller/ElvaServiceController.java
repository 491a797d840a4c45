package com.miraro.chatbot.controller;

import android.content.Context;

import com.miraro.chatbot.model.DeviceInfo;
import com.miraro.chatbot.model.ManufacturerInfo;
import com.miraro.chatbot.model.UserInfo;

/**
 * Holds what the SDK's caller gives it: the context, app id, domains, device id and user.
 */
public class ElvaServiceController {
	private static ElvaServiceController instance;

	private Context context;
	private ManufacturerInfo manufacturerInfo = new ManufacturerInfo(null);
	private DeviceInfo deviceInfo = new DeviceInfo(null);
	private UserInfo userInfo;
	private String domain;
	private String accelerateDomain;

	public static synchronized ElvaServiceController getInstance() {
		if (instance == null) {
			instance = new ElvaServiceController();
		}
		return instance;
	}

	/**
	 * @param domain           the API domain ("host[:port]") the SDK talks to
	 * @param accelerateDomain a faster domain for uploads, or null
	 * @param userInfo         the signed-in user, or null
	 */
	public void init(Context context, String appId, String domain, String accelerateDomain,
			String deviceId, UserInfo userInfo) {
		this.context = context.getApplicationContext();
		this.manufacturerInfo = new ManufacturerInfo(appId);
		this.domain = domain;
		this.accelerateDomain = accelerateDomain;
		this.deviceInfo = new DeviceInfo(deviceId);
		this.userInfo = userInfo;
	}

	public Context getContext() {
		return context;
	}

	public ManufacturerInfo getManufacturerInfo() {
		return manufacturerInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public String getDomain() {
		return domain;
	}

	public String getAccelerateDomain() {
		return accelerateDomain;
	}
}
