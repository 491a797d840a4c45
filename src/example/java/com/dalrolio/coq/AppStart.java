/*
 * Boots the app the way a launcher would, under Robolectric. It reads the launcher intent from the
 * manifest, builds and sets up that activity, and advances the main looper by the splash time.
 * Then it builds the activity the splash started. Both activity classes come from intent component
 * names, hence the unchecked casts.
 */
package com.dalrolio.coq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quicksdk.QuickSdkSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app the way Android does, under Robolectric: the launcher activity of the manifest, its splash,
 * then the activity it starts. Run: mvn -B -q test -Pexample -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
		// and the next line would then throw NullPointerException.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("launcher: " + launch.getComponent().getClassName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start, postCreate, resume and visible.
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// Advances the main looper's clock by SPLASH_TIME_MS so tasks the splash posted with a
		// delay up to that long run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_TIME_MS));
		// Returns null if the splash started nothing within that time, and the next line would
		// then throw.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("splash finished: " + splash.isFinishing() + ", next: " + next.getComponent().getClassName());
		Class<? extends Activity> game = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity running = Robolectric.buildActivity(game, next).setup().get();
		System.out.println("running: " + running + " resumed, channel " + new PublishImpl().getPublishChannel());
	}
}
