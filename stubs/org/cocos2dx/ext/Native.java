/* Stand-in for the game engine's native entry points (cocos2d-x ext): it logs what it receives. */
package org.cocos2dx.ext;

import android.util.Log;

public class Native {
	private static final String TAG = "Native";

	public static void nativeVerifyRealNameResultSucc(String uid, int age, boolean realName, boolean resumeGame, String other) {
		Log.d(TAG, "nativeVerifyRealNameResultSucc uid=" + uid + " age=" + age + " realName=" + realName
				+ " resumeGame=" + resumeGame + " other=" + other);
	}

	public static void nativeVerifyRealNameResultFailed() {
		Log.d(TAG, "nativeVerifyRealNameResultFailed");
	}

	public static void nativeVerifyRealNameResultNoNeed() {
		Log.d(TAG, "nativeVerifyRealNameResultNoNeed");
	}
}
