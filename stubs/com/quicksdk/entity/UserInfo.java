// Stand-in for the host SDK's user record: uid, user name and token of a login.
package com.quicksdk.entity;

public class UserInfo {
    private String uid, userName, token;

    public String getUID() { return uid; }
    public void setUID(String v) { uid = v; }
    public String getUserName() { return userName; }
    public void setUserName(String v) { userName = v; }
    public String getToken() { return token; }
    public void setToken(String v) { token = v; }
}
