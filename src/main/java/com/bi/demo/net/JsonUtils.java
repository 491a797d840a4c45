package com.bi.demo.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class JsonUtils {

    /**
     * The stored form of an event: {"action": {...map...}}. Values that are already JSON stay JSON.
     */
    public static String getContentJson(String action, HashMap<String, Object> map) throws JSONException {
        JSONObject content = new JSONObject();
        content.put(action, new JSONObject(map));
        return content.toString();
    }
}
