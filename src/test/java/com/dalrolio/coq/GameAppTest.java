/*
 * Drives the game's activities under Robolectric and checks their effects through log lines and
 * dialogs. GameSplashActivity shows a white view and, after a one-second delay or a permission
 * result, starts COK and finishes. COK passes its lifecycle calls to the Sdk, which logs them
 * under the QuickSdk tag; back-key exit, engine exit and real-name checks are read from dialogs
 * and the Native log. setUp clears logs and the SDK exit-dialog flag, since both outlive a test.
 */
package com.dalrolio.coq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.quicksdk.Extend;
import com.quicksdk.Sdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

	@Before
	public void setUp() {
		// Captured logs build up across tests; without this, logged() could match a line from an
		// earlier test.
		ShadowLog.clear();
		Sdk.getInstance().setSDKShowExitDialog(false);
	}

	/**
	 * Returns the messages logged under one tag, in the order logged.
	 */
	private static List<String> logs(String tag) {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	private static boolean logged(String tag, String prefix) {
		for (String msg : logs(tag)) {
			if (msg.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the intent the splash started and checks it targets COK, so it can be reused to launch
	 * COK.
	 */
	private static Intent splashToCok(ActivityController<GameSplashActivity> splash) {
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(COK.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static COK startCok() {
		return Robolectric.buildActivity(COK.class).setup().get();
	}

	@Test
	public void launchShowsSplashThenCokForwardsEveryLifecycleCallToSdk() {
		ActivityController<GameSplashActivity> splash = Robolectric.buildActivity(GameSplashActivity.class).setup();
		ViewGroup content = splash.get().findViewById(android.R.id.content);
		assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		// Advancing the main looper one second runs the splash's delayed step, which finishes it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.get().isFinishing());

		ActivityController<COK> cok = Robolectric.buildActivity(COK.class, splashToCok(splash)).setup();
		Intent request = new Intent("pick");
		cok.get().startActivityForResult(request, 7);
		// Delivers RESULT_OK, which is -1, for request code 7, matching the "onActivityResult
		// 7,-1" line checked below.
		shadowOf(cok.get()).receiveResult(request, Activity.RESULT_OK, null);
		// newIntent, a stop and restart cycle and destroy make COK emit every remaining callback
		// the loop below looks for.
		cok.newIntent(new Intent("again")).pause().stop().restart().start().resume().pause().stop().destroy();

		assertTrue(logs("QuickSdk").contains("init productCode=YOUR_QUICKSDK_PRODUCT_CODE productKey=YOUR_QUICKSDK_PRODUCT_KEY"));
		for (String call : new String[] {"onCreate", "onStart", "onResume", "onNewIntent", "onActivityResult 7,-1",
				"onPause", "onStop", "onRestart", "onDestroy"}) {
			// Prefix match, since forwarded calls may log details after the name.
			assertTrue(call, logged("QuickSdk", call));
		}
	}

	@Test
	public void backKeyUsesSdkExitOrOwnDialog() {
		COK cok = startCok();
		Sdk.getInstance().setSDKShowExitDialog(true);
		// With the SDK's exit dialog enabled, back is consumed and COK finishes at once.
		assertTrue(cok.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(cok.isFinishing());

		cok = startCok();
		Sdk.getInstance().setSDKShowExitDialog(false);
		cok.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are You Sure Exit?", shadowOf(dialog).getMessage().toString());
		// Negative dismisses and keeps the game; idle runs anything the click posted.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cok.isFinishing());

		// The same dialog's positive button then finishes COK.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cok.isFinishing());
	}

	@Test
	public void exitFromEngineThreadShowsDialog() throws Exception {
		startCok();
		// The dialog current beforehand; a different instance afterwards proves exit made a new
		// one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// exit runs on a plain thread; after join, idling the main looper shows the dialog it
		// posted there.
		Thread engine = new Thread(COK::exit);
		engine.start();
		engine.join();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shown != before && shown.isShowing());
	}

	@Test
	public void verifyRealNameReportsToEngine() throws Exception {
		COK cok = startCok();
		// With function 105 supported and a complete record, success is reported with every field,
		// other included.
		Extend.getInstance().setFunctionSupported(105, true);
		Extend.getInstance().setRealNameRecord(new JSONObject(
				"{uid:'u7',age:19,realName:true,resumeGame:false,other:'x'}"));
		cok.verifyRealName();
		assertEquals("nativeVerifyRealNameResultSucc uid=u7 age=19 realName=true resumeGame=false other=x",
				logs("Native").get(0));

		// A record without realName and resumeGame fails, as does a null record; once the function
		// is unsupported the result is NoNeed.
		Extend.getInstance().setRealNameRecord(new JSONObject("{uid:'u7',age:19}"));
		cok.verifyRealName();
		Extend.getInstance().setRealNameRecord(null);
		cok.verifyRealName();
		Extend.getInstance().setFunctionSupported(105, false);
		cok.verifyRealName();
		assertEquals(List.of("nativeVerifyRealNameResultFailed", "nativeVerifyRealNameResultFailed",
				"nativeVerifyRealNameResultNoNeed"), logs("Native").subList(1, 4));
	}

	@Test
	public void channelNeedsParentsAndPushReadsApiKey() {
		COK cok = startCok();
		assertTrue(cok.needParents());
		// Startup reads api_key from the manifest metadata, and an absent key yields null.
		assertTrue(logs("BaiduPush").contains("getMetaValue api_key=YOUR_BAIDU_PUSH_API_KEY"));
		assertEquals(null, BaiduPushMessageReceiver.getMetaValue(cok, "no_such_key"));
	}

	@Test
	public void permissionResultStartsCok() {
		ActivityController<GameSplashActivity> splash = Robolectric.buildActivity(GameSplashActivity.class).setup();
		// Request code 100 with empty arrays is enough to start COK.
		splash.get().onRequestPermissionsResult(100, new String[0], new int[0]);
		splashToCok(splash);
	}
}
