/*
 * Picks the base address for the chat service's HTTP calls and appends endpoint paths to it. One
 * shared instance, created when its holder class first loads, keeps a lazily filled address list
 * and an index into it. getURLS must run before getFuncURL can use the configured list; until then
 * getFuncURL gets DEFAULT_URL as its base.
 */
package com.dalrolio.chatservice.net;

import android.text.TextUtils;
import android.util.Log;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ConfigManager;

public class URLManager {
    //开关
    public static final String SWITCH_URL_PATH = "/api/v1";
    //皮肤
    public static final String SKIN_URL_PATH = "/api/v1ui";
    //日志url地址
    public static final String CLIENT_LOG_URL_PATH = "/public/client_log";
    //上传地址
    public static final String ASSETS_UPLOAD_URL_PATH = "/assets/upload";
    //翻译
    public static final String MULTI_TRANSLATE_URL_PATH = "/translate/google_cok";
    public static final String NATIVE_TRANSLATE_URL_PATH = "/api/v2";
    //绑定push的token
    public static final String PUSH_TOKEN_URL_PATH = "/mobilePush/bindToken";
    //拉取解散列表
    public static final String DESTROYED_LIST_URL_PATH = "/player/destroyed_list";
    //客户端配置
    public static final String CONFIG_URL_PATH = "/api/v1global_config";
    public static final String SERVER_LINKS_URL_PATH = "/server/links";
    public static final String SERVER_ALL_URL_PATH = "/server/all";
    //表情子栏目
    public static final String EMOJ_SUB_URL_PATH = "/player/expressionlist";
    private static final String DEFAULT_URL = "https://api.example";
    private final static String TAG = "URLManager";
    private String[] URLS;

    /**
     * Set from outside and used as given, so callers must keep it below the list length. volatile
     * makes a write visible to other threads.
     */
    private volatile int currentUrlIndex = 0;

    public static URLManager getInstance() {
        return URLManagerHolder.instance;
    }

    public String[] getURLS() {
        // Loads only when the cloud flag is on and nothing has been loaded yet; once loaded, the
        // list is kept.
        if (ConfigManager.enableAliCloud && (URLS == null || URLS.length <= 0)) {
            String value = ChatServiceController.getInstance().host.getChatConfigAliUrls();
            if (!TextUtils.isEmpty(value)) {
                try {
                    // For example, "a,b" becomes ["a","b"]. Spaces are kept, and "a,,b" leaves an
                    // empty middle entry.
                    URLS = value.split(",");
                } catch (Exception e) {
                    Log.e(TAG,"配置初始化：迁移到阿里云发生错误，格式错误:" + e.getMessage());
                }
            }
        }
        // This fallback array is not stored, so getCurrentUrl still sees no list.
        if(URLS == null || URLS.length <= 0){
            return new String[]{DEFAULT_URL};
        }
        return URLS;
    }

    public void setCurrentUrlIndex(int i){
        currentUrlIndex = i;
    }

    public int getCurrentUrlIndex(){
        return currentUrlIndex;
    }

    private String getCurrentUrl() {
        if(URLS == null || URLS.length <= 0){
            return DEFAULT_URL;
        }
        return URLS[currentUrlIndex];
    }

    public String getFuncURL(String urlPath, String defaultUrl) {
        String result = defaultUrl;
        if (ConfigManager.enableAliCloud) {
            result = getCurrentUrl();
            if(!TextUtils.isEmpty(result)){
                if(!result.endsWith(urlPath)){
                    result += urlPath;
                }
            }
        }
        return result;
    }

    private static final class URLManagerHolder {
        static final URLManager instance = new URLManager();
    }
}
