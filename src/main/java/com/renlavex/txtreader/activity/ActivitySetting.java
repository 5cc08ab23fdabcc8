/*
 * Settings screen for reading aloud. Each row either flips a stored option, opens another settings
 * screen, or opens a number-input dialog. setValuesForViews draws every checkbox icon from the
 * stored values. The click listeners then flip those values and redraw the icon on their own,
 * without reading the value again. Most options go through BusinessUtil getters and setters. The
 * IM-notification and hide-book options are written straight to PreferencesUtil keys. The two
 * input dialogs share one layout and save 0 when the typed text cannot be parsed.
 */
package com.renlavex.txtreader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityTimerClose;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.manager.NovelPreviewMananger;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

/**
 * 设置 各种设置
 */
public class ActivitySetting extends ActivityFrame {

    /**
     * Row views looked up once in initViews and used later by both the click listeners and
     * setValuesForViews, so initViews has to have run before either of them touches a row.
     */
    private TextView tvWordCountLimit, tvVoicePrompt,
            tvRepeatCount, tvUrl, tvWait,//优先朗读
            tvSetEngine, tvPolyphone, tvSetBgMusic,
            tvTimeClose, tvSetPopReadType,
            tvSetSpeed, tvSetSpeaker, tvImMsgNotify,
            tvHideBook, tvAutoExitOutPopRead,
            tvPopReadPos;//退出平移朗读后 是否使用上一次所在位置继续朗读
    /**
     * Views shown together with the pop-read type row; this class only changes their visibility.
     */
    private View llSetPopReadType, ivSetPopReadType;
    /**
     * Images that sit with the two SDK-29-only toggle rows and are made visible together with
     * them.
     */
    private ImageView ivAutoExitOutPopRead, ivPopReadPos;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_setting_reader);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {
        tvWordCountLimit = (TextView) findViewById(R.id.tvWordCountLimit);
        tvRepeatCount = (TextView) findViewById(R.id.tvRepeatCount);
        tvVoicePrompt = (TextView) findViewById(R.id.tvVoicePrompt);
        tvUrl = (TextView) findViewById(R.id.tvUrl);//是否获取网址的内容
        tvWait = (TextView) findViewById(R.id.tvWait);//优先朗读
        tvPolyphone = (TextView) findViewById(R.id.tvPolyphone);//多音字
        tvSetEngine = (TextView) findViewById(R.id.tvSetEngine);//设置朗读引擎
        tvSetBgMusic = (TextView) findViewById(R.id.tvSetBgMusic);
        tvTimeClose = (TextView) findViewById(R.id.tvTimeClose);//定时关闭
        tvSetPopReadType = (TextView) findViewById(R.id.tvSetPopReadType);//设置平移朗读方式
        llSetPopReadType = (View) findViewById(R.id.llSetPopReadType);//设置平移朗读方式
        ivSetPopReadType = (View) findViewById(R.id.ivSetPopReadType);//设置平移朗读方式
        tvSetSpeed = (TextView) findViewById(R.id.tvSetSpeed);//设置语速和语调
        tvSetSpeaker = (TextView) findViewById(R.id.tvSetSpeaker);//设置朗读
        tvImMsgNotify = (TextView) findViewById(R.id.tvImMsgNotify);
        tvHideBook = (TextView) findViewById(R.id.tvHideBook);
        tvAutoExitOutPopRead = (TextView) findViewById(R.id.tvAutoExitOutPopRead);
        ivAutoExitOutPopRead = (ImageView) findViewById(R.id.ivAutoExitOutPopRead);
        tvPopReadPos = (TextView) findViewById(R.id.tvPopReadPos);
        ivPopReadPos = (ImageView) findViewById(R.id.ivPopReadPos);
    }

    @Override
    protected void setListeners() {

        tvVoicePrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old value is read first and the icon is chosen from it: false becomes
                // checked, true becomes unchecked. This matches the value just written without a
                // second read.
                boolean b = BusinessUtil.isVoicePrompt();
                BusinessUtil.setVoicePrompt(!b);
                if (!b) {
                    tvVoicePrompt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                } else {
                    tvVoicePrompt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
            }
        });

        tvAutoExitOutPopRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flip-then-redraw pattern as the voice prompt row. The row is only visible
                // on SDK 29 or higher, but the listener is attached on every level.
                boolean autoExitOutPopRead = BusinessUtil.isAutoExitOutPopRead();
                BusinessUtil.setAutoExitOutPopRead(!autoExitOutPopRead);
                if (!autoExitOutPopRead) {
                    tvAutoExitOutPopRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                } else {
                    tvAutoExitOutPopRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
            }
        });
        tvPopReadPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips whether reading resumes at the last pop-read position. The icon again
                // follows the value before the flip.
                boolean useLastPopReadPos = BusinessUtil.isUseLastPopReadPos();
                BusinessUtil.setUseLastPopReadPos(!useLastPopReadPos);
                if (!useLastPopReadPos) {
                    tvPopReadPos.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                } else {
                    tvPopReadPos.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
            }
        });

        //是否获取URL全文
        tvUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips whether URL content is fetched; checked means the new value is true.
                boolean b = BusinessUtil.isGetUrlContent();
                BusinessUtil.setGetUrlContent(!b);
                if (!b) {
                    tvUrl.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                } else {
                    tvUrl.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
            }
        });

        //优先朗读
        tvWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean b = BusinessUtil.isWaitRead();
                BusinessUtil.setWaitRead(!b);
                if (!b) {
                    tvWait.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                } else {
                    tvWait.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
            }
        });

        //设置复制的文字小于X个字符时，不朗读.点击修改字数
        tvWordCountLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog saves the new limit and rewrites this row's text only when the user
                // confirms.
                showSetWordCountLimitDialog();
            }
        });

        //设置重复朗读次数
        tvRepeatCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same dialog layout as the word-count limit, retitled for repeat count.
                showSetRepeatCountDialog();
            }
        });

        //设置多音字
        tvPolyphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivityFrame, ActivitySetPolyphone.class));
            }
        });

        //设置朗读的引擎
        tvSetEngine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivityFrame, ActivitySetTts.class));
            }
        });

        //设置背景音乐
        tvSetBgMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivityFrame, ActivitySetBgMusic.class));
            }
        });

        //设置语速和语调
        tvSetSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speed and pitch are changed inside the reader screen, so a current book is
                // required. With no book, only a one-button hint dialog is shown and nothing is
                // started.
                if (NovelPreviewMananger.getInstance().getBook() == null) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                            "\n请到文字阅读界面设置\n", "知道了", null, true);
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityNovelPreviewReader.class);
                // The reader is started with the "showSetLayer" extra set to true; the speaker row
                // below starts it the same way.
                intent.putExtra("showSetLayer", true);
                startActivity(intent);
            }
        });

        //设置朗读
        tvSetSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same book check and same reader launch as the speed row, so both rows lead to
                // one screen.
                if (NovelPreviewMananger.getInstance().getBook() == null) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                            "\n请到文字阅读界面设置\n", "知道了", null, true);
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityNovelPreviewReader.class);
                intent.putExtra("showSetLayer", true);
                startActivity(intent);
            }
        });

        //设置即时消息是否通知提醒
        tvImMsgNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing key counts as true, so notifications start enabled. The stored value
                // is inverted and the icon shows the new value.
                if (PreferencesUtil.getInstance(mActivityFrame).getBoolean("imMsgNotify", true)) {
                    PreferencesUtil.getInstance(mActivityFrame).putBoolean("imMsgNotify", false);
                    tvImMsgNotify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                } else {
                    PreferencesUtil.getInstance(mActivityFrame).putBoolean("imMsgNotify", true);
                    tvImMsgNotify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                }
            }
        });

        //设置平移朗读方式
        tvSetPopReadType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivityFrame, ActivitySetPopReadType.class);
                startActivity(intent);
            }
        });

        //定时关闭
        tvTimeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivityFrame, ActivityTimerClose.class));
            }
        });

        //隐藏小说
        tvHideBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value of 1 is switched to 0; any other value, including never set, becomes 1.
                // The write goes to the "hideBook2" key directly, not through a BusinessUtil
                // setter.
                if (BusinessUtil.isHideBook() == 1) {
                    PreferencesUtil.getInstance(mActivityFrame).putInt("hideBook2", 0);
                    tvHideBook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                } else {
                    PreferencesUtil.getInstance(mActivityFrame).putInt("hideBook2", 1);
                    tvHideBook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                }
                // Shown after either change, because the message says the setting only applies
                // after the app is reopened.
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "此项设置关闭软件重新打开后生效。",
                        "知道了", null, true);
            }
        });
    }

    /**
     * 朗读时，设置复制内容的字数下限
     */
    private void showSetWordCountLimitDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_input_word_count_limit, null);
        // The dialog is the screen width minus 40 density-scaled pixels. For example, 1080 px at
        // density 3 gives 1080 - 120 = 960 px wide.
        int screenWidth = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        final EditText etAddress = (EditText) view.findViewById(R.id.etAddress);
        // Prefills the current limit and places the cursor at the end of the text.
        etAddress.setText("" + BusinessUtil.getWordCountLimit());
        etAddress.setSelection(etAddress.getText().toString().length());
        Button button = (Button) view.findViewById(R.id.buttonTwo);
        Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
        // buttonOne closes the dialog without saving anything.
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = etAddress.getText().toString();
                // If valueOf throws (empty text, non-numeric text or a number beyond int range), n
                // stays 0 and 0 is saved. Negative numbers parse and are saved as typed.
                int n = 0;
                try {
                    n = Integer.valueOf(num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                BusinessUtil.setWordCountLimit(n);
                // Uses the same wording as setValuesForViews, so the row reads the same after a
                // save as on opening.
                tvWordCountLimit.setText("复制的文字少于" + n + "个字符时,不朗读.点击修改字数");
            }
        });
        dialog.show();
    }

    /**
     * 朗读时，设置重复朗读次数
     */
    private void showSetRepeatCountDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        // Reuses the word-count dialog layout with only the title changed. Width, prefill and
        // parsing work as in the word-count dialog.
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_input_word_count_limit, null);
        int screenWidth = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        final EditText etAddress = (EditText) view.findViewById(R.id.etAddress);
        TextView textView = (TextView) view.findViewById(R.id.tvTitle);
        textView.setText("设置重复朗读次数");
        etAddress.setText("" + BusinessUtil.getRepeatCount());
        etAddress.setSelection(etAddress.getText().toString().length());
        Button button = (Button) view.findViewById(R.id.buttonTwo);
        Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = etAddress.getText().toString();
                int n = 0;
                // Input that cannot be parsed leaves n at 0, so 0 repeats are saved, as in the
                // word-count dialog.
                try {
                    n = Integer.valueOf(num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                BusinessUtil.setRepeatCount(n);
                tvRepeatCount.setText("重复朗读" + n + "次.点击修改");
            }
        });
        dialog.show();
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {
        // btnBack and tvTitle are not declared here and come from ActivityFrame.
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("各种设置");
        // Icons are set here from stored values so the screen opens in step with them; the
        // listeners only redraw after a click.
        if (BusinessUtil.isGetUrlContent()) {
            tvUrl.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvUrl.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }
        if (BusinessUtil.isVoicePrompt()) {
            tvVoicePrompt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvVoicePrompt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }
        if (BusinessUtil.isWaitRead()) {
            tvWait.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvWait.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }
        if (PreferencesUtil.getInstance(mActivityFrame).getBoolean("imMsgNotify", true)) {
            tvImMsgNotify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvImMsgNotify.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }
        // isHideBook returns an int. 2 removes the row from the layout, so its listener can never
        // fire; 1 shows it checked; any other value shows it unchecked.
        int hideBook = BusinessUtil.isHideBook();
        if (hideBook == 2) {
            tvHideBook.setVisibility(View.GONE);
        } else if (hideBook == 1) {
            tvHideBook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvHideBook.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }
        // The three pop-read rows are made visible only for SDK level 29 or higher. Below that,
        // their visibility stays as the layout defines it.
        int sdkInt = BusinessUtil.getSdkInt();
        if (sdkInt >= 29) {
            tvAutoExitOutPopRead.setVisibility(View.VISIBLE);
            ivAutoExitOutPopRead.setVisibility(View.VISIBLE);
            if (BusinessUtil.isAutoExitOutPopRead()) {
                tvAutoExitOutPopRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
            } else {
                tvAutoExitOutPopRead.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
            }

            llSetPopReadType.setVisibility(View.VISIBLE);
            ivSetPopReadType.setVisibility(View.VISIBLE);

            tvPopReadPos.setVisibility(View.VISIBLE);
            ivPopReadPos.setVisibility(View.VISIBLE);
            if (BusinessUtil.isUseLastPopReadPos()) {
                tvPopReadPos.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
            } else {
                tvPopReadPos.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
            }
        }
        // Count rows are filled from the stored values each time this runs, in the same phrasing
        // the dialogs use after saving.
        tvWordCountLimit.setText("复制的文字少于" + BusinessUtil.getWordCountLimit() + "个字符时,不朗读.点击修改字数");
        tvRepeatCount.setText("重复朗读" + BusinessUtil.getRepeatCount() + "次.点击修改");
    }

    @Override
    protected void initOver() {

    }
}
