/*
 * Stand-in for the game engine's game activity (org.hcg framework), not a rebuild of it: an Activity with
 * the members the game's COK overrides or calls. On create it registers the game's publish channel and
 * calls the hooks the engine calls at start.
 */
package org.hcg.stac.empire.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import org.hcg.stac.empire.publish.IPublishChannel;
import org.hcg.util.GameContext;

public abstract class CommonActivity extends Activity {
	private static final String TAG = "CommonActivity";
	private static Activity context;

	/** The running game activity, null until one has been created. */
	public static Activity getContext() {
		return context;
	}

	public abstract IPublishChannel getPublishImpl();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		GameContext.setGamePublisher(getPublishImpl());
		doSDKInit();
		registerBaiduPushAccount();
	}

	public void initSdk(Activity act) {
	}

	public void doSDKInit() {
	}

	public void registerBaiduPushAccount() {
		Log.d(TAG, "registerBaiduPushAccount");
	}

	public void verifyRealName() {
	}
}
