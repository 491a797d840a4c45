package com.quicksdk.apiadapter.tencent;

import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Channel-wide state: the platform of the current login, and error logging.
 */
public class SdkAdapter {
    /**
     * The platform value of the last successful login, ePlatform.None until then.
     */
    public static int platform = ePlatform.None.val();

    public static void printThrowableInfo(Throwable t) {
        Log.e(ActivityAdapter.TAG, "throwable: " + t, t);
    }
}
