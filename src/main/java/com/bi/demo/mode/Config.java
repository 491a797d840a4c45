/*
 * Holds the SDK's process-wide settings and device and app facts as mutable static fields that
 * other code reads directly. initConfig fills them from the given Context. It creates a new TempID
 * and start time and gathers system, app and network details. In NORMAL mode it also loads gpid
 * from shared preferences and the Android ID. It then resets the session fields and restores uid,
 * the app device id and unionid from the DbManager cache table. Until initConfig runs the fields
 * keep their declared defaults, and a failure part-way is only logged, leaving the earlier fields
 * set and the later ones at their previous values.
 */
package com.bi.demo.mode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bi.demo.BILogger;
import com.bi.demo.bean.CacheDataEntity;
import com.bi.demo.db.DbManager;
import com.bi.demo.utils.AppUtils;
import com.bi.demo.utils.BiUtils;
import com.bi.demo.utils.SharedUtils;

import org.json.JSONObject;

public class Config {
  private static final  String TAG = "Config";

  /**
   * URL and URL_US hold the same value; the mutable url and url_switch start out as URL and
   * URL_SWITCH.
   */
  public static final String URL = "https://bi-us-app.example/client/loading";
  public static final String URL_SWITCH = "https://bisdk.example/clientloading_switch_android.php";
  public static final String URL_US = "https://bi-us-app.example/client/loading";
  public static final String URL_US_SWITCH = "https://bisdk-us.example/clientloading_switch_android.php";


  public static final String sdkVersion = "1.0.6";
  public static final String sdkVersionName = "proto_android";
  public static String packageName = null;
  public static String gpid = null;
  public static String systemVersion = "";
  public static String systemLanguage = "";
  public static String systemName = "";
  public static String appVersionName = "";
  public static String appVersionCode = "";
  public static String platform = "android";
  public static String deviceId = "";
  public static String ip = "";
  public static String networkStatus = "";
  public static String country = "";
  public static String url = URL;
  public static String url_switch = URL_SWITCH;
  public static String androidid = "";


  /**
   * Set back to true on every initConfig call.
   */
  public static boolean biState = true;

  public static boolean debug = false;//打印开关
  public static String channel = "";
  public static String prod = "999999";
  public static String uid = "";
  public static String deviceId_App = "";
  public static String version = "";
  /**
   * Reset to "0" on every initConfig call.
   */
  public static String connection = "0";
  public static String unionid = "";

  public static String TempID = "";//唯一ID
  public static Long startTime = 0L;//启动时间
  public static int index = 0;

  //系统信息
  public static JSONObject systemInfo = null;
  public static Context context = null;

  public static String[] white_switch_array = null;
  public static String[] black_switch_array = null;

  public static Boolean isEncrypt = false; //默认不加密


  /**
   * ElexDataEncrypt.encryptTrackData reads this on every call, and the keyVersion below is copied
   * into its output unchanged.
   */
  public static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAr4dhEWIa9Vpy+Fz5ejf+a0wt8I8FboB13uRWbzABb5AtEXjQzvwpYMPlas3YZDw7yZfkepud2SEkIsfE4NfztUQAA3GJQdOClV5R/c2pnlHt92NoOCkV/DfC4wLTBHljl4yhf/s7tbZD6SuhoNt8mlCEMuokb+tD65WTf3oo15Yw5CRS9Q0bjC+5ezTahtb85hY7BHH6Uax6P+6yAZWrwqvRudpahqgjxoSz2rlNfT5gEYqJnYs31dCfh8BkVOHIc89rIxGhSb9MQ5UssAqCLrDyq06c70OARhsEYX6C04ehOSfA0oNA55M/LxtqwaGVl32pEw3U3sKvA0vWiqLw9QIDAQAB";
  public static int keyVersion = 1;

  /**
   * Volatile so that a mode set on one thread is seen by initConfig on another. initConfig
   * compares it with the literal "NORMAL", so any other value skips the gpid and Android ID step.
   */
  public static volatile String mMode = "NORMAL";

  private static String normal = "NORMAL";
  private static String compliance = "COMPLIANCE";


  /**
   * Safe to call more than once: each call regenerates TempID and startTime and re-reads the
   * cached ids.
   */
  public static void initConfig(Context context) {
    try {
      TempID = BiUtils.createDeviceUUID(context);
      startTime = System.currentTimeMillis();
      Log.i("Config", "BISDK initConfig TempID:" + TempID);

      Config.context = context;
      packageName = AppUtils.getPackageName(context);
      platform = "android";
      systemInfo = AppUtils.getSystemInfo();
      systemLanguage = AppUtils.getSystemLanguage();
      systemVersion = AppUtils.getSystemVersion();
      systemName = AppUtils.getSystemName();
      appVersionName = AppUtils.getAppVersionName(context);
      appVersionCode = AppUtils.getAppVersionCode(context);
      deviceId = AppUtils.getDeviceId(context);
      networkStatus=AppUtils.getNetworkType(context);
      country = AppUtils.getSystemCountry();

      if (mMode.equals("NORMAL")) {
       // NORMAL
        gpid = SharedUtils.getString(context,"gpid","");
        AppUtils.getGpid(context);
        // Fetched only while empty, so a value from an earlier call or set by other code is kept.
        if (TextUtils.isEmpty(androidid)) {
          androidid = AppUtils.getAndroidId(context);
        }

      }

      BILogger.all(TAG, "BISDK initConfig success with DataMode = " + mMode+"   androidid=="+androidid + "   gpid==="+gpid);


      // The session fields are cleared before the cache reads, so a missing cache row leaves ""
      // rather than the value from a previous call.
      biState = true;
      uid = "";
      deviceId_App = "";
      unionid = "";

      // getManager returns the instance built with whichever Context reached it first;
      // getCacheDataEntity gives null for a missing row or a database error.
      CacheDataEntity UIDData = DbManager.getManager(context).getCacheDataEntity("uid");
      if (UIDData != null) {
        uid = UIDData.getData();
      }
      CacheDataEntity deviceIdData = DbManager.getManager(context).getCacheDataEntity("deviceId");
      if (deviceIdData != null) {
        deviceId_App = deviceIdData.getData();
      }
      CacheDataEntity unionidData = DbManager.getManager(context).getCacheDataEntity("unionid");
      if (unionidData != null) {
        unionid = unionidData.getData();
      }

      connection = "0";
      index = 0;

      // Both arrays are cleared to null on every call.
      white_switch_array = null;
      black_switch_array = null;


      Log.d(TAG, "BISDK initConfig success");
    } catch (Exception e) {
      // String.valueOf turns a null exception message into the text "null".
      android.util.Log.e("initConfig", String.valueOf(e.getMessage()));
    }
  }

}
