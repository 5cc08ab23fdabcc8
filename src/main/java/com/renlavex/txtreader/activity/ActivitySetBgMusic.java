/*
 * Manages the background music played while reading aloud: the on/off switch, the volume, a local
 * audio file chosen through the system document picker, and restoring the bundled default track.
 * Settings are stored through BusinessUtil, and setValuesForViews reads them back to redraw the
 * screen after each change. When either the preview player or the main player is PLAYING, the
 * background track is released and started again through GlobalManager. Chosen files are copied
 * into the app's private "temp" directory, and the previous copy is deleted once the stored path
 * has switched to a different file.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;

public class ActivitySetBgMusic extends ActivityFrame {
    public static final int RC_PERMISSION_IMPORT = 1024;
    /**
     * Request code for the document picker, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_MUSIC = 0x111;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_set_bg_music);
    }

    private TextView tvSelect;//选择
    private View llSelectMusic;
    private TextView tvCurMusic;
    private TextView tvVolumeValue;
    private SeekBar sbVolume;

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {
        tvSelect = (TextView) findViewById(R.id.tvSelect);
        llSelectMusic = findViewById(R.id.llSelectMusic);
        tvCurMusic = (TextView) findViewById(R.id.tvCurMusic);

        tvVolumeValue = (TextView) findViewById(R.id.tvVolumeValue);
        sbVolume = (SeekBar) findViewById(R.id.sbVolume);

    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("设置朗读背景音乐");

        if (BusinessUtil.playBgMusic()) {
            tvSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        } else {
            tvSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
        }

        String bgMusicPath = BusinessUtil.getBgMusicPath();
        // An empty stored path means no music is chosen. Otherwise only the file name is shown,
        // not the full private path.
        if (bgMusicPath.length() == 0) {
            tvCurMusic.setText("未选择");
        } else {
            File file = new File(bgMusicPath);
            tvCurMusic.setText(file.getName());
        }

        // The seek bar and its label both come from the stored volume, so they match when the
        // screen is redrawn.
        sbVolume.setProgress(BusinessUtil.bgMusicVolume());
        tvVolumeValue.setText("背景音乐音量:" + BusinessUtil.bgMusicVolume());

        btnRight.setText("恢复默认");
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here. Calls to setProgress from code already
                // set the label themselves.
                if (fromUser) {
                    tvVolumeValue.setText("背景音乐音量:" + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is saved and passed to GlobalManager only when the drag ends, so
                // there is one write per gesture instead of one per step.
                BusinessUtil.setBgMusicVolume(sbVolume.getProgress());
                tvVolumeValue.setText("背景音乐音量:" + sbVolume.getProgress());

                GlobalManager.getInstance().updateBgVolume(sbVolume.getProgress());
            }
        });

        //更多音乐
        findViewById(R.id.llMoreMusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityBgMusicTopicList.class);
                startActivity(intent);
            }
        });

        //选择本地音频文件
        llSelectMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"audio/*"});
                startActivityForResult(intent, REQUEST_CODE_SELECT_MUSIC);
            }
        });

        //是否打开
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored switch and the checkbox image together.
                if (BusinessUtil.playBgMusic()) {
                    BusinessUtil.setPlayBgMusic(false);
                    tvSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                } else {
                    BusinessUtil.setPlayBgMusic(true);
                    tvSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                }

                //开启背景音乐
                if (NovelPreviewPlayerEngineManager.getInstance().getPlayState() == NovelPreviewPlayerEngineManager.PlayState.PLAYING || PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
                    // The track is released before it is started again, so the new switch value
                    // applies to the playback already running.
                    GlobalManager.getInstance().releaseBgMusic();
                    GlobalManager.getInstance().startPLayBgMusic();
                }
            }
        });

        //恢复默认值
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring defaults turns music on and sets the volume to 10.
                BusinessUtil.setPlayBgMusic(true);
                BusinessUtil.setBgMusicVolume(10);

                //歌曲路径
                String curMusicPath = BusinessUtil.getBgMusicPath();

                // The default track lives in the private "temp" directory under a fixed file name.
                String musicPath = MyApp.mInstance.getDir("temp", Activity.MODE_PRIVATE) + File.separator +
                        "gaoshanliushui.mp3";

                //歌曲不同，将raw文件写入到缓存中
                if (!musicPath.equals(curMusicPath)) {
                    try {
                        FileUtil.writeRawFileToSdcard(mActivityFrame, R.raw.gaoshanliushui, musicPath);
                        BusinessUtil.setBgMusicPath(musicPath);
                    } catch (Exception e) {

                        e.getMessage();

                    }
                }

                //重新设置背景音乐
                if (NovelPreviewPlayerEngineManager.getInstance().getPlayState() == NovelPreviewPlayerEngineManager.PlayState.PLAYING || PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
                    if (BusinessUtil.playBgMusic()) {
                        GlobalManager.getInstance().releaseBgMusic();
                        GlobalManager.getInstance().startPLayBgMusic();

                    }
                }

                //删除文件
                if (!musicPath.equals(curMusicPath) && musicPath.equals(BusinessUtil.getBgMusicPath())) {
                    FileUtil.deleteFile(curMusicPath);
                }

                // Redraws the checkbox, file name and volume from the newly stored values.
                setValuesForViews();
            }
        });
    }


    @Override
    protected void setAdapters() {

    }
    @Override
    protected void initOver() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_MUSIC) {
            if (data.getData() != null) {
                Uri file_uri = data.getData();

                if (file_uri == null) {
                    MethodsUtil.showToast("没有获取到音频文件");
                    return;
                }

                //显示名字
                String displayName = MethodsUtil.getDisplayNameColumn(MyApp.mInstance, file_uri, null, null);
                if (displayName != null) {
                    displayName = new File(displayName).getName();
                }
                // A null or empty name, or a bare "." or "..", falls back to "bgMusic.mp3".
                if (displayName == null || displayName.length() == 0 || displayName.equals(".") || displayName.equals("..")) {
                    displayName = "bgMusic.mp3";
                }
                //音乐路径
                String musicPath = MyApp.mInstance.getDir("temp", Activity.MODE_PRIVATE) + File.separator + displayName;
                //保存音乐
                FileUtil.writeUriToPrivateFile(file_uri, musicPath);
                // If the copy produced no file, the stored path is left as it was.
                if (!FileUtil.isFileExist(musicPath)) {
                    MethodsUtil.showToast("没有获取到音频文件");
                    return;
                }

                //当前歌曲路径
                String curMusicPath = BusinessUtil.getBgMusicPath();

                //保存音乐的路径
                BusinessUtil.setBgMusicPath(musicPath);

                //显示音乐
                setValuesForViews();

                //重新播放音乐
                if (NovelPreviewPlayerEngineManager.getInstance().getPlayState() == NovelPreviewPlayerEngineManager.PlayState.PLAYING || PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
                    if (BusinessUtil.playBgMusic()) {
                        GlobalManager.getInstance().releaseBgMusic();
                        GlobalManager.getInstance().startPLayBgMusic();
                    }
                }

                //删除原来的音乐
                if (curMusicPath != null && !curMusicPath.equals(musicPath)) {
                    FileUtil.deleteFile(curMusicPath);
                }
            }
        }

    }
}
