/*
 * A settings screen for the countdown that stops reading aloud. It lists minute options as
 * "label,minutes" strings. Row 0 is a fixed "add custom time" entry. The rest are saved in
 * preferences, joined by ';'. Tapping a row starts the countdown on the shared TimerCloseManger
 * singleton and closes the screen; long-press deletes a row, and the cancel button stops the
 * countdown. The activity registers with the manager in setListeners and unregisters in onDestroy,
 * and it receives remaining-time callbacks that refresh the label. When isExpired returns true, it
 * also shows a banner, at most once per minute after a successful show.
 */
package com.renlavex.readernovel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterTimerCloseTimeList;
import com.renlavex.readernovel.manager.TimerCloseManger;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

//定时关闭
public class ActivityTimerClose extends ActivityFrame implements TimerCloseManger.OnTimerChange {
	private Button btnCancel;
	private AdapterTimerCloseTimeList mTimeListAdapter;
	private ListView mListTime;
	/**
	 * Entry 0 is the add-custom row, whose minutes field is 0; it is never written to preferences.
	 */
	private List<String> mTimes;
	private int mCurrentTimeIndex = -1;// 当前选择的时间的下标
	private TextView tvTimer;

	@Override
	protected void setMyContentView() {

		setContentView(R.layout.activity_timer_close);
	}

	@Override
	protected void initValues() {

		mTimes = new ArrayList<String>();
		// Placeholder row at position 0; the click and long-click handlers both treat position 0
		// specially.
		mTimes.add(new String("添加自定义时间,0"));
		// Only rows 1 and up are stored. An empty string means nothing is saved yet, so the
		// defaults are built and written back.
		String times = PreferencesUtil.getInstance(mActivityFrame).getString("TIMER_CLOSE_TIME_ARRAY", "");
		if (times.length() == 0) {
			mTimes.add(new String("5分钟,5"));
			mTimes.add(new String("10分钟,10"));
			mTimes.add(new String("15分钟,15"));
			mTimes.add(new String("30分钟,30"));
			mTimes.add(new String("45分钟,45"));
			mTimes.add(new String("1小时,60"));
			mTimes.add(new String("1小时15分钟,75"));
			mTimes.add(new String("1小时30分钟,90"));
			mTimes.add(new String("1小时45分钟,105"));
			mTimes.add(new String("2小时,120"));
			saveTimeArray();
		} else {
			// Splits on ';' to undo the join in saveTimeArray; each piece keeps its
			// "label,minutes" form.
			String[] array = times.split(";");
			for (int i = 0; i < array.length; i++) {
				mTimes.add(array[i]);
			}
		}
		mTimeListAdapter = new AdapterTimerCloseTimeList(mTimes, mActivityFrame, null);
	}

