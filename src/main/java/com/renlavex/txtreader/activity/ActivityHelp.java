/*
 * Help screen: it shows a numbered list of usage steps, underlines the text views that act as
 * links, and opens the detail, engine-setting and speaker screens or web pages when they are
 * tapped. After setup, initOver reads the whole step list aloud if a TTS engine is installed.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.MethodsUtil;

public class ActivityHelp extends ActivityFrame {

	private TextView tvStep, tvViewDetailStep, tvViewDetailStep1, tvViewDetailStep2,
			tvVideoStep, tvSpeakerStep, tvOpenStep;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_help);
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initViews() {
		tvStep = (TextView) findViewById(R.id.tvStep);
		tvViewDetailStep = (TextView) findViewById(R.id.tvViewDetailStep);
		tvViewDetailStep1 = (TextView) findViewById(R.id.tvViewDetailStep1);
		tvViewDetailStep2 = (TextView) findViewById(R.id.tvViewDetailStep2);
		tvVideoStep = (TextView) findViewById(R.id.tvVideoStep);
		tvSpeakerStep = (TextView) findViewById(R.id.tvSpeakerStep);
		tvOpenStep = (TextView) findViewById(R.id.tvOpenStep);
	}

	@Override
	protected void setValuesForViews() {
		// tvTitle is found by the base onCreate and is not null-checked, so activity_help must
		// contain that id.
		tvTitle.setText("新手指南");
		// Underlining is done on each view's Paint instead of with spans, so the whole text of
		// each link view is underlined.
		tvViewDetailStep.getPaint().setUnderlineText(true);
		tvViewDetailStep1.getPaint().setUnderlineText(true);
		tvViewDetailStep2.getPaint().setUnderlineText(true);
		tvVideoStep.getPaint().setUnderlineText(true);
		tvSpeakerStep.getPaint().setUnderlineText(true);
		tvOpenStep.getPaint().setUnderlineText(true);
		// The step list is built by appending blocks to this string; every step ends in a newline
		// except step 8, which closes the text.
		String detailStep = "1："+"如果点首页[测试朗读]按钮"+
				"没有听到朗读声音，说明朗读引擎没有设置好，请按提示先" +
				"设置好朗读引擎。"+"\n"+
				"2："+"设置里可以设置各种参数，如重复朗读次数、朗读背景音乐等。"+"\n"+
				"3："+"在其它软件内找到需要复制的文字，长按文字处弹出复制操作菜单，选择" +
				"需要复制的文字，正常情况下即可听到朗读声音。"+"\n"+
				"4："+"复制内容不方便的软件，可以直接复制网址，复制网址后，可自动朗读网址内容。"+"\n";

		detailStep = detailStep +
				"5："+"部分手机的部分软件(如微信或者浏览器)复制文字后没有反应，需要锁一下屏幕才会开始朗读。"+"\n";

		detailStep = detailStep +
				"6："+"安卓10及以上系统的手机由于系统限制不再支持复制后立即朗读，操作会复杂一点，建议关闭手机系统的自动升级功能，" +
						"不要将手机系统升级到安卓10。"+"\n";
		detailStep = detailStep + "7："+"其它常见问题请点下面各种链接查看解决方法。"+"\n";
		detailStep = detailStep + "8："+"如有问题或建议加QQ:" +
				"10000000" + "或者微信:"+"sample_reader_support"
				+"反馈(注明:"+"文字朗读神器"+")。";

		tvStep.setText(detailStep);
	}

	@Override
	protected void setListeners() {
		// btnWord and tvViewDetailStep open the same screen, as do btnUrl and tvViewDetailStep1,
		// so a change to one target should be mirrored in its pair.
		findViewById(R.id.btnWord).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame,ActivityDetailStep.class));
			}
		});

		findViewById(R.id.btnUrl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame,ActivityDetailStep1.class));
			}
		});

		findViewById(R.id.btnSetEngine).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivitySetTts.class));
			}
		});

		tvViewDetailStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame,ActivityDetailStep.class));
			}
		});

		tvViewDetailStep1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame,ActivityDetailStep1.class));
			}
		});

		tvViewDetailStep2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no app can handle the ACTION_VIEW intent, startActivity throws; the exception
				// is only logged and the screen stays as it is.
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse("https://reader.example/pages/Html/background/guide.html");
					intent.setData(uri);
					startActivity(intent);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		tvVideoStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both reading engines are stopped and flagged as manually stopped before the
				// video page opens; an engine that is not playing is left as it is.
				if(NovelPreviewPlayerEngineManager.getInstance().getPlayState() ==
						NovelPreviewPlayerEngineManager.PlayState.PLAYING){
					NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
					NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
				}
				if(PlayerEngineManager.getInstance().getPlayState() ==
						PlayerEngineManager.PlayState.PLAYING){
					PlayerEngineManager.getInstance().stopSpeak(true);
					PlayerEngineManager.getInstance().setManualStop(true);
				}
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// The video page address comes from MethodsUtil; a failure to open it is
					// logged, like the guide link above.
					Uri uri = Uri.parse(MethodsUtil.getVideoOpUrl());
					intent.setData(uri);
					startActivity(intent);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		tvSpeakerStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivitySpeakerStep.class));
			}
		});

		tvOpenStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame, ActivityOpenStep.class));
			}
		});
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void initOver() {
		// Speaks exactly the text set in setValuesForViews, read back from tvStep; nothing is
		// spoken when no TTS engine is installed.
		if(TtsManager.getInstance().isTtsInstalled(mActivityFrame)){
			MethodsUtil.speakSinglePrompt(tvStep.getText().toString(), false);
		}
	}
}
