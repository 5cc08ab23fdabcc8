package com.renlavex.txtreader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renlavex.txtreader.activity.ActivityLoading;
import com.renlavex.txtreader.activity.ActivityMainTab;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Starts the API server replacement, and the program the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static ApiServer server;

	@BeforeClass
	public static void startServer() {
		server = ApiServer.start();
	}

	/** What a device gives every app and Robolectric leaves empty (SoLoader reads it). */
	@Before
	public void setUpDevice() throws ReflectiveOperationException {
		// A fresh install each test: no preferences kept from the previous test's app.
		java.lang.reflect.Field prefs = com.renlavex.txtreader.util.PreferencesUtil.class.getDeclaredField("mInstance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		prefs = com.renlavex.txtreader.util.PreferencesOnlineConfigUtil.class.getDeclaredField("mInstance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
				RuntimeEnvironment.getApplication().getDir("lib", 0).getAbsolutePath();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper, letting time pass, until the condition holds (AsyncTasks answer meanwhile). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void click(Dialog dialog, int id) {
		View view = dialog.findViewById(id);
		assertTrue(view.performClick());
		idle(10);
	}

	/** ActivityLoading, agree to the privacy dialog; returns the intent it starts ActivityMainTab with. */
	protected static Intent agreeAndEnter() {
		ActivityController<ActivityLoading> loading = Robolectric.buildActivity(ActivityLoading.class).setup();
		idle(10);
		click(ShadowDialog.getLatestDialog(), R.id.buttonOne);
		Activity activity = loading.get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(ActivityMainTab.class.getName()));
		return next[0];
	}

	/** The whole start: MyApp (by Robolectric), ActivityLoading with agreement, ActivityMainTab. */
	protected static ActivityMainTab startApp() {
		Intent intent = agreeAndEnter();
		ActivityMainTab main = Robolectric.buildActivity(ActivityMainTab.class, intent).setup().get();
		idle(10);
		return main;
	}

	/** A later start, the agreement stored: ActivityLoading shows no dialog and goes straight on to ActivityMainTab. */
	protected static ActivityMainTab restartApp() {
		Activity loading = Robolectric.buildActivity(ActivityLoading.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null);
		return open(ActivityMainTab.class, next[0]);
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle(10);
		return activity;
	}

	/** The next activity the given one started, opened. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
		return open(cls, intent);
	}

	/** Waits until the activity starts one of the given class, and opens it. */
	protected static <T extends Activity> T started(Activity from, Class<T> cls) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(cls.getName()));
		return open(cls, next[0]);
	}

	protected static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	/** The main screen's tab of the given title, as the tab starts it (Robolectric's TabHost keeps the tabs' intents in its shadow). */
	protected static <T extends Activity> T tab(ActivityMainTab main, String title, Class<T> cls) {
		return open(cls, shadowOf(shadowOf(main.getTabHost()).getSpecByTag(title)).getContentAsIntent());
	}
}
