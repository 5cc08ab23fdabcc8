/*
 * Shows one personal-information entry passed in by ActivityPersonInfo: its name as the title, its
 * detail text in the body, and a round avatar row only when a non-empty image URL arrives under
 * HEAD.
 */
package com.renlavex.txtreader.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelPersonInfo;
import com.renlavex.txtreader.util.MethodsUtil;

/**
 * 个人信息详情
 * 
 * @fileName com.renlavex.txtreader.activity.ActivityPersonInfoDetail.java
 */
public class ActivityPersonInfoDetail extends ActivityFrame {

	/**
	 * Intent keys that ActivityPersonInfo uses to pass the Serializable info and the optional
	 * avatar URL.
	 */
	public static final String INFO = "info";
	public static final String HEAD = "head";

	private ModelPersonInfo mInfo;

	private TextView tvDetail;
	private ImageView ivHead;

	private String headUrl;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_person_info_detail);
	}

	@Override
	protected void initValues() {
		// INFO must be present, since setValuesForViews reads mInfo without a null check; HEAD may
		// be missing.
		mInfo = (ModelPersonInfo) getIntent().getSerializableExtra(INFO);
		headUrl = getIntent().getStringExtra(HEAD);
	}

	@Override
	protected void initViews() {
		tvDetail = (TextView) findViewById(R.id.tvDetail);
		ivHead = (ImageView) findViewById(R.id.ivHead);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText(mInfo.getName());
		tvDetail.setText(mInfo.getDetail());
		// The avatar row is made visible only for a non-empty URL; otherwise its visibility is
		// left as the layout sets it.
		if (headUrl != null && headUrl.length() > 0) {
			findViewById(R.id.llHead).setVisibility(View.VISIBLE);
			MethodsUtil.setImageViewImageRound(headUrl, ivHead);
		}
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
