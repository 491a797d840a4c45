package com.dalrolio.chatservice.util;

/**
 * Host-side hooks for device id, error reports and upload tracking points.
 */
public interface IAnalyticTracker {
	String getDeviceId_2();
	String getParseFromCocos2dx(String str);
	void trackException(String userId, String playerServer, String desc, String eventTag);

	/**
	 * 增加上传的埋点
	 * @param value
	 */
	void transportMail(String value);

	/**
	 * 增加上传的埋点
	 * @param value
	 * @param id
	 */
	void transportMail(String value, int id);
}
