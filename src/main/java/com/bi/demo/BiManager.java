/*
 * Provides one shared entry point that forwards SDK calls to the package-private BiMangerImp,
 * which keeps its state in static Config fields. initBi must come first. It resets the event
 * counter, registers the default logger with BILogger, applies the init map and only then runs
 * initialization, because BiMangerImp ignores config maps once initialization has happened. Event,
 * info, lifecycle, debug and URL calls then pass straight through.
 */
package com.bi.demo;

import android.content.Context;

import com.bi.demo.mode.Config;
import com.bi.demo.utils.BiUtils;

import java.util.HashMap;

public class BiManager{
    private static BiManager biManager = null;
    /**
     * The manager is a singleton, so this one logger object is what every initBi call registers.
     */
    private final BILogger.IBILogger logger = new BILogger.DefaultBILogger();

    private BiManager(){
    }
    
    public static  BiManager getInstance(){
        if (biManager == null){
            synchronized (BiManager.class) {
                if(biManager==null)
                    biManager = new BiManager();
            }
        }
        return biManager;
    }

    public void initBi(Context context, HashMap<String, Object> initMap) {
        Config.index = 0;
        BILogger.addBILogger(logger);
        // Must come before initBiManger, because initBiMangerConfig returns without applying
        // anything once biInit is true.
        BiMangerImp.initBiMangerConfig(initMap);
        BiMangerImp.initBiManger(context);
    }

    public void resetTempIDAndTime(Context context) {
        // Starts a new session: a fresh TempID, "Time" values measured from now, and the "index"
        // counter restarting at 1 on the next event.
        Config.TempID = BiUtils.createDeviceUUID(context);
        Config.startTime = System.currentTimeMillis();
        Config.index = 0;
    }

    public void updateGameBiInfo(String uid, String deviceId, String version, String connection, String unionid, String country){
        BiMangerImp.updateGameBiInfo(uid, deviceId, version, connection, unionid, country);
    }

    public void updateGameBiInfo(Context context, HashMap<String, String> infoMap) {
        BiMangerImp.updateGameBiInfo(context, infoMap);
    }

    public void sendBiEventObj(Context context, String action, HashMap<String, Object> eventMap) {
        // 上报游戏埋点信息
        BiMangerImp.putNormalDataEvent(context, action, eventMap);
    }

    public void sendBiEvent(Context context, String action, HashMap<String, String> eventMap) {
        // 上报游戏埋点信息
        BiMangerImp.putNormalDataEventString(context, action, eventMap);
    }

    public void onResumeBi(Context context){
        BiMangerImp.onResumeBi(context);
    }

    public void onPauseBi(Context context){
        BiMangerImp.onPauseBi(context);
    }

    public void onDestroyBi(Context context){
    }

    public void debug(boolean debug) {
        BiMangerImp.debug(debug);
    }

    public void setUrl(Boolean isCn) {
        BiMangerImp.setUrl(isCn);
    }
}
