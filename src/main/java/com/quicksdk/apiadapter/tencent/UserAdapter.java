/*
 * Wraps YSDK login, logout and role reporting behind the IUserAdapter interface and relays
 * outcomes to the notifiers held by QuickSDK. A login builds a YsdkLoginConfig from AppConfig
 * values and opens the YSDK login UI. On success the callback calls letUserLogin, which re-reads
 * the YSDK login record and either fails and logs out, or passes it to login(ret). That method
 * packs the record into a Base64 JSON token and sends it to Connect, which reports through a
 * TenLoginNotifier wrapper. The instance is a holder-based singleton, so userInfo, roleInfo and
 * mActivity are shared by every caller of getInstance.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.SimpleYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Callers reach the single shared instance through getInstance(); the private holder class creates
 * it.
 */
public class UserAdapter implements IUserAdapter {
    private static final String TAG = ActivityAdapter.TAG;
    /**
     * Public and static, so any code can read it; isLogined overwrites it with the platform of the
     * current YSDK login record each time it runs.
     */
    public static int platform = ePlatform.None.val();
    private UserInfo userInfo;// 记录已登录用户信息
    private GameRoleInfo roleInfo;// 记录游戏角色信息
    private Dialog dialog = null;
    /**
     * letUserLogin clears this flag, and setOnLogining sets it from outside this class.
     */
    private boolean isOnLogining = false;
    /**
     * Set each time callYSDKlogin runs, and used by showToastTips as the context for toasts, so no
     * toast appears before the first login attempt.
     */
    private Activity mActivity = null;
    /**
     * Rewritten on every successful login(ret) and true only for a QQ record.
     */
    private boolean isQQUser = true;
    private boolean isSkmLogin;

    public void silenceLogin(Activity activity) {
    }

    @Override
    public void login(Activity activity) {
        Log.d(TAG, "login");
        // A null activity is only logged here; no login notifier is told of the failure.
        if (activity == null) {
            Log.e(TAG, "login failed, the activity is null");
            return;
        }
        callYSDKlogin(activity);
    }


    /**
     * Scans config keys agreementContentPart1 through agreementContentPart10 and maps each part's
     * text to its URL. For example, if parts 1 and 3 have both values and part 2 has no URL, the
     * map has two entries.
     */
    private HashMap<String, String> getPrivacyInfo() {
        HashMap<String, String> result = new HashMap<>();
        // 最多支持十条隐私协议
        for (int i = 1; i <= 10; i++) {
            String content = AppConfig.getInstance().getConfigValue("agreementContentPart" + i);
            String contentUrl = AppConfig.getInstance().getConfigValue("agreementContentPart" + i + "_url");
            // A part is kept only when both its text and its URL are non-empty, so a half-filled
            // part is skipped without any error.
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(contentUrl)) {
                // The map is keyed by the text, so two parts with the same text leave only the URL
                // of the higher-numbered part.
                result.put(content, contentUrl);
            }
        }

