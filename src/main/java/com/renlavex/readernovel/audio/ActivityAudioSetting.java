/*
 * A settings screen with one option, which toggles whether audiobook downloads are limited to
 * Wi-Fi. The value is stored in preferences under onlyWifiDownloadAudio and defaults to true when
 * never set; the checkbox icon mirrors it.
 */
package com.renlavex.readernovel.audio;

import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.util.PreferencesUtil;

public class ActivityAudioSetting extends ActivityFrame {


    private TextView tvWifiDownload;
    private View llWifiDownload;


    @Override
    protected void setMyContentView() {
        setContentView(R.layout.audio_activity_setting);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {

        tvWifiDownload = (TextView) findViewById(R.id.tvWifiDownload);
        llWifiDownload = findViewById(R.id.llWifiDownload);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("有声书下载设置");

        // Shows the stored value, or a checked box when nothing has been stored yet.
        boolean onlyWifiDownload = PreferencesUtil.getInstance(mActivityFrame).getBoolean("onlyWifiDownloadAudio",true);
        if(onlyWifiDownload){
            tvWifiDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        }else {
            tvWifiDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }
    }

    @Override
    protected void setListeners() {
        llWifiDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the current value, stores its negation, then shows the icon for the new
                // value; for example, a stored true becomes false and the box shows unchecked.
                boolean onlyWifiDownload = PreferencesUtil.getInstance(mActivityFrame).getBoolean("onlyWifiDownloadAudio",true);
                PreferencesUtil.getInstance(mActivityFrame).putBoolean("onlyWifiDownloadAudio",!onlyWifiDownload);
                if(!onlyWifiDownload){
                    tvWifiDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                }else {
                    tvWifiDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
            }
        });
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void initOver() {

    }
}
