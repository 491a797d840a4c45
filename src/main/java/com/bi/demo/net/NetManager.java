/*
 * Sends form-encoded POST requests through one shared instance that has no mutable fields. post
 * builds the body from the parameters, writes it and returns the open connection. Each public
 * method then reads the status and the body (error stream from 400 up) and reports in its own way:
 * initSwitchPost returns the body or null, and xutilsPostSync returns a JSONObject describing
 * either the reply or the failure.
 */
package com.bi.demo.net;

import com.bi.demo.BILogger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form-encoded POSTs over HttpURLConnection.
 */
public class NetManager {
    private static final String TAG = "NetManager";
    /**
     * In milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;
    private static final NetManager instance = new NetManager();

    public static NetManager getInstance() {
        return instance;
    }

    /**
     * Returns the reply body, or null when the request failed or the server answered an error.
     */
    public String initSwitchPost(String url, Map<String, String> params) {
        try {
            HttpURLConnection conn = post(url, params);
            int code = conn.getResponseCode();
            // Reads the error stream from 400 up so that body is consumed too, even though it is
            // then discarded.
            String body = read(code < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream());
            conn.disconnect();
            // For example, 200 returns the body and 404 returns null.
            return code < HttpURLConnection.HTTP_BAD_REQUEST ? body : null;
        } catch (Exception e) {
            BILogger.e(TAG, "initSwitchPost:" + e);
            return null;
        }
    }

    /**
     * When the server answered: responseCode (Integer) and responseStream (the body). When the
     * request failed: errorid (-1) and errorMsg.
     */
    public JSONObject xutilsPostSync(String url, Map<String, Object> params) {
        JSONObject result = new JSONObject();
        try {
            // The outer catch only absorbs a failure of the error puts themselves, leaving
            // whatever the result held by then.
            try {
                HttpURLConnection conn = post(url, params);
                int code = conn.getResponseCode();
                InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
                result.put("responseCode", Integer.valueOf(code));
                result.put("responseStream", read(in));
                conn.disconnect();
            } catch (Exception e) {
                // If reading the body fails after responseCode was put, the result holds
                // responseCode and errorid together.
                result.put("errorid", -1);
                result.put("errorMsg", String.valueOf(e));
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    private HttpURLConnection post(String url, Map<String, ?> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Null or empty params give an empty body with length 0.
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                // URLEncoder applies form encoding: {"a b": "x&y"} becomes "a+b=x%26y"; a null
                // value is sent as the text "null".
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Declares exactly body.length bytes, so the write below must send all of them and no
        // more.
        conn.setFixedLengthStreamingMode(body.length);
        // Opening the output stream connects, so the timeouts and headers above must be set before
        // this.
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
        return conn;
    }

    private static String read(InputStream in) throws Exception {
        // An absent stream, such as a missing error body, yields "".
        if (in == null) return "";
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Loops until read returns -1; with a non-empty buffer, read never returns 0.
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        in.close();
        // Always decodes as UTF-8, whatever charset the server declared.
        return buf.toString("UTF-8");
    }
}