        return result;
    }

    /**
     * Builds the login UI settings and opens the YSDK login screen. The only difference between
     * the two branches is whether the phone platform is offered.
     */
    private void callYSDKlogin(final Activity context) {
        // Remembered so later toasts from showToastTips have an activity to run on.
        mActivity = context;
        String screenOrientation = AppConfig.getInstance().getConfigValue("screenOrientation");
        String isUsePhone = AppConfig.getInstance().getConfigValue("isUsePhone");
        Log.d(TAG, "callYSDKlogin: screenOrientation == " + screenOrientation);
        YsdkLoginConfig ysdkLoginConfig;
        // Only the exact value "1" adds the phone platform. Any other value gives a QQ and WeChat
        // only screen.
        if (isUsePhone.equals("1")) {
            // Auto login is on and the close button is hidden. The UI is sensor landscape only
            // when screenOrientation is exactly "landscape", and portrait for any other value.
            ysdkLoginConfig = new YsdkLoginConfig.Builder()
                    .configYsdkAutoLogin(true)
                    .configLoginPlatform(ePlatform.QQ, ePlatform.Phone, ePlatform.WX)
                    .configPhoneLoginPlatform(true)
                    .configCouponViewShownInActivityClassName(context.getClass().getName())
                    .configPrivacyInfo(getPrivacyInfo())
                    .configShowCloseButton(false)
                    .configLoginUiOrientation(screenOrientation.equals("landscape") ? YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_LANDSCAPE : YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_PORTRAIT)
                    .create();
        } else {
            ysdkLoginConfig = new YsdkLoginConfig.Builder()
                    .configYsdkAutoLogin(true)
                    .configLoginPlatform(ePlatform.QQ, ePlatform.WX)
                    .configPhoneLoginPlatform(false)
                    .configCouponViewShownInActivityClassName(context.getClass().getName())
                    .configPrivacyInfo(getPrivacyInfo())
                    .configShowCloseButton(false)
                    .configLoginUiOrientation(screenOrientation.equals("landscape") ? YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_LANDSCAPE : YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_PORTRAIT)
                    .create();
        }

        // YSDK reports results through this callback. Only success and kick-out are overridden, so
        // other callback events keep SimpleYsdkLoginCallback's behaviour.
        YSDKApi.loginWithUi(ysdkLoginConfig, context, new SimpleYsdkLoginCallback() {
            @Override
            public void onYsdkLoginSuccess(UserLoginRet loginRet, IYsdkLoginController ysdkLoginController) {
                Log.d(TAG, "loginWithUi onYsdkLoginSuccess ret = " + loginRet.ret);
                // letUserLogin runs first and reads the login record that YSDK has just stored.
                // Only after it returns is the controller told that the game login succeeded.
                letUserLogin();
                ysdkLoginController.onGameLoginSuccess();
            }

            @Override
            public void onYsdkLoginKickOut(UserLoginRet loginRet) {
                Log.d(TAG, "loginWithUi onYsdkLoginKickOut ret = " + loginRet.ret);
                // A kick-out only ends the YSDK session; no QuickSDK notifier is told here.
                letUserLogout();
            }
        });
    }


    @Override
    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        // Both cached values are dropped before the YSDK logout, so getUserInfo and
        // getGameRoleInfo return null afterwards.
        userInfo = null;
        roleInfo = null;
        letUserLogout();
        // letUserLogout returns no result, so success goes to the logout notifier whenever one is
        // registered.
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            Log.d(TAG, "logout successed");
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    /**
     * Fills a fresh UserLoginRet from YSDK's stored record and also copies its platform into the
     * static field. A flag of 0 counts as logged in.
     */
    public boolean isLogined() {

        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        platform = ret.platform;
        Log.e(TAG, "isLogined " + ret.flag);
        if (ret.flag == 0) {
            return true;
        }
        return false;
    }

    public boolean isOnLogining() {
        return isOnLogining;
    }

    public void setOnLogining(boolean onLogining) {
        isOnLogining = onLogining;
    }

    /**
     * Does nothing when mActivity or the message is null. The toast is posted to the UI thread, so this can be
     * called from any thread.
     */
    public void showToastTips(final String str) {
        if (null == mActivity || null == str) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reopens the login UI on the activity held by ActivityAdapter instead of one passed in.
     */
    public void showLoginView() {
        this.callYSDKlogin(ActivityAdapter.getInstance().getCtx());
    }

    /**
     * Centres the dialog, then moves it down by a tenth of the screen height. For example, a 1920
     * px tall screen gives params.y = 192. It also gives the window a transparent background and
     * no dimming behind it.
     */
    private void setDialog(Dialog lDialog, Activity activity) {
        Window window = lDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm); //获取屏幕尺寸
        params.y = (int) (dm.heightPixels * 0.1);
        // 设置window背景为透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0);//去掉变暗效果
        window.setAttributes(params);
    }

    /**
     * Keeps the role for getGameRoleInfo and reports it to YSDK. Unparsable numbers fall back to
     * defaults instead of throwing.
     */
    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo,
                                boolean b) {
        Log.d(TAG, "setGameRoleInfo");
        this.roleInfo = roleInfo;
        String zoneId = roleInfo.getServerID();
        String zoneName = roleInfo.getServerName();
        String roleId = roleInfo.getGameRoleID();
        String roleName = roleInfo.getGameRoleName();
        long roleCTime = 0;
        try {
            // A creation time that is missing or not a whole number, such as "abc", is replaced by
            // the current time in epoch seconds.
            roleCTime = Long.parseLong(roleInfo.getRoleCreateTime());
        } catch (Exception e) {
            roleCTime = System.currentTimeMillis() / 1000;
        }
        long roleLevel = 0;
        try {
            // A level such as "12" gives 12, while "" or "Lv12" gives 0.
            roleLevel = Long.parseLong(roleInfo.getGameRoleLevel());
        } catch (Exception e) {
            roleLevel = 0;
        }
        // The level change time is always the moment of this call, in seconds.
        long roleLevelMTime = System.currentTimeMillis() / 1000;
        Log.d(TAG, "zoneId====" + zoneId);
        Log.d(TAG, "zoneName====" + zoneName);
        Log.d(TAG, "roleId====" + roleId);
        Log.d(TAG, "roleName====" + roleName);
        Log.d(TAG, "roleInfo.getRoleCreateTime()====" + roleInfo.getRoleCreateTime());
        Log.d(TAG, "roleInfo.getGameRoleLevel()====" + roleInfo.getGameRoleLevel());
        Log.d(TAG, "roleCTime====" + roleCTime);
        Log.d(TAG, "roleLevel====" + roleLevel);
        Log.d(TAG, "roleLevelMTime====" + roleLevelMTime);
        Log.d(TAG, "extraData====null");
        YSDKApi.reportGameRoleInfo(zoneId, zoneName, roleId, roleName, roleCTime,
                roleLevel, roleLevelMTime, null);
    }

    public GameRoleInfo getGameRoleInfo() {
        return this.roleInfo;
    }

    public static UserAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * Turns the stored YSDK record into a game login. A nonzero ret, or a nonzero flag on QQ,
     * WeChat or phone, ends the YSDK session and reports onFailed with the record's message. A
     * zero flag on any of these platforms goes on to login(ret).
     */
    public void letUserLogin() {
        Log.d(TAG, "letUserLogin");
        // Cleared on every path, because each branch below ends the login attempt.
        isOnLogining = false;
        final UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        Log.d(TAG, "letUserLogin platform = " + ret.platform + "   ret.ret:" + ret.ret);
        // Any nonzero ret fails before the platform is checked.
        if (ret.ret != 0) {
            letUserLogout();
            if (QuickSDK.getInstance().getLoginNotifier() != null) {
                Log.d(TAG, "login failed" + ret.msg);
                QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
                return;
            }
            return;
        } else {
            // 平台值：1 为 QQ，2 为微信，9 为手机号
            if (ret.platform == ePlatform.QQ.val()) {
                if (ret.flag == 0) {
                    login(ret);
                    return;
                } else {
                    letUserLogout();
                    if (QuickSDK.getInstance().getLoginNotifier() != null) {
                        Log.d(TAG, "qq login failed" + ret.msg);
                        QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
                        return;
                    }
                    return;
                }
            } else if (ret.platform == ePlatform.WX.val()) {

                if (ret.flag == 0) {
                    login(ret);
                    return;
                } else {
                    letUserLogout();
                    if (QuickSDK.getInstance().getLoginNotifier() != null) {
                        Log.d(TAG, "wx login failed" + ret.msg);
                        QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
                        return;
                    }
                    return;
                }
            } else if (ret.platform == ePlatform.Phone.val()) {
                if (ret.flag == 0) {
                    login(ret);
                    return;
                } else {
                    letUserLogout();
                    if (QuickSDK.getInstance().getLoginNotifier() != null) {
                        Log.d(TAG, "phone login failed" + ret.msg);
                        QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
                        return;
                    }
                }
            } else {
                // A platform not listed above is logged out and reported as failed.
                letUserLogout();
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
                }
            }
        }
    }

    /**
     * Ends only the YSDK session. userInfo and roleInfo are kept; logout is the method that clears
     * them.
     */
    public void letUserLogout() {
        YSDKApi.logout();
    }

    /**
     * Packs the record's pf, access token, pf_key and platform name into JSON. It Base64-encodes
     * that JSON as the token and hands the user to Connect for the server-side login.
     */
    private void login(UserLoginRet ret) {
        Activity activity = ActivityAdapter.getInstance().getCtx();
        userInfo = new UserInfo();
        JSONObject json = new JSONObject();
        try {
            String pf = YSDKApi.getPf();
            String pf_key = YSDKApi.getPfKey();
            json.put("pf", ret.pf);
            json.put("access_token", ret.getAccessToken());
            json.put("pf_key", ret.pf_key);

            // A platform other than these three leaves out the "platform" key.
            if (ret.platform == ePlatform.WX.val()) {
                json.put("platform", "wx");
            } else if (ret.platform == ePlatform.QQ.val()) {
                json.put("platform", "qq");
            } else if (ret.platform == ePlatform.Phone.val()) {
                json.put("platform", "phone");
            }
            Log.d(TAG, "login json built");
        } catch (Exception ex) {
            Log.e(TAG, "login Exception = " + ex.getMessage());
            ex.printStackTrace();
        }
        // NO_WRAP keeps the token on one line, with no line breaks inside the Base64 text.
        String token = Base64.encodeToString(json.toString().getBytes(),
                Base64.NO_WRAP);
        userInfo.setToken(token);
        // 设置uid

        userInfo.setUID(ret.open_id);
        // 设置用户名
        String userName = "";
        // Only a QQ login gets the "QQ_" prefix. WeChat and phone logins get "WX_".
        isQQUser = ret.platform == ePlatform.QQ.val();
        // For example, open_id "A1" gives "QQ_A1" for QQ and "WX_A1" for WeChat or phone.
        if (isQQUser) {
            userName = "QQ_" + ret.open_id;
        } else {
            userName = "WX_" + ret.open_id;
        }
        userInfo.setUserName(userName);
        Log.d(TAG, "=>login token set");
        Log.d(TAG, "=>login uid = " + ret.open_id);
        // Shares the login platform with SdkAdapter through its static field.
        SdkAdapter.platform = ret.platform;
        // The wrapper forwards every result to the QuickSDK login notifier and also starts
        // anti-addiction tracking on success.
        LoginNotifier loginNotifier = new TenLoginNotifier(QuickSDK
                .getInstance().getLoginNotifier());

        Connect.getInstance().login(activity, userInfo, loginNotifier);
    }

    /**
     * dialog is set to null only when it was showing, so a dialog that is not showing keeps its
     * reference.
     */
    public void dismissLoginView() {
        Log.d(TAG, "dismissLoginView");
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * Shows a dialog for flags 1004 and 1005 (QQ) or 2000 and 2001 (WeChat), and reports the
     * failure once the dialog closes. Any other flag reports the failure at once, with no dialog.
     */
    public void showLoginErrorDialog(final UserLoginRet ret) {
        Log.d(TAG, "showLoginErrorDialog");
        Activity activity = ActivityAdapter.getInstance().getCtx();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        // Defaults to QQ, and only the two WeChat cases replace it, so the QQ cases name QQ in
        // both parts of the message.
        String platformName = "QQ";
        String message;
        switch (ret.flag) {
            case 1005:
                message = String.format("您的%s版本太低，", "QQ");
                break;
            case 1004:
                message = String.format("您的手机没有安装%s，", "QQ");
                break;
            case 2001:
                platformName = "微信";
                message = String.format("您的%s版本太低，", platformName);
                break;
            case 2000:
                platformName = "微信";
                message = String.format("您的手机没有安装%s，", platformName);
                break;
            default:
                // Returning here skips the dialog, and loginFailed shows the message as a toast as
                // well.
                loginFailed(ret.msg);
                return;
        }
        builder.setMessage(String.format("%s请到官网下载最新版本的%s后再进行登录", message, platformName));
        builder.setPositiveButton("确定", null);
        AlertDialog dialog = builder.create();
        // The failure is reported only when the dialog closes, whether by the button or any other
        // way.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d(TAG, "login failed" + ret.msg);
                loginFailed(ret.msg);
            }
        });
        dialog.show();
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    public boolean isSkmLogin() {
        return isSkmLogin;
    }

    /**
     * Passes each result on to the wrapped notifier. A null notifier drops every result, and
     * anti-addiction tracking is then never started.
     */
    private class TenLoginNotifier implements LoginNotifier {
        private LoginNotifier notifier;

        public TenLoginNotifier(LoginNotifier loginNotifier) {
            notifier = loginNotifier;
        }

        @Override
        public void onSuccess(UserInfo userInfo) {
            if (notifier != null) {
                Log.d(TAG,
                        "TenLoginNotifier...notifier.onSuccess ? "
                                + (userInfo == null));
                // Anti-addiction tracking starts only after the game has been told of the success.
                notifier.onSuccess(userInfo);
                // 设置防沉迷游戏开始
                YSDKApi.setAntiAddictGameStart();
            }
        }

        @Override
        public void onFailed(String statusCode, String statusMessage) {
            if (notifier != null) {
                Log.d(TAG, "TenLoginNotifier...notifier.onFailed");
                notifier.onFailed(statusCode, statusMessage);
            }
        }

        @Override
        public void onCancel() {
            if (notifier != null) {
                Log.d(TAG, "TenLoginNotifier...notifier.onCancel");
                notifier.onCancel();
            }
        }

    }

    /**
     * Logs in with a uid, name and token given by the caller, with no YSDK record. The plain
     * QuickSDK notifier is used, so anti-addiction tracking is not started.
     */
    public void loginSuccessed(Activity activity, String uid, String userName,
                               String token) {
        Log.d(TAG, "login successed");
        userInfo = new UserInfo();
        // 设置uid
        userInfo.setUID(uid);
        // 设置用户名
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        Connect.getInstance().login(activity, userInfo,
                QuickSDK.getInstance().getLoginNotifier());
    }

    /**
     * Calls t.getMessage() when a notifier is registered, so t must not be null then.
     */
    public void loginFailed(Throwable t) {
        Log.e(TAG, "login failed");
        SdkAdapter.printThrowableInfo(t);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier()
                    .onFailed(t.getMessage(), "");
        }
    }

    /**
     * A null message shows no toast and reaches the notifier as "".
     */
    public void loginFailed(String statusMessage) {
        showToastTips(statusMessage);
        Log.e(TAG, "login failed content：" + statusMessage);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier()
                    .onFailed(statusMessage == null ? "" : statusMessage, "");
        }
    }

    public void loginCanceled() {
        Log.d(TAG, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    /**
     * Same as loginSuccessed, but the result goes to the switch-account notifier.
     */
    public void switchAccountSuccessed(Activity activity, String uid,
                                       String userName, String token) {
        Log.d(TAG, "switchAccount successed");
        userInfo = new UserInfo();
        // 设置uid
        userInfo.setUID(uid);
        // 设置用户名
        userInfo.setUserName(userName);
        // 设置token令牌
        userInfo.setToken(token);
        Connect.getInstance().login(activity, userInfo,
                QuickSDK.getInstance().getSwitchAccountNotifier());
    }

    public void switchAccountFailed(String statusMessage) {
        Log.e(TAG, "switchAccount failed content：" + statusMessage);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance()
                    .getSwitchAccountNotifier()
                    .onFailed(statusMessage == null ? "" : statusMessage, "");
        }
    }

    public void switchAccountCanceled() {
        Log.d(TAG, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    /**
     * Asks the user to pick between the local account and the account that launched the game.
     * switchUser(false) keeps the local one and switchUser(true) takes the launched one. If
     * switchUser returns false, the session ends and the login counts as cancelled.
     */
    public void showDiffLogin() {
        Log.d(TAG, "showDiffLogin");
        final Activity activity = ActivityAdapter.getInstance().getCtx();
        // With no activity the session is ended without showing a dialog or telling any notifier.
        if (activity == null) {
            UserAdapter.getInstance().letUserLogout();
            return;
        }
        // Builders and dialogs are made on the UI thread, so this method can be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("异账号提示");
                builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
                builder.setPositiveButton("本地账号",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                boolean ret = YSDKApi.switchUser(false);
                                if (!ret) {
                                    UserAdapter.this.letUserLogout();
                                    UserAdapter.this.loginCanceled();
                                }
                            }
                        });
                builder.setNeutralButton("拉起账号",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                boolean ret = YSDKApi.switchUser(true);
                                if (!ret) {
                                    UserAdapter.this.letUserLogout();
                                    UserAdapter.this.loginCanceled();
                                }
                            }
                        });
                builder.show();
            }
        });

    }

    /**
     * Clears only userInfo and keeps roleInfo, unlike logout.
     */
    public void logoutSuccessed() {
        Log.d(TAG, "logout successed");
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    /**
     * Calls t.getMessage() when a notifier is registered, so t must not be null then.
     */
    public void logoutFailed(Throwable t) {
        Log.e(TAG, "logout failed");
        SdkAdapter.printThrowableInfo(t);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(t.getMessage(), "");
        }
    }

    public void logoutFailed(String statusMessage) {
        Log.e(TAG, "logout failed content：" + statusMessage);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier()
                    .onFailed(statusMessage == null ? "" : statusMessage, "");
        }
    }

    /**
     * JVM class initialisation creates the instance once, on the first call to getInstance.
     */
    private static class AdapterHolder {
        private static UserAdapter adapter = new UserAdapter();
    }
}
