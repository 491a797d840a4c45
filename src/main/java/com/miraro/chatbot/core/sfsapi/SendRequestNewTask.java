package com.miraro.chatbot.core.sfsapi;

import com.miraro.chatbot.utils.CommonUtils;

public class SendRequestNewTask {
	private static final String LABEL = "[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?";

	/** Whether the string is a usable host name or IPv4 address, with an optional port. */
	public static boolean isEffectiveDomain(String domain) {
		if (CommonUtils.isEmpty(domain)
				|| !domain.matches(LABEL + "(\\." + LABEL + ")*(:\\d{1,5})?")) {
			return false;
		}
		int colon = domain.indexOf(':');
		return colon < 0 || Integer.parseInt(domain.substring(colon + 1)) <= 65535;
	}
}
