/*
 * Lets the user choose a custom reading background, either an RGB colour or an image, plus an RGB
 * text colour, previews both live on the root layout and a sample TextView, and saves the choice
 * to preferences when the right title button is pressed. setValuesForViews loads saved channels
 * into the static fields, seek bars and number boxes. onProgressChanged and afterTextChanged then
 * keep each seek bar, its box and its channel in step. A box tag of "1" marks a programmatic
 * setText to be ignored, and the fromUser flag skips programmatic setProgress calls. The two mode
 * titles carry "1"/"0" tags recording whether image or colour mode is selected, and the save
 * handler reads that tag to decide what to persist. Images come from the system picker, after a
 * storage permission step, or from a default path; getDrawable decodes them into bgDrawable and
 * bgImagePath, and a simulated click on the image title then selects image mode.
 */
package com.renlavex.readernovel.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelPermission;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义阅读界面背景色和字体色的设置
 */
public class ActivitySelfDefineReaderColor extends ActivityFrame implements SeekBar.OnSeekBarChangeListener, TextWatcher {


    /*布局主容器*/
    private LinearLayout llSelfRoot;

    /*字体颜色预览*/
    private TextView view;

    /*背景色seekbar*/
    private SeekBar seekbar1;
    private SeekBar seekbar2;
    private SeekBar seekbar3;

    /*背景色数值输入框*/
    private EditText etR;
    private EditText etG;
    private EditText etB;

    /*字体色seekbar*/
    private SeekBar seekbar11;
    private SeekBar seekbar21;
    private SeekBar seekbar31;

    /*字体色数值输入框*/
    private EditText etR1;
    private EditText etG1;
    private EditText etB1;

    /*背景类型选项：图片或颜色*/
    private TextView tvBgImageTitle;
    private TextView tvBgColorTitle;

    /**
     * The six channels are class-level state rather than per instance; they are written by the
     * seek bars and boxes and read by the preview code and the save handler.
     */
    static int bgRed;
    static int bgGreen;
    static int bgBlue;
    static int textRed;
    static int textGreen;
    static int textBlue;

    /*背景图片*/
    private ImageView ivBgImage;
    /**
     * Stays null until an image decodes successfully; both the image-mode title click and the save
     * handler refuse image mode while it is null.
     */
    private BitmapDrawable bgDrawable;
    /**
     * Written to the readerBgImagePath preference only when saving in image mode.
     */
    private String bgImagePath;
    /**
     * Matched in onActivityResult to recognise the result of the image picker started by
     * selectPicFromLocal.
     */
    public static final int REQUEST_CODE_LOCAL = 19;

