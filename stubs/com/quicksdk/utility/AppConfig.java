// Stand-in for the host SDK's channel config: the values the host loaded, which a run sets with
// setConfigValue. A key never set gives null.
package com.quicksdk.utility;

import java.util.HashMap;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private final HashMap<String, String> values = new HashMap<>();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getConfigValue(String key) {
        return values.get(key);
    }

    public void setConfigValue(String key, String value) {
        values.put(key, value);
    }
}
