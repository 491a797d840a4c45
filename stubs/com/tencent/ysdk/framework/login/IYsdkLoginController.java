// Stand-in for the sign-in SDK's login controller: the game tells it that its own login went through.
package com.tencent.ysdk.framework.login;

public interface IYsdkLoginController {
    void onGameLoginSuccess();
}
