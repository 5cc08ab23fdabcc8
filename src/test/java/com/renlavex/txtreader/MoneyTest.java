/*
 * Drives the membership, coin and video-reward screens under Robolectric, starting each from the
 * More tab or by opening an activity directly, and checks what they show and which screen each
 * click starts. A set of static helpers reads a screen's R.id.listView: its data rows without
 * header and footer, a row's view shifted past the headers, the header's prompt text, and a wait
 * for the empty label of a LoadMoreListView. Each test begins logged out because of the @Before
 * hook. So paying, coin and history paths first meet the login chooser and sign in by phone. The
 * tests then check that failed payments granted nothing.
 */
package com.renlavex.txtreader;

import static com.renlavex.txtreader.AccountTest.moreTab;
import static com.renlavex.txtreader.AccountTest.signIn;
import static com.renlavex.txtreader.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.txtreader.activity.ActivityBuyCoinHistoryList;
import com.renlavex.txtreader.activity.ActivityLoginByPhone;
import com.renlavex.txtreader.activity.ActivityMore;
import com.renlavex.txtreader.activity.ActivityMyCoin;
import com.renlavex.txtreader.activity.ActivityPVipCenterTxt;
import com.renlavex.txtreader.activity.ActivityRechargeHistoryList;
import com.renlavex.txtreader.activity.ActivityTVipCenterTxt;
import com.renlavex.txtreader.activity.ActivityVideoRewardHistoryTxt;
import com.renlavex.txtreader.activity.ActivityVideoRewardTxt;
import com.renlavex.txtreader.activity.ActivityVipCenterTxt;
import com.renlavex.txtreader.activity.ActivityYVipCenter;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** VIP centres and history, coins, video reward. */
public class MoneyTest extends AppTestBase {

	/**
	 * Runs before every test so a user signed in by an earlier test does not carry over; the login
	 * prompts these tests expect depend on the user being null.
	 */
	@Before
	public void loggedOut() {
		AccountManager.getInstance().setUserInfo(null);
	}

	static ListView list(Activity activity) {
		return activity.findViewById(R.id.listView);
	}

	/** Rows of a list's own adapter (without header and footer). */
	static int rows(Activity activity) {
		ListAdapter adapter = list(activity).getAdapter();
		// Once a ListView has headers or footers its adapter is a HeaderViewListAdapter, so the
		// count comes from the wrapped adapter; two plans under one header count 3 on the wrapper
		// but 2 here.
		return (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter).getCount();
	}

	static View row(Activity activity, int position) {
		ListView list = list(activity);
		// Positions are 0-based among data rows; adding getHeaderViewsCount skips the headers, so
		// row 0 under one header asks the adapter for position 1, and a fresh view is built with
		// no convertView.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	static String headerPrompt(Activity activity) {
		ListView list = list(activity);
		// Position 0 of the full adapter is taken to be the header that holds tvPrompt; with no
		// header it would be the first data row and the lookup would fail.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvPrompt)).getText().toString();
	}

	static void waitForEmptyList(Activity activity, String empty) {
		TextView tvEmpty = ((LoadMoreListView) list(activity)).getTvEmpty();
		// The empty label becomes visible only after the list's load finishes, so it is polled for
		// before its text and the zero row count are checked.
		waitFor(() -> tvEmpty.getVisibility() == View.VISIBLE);
		assertEquals(empty, tvEmpty.getText().toString());
		assertEquals(0, rows(activity));
	}

