/*
 * Reads the newest clipboard text aloud when the activity opens, and offers buttons to speak,
 * queue, clear or trim the text in the field. initOver schedules the clipboard read 500 ms later.
 * That read puts the text in the field and, if the phone check passes, sends it down the link path
 * or the plain-text path; the activity then finishes if auto-exit is on. On the clipboard path,
 * the choice between reading now and queueing comes from the wait setting and the player's PLAYING
 * state, while the speak and queue buttons pass that choice directly as isWait. Links become type
 * 1 records loaded through LoadUrlContentManager. Text becomes type 0 records, written to one temp
 * file and started through NovelPreviewMananger.
 */
package com.renlavex.txtreader.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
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

public class ActivityOutPopRead extends ActivityFrame {

	/**
	 * Holds the clipboard text or typed text that the speak and queue buttons act on.
	 */
	private EditText etText;

	/**
	 * Acts as a checkbox whose left drawable shows the stored auto-exit setting.
	 */
	private TextView tvAutoExit;

	private FrameLayout llAd;

	private Button btnPreView;
	private Button btnSet;

	/**
	 * Reads the field at once, while btnWait queues it instead.
	 */
	private Button btnSpeak;
	private Button btnClear;
	private Button btnWait;
	/**
	 * Cuts the field text so that it starts at the first "http".
	 */
	private Button btnFindUrl;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_out_pop_read);
	}

	@Override
	protected void initViews() {
		etText = findViewById(R.id.etText);
		tvAutoExit = findViewById(R.id.tvAutoExit);
		llAd = findViewById(R.id.llAd);
		btnPreView = findViewById(R.id.btnPreView);
		btnSet = findViewById(R.id.btnSet);
		btnSet = findViewById(R.id.btnSet);
		btnClear = findViewById(R.id.btnClear);
		btnWait = findViewById(R.id.btnWait);
		btnSpeak = findViewById(R.id.btnSpeak);
		btnFindUrl = findViewById(R.id.btnFindUrl);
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
				// The drawable follows the value before the toggle, so its new look matches the
				// newly stored setting.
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

		btnSpeak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etText.getText().toString();
				// Only empty input is refused; text made only of spaces passes here and is trimmed
				// to empty in preview.
				if(text.length()==0) {
					MethodsUtil.showToast("请输入朗读的内容");
					return;
				}
				// When checkNBPhone returns true, reading is blocked with a long toast; the queue
				// button does not make this check.
				if(BusinessUtil.checkNBPhone(mActivityFrame)) { //当前没有绑定手机
					MethodsUtil.showLongToast("根据政策要求登录后绑定手机号进行实名认证才能朗读");
					return;
				}
				onButtonClicked(text, false);
			}
		});

		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etText.setText("");
			}
		});

		btnWait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etText.getText().toString();
				if(text.length()==0) {
					MethodsUtil.showToast("请输入朗读的内容");
					return;
				}
				onButtonClicked(text, true);
			}
		});

		btnFindUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etText.getText().toString();
				if(text.length()==0)
					return;

				int index = text.toLowerCase().indexOf("http");
				if(index>=0) {
					// Text before the link is dropped, while anything after the link is kept;
					// without "http" the field is left unchanged.
					String subStr = text.substring(index);
					etText.setText(subStr);
				}
			}
		});

		// Caps the ad container height at 1.12 times the screen width; for example, a screen 720
		// px wide gives a limit of 806.4 px.
		MethodsUtil.setViewMaxHeight(llAd, (float) (MethodsUtil.getScreenWidth()*1.12));
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void initOver() {
		// checkCopy only schedules the clipboard read, so the ad step and checkBanNetwork run
		// before the clipboard is read.
		checkCopy();
		if(!BusinessUtil.isAutoExitOutPopRead()) {
			FlowPopAdManager.getInstance().doShow(llAd);
		}

        BusinessUtil.checkBanNetwork();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Each new intent reads the clipboard again and may start reading the same text again.
		initOver();
	}

	private void checkCopy() {
		// The read runs 500 ms later through mHandler. An exception from it is printed, and the
		// auto-exit check below still runs.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					initContent();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(BusinessUtil.isAutoExitOutPopRead()) {
					// With auto-exit on, the activity closes right after handing off the text;
					// this matches initOver, which shows no ad in that case.
					finish();
				}
			}
		}, 500);
	}

	//读取剪切板最后一项内容并朗读
	private void initContent()
	{
		ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		if ((cmb == null) || (cmb.getPrimaryClip() == null)) {
			return;
		}
		int count = cmb.getPrimaryClip().getItemCount();
		if (count <= 0) {
			return;
		}
		// Takes the last item of the primary clip. A missing clip, no items, no text or empty text
		// each end the method with the field unchanged.
		ClipData.Item item = cmb.getPrimaryClip().getItemAt(count - 1);
		CharSequence str;
		if ((str = item.getText()) == null) {
			return;
		}
		if(str.length()==0) {
			return;
		}
		String text = str.toString();

		if(BusinessUtil.isGetUrlContent()) {
			if(text.contains("今日头条】") && (text.contains("http://") || text.contains("https://"))) { //从"今日头条"获取到的网页
				int index = text.indexOf("http");
				String urlString = text.substring(index);
				text = urlString;
			} else if(text.contains("163.com") && text.contains("newsapp") && (text.contains("http://") || text.contains("https://"))) {
				int index = text.indexOf("http");
				String urlString = text.substring(index);
				text = urlString;
			}
		}
		// The field is filled before the phone check, so the text still shows when reading is
		// blocked.
		etText.setText(text);
		if(BusinessUtil.checkNBPhone(mActivityFrame)) { //当前没有绑定手机
			MethodsUtil.showLongToast("根据政策要求登录后绑定手机号进行实名认证才能朗读");
			return;
		}
		// The prefix check is case-sensitive and the text is not trimmed. Anything else, including
		// a link while link fetching is off, is read as plain text.
		if((text.startsWith("http://") || text.startsWith("https://")) && BusinessUtil.isGetUrlContent()) {
			urlCopyed(text);
		} else {
			preview(text);
		}
	}

	private void urlCopyed(String url) {
		// Builds a type 1 (link) record stamped with the current time.
		ModelReadRecord record = new ModelReadRecord();
		record.setUrl(url);
		record.setType(1);
		record.setTime(System.currentTimeMillis());
		// Queueing happens only when the wait setting is on and the engine state is PLAYING;
		// otherwise the link is loaded at once.
		if(BusinessUtil.isWaitRead() && NovelPreviewPlayerEngineManager.getInstance().getPlayState()==NovelPreviewPlayerEngineManager.PlayState.PLAYING) {
			//等待朗读
			record.setWait(1);
			ReadRecordDao.getInstance().insertRecord(record);

			if(GlobalManager.getInstance().getReadWaitListener()!=null) {
				GlobalManager.getInstance().getReadWaitListener().onChanged();
			}

			StateNotifyManager.getInstance().showNotifyDialog("已将复制的网址加入朗读队列");
			MethodsUtil.showToast("已将复制的文字加入朗读队列,可以在设置里修改");

			LoadUrlContentManager.getInstance().loadWaitUrl(record);
			return;
		}
		// Without a network the link is neither stored nor loaded.
		if(!NetworkManager.checkNetworkAvailable(MyApp.mInstance)) {
			StateNotifyManager.getInstance().showNotifyDialog("检测到当前没有网络,无法获取网页内容朗读!");
			return;
		}
		ReadRecordDao.getInstance().insertRecord(record);
		LoadUrlContentManager.getInstance().loadUrl(record);
	}

	private void preview(String content) {
		// Trimming comes first; a trimmed text of 200 characters stores the first 80 plus "..." as
		// its short content, while 80 or fewer are stored whole.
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
		// Both preview methods here build this same path in the app's private
		// readingChapterContent directory. If the write throws, a toast asks the user to check
		// storage and nothing is stored or started.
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
		// The record is stored only after reading has been started.
		ReadRecordDao.getInstance().insertRecord(record);

		StateNotifyManager.getInstance().showNotifyDialog(MethodsUtil.getStartSpeakPromptStr());
	}

	private void onButtonClicked(String text, boolean isWait) {
		if((text.startsWith("http://") || text.toString().startsWith("https://")) && BusinessUtil.isGetUrlContent()) {
			urlCopy(text, isWait);
		} else {
			preview(text, isWait);
		}
	}

	/**
	 * Works like urlCopyed, except that the button decides queueing instead of the setting and
	 * play state, and queueing shows only the notify dialog, without a toast.
	 */
	private void urlCopy(String url, boolean isWait) {
		ModelReadRecord record = new ModelReadRecord();
		record.setUrl(url);
		record.setType(1);
		record.setTime(System.currentTimeMillis());
		if(isWait) {
			//等待朗读
			record.setWait(1);
			ReadRecordDao.getInstance().insertRecord(record);

			if(GlobalManager.getInstance().getReadWaitListener()!=null) {
				GlobalManager.getInstance().getReadWaitListener().onChanged();
			}

			StateNotifyManager.getInstance().showNotifyDialog("已将复制的网址加入朗读队列");

			LoadUrlContentManager.getInstance().loadWaitUrl(record);
			return;
		}
		// The network check applies only to immediate loading; a queued link is stored without it.
		if(!NetworkManager.checkNetworkAvailable(MyApp.mInstance)) {
			StateNotifyManager.getInstance().showNotifyDialog("检测到当前没有网络,无法获取网页内容朗读!");
			return;
		}
		ReadRecordDao.getInstance().insertRecord(record);
		LoadUrlContentManager.getInstance().loadUrl(record);
	}

	/**
	 * Works like preview(String), except that isWait replaces the setting and play-state test, and
	 * queueing shows no toast.
	 */
	private void preview(String content, boolean isWait) {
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
		if(isWait) {
			//等待朗读
			record.setWait(1);
			ReadRecordDao.getInstance().insertRecord(record);

			if(GlobalManager.getInstance().getReadWaitListener()!=null) {
				GlobalManager.getInstance().getReadWaitListener().onChanged();
			}

			StateNotifyManager.getInstance().showNotifyDialog("已将复制的文字加入朗读队列");
			return;
		}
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
		// As in preview(String), the record is stored only after startReadBook is called, so a
		// failed write leaves no record.
		ReadRecordDao.getInstance().insertRecord(record);

		StateNotifyManager.getInstance().showNotifyDialog(MethodsUtil.getStartSpeakPromptStr());
	}

}
