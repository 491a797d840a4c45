package com.miraro.chatbot.utils;

import com.miraro.chatbot.core.mqtt.NetMQTT;

public class ConstantsUrlUtil {
	/** The chat domain used when the SDK was given none. */
	public static final String SDK_VIP_CHAT_DOMAIN_DEFAULT = "vip-chat.example";

	/** The URL with the SDK's configured domain in place of its own host; unchanged when none is set. */
	public static String getCorrectedUrl(String url) {
		String domain = NetMQTT.getApiDomain();
		if (CommonUtils.isEmpty(domain)) {
			return url;
		}
		int start = url.indexOf("://");
		start = start < 0 ? 0 : start + 3;
		int end = url.indexOf('/', start);
		if (end < 0) {
			end = url.length();
		}
		return url.substring(0, start) + domain + url.substring(end);
	}
}
