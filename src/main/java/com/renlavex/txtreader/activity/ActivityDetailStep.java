/*
 * Shows a fixed guide for reading text aloud, choosing the layout by API level: 29 (Android 10)
 * and above get activity_detail_step10 and older devices get activity_detail_step. Beyond the
 * title and the visible back button, the remaining hooks do nothing.
 */
package com.renlavex.txtreader.activity;

import android.view.View;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;

/**
 * 朗读文字操作教程,Android 10 及以上使用单独的布局
 */
public class ActivityDetailStep extends ActivityFrame {

    @Override
    protected void setMyContentView() {
        // The comparison is >= 29, so a device at exactly API 29 already gets the Android 10
        // layout.
        if(BusinessUtil.getSdkInt() >= 29){
            setContentView(R.layout.activity_detail_step10);
        } else {
            setContentView(R.layout.activity_detail_step);
        }

    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("朗读文字操作教程");
        btnBack.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.GONE);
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
    protected void initOver() {

    }

    @Override
    protected void setAdapters() {

    }
}
