/*
 * A settings screen for choosing one of three styles of the floating read-aloud control and
 * setting that control's alpha. When the views are filled, the screen reads the saved style from
 * BusinessUtil and gives the matching row the selected checkbox drawable, while the other two rows
 * get the unselected one. Clicking a row saves that style, moves the checkmark and calls the
 * StateNotifyManager method paired with it. The seek bar works with an offset of 30 in both
 * directions: the stored alpha minus 30 sets its position, and each new position plus 30 is sent
 * back.
 */
package com.renlavex.txtreader.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.manager.StateNotifyManager;

public class ActivitySetPopReadType extends ActivityFrame {

	/**
	 * Each row stands for one stored style: tvType0 for 0, tvType1 for 1 and tvType2 for 2.
	 */
	private TextView tvType0, tvType1, tvType2;
	private SeekBar sbAlpha;
	
	@Override
	protected void setMyContentView() {
		this.setContentView(R.layout.activity_set_pop_read_type);
	}

	@Override
	protected void initViews() {
		tvType0 = (TextView) findViewById(R.id.tvType0);
		tvType1 = (TextView) findViewById(R.id.tvType1);
		tvType2 = (TextView) findViewById(R.id.tvType2);
		sbAlpha = (SeekBar) findViewById(R.id.sbAlpha);
	}

	@Override
	protected void setValuesForViews() {
		// btnBack and tvTitle come from ActivityFrame rather than from this screen's layout
		// lookups.
		this.btnBack.setVisibility(View.VISIBLE);
		this.tvTitle.setText("设置悬浮朗读控件样式");
		// Any stored value other than 0 or 1 takes the else branch, so an unknown style is shown
		// with the third row checked.
		if(BusinessUtil.getPopReadControlType() == 0){
			tvType0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
			tvType1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
			tvType2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}else if(BusinessUtil.getPopReadControlType() == 1){
			tvType1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
			tvType0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
			tvType2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}else{
			tvType2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
			tvType1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
			tvType0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
		// For example, a stored alpha of 80 puts the bar at 50.
		sbAlpha.setProgress(BusinessUtil.getPopControlAlpha() - 30);
	}

	@Override
	protected void setAdapters() {

	}

	@Override
	protected void setListeners() {
		tvType0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.setPopReadControlType(0);
				tvType0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				tvType1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				tvType2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				// Style 0 calls changeToLong, style 1 calls changeToShort and style 2 calls
				// changeToVeryShort.
				StateNotifyManager.getInstance().changeToLong();
			}
		});
		
		tvType1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.setPopReadControlType(1);
				tvType1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				tvType0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				tvType2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				StateNotifyManager.getInstance().changeToShort();
			}
		});
		
		tvType2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessUtil.setPopReadControlType(2);
				tvType2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				tvType1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				tvType0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				StateNotifyManager.getInstance().changeToVeryShort();
			}
		});
		
		sbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is not checked, so every progress change is forwarded, including one
				// made from code; a bar position of 50 sends an alpha of 80.
				StateNotifyManager.getInstance().setPopControlAlpha(progress + 30);
			}
		});
	}

	@Override
	protected void initOver() {
		
	}

	@Override
	protected void initValues() {
		
	}
}
