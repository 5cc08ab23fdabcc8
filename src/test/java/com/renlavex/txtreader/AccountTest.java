/*
 * Drives the app's account screens under Robolectric by clicking real views in activities and
 * dialogs, with the test server reachable as server. Each test starts logged out. Small helpers
 * read or type TextViews by id and read a dialog's message. signIn bundles the phone-code login
 * that later tests reuse before opening the profile, bind, cancel-account and head screens.
 * Results are checked in three places: on-screen text and toasts, AccountManager's in-memory user,
 * and values saved through PreferencesUtil. Steps that depend on a server reply go through waitFor
 * conditions instead of being asserted at once.
 */
package com.renlavex.txtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.activity.ActivityBindPhone;
import com.renlavex.txtreader.activity.ActivityCancelAccount;
import com.renlavex.txtreader.activity.ActivityEditMyInfo;
import com.renlavex.txtreader.activity.ActivityLoginByPhone;
import com.renlavex.txtreader.activity.ActivityManageUserHead;
import com.renlavex.txtreader.activity.ActivityMore;
import com.renlavex.txtreader.activity.ActivityMyUserInfo;
import com.renlavex.txtreader.asynctask.HttpUpdateUserHead;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in by phone code, log out, bind a phone, cancel the account; my profile. */
public class AccountTest extends AppTestBase {

	@Before
	public void loggedOut() {
		// Clearing the user before each test means every test starts logged out, so the more tab
		// shows the login entry and cancelling asks for a login first.
		AccountManager.getInstance().setUserInfo(null);
	}

	/** The main screen's last tab, 更多, as its tab starts it. */
	static ActivityMore moreTab() {
		return tab(startApp(), "更多", ActivityMore.class);
	}

	/**
	 * Returns null when the dialog has no tvMessage view, so conditions written as
	 * "expected".equals(message(latest())) stay false instead of throwing while some other dialog
	 * is on top.
	 */
	static String message(Dialog dialog) {
		TextView tv = dialog.findViewById(R.id.tvMessage);
		return tv == null ? null : tv.getText().toString();
	}

	/**
	 * The cast requires the id to name a TextView or subclass such as an EditText; an id missing
	 * from the layout makes findViewById return null and this throws.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * setText on the field stands in for typing, so the screen reads it exactly as user input.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** On the phone-login screen: tick the agreement, get the code the server sent, log in. */
	static void signIn(ActivityLoginByPhone login, String phone) {
		type(login, R.id.etPhone, phone);
		// The agreement must be ticked before asking for a code, otherwise tvGetCode only shows
		// the agreement prompt dialog, as loginRefusalsAndSignInStandIns checks.
		login.findViewById(R.id.tvYinSi).performClick();
		login.findViewById(R.id.tvGetCode).performClick();
		// buttonOne confirms the dialog raised by tvGetCode; the countdown label reading 120s is
		// the sign that the code request went through.
		click(latest(), R.id.buttonOne);
		waitFor(() -> text(login, R.id.tvGetCode).equals("120s"));
		// The code is fetched from the test server for this exact phone, so no code is hard-coded.
		type(login, R.id.etCode, server.smsCode(phone));
		login.findViewById(R.id.btnBindCode).performClick();
		// Login counts as done once the screen finishes itself.
		waitFor(login::isFinishing);
	}

	@Test
	public void logInByPhoneCodeThenLogOut() {
		ActivityMore more = moreTab();
		assertEquals("登录帐号", text(more, R.id.tvLogin));
		more.findViewById(R.id.llLogin).performClick();
		click(latest(), R.id.tvPhone);
		// the one-click login reports not available, so the phone-code screen opens
		ActivityLoginByPhone login = started(more, ActivityLoginByPhone.class);
		// Seven digits fail the local phone check, giving a toast without any code request.
		type(login, R.id.etPhone, "1391234");
		login.findViewById(R.id.tvGetCode).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		signIn(login, "13912340001");
		assertEquals("13912340001", AccountManager.getInstance().getUserInfo().getPhoneNum());
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();
		// After login the openId is 32 characters long and also saved under the "openId"
		// preference key.
		assertEquals(32, openId.length());
		assertEquals(openId, PreferencesUtil.getInstance(more).getString("openId", ""));

		// With a user logged in, the same llLogin row now asks to log out instead of offering
		// login.
		more.findViewById(R.id.llLogin).performClick();
		assertEquals("你确定要退出当前登录的帐号吗?", message(latest()));
		click(latest(), R.id.buttonOne);
		waitFor(() -> "退出登录成功".equals(message(latest())));
		assertFalse(BusinessUtil.isBindAccount());
		// Logging out empties the saved openId as well as the bound account.
		assertEquals("", PreferencesUtil.getInstance(more).getString("openId", ""));
		assertEquals("登录帐号", text(more, R.id.tvLogin));
	}

