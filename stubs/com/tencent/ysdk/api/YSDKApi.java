// Stand-in for the sign-in SDK's API: no login UI and no servers. It keeps one login record, the
// account a run sets in `record` as the one the user picks; the other fields keep what the calls
// got so a run can see them, and `switchUserAnswer` is what switchUser answers.
package com.tencent.ysdk.api;

import android.app.Activity;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.SimpleYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {
    /** The account the user picks in the login UI; null when none is picked or after logout. */
    public static UserLoginRet record;
    public static boolean switchUserAnswer;
    public static Boolean switchUserArg;
    public static YsdkLoginConfig loginConfig;
    public static SimpleYsdkLoginCallback loginCallback;
    /** zoneId, zoneName, roleId, roleName, roleCTime, roleLevel, roleLevelMTime, extra. */
    public static Object[] reportedRole;
    public static int logouts, antiAddictStarts, gameLoginConfirmations;

    /** Keeps the config and callback; when the user has picked an account, reports it as logged in. */
    public static void loginWithUi(YsdkLoginConfig config, Activity activity, SimpleYsdkLoginCallback callback) {
        loginConfig = config;
        loginCallback = callback;
        if (record == null) {
            return;
        }
        UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        callback.onYsdkLoginSuccess(ret, new IYsdkLoginController() {
            @Override
            public void onGameLoginSuccess() {
                gameLoginConfirmations++;
            }
        });
    }

    /** The login is taken over elsewhere: the kept callback hears of it. */
    public static void kickOut() {
        UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        if (loginCallback != null) {
            loginCallback.onYsdkLoginKickOut(ret);
        }
    }

    /** Copies the record into ret; with no record, ret says "not logged in" (ret and flag -1). */
    public static void getLoginRecord(UserLoginRet ret) {
        UserLoginRet r = record;
        if (r == null) {
            ret.ret = -1;
            ret.flag = -1;
            ret.msg = "not logged in";
            ret.platform = ePlatform.None.val();
            return;
        }
        ret.ret = r.ret;
        ret.msg = r.msg;
        ret.flag = r.flag;
        ret.platform = r.platform;
        ret.pf = r.pf;
        ret.pf_key = r.pf_key;
        ret.open_id = r.open_id;
        ret.access_token = r.access_token;
    }

    public static void logout() {
        logouts++;
        record = null;
    }

    public static String getPf() {
        return record == null ? "" : record.pf;
    }

    public static String getPfKey() {
        return record == null ? "" : record.pf_key;
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long roleCTime, long roleLevel, long roleLevelMTime,
                                          java.util.HashMap<String, String> extra) {
        reportedRole = new Object[]{zoneId, zoneName, roleId, roleName, roleCTime, roleLevel, roleLevelMTime, extra};
    }

    public static void setAntiAddictGameStart() {
        antiAddictStarts++;
    }

    public static boolean switchUser(boolean useLaunchAccount) {
        switchUserArg = useLaunchAccount;
        return switchUserAnswer;
    }
}
