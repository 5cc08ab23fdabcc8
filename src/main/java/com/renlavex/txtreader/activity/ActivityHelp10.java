/*
 * Shows a beginner's guide screen: the ActivityFrame hooks set the layout, look up the views, fill
 * in and underline the texts, attach the click handlers, and finally speak the guide text aloud.
 * Most links start other guide activities inside the app, and two open web pages through a VIEW
 * intent. The video link first stops whichever of the two speech engines is playing, then opens
 * its page.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.MethodsUtil;

public class ActivityHelp10 extends ActivityFrame {

    /**
     * Holds the numbered guide text; setValuesForViews fills it and initOver reads the same text
     * back to speak it.
     */
    private TextView tvStep;
    /**
     * This and the three TextViews below act as links; they are underlined in setValuesForViews
     * and each gets its own click handler.
     */
    private TextView tvViewDetailStep2;
    private TextView tvVideoStep;
    private TextView tvOpenStep;
    private TextView tvSpeakerStep;
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_help10);
    }

    @Override
    protected void initViews() {
        tvStep = findViewById(R.id.tvStep);
        tvViewDetailStep2 = findViewById(R.id.tvViewDetailStep2);
        tvVideoStep = findViewById(R.id.tvVideoStep);
        tvSpeakerStep = findViewById(R.id.tvSpeakerStep);
        tvOpenStep = findViewById(R.id.tvOpenStep);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("新手指南");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("视频教程");
        // Underlining goes through the paint flag instead of spanned text, so the whole view is
        // drawn underlined whatever text it holds.
        tvViewDetailStep2.getPaint().setUnderlineText(true);
        tvVideoStep.getPaint().setUnderlineText(true);
        tvSpeakerStep.getPaint().setUnderlineText(true);
        tvOpenStep.getPaint().setUnderlineText(true);

        // Builds the nine steps by concatenation; every step except the last ends with a newline,
        // so the shown text has no trailing blank line.
        String test = "";
        test += "1：如果点首页[测试朗读]按钮没有听到朗读声音，说明朗读引擎没有设置好，" +
                "请按提示先设置好朗读引擎。\n";
        test += "2：在软件首页点[打开悬浮朗读控件]按钮，根据引导提示" +
                "打开软件的'在其它应用上层显示'的权限。操作成功后在顶部会显示朗读提示控件。\n";
        test += "3：'朗读悬浮控件'可以根据需要拖动位置。\n";
        test += "4：点'朗读悬浮控件'上的箭头可以切换朗读控件的长度。\n";
        test += "5：进入其它软件，先复制需要朗读的文字或者网址，然后点'朗读悬浮控件'右边的朗读按钮，会拉起本软件。\n";

        test += "6：拉起本软件后，本软件会检测你上次复制的文字，检测到后就会开始朗读。\n";

        test += "7：你可以在软件首页的设置里可以设置各种参数，如重复朗读次数、朗读背景音乐、加入朗读队列等。\n";

        test += "8：其它常见问题请点下面各种链接查看解决方法。\n";

        test += "9：如有问题或建议加QQ:123456789或者微信:reader_help反馈(注明:文字朗读神器)。";

        tvStep.setText(test);
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setListeners() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.gotoVideoGuide(mActivityFrame, false);
            }
        });
        findViewById(R.id.btnWord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityDetailStep.class));
            }
        });
        findViewById(R.id.btnUrl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityDetailStep1.class));
            }
        });

        findViewById(R.id.btnSetEngine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivitySetTts.class));
            }
        });

        // Opens a fixed web page with a generic VIEW intent; any exception, such as when no app
        // can handle the link, is logged and the click does nothing.
        tvViewDetailStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://m.help.example/pages/Html/background/guide.html");
                    intent.setData(content_url);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Both engines are checked separately, so whichever is in the PLAYING state gets stopped
        // and flagged as manually stopped before the video page is opened.
        tvVideoStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //停止预览朗读引擎
                if (NovelPreviewPlayerEngineManager.getInstance().getPlayState() ==
                        NovelPreviewPlayerEngineManager.PlayState.PLAYING) {
                    NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
                    NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
                }
                //停止朗读引擎
                if (PlayerEngineManager.getInstance().getPlayState() ==
                        PlayerEngineManager.PlayState.PLAYING) {
                    PlayerEngineManager.getInstance().stopSpeak(true);
                    PlayerEngineManager.getInstance().setManualStop(true);
                }

                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // The target URL comes from MethodsUtil.getVideoOpUrl rather than a fixed
                    // string; a failing start is logged and ignored as with the other link.
                    Uri content_url = Uri.parse(MethodsUtil.getVideoOpUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        tvSpeakerStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivitySpeakerStep.class));
            }
        });
        tvOpenStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityOpenStep.class));
            }
        });
    }

    /**
     * The text is spoken only when TtsManager reports an installed engine; otherwise the guide is
     * shown silently.
     */
    @Override
    protected void initOver() {
        if (TtsManager.getInstance().isTtsInstalled(mActivityFrame)){
            // Speaks the whole guide text that setValuesForViews placed in tvStep.
            MethodsUtil.speakSinglePrompt(tvStep.getText().toString(), false);
        }
    }

}