	@Test
	public void bindAPhoneThenCancelTheAccount() {
		ActivityMore more = moreTab();
		more.findViewById(R.id.llCancelAccount).performClick();
		// Cancelling without a login only shows a prompt; no cancel screen opens.
		assertEquals("你还没有登录，请先登录你要注销的帐号", message(latest()));
		more.findViewById(R.id.llLogin).performClick();
		click(latest(), R.id.tvPhone);
		signIn(started(more, ActivityLoginByPhone.class), "13912340002");
		String openId = AccountManager.getInstance().getUserInfo().getOpenId();

		// a phone of another account: the server offers to unbind it there
		ActivityBindPhone bind = open(ActivityBindPhone.class, new Intent());
		// This number is already bound to a different account on the server, so the code request
		// first asks whether to unbind it there.
		type(bind, R.id.etPhone, "13800000002");
		bind.findViewById(R.id.tvGetCode).performClick();
		waitFor(() -> "该手机号已绑定其他帐号，是否解除原绑定？".equals(message(latest())));
		// Confirming the unbind is what lets the countdown start.
		click(latest(), R.id.buttonOne);
		waitFor(() -> text(bind, R.id.tvGetCode).equals("120s"));
		type(bind, R.id.etCode, server.smsCode("13800000002"));
		bind.findViewById(R.id.btnBindCode).performClick();
		waitFor(bind::isFinishing);
		// A successful bind finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		ActivityMyUserInfo info = open(ActivityMyUserInfo.class, new Intent());
		waitFor(() -> text(info, R.id.tvPhoneNum).equals("13800000002"));

		info.findViewById(R.id.llCancelAccount).performClick();
		ActivityCancelAccount cancel = follow(info, ActivityCancelAccount.class);
		// The prompt states that logging in again within seven days keeps the account.
		assertTrue(text(cancel, R.id.tvPrompt).contains("7天内再次登录该帐号"));
		cancel.findViewById(R.id.btnApply).performClick();
		click(latest(), R.id.buttonOne);
		waitFor(cancel::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
		assertFalse(BusinessUtil.isBindAccount());
		assertEquals("", PreferencesUtil.getInstance(more).getString("openId", ""));
		// the account is gone: the bound phone now logs in as a new user
		signIn(open(ActivityLoginByPhone.class, new Intent()), "13800000002");
		// A different openId shows the bound phone now makes a fresh account instead of restoring
		// the cancelled one.
		assertNotEquals(openId, AccountManager.getInstance().getUserInfo().getOpenId());
	}

	@Test
	public void loginRefusalsAndSignInStandIns() {
		ActivityMore more = moreTab();
		more.findViewById(R.id.llLogin).performClick();
		Dialog prompt = latest();
		// The chooser dialog is held in prompt because latest() becomes the agreement dialog after
		// this click, and the second QQ attempt must go to the chooser.
		click(prompt, R.id.tvQQ);
		assertEquals("请先阅读并勾选同意《服务协议》和《隐私政策》", message(latest()));
		click(prompt, R.id.tvYinSi);
		click(prompt, R.id.tvQQ);
		// With the agreement ticked, QQ login fails with a toast saying it is unavailable.
		waitFor(() -> "登录失败 QQ登录不可用".equals(ShadowToast.getTextOfLatestToast()));
		more.findViewById(R.id.llLogin).performClick();
		click(latest(), R.id.tvYinSi);
		click(latest(), R.id.tvWeiXin);
		// WeChat login only shows a toast saying it is redirecting.
		assertEquals("正在跳转到微信第三方登录,请稍候...", ShadowToast.getTextOfLatestToast());

		ActivityLoginByPhone login = open(ActivityLoginByPhone.class, new Intent());
		type(login, R.id.etPhone, "13912340005");
		login.findViewById(R.id.tvGetCode).performClick();
		assertEquals("请先阅读并勾选同意《服务协议》和《隐私政策》再获取验证码", message(latest()));
		login.findViewById(R.id.tvYinSi).performClick();
		login.findViewById(R.id.tvGetCode).performClick();
		click(latest(), R.id.buttonOne);
		waitFor(() -> text(login, R.id.tvGetCode).equals("120s"));
		// Five digits fail the local code check, so a toast appears and nothing is sent.
		type(login, R.id.etCode, "12345");
		login.findViewById(R.id.btnBindCode).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code sure to differ from the server's: if the server sent 000000 it
		// types 111111, otherwise 000000, so the server always rejects it.
		type(login, R.id.etCode, server.smsCode("13912340005").equals("000000") ? "111111" : "000000");
		login.findViewById(R.id.btnBindCode).performClick();
		waitFor(() -> "验证码错误".equals(message(latest())));
		// A rejected code leaves the login screen open and no account bound.
		assertFalse(login.isFinishing());
		assertFalse(BusinessUtil.isBindAccount());
	}

	@Test
	public void editProfileAndSex() {
		startApp();
		signIn(open(ActivityLoginByPhone.class, new Intent()), "13912340003");
		ActivityMyUserInfo info = open(ActivityMyUserInfo.class, new Intent());
		waitFor(() -> text(info, R.id.tvPhoneNum).equals("13912340003"));
		info.findViewById(R.id.btnRight).performClick();
		ActivityEditMyInfo edit = follow(info, ActivityEditMyInfo.class);
		// A single space fails the nickname rule of 1 to 20 characters once the save reaches its
		// check.
		type(edit, R.id.etNickName, " ");
		edit.findViewById(R.id.btnRight).performClick();
		waitFor(() -> "昵称为1到20个字".equals(message(latest())));
		type(edit, R.id.etNickName, "夜读人");
		type(edit, R.id.etSign, "喜欢听书");
		type(edit, R.id.etQQ, "123456");
		edit.findViewById(R.id.btnRight).performClick();
		waitFor(() -> "修改成功".equals(message(latest())));
		// Leaving after a successful save returns RESULT_OK, and the new nickname is also saved in
		// preferences.
		edit.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("夜读人", PreferencesUtil.getInstance(edit).getString("nickName", ""));
		// the profile reads the saved values back from the server
		info.findViewById(R.id.btnUpdate).performClick();
		waitFor(() -> text(info, R.id.tvNickName).equals("夜读人"));
		assertEquals("喜欢听书", text(info, R.id.tvSign));
		assertEquals("123456", text(info, R.id.tvQQ));

		info.findViewById(R.id.llSex).performClick();
		// tv2 picks the second sex option and buttonTwo confirms it; the profile then shows 女 and
		// stores sex as 1 both in memory and in preferences.
		click(latest(), R.id.tv2);
		click(latest(), R.id.buttonTwo);
		waitFor(() -> text(info, R.id.tvSex).equals("女"));
		assertEquals(1, AccountManager.getInstance().getUserInfo().getSex());
		assertEquals(1, PreferencesUtil.getInstance(info).getInt("sex"));
	}

	@Test
	public void manageHeads() {
		startApp();
		signIn(open(ActivityLoginByPhone.class, new Intent()), "13912340004");
		open(ActivityManageUserHead.class, new Intent());
		// A new account has no heads, which the screen reports by toast.
		waitFor(() -> "还没有上传过头像".equals(ShadowToast.getTextOfLatestToast()));
		// two uploaded heads, handed to the server as the upload does
		String a = "http://cdn1.example/tr/header/a.jpg", b = "http://cdn1.example/tr/header/b.jpg";
		for (String url : new String[]{a, b}) {
			// Uploads each URL with type 1 and an empty listener; waiting until AccountManager's
			// header URL equals that URL keeps the two uploads in order, leaving b as the current
			// head.
			HttpUpdateUserHead.runTask(1, url, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
				public void responseSuccess(String s) {
				}

				public void responseSuccess(String s, HttpRequestBaseTask<String> task) {
				}

				public void responseFailed(ModelHttpFailed failed, Object o) {
				}

				public void responseException(Exception e, Object o) {
				}
			});
			waitFor(() -> url.equals(AccountManager.getInstance().getUserInfo().getHeaderUrl()));
		}
		ActivityManageUserHead heads = open(ActivityManageUserHead.class, new Intent());
		GridView grid = heads.findViewById(R.id.gridView);
		// Both uploads now appear in the grid.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		Dialog before = latest();
		// Position 0 holds the current head, and clicking it opens no dialog, so latest() stays
		// the same object.
		grid.performItemClick(null, 0, 0);
		assertTrue("the current head has no choices", latest() == before);
		grid.performItemClick(null, 1, 1);
		// Setting position 1 makes a the current head, confirmed through buttonOne.
		click(latest(), R.id.tvSet);
		click(latest(), R.id.buttonOne);
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(a, AccountManager.getInstance().getUserInfo().getHeaderUrl());
		// After the switch, position 0 is no longer the current head, so it offers tvDel.
		grid.performItemClick(null, 0, 0);
		click(latest(), R.id.tvDel);
		click(latest(), R.id.buttonOne);
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, grid.getAdapter().getCount());
		// Reopening the screen reloads the list and still finds one head, so the delete reached
		// the server.
		ActivityManageUserHead again = open(ActivityManageUserHead.class, new Intent());
		waitFor(() -> ((GridView) again.findViewById(R.id.gridView)).getAdapter().getCount() == 1);
	}
}
