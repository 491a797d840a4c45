// Stand-in for the host SDK's user-adapter interface that a channel plug-in implements: the
// methods the host calls. Not a rebuild.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    void login(Activity activity);

    void logout(Activity activity);

    void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole);

    UserInfo getUserInfo(Activity activity);
}
