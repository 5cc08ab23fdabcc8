/*
 * Lists the personal data the app collects as three clickable entries: device identifiers, account
 * details and membership purchase records. Each entry is a ModelFunction holding a name and a
 * callback, and an item click looks up the entry by position and runs its callback. Each callback
 * builds a ModelPersonInfo with a name and a detail text, then opens ActivityPersonInfoDetail with
 * it under the INFO key. The account and purchase entries first check that an account is bound: if
 * not, they show a not-logged-in note at once; otherwise they show a progress dialog, fetch the
 * data over HTTP and open the detail only on success.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renlavex.readernovel.asynctask.HttpGetRechargeHistory;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterGuangChangList;
import com.renlavex.txtreader.asynctask.HttpGetMyInfo;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelFunction;
import com.renlavex.txtreader.model.ModelPersonInfo;
import com.renlavex.txtreader.model.ModelRechargeHistory;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息页面
 * 
 * @fileName com.renlavex.txtreader.activity.ActivityPersonInfo.java
 */
public class ActivityPersonInfo extends ActivityFrame {

	/**
	 * Has no header views, so a click position indexes functions directly.
	 */
	private ListView listView;

	/**
	 * Filled once in initValues in display order; each entry's listener does all the work for that
	 * row.
	 */
	private List<ModelFunction> functions;

