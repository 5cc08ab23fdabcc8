/*
 * Keeps the screen on while open and, once the screen has loaded, opens the system accessibility
 * settings if the MyAccessibility service is not enabled; tapping tvBeiAn opens the same settings
 * page.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.service.MyAccessibility;

public class ActivityAnchorHelper extends ActivityFrame {
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_anchor_helper);
    }

    @Override
    protected void initValues() {
        // 保持屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setValuesForViews() {

    }

    @Override
    protected void setListeners() {
        // The tap opens settings whether or not the service is already on.
        findViewById(R.id.tvBeiAn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent accessibleIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(accessibleIntent);
            }
        });
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void initOver() {
        // 检测无障碍服务是否开启
        if (!BusinessUtil.isAccessibilitySettingsOn(mActivityFrame, MyAccessibility.class)) {
            // Opened automatically only when the check in initOver fails.
            Intent accessibleIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(accessibleIntent);
        }
    }
}
