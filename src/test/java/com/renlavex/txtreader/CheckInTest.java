/*
 * Drives the daily check-in through its screens against the test server. A tap on the shelf's
 * check-in button brings up the login prompt while logged out, and opens the check-in screen once
 * logged in. Two screens are opened on the same intent. After the first checks in, the second
 * still shows its button, so its tap shows that the server itself refuses a second check-in on the
 * same day and adds no coins. The history and rule screens are then reached from the first screen.
 */
package com.renlavex.txtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.NovelTestBase;
import com.renlavex.readernovel.ShelfTest;
import com.renlavex.readernovel.activity.ActivityBookShelf;
import com.renlavex.txtreader.activity.ActivityCheckIn;
import com.renlavex.txtreader.activity.ActivityCheckInHistory;
import com.renlavex.txtreader.activity.ActivityCheckInRule;
import com.renlavex.txtreader.manager.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The daily check-in, from the bookshelf's 签到 button. */
public class CheckInTest extends NovelTestBase {

	@Test
	public void checkInOncePerDayEarnsCoins() {
		// Clearing the account makes the first tap take the logged-out path, where the prompt is
		// recognised by its phone field.
		AccountManager.getInstance().setUserInfo(null);
		ActivityBookShelf shelf = ShelfTest.shelf();
		// not logged in: the login prompt instead of the check-in screen
		shelf.findViewById(R.id.btnCheckIn).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull(prompt.findViewById(R.id.tvPhone));
		prompt.dismiss();

		login("13912340013");
		shelf.findViewById(R.id.btnCheckIn).performClick();
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		ActivityCheckIn checkIn = open(ActivityCheckIn.class, intent);
		// Opening the same intent twice gives two separate screens, and both finish loading their
		// streak of 0 days before either checks in.
		ActivityCheckIn other = open(ActivityCheckIn.class, intent);
		waitText(checkIn, "已连续签到: 0 天");
		waitText(other, "已连续签到: 0 天");
		double coins = AccountManager.getInstance().getUserInfo().getCoin();

		checkIn.findViewById(R.id.btnCheckIn).performClick();
		waitText(checkIn, "已连续签到: 1 天");
		// The reward is checked as a difference of 10 from the balance read before, with a small
		// tolerance because the balance is a double.
		assertEquals(coins + 10, AccountManager.getInstance().getUserInfo().getCoin(), 0.001);
		assertEquals(View.VISIBLE, checkIn.findViewById(R.id.tvStatus).getVisibility());
		assertEquals(View.GONE, checkIn.findViewById(R.id.btnCheckIn).getVisibility());

		// the second screen still offers the button: the server refuses a second check-in today
		other.findViewById(R.id.btnCheckIn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString().equals("今天已经签到过了"));
		assertEquals(coins + 10, AccountManager.getInstance().getUserInfo().getCoin(), 0.001);

		checkIn.findViewById(R.id.btnHistory).performClick();
		ActivityCheckInHistory history = follow(checkIn, ActivityCheckInHistory.class);
		waitText(history, "连续签到天数: 1");
		assertTrue(text(history).contains("领取阅币数量: 10"));
		checkIn.findViewById(R.id.btnRule).performClick();
		assertTrue(text(follow(checkIn, ActivityCheckInRule.class)).contains("每天签到可领取阅币"));
	}
}
