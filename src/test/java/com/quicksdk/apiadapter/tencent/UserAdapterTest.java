/*
 * Tests UserAdapter's login, logout, role reporting and dialogs against YSDKApi's static fields,
 * which hold the login record, the last login config and reported role, and counters for logouts
 * and anti-addiction starts. Rec notifiers append every callback to events as name:call:args, so
 * whole sequences can be compared in order. setUp binds a new activity through ActivityAdapter,
 * installs the notifiers on QuickSDK, turns phone login on with landscape, and resets YSDKApi
 * state, because the adapter and those fields are shared across tests.
 */
package com.quicksdk.apiadapter.tencent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.util.Base64;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.*;
import com.quicksdk.notifier.*;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UserAdapterTest {
    private final List<String> events = new ArrayList<>();
    private final UserAdapter adapter = UserAdapter.getInstance();
    private Activity activity;

    /** Records each notifier call as "name:call:args". */
    private class Rec implements SwitchAccountNotifier, LogoutNotifier {
        final String name;
        Rec(String name) { this.name = name; }
        /**
         * Serves both login and switch notifications; the bare onSuccess serves logout.
         */
        public void onSuccess(UserInfo u) { events.add(name + ":ok:" + u.getUID()); }
        public void onSuccess() { events.add(name + ":ok"); }
        /**
         * The second text arrives empty in every expected entry, hence the trailing colon in
         * login:fail:ma:.
         */
        public void onFailed(String m, String t) { events.add(name + ":fail:" + m + ":" + t); }
        public void onCancel() { events.add(name + ":cancel"); }
    }

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityAdapter.getInstance().onCreate(activity);
        QuickSDK.getInstance().setLoginNotifier(new Rec("login")).setLogoutNotifier(new Rec("logout"))
                .setSwitchAccountNotifier(new Rec("switch"));
        cfg("isUsePhone", "1");
        cfg("screenOrientation", "landscape");
        YSDKApi.record = null; YSDKApi.switchUserAnswer = false;
        YSDKApi.logouts = YSDKApi.antiAddictStarts = 0;
    }

    private static void cfg(String key, String value) {
        AppConfig.getInstance().setConfigValue(key, value);
    }

    /**
     * Fields derive from the id: account(0, 0, 1, "o1") has msg "mo1", pf "pf-o1", pf_key "key-o1"
     * and access_token "at-o1". These tests treat ret 0 and flag 0 on platform 1, 2 or 9 as a good
     * login.
     */
    private static UserLoginRet account(int ret, int flag, int platform, String id) {
        UserLoginRet r = new UserLoginRet();
        r.ret = ret; r.flag = flag; r.platform = platform; r.open_id = id; r.msg = "m" + id;
        r.pf = "pf-" + id; r.pf_key = "key-" + id; r.access_token = "at-" + id;
        return r;
    }

    @Test
    public void loginOnQqWxPhoneBuildsTokenNotifiesAndStartsAntiAddiction() throws Exception {
        cfg("agreementContentPart1", "Terms");
        cfg("agreementContentPart1_url", "http://localhost/terms");
        // Part 2 has no _url entry, so it is left out of the privacy info, which holds only Terms.
        cfg("agreementContentPart2", "no url");
        for (int p : new int[]{1, 2, 9}) {
            YSDKApi.record = account(0, 0, p, "o" + p);
            adapter.login(activity);
            UserInfo u = adapter.getUserInfo(activity);
            // The token is NO_WRAP Base64 of JSON carrying pf, access_token, pf_key and a platform
            // name: 1 gives qq, 2 wx, 9 phone.
            JSONObject t = new JSONObject(new String(Base64.decode(u.getToken(), Base64.NO_WRAP)));
            assertEquals("pf-o" + p + " at-o" + p + " key-o" + p + " " + (p == 1 ? "qq" : p == 2 ? "wx" : "phone"),
                    t.get("pf") + " " + t.get("access_token") + " " + t.get("pf_key") + " " + t.get("platform"));
            // UID is open_id; the user name is prefixed QQ_ for platform 1 and WX_ for 2 and 9
            // alike.
            assertEquals("o" + p + (p == 1 ? " QQ_o" : " WX_o") + p, u.getUID() + " " + u.getUserName());
            assertEquals(p, SdkAdapter.platform);
        }
        assertEquals(Arrays.asList("login:ok:o1", "login:ok:o2", "login:ok:o9"), events);
        // One anti-addiction start per successful login.
        assertEquals(3, YSDKApi.antiAddictStarts);
        // Phone is offered because isUsePhone is 1; landscape maps to SENSOR_LANDSCAPE.
        assertEquals("[QQ, Phone, WX] true SENSOR_LANDSCAPE {Terms=http://localhost/terms}", loginConfig());
        cfg("isUsePhone", "0");
        cfg("screenOrientation", "portrait");
        // Each login rebuilds the config from AppConfig, so changed settings apply on the next
        // login.
        adapter.login(activity);
        assertEquals("[QQ, WX] false SENSOR_PORTRAIT {Terms=http://localhost/terms}", loginConfig());
    }

    private static String loginConfig() {
        YsdkLoginConfig c = YSDKApi.loginConfig;
        return c.getLoginPlatforms() + " " + c.isPhoneLoginPlatform() + " " + c.getLoginUiOrientation() + " "
                + c.getPrivacyInfo();
    }

    @Test
    public void badRecordsLogOutAndFail_kickOutLogsOut() {
        // A nonzero ret, flag 3 on each login platform, and platform 7 each count as failures.
        UserLoginRet[] bad = {account(5, 0, 1, "a"), account(0, 3, 1, "b"), account(0, 3, 2, "c"),
                account(0, 3, 9, "d"), account(0, 0, 7, "e")};
        for (UserLoginRet r : bad) {
            YSDKApi.record = r;
            adapter.login(activity);
            // Every failure logs out, which clears the record.
            assertNull(YSDKApi.record);
        }
        assertEquals(Arrays.asList("login:fail:ma:", "login:fail:mb:", "login:fail:mc:", "login:fail:md:",
                "login:fail:me:"), events);
        assertEquals(5, YSDKApi.logouts);
        assertEquals(0, YSDKApi.antiAddictStarts);
        YSDKApi.record = account(0, 0, 1, "k");
        adapter.login(activity);
        // A kick-out logs the current user out: record cleared and the logout count up to 6.
        YSDKApi.kickOut();
        assertNull(YSDKApi.record);
        assertEquals(6, YSDKApi.logouts);
    }

    @Test
    public void logoutClearsUserAndRole_isLoginedFollowsRecord() {
        YSDKApi.record = account(0, 0, 2, "w");
        adapter.login(activity);
        adapter.setGameRoleInfo(activity, new GameRoleInfo(), false);
        assertTrue(adapter.isLogined());
        adapter.logout(activity);
        assertNull(adapter.getUserInfo(activity));
        // Logout clears the role set above as well as the user.
        assertNull(adapter.getGameRoleInfo());
        assertFalse(adapter.isLogined());
        assertEquals(Arrays.asList("login:ok:w", "logout:ok"), events);
    }

    @Test
    public void setGameRoleInfoReportsRoleWithFallbacks() {
        GameRoleInfo g = new GameRoleInfo();
        g.setServerID("z1"); g.setServerName("Zone 1"); g.setGameRoleID("r1"); g.setGameRoleName("Hero");
        // The create time and level strings are reported as longs; index 6 holds the current time
        // in seconds and index 7 is null.
        g.setRoleCreateTime("1600000000"); g.setGameRoleLevel("12");
        adapter.setGameRoleInfo(activity, g, true);
        long now = System.currentTimeMillis() / 1000;
        List<Object> r = Arrays.asList(YSDKApi.reportedRole);
        assertEquals(Arrays.asList("z1", "Zone 1", "r1", "Hero", 1600000000L, 12L), r.subList(0, 6));
        assertTrue(Math.abs((Long) r.get(6) - now) <= 2);
        assertNull(r.get(7));
        // Unparsable strings fall back: the create time to now, the level to 0.
        g.setRoleCreateTime("yesterday"); g.setGameRoleLevel("max");
        adapter.setGameRoleInfo(activity, g, false);
        r = Arrays.asList(YSDKApi.reportedRole);
        assertTrue(Math.abs((Long) r.get(4) - now) <= 2);
        assertEquals(0L, r.get(5));
    }

    @Test
    public void errorAndDiffAccountDialogs_callbacksReachTheirNotifiers() {
        int[] flags = {1004, 1005, 2000, 2001};
        for (int i = 0; i < flags.length; i++) {
            adapter.showLoginErrorDialog(account(0, flags[i], 1, "x"));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(d).getMessage().toString().contains(flags[i] < 2000 ? "QQ" : "微信"));
            // No notifier call happens until the button is pressed; then login fails with the
            // record's msg.
            assertTrue(events.isEmpty());
            click(d, AlertDialog.BUTTON_POSITIVE);
            assertEquals(Arrays.asList("login:fail:mx:"), events);
            events.clear();
        }
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        adapter.showLoginErrorDialog(account(0, 3, 1, "y"));
        // Flag 3 shows no dialog; it fails at once, giving the first entry of the final list.
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        YSDKApi.switchUserAnswer = true;
        adapter.showDiffLogin();
        // Positive calls switchUser with false and neutral with true; when switchUserAnswer is
        // false, neutral also logs out, as the count of 1 shows.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(false, YSDKApi.switchUserArg);
        adapter.showDiffLogin();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(true, YSDKApi.switchUserArg);
        assertEquals(0, YSDKApi.logouts);
        YSDKApi.switchUserAnswer = false;
        adapter.showDiffLogin();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, YSDKApi.logouts);
        adapter.loginSuccessed(activity, "u1", "n", "t");
        adapter.loginFailed(new Exception("boom"));
        // A null message reaches the notifier as an empty string.
        adapter.loginFailed((String) null);
        adapter.loginCanceled();
        adapter.switchAccountSuccessed(activity, "u2", "n", "t");
        adapter.switchAccountFailed("sf");
        adapter.switchAccountCanceled();
        adapter.logoutSuccessed();
        adapter.logoutFailed(new Exception("lf"));
        adapter.logoutFailed("ls");
        // The login:cancel second in the list comes from the diff-login clicks, before the direct
        // calls.
        assertEquals(Arrays.asList("login:fail:my:", "login:cancel", "login:ok:u1", "login:fail:boom:",
                "login:fail::", "login:cancel", "switch:ok:u2", "switch:fail:sf:", "switch:cancel",
                "logout:ok", "logout:fail:lf:", "logout:fail:ls:"), events);
    }

    private static void click(AlertDialog d, int which) {
        // Idling first lets the dialog finish showing; idling after runs the dismissal the click
        // posted, checked by isShowing.
        shadowOf(Looper.getMainLooper()).idle();
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }
}
