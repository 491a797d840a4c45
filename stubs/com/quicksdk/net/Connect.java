// Stand-in for the host SDK's server login check: a user with a uid and a token passes and is
// handed to the notifier's onSuccess, anything else gets onFailed. No network, not a rebuild.
package com.quicksdk.net;

import android.app.Activity;
import android.text.TextUtils;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public class Connect {
    private static final Connect INSTANCE = new Connect();

    public static Connect getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        if (notifier == null) {
            return;
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUID()) && !TextUtils.isEmpty(userInfo.getToken())) {
            notifier.onSuccess(userInfo);
        } else {
            notifier.onFailed("login check failed: uid or token missing", "");
        }
    }
}
