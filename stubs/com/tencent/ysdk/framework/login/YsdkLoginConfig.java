// Stand-in for the sign-in SDK's login-UI config: the Builder keeps every value so a run can read
// what the login UI was asked to offer.
package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class YsdkLoginConfig {
    public enum YsdkLoginUiOrientation { SENSOR_LANDSCAPE, SENSOR_PORTRAIT }

    private boolean autoLogin, phoneLoginPlatform, showCloseButton;
    private List<ePlatform> loginPlatforms;
    private String couponViewActivityClassName;
    private HashMap<String, String> privacyInfo;
    private YsdkLoginUiOrientation orientation;

    public boolean isAutoLogin() { return autoLogin; }
    public boolean isPhoneLoginPlatform() { return phoneLoginPlatform; }
    public boolean isShowCloseButton() { return showCloseButton; }
    public List<ePlatform> getLoginPlatforms() { return loginPlatforms; }
    public String getCouponViewActivityClassName() { return couponViewActivityClassName; }
    public HashMap<String, String> getPrivacyInfo() { return privacyInfo; }
    public YsdkLoginUiOrientation getLoginUiOrientation() { return orientation; }

    public static class Builder {
        private final YsdkLoginConfig config = new YsdkLoginConfig();

        public Builder configYsdkAutoLogin(boolean v) { config.autoLogin = v; return this; }
        public Builder configLoginPlatform(ePlatform... v) { config.loginPlatforms = Arrays.asList(v); return this; }
        public Builder configPhoneLoginPlatform(boolean v) { config.phoneLoginPlatform = v; return this; }
        public Builder configCouponViewShownInActivityClassName(String v) { config.couponViewActivityClassName = v; return this; }
        public Builder configPrivacyInfo(HashMap<String, String> v) { config.privacyInfo = v; return this; }
        public Builder configShowCloseButton(boolean v) { config.showCloseButton = v; return this; }
        public Builder configLoginUiOrientation(YsdkLoginUiOrientation v) { config.orientation = v; return this; }

        public YsdkLoginConfig create() {
            return config;
        }
    }
}
