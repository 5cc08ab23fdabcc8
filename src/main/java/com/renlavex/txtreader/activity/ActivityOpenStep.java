/*
 * A static help screen: it sets only its layout, its title and the back button, hides the right
 * button, and has no data, adapters or listeners.
 */
package com.renlavex.txtreader.activity;

import android.view.View;

import com.renlavex.txtreader.R;

public class ActivityOpenStep extends ActivityFrame {
    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_open_step);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("如何将朗读过的内容公开到大家都在听里");
        btnBack.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.GONE);
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void initOver() {

    }

    @Override
    protected void setListeners() {



    }
}
