/*
 * Reads device and app facts from the Android APIs as static helpers. Its only write is in
 * getGpid, where a background thread stores the advertising id in the "gpid" entry of SharedUtils'
 * preferences. Getters wrapped in try turn a failing call into ""; getPackageName,
 * getSystemVersion, getAndroidId and the locale getters have no catch.
 */
package com.bi.demo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bi.demo.BILogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Device and app facts read from the Android APIs. Every getter returns "" when the value is not
 * available.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Flags 0 requests no extra data; NameNotFoundException is left to the callers' catch.
     */
    private static PackageInfo packageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = packageInfo(context).versionName;
            // The manifest may omit versionName, leaving it null.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionCode(Context context) {
        try {
            // Returns the full long code, with any versionCodeMajor in its upper 32 bits;
            // versionCode 7 with no major gives "7".
            return String.valueOf(packageInfo(context).getLongVersionCode());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemName() {
        return "Android";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemLanguage() {
        // The language code, such as "en"; getSystemCountry gives the region, such as "US", or ""
        // when the locale has none.
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The active network's type name (e.g. "WIFI", "MOBILE"), or "" with no connection.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as none, giving "".
            return info != null && info.isConnected() ? info.getTypeName() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, so "" stands in.
        return id == null ? "" : id;
    }

    /**
     * The telephony device id; "" without READ_PHONE_STATE or a phone.
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Throws SecurityException without phone-state permission, which the catch turns into
            // "".
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * JSONObject.put fails only for a null key or a non-finite number, so the catch is rarely
     * reached; on failure the object keeps the keys put so far.
     */
    public static JSONObject getSystemInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("systemName", getSystemName());
            info.put("systemVersion", getSystemVersion());
            // Put as a number, unlike the string fields above.
            info.put("sdkInt", Build.VERSION.SDK_INT);
        } catch (Exception e) {
            BILogger.e(TAG, "getSystemInfo:" + e.getMessage());
        }
        return info;
    }

    /**
     * Asks the advertising id off the main thread and keeps it under "gpid" for the next init.
     * Without Play services nothing is kept.
     */
    public static void getGpid(final Context context) {
        // Uses the application context so the thread does not keep an activity alive.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread, so it
        // runs on its own thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(app);
                    // When ad tracking is limited nothing is stored, and any gpid saved earlier
                    // stays.
                    if (info != null && info.getId() != null && !info.isLimitAdTrackingEnabled()) {
                        SharedUtils.putString(app, "gpid", info.getId());
                    }
                } catch (Throwable e) {
                    BILogger.d(TAG, "getGpid:" + e);
                }
            }
        }).start();
    }
}
