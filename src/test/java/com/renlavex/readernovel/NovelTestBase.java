package com.renlavex.readernovel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityBookStore;
import com.renlavex.txtreader.AppTestBase;
import com.renlavex.txtreader.ScreenText;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.asynctask.HttpGetPhoneCodeLogin;
import com.renlavex.txtreader.asynctask.HttpLoginByPhone;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The 小说 tab and the helpers the online-book tests share. */
public abstract class NovelTestBase extends AppTestBase {

	/** A phone's ABI (the ad SDKs start only on arm64; elsewhere the screens' TT banner throws). */
	@Before
	public void arm64Device() {
		ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a"});
		RuntimeEnvironment.setQualifiers("w400dp-h1600dp");
	}

	/** Starts the app and opens the 小说 tab (shown because the server's hideBook is 0). */
	protected static ActivityBookStore bookStore() {
		Intent intent = agreeAndEnter();
		waitFor(() -> "0".equals(OnlineConfigManager.getConfigParams(RuntimeEnvironment.getApplication(), "hideBook")));
		ActivityMainTab main = Robolectric.buildActivity(ActivityMainTab.class, intent).setup().get();
		TabHost.TabSpec tab = shadowOf(main.getTabHost()).getSpecByTag("小说");
		assertNotNull(tab);
		return open(ActivityBookStore.class, shadowOf(tab).getContentAsIntent());
	}

	protected static String text(Activity activity) {
		return ScreenText.of(activity);
	}

	protected static void waitText(Activity activity, String text) {
		try {
			waitFor(() -> text(activity).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + text + "\" in: " + text(activity));
		}
	}

	/** Taps the shown view with this text: its own click, or the list/grid item it belongs to. */
	protected static void clickText(Activity activity, String text) {
		clickText(activity.getWindow().getDecorView(), text);
	}

	protected static void clickText(Dialog dialog, String text) {
		clickText(dialog.getWindow().getDecorView(), text);
	}

	private static void clickText(View root, String text) {
		View view = find(root, text);
		assertNotNull(text, view);
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				idle(10);
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				idle(10);
				return;
			}
		}
		fail("nothing to tap: " + text);
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	protected static void returnResult(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle(10);
	}

	/** Logs in with the phone code the server "sent", through the app's own login tasks. */
	protected static void login(String phone) {
		HttpGetPhoneCodeLogin.runTask(phone, null);
		waitFor(() -> server.smsCode(phone) != null);
		HttpLoginByPhone.runTask(phone, server.smsCode(phone), null);
		waitFor(() -> AccountManager.getInstance().getUserInfo() != null
				&& phone.equals(AccountManager.getInstance().getUserInfo().getPhoneNum()));
	}
}
