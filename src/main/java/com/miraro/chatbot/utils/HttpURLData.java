/*
 * Performs a blocking GET with 10-second connect and read limits and returns the body decoded as
 * UTF-8; a non-200 status and any exception both give an empty string, so a caller cannot tell
 * failure from an empty reply.
 */
package com.miraro.chatbot.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpURLData {

	/** The reply body of a GET, or "" when the request fails or the reply is not 200. */
	public static String sendGetHttpRequest(String reqUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(reqUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			// A 204 or any other status returns here, before the body is read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				// Runs on every path, the early non-200 return included.
				conn.disconnect();
			}
		}
	}
}
