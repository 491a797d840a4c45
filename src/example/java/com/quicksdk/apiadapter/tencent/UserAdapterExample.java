/*
 * Plays the host SDK for the sign-in adapter under Robolectric. The adapter gets a real activity
 * through ActivityAdapter, and the game's login and logout notifiers are registered. The channel's
 * AppConfig values are set and an account is placed in YSDKApi.record. UserAdapter then logs in,
 * reports a role and logs out. After each step the run prints the static YSDKApi fields the
 * adapter filled and its own login state; those fields are static, so their values persist for the
 * whole JVM.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.util.Base64;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the host SDK's part for the sign-in adapter: hands over the game activity, registers the
 * game's notifiers, loads the channel config, then logs in, reports the role and logs out.
 * Run: mvn -B -q test -Pexample -Dtest=UserAdapterExample
 */
@RunWith(RobolectricTestRunner.class)
public class UserAdapterExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        // A plain Activity built and taken through setup, standing in for the game's activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Called before login so the adapter already has the activity when sign-in begins.
        ActivityAdapter.getInstance().onCreate(activity);
        // setLoginNotifier returns an object that takes setLogoutNotifier, so both registrations
        // chain in one statement.
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo u) {
                // The token is decoded as Base64 without line breaks for display; a malformed
                // token makes decode throw IllegalArgumentException inside this callback.
                System.out.println(">> game: login ok, uid=" + u.getUID() + " name=" + u.getUserName()
                        + " token=" + u.getToken() + " = " + new String(Base64.decode(u.getToken(), Base64.NO_WRAP)));
            }
            public void onFailed(String msg, String trace) { System.out.println(">> game: login failed: " + msg); }
            public void onCancel() { System.out.println(">> game: login cancelled"); }
        }).setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { System.out.println(">> game: logged out"); }
            public void onFailed(String msg, String trace) { System.out.println(">> game: logout failed: " + msg); }
        });
        AppConfig config = AppConfig.getInstance();
        // Set before login, whose resulting YSDKApi.loginConfig (platforms, orientation, privacy
        // info) is printed after it.
        config.setConfigValue("screenOrientation", "landscape");
        config.setConfigValue("isUsePhone", "1");
        config.setConfigValue("agreementContentPart1", "User agreement");
        config.setConfigValue("agreementContentPart1_url", "http://localhost/agreement");

        // the account the player picks in the login UI (WeChat)
        UserLoginRet picked = new UserLoginRet();
        picked.platform = 2;
        picked.open_id = "OPENID42";
        picked.pf = "wechat-pf";
        picked.pf_key = "pf-key-42";
        picked.access_token = "access-42";
        // Static, so it must be assigned before login reads it, and it stays set for later tests
        // in the same JVM.
        YSDKApi.record = picked;

        UserAdapter adapter = UserAdapter.getInstance();
        adapter.login(activity);
        // The anti-addiction count and isLogined show whether login completed beyond the UI
        // config.
        System.out.println(">> login UI offered " + YSDKApi.loginConfig.getLoginPlatforms() + ", "
                + YSDKApi.loginConfig.getLoginUiOrientation() + ", " + YSDKApi.loginConfig.getPrivacyInfo()
                + "; anti-addiction starts: " + YSDKApi.antiAddictStarts + "; isLogined=" + adapter.isLogined());

        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("7");
        role.setServerName("Server 7");
        role.setGameRoleID("1001");
        role.setGameRoleName("Knight");
        role.setRoleCreateTime("1700000000");
        role.setGameRoleLevel("15");
        // Reported after a successful login so the adapter has a signed-in user to attach the role
        // to.
        adapter.setGameRoleInfo(activity, role, true);
        // Arrays.toString shows each value the adapter passed to the login SDK.
        System.out.println(">> login SDK got role " + java.util.Arrays.toString(YSDKApi.reportedRole));

        adapter.logout(activity);
        // getUserInfo and isLogined after logout show whether the adapter dropped the signed-in
        // user.
        System.out.println(">> after logout: user=" + adapter.getUserInfo(activity) + " isLogined=" + adapter.isLogined());
    }
}
