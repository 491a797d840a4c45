/*
 * Builds analytics events and hands them to DataHandle for storage, keeping all settings and
 * session state in static Config fields. Events come in through putNormalDataEvent or its
 * String-map variant. They are filtered by the server-supplied whitelist or blacklist, given
 * per-action and common fields, turned into JSON by JsonUtils and saved. Setup has two steps that
 * must run in order: initBiMangerConfig copies the caller's init map into Config, then
 * initBiManger sets biInit, loads device config, starts BiService and fetches the filter lists and
 * debug flag on a background thread. updateGameBiInfo later fills user fields and copies some of
 * them to the cache table.
 */
package com.bi.demo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bi.demo.bean.CacheDataEntity;
import com.bi.demo.bean.NormalDataEntity;
import com.bi.demo.mode.Config;
import com.bi.demo.net.JsonUtils;
import com.bi.demo.net.NetManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class BiMangerImp {
    /**
     * Set by initBiManger and not reset in this class; initBiMangerConfig and both
     * updateGameBiInfo variants check it.
     */
    public static boolean biInit = false;
    private static DataHandle mDataHandle;

    private static final String TAG = "BiMangerImp";

    /**
     * Adds the fields common to every event, overwriting any caller keys with the same names.
     */
    private static HashMap<String, Object> getMap(HashMap<String, Object> eventMap) {
        try {
            if(eventMap==null)
                eventMap = new HashMap<>();
            /* 基础参数start */
            Config.index++;
            // index is incremented before use, so after initBi or resetTempIDAndTime the first
            // event carries "1".
            eventMap.put("index", String.valueOf(Config.index));
            eventMap.put("TempID", Config.TempID);
            eventMap.put("retryNum", "0");
            eventMap.put("sdkVersion", "1.0.6");
            eventMap.put("sdkVersionName", "proto_android");
            eventMap.put("localTime", String.valueOf(System.currentTimeMillis()));
            eventMap.put("adid", Config.channel);
            // Only debug mode adds the "istest" marker; release events leave that key out
            // entirely.
            if(Config.debug){
                eventMap.put("evn", "debug");
                eventMap.put("istest", "1");
            }else{
                eventMap.put("evn", "release");
            }
            long nowTime = System.currentTimeMillis();
            // Example: a startTime of 1000 and a current time of 1500 give Time "500". If the
            // clock reads at or before startTime, Time is left out rather than sent as zero or
            // negative.
            if(nowTime > Config.startTime){
                eventMap.put("Time", String.valueOf(nowTime - Config.startTime));
            }
            /* 基础参数end */
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }

        return eventMap;
    }

    /**
     * Only the "Launch" action gets extra fields. They are added first, then getMap adds the
     * common fields on top, so a Launch event also carries index, TempID and the rest.
     */
    private static HashMap<String, Object> getActionMap(String action, HashMap<String, Object> eventMap) {
        try {
            if(eventMap==null)
                eventMap = new HashMap<>();

            if ("Launch".equals(action)) {
                /* Launch参数start */
                eventMap.put("apx_startTime", String.valueOf(Config.startTime));
                eventMap.put("systemInfo", Config.systemInfo);
                /* Launch参数end */
            }

            eventMap = getMap(eventMap);

        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }

        return eventMap;
    }

    /**
     * Returns early only on a null context or a filtered action. Any exception while building or
     * saving is caught and logged through BILogger.all, so it never reaches the caller.
     */
    public static void putNormalDataEvent(Context context, String action, HashMap<String, Object> param){
        if(context==null){
            BILogger.all(TAG, "BISDK putNormalDataEvent context close");
            return;
        }
        if(!biInit){
            BILogger.all(TAG, "BISDK putNormalDataEvent init fail");
        }
        // Filtering uses whatever lists Config holds at this moment; before the switch request
        // finishes, both lists are null and every action passes.
        boolean isSucc = checkBlackOrwhiteSwitch(action);

        if(!isSucc){
            BILogger.all(TAG, "BISDK putNormalDataEvent switch close");
            return;
        }

        BILogger.d(TAG, "BISDK putNormalDataEvent success begint action:" + action);

        try {
            // A non-null param is changed in place, so the caller's map gains the added fields.
            HashMap<String, Object> newParam = getActionMap(action, param);

            NormalDataEntity normalDataEntity = new NormalDataEntity();
            normalDataEntity.setAction(action);

            normalDataEntity.setData(JsonUtils.getContentJson(action, newParam));
            normalDataEntity.setRecordTime(String.valueOf(System.currentTimeMillis()));

            // The record time is taken after the payload is built, so it can be slightly later
            // than the localTime inside the data.
            DataHandle.getInstance(context).saveToDatabase(normalDataEntity);
        } catch (Exception e ) {
            BILogger.all(TAG, "BISDK putNormalDataEvent error:" + e.getMessage());
        }

        BILogger.d(TAG, "BISDK putNormalDataEvent success end action:" + action);
    }

    /**
     * Copies the String map into an Object map so the same path as putNormalDataEvent can be used.
     * A null param becomes an empty map, and the event still carries the common fields.
     */
    public static void putNormalDataEventString(Context context, String action, HashMap<String, String> param) {
        if(!biInit){
            BILogger.all(TAG, "BISDK putNormalDataEventString init fail");
        }

        try{
            HashMap<String, Object> newParam = new HashMap<>();
            
            if(param!=null){
                Iterator<Map.Entry<String, String>> iter = param.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    newParam.put(entry.getKey(), entry.getValue());
                }
            }
            putNormalDataEvent(context, action, newParam);
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private static void getInitSwitch() {
        // Clears both filter lists right away, then posts prod and TempID to the switch URL on a
        // new thread and applies the JSON reply to Config when it arrives.
        Config.black_switch_array = null;
        Config.white_switch_array = null;
        new Thread(new Runnable() {
            public void run() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("prod", Config.prod);
                hashMap.put("TempID", Config.TempID);
                // If the reply is not valid JSON, the constructor throws and the catch leaves
                // Config as it was, apart from the lists already cleared.
                String result = NetManager.getInstance().initSwitchPost(Config.url_switch, hashMap);

                try{
                    JSONObject object = new JSONObject(result);
                    // A missing key becomes an empty string, and an empty string leaves the
                    // matching list null.
                    String black_switch = object.has("ELEX_ACTION_BLACKLIST") ? object.getString("ELEX_ACTION_BLACKLIST") : "";
                    String white_switch = object.has("ELEX_ACTION_WHITELIST") ? object.getString("ELEX_ACTION_WHITELIST") : "";
                    String uid_switch = object.has("ELEX_BI_UID_LOG") ? object.getString("ELEX_BI_UID_LOG") : "";
                    Boolean log_switch = object.has("ELEX_BI_APP_LOG") ? object.getBoolean("ELEX_BI_APP_LOG") : false;

                    BILogger.d(TAG, "BISDK getInitSwitch result:" + result);

                    if(black_switch!=null && !"".equals(black_switch)){
                        BILogger.d(TAG, "BISDK getInitSwitch begin black_switch:" + black_switch);
                        // Lists are separated by pipes: "Launch|Pay" becomes ["Launch", "Pay"].
                        Config.black_switch_array = black_switch.split("\\|");
                        BILogger.d(TAG, "BISDK getInitSwitch end black_switch:" + black_switch);
                    }

                    if(white_switch!=null && !"".equals(white_switch)){
                        Config.white_switch_array = white_switch.split("\\|");
                        BILogger.d(TAG, "BISDK getInitSwitch white_switch:" + white_switch);
                    }

                    // A non-empty uid list can only turn debug on, and only when Config.uid equals
                    // one entry; for example, the list "u1|u2" with uid "u2" sets debug true. With
                    // no uid list, ELEX_BI_APP_LOG sets debug either way and defaults to false.
                    if(uid_switch!=null && !"".equals(uid_switch)){
                        String[] uidList = uid_switch.split("\\|");
                        for (String str : uidList) {
                            if ("".equals(Config.uid) || !Config.uid.equals(str)) {
                                continue;
                            }else{
                                Config.debug = true;
                                BILogger.d(TAG, "BISDK getInitSwitch uid_switch:" + uid_switch);
                                break;
                            }
                        }
                    }else{
                        BILogger.d(TAG, "BISDK getInitSwitch log_switch:" + log_switch);
                        Config.debug = log_switch;
                    }
                    
                    BILogger.d(TAG, "BISDK getInitSwitch end");
                } catch (Exception e) {
                    Log.e(TAG, "BISDK getInitSwitch:" + e.getMessage(), e);
                }
            }
        }).start();
    }

    /**
     * The whitelist wins: when it exists, only the actions listed pass and the blacklist is not
     * checked. Otherwise a blacklisted action is rejected and every other action passes, as every
     * action does when both lists are null. Example: the whitelist [Launch, Pay] lets Launch
     * through and rejects Login.
     */
    private static boolean checkBlackOrwhiteSwitch(String action){
        if (Config.white_switch_array != null){
            for(String str : Config.white_switch_array){
                if(action.equals(str)){
                    return true;
                }
            }
            return false;
        }    

        if (Config.black_switch_array != null){
            for(String str : Config.black_switch_array){
                if(action.equals(str)){
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns early for a null context or for a second call.
     */
    public static void initBiManger(Context context){
        BILogger.all(TAG, "BISDK initBiManger begin");

        if(context == null){
            BILogger.all(TAG, "BISDK initBiManger begin context is null");
            return;
        }

        if(biInit){
            BILogger.all(TAG, "BISDK initBiManger biState is true");
            return;
        }

        // biInit is set before the setup below, so later calls return at the check above whether
        // or not setup completed.
        biInit = true;
        try {
            Config.initConfig(context);

            BiService biService = new BiService();
            biService.init(context);

            BILogger.all(TAG, "BISDK BiService init success");

            // Returns at once; the filter lists and debug flag are applied later from its thread.
            getInitSwitch();

            BILogger.all(TAG, "BISDK initBiManger success");
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Copies the keys it recognises from the init map into Config and ignores all other keys. It
     * has an effect only before initBiManger sets biInit.
     */
    public static void initBiMangerConfig(HashMap<String, Object> initMap){
        if(initMap==null){
            BILogger.all(TAG, "BISDK initBiMangerConfig success initMap is null");
            return;
        }

        if(biInit){
            BILogger.all(TAG, "BISDK initBiMangerConfig success initMap:" + initMap);
            return;
        }

        try{
            if(initMap.containsKey("isDebug")){
                BILogger.all(TAG, "BISDK initBiMangerConfig success isDebug:" + initMap.get("isDebug"));
                // Only a value whose toString is exactly "true" turns debug on; anything else,
                // including "TRUE", turns it off.
                String isdebug = initMap.get("isDebug").toString();                
                if ("true".equals(isdebug)) {
                    Config.debug = true;
                }else{
                    Config.debug = false;
                }
                BILogger.all(TAG, "current env:" + Config.debug);
            }
            if(initMap.containsKey("prod")){
                BILogger.d(TAG, "BISDK initBiMangerConfig success prod:" + initMap.get("prod"));
                Config.prod = initMap.get("prod").toString();
            }
            if(initMap.containsKey("channel")){
                BILogger.d(TAG, "BISDK initBiMangerConfig success channel:" + initMap.get("channel"));
                Config.channel = initMap.get("channel").toString();
            }
            // Both branches fill Config.url only when it is empty; the flag chooses only the
            // switch endpoint.
            if(initMap.containsKey("isCn")){
                BILogger.d(TAG, "BISDK initBiMangerConfig success isCn:" + initMap.get("isCn"));
                String isCn = initMap.get("isCn").toString();                
                if ("true".equals(isCn)) {
                    if(TextUtils.isEmpty(Config.url)){
                        Config.url = "https://bi-us-app.example/client/loading";
                    }
                    Config.url_switch = "https://bisdk.example/clientloading_switch_android.php";
                }
                else{
                    if(TextUtils.isEmpty(Config.url)){
                        Config.url = "https://bi-us-app.example/client/loading";
                    }
                    Config.url_switch = "https://bisdk-us.example/clientloading_switch_android.php";
                }
            }
            // Runs after isCn, so in debug mode the switch endpoint set here replaces the one isCn
            // chose.
            if(Config.debug) {
                if(TextUtils.isEmpty(Config.url)){
                    Config.url = "https://bi-us-app.example/client/loading";
                }
                Config.url_switch = "https://bisdk.example/clientloading_switch_android.php";
            }
            BILogger.d(TAG, "BISDK initBiMangerConfig url:" + Config.url);

            if(initMap.containsKey("dataMode")){
                Config.mMode = initMap.get("dataMode").toString();
            }
            // Read after the defaults above, which only fill an empty url, so a biUrl given here
            // always replaces them.
            if(initMap.containsKey("biUrl")){
                Config.url = initMap.get("biUrl").toString();
            }
            if(initMap.containsKey("androidId")){
                Config.androidid = initMap.get("androidId").toString();
                BILogger.d(TAG, "BISDK initBiMangerConfig success androidId:" + Config.androidid);
            }
            if(initMap.containsKey("isEncrypt")){
                Config.isEncrypt = Boolean.parseBoolean(initMap.get("isEncrypt").toString());
                BILogger.d(TAG, "BISDK initBiMangerConfig success isEncrypt:" + Config.isEncrypt);
            }
            if(initMap.containsKey("keyVersion")){
                // Integer.decode accepts decimal, hex and octal forms: "12" gives 12 and "0x10"
                // gives 16. A value that is not a number throws and skips the publicKey key.
                Config.keyVersion = Integer.decode(initMap.get("keyVersion").toString());
                BILogger.d(TAG, "BISDK initBiMangerConfig success keyVersion:" + Config.keyVersion);
            }
            if(initMap.containsKey("publicKey")){
                Config.publicKey = initMap.get("publicKey").toString();
                // For a key longer than 50 characters, only its first 50 are logged; a key of 50
                // characters or fewer is not printed.
                if(TextUtils.isEmpty(Config.publicKey) || Config.publicKey.length() <= 50){
                    BILogger.d(TAG, "BISDK initBiMangerConfig success publicKey smaller than 50 chars");
                }
                else{
                    BILogger.d(TAG, "BISDK initBiMangerConfig success publicKey:" + Config.publicKey.substring(0, 50) +"...");
                }
            }
        }catch (Exception e){
            // A failure skips the keys after it but keeps those already applied, and it is logged
            // only in debug mode.
            if(Config.debug){
                BILogger.d(TAG, "BISDK initBiMangerConfig success error:" + e.getMessage());
            }
        }
    }

    /**
     * Uses the same URL rule as the isCn init key: url is filled only when empty, and only the
     * switch endpoint depends on isCn. Unlike the init path, the debug flag does not override it.
     */
    public static void setUrl(Boolean isCn) {
        if (isCn) {
            if(TextUtils.isEmpty(Config.url)){
                Config.url = "https://bi-us-app.example/client/loading";
            }
            Config.url_switch = "https://bisdk.example/clientloading_switch_android.php";
        }else{
            if(TextUtils.isEmpty(Config.url)){
                Config.url = "https://bi-us-app.example/client/loading";
            }
            Config.url_switch = "https://bisdk-us.example/clientloading_switch_android.php";
        }
    }

    /**
     * Marks the app as active in Config.biState; a null context leaves the flag unchanged.
     */
    public static void onResumeBi(Context context){
        if(context == null){
            BILogger.d(TAG, "BISDK onResumeBi context is null");
            return;
        }
        try {
            Config.biState = true;

            BILogger.d(TAG, "BISDK onResumeBi success");
        } catch (Exception e) {
            BILogger.d(TAG, "BISDK onResumeBi error :" + e.getMessage());
        }
        BILogger.d(TAG, "BISDK onResumeBi success");
    }

    /**
     * Unlike onResumeBi, there is no context check, so the flag is always cleared.
     */
    public static void onPauseBi(Context context){
        Config.biState = false;
        BILogger.d(TAG, "BISDK onPauseBi success");
    }

    public static void debug(boolean debug){
        Config.debug = debug;
    }


    /**
     * Each argument is applied only when it is non-null, non-empty and not the literal
     * "undefined". uid, deviceId and unionid are also written to the cache table using
     * Config.context, while the other fields stay in memory only.
     */
    public static void updateGameBiInfo(String uid, String deviceId, String version, String connection, String unionid, String country) {
        if(!biInit){
            BILogger.d(TAG, "BISDK updateGameBiInfo biState fail 1");
            return;
        }

        if (uid != null && !"".equals(uid) && !"undefined".equals(uid)) {
            Config.uid = uid;
            updateCacheData(Config.context, "uid", Config.uid);
        }
        if (deviceId != null && !"".equals(deviceId) && !"undefined".equals(deviceId)) {
            Config.deviceId_App = deviceId;
            updateCacheData(Config.context, "deviceId", Config.deviceId_App);
        }
        if (version != null && !"".equals(version) && !"undefined".equals(version)) {
            Config.version = version;
        }
        if (connection != null && !"".equals(connection) && !"undefined".equals(connection)) {
            Config.connection = connection;
        }
        if (unionid != null && !"".equals(unionid) && !"undefined".equals(unionid)) {
            Config.unionid = unionid;
            updateCacheData(Config.context, "unionid", Config.unionid);
        }
        if (country != null && !"".equals(country) && !"undefined".equals(country)) {
            Config.country = country;
        }
        BILogger.d(TAG, "BISDK updateGameBiInfo success old uid:" + Config.uid);
    }
    
    /**
     * Map form of the call above: a null map, a null context or an SDK that has not been
     * initialised leaves everything unchanged.
     */
    public static void updateGameBiInfo(Context context ,HashMap<String, String> infoMap) {
        if(infoMap==null || context == null)
            return;

        if(!biInit){
            BILogger.d(TAG, "BISDK updateGameBiInfo biState fail");
            return;
        }

        // Unlike the argument form, "undefined" is not filtered out here, and a key mapped to null
        // is assigned as null.
        if(infoMap.containsKey("uid") && !"".equals(infoMap.get("uid"))){
            BILogger.d(TAG, "BISDK updateGameBiInfo success uid:" + infoMap.get("uid"));
            Config.uid = infoMap.get("uid");
            updateCacheData(context, "uid", Config.uid);
        }
        if(infoMap.containsKey("deviceId") && !"".equals(infoMap.get("deviceId"))){
            BILogger.d(TAG, "BISDK updateGameBiInfo deviceId:" + infoMap.get("deviceId"));
            Config.deviceId_App = infoMap.get("deviceId");
            updateCacheData(context, "deviceId", Config.deviceId_App);
        }
        if(infoMap.containsKey("version") && !"".equals(infoMap.get("version"))){
            BILogger.d(TAG, "BISDK updateGameBiInfo version:" + infoMap.get("version"));
            Config.version = infoMap.get("version");
        }
        if(infoMap.containsKey("connection") && !"".equals(infoMap.get("connection"))){
            BILogger.d(TAG, "BISDK updateGameBiInfo connection:" + infoMap.get("connection"));
            Config.connection = infoMap.get("connection");
        }
        if(infoMap.containsKey("unionid") && !"".equals(infoMap.get("unionid"))){
            BILogger.d(TAG, "BISDK updateGameBiInfo unionid:" + infoMap.get("unionid"));
            Config.unionid = infoMap.get("unionid");
            updateCacheData(context, "unionid", Config.unionid);
        }
        if(infoMap.containsKey("country") && !"".equals(infoMap.get("country"))){
            BILogger.d(TAG, "BISDK updateGameBiInfo country:" + infoMap.get("country"));
            Config.country = infoMap.get("country");
        }
        BILogger.d(TAG, "BISDK updateGameBiInfo success ");
    }

    /**
     * Stores one key/value pair as a CacheDataEntity whose cache id is the field name, through
     * DataHandle's saveCacheDatabase.
     */
    private static void updateCacheData(Context context, String key, String value) {
        CacheDataEntity cacheDataEntity = new CacheDataEntity();
        cacheDataEntity.setCacheId(key);
        cacheDataEntity.setData(value);
        DataHandle.getInstance(context).saveCacheDatabase(cacheDataEntity);
    }
}
