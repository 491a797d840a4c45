/*
 * String helpers: an emptiness test that treats null and zero length alike, and MD5 rendered as 32
 * lowercase hex digits.
 */
package com.miraro.chatbot.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CommonUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** MD5 of the UTF-8 bytes as lowercase hex. */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask turns a negative byte into 0 to 255, so -1 prints as ff rather than
				// ffffffff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null str fails inside the try, so it surfaces here as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