	private AdapterGuangChangList adapter;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_person_info);
	}

	@Override
	protected void initValues() {
		functions = new ArrayList<ModelFunction>();

		// The adapter receives the list before the three entries are appended below.
		adapter = new AdapterGuangChangList(functions, mActivityFrame);
		{
			ModelFunction modelFunction = new ModelFunction();
			modelFunction.setName("设备标识信息");
			modelFunction.setListener(new ModelFunction.OnClickListener() {
				@Override
				public void onClicked() {
					ModelPersonInfo modelPersonInfo = new ModelPersonInfo();
					modelPersonInfo.setName("设备标识信息");

					StringBuilder builder = new StringBuilder();
					builder.append("使用目的：用户统计分析，账号安全。\n\n信息内容：\n");
					// The identifier label comes from preferences and falls back to "oaid", e.g.
					// "oaid：" followed by the value from MethodsUtil.getDeviceID(), then OS
					// version, brand, model and product from Build.
					builder.append(PreferencesUtil.getInstance(mActivityFrame).getString("deviceIDType", "oaid"));
					builder.append("：");
					builder.append(MethodsUtil.getDeviceID());
					builder.append("\nosVersion：");
					builder.append(Build.VERSION.RELEASE);
					builder.append("\nbrand：");
					builder.append(Build.BRAND);
					builder.append("\nmodel：");
					builder.append(Build.MODEL);
					builder.append("\nproduct：");
					builder.append(Build.PRODUCT);
					modelPersonInfo.setDetail(builder.toString());

					Intent intent = new Intent(mActivityFrame, ActivityPersonInfoDetail.class);
					intent.putExtra(ActivityPersonInfoDetail.INFO, modelPersonInfo);
					startActivity(intent);
				}
			});
			functions.add(modelFunction);
		}
		{
			final ModelFunction modelFunction = new ModelFunction();
			modelFunction.setName("用户帐号相关信息");
			modelFunction.setListener(new ModelFunction.OnClickListener() {
				@Override
				public void onClicked() {
					final ModelPersonInfo modelPersonInfo = new ModelPersonInfo();
					modelPersonInfo.setName("用户帐号相关信息");
					// A new builder is made on every click, so repeated clicks never pile up text;
					// it is final because the async callback appends to it later.
					final StringBuilder builder = new StringBuilder();
					builder.append("使用目的：用户注册\n\n信息内容：");
					// Without a bound account, no request is made and the detail screen shows just
					// the purpose line and a login hint.
					if (!BusinessUtil.isBindAccount()) {
						builder.append("\n当前未登录，请登录后查看用户帐号相关信息");
						modelPersonInfo.setDetail(builder.toString());
						Intent intent = new Intent(mActivityFrame, ActivityPersonInfoDetail.class);
						intent.putExtra(ActivityPersonInfoDetail.INFO, modelPersonInfo);
						startActivity(intent);
						return;
					}

					// 获取用户信息
					showProgressDialog("请求数据，请稍候", null);
					// The user's openId is the request key; the dialog shown above must be
					// dismissed in every outcome, which each callback below does first.
					HttpGetMyInfo.runTask(AccountManager.getInstance().getUserInfo().getOpenId(),
							new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {
								@Override
								public void responseSuccess(ModelUserInfo modelUserInfo) {
									dismissProgressDialog();
									builder.append("\n昵称：");
									builder.append(modelUserInfo.getNickName());
									builder.append("\n帐号：");
									builder.append(modelUserInfo.getYuetingNumber());
									builder.append("\n个性签名：");
									builder.append(modelUserInfo.getSignature());
									builder.append("\n性别：");
									// Only 0 maps to "男"; every other value, including an unset
									// one, prints "女".
									if (modelUserInfo.getSex() == 0) {
										builder.append("男");
									} else {
										builder.append("女");
									}
									builder.append("\nQQ：");
									builder.append(modelUserInfo.getQq());
									builder.append("\n微信：");
									builder.append(modelUserInfo.getWeixin());
									builder.append("\n微博：");
									builder.append(modelUserInfo.getWeibo());
									builder.append("\n手机号：");
									builder.append(modelUserInfo.getPhoneNum());
									modelPersonInfo.setDetail(builder.toString());

									// 放置信息
									Intent intent = new Intent(mActivityFrame, ActivityPersonInfoDetail.class);
									intent.putExtra(ActivityPersonInfoDetail.INFO, modelPersonInfo);
									// The avatar URL is passed only when non-null; the detail
									// screen also ignores an empty one.
									if (modelUserInfo.getHeaderUrl() != null)
										intent.putExtra(ActivityPersonInfoDetail.HEAD, modelUserInfo.getHeaderUrl());
									startActivity(intent);
								}

								// Left empty; the single-argument variant above builds and opens
								// the detail.
								@Override
								public void responseSuccess(ModelUserInfo s, HttpRequestBaseTask<ModelUserInfo> task) {

								}

								@Override
								public void responseFailed(ModelHttpFailed object, Object other) {
									dismissProgressDialog();
								}

								@Override
								public void responseException(Exception e, Object object) {
									dismissProgressDialog();
								}
							});
				}
			});
			functions.add(modelFunction);
		}
		{
			final ModelFunction modelFunction = new ModelFunction();
			modelFunction.setName("用户会员购买记录");
			modelFunction.setListener(new ModelFunction.OnClickListener() {
				@Override
				public void onClicked() {
					final ModelPersonInfo modelPersonInfo = new ModelPersonInfo();
					modelPersonInfo.setName("用户会员购买记录");
					final StringBuilder builder = new StringBuilder();
					builder.append("使用目的：记录用户购买信息\n\n信息内容：");
					// Same bound-account check as the account entry: unbound users get a hint
					// instead of a request.
					if (!BusinessUtil.isBindAccount()) {
						builder.append("\n当前未登录，请登录后查看购买记录");
						modelPersonInfo.setDetail(builder.toString());
						Intent intent = new Intent(mActivityFrame, ActivityPersonInfoDetail.class);
						intent.putExtra(ActivityPersonInfoDetail.INFO, modelPersonInfo);
						startActivity(intent);
						return;
					}

					// 获取用户会员购买记录
					showProgressDialog("请求数据，请稍候", null);
					HttpGetRechargeHistory.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelRechargeHistory>>() {
						// Left empty; the task-carrying variant below handles the records.
						@Override
						public void responseSuccess(List<ModelRechargeHistory> s) {

						}

						@Override
						public void responseSuccess(List<ModelRechargeHistory> b,
								HttpRequestBaseTask<List<ModelRechargeHistory>> task) {
							dismissProgressDialog();
							// Each record adds a blank line and then amount and formatted time,
							// e.g. two records give the purpose header plus two "金额: …\n时间: …"
							// blocks; an empty list leaves just the header.
							for (ModelRechargeHistory modelRechargeHistory : b) {
								StringBuilder builder2 = new StringBuilder();
								builder2.append("金额: ");
								builder2.append(modelRechargeHistory.getMoney());
								builder2.append("\n时间: ");
								builder2.append(MethodsUtil.formatTimeToString(modelRechargeHistory.getTime()));
								builder.append("\n\n");
								builder.append(builder2.toString());
							}
							modelPersonInfo.setDetail(builder.toString());

							// 放置信息
							Intent intent = new Intent(mActivityFrame, ActivityPersonInfoDetail.class);
							intent.putExtra(ActivityPersonInfoDetail.INFO, modelPersonInfo);
							startActivity(intent);
						}

						@Override
						public void responseFailed(ModelHttpFailed object, Object other) {
							dismissProgressDialog();
						}

						@Override
						public void responseException(Exception e, Object object) {
							dismissProgressDialog();
						}
					});
				}
			});
			functions.add(modelFunction);
		}
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("个人信息收集清单");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Entries without a listener are ignored on click.
				if (functions.get(position).getListener() != null) {
					functions.get(position).getListener().onClicked();
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {

	}

}
