/*
 * Static helpers for the reader app, grouped around four concerns. The first is persisted reader
 * and TTS settings, kept in PreferencesUtil under fixed keys with per-key defaults. The second is
 * online-config lookups that fall back to built-in values when a key is empty or does not parse.
 * The third is dialogs and screen launches for payment, permissions, book details and audio
 * playback. The fourth is file and text utilities: encoding detection, HTML stripping, and
 * converting doc, docx and pdf to txt. Network-backed helpers show a progress dialog on an
 * ActivityFrame, run an HttpRequestBaseTask, and on each callback drop out early if the activity
 * is finishing. Where a request is held in a static field, a response is used only if it comes
 * from that same task, and cancelling the progress dialog clears the field.
 */
package com.renlavex.readernovel.util;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.renlavex.readernovel.activity.ActivityBookDetail;
import com.renlavex.readernovel.adapter.AdapterBuyCoinList;
import com.renlavex.readernovel.asynctask.HttpGetNovelDetailById1;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.ActivityAudioBookDetail;
import com.renlavex.readernovel.audio.ActivityBookPlayer;
import com.renlavex.readernovel.audio.AudioBookChapterManager;
import com.renlavex.readernovel.audio.PlayHistoryDao;
import com.renlavex.readernovel.audio.http.HttpGetAudioBookById;
import com.renlavex.readernovel.audio.http.HttpGetAudioChapterList;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;
import com.renlavex.readernovel.audio.model.ModelAudioRecommendChannel;
import com.renlavex.readernovel.audio.model.ModelPlayHistory;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelCoinPrice;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.readernovel.model.ModelVipPrice;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.activity.ActivityPVipCenterTxt;
import com.renlavex.txtreader.activity.ActivityPlayerHomePage;
import com.renlavex.txtreader.activity.ActivityTVipCenterTxt;
import com.renlavex.txtreader.activity.ActivityYVipCenter;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpGetPlayerById;
import com.renlavex.txtreader.asynctask.HttpGetTopicBlackList;
import com.renlavex.txtreader.asynctask.HttpGetVipRights;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.PhoneLoginManager;
import com.renlavex.txtreader.model.ModelIllegalPos;
import com.renlavex.txtreader.model.ModelPermission;
import com.renlavex.txtreader.model.ModelPlayer;
import com.renlavex.txtreader.model.ModelTopicBlackList;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.HfAPayUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PackageUtil;
import com.renlavex.txtreader.util.PreferencesUtil;
import com.renlavex.txtreader.wxpay.WXPayUtil;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.xmlpull.v1.XmlPullParser;

/**
 * Every member is static. Shared state lives in PreferencesUtil, GlobalManager,
 * OnlineConfigManager, the two static request fields below and fragmentActivitys, so a call from
 * any screen sees the same values.
 */
public class BusinessUtil {

    /**
     * Holds the request started by startVipPriceRequest. Its callbacks act only when their task is
     * this object, and cancelling the progress dialog sets it to null so a late reply is ignored.
     */
    private static HttpGetVipRights mHttpGetVipPrice;

    /**
     * Holds the request started by playAudioBook. It follows the same rule: its callbacks compare
     * their task or requestId against this field, and cancelling the dialog nulls it.
     */
    private static HttpGetAudioChapterList mHttpGetAudioChapterList;

    //获取文件编码
    public static String getEncoding(String filePath) throws IOException {
        // Samples the file and asks cpdetector for a charset. Only three results come back:
        // "UTF-8", "UTF-16" when the detector names windows-1252 or utf-16be, or "GBK" for every
        // other outcome, including no detection at all.
        File file = new File(filePath);
        FileInputStream stream = new FileInputStream(file);
        String str = "GBK";
        // For files over 1024 bytes, only the first 1024 bytes are written to a private
        // charset.txt and detection runs on that copy. Smaller files are checked whole. The same
        // sample file is overwritten on every call.
        if (stream.available() > 1024) {
            byte[] buf = new byte[1024];
            stream.read(buf);
            String charFilePath = MyApp.mInstance.getDir("charset",
                    Context.MODE_PRIVATE).getAbsolutePath() + "/charset.txt";
            FileOutputStream out = new FileOutputStream(charFilePath);
            out.write(buf);
            out.close();
            file = new File(charFilePath);
        }
        // The detectors are added on each call to the shared proxy instance returned by
        // getInstance().
        CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
        detector.add(new ParsingDetector(false));
        detector.add(JChardetFacade.getInstance());
        detector.add(ASCIIDetector.getInstance());
        detector.add(UnicodeDetector.getInstance());
        // Detection reads through a URL of either the original file or the 1024-byte sample, not
        // through the stream opened above.
        Charset charset = detector.detectCodepage(file.toURI().toURL());
        if (charset != null && charset.name() != null) {
            if (charset.name().toUpperCase().equals("UTF-8")) {
                str = "UTF-8";
                stream.close();
                return str;
            }

            // Both windows-1252 and utf-16be map to "UTF-16". The comparison is lower-case, while
            // the UTF-8 test above compares in upper case.
            if (charset.name().toLowerCase().equals("windows-1252")
                    || charset.name().toLowerCase().equals("utf-16be")) {
                str = "UTF-16";
                stream.close();
                return str;
            }
        }

        // Reached when the detector returns null or a charset other than the three named above, so
        // the result stays "GBK".
        stream.close();
        return str;
    }

    /**
     * If fontSizeRate has never been stored, the current screen density is used as the default.
     */
    public static float getFontSizeRate() {
        return PreferencesUtil.getInstance(MyApp.mInstance)
                .getFload("fontSizeRate", MethodsUtil.getScreenDensity());
    }

    public static void setFontSizeRate(float fontSizeRate) {
        PreferencesUtil.getInstance(MyApp.mInstance).putFloat("fontSizeRate", fontSizeRate);
    }

    /**
     * Default font size is 20 when nothing is stored.
     */
    public static int getFontSize() {
        return PreferencesUtil.getInstance(MyApp.mInstance).getInt("fontSize", 20);
    }

    public static void setFontSize(int fontSize) {
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("fontSize", fontSize);
    }

    //是否总是亮屏
    public static boolean isAlwaysBright() {
        // Keeps the screen on while reading unless the user turned it off; the default is true.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("alwaysBright", true);
    }