	@Test
	public void vipCentreTakesNoPayment() {
		ActivityMore more = moreTab();
		more.findViewById(R.id.llVip).performClick();
		ActivityPVipCenterTxt pvip = started(more, ActivityPVipCenterTxt.class);
		// Two plans are expected, a month and a year, with the discount detail on the monthly row.
		assertEquals(2, rows(pvip));
		assertEquals("你还未开通特权会员", headerPrompt(pvip));
		assertEquals("1个月特权会员", ((TextView) row(pvip, 0).findViewById(R.id.tvMonth)).getText().toString());
		assertEquals("1年特权会员", ((TextView) row(pvip, 1).findViewById(R.id.tvMonth)).getText().toString());
		assertEquals("8折 优惠", ((TextView) row(pvip, 0).findViewById(R.id.tvDetail)).getText().toString());
		// paying needs an account first
		row(pvip, 1).findViewById(R.id.llPay).performClick();
		// The login chooser is the latest window; its phone option starts the phone login screen,
		// and signIn there gives the account needed to pay.
		click(latest(), R.id.tvPhone);
		signIn(started(pvip, ActivityLoginByPhone.class), "13912340011");

		// Signed in, the same pay button opens a payment-method dialog; the first method goes to
		// the test server, which cannot complete the order, so the network-error toast is awaited.
		row(pvip, 1).findViewById(R.id.llPay).performClick();
		click(latest(), R.id.rlAliPay);
		waitFor(() -> "网络错误,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		row(pvip, 0).findViewById(R.id.llPay).performClick();
		// The second method's failure toast is checked at once, without waiting.
		click(latest(), R.id.rlWxPay);
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

		// the centre of all three kinds refreshes from the server: nothing was granted
		ActivityVipCenterTxt centre = open(ActivityVipCenterTxt.class, new Intent());
		// btnRight refreshes from the server; after its success toast, all three end labels and
		// both expiry flags show that neither payment granted membership.
		centre.findViewById(R.id.btnRight).performClick();
		waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("未开通特权会员", text(centre, R.id.tvPVipEnd));
		assertEquals("未开通读书会员", text(centre, R.id.tvYVipEnd));
		assertEquals("未开通听书会员", text(centre, R.id.tvTVipEnd));
		assertTrue(GlobalManager.getInstance().isExpired());
		assertFalse(AccountManager.getInstance().getUserInfo().isVip());

		// The purchase history opened here carries the privilege kind in its title and, with
		// nothing bought, ends on its empty label.
		pvip.findViewById(R.id.btnBuyHistory).performClick();
		ActivityRechargeHistoryList history = started(pvip, ActivityRechargeHistoryList.class);
		assertEquals("特权会员购买记录", text(history, R.id.tvTitle));
		waitForEmptyList(history, "没有购买记录");
	}

	@Test
	public void readingAndListeningCentresListTheirOwnPlans() {
		// Started without signing in: the reading and listening centres list their plans for
		// anyone, but their history needs an account.
		startApp();
		ActivityVipCenterTxt centre = open(ActivityVipCenterTxt.class, new Intent());
		centre.findViewById(R.id.tvBuyYVip).performClick();
		ActivityYVipCenter yvip = started(centre, ActivityYVipCenter.class);
		// Each of these centres offers a single one-month plan, unlike the two of the privilege
		// centre.
		assertEquals(1, rows(yvip));
		assertEquals("你还没开通读书会员", headerPrompt(yvip));
		assertEquals("1个月阅读会员", ((TextView) row(yvip, 0).findViewById(R.id.tvMonth)).getText().toString());
		centre.findViewById(R.id.tvBuyTVip).performClick();
		ActivityTVipCenterTxt tvip = started(centre, ActivityTVipCenterTxt.class);
		assertEquals(1, rows(tvip));
		assertEquals("你还没开通听书会员", headerPrompt(tvip));
		// its purchase history needs an account
		tvip.findViewById(R.id.btnBuyHistory).performClick();
		// Instead of a history screen, the login chooser with its phone option is shown.
		assertTrue(latest().findViewById(R.id.tvPhone).isShown());
	}

	@Test
	public void coinBalanceBuyingAndHistory() {
		ActivityMore more = moreTab();
		more.findViewById(R.id.llCoin).performClick();
		// not logged in: asked to log in
		click(latest(), R.id.tvPhone);
		signIn(started(more, ActivityLoginByPhone.class), "13800000001");
		// After signing in, the same coin row now follows to ActivityMyCoin, where the balance is
		// expected to be 50.
		more.findViewById(R.id.llCoin).performClick();
		ActivityMyCoin coin = follow(more, ActivityMyCoin.class);
		assertEquals("我的阅币: 50", text(coin, R.id.tvCoinCount));

		coin.findViewById(R.id.llBuyCoin).performClick();
		ListView prices = latest().findViewById(R.id.listView);
		// Six price entries; the one at position 2 is picked, its dialog confirmed with buttonTwo,
		// then the first payment method chosen, which fails against the test server.
		assertEquals(6, prices.getAdapter().getCount());
		prices.performItemClick(null, 2, 2);
		click(latest(), R.id.buttonTwo);
		click(latest(), R.id.rlAliPay);
		waitFor(() -> "网络错误,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// Refreshing after the failed payment must leave the balance unchanged at 50.
		coin.findViewById(R.id.btnRight).performClick();
		waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("我的阅币: 50", text(coin, R.id.tvCoinCount));

		coin.findViewById(R.id.llBuyCoinHistory).performClick();
		waitForEmptyList(follow(coin, ActivityBuyCoinHistoryList.class), "没有充值记录");
	}

	@Test
	public void finishedRewardVideosEarnCoins() {
		ActivityMore more = moreTab();
		// This account signs in through the login row rather than through the coin row.
		more.findViewById(R.id.llLogin).performClick();
		click(latest(), R.id.tvPhone);
		signIn(started(more, ActivityLoginByPhone.class), "13912340012");
		more.findViewById(R.id.llCoin).performClick();
		ActivityMyCoin coin = follow(more, ActivityMyCoin.class);
		coin.findViewById(R.id.llVideo).performClick();
		ActivityVideoRewardTxt video = follow(coin, ActivityVideoRewardTxt.class);
		assertTrue(text(video, R.id.tvRule).contains("每天最多20次"));
		// Each finished video adds 10 coins, so the totals awaited are 10 and then 20; coins is a
		// fresh effectively final local on each pass so the lambda can use it.
		for (int watched = 1; watched <= 2; watched++) {
			video.findViewById(R.id.btnViewVideo).performClick();
			int coins = 10 * watched;
			waitFor(() -> AccountManager.getInstance().getUserInfo().getCoin() == coins);
			assertEquals("恭喜你成功领取10阅币", ShadowToast.getTextOfLatestToast());
		}
		// With the daily limit of 20 and two videos used, the prompt reports 18 left.
		assertEquals("你本次观看完了视频，今天还可以观看18次", text(video, R.id.tvPrompt));

		video.findViewById(R.id.btnHistory).performClick();
		ActivityVideoRewardHistoryTxt history = follow(video, ActivityVideoRewardHistoryTxt.class);
		// Each rewarded video leaves one history row, so two are awaited.
		waitFor(() -> rows(history) == 2);

		// the daily limit is the server's: once used up the video is not offered
		server.config().addProperty("videoRewardPerDay", "2");
		try {
			video.findViewById(R.id.btnViewVideo).performClick();
			waitFor(() -> "今天的视频奖励次数已用完，明天再来吧".equals(AccountTest.message(latest())));
			assertEquals("今天的视频奖励次数已用完，明天再来吧", text(video, R.id.tvPrompt));
			// The refused try earned nothing: the balance stays at 20.
			assertEquals(20.0, AccountManager.getInstance().getUserInfo().getCoin(), 0);
		} finally {
			server.config().addProperty("videoRewardPerDay", "20");
		}
	}
}
