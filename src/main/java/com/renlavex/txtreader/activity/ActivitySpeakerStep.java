/*
 * Static help screen on switching the reading voice; it only loads its layout and sets up the
 * inherited title bar.
 */
package com.renlavex.txtreader.activity;

import android.view.View;

import com.renlavex.txtreader.R;

/**
 * 切换朗读声音步骤
 */
public class ActivitySpeakerStep extends ActivityFrame {

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_speaker_step);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("如何切换朗读声音");
        btnBack.setVisibility(View.VISIBLE);
        // Hides the inherited right-hand title-bar button, which this screen has no use for.
        btnRight.setVisibility(View.GONE);
    }

    @Override
    protected void initOver() {

    }


}
