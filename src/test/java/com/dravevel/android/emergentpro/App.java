package com.dravevel.android.emergentpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dravevel.android.emergentpro.splash.SplashActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import standin.BackendServer;
import standin.PlatformServer;

/**
 * Starts the app as its host does: both stand-ins, the launcher until it opens the tabs, then the tabs.
 * Robolectric cannot run a TabActivity's child activities (LocalActivityManager fails inside
 * ActivityThread.startActivityNow), so a tab's screen is started with the intent its TabHost uses.
 */
public class App {
	/** Runs the launcher until it finishes and gives the intent it started. */
	public static Intent splash() throws Exception {
		BackendServer.start();
		PlatformServer.start();
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		return shadowOf(splash).getNextStartedActivity();
	}

	public static TabMainActivity start() throws Exception {
		return Robolectric.buildActivity(TabMainActivity.class, splash()).setup().get();
	}

	/** The screen of a tab, started with its TabHost's intent. */
	public static <T extends Activity> T tab(TabMainActivity tabs, Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(tabs, screen)).setup().get();
	}

	/** Lets background work and the main looper run until done (at most 10 s). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
