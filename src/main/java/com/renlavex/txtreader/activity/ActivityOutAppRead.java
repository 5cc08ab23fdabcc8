/*
 * Takes http or https links that another app opens with a VIEW intent and sends them to be read
 * aloud. The intent is read from GlobalManager, not from getIntent, and is cleared there at once
 * so it is handled only once; onNewIntent runs the same step again. Each link becomes a type 1
 * read record. It is queued behind the current reading when the wait setting is on and the player
 * engine is PLAYING. Otherwise it is stored and loaded at once, but only if a network is
 * available. The auto-exit flag in BusinessUtil drives both the checkbox and whether an ad is
 * shown.
 */
package com.renlavex.txtreader.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.jj.FlowPopAdManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.LoadUrlContentManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.manager.NovelPreviewMananger;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.manager.StateNotifyManager;
import com.renlavex.txtreader.model.ModelReadRecord;
import com.renlavex.txtreader.model.ModelTxtBook;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;

public class ActivityOutAppRead extends ActivityFrame {

	/**
	 * Shows the link taken from the incoming intent.
	 */
	private EditText etText;

	/**
	 * Acts as a checkbox: its left drawable shows the stored auto-exit setting.
	 */
	private TextView tvAutoExit;

	private FrameLayout llAd;

	private Button btnPreView;
	private Button btnSet;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_out_app_read);
	}

	@Override
	protected void initViews() {
		etText = findViewById(R.id.etText);
		tvAutoExit = findViewById(R.id.tvAutoExit);
		llAd = findViewById(R.id.llAd);
		btnPreView = findViewById(R.id.btnPreView);
		btnSet = findViewById(R.id.btnSet);
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void setValuesForViews() {
		if(BusinessUtil.isAutoExitOutPopRead()) {
			tvAutoExit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvAutoExit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
	}

	@Override
	protected void setListeners() {
		tvAutoExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawable is picked from the value before the toggle, so a box that was
				// unselected now shows as selected, and the other way round.
				boolean isSelected = BusinessUtil.isAutoExitOutPopRead();
				BusinessUtil.setAutoExitOutPopRead(!isSelected);
				if(!isSelected) {
					tvAutoExit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvAutoExit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
			}
		});
		btnPreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preview reader opens only when NovelPreviewMananger holds a book; otherwise
				// a toast says nothing is being read.
				if(NovelPreviewMananger.getInstance().getBook()==null) {
					MethodsUtil.showToast("没有在朗读");
				} else {
					startActivity(new Intent(mActivityFrame, ActivityNovelPreviewReader.class));
				}
			}
		});
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivitySetting.class));
			}
		});
		// Caps the ad container height at 1.12 times the screen width; for example, a screen 1080
		// px wide gives a limit of 1209.6 px.
		MethodsUtil.setViewMaxHeight(llAd, (float) (MethodsUtil.getScreenWidth()*1.12));
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void initOver() {
		// The stored intent is set to null right away, so a later initOver with no newly stored
		// intent skips straight to the ad step.
		Intent intent = GlobalManager.getInstance().getFromOutAppIntent();
		if(intent!=null) {
			GlobalManager.getInstance().setFromOutAppIntent(null);

			String action = intent.getAction();
			String scheme = intent.getScheme();

			if("android.intent.action.VIEW".equals(action)) {
				if(scheme!=null) {
					// Only http and https data is used; other schemes and actions create no
					// record.
					if(scheme.equals("http") || scheme.equals("https")) {
						String urlString = intent.getDataString();
						etText.setText(urlString);
						urlCopyed(urlString);
					}
				}
			}
		}

		if(!BusinessUtil.isAutoExitOutPopRead()) {
			// The ad is shown only while auto-exit is off.
			FlowPopAdManager.getInstance().doShow(llAd);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Reruns initOver, which reads the pending intent from GlobalManager and ignores the
		// intent argument.
		initOver();
	}

	private void urlCopyed(String url) {
		ModelReadRecord record = new ModelReadRecord();
		record.setUrl(url);
		record.setType(1);
		record.setTime(System.currentTimeMillis());
		// Queueing needs both conditions: the wait setting is on and the engine state is PLAYING.
		// If either fails, the link is loaded right away.
		if(BusinessUtil.isWaitRead() && NovelPreviewPlayerEngineManager.getInstance().getPlayState()==NovelPreviewPlayerEngineManager.PlayState.PLAYING) {
			//等待朗读
			record.setWait(1);
			ReadRecordDao.getInstance().insertRecord(record);

			if(GlobalManager.getInstance().getReadWaitListener()!=null) {
				GlobalManager.getInstance().getReadWaitListener().onChanged();
			}

			StateNotifyManager.getInstance().showNotifyDialog("已将复制的网址加入朗读队列");
			MethodsUtil.showToast("已将复制的文字加入朗读队列,可以在设置里修改");
			
			// The record has already been stored and the wait listener notified before loadWaitUrl
			// receives it.
			LoadUrlContentManager.getInstance().loadWaitUrl(record);
			return;
		}
		// Without a network the link is neither stored nor loaded, while the queued path above
		// makes no network check.
		if(!NetworkManager.checkNetworkAvailable(MyApp.mInstance)) {
			StateNotifyManager.getInstance().showNotifyDialog("检测到当前没有网络,无法获取网页内容朗读!");
			return;
		}
		// The record is stored before loadUrl starts loading it.
		ReadRecordDao.getInstance().insertRecord(record);
		LoadUrlContentManager.getInstance().loadUrl(record);
	}

	private void preview(String content) {
		// Trimming comes first, so the 80-character cut and the stored content both use the
		// trimmed text; 100 characters left after trimming become the first 80 plus "...", 83 in
		// all.
		String text = content.trim();
		ModelReadRecord record = new ModelReadRecord();
		record.setContent(text);
		record.setTime(System.currentTimeMillis());
		String shortContent;
		if(text.length()>80)
			shortContent = text.substring(0, 80)+"...";
		else
			shortContent = text;
		record.setShortContent(shortContent);
		record.setType(0);
		if(BusinessUtil.isWaitRead() && NovelPreviewPlayerEngineManager.getInstance().getPlayState()== NovelPreviewPlayerEngineManager.PlayState.PLAYING) {
			//等待朗读
			record.setWait(1);
			ReadRecordDao.getInstance().insertRecord(record);

			if(GlobalManager.getInstance().getReadWaitListener()!=null) {
				GlobalManager.getInstance().getReadWaitListener().onChanged();
			}

			StateNotifyManager.getInstance().showNotifyDialog("已将复制的文字加入朗读队列");
			MethodsUtil.showToast("已将复制的文字加入朗读队列,可以在设置里修改");
			return;
		}
		// Every call uses the same temp file path. A failed write is logged and stops the steps
		// below.
		String tempPath = MyApp.mInstance.getDir("readingChapterContent", Context.MODE_PRIVATE).getAbsolutePath()+ File.separator+"novelPreviewTemp.txt";
		try {
			FileUtil.writeToFile(tempPath, text, false, "GBK");
		} catch (Exception e) {
			e.printStackTrace();
			MethodsUtil.showToast("写入朗读内容失败，请检查存储空间");
			return;
		}
		ModelTxtBook book = new ModelTxtBook();
		book.setBookName("文字朗读神器");
		book.setDownloadPath(tempPath);
		//启动文章预览朗读
		NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);
		NovelPreviewMananger.getInstance().startReadBook(book, 0, false);
		// The record is stored only after startReadBook has been called.
		ReadRecordDao.getInstance().insertRecord(record);

		StateNotifyManager.getInstance().showNotifyDialog(MethodsUtil.getStartSpeakPromptStr());
	}
	
}