    public static void setAlwaysBright(boolean alwaysBright) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("alwaysBright", alwaysBright);
    }


    //阅读背景
    public static int getReadMode() {
        // Read-background index, default 2. Index 7 means the user's custom colour or image; see
        // getPlayerBgColor and setReaderBg.
        return PreferencesUtil.getInstance(MyApp.mInstance).getInt("ReadModeBg", 2);
    }

    public static void setReadMode(int mode) {
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("ReadModeBg", mode);
    }

    //是否朗读高亮
    public static boolean isReadingHighlight() {
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("isReadingHighlight", true);
    }

    public static void setReadingHighlight(boolean isReadingHighlight) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("isReadingHighlight", isReadingHighlight);
    }

    //是否自动朗读
    public static boolean isAutoRead() {
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("isAutoRead", false);
    }

    public static void setAutoRead(boolean isAutoRead) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("isAutoRead", isAutoRead);
    }

    //是否循环播放
    public static boolean isLoopRead() {
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("isLoopRead", false);
    }

    public static void setLoopRead(boolean s) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("isLoopRead", s);
    }

    //获取字体颜色，7 为自定义颜色
    public static int getPlayerTextColor(int type) {
        // Type 7 returns the RGB stored by the custom-colour keys instead of a colour resource.
        if (type == 7) {
            return getSelfReadTextColor();
        }
        // Types 1 to 6 pick their own resource. Any other value, including 0 and negatives, keeps
        // player_text_color_0.
        int color = R.color.player_text_color_0;
        switch (type) {
            case 1:
                color = R.color.player_text_color_1;
                break;
            case 2:
                color = R.color.player_text_color_2;
                break;
            case 3:
                color = R.color.player_text_color_3;
                break;
            case 4:
                color = R.color.player_text_color_4;
                break;
            case 5:
                color = R.color.player_text_color_5;
                break;
            case 6:
                color = R.color.player_text_color_6;
                break;
            case 7:
                color = R.color.player_text_color_7;
                break;
        }
        // Resolves the chosen resource id to an ARGB int through the application's Resources.
        return MyApp.mInstance.getResources().getColor(color);
    }

    public static int getPlayerBgColor(int type) {
        // Mirrors getPlayerTextColor: 7 returns the custom RGB background, and other unlisted
        // types fall back to player_bg_color_0.
        if (type == 7) {
            return getSelfReadBgColor();
        }
        int color = R.color.player_bg_color_0;
        switch (type) {
            case 1:
                color = R.color.player_bg_color_1;
                break;
            case 2:
                color = R.color.player_bg_color_2;
                break;
            case 3:
                color = R.color.player_bg_color_3;
                break;
            case 4:
                color = R.color.player_bg_color_4;
                break;
            case 5:
                color = R.color.player_bg_color_5;
                break;
            case 6:
                color = R.color.player_bg_color_6;
                break;
            case 7:
                color = R.color.player_bg_color_7;
                break;
        }
        // The returned value is a colour int, not a resource id, so callers can pass it straight
        // to setBackgroundColor.
        return MyApp.mInstance.getResources().getColor(color);
    }

    //是否全屏显示
    public static boolean isFullScreen() {
        // Full-screen reading defaults to true.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("isFullScreen", true);
    }

    public static void setFullScreen(boolean isFullScreen) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("isFullScreen", isFullScreen);
    }

    //是否不隐藏操作
    public static boolean isNotHideOp() {
        // When true, the operation controls are not hidden; the default is false.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("notHideOp", false);
    }

    public static void setNotHideOp(boolean isNotHideOp) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("notHideOp", isNotHideOp);
    }

    //获取页面模式
    public static int getPageMode() {
        // Page mode defaults to 2; the meaning of each value is decided by the reader code that
        // reads it.
        return PreferencesUtil.getInstance(MyApp.mInstance)
                .getInt("pageMode", 2);
    }

    public static void setPageMode(int pageMode) {
        PreferencesUtil.getInstance(MyApp.mInstance)
                .putInt("pageMode", pageMode);
    }

    //是否是音量键翻页
    public static boolean isVolumePage() {
        return PreferencesUtil.getInstance(MyApp.mInstance)
                .getBoolean("volumePage", false);
    }

    public static void setVolumePage(boolean volumePage) {
        PreferencesUtil.getInstance(MyApp.mInstance)
                .putBoolean("volumePage", volumePage);
    }

    //是否是翻页动画
    public static boolean isPageAnimation() {
        return PreferencesUtil.getInstance(MyApp.mInstance)
                .getBoolean("pageAnimation", true);
    }

    public static void setPageAnimation(boolean pageAnimation) {
        PreferencesUtil.getInstance(MyApp.mInstance)
                .putBoolean("pageAnimation", pageAnimation);
    }

    //是否是上下滚动
    public static boolean isPageAnimationTop() {
        // Uses the one-argument getBoolean, so the default comes from PreferencesUtil rather than
        // from this class.
        return PreferencesUtil.getInstance(MyApp.mInstance)
                .getBoolean("pageAnimationTop");
    }

    public static void setPageAnimationTop(boolean pageAnimationTop) {
        PreferencesUtil.getInstance(MyApp.mInstance)
                .putBoolean("pageAnimationTop", pageAnimationTop);
    }

    //得到文件缓存地址
    public static String getChapterCachePath(int bookId, int chapterOrder, long modifyTime) {
        // Today's date is part of the cache name, so a chapter cached yesterday produces a
        // different path today.
        Calendar c = Calendar.getInstance();
        Date time = c.getTime();
        String date = MethodsUtil.formatTime(time, "yyyy-MM-dd");
        // Example: bookId 12, chapterOrder 3, modifyTime 1000 gives CACHE_BOOK_DIR +
        // "12/3_t1000_d" + today's yyyy-MM-dd + ".bestnovel".
        return ConstantsUtil.CACHE_BOOK_DIR + bookId + File.separator + chapterOrder + "_t" + modifyTime
                + "_d" + date + ".bestnovel";
    }

    //是否已经被缓存
    public static boolean isChapterCached(int bookId, int chapterOrder, long modifyTime) {
        String path = getChapterCachePath(bookId, chapterOrder, modifyTime);
        // A cache file counts as present only if it has a size greater than zero, so an empty
        // leftover file is treated as not cached.
        return FileUtil.getFileSize(path) > 0;
    }

    //显示分享对话框
    public static void showShareDialog(Activity activity, String content, String url) {
        // Builds a plain-text ACTION_SEND intent and wraps it in the system chooser. Only content
        // is placed in the text extra.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(intent, "分享");
        activity.startActivity(chooser);
    }

    //显示充值对话框
    public static void showBuyCoinDialog(final ActivityFrame activity) {
        // Without a logged-in user, the login prompt is shown and no dialog opens.
        if (AccountManager.getInstance().getUserInfo() == null) {
            AccountManager.promptLogin(activity);
            return;
        }
        // Online config "coinPrice" lists entries as "money,coin" pairs separated by semicolons.
        // An empty value falls back to the built-in list below.
        String strCoinPrice = OnlineConfigManager.getConfigParams(activity, "coinPrice");
        if (strCoinPrice.length() == 0) {
            strCoinPrice = "1,100;5,510;10,1030;30,3150;50,5300;100,10800";
        }
        final ArrayList<ModelCoinPrice> array = new ArrayList<ModelCoinPrice>();
        // Example: "1,100;5,510" gives two entries, money 1 with coin 100 and money 5 with coin
        // 510. Each entry must hold two integers, or Integer.valueOf throws.
        String[] eles = strCoinPrice.split(";");
        int count = eles.length;
        for (int i = 0; i < count; i++) {
            String[] strEle = eles[i].split(",");
            ModelCoinPrice coinPrice = new ModelCoinPrice();
            coinPrice.setMoney(Integer.valueOf(strEle[0]));
            coinPrice.setCoin(Integer.valueOf(strEle[1]));
            array.add(coinPrice);
        }

        if (array.size() == 0) {
            MethodsUtil.showToast("暂不支持充值");
            return;
        }

        // The dialog is 40dp narrower than the screen width and sized to its content height.
        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.view_dialog_buy_coin, null);
        final int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = (ListView) view.findViewById(R.id.listView);
        final AdapterBuyCoinList adapter = new AdapterBuyCoinList(array, activity);
        // The first price starts selected, so confirming without tapping a row buys the first
        // entry.
        adapter.setCurCoin(array.get(0));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
                // Tapping a row only changes the adapter's current selection and redraws the list;
                // purchasing waits for the confirm button.
                adapter.setCurCoin(array.get(position));
                adapter.notifyDataSetChanged();
            }
        });
        Button buttonTwo = (Button) view.findViewById(R.id.buttonTwo);
        Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
        buttonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog first, then opens the payment-method dialog for whichever
                // entry the adapter holds as current.
                dialog.dismiss();
                ModelCoinPrice curCoinPrice = adapter.getCurCoin();
                showPayWayDialog(activity, curCoinPrice);
            }
        });
        dialog.show();
    }

    //显示支付选择dialog
    public static void showPayWayDialog(final ActivityFrame activity, final ModelCoinPrice coinPrice) {
        // Shared layout with showVipPayWayDialog. Each button closes the dialog before starting
        // its payment, and touching outside also closes it.
        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.view_dialog_select_pay_way, null);
        final int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.rlAliPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The amount is sent as a string of money times 100, for example 5 becomes "500".
                // The two zero arguments are passed unchanged to the pay utilities.
                int payMoney = coinPrice.getMoney();
                HfAPayUtil.pay(activity, 0, "" + (payMoney * 100), 0);
            }
        });

        view.findViewById(R.id.rlWxPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int payMoney = coinPrice.getMoney();
                // Takes the same amount conversion as the other pay option, with a fixed order
                // title as the first argument.
                WXPayUtil.pay("购买阅币", activity, 0, "" + (payMoney * 100), 0);
            }
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //获取顶级Activity
    public static ActivityFrame getTopActivity() {
        // Walks GlobalManager's activity list from the end. An empty list gives null.
        List<ActivityFrame> activitys = GlobalManager.getInstance().getActivitys();
        if (activitys.size() == 0) {
            return null;
        }
        ActivityFrame frame = activitys.get(activitys.size() - 1);
        // If the last entry is null or finishing, the one before it is used when there are at
        // least two. With only one entry, that finishing or null entry is still returned.
        if (frame == null || frame.isFinishing()) {
            if (activitys.size() >= 2) {
                frame = activitys.get(activitys.size() - 2);
            }
        }
        return frame;
    }

    /**
     * Maintained by callers; this class only reads its last element in getTopActivity1.
     */
    public static List<Activity> fragmentActivitys = new ArrayList<>();

    //获取Activity
    public static Activity getTopActivity1() {
        // Returns the most recently added entry, or null when the list is empty. Unlike
        // getTopActivity, it does not check whether the entry is finishing.
        if (fragmentActivitys.size() == 0) {
            return null;
        }
        Activity frame = fragmentActivitys.get(fragmentActivitys.size() - 1);
        return frame;
    }

    //获取次顶层Activity
    public static ActivityFrame getSecondTopActivity() {
        // Returns the second entry from the end without checking its state, or null when fewer
        // than two are registered.
        List<ActivityFrame> activitys = GlobalManager.getInstance().getActivitys();
        if (activitys.size() < 2) {
            return null;
        }
        ActivityFrame frame = activitys.get(activitys.size() - 2);
        return frame;
    }

    //是否绑定了账户
    public static boolean isBindAccount() {
        // Being bound is the same as having user info in AccountManager.
        if (AccountManager.getInstance().getUserInfo() == null) {
            return false;
        }
        return true;
    }

    //自动排版
    public static String autoFormat(String text) {
        // Normalises CRLF to LF and turns full-width and no-break spaces into ASCII spaces, so the
        // trim below can remove them.
        text = text.replace("\r\n", "\n").replace("　", " ").replace("\u00A0", " ");
        String[] lines = text.split("\n");
        ArrayList<String> lineArray = new ArrayList<String>();
        for (int i = 0; i < lines.length; i++) {
            // Each line is trimmed and blank lines are dropped entirely, so runs of empty lines
            // collapse.
            String line = lines[i].trim();
            if (line.length() != 0) {
                lineArray.add(line);
            }
        }
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("");
        int count = lineArray.size();
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                strBuffer.append("　　").append(lineArray.get(i));
            } else {
                strBuffer.append("　　").append(lineArray.get(i)).append("\n");
            }
        }
        return strBuffer.toString();
    }

    //获取字数
    public static int getWordCount(String words) {
        // Counts characters after removing CR, LF, ASCII spaces, tabs and full-width spaces.
        // Example: "ab c\n" gives 3. Each UTF-16 char counts as one.
        return words.replace("\r\n", "").replace("\n", "").replace(" ", "").replace("\t", "").replace("　", "").length();
    }

    //是否关注新浪微博
    public static boolean followSinaWeiBo() {
        // Returns whether the stored follow flag is set; the default is false.
        return PreferencesUtil.getInstance(MyApp.mInstance)
                .getBoolean("followSinaWeiBo", false);
    }

    public static void followSinaWeiBo(boolean followed) {
        PreferencesUtil.getInstance(MyApp.mInstance)
                .putBoolean("followSinaWeiBo", followed);
    }

    public static int getSelfReadBgColor() {
        // Custom background RGB, stored as three separate int keys. Defaults are 0x0B, 0x19 and
        // 0x2B when the keys are unset.
        int r = PreferencesUtil.getInstance(MyApp.mInstance)
                .getInt("selfColorReadBgR", 0x0B);
        int g = PreferencesUtil.getInstance(MyApp.mInstance)
                .getInt("selfColorReadBgG", 0x19);
        int b = PreferencesUtil.getInstance(MyApp.mInstance)
                .getInt("selfColorReadBgB", 0x2B);
        return Color.rgb(r, g, b);
    }

    public static int getSelfReadTextColor() {
        // Custom text RGB, read from its own three keys with defaults 77, 100 and 131.
        int r = PreferencesUtil.getInstance(MyApp.mInstance)
                .getInt("selfColorReadTextR", 77);
        int g = PreferencesUtil.getInstance(MyApp.mInstance)
                .getInt("selfColorReadTextG", 100);
        int b = PreferencesUtil.getInstance(MyApp.mInstance)
                .getInt("selfColorReadTextB", 131);
        return Color.rgb(r, g, b);
    }

    public static boolean isGetUrlContent() {
        // Defaults to true when the key has never been written.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("getUrlContent", true);
    }

    public static void setGetUrlContent(boolean getUrlContent) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putBoolean("getUrlContent", getUrlContent);
    }

    //是否开启语音提醒
    public static boolean isVoicePrompt() {
        // Voice prompts are on by default.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("voicePrompt", true);
    }

    public static void setVoicePrompt(boolean voicePrompt) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putBoolean("voicePrompt", voicePrompt);
    }

    //是否开启等待阅读
    public static boolean isWaitRead() {
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("waitRead", false);
    }

    public static void setWaitRead(boolean waitRead) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putBoolean("waitRead", waitRead);
    }


    //是否是小悬浮朗读
    public static boolean isSmallPopRead() {
        // Small pop-up reading mode; off by default.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("smallPopRead", false);
    }

    public static void setSmallPopRead(boolean smallPopRead) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putBoolean("smallPopRead", smallPopRead);
    }

    //使用上次调整的朗读位置
    public static boolean isUseLastPopReadPos() {
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("useLastPopReadPos", false);
    }

    public static void setUseLastPopReadPos(boolean useLastPopReadPos) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putBoolean("useLastPopReadPos", useLastPopReadPos);
    }

    /**
     * No default is passed, so an unset position comes back as PreferencesUtil's own default. The
     * same holds for getPopReadY.
     */
    public static int getPopReadX() {
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("popReadX");
    }

    public static void setPopReadX(int x) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putInt("popReadX", x);
    }

    public static int getPopReadY() {
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("popReadY");
    }

    public static void setPopReadY(int y) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putInt("popReadY", y);
    }

    //语音朗读的类型
    public static int getTtsType() {
        // Stored under "ttsType1" with default 0.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("ttsType1", 0);
    }

    public static void setTtsType(int type) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putInt("ttsType1", type);
    }

    //是否今天自动退出悬浮朗读
    public static boolean isAutoExitOutPopRead() {
        // True only when the stored date string equals today's yyyy-MM-dd. The flag therefore
        // lapses by itself when the date changes.
        Calendar c = Calendar.getInstance();
        Date time = c.getTime();
        String date = MethodsUtil.formatTime(time, "yyyy-MM-dd");
        String lastAutoExitOutPopReadDate = PreferencesUtil
                .getInstance(MyApp.mInstance)
                .getString("lastAutoExitOutPopReadDate", "");
        if (date.equals(lastAutoExitOutPopReadDate)) {
            return true;
        } else {
            return false;
        }
    }

    public static void setAutoExitOutPopRead(boolean isAutoExitOutPopRead) {
        Calendar c = Calendar.getInstance();
        Date time = c.getTime();
        String date = MethodsUtil.formatTime(time, "yyyy-MM-dd");
        // Passing false writes an empty string, which never equals a formatted date, so the getter
        // returns false.
        if (!isAutoExitOutPopRead) {
            date = "";
        }
        PreferencesUtil.getInstance(MyApp.mInstance).
                putString("lastAutoExitOutPopReadDate", date);
    }

    public static int getWordCountLimit() {
        // Stored under "limitWordCount" with default 5.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("limitWordCount", 5);
    }

    public static void setWordCountLimit(int limitWordCount) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putInt("limitWordCount", limitWordCount);
    }

    //语速
    public static int getSpeakSpeed() {
        // Speed is stored under "speakSpeedNew1" with default 20.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("speakSpeedNew1", 20);
    }

    public static void setSpeakSpeed(int speakSpeed) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putInt("speakSpeedNew1", speakSpeed);
    }

    //朗读重复
    public static int getRepeatCount() {
        // Repeat count defaults to 1.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("repeatCount", 1);
    }

    public static void setRepeatCount(int repeatCount) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putInt("repeatCount", repeatCount);
    }

    public static String getHighlightTextColor() {
        // Reads three int keys with defaults 0x22, 0xac and 0xec.
        int r = PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("selfColorHighlightR",
                        0x22);
        int g = PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("selfColorHighlightG",
                        0xac);
        int b = PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("selfColorHighlightB",
                        0xec);
        // Formats as a lower-case "#rrggbb" string. With the defaults the result is "#22acec".
        String strColor = String.format("#%02x%02x%02x", r, g, b);
        return strColor;
    }

    //是否喜欢女生
    public static boolean likeFemale() {
        // Preference flag, false by default; likeBL follows the same pattern.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("likeFemale", false);
    }

    public static void setLikeFemale(boolean like) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putBoolean("likeFemale", like);
    }

    //是否喜欢BL
    public static boolean likeBL() {
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("likeBL", false);
    }

    public static void setLikeBL(boolean like) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putBoolean("likeBL", like);
    }

    public static int getShelfMode() {
        // Shelf mode defaults to 1.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("shelfMode", 1);
    }

    public static void setShelfMode(int mode) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putInt("shelfMode", mode);
    }

    public static int getPopControlAlpha() {
        // Pop-control alpha defaults to 70.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("popControlAlpha", 70);
    }

    public static void setPopControlAlpha(int alpha) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putInt("popControlAlpha", alpha);
    }

    //获取行间距
    public static int getLineSpacing() {
        // Line spacing defaults to 8.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("LineSpacing", 8);
    }

    //设置行间距
    public static void setLineSpacing(int spacing) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putInt("LineSpacing", spacing);
    }

    public static void shareToWeiXinLine(Activity activity, String text, String url) {
    }

    public static void shareToWeiXin(Activity activity, final String text, String url) {
    }

    public static void shareToQQ(final Activity activity, final String text, String url) {
    }

    public static void shareToQQZone(Activity activity, final String text, String url) {
    }


    //反转字符串后，把前offset个字符移到末尾
    public static String encodeKey(String key, int offset) {
        // If the key is shorter than offset it comes back unchanged. Otherwise it is reversed and
        // its first offset chars are moved to the end.
        if (key.length() < offset) {
            return key;
        }
        StringBuilder strBuilder = new StringBuilder();
        int length = key.length();
        // Example: "abcdef" with offset 2 reverses to "fedcba", and then "dcba" + "fe" gives
        // "dcbafe". When the length equals offset, the result is just the reversal.
        for (int i = length - 1; i >= 0; i--) {
            strBuilder.append(key.charAt(i));
        }
        String tempKey = strBuilder.toString();
        String newKey = tempKey.substring(offset, length) + tempKey.substring(0, offset);
        return newKey;
    }

    //得到讯飞语音配置地址
    public static String getXunFeiUrl() {
        // Each of these three getters reads one online-config key and returns a fixed built-in
        // address only when the config value is empty.
        String url = OnlineConfigManager.getConfigParams(MyApp.mInstance,
                "iflytekspeechurl");
        if (url.length() == 0) {
            url = "http://openbox.mobilem.360.cn/index/d/sid/676960";
        }
        return url;
    }

    //得到yujiurl配置地址
    public static String getYuJiUrl() {
        String url = OnlineConfigManager.getConfigParams(MyApp.mInstance,
                "yujiurl");
        if (url.length() == 0) {
            url = "http://openbox.mobilem.360.cn/index/d/sid/676960";
        }
        return url;
    }

    //得到谷歌TTS数据配置地址
    public static String getGoogleTtsUrl() {
        String url = OnlineConfigManager.getConfigParams(MyApp.mInstance,
                "googletts");
        if (url.length() == 0) {
            url = "http://openbox.mobilem.360.cn/index/d/sid/885077";
        }
        return url;
    }

    //得到小悬浮朗读限制类型，默认值按安装时长：超过5天为2，超过3天为1，否则为0
    public static int getPopReadControlType() {
        // Install age is measured in milliseconds as now minus GlobalManager's install time. Age
        // alone only sets the default; a stored popReadControlType always takes precedence.
        long time = GlobalManager.getInstance().getInstallTime();
        long currentTime = System.currentTimeMillis();
        long installTime = currentTime - time;
        int defaultType = 0;
        // Both thresholds fit in an int: 3 days is 259,200,000 ms and 5 days is 432,000,000 ms.
        int day3 = 3 * 24 * 3600 * 1000;
        int day5 = 5 * 24 * 3600 * 1000;
        // An install time of zero or below, or a clock earlier than the install, keeps the default
        // at 0. Example: an install 4 days old is over 3 days but not over 5, so the default is 1.
        if (time > 0 && installTime > 0 && installTime > day5) {
            defaultType = 2;
        } else if (time > 0 && installTime > 0 && installTime > day3) {
            defaultType = 1;
        }
        int type = PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("popReadControlType", defaultType);
        return type;
    }

    public static void setPopReadControlType(int type) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putInt("popReadControlType", type);
    }


    //是否播放背景音乐
    public static boolean playBgMusic() {
        // Background music is on by default.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("playBgMusic", true);
    }

    public static void setPlayBgMusic(boolean playBgMusic) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putBoolean("playBgMusic", playBgMusic);
    }

    //获取背景音乐声音配置
    public static int bgMusicVolume() {
        // Background music volume defaults to 10.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("bgMusicVolume", 10);
    }

    public static void setBgMusicVolume(int bgMusicVolume) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putInt("bgMusicVolume", bgMusicVolume);
    }

    //获取的背景音乐路径
    public static String getBgMusicPath() {
        // The default path points to a file in the app's private "temp" directory. It is returned
        // even if that file has never been written.
        String defaultPath = MyApp.mInstance.getDir("temp",
                Context.MODE_PRIVATE) + File.separator + "gaoshanliushui.mp3";
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getString("bgMusicPath", defaultPath);
    }

    //设置背景音乐路径
    public static void setBgMusicPath(String path) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putString("bgMusicPath", path);
    }

    //使用系统语音引擎
    public static String getSystemTtsEngine() {
        // Defaults to "systemdefault" when nothing is stored.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getString("systemTtsEngine", "systemdefault");
    }

    public static void setSystemTtsEngine(String systemTtsEngine) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putString("systemTtsEngine", systemTtsEngine);
    }

    //得到检测配置时间
    public static final int getKpMinute() {
        // Both an empty config and a non-numeric value end at 14400.
        String minuteStr = OnlineConfigManager.getConfigParams(MyApp.mInstance,
                "kpMinute");
        if (minuteStr.length() == 0) {
            minuteStr = "14400";
        }
        int minute = 14400;
        try {
            minute = Integer.valueOf(minuteStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return minute;
    }

    public static String delHTMLTag(String htmlStr) {
        // Null or empty input returns "" at once, so callers never receive null.
        if (TextUtils.isEmpty(htmlStr)) {
            return "";
        }
        // Order matters. Script and style blocks are removed before Html.fromHtml, otherwise their
        // bodies would survive as text. Both patterns are case-insensitive, let '.' match
        // newlines, and match lazily so each block stops at its own closing tag. fromHtml is
        // called with flags 0, the legacy mode, and NBSP is then turned into a plain space.
        String regEx_script = "(?is)<script[^>]*>.*?</script>"; // 定义script的正则表达式
        String regEx_style = "(?is)<style[^>]*>.*?</style>"; // 定义style的正则表达式

        // 过滤script标签
        htmlStr = htmlStr.replaceAll(regEx_script, "");

        // 过滤style标签
        htmlStr = htmlStr.replaceAll(regEx_style, "");

        //过滤 html
        htmlStr = Html.fromHtml(htmlStr, 0).toString();

        // 替换空格
        htmlStr = htmlStr.replace('\u00A0', ' ');

        //保留换行符，替换连续空格
        htmlStr = htmlStr.replace("\r\n", "\n");
        // After CRLF becomes LF, any lone CR is turned into LF as well, so only LF remains.
        htmlStr = htmlStr.replace("\r", "\n");
        // Collapses runs of spaces, tabs and full-width spaces into one ASCII space. Newlines are
        // not touched.
        htmlStr = htmlStr.replaceAll("[ \t　]+", " ");
        // Drops whitespace at the start of each line.
        htmlStr = htmlStr.replaceAll("\n[ \t　]+", "\n");
        // Three or more newlines in a row become two, so at most one blank line separates
        // paragraphs.
        htmlStr = htmlStr.replaceAll("\n{3,}", "\n\n");

        return htmlStr.trim(); // 返回文本字符串
    }

    public static String findKeywordsFromHead(String html) {
        // Null or empty HTML returns "" without searching.
        if (html == null || html.length() == 0) {
            return "";
        }
        // The whole document is lower-cased before splitting on "<meta", so the returned keywords
        // are lower case. The text before the first meta tag is also one of the chunks.
        String[] metas = html.toLowerCase().split("<meta");
        if (metas == null || metas.length == 0) {
            return "";
        }
        for (int i = 0; i < metas.length; i++) {
            String meta = metas[i];
            if (meta.trim().length() == 0) {
                continue;
            }
            // Only the first chunk containing "keywords" is used. If that chunk lacks content=" or
            // a closing quote, the method returns "" rather than trying later tags.
            if (meta.contains("keywords")) {
                int start = meta.indexOf("content=\"");
                if (start < 0) {
                    return "";
                }
                // Takes the text between content=" and the next double quote. Single-quoted
                // attributes are not matched.
                meta = meta.substring(start + "content=\"".length());
                int end = meta.indexOf("\"");
                if (end < 0) {
                    return "";
                }
                meta = meta.substring(0, end);
                // ASCII and full-width spaces, semicolons, colons and the enumeration comma are
                // all replaced by ',' so the result is comma-separated. Example: content="a b、c"
                // gives "a,b,c".
                meta = meta.replace(" ", ",").replace("，", ",").replace("　", ",").replace(";", ",")
                        .replace("；", ",").replace(":", ",").replace("：", ",")
                        .replace("、", ",");
                return meta;
            }
        }
        return "";
    }

    /**
     * Works like findKeywordsFromHead, but matches the first chunk that contains type. The value
     * gets the same comma substitution, so a title "my book" is returned as "my,book".
     */
    public static String findTitleFromHead(String html, String type) {
        if (html == null || html.length() == 0) {
            return "";
        }
        String[] metas = html.toLowerCase().split("<meta");
        if (metas == null || metas.length == 0) {
            return "";
        }
        for (int i = 0; i < metas.length; i++) {
            String meta = metas[i];
            if (meta.trim().length() == 0) {
                continue;
            }
            if (meta.contains(type)) {
                int start = meta.indexOf("content=\"");
                if (start < 0) {
                    return "";
                }
                meta = meta.substring(start + "content=\"".length());
                int end = meta.indexOf("\"");
                if (end < 0) {
                    return "";
                }
                meta = meta.substring(0, end);
                meta = meta.replace(" ", ",").replace("，", ",").replace("　", ",").replace(";", ",")
                        .replace("；", ",").replace(":", ",").replace("：", ",")
                        .replace("、", ",");
                return meta;
            }
        }
        return "";
    }

    //得到响应的网页标题配置
    public static String findTitleFromHead(String html) {
        if (html == null || html.length() == 0) {
            return "";
        }
        // Config "titleTags" holds meta names separated by "###"; an empty value falls back to the
        // two built-in names.
        String titleTags = OnlineConfigManager.getConfigParams(MyApp.mInstance,
                "titleTags");
        if (titleTags.length() == 0) {
            titleTags = "og:title###twitter:title";
        }
        String[] tags = titleTags.split("###");
        for (int i = 0; i < tags.length; i++) {
            String meta = tags[i];
            if (meta.trim().length() == 0) {
                continue;
            }
            // Names are tried in config order and the first non-empty result wins. A name whose
            // chunk has no content attribute yields "", and the loop moves on to the next name.
            String title = findTitleFromHead(html, meta);
            if (title != null && title.length() > 0) {
                return title;
            }
        }
        return "";
    }

    public static String getLocation() {
        // Province and city are read from stored strings, and the result depends on which are
        // empty or equal.
        String province = PreferencesUtil.getInstance(MyApp.mInstance).getString("province");
        String city = PreferencesUtil.getInstance(MyApp.mInstance).getString("city");
        if (province.length() == 0 && city.length() == 0) {
            return "";
        }
        // Equal values are returned once. Example: "X" and "X" give "X".
        if (province.equals(city)) {
            return city;
        }
        // Otherwise the two are joined with a comma. If only province is empty, the result starts
        // with the comma, as in ",Y".
        return province + "," + city;
    }

    public static int getSdkInt() {
        int sdkInt = Build.VERSION.SDK_INT;
        return sdkInt;
    }

    public static void setUserFlagView(int userFlag, boolean isVip, ImageView imageView) {
        // userFlag 1 shows the signed-author badge even for VIP users; the VIP badge shows only
        // otherwise, and neither case hides the view.
        if (userFlag == 1) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(R.drawable.icon_signed_author);
        } else {
            if (isVip) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.my_icon_vip);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    public static void requestPlayerInfo(final ActivityFrame activity, int userId) {
        // Returns without doing anything when the channel id matches one fixed value.
        if (GlobalManager.getInstance().getChannelId().equals("k-oppo")) {
            return;
        }
        // userId 0 is refused with a toast. -999 is turned into 0 and sent to the server.
        if (userId == 0) {
            MethodsUtil.showToast("未登录的用户");
            return;
        }
        if (userId == -999) {
            userId = 0;
        }
        // The progress dialog opened here is closed by the two-argument success, the failure and
        // the exception callbacks. Each of them skips the dismissal if the activity is already
        // finishing.
        activity.showProgressDialog("正在获取数据...", null);
        // The one-argument responseSuccess is left empty. All work happens in the overload that
        // also receives the task.
        HttpGetPlayerById.runTask(userId, 0, new HttpRequestBaseTask.OnHttpRequestListener<ModelPlayer>() {
            @Override
            public void responseSuccess(ModelPlayer player) {

            }

            @Override
            public void responseSuccess(ModelPlayer player, HttpRequestBaseTask<ModelPlayer> task) {
                if (activity.isFinishing()) {
                    return;
                }
                activity.dismissProgressDialog();
                Intent intent = new Intent(activity, ActivityPlayerHomePage.class);
                intent.putExtra("player", player);
                // The relationship value lives on the task object, not the player model, so the
                // task is cast back to HttpGetPlayerById to read it.
                HttpGetPlayerById playerById = (HttpGetPlayerById) task;
                int ship = playerById.getRelationship();
                intent.putExtra("ship", ship);
                activity.startActivity(intent);
            }

            @Override
            public void responseFailed(ModelHttpFailed httpFailed, Object requestId) {
                if (activity.isFinishing()) {
                    return;
                }
                activity.dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object requestId) {
                if (activity.isFinishing()) {
                    return;
                }
                activity.dismissProgressDialog();
            }
        });
    }

    public static void requestBookInfo(Context context, int bookId) {
        // A progress dialog is shown only for an ActivityFrame. Other contexts, such as a service,
        // get no UI until the details screen opens.
        if (context instanceof ActivityFrame) {
            ((ActivityFrame) context).showProgressDialog("正在获取书的信息...", null);
        }
        // Arguments 1 and false go to the detail request unchanged. Only the task-aware success
        // overload acts.
        HttpGetNovelDetailById1.runTask(bookId, 1,
                false,
                new HttpRequestBaseTask.OnHttpRequestListener<ModelBook>() {
                    @Override
                    public void responseSuccess(ModelBook book) {

                    }

                    @Override
                    public void responseSuccess(ModelBook book, HttpRequestBaseTask<ModelBook> task) {
                        // For an ActivityFrame, the response is dropped if the activity is
                        // finishing; otherwise the dialog is dismissed before launching.
                        if (context instanceof ActivityFrame) {
                            ActivityFrame frame = (ActivityFrame) context;
                            if (frame.isFinishing()) {
                                return;
                            }
                            frame.dismissProgressDialog();
                            // Author id, hot comments, other books and similar books are taken
                            // from extra fields on the task and passed along as Serializable
                            // extras.
                            HttpGetNovelDetailById1 taskDetail = (HttpGetNovelDetailById1) task;
                            Intent intent = new Intent(frame, ActivityBookDetail.class);
                            intent.putExtra(ActivityBookDetail.BOOK, book);
                            intent.putExtra(ActivityBookDetail.BOOK_USER_ID, taskDetail.getBookUserId());
                            intent.putExtra(ActivityBookDetail.HOT_COMMENT,
                                    (Serializable) taskDetail.getHotComment());
                            intent.putExtra(ActivityBookDetail.OTHERS_BOOKS,
                                    (Serializable) taskDetail.getOthersBooks());
                            intent.putExtra(ActivityBookDetail.SIMILAR_BOOKS,
                                    (Serializable) taskDetail.getSimilarBooks());
                            frame.startActivity(intent);
                        } else {
                            // A context that is not an ActivityFrame has no dialog to dismiss and
                            // cannot be finishing, so the screen opens directly.
                            HttpGetNovelDetailById1 taskDetail = (HttpGetNovelDetailById1) task;
                            //用书详细页面
                            Intent intent = new Intent(context, ActivityBookDetail.class);
                            // NEW_TASK is required to start an activity from a non-activity
                            // context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(ActivityBookDetail.BOOK, book);
                            // FROM_REMOTE_CALL marks this launch path for ActivityBookDetail. The
                            // ActivityFrame branch does not set it.
                            intent.putExtra(ActivityBookDetail.FROM_REMOTE_CALL, true);
                            intent.putExtra(ActivityBookDetail.BOOK_USER_ID, taskDetail.getBookUserId());
                            intent.putExtra(ActivityBookDetail.HOT_COMMENT,
                                    (Serializable) taskDetail.getHotComment());
                            intent.putExtra(ActivityBookDetail.OTHERS_BOOKS,
                                    (Serializable) taskDetail.getOthersBooks());
                            intent.putExtra(ActivityBookDetail.SIMILAR_BOOKS,
                                    (Serializable) taskDetail.getSimilarBooks());
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed httpFailed, Object requestId) {
                        // Failures and exceptions only close the dialog; no message is shown to
                        // the user.
                        if (context instanceof ActivityFrame) {
                            ActivityFrame frame = (ActivityFrame) context;
                            if (frame.isFinishing()) {
                                return;
                            }
                            frame.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object requestId) {
                        if (context instanceof ActivityFrame) {
                            ActivityFrame frame = (ActivityFrame) context;
                            if (frame.isFinishing()) {
                                return;
                            }
                            frame.dismissProgressDialog();
                        }
                    }
                });
    }

    //主题黑名单
    public static void requestTopicBlackList() {
        // The list is fetched at most once per GlobalManager lifetime. A non-null array means it
        // is already loaded.
        if (GlobalManager.getInstance().getTopicBlackListArray() != null) {
            return;
        }
        // Requires a bound account, so the request never runs for a logged-out user.
        if (isBindAccount() == false) {
            return;
        }
        // Arguments 0, 200 and true are passed to the task as given.
        HttpGetTopicBlackList.runTask(0, 200, true,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicBlackList>>() {
                    @Override
                    public void responseSuccess(List<ModelTopicBlackList> value) {
                        // Only the one-argument success stores the list; the task-aware overload
                        // is empty.
                        GlobalManager.getInstance().setTopicBlackListArray(value);
                    }

                    @Override
                    public void responseSuccess(List<ModelTopicBlackList> valueList,
                                                HttpRequestBaseTask<List<ModelTopicBlackList>> task) {

                    }

                    // Failure and exception leave the array null, so a later call tries again.
                    @Override
                    public void responseFailed(ModelHttpFailed httpFailed, Object requestId) {

                    }

                    @Override
                    public void responseException(Exception e, Object requestId) {
                    }
                });
    }

    //是否开启自动购买
    public static boolean isAutoBuy(int bookId) {
        // Auto-buy is on when the book id is present as a key in a separate preference store. The
        // stored value, the book name, is not read here.
        if (PreferencesUtilAutoBuy.getInstance(MyApp.mInstance).
                containKey("" + bookId)) {
            return true;
        }
        return false;
    }

    public static void setAutoBuy(ModelBook book, boolean autoBuy) {
        // Turning auto-buy off removes the key. Turning it on writes the book name under the id,
        // so repeating either call is harmless.
        if (autoBuy == false) {
            PreferencesUtilAutoBuy.getInstance(MyApp.mInstance).
                    remove("" + book.getBookId());
        } else {
            PreferencesUtilAutoBuy.getInstance(MyApp.mInstance).
                    putString("" + book.getBookId(), "" + book.getBookName());
        }
    }

    public static void installApp(Context context, String filePath) {
        // A null or empty path does nothing.
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        // The unknown-sources check runs only for an ActivityFrame on Android 8.0 and above. Other
        // contexts go straight to the install intent.
        if (context instanceof ActivityFrame && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                // Opens the settings page for this package when installs are not yet allowed.
                // Install does not continue here; it must be resumed after the user returns.
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                intent.putExtra("path", filePath);
                if (context instanceof Activity) {
                    if (((Activity) context).getIntent() != null) {
                        ((Activity) context).getIntent().putExtra("apkLocalPath", filePath);
                    }
                    // The apk path is saved both on the activity's intent and in preferences under
                    // "apkLocalPath". Either can be read back when the result arrives for
                    // ACTION_MANAGE_UNKNOWN_APP_SOURCES.
                    PreferencesUtil.getInstance(MyApp.mInstance).putString("apkLocalPath", filePath);
                    ((Activity) context).startActivityForResult(intent, ActivityFrame.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                } else {
                    context.startActivity(intent);
                }
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (getSdkInt() >= 24) { //7.0
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared in the manifest.
            Uri contentUri = FileProvider.getUriForFile(
                    MyApp.mInstance,
                    MyApp.mInstance.getPackageName() + ".fileprovider",
                    new File(filePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // Below API 24, a plain file Uri to the apk is used.
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        }
        // NEW_TASK lets the installer be started from any context, not only an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //返回非法的词位置,如果合法,返回null
    public static ModelIllegalPos checkIllegalContent(String content) {
        // Null content returns null, the same as clean content.
        if (content == null) {
            return null;
        }
        // Words come from a preference string split on ';'. Blank entries are skipped. An empty or
        // unset list means nothing is ever matched.
        String sexWords = PreferencesUtil.getInstance(MyApp.mInstance).getString("sexWords");
        String[] strWords = sexWords.split(";");
        for (int i = 0; i < strWords.length; i++) {
            String word = strWords[i];
            if (word.trim().length() == 0) {
                continue;
            }
            // Returns the first list word found anywhere in the content. This is the first word in
            // list order, not the earliest position in the text.
            int index = content.indexOf(word);
            if (index >= 0) {
                ModelIllegalPos pos = new ModelIllegalPos();
                pos.setKeyword(word);
                pos.setStartPos(index);
                // End is exclusive. Example: "XYZ" in "abcXYZ" gives start 3 and end 6.
                pos.setEndPos(index + word.length());
                return pos;
            }
        }
        return null;
    }

    //跳转到Audio播放页面
    public static void gotoAudioPlayer(Context context) {
        // Opens the player only when AudioPlayerManager already holds a book; otherwise it shows a
        // toast.
        if (AudioPlayerManager.getInstance().getBook() == null) {
            MethodsUtil.showToast("没有正在播放的书");
            return;
        }
        Intent intent = new Intent(context, ActivityBookPlayer.class);
        // A non-activity context needs NEW_TASK to start the player screen.
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    //播放Audio书
    public static void playAudioBook(ModelAudioBook book,
                                     ActivityFrame activity) {
        // Chapters already saved for this book are used directly, with no network call.
        List<ModelAudioChapter> chapters = AudioBookChapterManager.getInstance()
                .getBookChapterDao(book.getId()).getBookChapters();
        if (chapters.size() != 0) {
            playAudioBook(book, activity, chapters);
            return;
        }
        // Cancelling the dialog nulls the static request, and the identity checks below then
        // ignore the reply.
        activity.showProgressDialog("正在获取本书...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetAudioChapterList = null;
            }
        });
        // Arguments 0, 10000, the book id, 0 and false go to the chapter-list request unchanged.
        mHttpGetAudioChapterList = HttpGetAudioChapterList.runTask(0, 10000, book.getId(), 0,
                false, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioChapter>>() {
                    @Override
                    public void responseSuccess(List<ModelAudioChapter> value) {

                    }

                    @Override
                    public void responseSuccess(List<ModelAudioChapter> valueList, HttpRequestBaseTask<List<ModelAudioChapter>> task) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        // A reply from a task other than the one stored last is ignored. The same
                        // applies to a cancelled request, because the field has become null.
                        if (task != mHttpGetAudioChapterList) {
                            return;
                        }
                        activity.dismissProgressDialog();
                        // An empty chapter list ends with a toast. The private overload needs at
                        // least one chapter for its fallback.
                        if (valueList.size() == 0) {
                            MethodsUtil.showToast("本书没有目录");
                            return;
                        }
                        playAudioBook(book, activity, valueList);
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed httpFailed, Object requestId) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        // Failure and exception compare requestId with the stored task, the same
                        // identity rule as on success.
                        if (requestId != mHttpGetAudioChapterList) {
                            return;
                        }
                        activity.dismissProgressDialog();
                    }

                    @Override
                    public void responseException(Exception e, Object requestId) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (requestId != mHttpGetAudioChapterList) {
                            return;
                        }
                        activity.dismissProgressDialog();
                    }
                });
    }

    //播放audio书
    private static void playAudioBook(ModelAudioBook book, ActivityFrame activity,
                                      List<ModelAudioChapter> chapters) {
        // Resumes from play history when the recorded chapter id is found in the list. If it is
        // not found, or there is no history, the first chapter is used.
        ModelPlayHistory lastHistory = PlayHistoryDao.getInstance().getHistory(book.getId());
        ModelAudioChapter firstValidChapter = null;
        if (lastHistory != null) {
            for (ModelAudioChapter chapter : chapters) {
                if (chapter.getId() == lastHistory.getLastPlayChapterId()) {
                    firstValidChapter = chapter;
                    break;
                }
            }
        }
        if (firstValidChapter == null) {
            firstValidChapter = chapters.get(0);
        }
        // If the same book and chapter are already loaded and the player is not IDLE, it just
        // opens the player screen so playback is not restarted.
        if (AudioPlayerManager.getInstance().getBook() != null
                && AudioPlayerManager.getInstance().getChapter() != null
                && (AudioPlayerManager.getInstance().getBook().getId() == book.getId()
                && AudioPlayerManager.getInstance().getChapter().getId() == firstValidChapter.getId()
                && AudioPlayerManager.getInstance().getState() != AudioPlayerManager.PlayState.IDLE)) {
            gotoAudioPlayer(activity);
        } else {
            // Otherwise playback starts at the history position, or at 0 when there is no history,
            // in BOOK play type, and then the player screen opens.
            long lastPos = 0;
            if (lastHistory != null) {
                lastPos = lastHistory.getLastPlayPos();
            }
            AudioPlayerManager.getInstance().startPlay(book, firstValidChapter, chapters,
                    AudioPlayerManager.PlayType.BOOK, lastPos);
            gotoAudioPlayer(activity);
        }
    }

    //是否开启自动购买
    public static boolean isAutoBuyAudio(int id) {
        // Audio auto-buy uses its own preference store keyed by id, separate from text books.
        if (PreferencesUtilAutoBuyAudio.getInstance(MyApp.mInstance).
                containKey("" + id)) {
            return true;
        }
        return false;
    }

    /**
     * Turning it off removes the id. Turning it on stores the book name under the id.
     */
    public static void setAutoBuyAudio(ModelAudioBook book, boolean autoBuy) {
        if (autoBuy == false) {
            PreferencesUtilAutoBuyAudio.getInstance(MyApp.mInstance).
                    remove("" + book.getId());
        } else {
            PreferencesUtilAutoBuyAudio.getInstance(MyApp.mInstance).
                    putString("" + book.getId(), "" + book.getName());
        }
    }

    /**
     * Rearranges the string with encodeKey at offset 10, then Base64-decodes it as UTF-8.
     */
    public static String decodeAudioUrl(String url) {
        try {
            url = BusinessUtil.encodeKey(url, 10);
            String path = new String(Base64.decode(url, Base64.DEFAULT), "utf-8");
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, the rearranged string is returned, since url was reassigned before
            // decoding.
            return url;
        }
    }

    /**
     * Applies one fixed status-bar colour through StatusBarCompat; the overload below takes any
     * colour int.
     */
    public static void setStatusBarColor(Activity activity) {
        StatusBarCompat.setStatusBarColor(activity, Color.parseColor("#3f3f3f"));
    }

    public static void setStatusBarColor(Activity activity, int color) {
        StatusBarCompat.setStatusBarColor(activity, color);
    }

    public static void requestAudioBookInfo(Context context, final String id) {
        // Follows the same flow as requestBookInfo, but for audio books. Only the book model is
        // passed, with no extra task data.
        if (context instanceof ActivityFrame) {
            ((ActivityFrame) context).showProgressDialog("正在获取书的信息...", null);
        }
        HttpGetAudioBookById.runTask(id,
                false,
                new HttpRequestBaseTask.OnHttpRequestListener<ModelAudioBook>() {
                    @Override
                    public void responseSuccess(ModelAudioBook value) {

                    }

                    @Override
                    public void responseSuccess(ModelAudioBook book, HttpRequestBaseTask<ModelAudioBook> task) {
                        // For an ActivityFrame, nothing is launched if it is finishing; otherwise
                        // the dialog is closed first.
                        if (context instanceof ActivityFrame) {
                            ActivityFrame frame = (ActivityFrame) context;
                            if (frame.isFinishing()) {
                                return;
                            }
                            frame.dismissProgressDialog();
                            Intent intent = new Intent(frame, ActivityAudioBookDetail.class);
                            intent.putExtra(ActivityAudioBookDetail.BOOK, book);
                            frame.startActivity(intent);
                        } else {
                            // A non-activity context uses NEW_TASK and sets no remote-call extra.
                            Intent intent = new Intent(context, ActivityAudioBookDetail.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(ActivityAudioBookDetail.BOOK, book);
                            context.startActivity(intent);
                        }

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed httpFailed, Object requestId) {
                        if (context instanceof ActivityFrame) {
                            ActivityFrame frame = (ActivityFrame) context;
                            if (frame.isFinishing()) {
                                return;
                            }
                            frame.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object requestId) {
                        if (context instanceof ActivityFrame) {
                            ActivityFrame frame = (ActivityFrame) context;
                            if (frame.isFinishing()) {
                                return;
                            }
                            frame.dismissProgressDialog();
                        }
                    }
                });
    }

    //随机从中选择几本书
    public static List<ModelBook> getRandBooks(List<ModelBook> books, int count) {
        // When there are no more books than count, the same list instance is returned, not a copy.
        if (books.size() <= count) {
            return books;
        }
        // Draws random indexes until count distinct books have been collected. Distinctness uses
        // ModelBook.equals, and the source list is not changed.
        List<ModelBook> tempBooks = new ArrayList<ModelBook>();
        while (true) {
            int bookCount = books.size();
            int m = new Random().nextInt(bookCount);
            ModelBook book = books.get(m);
            if (tempBooks.contains(book) == false) {
                tempBooks.add(book);
            }
            if (tempBooks.size() >= count) {
                break;
            }
        }
        return tempBooks;
    }

    //重排序列书顺序
    public static void resortBooks(ModelRecommendChannel channel) {
        // A resort value of "0" turns shuffling off.
        if (channel.getResort() != null && channel.getResort().equals("0")) {
            return;
        } else if (channel.getResort() == null) {
            // With no resort value at all, channels whose id is in this fixed list keep their
            // order. Every other channel, and any resort value other than "0", is shuffled.
            List<String> list1 = new ArrayList<String>();
            list1.add("31006");
            list1.add("31007");
            list1.add("5");
            list1.add("6");
            list1.add("7");
            list1.add("1202");
            list1.add("12");
            list1.add("13");
            list1.add("20");
            list1.add("18");
            list1.add("14");
            list1.add("15");
            list1.add("7");
            list1.add("1101");
            list1.add("1102");
            list1.add("1103");
            list1.add("1104");
            list1.add("1105");
            list1.add("1106");
            list1.add("1107");
            list1.add("1108");
            list1.add("1109");
            list1.add("1110");
            list1.add("32006");
            list1.add("32007");
            list1.add("2");
            list1.add("3");
            list1.add("4");
            list1.add("2007");
            list1.add("2202");
            list1.add("3003");
            list1.add("3004");
            list1.add("3202");
            list1.add("33003");
            list1.add("32003");
            list1.add("31003");
            list1.add("3008");
            list1.add("3009");
            list1.add("3019");
            list1.add("3017");
            list1.add("8");
            list1.add("9");
            list1.add("19");
            list1.add("17");
            list1.add("10");
            list1.add("11");
            list1.add("8100000");

            if (list1.contains("" + channel.getId())) {
                return;
            }
        }
        // The shuffle removes items from the channel's own list until it is empty, then sets a new
        // list. Anyone else holding the old list reference is left with an empty list.
        List<ModelBook> books = channel.getBooks();
        List<ModelBook> tempBooks = new ArrayList<ModelBook>();
        Random random = new Random();
        // Picks a random remaining index each round, so every order is reachable. Each book is
        // moved exactly once.
        while (books.size() > 0) {
            int index = random.nextInt(books.size());
            tempBooks.add(books.get(index));
            books.remove(index);
        }
        channel.setBooks(tempBooks);
    }

    //显示VIP支付方式选择对话框
    public static void showVipPayWayDialog(final ActivityFrame activity,
                                           final int otherUserId, final ModelVipPrice vipPrice, final int type, final String typeName) {
        // Requires login, like showBuyCoinDialog, and reuses the same pay-way layout.
        if (AccountManager.getInstance().getUserInfo() == null) {
            AccountManager.promptLogin(activity);
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.view_dialog_select_pay_way, null);
        final int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.rlAliPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The discount price is a decimal string scaled by 100 and truncated to int.
                // Example: "12.5" gives 1250. An unparsable string throws from Double.valueOf
                // inside the click.
                int payMoney = (int) (100 * Double.valueOf(vipPrice.getDiscountPrice()));
                HfAPayUtil.pay(activity, type, "" + (payMoney), otherUserId);
            }
        });

        view.findViewById(R.id.rlWxPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int payMoney = (int) (100 * Double.valueOf(vipPrice.getDiscountPrice()));
                // Passes the same amount, with typeName as the order title and the VIP type and
                // other user id unchanged.
                WXPayUtil.pay(typeName, activity, type, "" + (payMoney), otherUserId);
            }
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //跳转vip页面
    public static void gotoVipCenter(final ActivityFrame activity, int vipType) {
        // Cached prices let the center open at once. Types other than 1, 2 and 3 do nothing.
        if (GlobalManager.getInstance().getVipPrices().size() > 0) {
            if (vipType == 1) {
                activity.startActivity(new Intent(activity, ActivityPVipCenterTxt.class));
            } else if (vipType == 2) {
                activity.startActivity(new Intent(activity, ActivityYVipCenter.class));
            } else if (vipType == 3) {
                activity.startActivity(new Intent(activity, ActivityTVipCenterTxt.class));
            }
        } else {
            // With no prices cached, they are fetched first and the center opens once they arrive.
            startVipPriceRequest(activity, vipType);
        }
    }

    private static void startVipPriceRequest(final ActivityFrame activity, final int vipType) {
        // Cancelling the dialog clears mHttpGetVipPrice so a late reply is dropped.
        activity.showProgressDialog("正在请求数据...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetVipPrice = null;
            }
        });
        mHttpGetVipPrice = HttpGetVipRights.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<String>>() {
            @Override
            public void responseSuccess(List<String> value) {

            }

            @Override
            public void responseSuccess(List<String> valueList, HttpRequestBaseTask<List<String>> task) {
                if (activity.isFinishing()) {
                    return;
                }
                // Only the most recent request may update global state.
                if (task != mHttpGetVipPrice) {
                    return;
                }
                activity.dismissProgressDialog();
                // The rights list is replaced, not appended to.
                GlobalManager.getInstance().getVipRights().clear();
                GlobalManager.getInstance().getVipRights().addAll(valueList);

                HttpGetVipRights http = (HttpGetVipRights) task;
                // The price list is delivered as an encoded string on the task and is cleared
                // before decoding.
                String priceEncode = http.getPrice();
                //价格数据data
                GlobalManager.getInstance().getVipPrices().clear();
                // Decoding reverses the server's packing: encodeKey at offset 10, then Base64,
                // then UTF-8 JSON parsed by Gson into List<ModelVipPrice>.
                String base64Prices = BusinessUtil.encodeKey(priceEncode, 10);
                try {
                    String priceStr = new String(Base64.decode(base64Prices, Base64.DEFAULT), "utf-8");
                    Type listType = new TypeToken<List<ModelVipPrice>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Prices are added to GlobalManager so the next gotoVipCenter finds them. If
                    // decoding fails, the list stays empty and the next call fetches again.
                    List<ModelVipPrice> prices = gson.fromJson(priceStr, listType);
                    GlobalManager.getInstance().getVipPrices().addAll(prices);
                    if (vipType == 1) {
                        Intent intent = new Intent(activity, ActivityPVipCenterTxt.class);
                        activity.startActivity(intent);
                    } else if (vipType == 2) {
                        Intent intent = new Intent(activity, ActivityYVipCenter.class);
                        activity.startActivity(intent);
                    } else if (vipType == 3) {
                        Intent intent = new Intent(activity, ActivityTVipCenterTxt.class);
                        activity.startActivity(intent);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed httpFailed, Object requestId) {
                if (activity.isFinishing()) {
                    return;
                }
                if (requestId != mHttpGetVipPrice) {
                    return;
                }
                activity.dismissProgressDialog();
                // The server's message is shown only when it is non-empty; otherwise the failure
                // is silent.
                if (httpFailed == null || httpFailed.getValue() == null ||
                        httpFailed.getValue().length() <= 0) {
                    return;
                }
                DialogUtil.showOneButtonDialog(activity, "提示", httpFailed.getValue(), "知道了",
                        null, true);
            }

            @Override
            public void responseException(Exception e, Object requestId) {
                if (activity.isFinishing()) {
                    return;
                }
                if (requestId != mHttpGetVipPrice) {
                    return;
                }
                activity.dismissProgressDialog();
                if (e == null) {
                    return;
                }
                // Exceptions show the exception's class name, not its message.
                String text = "" + e.getClass();
                DialogUtil.showOneButtonDialog(activity, "提示", text, "知道了",
                        null, true);
            }
        });
    }

    public static boolean isAgreePrivacy() {
        // Privacy counts as agreed only when the stored int is exactly 1.
        int isAgreePrivacy = PreferencesUtil.getInstance(MyApp.mInstance).getInt("privacyPrompt");
        if (isAgreePrivacy != 1) {
            return false;
        }
        return true;
    }

    public static boolean isAgreePrivacy(Context context) {
        // Same check, but reads preferences through the given context instead of MyApp.mInstance.
        int isAgreePrivacy = PreferencesUtil.getInstance(context).getInt("privacyPrompt");
        if (isAgreePrivacy != 1) {
            return false;
        }
        return true;
    }

    //隐藏书，配置无效时默认值为1
    public static int isHideBook() {
        // The online config sets the default: 1, or the parsed value when "hideBook" is numeric. A
        // stored "hideBook2" value overrides it. Example: config "0" with nothing stored gives 0.
        int defValue = 1;
        String value = OnlineConfigManager.getConfigParams(MyApp.mInstance, "hideBook");
        try {
            defValue = Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PreferencesUtil.getInstance(MyApp.mInstance)
                .getInt("hideBook2", defValue);
    }

    //华为渠道安装当天检查手机绑定:返回true表示已转去登录或绑定手机
    public static boolean checkNBPhone(ActivityFrame activity) {
        // Applies only on one channel id; every other channel returns false at once.
        if (GlobalManager.getInstance().getChannelId().equals("k-huawei") == false) {
            return false;
        }
        // Applies only when the stored install version equals the running version code, that is,
        // on the version first installed.
        int installVersion = getInstallVersion();
        if (installVersion != GlobalManager.getInstance().getVersionCode()) {
            return false;
        }
        // Applies only on the same calendar day as the install date.
        Date time = Calendar.getInstance().getTime();
        String timeStr = MethodsUtil.formatTime(time, "yyyy-MM-dd");
        if (timeStr.equals(GlobalManager.getInstance().getInstallDate()) == false) {
            return false;
        }
        // A missing or finishing activity is swapped for the top registered activity.
        if (activity == null || activity.isFinishing()) {
            activity = getTopActivity();
        }
        // If there is still no usable activity, the method returns true, so the caller treats the
        // check as handled.
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // A user without an account is sent to login, with a flag set so the phone-binding step
        // follows.
        if (isBindAccount() == false) {
            AccountManager.promptLogin(activity);
            AccountManager.getInstance().setJumpToBindPhone(true);
            return true;
        }
        // A user whose NBPhone value is 1 is sent to phone login; otherwise the method returns
        // false and the caller goes on.
        if (AccountManager.getInstance().getUserInfo().getNBPhone() == 1) {
            PhoneLoginManager.getInstance().jumpToPhoneLogin(true, activity);
            return true;
        }
        return false;
    }

    //显示权限提示框
    public static boolean showPermissionPromptDialog(final Activity activity,
                                                     List<ModelPermission> permissions,
                                                     final int requestId) {
        // Below Android 6.0, permissions are granted at install time, so true means the caller can
        // continue now.
        if (getSdkInt() < Build.VERSION_CODES.M) {
            return true;
        }
        // Only permissions not yet granted are explained and requested.
        List<ModelPermission> needRequestPermissions = new ArrayList<>();
        for (ModelPermission modelPermission : permissions) {
            int checkResult = activity.checkSelfPermission
                    (modelPermission.getPermission());
            if (checkResult == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            needRequestPermissions.add(modelPermission);
        }
        // If everything is already granted, no dialog is shown and the method returns true.
        if (needRequestPermissions.size() == 0) {
            return true;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_dialog_permission, null);
        // The dialog is 60dp narrower than the screen. Touching outside does not close it.
        final int width = MethodsUtil.getScreenWidth() - (int) (60 * MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        // The array is filled in the same loop that builds the rows, so its order matches
        // needRequestPermissions.
        final String[] permissionArrays = new String[needRequestPermissions.size()];
        int index = 0;
        for (ModelPermission model : needRequestPermissions) {
            permissionArrays[index] = model.getPermission();
            View itemView = LayoutInflater.from(activity).
                    inflate(R.layout.view_dialog_permission_sub, null);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            TextView tvPrompt = (TextView) itemView.findViewById(R.id.tvPrompt);
            tvTitle.setText(model.getTitle());
            tvPrompt.setText(model.getPrompt());
            // Each row is inserted at index 1, after the layout's first child, so rows appear in
            // reverse order of the list.
            view.addView(itemView, 1);
            index++;
        }
        ((Button) view.findViewById(R.id.buttonOne)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The system request runs on dismissal, so closing the dialog by the button or by
        // cancelling both lead to it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActivityCompat.requestPermissions(activity,
                        permissionArrays, requestId);
            }
        });
        dialog.show();
        // False tells the caller to wait for the permission result with requestId rather than
        // continue now.
        return false;
    }

    //设置朗读的背景信息
    public static void setReaderBg(View topRoot, View rootView) {
        // Image backgrounds apply only in mode 7, with "ReadModeBgUseImage" equal to 1 and a
        // drawable loaded in GlobalManager.
        int readMode = getReadMode();
        //自定义背景使用图片
        if (readMode == 7) {
            int useImage = PreferencesUtil.getInstance(MyApp.mInstance).
                    getInt("ReadModeBgUseImage");
            if (useImage == 1) {
                // The same Drawable instance is set on both views, using setBackground from API 16
                // and setBackgroundDrawable before that.
                Drawable drawable = GlobalManager.getInstance().getReaderBgDrawable();
                if (drawable != null) {
                    if (topRoot != null) {
                        if (getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN) {
                            topRoot.setBackground(drawable);
                        } else {
                            topRoot.setBackgroundDrawable(drawable);
                        }
                    }
                    if (rootView != null) {
                        if (getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN) {
                            rootView.setBackground(drawable);
                        } else {
                            rootView.setBackgroundDrawable(drawable);
                        }
                    }
                    return;
                }
            }
        }
        // Otherwise both views get getPlayerBgColor(readMode). In mode 7 that is the custom RGB.
        if (topRoot != null) {
            topRoot.setBackgroundColor(getPlayerBgColor(readMode));
        }
        if (rootView != null) {
            rootView.setBackgroundColor(getPlayerBgColor(readMode));
        }
    }

    //自由模式
    public static boolean isFreeMode() {
        // App-audit state and a config "mfmode" other than "1" both force false, whatever the user
        // stored.
        if (GlobalManager.getInstance().isAppAudit()) {
            return false;
        }
        String mfmode = OnlineConfigManager.getConfigParams(MyApp.mInstance, "mfmode");
        if (mfmode.equals("1") == false) {
            return false;
        }
        // Only when both checks pass does the stored choice apply, defaulting to true.
        return PreferencesUtil.getInstance(MyApp.mInstance)
                .getBoolean("freeMode", true);
    }

    public static void setFreeMode(boolean freeMode) {
        PreferencesUtil.getInstance(MyApp.mInstance)
                .putBoolean("freeMode", freeMode);
    }

    //已阅读页数
    public static int getReadPages() {
        // No default is passed, so an unset count is whatever PreferencesUtil returns.
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("readPages");
    }

    public static void setReadPages(int readPages) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putInt("readPages", readPages);
    }

    //重排有声书
    public static void resortAudioBooks(ModelAudioRecommendChannel channel) {
        // Always shuffles, unlike resortBooks, and empties the channel's original list in the
        // process.
        List<ModelAudioBook> books = channel.getBooks();
        List<ModelAudioBook> tempBooks = new ArrayList<ModelAudioBook>();
        Random random = new Random();
        while (books.size() > 0) {
            int index = random.nextInt(books.size());
            tempBooks.add(books.get(index));
            books.remove(index);
        }
        channel.setBooks(tempBooks);
    }

    //从中选择几个字符串，randomOrder为0时取前几个，否则随机选择
    public static List<String> getRandStrings(List<String> array, int count,
                                              int randomOrder) {
        // Always returns a new list, even when the input is small enough to be copied whole.
        List<String> tempArray = new ArrayList<String>();
        if (array.size() <= count) {
            tempArray.addAll(array);
            return tempArray;
        }
        // randomOrder 0 keeps the first count items in order. Example: [a,b,c,d] with count 2
        // gives [a,b].
        if (randomOrder == 0) {
            for (int i = 0; i < count; i++) {
                tempArray.add(array.get(i));
            }
        } else {
            // Any other value draws distinct random strings until count are collected.
            // Distinctness uses String.equals.
            while (true) {
                int bookCount = array.size();
                int m = new Random().nextInt(bookCount);
                String book = array.get(m);
                if (tempArray.contains(book) == false) {
                    tempArray.add(book);
                }
                if (tempArray.size() >= count) {
                    break;
                }
            }
        }
        return tempArray;
    }

    //从配置中获取int
    public static int formatConfigStrToInt(String key, int defInt) {
        // An empty or non-numeric config value returns defInt unchanged. Example: "abc" gives
        // defInt.
        String str = OnlineConfigManager.getConfigParams(MyApp.mInstance, key);
        if (str.length() > 0) {
            try {
                defInt = Integer.valueOf(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defInt;
    }

    /**
     * Same rule for an arbitrary string; null is also accepted and gives defInt.
     */
    public static int formatStrToInt(String str, int defInt) {
        if (str != null && str.length() > 0) {
            try {
                defInt = Integer.valueOf(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defInt;
    }

    public static int getSecondPrice(int price, int defPrice) {
        // Without a positive "secondPriceType" in config, defPrice is returned as is.
        String str = OnlineConfigManager.getConfigParams(MyApp.mInstance, "secondPriceType");
        if (str.length() > 0) {
            int priceType = 0;
            try {
                priceType = Integer.valueOf(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (priceType > 0) {
                // Integer division sets the discount spread, with a minimum of 1 so nextInt has a
                // positive bound.
                int randValue = price / priceType;
                if (randValue <= 0) {
                    randValue = 1;
                }
                // The discount is random in [5, randValue + 4]. Example: price 100 and type 10
                // give randValue 10, a discount of 5 to 14, and newPrice from 86 to 95.
                int fanChang = new Random().nextInt(randValue) + 5;
                int newPrice = price - fanChang;
                // The result is the larger of defPrice and newPrice. With defPrice 90, a newPrice
                // of 86 still returns 90.
                if (newPrice > defPrice) {
                    defPrice = newPrice;
                }
            }
        }
        return defPrice;
    }

    //检测网络是否被禁止
    public static void checkBanNetwork() {
        // The check is skipped when GdtUtil.isPardon() is true or the config "checkBanNet" is "0".
        if (GdtUtil.isPardon()) {
            return;
        }
        String deTest = OnlineConfigManager.getConfigParams(MyApp.mInstance, "checkBanNet");
        if (deTest.equals("0")) {
            return;
        }
        // The check goes ahead only after at least 10 recorded network errors.
        int errorCount = PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("netErrorCount");
        LogUtil.writeLog("GdtUtil", "checkBanNetwork netErrorCount:" + errorCount);
        if (errorCount < 10) {
            return;
        }
        // Pinging blocks, so it runs on a new thread; the dialog is posted back to the UI thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Waits one second before the pings; an interrupt just ends the wait early.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                StringBuilder strBuilder = new StringBuilder();
                // Four fixed hosts are pinged in turn. strBuilder collects one log line per ping.
                boolean b1 = pingNetWork("www.baidu.com", strBuilder);
                boolean b2 = pingNetWork("203.0.113.1", strBuilder);
                boolean b3 = pingNetWork("www.qq.com", strBuilder);
                boolean b4 = pingNetWork("203.0.113.2", strBuilder);
                int count = 0;
                // Two or more hosts must meet pingNetWork's condition before the user is told.
                count = (b1 ? 1 : 0) + (b2 ? 1 : 0) + (b3 ? 1 : 0) + (b4 ? 1 : 0);
                if (count < 2) {
                    return;
                }
                // Uses the top registered activity, and gives up if there is none or it is
                // finishing.
                final ActivityFrame activityTop = getTopActivity();
                if (activityTop == null || activityTop.isFinishing()) {
                    return;
                }
                // Checks finishing again on the UI thread, because the activity may have closed
                // while the pings ran.
                activityTop.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activityTop.isFinishing()) {
                            return;
                        }
                        // The button finishes the top activity, and the last argument passed to
                        // the dialog helper is false.
                        DialogUtil.showOneButtonDialog(activityTop,
                                "提示",
                                "请检查是否设置了禁止本APP联网，如果设置了，请取消设置后，再重新进入本APP。\n\n如需要帮助，请加QQ：123456789（备注：朗读神器）",
                                "知道了",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activityTop.finish();
                                    }
                                },
                                false
                        );
                        // The same text is also spoken through the prompt helper.
                        MethodsUtil.speakSinglePrompt(
                                "请检查是否设置了禁止本APP联网，如果设置了，请取消设置后，再重新进入本APP。\n\n如需要帮助，请加QQ：123456789（备注：朗读神器）",
                                false);
                    }
                });
            }
        };
        t.start();
    }

    /**
     * Returns true only when a ping output line contains "Destination Port Unreachable" and the
     * process exit status is 1. Any other outcome, including exceptions, returns false.
     */
    private static boolean pingNetWork(String url, StringBuilder strBuilder) {
        boolean result = false;
        InputStream stream = null;
        Process p = null;
        try {
            // Runs the system ping with a single probe and waits for it to exit before reading its
            // output.
            p = Runtime.getRuntime().exec("ping -c 1 " + url);
            int status = p.waitFor();
            StringBuilder str = new StringBuilder();
            stream = p.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                str.append(line);
                // Reading stops at the first matching line. Other lines are only kept for the log.
                if (line.contains("Destination Port Unreachable")) {
                    if (status == 1) {
                        result = true;
                    }
                    break;
                }
            }
            // The exit status is appended and the collected output is logged and passed back to
            // the caller through strBuilder.
            str.append(",waitFor=").append(status);
            String line = "ping " + url + " result:" + str;
            LogUtil.writeLog("GdtUtil", line);
            strBuilder.append(line).append("\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The output stream is closed and the process destroyed whether or not an exception
            // occurred.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return result;
    }

    //转移书架条目
    public static void moveBookShelf() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // A one-time migration: once "moveBookShelfOver" is true it never runs again.
                boolean moveOver = PreferencesUtil.getInstance(MyApp.mInstance).
                        getBoolean("moveBookShelfOver");
                if (moveOver) {
                    return;
                }
                List<ModelBook> books = BookDao.getInstance().getBookshelfBooks();
                List<ModelBook> tempBooks = new ArrayList<>();
                // Iterates over a copy of the DAO's list while books are updated inside the loop.
                tempBooks.addAll(books);

                for (ModelBook book : tempBooks) {
                    // Only local books with a path outside DOWNLOAD_BOOK_DIR are moved.
                    if (book.isLocalBook() == false) {
                        continue;
                    }
                    String path = book.getDownloadPath();
                    if (path == null || path.length() == 0) {
                        continue;
                    }
                    String dir = ConstantsUtil.DOWNLOAD_BOOK_DIR;
                    if (path.startsWith(dir)) {
                        continue;
                    }
                    //复制文件到下载目录
                    File file = new File(path);
                    String name = file.getName();
                    String newPath = dir + name;
                    File newFile = new File(newPath);
                    // On a name clash the copy gets a "(1)" prefix. Example: "a.txt" becomes
                    // "(1)a.txt". A second clash with that name is not checked.
                    if (newFile.exists()) {
                        newPath = dir + "(1)" + name;
                    }
                    // The file is copied, not moved, and the book record is updated only if the
                    // copy succeeds. A failed book is logged and skipped.
                    try {
                        FileUtil.copyFile(path, newPath);
                        book.setDownloadPath(newPath);
                        BookDao.getInstance().updateBook(book);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // The done flag is set after the loop even if some copies failed, so those books
                // are not tried again.
                PreferencesUtil.getInstance(MyApp.mInstance).
                        putBoolean("moveBookShelfOver", true);
            }
        };
        thread.start();
    }

    /**
     * Fixed file "defaultReadBg.jpg" in the private "image" directory; the file may not exist yet.
     */
    public static String getDefaultReaderBgImagePath() {
        String path = MyApp.mInstance.getDir("image",
                Context.MODE_PRIVATE).getAbsolutePath();
        path += File.separator + "defaultReadBg.jpg";
        return path;
    }

    //列出该文件夹下的文件
    public static void listDir(String dir) {
        // Logs every path under dir, recursing into subdirectories depth-first.
        File dirFile = new File(dir);
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            LogUtil.writeLog("GdtUtil", "listDir path=" + file.getAbsolutePath());
            if (file.isDirectory()) {
                listDir(file.getAbsolutePath());
            }
        }
    }

    //列出下载目录
    public static void listDownloadDir() {
        // Logs only the direct children of the download directory, with no recursion.
        File dirFile = new File(ConstantsUtil.DOWNLOAD_BOOK_DIR);
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            LogUtil.writeLog("GdtUtil", "listDownloadDir path=" + file.getAbsolutePath());
        }
    }

    //停止朗读后打开视频引导页面
    public static void gotoVideoGuide(ActivityFrame activity, boolean useVideoUrl) {
        // Any TTS playback that is running, in either engine, is stopped and marked as manually
        // stopped before the browser opens.
        if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
            PlayerEngineManager.getInstance().stopSpeak(true);
            PlayerEngineManager.getInstance().setManualStop(true);
        }
        if (NovelPreviewPlayerEngineManager.getInstance().getPlayState()
                == NovelPreviewPlayerEngineManager.PlayState.PLAYING) {
            NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
            NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A fixed guide page is used unless useVideoUrl is set. In that case config "videoUrl" is
        // used, with a built-in fallback when it is empty.
        Uri uri = Uri.parse("https://www.reader.example/pages/Html/background/video.html");
        if (useVideoUrl) {
            String videoUrl = OnlineConfigManager.getConfigParams(activity, "videoUrl");
            if (videoUrl.length() == 0) {
                videoUrl = "https://v.douyin.com/id98XhD4/";
            }
            uri = Uri.parse(videoUrl);
        }
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public static float getYJPriceRate() {
        // Each price-rate getter parses its config key as a float. An empty or invalid value
        // throws inside Float.valueOf and gives that getter's fixed default, here 0.85.
        String rate = OnlineConfigManager.getConfigParams(MyApp.mInstance, "yjPriceRate");
        try {
            return Float.valueOf(rate);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.85f;
        }
    }

    public static float getMTPriceRate() {
        // Same pattern, default 0.9.
        String rate = OnlineConfigManager.getConfigParams(MyApp.mInstance, "mtPriceRate");
        try {
            return Float.valueOf(rate);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.9f;
        }
    }

    public static float getLyPriceRate() {
        // Same pattern, default 1.0.
        String rate = OnlineConfigManager.getConfigParams(MyApp.mInstance, "lyPriceRate");
        try {
            return Float.valueOf(rate);
        } catch (Exception e) {
            e.printStackTrace();
            return 1.0f;
        }
    }

    public static float getOAPriceRate() {
        // Same pattern, default 1.0.
        String rate = OnlineConfigManager.getConfigParams(MyApp.mInstance, "oaPriceRate");
        try {
            return Float.valueOf(rate);
        } catch (Exception e) {
            e.printStackTrace();
            return 1.0f;
        }
    }

    //无障碍服务是否已开启
    public static boolean isAccessibilitySettingsOn(Context context, Class<? extends AccessibilityService> serviceClass) {
        // The service is identified as "package/canonical class name" and compared without regard
        // to case.
        String serviceName = context.getPackageName() + "/" + serviceClass.getCanonicalName();
        int enabled = 0;
        try {
            // If the setting is missing, enabled stays 0 and the method returns false.
            enabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The enabled-services setting is a colon-separated list of component names.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        if (enabled == 1) {
            String services = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    "enabled_accessibility_services");
            if (services != null) {
                splitter.setString(services);
                // Returns true on the first entry that matches; a null list or no match gives
                // false.
                while (splitter.hasNext()) {
                    if (splitter.next().equalsIgnoreCase(serviceName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //把docx、doc、pdf转换为txt，返回txt路径，失败返回null
    public static String readDoc(File file, final Activity activity) {
        // The extension decides the converter; the lower-cased path is checked for .docx first,
        // then .doc, then .pdf. Any other extension returns null.
        String path = file.getAbsolutePath();
        if (path.toLowerCase().endsWith(".docx")) {
            ZipFile zipFile = null;
            InputStream input = null;
            FileOutputStream output = null;
            OutputStreamWriter streamWriter = null;
            BufferedWriter writer = null;
            try {
                // A docx file is a zip archive; only the entry "word/document.xml" is read.
                zipFile = new ZipFile(path);
                Enumeration entries = zipFile.getEntries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    if (entry.getName().equals("word/document.xml")) {
                        input = zipFile.getInputStream(entry);
                        break;
                    }
                }
                // Returns null when the archive has no document.xml.
                if (input == null) {
                    return null;
                }
                XmlPullParser parser = Xml.newPullParser();
                // Namespace processing is turned off, so tag names keep their prefix and are
                // compared as "w:p" and "w:t".
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                parser.setInput(input, null);
                parser.nextTag();
                // The output name is the source file name lower-cased with the extension swapped
                // for .txt, placed in DOWNLOAD_BOOK_DIR. Any earlier file of that name is deleted
                // first.
                String txtPath = ConstantsUtil.DOWNLOAD_BOOK_DIR
                        + file.getName().toLowerCase().replace(".docx", ".txt");
                FileUtil.deleteFile(txtPath);
                output = new FileOutputStream(txtPath, false);
                // The docx branch writes UTF-8 text through a buffered writer.
                streamWriter = new OutputStreamWriter(output, "utf-8");
                writer = new BufferedWriter(streamWriter);
                String tagName = "";
                boolean hasText = false;
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        // tagName holds the most recent start tag, and each new paragraph resets
                        // hasText.
                        tagName = parser.getName();
                        if (tagName.equals("w:p")) {
                            hasText = false;
                        }
                    }
                    // Each text event inside w:t is written followed by its own newline, so a
                    // paragraph split into several runs becomes several lines.
                    if (parser.getEventType() == XmlPullParser.TEXT && tagName.equals("w:t")) {
                        String text = parser.getText();
                        if (text != null) {
                            writer.write(text + "\n");
                        }
                        hasText = true;
                    }
                    //空段落也输出换行
                    if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("w:p")
                            && !hasText) {
                        writer.write("\n");
                    }
                }
                return txtPath;
            } catch (final Exception e) {
                e.printStackTrace();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MethodsUtil.showToast("" + e.getMessage());
                        }
                    });
                }
                return null;
            } finally {
                // Resources are closed in order: zip entry stream, archive, then writer layers
                // from outer to inner. Each close error is only logged.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (streamWriter != null) {
                    try {
                        streamWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (path.toLowerCase().endsWith(".doc")) {
            FileInputStream input = null;
            FileOutputStream output = null;
            try {
                input = new FileInputStream(path);
                // An old .doc file is read whole by HWPFDocument. CR paragraph marks become LF.
                String text = new HWPFDocument(input).getText().toString().replace("\r", "\n");
                String txtPath = ConstantsUtil.DOWNLOAD_BOOK_DIR
                        + file.getName().toLowerCase().replace(".doc", ".txt");
                FileUtil.deleteFile(txtPath);
                output = new FileOutputStream(txtPath, false);
                // The bytes are written in the platform default charset, which on Android is
                // UTF-8.
                output.write(text.getBytes());
                return txtPath;
            } catch (final Exception e) {
                e.printStackTrace();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MethodsUtil.showToast("" + e.getMessage());
                        }
                    });
                }
                return null;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // A pdf is extracted page by page with iText into the same kind of .txt path.
        if (path.toLowerCase().endsWith(".pdf")) {
            FileOutputStream output = null;
            PdfReader reader = null;
            try {
                String txtPath = ConstantsUtil.DOWNLOAD_BOOK_DIR
                        + file.getName().toLowerCase().replace(".pdf", ".txt");
                FileUtil.deleteFile(txtPath);
                output = new FileOutputStream(txtPath, false);
                reader = new PdfReader(file.getAbsolutePath());
                int pageCount = reader.getNumberOfPages();
                // iText pages are numbered from 1, so the loop runs from 1 to pageCount inclusive.
                for (int page = 1; page <= pageCount; page++) {
                    // Each page's text is trimmed and ends with one newline.
                    output.write((PdfTextExtractor.getTextFromPage(reader, page).trim() + "\n").getBytes());
                }
                return txtPath;
            } catch (final Exception e) {
                e.printStackTrace();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MethodsUtil.showToast("" + e.getMessage());
                        }
                    });
                }
                return null;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (reader != null) {
                    reader.close();
                }
            }
        }
        // Reached only for unsupported extensions; each converter returns from its own branch.
        return null;
    }

    /**
     * Import toggles for txt, doc and pdf each default to true. saveAudio below defaults to false.
     */
    public static boolean importTxt() {
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("importTxt", true);
    }

    public static void setImportTxt(boolean importTxt) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putBoolean("importTxt", importTxt);
    }

    public static boolean importDoc() {
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("importDoc", true);
    }

    public static void setImportDoc(boolean importDoc) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putBoolean("importDoc", importDoc);
    }

    public static boolean importPdf() {
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("importPdf", true);
    }

    public static void setImportPdf(boolean importPdf) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putBoolean("importPdf", importPdf);
    }

    public static boolean saveAudio() {
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("saveAudio", false);
    }

    public static void setSaveAudio(boolean saveAudio) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putBoolean("saveAudio", saveAudio);
    }

    /**
     * Same decoding as decodeAudioUrl: encodeKey at offset 10, then Base64, then UTF-8.
     */
    public static String decodeKeyForObject(String key) {
        String base64Str = encodeKey(key, 10);
        try {
            return new String(Base64.decode(base64Str, Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Only an unsupported-encoding error falls back to the rearranged string. A Base64
            // format error is thrown to the caller.
            return base64Str;
        }
    }

    /**
     * Same config-float pattern as the other rates, default 1.0.
     */
    public static float getYTPriceRate() {
        String rate = OnlineConfigManager.getConfigParams(MyApp.mInstance, "ytPriceRate");
        try {
            return Float.valueOf(rate);
        } catch (Exception e) {
            e.printStackTrace();
            return 1.0f;
        }
    }

    //跳转到应用商店
    public static void jumpToAppStore(Activity activity, String packageName) {
        try {
            String manufacturer = Build.MANUFACTURER;
            // On one manufacturer, other apps open that vendor's web store page. This app's own
            // package always uses the market: scheme.
            if (manufacturer != null && manufacturer.toLowerCase().contains("xiaomi")
                    && !packageName.equals(PackageUtil.getPackageName(MyApp.mInstance))) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://app.mi.com/details?id=" + packageName));
                activity.startActivity(intent);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start, such as no app handling the intent, ends in a toast.
            MethodsUtil.showToast("手机上没有应用商店");
        }
    }

    /**
     * Night mode defaults to false.
     */
    public static boolean isNightMode() {
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getBoolean("isNightMode", false);
    }

    public static void setNightMode(boolean nightMode) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putBoolean("isNightMode", nightMode);
    }

    //是否显示书城：已开启，或按使用时长和安装时长判断
    public static boolean hasBookStore() {
        // A stored "bookStore" flag turns the store on no matter what the usage is.
        if (PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("bookStore", false)) {
            return true;
        }
        // Stored useTime is divided by 60 to get minutes, so it is taken to be in seconds.
        long useMinute = PreferencesUtil.getInstance(MyApp.mInstance).getLong("useTime") / 60;
        // Install age in minutes is derived from the install timestamp in milliseconds.
        long installMinute = (System.currentTimeMillis() - GlobalManager.getInstance().getInstallTime()) / 1000 / 60;
        LogUtil.writeLog("GdtUtil", "useMinute=" + useMinute + ",installMinute=" + installMinute);
        // More than 30 days installed with more than 20 minutes of use is enough. Example: 40 days
        // and 1500 seconds of use (25 minutes) gives true.
        if (installMinute > 30 * 24 * 60 && useMinute > 20) {
            return true;
        }
        // Otherwise more than 80 minutes of use is required. Example: 4900 seconds is 81 minutes,
        // so true.
        return useMinute > 80;
    }

    /**
     * Defaults to 0 when no install version has been stored. checkNBPhone compares this value with
     * the running version code.
     */
    public static int getInstallVersion() {
        return PreferencesUtil.getInstance(MyApp.mInstance).
                getInt("installVersion", 0);
    }

    public static void setInstallVersion(int version) {
        PreferencesUtil.getInstance(MyApp.mInstance).
                putInt("installVersion", version);
    }

    public static boolean supportArm64() {
        // Returns true if any ABI the device supports is exactly "arm64-v8a".
        String[] abis = Build.SUPPORTED_ABIS;
        for (String abi : abis) {
            if (abi.equals("arm64-v8a")) {
                return true;
            }
        }
        return false;
    }

    public static void showRewardDialog(ActivityFrame activity, ModelBook book, boolean enableMode) {
    }

}
