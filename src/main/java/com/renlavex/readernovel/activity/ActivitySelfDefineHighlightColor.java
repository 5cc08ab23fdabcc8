/*
 * Lets the user pick a custom highlight text color with three seek bars and three number fields,
 * one pair per channel, kept in sync and previewed on a color view. The channels live in the
 * static fields r, g and b, which seek bar moves, typed numbers and the initial preference load
 * all write. A tag on each field, "1" or "0", marks when a setText came from a seek bar, so
 * afterTextChanged skips that one change. The color is saved to preferences only when the right
 * button is pressed.
 */
package com.renlavex.readernovel.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

public class ActivitySelfDefineHighlightColor extends ActivityFrame implements SeekBar.OnSeekBarChangeListener, TextWatcher {
	private View view;
	private SeekBar seekbar1;
	private SeekBar seekbar2;
	private SeekBar seekbar3;
	private EditText etR;
	private EditText etG;
	private EditText etB;

	/**
	 * Static, so the values are shared by every instance; setValuesForViews reloads them from
	 * preferences.
	 */
	static int r;
	static int g;
	static int b;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_self_define_color);
	}

	@Override
	protected void initValues() {
		
	}

	@Override
	protected void initViews() {
		view = findViewById(R.id.view1);
		seekbar1 = (SeekBar) findViewById(R.id.seek1);
		seekbar2 = (SeekBar) findViewById(R.id.seek2);
		seekbar3 = (SeekBar) findViewById(R.id.seek3);
		etR = (EditText) findViewById(R.id.etR);
		etG = (EditText) findViewById(R.id.etG);
		etB = (EditText) findViewById(R.id.etB);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("选择自定义高亮字体颜色");
		btnRight.setText("确定");
		btnRight.setVisibility(View.VISIBLE);
		// The defaults 34, 172 and 236 apply when no color has been saved.
		r = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorHighlightR",34);
		g = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorHighlightG",172);
		b = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorHighlightB",236);
		seekbar1.setProgress(r);
		seekbar2.setProgress(g);
		seekbar3.setProgress(b);
		view.setBackgroundColor(Color.rgb(r, g, b));
		etR.setText(r+"");
		etG.setText(g+"");
		etB.setText(b+"");
		// "0" means the next text change is a user edit; onProgressChanged sets "1" before its own
		// setText.
		etR.setTag("0");
		etG.setTag("0");
		etB.setTag("0");
		etR.setSelection(etR.getText().toString().length());
		etG.setSelection(etG.getText().toString().length());
		etB.setSelection(etB.getText().toString().length());
	}

	@Override
	protected void setListeners() {
		seekbar1.setOnSeekBarChangeListener(this);
		seekbar2.setOnSeekBarChangeListener(this);
		seekbar3.setOnSeekBarChangeListener(this);
		etR.addTextChangedListener(this);
		etG.addTextChangedListener(this);
		etB.addTextChangedListener(this);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved only here; leaving any other way keeps the stored preference but not the
				// edited statics.
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorHighlightR", r);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorHighlightG", g);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorHighlightB", b);
				mActivityFrame.onResume();
				finish();
				MethodsUtil.showToast("设置成功");
			}
		});
	}

	@Override
	protected void setAdapters() {
		
	}

	@Override
	protected void initOver() {
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Skips progress changes made in code, such as those from afterTextChanged, which would
		// otherwise write back into the fields.
		if(!fromUser)
			return;
		if(seekBar == seekbar1){
			r = seekbar1.getProgress();
			// Tells afterTextChanged to skip the change this setText is about to cause.
			etR.setTag("1");
			etR.setText(r+"");
			etR.setSelection(etR.getText().toString().length());
		}else if(seekBar == seekbar2) {
			g = seekbar2.getProgress();
			etG.setTag("1");
			etG.setText(g+"");
			etG.setSelection(etG.getText().toString().length());
		}else{
			b = seekbar3.getProgress();
			etB.setTag("1");
			etB.setText(b+"");
			etB.setSelection(etB.getText().toString().length());
		}
		view.setBackgroundColor(Color.rgb(r, g, b));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		int num;
		try {
			// Empty or non-numeric text, such as a just-cleared field, leaves the color unchanged.
			num = Integer.valueOf(s.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Values outside 0 to 255, such as 300, are ignored.
		if(num < 0 || num >255)
			return;
		// Finds the field by comparing the Editable by identity with each field's text.
		if(s == etR.getText()){
			// A "1" tag means a seek bar already set this value, so the tag is reset and nothing
			// else is done.
			if(etR.getTag().equals("1")){
				etR.setTag("0");
				return;
			}else{
				r = Integer.valueOf(s.toString());
			}
		}else if(s == etG.getText()){
			if(etG.getTag().equals("1")){
				etG.setTag("0");
				return;
			}else {
				g = Integer.valueOf(s.toString());
			}
		}else{
			if(etB.getTag().equals("1")){
				etB.setTag("0");
				return;
			}else {
				b = Integer.valueOf(s.toString());
			}
		}
		// These setProgress calls are not from the user, so onProgressChanged returns at once.
		seekbar1.setProgress(r);
		seekbar2.setProgress(g);
		seekbar3.setProgress(b);
		view.setBackgroundColor(Color.rgb(r, g, b));
	}
}
