/*
 * Holds the activity, the PhoneNumberAuthHelper, the page type and the title for the one-tap
 * authorization page. init only wraps the constructor, and configAuthPage picks the title for
 * binding or for login.
 */
package com.renlavex.txtreader.util;

import android.app.Activity;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * 一键登录授权页的界面配置
 */
public class BaseUIConfig {
	protected Activity mActivity;
	protected PhoneNumberAuthHelper mAuthHelper;
	protected int mUIType;
	protected String mTitle;

	protected BaseUIConfig(int type, Activity activity, PhoneNumberAuthHelper authHelper) {
		mUIType = type;
		mActivity = activity;
		mAuthHelper = authHelper;
	}

	/**
	 * @param type 0为竖屏全屏授权页
	 */
	public static BaseUIConfig init(int type, Activity activity, PhoneNumberAuthHelper authHelper) {
		return new BaseUIConfig(type, activity, authHelper);
	}

	/**
	 * 绑定手机号和登录使用不同的标题
	 */
	public void configAuthPage(boolean bind) {
		mTitle = bind ? "绑定手机号" : "手机号一键登录";
	}
}
