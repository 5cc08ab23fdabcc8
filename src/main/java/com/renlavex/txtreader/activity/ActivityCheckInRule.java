/*
 * Displays the rule text that the caller passes under the RULE extra, with a fixed heading.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.widget.TextView;

import com.renlavex.txtreader.R;

public class ActivityCheckInRule extends ActivityFrame {
	
	/**
	 * Intent extra key; ActivityCheckIn puts its current rule string under it.
	 */
	public final static String RULE = "rule";
	
	private TextView tvPrompt;
	
    private String mRule;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_check_in_rule);
	}

	@Override
	protected void initValues() {
	    Intent it = getIntent();
	    mRule = it.getStringExtra(RULE);
	}

	@Override
	protected void initViews() {
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
	}

	@Override
	protected void setValuesForViews() {
		tvPrompt.setText("签到领阅币规则:\n" + mRule);
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void initOver() {
	}
}
