// Stand-in for the sign-in SDK's login-UI callback; callers override what they need.
package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.module.user.UserLoginRet;

public abstract class SimpleYsdkLoginCallback {
    public void onYsdkLoginSuccess(UserLoginRet loginRet, IYsdkLoginController controller) {
    }

    public void onYsdkLoginKickOut(UserLoginRet loginRet) {
    }
}