	@Override
	protected void initViews() {

		btnCancel = (Button) findViewById(R.id.btnCancel);
		tvTimer = (TextView) findViewById(R.id.tvTimer);
		mListTime = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {

		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("设置定时关闭");
		btnBack.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListeners() {

		mListTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
				if (arg2 == 0) {// 设置自定义时间
					showTimeInputDialog();
				} else {
					mTimeListAdapter.setSelectedTime(mTimes.get(arg2));
					mTimeListAdapter.notifyDataSetChanged();
					// startTimer reads mCurrentTimeIndex, so it must be set before that call.
					mCurrentTimeIndex = arg2;

					startTimer();

					// The screen closes right after starting; the countdown keeps running in the
					// manager, not in this activity.
					finish();
				}
			}

		});
		mListTime.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int arg2, long arg3) {

				// Row 0 cannot be deleted; returning false leaves the long press unconsumed.
				if (arg2 > 0) {
					final int index = arg2;
					DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n确认删除此项吗?\n", "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removes the row at the index captured when the long press happened,
							// then saves the shorter list.
							mTimes.remove(index);
							mTimeListAdapter.notifyDataSetChanged();
							saveTimeArray();
						}
					}, "取消", null, true);
					return true;
				}
				return false;
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnCancel.setVisibility(View.GONE);
				closeTimer();
				tvTimer.setText("定时关闭未开启");
			}
		});

		// Caps the ad container at 120 × density pixels, e.g. 360 px at density 3.
		MethodsUtil.setViewMaxHeight(findViewById(R.id.llAd), 120 * MethodsUtil.getScreenDensity());

		// Paired with the removal in onDestroy, so the singleton stops calling back into a
		// destroyed activity.
		TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().add(this);
	}

	private void closeTimer() {

		TimerCloseManger.getInstance(mActivityFrame).closeTimer();
	}

	@Override
	protected void setAdapters() {

		mListTime.setAdapter(mTimeListAdapter);
	}

	@Override
	protected void initOver() {

	}

	private void startTimer() {
		// -1 means no row has been chosen yet.
		if (mCurrentTimeIndex == -1)
			return;
		// For "1小时15分钟,75", the split gives ["1小时15分钟", "75"], so 75 goes to startTimer.
		String[] temp = mTimes.get(mCurrentTimeIndex).split(",");
		int time = Integer.valueOf(temp[1]);

		TimerCloseManger.getInstance(mActivityFrame).startTimer(time);
	}

	@Override
	public void onResume() {
		super.onResume();
		// While the timer runs, the label is left for onTimerChange to fill.
		boolean isTimerRunning = TimerCloseManger.getInstance(mActivityFrame).isRunning();
		if (isTimerRunning) {
			btnCancel.setVisibility(View.VISIBLE);
		} else {
			tvTimer.setText("定时关闭未开启");
			btnCancel.setVisibility(View.GONE);
		}

		// 广告逻辑
		if (!GlobalManager.getInstance().isExpired()) {
			LinearLayout ll = ((LinearLayout) findViewById(R.id.llAd));
			ll.removeAllViews();
			ll.setVisibility(View.GONE);
		} else {
			// Refreshes only if more than 60000 ms have passed since the last successful show;
			// lastBannerAdTime starts at 0, so the first resume qualifies.
			if (System.currentTimeMillis() - lastBannerAdTime > 60 * 1000) {
				LinearLayout ll = ((LinearLayout) findViewById(R.id.llAd));
				ll.setVisibility(View.VISIBLE);
				ll.removeAllViews();
				int result = FlowReaderAdManager.getInstance().doShow(ll);
				// Only result 1 records the time, so any other result lets the next resume try
				// again.
				if (result == 1) {
					lastBannerAdTime = System.currentTimeMillis();
				}
			}
		}
	}

	private long lastBannerAdTime;

	@Override
	protected void onDestroy() {
		TimerCloseManger.getInstance(mActivityFrame).getOnTimerChanges().remove(this);
		super.onDestroy();
	}

	@Override
	public void onTimerChange(long leftTime) {
		// A remaining time of zero or less puts the screen back in its not-running state.
		if (leftTime <= 0) {
			tvTimer.setText("定时关闭未开启");
			btnCancel.setVisibility(View.GONE);
		} else {
			tvTimer.setText(MethodsUtil.formatSongTime(leftTime) + " 后停止朗读");
		}
	}

	@Override
	public void onCloseChapterPlayOver() {

	}

	/**
	 * Joins rows 1 and up with ';'. For example, ["添加自定义时间,0", "5分钟,5", "10分钟,10"] gives
	 * "5分钟,5;10分钟,10". If only row 0 is left, it stores "", and initValues then restores the
	 * defaults.
	 */
	private void saveTimeArray() {
		String times = "";
		for (int i = 1; i < mTimes.size(); i++) {
			if (i == 1)
				times += mTimes.get(i);
			else
				times += ";" + mTimes.get(i);
		}

		PreferencesUtil.getInstance(mActivityFrame).putString("TIMER_CLOSE_TIME_ARRAY", times);
	}

	/** 显示自定义时间输入框 **/
	private void showTimeInputDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加自定义时间");

		View contentView = LayoutInflater.from(this).inflate(R.layout.view_self_input_time, null);
		builder.setView(contentView);

		final EditText editText = (EditText) contentView.findViewById(R.id.etTime);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String time = editText.getText().toString();
				try {
					// Text that is not a number throws and is caught below, so the dialog closes
					// with no change; values of zero or less are ignored too.
					int t = Integer.valueOf(time);
					if (t > 0) {
						// 判断是否已经存在
						for (String each : mTimes) {
							String[] array = each.split(",");
							if (array[1].equals("" + t)) {
								return;
							}
						}

						// Inserts the new option just below the add row, labelled as t minutes.
						mTimes.add(1, t + "分钟," + t);
						mTimeListAdapter.notifyDataSetChanged();

						saveTimeArray();
					}
				} catch (Exception e) {

				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
