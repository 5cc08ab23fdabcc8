/*
 * Measures the reader's text area and then closes. It lays out the content TextView full screen at
 * the current font size, waits for layout, and computes how many lines fit. It saves the width and
 * line count to preferences and NovelPreviewMananger, and records the pixel-to-font-size ratio in
 * BusinessUtil.
 */
package com.renlavex.txtreader.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.manager.NovelPreviewMananger;
import com.renlavex.txtreader.util.PreferencesUtil;

public class ActivityTestContentView extends ActivityFrame{
	private TextView tvContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Full-screen flags are set before setup so the measured height covers the whole screen.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_novel_preview_reader);
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initViews() {
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	protected void setValuesForViews() {
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, BusinessUtil.getFontSize());
	}

	@Override
	protected void setListeners() {
		
	}
	
	@Override
	protected void setAdapters() {
		
	}
	
	@Override
	protected void initOver() {
		// Posting defers measuring until the view has been laid out, when getHeight and getWidth
		// are no longer 0.
		tvContent.post(new Runnable() {
			
			@Override
			public void run() {
				int height = tvContent.getHeight();
				int lineHeight = tvContent.getLineHeight();
				int contentViewWidth = tvContent.getWidth();
				// Integer division drops a partial line, e.g. height 1600 and lineHeight 48 give
				// 33.
				int contentViewLineCount = height / lineHeight;
				int fontSize = BusinessUtil.getFontSize();
				float textSize = tvContent.getPaint().getTextSize();
				// setTextSize in SP makes the pixel size font size times scaledDensity, e.g. 18 at
				// 3.0 gives 54 px and a rate of 3.0.
				float fontSizeRate = textSize / (float)fontSize;
				BusinessUtil.setFontSizeRate(fontSizeRate);
				PreferencesUtil.getInstance(mActivityFrame).putInt("contentViewWidth", contentViewWidth);
				PreferencesUtil.getInstance(mActivityFrame).putInt("contentViewLineCount", contentViewLineCount);
				NovelPreviewMananger.getInstance().setPar(contentViewWidth, contentViewLineCount, fontSize);
				finish();
			}
		});
	}
	
}
