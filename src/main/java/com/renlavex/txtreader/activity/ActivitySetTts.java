/*
 * Lets the user pick a text-to-speech engine, test it, choose a speaker and set the reading speed.
 * refreshEngines fills mEngines from the platform's installed engines plus fixed entries, and
 * mAdapter shows them in mListView above a footer of controls. A tap on an entry stores a tts type
 * (0, 1 or 5) through BusinessUtil, calls TtsManager.resetTts, and 500 ms later plays a greeting
 * on whatever engine TtsManager then holds. Opening the page stops playing readers in initOver,
 * and onResume rebuilds the list at once and again at one to five seconds. The activity joins
 * AccountManager's bind listeners while alive and leaves them in onDestroy.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterSystemTtsList;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.model.ModelTtsEngine;
import com.renlavex.txtreader.model.ModelWeb;
import com.renlavex.txtreader.tts.MyTts;
import com.renlavex.txtreader.tts.RemoteTts;
import com.renlavex.txtreader.tts.SystemTts;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.tts.ali.ActivityBuyAliTts;
import com.renlavex.txtreader.tts.ali.AliTts;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitySetTts extends ActivityFrame implements AccountManager.OnBindListener {
	/**
	 * Backing list shared by reference with mAdapter; refreshEngines clears and refills it in
	 * place, so it must not be reassigned after initValues.
	 */
	private List<ModelTtsEngine> mEngines;
	private AdapterSystemTtsList mAdapter;

	private ListView mListView;
	private View mFooter;
	private SeekBar sbSpeakSpeed;
	private TextView tvPrompt;

	/**
	 * Created lazily, only when the current engine is not a SystemTts, just to query installed
	 * engines; shut down in onDestroy.
	 */
	private TextToSpeech mTempSpeech;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_set_tts);
	}

	@Override
	protected void initValues() {
		mEngines = new ArrayList<>();
		mAdapter = new AdapterSystemTtsList(mEngines, mActivityFrame);
	}

	@Override
	protected void initViews() {
		mFooter = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_footer_set_tts, null);
		tvPrompt = mFooter.findViewById(R.id.tvPrompt);
		mListView = findViewById(R.id.listView);
		sbSpeakSpeed = mFooter.findViewById(R.id.sbSpeakSpeed);
		// The footer sits at list position mEngines.size(), which is why both item listeners check
		// position < mEngines.size() before indexing.
		mListView.addFooterView(mFooter);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("设置朗读引擎");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("视频教程");
		tvPrompt.setText("温馨提示：\n1，请勾选需要使用的朗读引擎并按提示操作进行设置，如果点朗读出现没有声音的情况，请将所选的朗读引擎设置为允许后台运行和自启动。\n2，如果正在朗读中，进入本页面后朗读会自动暂停,设置完朗读引擎后请手动点朗读按钮继续朗读。\n3，有问题的请加QQ：123456789或者微信：reader_support咨询。");
		// Restores the stored speed; 20 is the value the default-speed button writes.
		sbSpeakSpeed.setProgress(BusinessUtil.getSpeakSpeed());
	}

	@Override
	protected void setListeners() {
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.gotoVideoGuide(mActivityFrame,false);
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true in every case consumes the long press, so no ordinary click
				// follows it; only the alitts entry reacts, with login first if no account is
				// bound.
				if(position >= 0 && position < mEngines.size()) {
					ModelTtsEngine engine = mEngines.get(position);
					if(engine.getEngineInfo().name.equals("alitts")) {
						if(!BusinessUtil.isBindAccount()) {
							AccountManager.promptLogin(mActivityFrame);
							return true;
						}
						startActivity(new Intent(mActivityFrame, ActivityBuyAliTts.class));
					}
				}
				return true;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position >= 0 && position < mEngines.size()) {
					final ModelTtsEngine engine = mEngines.get(position);
					// Three paths: alitts, an installed platform engine (type 0), or the SDK entry
					// (type 1). Each path either returns early or stores a new type before the
					// shared reset below.
					if(engine.getEngineInfo().name.equals("alitts")) {
						// When AliTts is already active, a tap opens the purchase screen instead
						// of switching.
						if(TtsManager.getInstance().getTts() instanceof AliTts) {
							startActivity(new Intent(mActivityFrame, ActivityBuyAliTts.class));
							return;
						}

						// Without buy info the engine cannot be selected yet: an unbound account
						// is sent to login, a bound one to purchase.
						if(AliTts.getBuyInfo() == null) {
							if(!BusinessUtil.isBindAccount()) {
								AccountManager.promptLogin(mActivityFrame);
								return;
							}
							startActivity(new Intent(mActivityFrame, ActivityBuyAliTts.class));
							return;
						}
						BusinessUtil.setTtsType(5);
					}else {
						// A package that is not installed leads to the download prompt and leaves
						// the stored type unchanged.
						if(!MethodsUtil.checkAppInstalled(engine.getEngineInfo().name)) {
							TtsManager.promptDownloadEngine(mActivityFrame,engine);
							return;
						}

						if(engine.getTtsType() == 0) {
							// Re-tapping the engine that is already stored while a SystemTts is
							// active returns here, so no reset or greeting happens.
							if(BusinessUtil.getSystemTtsEngine().equals(engine.getEngineInfo().name)
									&& TtsManager.getInstance().getTts() instanceof SystemTts) {
								return;
							}
							BusinessUtil.setSystemTtsEngine(engine.getEngineInfo().name);
							BusinessUtil.setTtsType(0);
						}else {
							// The SDK entry is ignored if a RemoteTts is already active; otherwise
							// type 1 is stored.
							if(TtsManager.getInstance().getTts() instanceof RemoteTts)return;
							BusinessUtil.setTtsType(1);
						}
					}
					// The type and engine name are stored before resetTts, and the delayed task
					// calls getTts() again so it tests the engine present after the reset; a
					// SystemTts that has not finished initializing stays silent.
					TtsManager.getInstance().resetTts();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							MyTts tts = TtsManager.getInstance().getTts();
							if(tts instanceof SystemTts && ((SystemTts)tts).isInited()) {
								MethodsUtil.speakSinglePrompt("您好,欢迎使用朗读神器,Welcome,如果切换引擎朗读发音人没有变化或没有声音,请设置所选的引擎允许后台运行和自启动", true);
								MethodsUtil.showToast("如果切换引擎朗读发音人没有变化,请设置所选的引擎允许后台运行和自启动");
							}else if(tts instanceof RemoteTts) {
								if(TtsManager.getInstance().isTtsInstalled(mActivityFrame)) {
									MethodsUtil.speakSinglePrompt("您好,欢迎使用朗读神器,Welcome,如果切换引擎朗读发音人没有变化或没有声音,请设置所选的引擎允许后台运行和自启动", true);
								}else {
									TtsManager.getInstance().promptSetEngine(mActivityFrame);
								}
								MethodsUtil.showToast("如果切换引擎朗读发音人没有变化,请设置所选的引擎允许后台运行和自启动");
							}else if(tts instanceof AliTts) {
								if(((AliTts)tts).initialized()) {
									MethodsUtil.speakSinglePrompt("您好,欢迎使用朗读神器,Welcome", true);
								}
							}
						}
					}, 500);
					// Redraws rows at once, before the 500 ms greeting task runs.
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		mFooter.findViewById(R.id.btnTest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An uninstalled engine leads to the setup prompt; with one installed, a true
				// checkNBPhone blocks the test with a long toast.
				if(TtsManager.getInstance().isTtsInstalled(mActivityFrame)) {
					if(BusinessUtil.checkNBPhone(mActivityFrame)) {
						MethodsUtil.showLongToast("根据政策要求登录后绑定手机号进行实名认证才能朗读");
						return;
					}
					if(TtsManager.getInstance().getTts() instanceof AliTts) {
						MethodsUtil.speakSinglePrompt("您好,欢迎使用朗读神器,Welcome",true);
					}else {
						MethodsUtil.showToast("您好,欢迎使用朗读神器,Welcome,如果朗读没有声音或发音人没有变化,请设置所选的引擎允许后台运行和自启动");
						MethodsUtil.speakSinglePrompt("您好,欢迎使用朗读神器,Welcome,如果朗读没有声音或发音人没有变化,请设置所选的引擎允许后台运行和自启动",true);
					}
				}else {
					TtsManager.getInstance().promptSetEngine(mActivityFrame);
				}
			}
		});

		mFooter.findViewById(R.id.btnSpeaker).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TtsManager.getInstance().getTts().chooseSpeaker(mActivityFrame);
			}
		});

		mFooter.findViewById(R.id.btnDefaultSpeed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the default to the bar and reads it back so the engine and the bar hold
				// the same value, then speaks so the new speed can be heard.
				sbSpeakSpeed.setProgress(20);
				TtsManager.getInstance().getTts().setSpeakSpeed(sbSpeakSpeed.getProgress());
				MethodsUtil.speakSinglePrompt("您好,欢迎使用朗读神器,Welcome",true);
			}
		});

		mFooter.findViewById(R.id.btnBackground).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModelWeb mWeb = new ModelWeb();
				mWeb.setUrl("https://m.reader-app.example/pages/Html/background/guide.html");
				mWeb.setTitle("设置后台运行教程");
				Intent intent = new Intent(mActivityFrame,ActivityWeb.class);
				intent.putExtra("web",mWeb);
				startActivity(intent);
			}
		});

		mFooter.findViewById(R.id.btnOutMp3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MP3 export is offered only while an AliTts is the current engine; any other
				// engine gets a one-button dialog.
				if(TtsManager.getInstance().getTts() instanceof AliTts) {
					startActivity(new Intent(mActivityFrame,ActivityExportMp3.class));
				}else {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "仅阿里朗读引擎支持导出合成后的mp3音频文件，请开通并勾选阿里朗读引擎后再试！",
							"知道了", null, true);
				}
			}
		});


		sbSpeakSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Speed is applied once when the finger lifts, not on every progress step, so a
				// drag sends one update and one sample greeting.
				TtsManager.getInstance().getTts().setSpeakSpeed(sbSpeakSpeed.getProgress());
				MethodsUtil.speakSinglePrompt("您好,欢迎使用朗读神器,Welcome",true);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});

		tvPrompt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the footer's prompt text aloud.
				MethodsUtil.speakSinglePrompt(tvPrompt.getText().toString(), true);
			}
		});

		// Paired with the removal in onDestroy so AccountManager does not keep a finished
		// activity.
		AccountManager.getInstance().getBindListeners().add(this);
	}

	@Override
	protected void setAdapters() {
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		// Each player is stopped only if it is PLAYING, and is also flagged as manually stopped;
		// background music is released in either case.
		if(PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING){
			PlayerEngineManager.getInstance().stopSpeak(true);
			PlayerEngineManager.getInstance().setManualStop(true);
		}
		if(NovelPreviewPlayerEngineManager.getInstance().getPlayState() == NovelPreviewPlayerEngineManager.PlayState.PLAYING){
			NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
			NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
		}
		GlobalManager.getInstance().releaseBgMusic();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-run on each resume, which resets the title, prompt and seek bar from stored values.
		setValuesForViews();
		refreshEngines();
		// Five further refreshes at 1 to 5 seconds; each skips a finishing activity, and since
		// every pass clears and rebuilds mEngines, the repeats do not add duplicate rows.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isFinishing()) return;
				refreshEngines();
			}
		}, 1 * 1000);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isFinishing()) return;
				refreshEngines();
			}
		}, 2 * 1000);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isFinishing()) return;
				refreshEngines();
			}
		}, 3 * 1000);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isFinishing()) return;
				refreshEngines();
			}
		}, 4 * 1000);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isFinishing()) return;
				refreshEngines();
			}
		}, 5 * 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// NovelPreviewPlayerEngineManager is stopped here without checking its state, unlike in
		// initOver.
		if(mTempSpeech != null) mTempSpeech.shutdown();
		NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
		NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
		AccountManager.getInstance().getBindListeners().remove(this);
	}

	private void refreshEngines() {
		mEngines.clear();
		TextToSpeech mTts;
		// Reuses the TextToSpeech of an active SystemTts; otherwise the temporary instance, made
		// with a null listener, is used only for getEngines().
		if(TtsManager.getInstance().getTts() instanceof SystemTts) {
			mTts = ((SystemTts)TtsManager.getInstance().getTts()).getTts();
		}else {
			if(mTempSpeech == null) mTempSpeech = new TextToSpeech(MyApp.mInstance, null);
			mTts = mTempSpeech;
		}
		List<TextToSpeech.EngineInfo> engines = mTts.getEngines();
		// Cleared by the loop when the package is already installed, so no placeholder row is
		// added for it.
		boolean isAddyujiSdk = true;
		boolean isAddGoogle = true;

		if(engines != null && engines.size() > 0) {
			for(TextToSpeech.EngineInfo engine : engines) {
				ModelTtsEngine mEngine = new ModelTtsEngine();
				mEngine.setEngineInfo(engine);
				mEngines.add(mEngine);

				if(engine.name.equals("com.google.android.tts")) {
					isAddGoogle = false;
				}

				if(engine.name.equals("com.iflytek.vflynote")) {
					isAddyujiSdk = false;
				}
			}
		}

		// Placeholder with a download URL, added when the package is missing and audit mode is
		// off; the entry below also needs isPardon() to be false.
		if(isAddyujiSdk && !GlobalManager.getInstance().isAppAudit()) {
			TextToSpeech.EngineInfo engineInfo = new TextToSpeech.EngineInfo();
			engineInfo.label = "讯飞语记";
			engineInfo.name = "com.iflytek.vflynote";
			ModelTtsEngine mEngine = new ModelTtsEngine();
			mEngine.setEngineInfo(engineInfo);
			mEngine.setDownloadUrl(BusinessUtil.getYuJiUrl());
			mEngines.add(mEngine);
		}

		if(isAddGoogle && !GdtUtil.isPardon() && !GlobalManager.getInstance().isAppAudit()) {
			TextToSpeech.EngineInfo engineInfo = new TextToSpeech.EngineInfo();
			engineInfo.label = "Google文字转语音引擎";
			engineInfo.name = "com.google.android.tts";
			ModelTtsEngine mEngine = new ModelTtsEngine();
			mEngine.setEngineInfo(engineInfo);
			mEngine.setDownloadUrl(BusinessUtil.getGoogleTtsUrl());
			mEngines.add(mEngine);
		}

		// Details are chosen by package name; this loop also renames the system-engine row for
		// that package, whether it is installed or a placeholder, and clears the detail of all
		// other rows.
		for(ModelTtsEngine mEngine : mEngines) {
			if(mEngine.getEngineInfo().name.equals("com.google.android.tts")) {
				mEngine.setDetail("首次安装后需要等待一两分钟才能使用");
			}else if(mEngine.getEngineInfo().name.equals("com.iflytek.vflynote")) {
				mEngine.getEngineInfo().label = "讯飞语记(系统)";
				mEngine.setDetail("首次安装后或者朗读没声音或卡死时，打开一次讯飞语记APP，允许APP需要的权限");
			}else if(mEngine.getEngineInfo().name.equals("com.svox.pico")) {
				mEngine.setDetail("此引擎不能朗读中文");
			}else {
				mEngine.setDetail("");
			}
		}

		// Shares its package name with the system row but has tts type 1, so a tap goes through
		// the RemoteTts branch; it is added after the loop so its own detail is kept.
		if(!GlobalManager.getInstance().isAppAudit()) {
			TextToSpeech.EngineInfo engineInfo = new TextToSpeech.EngineInfo();
			engineInfo.label = "讯飞语记(SDK)";
			engineInfo.name = "com.iflytek.vflynote";
			ModelTtsEngine mEngine = new ModelTtsEngine();
			mEngine.setTtsType(1);
			mEngine.setEngineInfo(engineInfo);
			mEngine.setDownloadUrl(BusinessUtil.getYuJiUrl());
			mEngine.setDetail("首次安装后或者朗读没声音时，打开一次讯飞语记APP，比'讯飞语记(系统)'可以设置更快的语速");
			mEngines.add(mEngine);
		}

		// Added on every pass as the last row. Example: two other installed engines, audit off,
		// isPardon false gives 2 + 2 placeholders + SDK + this = 6 rows.
		TextToSpeech.EngineInfo engineInfo = new TextToSpeech.EngineInfo();
		engineInfo.label = "阿里朗读引擎";
		engineInfo.name = "alitts";
		ModelTtsEngine mEngine = new ModelTtsEngine();
		mEngine.setTtsType(5);
		mEngine.setEngineInfo(engineInfo);
		mEngine.setDetail("不依赖其它APP，使用更稳定、更方便，11个发音人，支持导出MP3音频");
		mEngines.add(mEngine);

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void bindSuccess() {
		mAdapter.notifyDataSetChanged();
	}

}
