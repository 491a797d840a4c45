package com.bi.demo.utils;

import android.content.Context;

import java.util.UUID;

public class BiUtils {

    /**
     * A new random id on every call; it names one session (Config.TempID).
     */
    public static String createDeviceUUID(Context context) {
        return UUID.randomUUID().toString();
    }
}
