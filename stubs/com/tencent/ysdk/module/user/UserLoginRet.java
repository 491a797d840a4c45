// Stand-in for the sign-in SDK's login record: result code, message, flag, platform, pay keys,
// open id and access token, as the SDK fills them in.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;
    public String msg = "";
    public int flag;
    public int platform;
    public String pf = "";
    public String pf_key = "";
    public String open_id = "";
    public String access_token = "";

    public String getAccessToken() {
        return access_token;
    }
}
