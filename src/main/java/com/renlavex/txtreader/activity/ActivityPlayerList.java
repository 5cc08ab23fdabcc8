/*
 * Shows a paged list of the players a user follows or the user's fans, chosen by the "type" extra,
 * and lets the viewer open a player's home page or, on their own list, set a remark name for that
 * player. The overridden setup hooks read the intent extras, bind the LoadMoreListView to an
 * adapter built over the shared mPlayers list, and request the first page. Later pages are
 * requested when the list asks to load more. Each successful page is appended to mPlayers and
 * advances pageIndex. Remark changes go from showOpDialog to showSetRemarkDialog to
 * startRemarkNameRequest, which renames the item in place and refreshes the adapter.
 */
package com.renlavex.txtreader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterPlayerList;
import com.renlavex.txtreader.asynctask.HttpGetPlayerList;
import com.renlavex.txtreader.asynctask.HttpRemarkUserName;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityPlayerList extends ActivityFrame {

	public static final String TYPE = "type";
	public static final String USER_ID = "userId";
	public static final String OPEN_ID = "openId";
	private int userId;
	/**
	 * Backing list for the adapter; pages are only appended to it, and item clicks index into it
	 * by position.
	 */
	private List<ModelPlayer> mPlayers;
	private AdapterPlayerList adapter;
	private LoadMoreListView listView;
	private String type;
	/**
	 * Starts at 0 and rises by one after each successful page, so every request asks for the next
	 * page.
	 */
	private int pageIndex;
	/**
	 * Null when no OPEN_ID extra was passed; this decides both the title wording and what an item
	 * click does.
	 */
	private String openId;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_player_list);
	}

	@Override
	protected void initValues() {
		type = getIntent().getStringExtra(TYPE);
		// Falls back to 0 when the intent carries no USER_ID extra.
		userId = getIntent().getIntExtra(USER_ID, 0);
		openId = getIntent().getStringExtra(OPEN_ID);
		mPlayers = new ArrayList<ModelPlayer>();
		// Later code changes mPlayers and then calls notifyDataSetChanged to redraw.
		adapter = new AdapterPlayerList(mPlayers, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		// openId set means the list belongs to the current user
		if (openId != null) {
			// A type other than "follow" or "fan" leaves the title and empty-view text unchanged.
			if (type.equals("follow")) {
				tvTitle.setText("我的关注");
				listView.getTvEmpty().setText("您还没有关注过别人哦");
			} else if (type.equals("fan")) {
				tvTitle.setText("我的粉丝");
				listView.getTvEmpty().setText("您还没有粉丝哦");
			}
		} else {
			if (type.equals("follow")) {
				tvTitle.setText("TA的关注");
				listView.getTvEmpty().setText("TA还没有关注过别人");
			} else if (type.equals("fan")) {
				tvTitle.setText("TA的粉丝");
				listView.getTvEmpty().setText("TA还没有粉丝");
			}
		}
		btnRight.setText("邀 请");
		btnRight.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions past the loaded players, such as rows that follow the data.
				if (position >= mPlayers.size()) {
					return;
				}
				ModelPlayer item = mPlayers.get(position);
				if (openId == null) {
					Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
					intent.putExtra("player", item);
					startActivity(intent);
				} else {
					showOpDialog(item);
				}
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int s) {}

			@Override
			public void onScroll(AbsListView v, int p1, int p2, int p3) {}

			@Override
			public void doLoadData() {
				// Each load-more request uses the current pageIndex, so it fetches the page after
				// the last successful one.
				requestPlayers();
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.showShareDialog(mActivityFrame,
						"今天发现一个非常好用的文字转语音朗读软件,下载地址:http://a.app.qq.com/o/simple.jsp?pkgname=com.renlavex.txtreader",
						"FromMore");
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		requestPlayers();
	}

	private void requestPlayers() {
		// Puts the empty view into its loading state before the request starts.
		listView.setEmptyViewPbLoading();
		// Requests pages of 20; the same number is the full-page threshold checked on success.
		HttpGetPlayerList.runTask(pageIndex, 20, userId,
				openId, type, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPlayer>>() {
					@Override
					public void responseSuccess(List<ModelPlayer> result){
						listView.setVisibility(View.VISIBLE);
						// A full page means more may exist, so the load-more footer is kept. For
						// example, 20 results keep the footer and 7 remove it, which ends paging.
						if (result.size() >= 20) {
							listView.addFooterLoadMore();
						} else {
							listView.removeFooterLoadMore();
						}
						mPlayers.addAll(result);
						adapter.notifyDataSetChanged();
						// Advanced only on success, so a failed page is requested again with the
						// same index.
						pageIndex++;
						// Switches the empty view to the type-specific message set in
						// setValuesForViews, for when no players were loaded.
						listView.setEmptyViewEmpty();
					}
					@Override
					public void responseSuccess(List<ModelPlayer> result,
							HttpRequestBaseTask<List<ModelPlayer>> mTask) {}
					@Override
					public void responseFailed(ModelHttpFailed error,
							Object mTask) {
						// On failure, mPlayers and pageIndex stay unchanged and the list offers a
						// refresh instead.
						listView.setEmptyViewRefresh();
						listView.showRefresh();
					}
					@Override
					public void responseException(Exception e,
							Object mTask) {
						listView.setEmptyViewRefresh();
						listView.showRefresh();
					}
		});
	}

	private void showOpDialog(final ModelPlayer item) {
		final Dialog dialog = new Dialog(mActivityFrame , R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_player_op, null);
		// Width is the screen width minus 40 dp. For example, 1080 px at density 3 gives 1080 -
		// 120 = 960 px.
		int w = MethodsUtil.getScreenWidth()-(int)(40*MethodsUtil.getScreenDensity());
		dialog.addContentView(view, new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The dialog closes only through its own options, not by tapping outside it.
		dialog.setCanceledOnTouchOutside(false);

		TextView tvViewHomePage = (TextView) view.findViewById(R.id.tvViewHomePage);
		TextView tvRemark = (TextView) view.findViewById(R.id.tvRemark);
		tvViewHomePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mActivityFrame, ActivityPlayerHomePage.class);
				intent.putExtra("player", item);
				startActivity(intent);
			}
		});
		tvRemark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showSetRemarkDialog(item);
			}
		});

		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showSetRemarkDialog(final ModelPlayer item) {
		final Dialog dialog = new Dialog(mActivityFrame , R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_set_remark, null);
		int w = MethodsUtil.getScreenWidth()-(int)(40*MethodsUtil.getScreenDensity());
		dialog.addContentView(view, new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);

		final EditText etTitle = (EditText) view.findViewById(R.id.etTitle);
		// Pre-fills the current nickname and moves the cursor to its end; an exception from
		// setSelection is only logged.
		etTitle.setText(item.getNickName());
		try {
			etTitle.setSelection(etTitle.getText().toString().length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
		Button buttonTwo =  (Button) view.findViewById(R.id.buttonTwo);
		buttonOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		buttonTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open while the request runs. It is dismissed only on success,
				// so after a failure the typed text is still there.
				startRemarkNameRequest(item, etTitle.getText().toString(), dialog);
			}
		});
		dialog.show();
	}

	private void startRemarkNameRequest(final ModelPlayer item, final String remarkName,
			final Dialog dialog) {
		// Each response handler dismisses this progress dialog unless the activity is finishing.
		showProgressDialog("正在发送请求...", null);
		HttpRemarkUserName.runTask(item.getId(), remarkName, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(final String result,
					HttpRequestBaseTask<String> mTask) {
				// If the activity is closing when the response arrives, no dialog work is done.
				if (isFinishing()) {
					return;
				}
				dismissProgressDialog();
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// an empty remark clears it; the server then returns the original name
				if (remarkName.length() == 0) {
					// In this case the server's result becomes the shown name. In the other branch
					// the typed remark becomes the name, and the result is shown as the message.
					item.setNickName(result);
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
							"\n已经取消了对" + result + "的备注\n", "知道了", null, true);
				} else {
					item.setNickName(remarkName);
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
							"\n" + result + "\n", "知道了", null, true);
				}
				// The nickname was changed on the same object held in mPlayers, so this redraws
				// its row.
				adapter.notifyDataSetChanged();
			}
			@Override
			public void responseSuccess(String result) {}
			@Override
			public void responseFailed(ModelHttpFailed error,
					Object mTask) {
				if (isFinishing()) {
					return;
				}
				dismissProgressDialog();
				// An error dialog appears only when the failure carries non-empty text; otherwise
				// the failure passes silently.
				if (error != null && error.getValue() != null &&
						error.getValue().length() > 0) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", error.getValue(), "知道了", null, true);
				}
			}
			@Override
			public void responseException(Exception e,
					Object mTask) {
				if (isFinishing()) {
					return;
				}
				dismissProgressDialog();
				if (e == null) {
					return;
				}
				try {
					// The message names only the exception's class, not its detail text.
					String printString = e.getClass().toString();
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "设置失败,"+printString, "知道了", null, true);
				} catch (Exception e1) {
					e.printStackTrace();
				}
			}
		});
	}
}