    /*权限回调的请求码*/
    public static final int RC_PERMISSION_IMPORT = 1024;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_self_define_reader_color);
    }

    @Override
    protected void initViews() {
        llSelfRoot = (LinearLayout) findViewById(R.id.llSelfRoot);
        view = (TextView) findViewById(R.id.view1);
        seekbar1 = (SeekBar) findViewById(R.id.seek1);
        seekbar2 = (SeekBar) findViewById(R.id.seek2);
        seekbar3 = (SeekBar) findViewById(R.id.seek3);
        etR = (EditText) findViewById(R.id.etR);
        etG = (EditText) findViewById(R.id.etG);
        etB = (EditText) findViewById(R.id.etB);

        seekbar11 = (SeekBar) findViewById(R.id.seek11);
        seekbar21 = (SeekBar) findViewById(R.id.seek21);
        seekbar31 = (SeekBar) findViewById(R.id.seek31);

        etR1 = (EditText) findViewById(R.id.etR1);
        etG1 = (EditText) findViewById(R.id.etG1);
        etB1 = (EditText) findViewById(R.id.etB1);

        tvBgImageTitle = findViewById(R.id.tvBgImageTitle);
        tvBgColorTitle = findViewById(R.id.tvBgColorTitle);
        ivBgImage = findViewById(R.id.ivBgImage);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("设置阅读背景和字体颜色");
        btnRight.setText("确定");
        btnRight.setVisibility(View.VISIBLE);

        // The second arguments are defaults used only when the preference key is missing; the seek
        // bars start at these saved values.
        bgRed = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadBgR", 11);
        bgGreen = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadBgG", 25);
        bgBlue = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadBgB", 43);
        seekbar1.setProgress(bgRed);
        seekbar2.setProgress(bgGreen);
        seekbar3.setProgress(bgBlue);

        etR.setText("" + bgRed);
        etG.setText("" + bgGreen);
        etB.setText("" + bgBlue);
        // Tags start at "0" so the user's next edit is applied; a "1" would make afterTextChanged
        // swallow the next change to that box.
        etR.setTag("0");
        etG.setTag("0");
        etB.setTag("0");
        // Puts the caret after the digits so typing continues at the end of the number.
        etR.setSelection(etR.getText().toString().length());
        etG.setSelection(etG.getText().toString().length());
        etB.setSelection(etB.getText().toString().length());

        textRed = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadTextR", 77);
        textGreen = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadTextG", 100);
        textBlue = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadTextB", 131);
        seekbar11.setProgress(textRed);
        seekbar21.setProgress(textGreen);
        seekbar31.setProgress(textBlue);

        view.setTextColor(Color.rgb(textRed, textGreen, textBlue));

        etR1.setText("" + textRed);
        etG1.setText("" + textGreen);
        etB1.setText("" + textBlue);
        etR1.setTag("0");
        etG1.setTag("0");
        etB1.setTag("0");
        etR1.setSelection(etR1.getText().toString().length());
        etG1.setSelection(etG1.getText().toString().length());
        etB1.setSelection(etB1.getText().toString().length());

        // An empty path means no image was saved; if the saved file is missing or fails to decode,
        // bgDrawable stays null.
        String temp = PreferencesUtil.getInstance(mActivityFrame).getString("readerBgImagePath", "");
        if (temp.length() > 0) {
            Bitmap bm = getDrawable(temp);
            if (bm != null) {
                ivBgImage.setImageBitmap(bm);
                bgDrawable = new BitmapDrawable(MyApp.mInstance.getResources(), bm);
                bgImagePath = temp;
            }
        }

        // Image mode is restored only when the saved flag is 1 and the image actually decoded. For
        // example, with the flag at 1 but the file deleted, the screen falls back to colour mode.
        if (PreferencesUtil.getInstance(mActivityFrame).getInt("ReadModeBgUseImage") == 1 && bgDrawable != null) {
            tvBgColorTitle.setTag("0");
            tvBgImageTitle.setTag("1");
            tvBgImageTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
            tvBgColorTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
            // View.setBackground exists only from API 16; older versions use setBackgroundDrawable
            // for the same effect.
            if (BusinessUtil.getSdkInt() >= 16) {
                llSelfRoot.setBackground(bgDrawable);
            } else {
                llSelfRoot.setBackgroundDrawable(bgDrawable);
            }
        } else {
            tvBgColorTitle.setTag("1");
            tvBgImageTitle.setTag("0");
            tvBgImageTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
            tvBgColorTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
            llSelfRoot.setBackgroundColor(Color.rgb(bgRed, bgGreen, bgBlue));
        }
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setListeners() {
        // One listener instance serves all six seek bars and all six boxes, so the callbacks tell
        // them apart by identity.
        seekbar1.setOnSeekBarChangeListener(this);
        seekbar2.setOnSeekBarChangeListener(this);
        seekbar3.setOnSeekBarChangeListener(this);

        etR.addTextChangedListener(this);
        etG.addTextChangedListener(this);
        etB.addTextChangedListener(this);

        seekbar11.setOnSeekBarChangeListener(this);
        seekbar21.setOnSeekBarChangeListener(this);
        seekbar31.setOnSeekBarChangeListener(this);

        etR1.addTextChangedListener(this);
        etG1.addTextChangedListener(this);
        etB1.addTextChangedListener(this);

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag of "1" on the image title means image mode is selected; any other value
                // takes the colour branch below.
                if (tvBgImageTitle.getTag() != null && tvBgImageTitle.getTag().equals("1")) {

                    // Repeats the image-title guard because the tag could point to image mode
                    // before any image has loaded.
                    if (bgDrawable == null) {
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "请先选择背景图片", "知道了", null, true);
                        return;
                    }

                    // Image mode stores the drawable globally and persists the flag, path and text
                    // colour; the background RGB keys are not written, so earlier saved background
                    // channels stay as they were.
                    GlobalManager.getInstance().setReaderBgDrawable(bgDrawable);
                    PreferencesUtil.getInstance(mActivityFrame).putInt("ReadModeBgUseImage", 1);
                    PreferencesUtil.getInstance(mActivityFrame).putString("readerBgImagePath", bgImagePath);

                    PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadTextR", textRed);
                    PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadTextG", textGreen);
                    PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadTextB", textBlue);

                    // Both save branches end the same way: the same read-mode call, RESULT_OK for
                    // the caller, finish, then a toast.
                    BusinessUtil.setReadMode(7);
                    setResult(RESULT_OK);
                    finish();

                    MethodsUtil.showToast("设置成功");
                    return;
                }

                // Colour mode writes flag 0 and all six channels; the stored image path is left
                // untouched, so a later image-mode load can still find it.
                PreferencesUtil.getInstance(mActivityFrame).putInt("ReadModeBgUseImage", 0);
                PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadBgR", bgRed);
                PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadBgG", bgGreen);
                PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadBgB", bgBlue);

                PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadTextR", textRed);
                PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadTextG", textGreen);
                PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadTextB", textBlue);

                BusinessUtil.setReadMode(7);

                setResult(RESULT_OK);
                finish();

                MethodsUtil.showToast("设置成功");
            }
        });

        // Tapping the preview image opens the dialog for choosing how to get a background image.
        ivBgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReadBgOp();
            }
        });

        tvBgImageTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Image mode needs a decoded image. When a new image loads, bgDrawable is set
                // before this click is simulated, so the guard passes there.
                if (bgDrawable == null) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "请先选择背景图片", "知道了", null, true);
                    return;
                }

                tvBgColorTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                tvBgImageTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                if (BusinessUtil.getSdkInt() >= 16) {
                    llSelfRoot.setBackground(bgDrawable);
                } else {
                    llSelfRoot.setBackgroundDrawable(bgDrawable);
                }

                // These tags are what the save handler and afterTextChanged read to tell which
                // mode is active.
                tvBgColorTitle.setTag("0");
                tvBgImageTitle.setTag("1");
            }
        });

        tvBgColorTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvBgImageTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                tvBgColorTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                // Repaints from the current channels. The background seek bars call this through
                // performClick, so moving one of them always switches to colour mode.
                llSelfRoot.setBackgroundColor(Color.rgb(bgRed, bgGreen, bgBlue));

                tvBgColorTitle.setTag("1");
                tvBgImageTitle.setTag("0");
            }
        });
    }

    @Override
    protected void initOver() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // fromUser is false for programmatic setProgress, as in afterTextChanged and
        // setValuesForViews; returning here stops those updates from rewriting the boxes and
        // bouncing back.
        if (!fromUser) {
            return;
        }

        // 输入框标记为"1"，使afterTextChanged忽略这次由代码触发的修改
        if (seekBar == seekbar1) {
            bgRed = seekbar1.getProgress();

            etR.setTag("1");
            etR.setText("" + bgRed);
            etR.setSelection(etR.getText().toString().length());

            // Forces colour mode and repaints, even if an image was selected. For example,
            // dragging red to 200 shows rgb(200, bgGreen, bgBlue) at once.
            tvBgColorTitle.performClick();

        } else if (seekBar == seekbar2) {
            bgGreen = seekbar2.getProgress();

            etG.setTag("1");
            etG.setText("" + bgGreen);
            etG.setSelection(etG.getText().toString().length());

            tvBgColorTitle.performClick();
        } else if (seekBar == seekbar3) {
            bgBlue = seekbar3.getProgress();

            etB.setTag("1");
            etB.setText("" + bgBlue);
            etB.setSelection(etB.getText().toString().length());

            tvBgColorTitle.performClick();
        } else if (seekBar == seekbar11) {
            // The text seek bars leave the background mode alone; only the preview colour below
            // changes.
            textRed =  seekbar11.getProgress();

            etR1.setTag("1");
            etR1.setText("" + textRed);
            etR1.setSelection(etR1.getText().toString().length());

        } else if (seekBar == seekbar21) {
            textGreen = seekbar21.getProgress();

            etG1.setTag("1");
            etG1.setText("" + textGreen);
            etG1.setSelection(etG1.getText().toString().length());
        } else if (seekBar == seekbar31) {
            textBlue = seekbar31.getProgress();

            etB1.setTag("1");
            etB1.setText("" + textBlue);
            etB1.setSelection(etB1.getText().toString().length());
        }

        // Runs after any user move, including background ones, recomputing the sample text colour
        // from all three text channels.
        view.setTextColor(Color.rgb(textRed, textGreen, textBlue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Empty or non-numeric text throws and returns, and values outside 0..255 also return.
            // For example, typing "" or "300" leaves the channel at its previous value while the
            // box shows the invalid text.
            int temp = Integer.valueOf(s.toString());
            if (temp < 0 || temp > 255) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Identifies the source box by comparing the Editable instance with each box's current
        // text object.
        if (s == etR.getText()) {

            // A "1" tag means onProgressChanged has just set this text itself; clearing the tag
            // and returning keeps that echo from being applied a second time.
            if (etR.getTag().equals("1")) {
                etR.setTag("0");
                return;
            }

            // Only a user-typed value in range reaches this line, so the parse here succeeds.
            bgRed = Integer.valueOf(s.toString());
        } else if (s == etG.getText()) {
            if (etG.getTag().equals("1")) {
                etG.setTag("0");
                return;
            }

            bgGreen = Integer.valueOf(s.toString());
        } else if (s == etB.getText()) {
            if (etB.getTag().equals("1")) {
                etB.setTag("0");
                return;
            }

            bgBlue = Integer.valueOf(s.toString());
        } else if (s == etR1.getText()) {

            if (etR1.getTag().equals("1")) {
                etR1.setTag("0");
                return;
            }

            textRed = Integer.valueOf(s.toString());
        } else if (s == etG1.getText()) {
            if (etG1.getTag().equals("1")) {
                etG1.setTag("0");
                return;
            }

            textGreen = Integer.valueOf(s.toString());
        } else if (s == etB1.getText()) {
            if (etB1.getTag().equals("1")) {
                etB1.setTag("0");
                return;
            }

            textBlue = Integer.valueOf(s.toString());
        }

        // All six seek bars are re-synced whatever box changed; because these calls are
        // programmatic, onProgressChanged returns at once.
        seekbar1.setProgress(bgRed);
        seekbar2.setProgress(bgGreen);
        seekbar3.setProgress(bgBlue);

        seekbar11.setProgress(textRed);
        seekbar21.setProgress(textGreen);
        seekbar31.setProgress(textBlue);

        // The background is repainted only in colour mode; in image mode the typed channels are
        // kept but the image stays. The text preview is updated in either mode.
        if ("1".equals(tvBgColorTitle.getTag())) {
            llSelfRoot.setBackgroundColor(Color.rgb(bgRed, bgGreen, bgBlue));
        }
        view.setTextColor(Color.rgb(textRed, textGreen, textBlue));
    }

    /**
     * 从相册中选取图片作为阅读背景。
     */
    public void selectPicFromLocal() {
        // Tries the generic content chooser for images first; if starting it throws, falls back to
        // picking from the external media store, and shows a toast if both fail.
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_LOCAL);
        } catch (Exception e) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_LOCAL);
            } catch (Exception e1) {
                e.printStackTrace();
                MethodsUtil.showToast("没有找到选择图片的程序");
            }
        }
    }

    /**
     * Returns null for a missing file or an unreadable header, otherwise a bitmap subsampled to
     * roughly screen width; every caller checks for null.
     */
    public Bitmap getDrawable(String src) {

        if(!new File(src).exists())
        {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);

        // A non-positive size means the file could not be read as an image.
        if(options.outHeight<=0||options.outWidth<=0)
        {
            return null;
        }

        // The sample factor is width divided by screen width, plus one. For example, 2400 px wide
        // on a 1080 screen gives 2 + 1 = 3, and an image 800 px wide gives 0 + 1 = 1, so it
        // decodes at full size.
        int be = options.outWidth / MethodsUtil.getScreenWidth();
        ++be;
        options.inSampleSize = be;
        options.inJustDecodeBounds = false;

        // The full decode can still return null; callers treat that as a load failure.
        Bitmap bm = BitmapFactory.decodeFile(src, options);

        return bm;
    }


    /**
     * 显示选择阅读背景图片的对话框。
     */
    private void showReadBgOp() {
        // Builds a dialog with three choices: pick from gallery, use the default image, or cancel.
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = mActivityFrame.getLayoutInflater().inflate(R.layout.view_select_read_bg_op, null);

        // Width is the screen width less 40 density-scaled units. For example, 1080 - 40 × 3 =
        // 960.
        int with = (int) ((MethodsUtil.getScreenWidth()) - 40 * MethodsUtil.getScreenDensity());
        dialog.setContentView(view, new ViewGroup.LayoutParams(with, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                List<ModelPermission> list = new ArrayList<>();

                ModelPermission modelPermission = new ModelPermission();
                modelPermission.setTitle("存储权限");
                modelPermission.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                modelPermission.setPrompt("读取图片需要此权限");
                list.add(modelPermission);

                // When this returns true the picker opens right away; the same request code routes
                // the permission answer to onRequestPermissionsResult.
                if(BusinessUtil.showPermissionPromptDialog(mActivityFrame, list, RC_PERMISSION_IMPORT))
                {
                    selectPicFromLocal();
                }
            }
        });
        view.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The default image path comes from BusinessUtil. On success, the image title is
                // clicked to select image mode.
                String defaultBgPath = BusinessUtil.getDefaultReaderBgImagePath();

                if (new File(defaultBgPath).exists()) {
                    Bitmap bm = getDrawable(defaultBgPath);

                    if (bm != null) {
                        ivBgImage.setImageBitmap(bm);
                        bgDrawable = new BitmapDrawable(MyApp.mInstance.getResources(), bm);
                        bgImagePath = defaultBgPath;
                        // bgDrawable is set before the click so the image-title guard passes.
                        tvBgImageTitle.performClick();
                    } else {
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n加载此图片失败，请重启本软件再试\n", "知道了", null, true);
                    }
                } else {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n加载此图片失败，请重启本软件再试\n", "知道了", null, true);
                }
            }
        });
        // The third option only closes the dialog.
        view.findViewById(R.id.tv3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks the permission directly instead of reading grantResults, then opens the picker
        // if it is now granted.
        if(requestCode==RC_PERMISSION_IMPORT)
        {
            if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED)
            {
                //有权限，继续操作
                selectPicFromLocal();
            }
            else
            {
                String message = "\n" + getString(com.renlavex.txtreader.R.string.app_name) +"需要获取存储权限才能读取图片。\n\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
                // When the permission is refused, the confirm button opens this app's system
                // details screen through a package: URI so the user can grant it there.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }, "取消", null, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick is ignored, leaving the current background as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_LOCAL) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // The picked content is copied into a fixed file in the app's private "temp"
                    // directory, so the path saved under readerBgImagePath is a plain file that
                    // getDrawable can open later. Each pick gets its own file name.
                    String path = MyApp.mInstance.getDir("temp", Context.MODE_PRIVATE) + File.separator + "readerBg_" + System.currentTimeMillis() + ".jpg";

                    // The existence check below catches a copy that produced no file.
                    FileUtil.writeUriToPrivateFile(uri, path);

                    if (new File(path).exists()) {
                        Bitmap bm = getDrawable(path);
                        if (bm != null) {
                            ivBgImage.setImageBitmap(bm);
                            bgDrawable = new BitmapDrawable(MyApp.mInstance.getResources(), bm);
                            bgImagePath = path;
                            // Selects image mode now that bgDrawable holds the new image.
                            tvBgImageTitle.performClick();
                        } else {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n加载此图片失败\n", "知道了", null, true);
                        }
                    } else {
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n加载此图片失败\n", "知道了", null, true);
                    }
                } else {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n加载此图片失败\n", "知道了", null, true);
                }
            }
        }
    }

}
