/*
 * Holds app-wide values: debug switches, a request count, storage folder paths, server base URLs
 * and ad placement ids. Class initialization reads MyApp.mInstance, first for PUBLIC_DATA_DIR and
 * then in the static block for the folder paths and the URL_BASE override. So the first access to
 * any member that is not a compile-time constant must come after MyApp.mInstance is set. The
 * boolean, int and String constants with literal values are copied into callers at compile time.
 * The Long ids and the non-final fields are read at run time.
 */
package com.renlavex.txtreader.util;

import android.os.Environment;

import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.OnlineConfigManager;

/**
 * 常量类
 */
public class ConstantsUtil {

    /**
     * Compile-time constants are copied into each caller, so a change takes effect only after
     * those callers are recompiled.
     */
    public static final boolean DEBUG_AD = false;
    public static final boolean DEBUG_MODE = false; //调试用

    // 请求次数
    public static final int HTTP_REQUEST_COUNT = 20;

    /**
     * This is the public Downloads folder plus the package name and a trailing slash, so a file
     * name can be appended directly. Static initializers run in textual order, so this is built
     * before the static block below.
     */
    public static final String PUBLIC_DATA_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
            "/" + MyApp.mInstance.getPackageName() + "/";

    /**
     * These fields are assigned in the static block, which runs during class initialization, so
     * code outside this class sees them already set.
     */
    public static String LOG_DIR;
    public static String IMAGE_CACHE_DIR;
    /**
     * 缓存下载下来的书的文件夹路径
     */
    public static String DOWNLOAD_BOOK_DIR;

    public static String CACHE_BOOK_DIR;

    /**
     * apk下载路径
     */
    public static String APK_DIR;

    /**
     * 合成音频文件夹路径
     */
    public static String OUT_MP3_DIR;

    public static String OCR_PDF_DIR;

    /**
     * URL_BASE is non-final so the static block can replace it with the online config value.
     * URL_BASE_READER is not touched by that block.
     */
    public static String URL_BASE = "http://api1.novel-app.example";
    public static String URL_BASE_READER = "http://reader.novel-app.example";

    static {
        // Every app folder sits under the external files directory, and each path ends with a
        // slash. The block only builds strings and creates no folders. getExternalFilesDir(null)
        // must return a directory here, because toString is called on it directly.
        String rootDir = MyApp.mInstance.getExternalFilesDir(null).toString();
        LOG_DIR = rootDir + "/Logs/";
        IMAGE_CACHE_DIR = rootDir + "/Images/";
        DOWNLOAD_BOOK_DIR = rootDir + "/DownloadBook/";
        CACHE_BOOK_DIR = rootDir + "/CACHE_BOOK_DIR/";
        APK_DIR = rootDir + "/Apk/";
        OUT_MP3_DIR = rootDir + "/合成音频/";
        OCR_PDF_DIR = rootDir + "/OcrPdf/";

        // The result must be non-null, since length() is called on it. An empty value keeps the
        // default URL_BASE, and any other value replaces it verbatim with no check of its form.
        String server = OnlineConfigManager.getConfigParams(MyApp.mInstance, "server");
        if (server.length() > 0) {
            URL_BASE = server;
        }
    }

    //广告id
    public static final String QD_APPId = "YOUR_QD_APP_ID";

    /**
     * The ADG group has a single id per placement, with no suffixed variants.
     */
    public static final String ADG_APPId = "YOUR_ADG_APP_ID";
    public static final String ADG_SplashPosId = "11002133";
    public static final String ADG_InterteristalPosId = "11002134";
    public static final String ADG_NativePosIdFlow = "11001836";
    public static final String ADG_NativePosIdFlowReader = "11001838";
    public static final String ADG_NativePosIdFlowPop = "11001837";

    /**
     * The QD ids are 32-character hexadecimal strings, unlike the decimal ids of most other
     * groups, so code that handles ids in general must not assume digits.
     */
    public static final String QD_SplashPosId = "35DE555A545C49F0502F2AED18841786";
    public static final String QD_NativePosIdFlow = "CD92A0E8AD04F3994C1BFB72C4A4629D";
    public static final String QD_NativePosIdFlowReader = "E51315F623DAFE6BB843F85FC3547ED2";
    public static final String QD_NativePosIdFlowPop = "A815CA78E7DFED518D55FEFC3F4A820A";
    public static final String QD_InterteristalPosId = "47ABD963AF0D998BCAFDB6156E4123C6";
    public static final String QD_VideoRewardChapterVideo = "591B0689856B21F964DD6A5C68930633";

    //开屏
    public static final String SplashPosId = "9065906805714470";
    /**
     * TP, TPH and TPL mark variants of the same placement name. The same suffix set repeats in the
     * families below, which are declared in varying orders.
     */
    public static final String SplashPosIdTP = "7075505865116484";
    public static final String SplashPosIdTPH = "3035603845012451";
    public static final String SplashPosIdTPL = "4095005815719485";
    //动态流
    public static final String NativePosIdFlow = "5035402825520237";
    public static final String NativePosIdFlowTP = "9065003815624279";
    public static final String NativePosIdFlowTPH = "3095508825729248";
    public static final String NativePosIdFlowTPL = "6065908885621330";
    /**
     * The NP suffix appears only on flow placements in this class, never on splash, interstitial
     * or reward video ids.
     */
    public static final String NativePosIdFlowNP = "2058555683282659";

    /**
     * NativePosId, NativePosIdDetail and NativePosIdHome are single ids with no suffixed variants.
     */
    public static final String NativePosId = "1021913504312003";
    //书详情
    public static final String NativePosIdDetail = "1011411584102919";
    //阅读器
    public static final String NativePosIdFlowReader = "7065013994882351";
    public static final String NativePosIdFlowReaderTP = "7045615934083313";
    public static final String NativePosIdFlowReaderTPH = "1015911994887382";
    public static final String NativePosIdFlowReaderTPL = "5095415964287344";
    public static final String NativePosIdFlowReaderNP = "9008558633956113";
    public static final String NativePosIdHome = "9023227038052302";
    public static final String NativePosIdFlowPop = "9025901930622123";
    public static final String NativePosIdFlowPopTP = "5075504960522237";
    public static final String NativePosIdFlowPopTPH = "8035902910723186";
    public static final String NativePosIdFlowPopTPL = "8005208950222301";
    public static final String NativePosIdFlowPopNP = "2048158654165020";
    //插屏
    public static final String InterteristalPosIdCpKp = "9065603806519665";
    public static final String InterteristalPosIdCpKpTP = "8035401856919702";
    public static final String InterteristalPosIdCpKpTPH = "1045205886616760";
    public static final String InterteristalPosIdCpKpTPL = "4025401836210745";

    //激励视频
    public static final String VideoRewardPosId = "2095409393893696";
    /**
     * The chapter video ids come as a base plus TP, TPH and TPL. The TT-prefixed set that follows
     * has no base id.
     */
    public static final String VideoRewardChapterVideo = "5224629384997441";
    public static final String VideoRewardChapterVideoTP = "9294522355605003";
    public static final String VideoRewardChapterVideoTPH = "4224728374597723";
    public static final String VideoRewardChapterVideoTPL = "9244229395202446";
    //激励视频
    public static final String TT_VideoRewardChapterVideoTP = "103769946";
    public static final String TT_VideoRewardChapterVideoTPH = "103768075";
    public static final String TT_VideoRewardChapterVideoTPL = "103768360";

    /**
     * The AdFree ids are separate values from every other placement in this class.
     */
    public static final String VideoRewardPosIdAdFree = "2081024603859859";
    //插屏
    public static final String InterteristalFullPosIdAdFree = "6031438995658357";
    public static final String InterteristalPosIdAdFree = "2001523613450898";

    //AppId
    public static final String APPId = "YOUR_APP_ID";

    public static final String AV_APPId = "YOUR_AV_APP_ID";
    /**
     * Like ADG, the AV, OA, LT, YT and HY groups have one id per placement and no variants.
     */
    public static final String AV_SplashPosId = "10143740";
    public static final String AV_InterteristalPosId = "30164127";
    public static final String AV_NativePosIdFlowReader = "20211798";
    public static final String AV_NativePosIdFlowPop = "20188363";

    public static final String OA_APPId = "YOUR_OA_APP_ID";
    public static final String OA_SplashPosId = "2324684";
    public static final String OA_InterteristalPosId = "2324685";
    public static final String OA_NativePosIdFlowPop = "2324686";

    public static final String TM_APPId = "YOUR_TM_APP_ID";
    /**
     * The TM ids are 12-character hexadecimal strings.
     */
    public static final String TM_SplashPosId = "2065ecfda941";
    public static final String TM_InterteristalPosId = "c97ed4fa6380";
    public static final String TM_NativePosIdFlow = "d416b237f5c0";
    public static final String TM_NativePosIdFlowReader = "f2e78b013c6a";
    /**
     * This holds the same value as TM_NativePosIdFlowReader, so both placements resolve to one id.
     * Each field is still declared on its own, so editing one leaves the other unchanged.
     */
    public static final String TM_NativePosIdFlowPop = "f2e78b013c6a";

    public static final String KS_APPId = "YOUR_KS_APP_ID";
    /**
     * The KS ids are boxed Long, not String, so they are not compile-time constants. Callers read
     * them at run time, which triggers class initialization. Comparing one with another Long by ==
     * tests identity, so equals or longValue is needed.
     */
    public static final Long KS_SplashPosId = 15262000001L;
    public static final Long KS_SplashPosIdTPH = 15262000025L;
    /**
     * The suffixed KS ids run consecutively from 15262000025 to 15262000046, with TPH numbered
     * before TP in each set. The base splash id, 15262000001, lies outside that run.
     */
    public static final Long KS_SplashPosIdTP = 15262000026L;
    public static final Long KS_SplashPosIdTPL = 15262000027L;
    public static final Long KS_NativePosIdFlow = 15262000033L;
    public static final Long KS_NativePosIdFlowTPH = 15262000034L;
    public static final Long KS_NativePosIdFlowTP = 15262000035L;
    public static final Long KS_NativePosIdFlowTPL = 15262000036L;
    public static final Long KS_NativePosIdFlowNP = 15262000037L;
    public static final Long KS_NativePosIdFlowReader = 15262000028L;
    public static final Long KS_NativePosIdFlowReaderTPH = 15262000029L;
    public static final Long KS_NativePosIdFlowReaderTP = 15262000030L;
    public static final Long KS_NativePosIdFlowReaderTPL = 15262000031L;
    public static final Long KS_NativePosIdFlowReaderNP = 15262000032L;
    public static final Long KS_NativePosIdFlowPop = 15262000038L;
    public static final Long KS_NativePosIdFlowPopTPH = 15262000039L;
    public static final Long KS_NativePosIdFlowPopTP = 15262000040L;
    public static final Long KS_NativePosIdFlowPopTPL = 15262000041L;
    public static final Long KS_NativePosIdFlowPopNP = 15262000042L;
    public static final Long KS_InterteristalPosId = 15262000043L;
    public static final Long KS_InterteristalPosIdTPH = 15262000044L;
    public static final Long KS_InterteristalPosIdTP = 15262000045L;
    public static final Long KS_InterteristalPosIdTPL = 15262000046L;

    public static final String LT_APPId = "YOUR_LT_APP_ID";
    public static final String LT_SplashPosId = "92794508402";
    public static final String LT_InterteristalPosId = "91415003305";
    public static final String LT_NativePosIdFlowReader = "96042796003";
    public static final String LT_NativePosIdFlowPop = "92046363101";

    public static final String TT_APPId = "YOUR_TT_APP_ID";
    /**
     * The TT splash placement has only the TP, TPH and TPL variants and no base id.
     */
    public static final String TT_SplashPosIdTP = "102664800";
    public static final String TT_SplashPosIdTPH = "102664982";
    public static final String TT_SplashPosIdTPL = "102665168";

    //插屏
    public static final String TT_InterteristalPosIdTP = "102667261";
    public static final String TT_InterteristalPosIdTPH = "102667002";
    public static final String TT_InterteristalPosIdTPL = "102667356";

    //动态流
    public static final String TT_NativePosId = "945423174";
    /**
     * The single TT placements (NativePosId, Detail, ChapterFlow, Home) use ids beginning 945 or
     * 946. The suffixed variants begin 102, and the reward video variants begin 103.
     */
    public static final String TT_NativePosIdDetail = "945423175";
    public static final String TT_NativePosIdChapterFlow = "946847924";
    public static final String TT_NativePosIdFlowNP = "102665946";
    //阅读器
    public static final String TT_NativePosIdFlowReaderTP = "102665169";
    public static final String TT_NativePosIdFlowReaderTPH = "102665357";
    public static final String TT_NativePosIdFlowReaderTPL = "102667258";
    public static final String TT_NativePosIdFlowReaderNP = "102666799";
    /**
     * The TT flow variants are declared after the reader ones but use the same suffix set, here
     * with NP declared separately above.
     */
    public static final String TT_NativePosIdFlowTP = "102667355";
    public static final String TT_NativePosIdFlowTPH = "102666901";
    public static final String TT_NativePosIdFlowTPL = "102665851";
    public static final String TT_NativePosIdHome = "946272495";
    public static final String TT_NativePosIdFlowPopTP = "102667260";
    public static final String TT_NativePosIdFlowPopTPH = "102665948";
    public static final String TT_NativePosIdFlowPopTPL = "102667165";
    public static final String TT_NativePosIdFlowPopNP = "102665652";

    //BD开屏
    public static final String BD_SplashPosId = "8857720";
    /**
     * Counted numerically, the BD splash ids run TPH, TP, TPL (14876707, 14876708, 14876709), so
     * declaration order does not follow numeric order. The flow, reader and pop sets follow the
     * same pattern.
     */
    public static final String BD_SplashPosIdTP = "14876708";
    public static final String BD_SplashPosIdTPH = "14876707";
    public static final String BD_SplashPosIdTPL = "14876709";
    /**
     * This BD reward video id sits among the splash ids but is a separate placement with no
     * variants.
     */
    public static final String BD_VideoRewardChapterVideo = "18809900"; //激励视频
    //动态流
    public static final String BD_NativePosIdFlow = "8857722";
    public static final String BD_NativePosIdFlowTP = "14876962";
    public static final String BD_NativePosIdFlowTPH = "14876961";
    public static final String BD_NativePosIdFlowTPL = "14876963";
    //阅读器
    public static final String BD_NativePosIdFlowReader = "11852783";
    public static final String BD_NativePosIdFlowReaderTP = "14876711";
    public static final String BD_NativePosIdFlowReaderTPH = "14876710";
    public static final String BD_NativePosIdFlowReaderTPL = "14876712";
    /**
     * The BD pop set has a base plus three suffixed ids, matching the flow and reader sets above
     * it.
     */
    public static final String BD_NativePosIdFlowPop = "8860197";
    public static final String BD_NativePosIdFlowPopTP = "14877169";
    public static final String BD_NativePosIdFlowPopTPH = "14877168";
    public static final String BD_NativePosIdFlowPopTPL = "14877170";
    //BD_APPId
    public static final String BD_APPId = "YOUR_BD_APP_ID";

    public static final String YT_APPId = "YOUR_YT_APP_ID";
    public static final String YT_SplashPosId = "110002488";
    public static final String YT_InterteristalPosId = "150003253";
    public static final String YT_NativePosIdFlowPop = "130002947";

    public static final String LY_APPId = "YOUR_LY_APP_ID";
    /**
     * The LY ids are 16-character hexadecimal strings.
     */
    public static final String LY_SplashPosId = "5c0f4385fd0b7042";
    public static final String LY_InterteristalPosId = "e5193ab5198ff985";
    /**
     * The three LY flow placements share this one value, so any of them resolves to the same id.
     */
    public static final String LY_NativePosIdFlow = "ea85ed99cfa548f5";
    public static final String LY_NativePosIdFlowReader = "ea85ed99cfa548f5";
    public static final String LY_NativePosIdFlowPop = "ea85ed99cfa548f5";

    public static final String HY_APPId = "YOUR_HY_APP_ID";
    /**
     * The HY group has no interstitial id, unlike the BZ, YT and OA groups.
     */
    public static final String HY_SplashPosId = "1042515";
    public static final String HY_NativePosIdFlow = "1042518";
    public static final String HY_NativePosIdFlowPop = "1042520";
    public static final String HY_NativePosIdFlowReader = "1042588";

    public static final String BZ_APPId = "YOUR_BZ_APP_ID";

    public static final String BZ_SplashPosId = "107233";
    public static final String BZ_InterteristalPosId = "115684";
    /**
     * The three BZ flow placements share one value, as in the LY group.
     */
    public static final String BZ_NativePosIdFlow = "115683";
    public static final String BZ_NativePosIdFlowPop = "115683";
    public static final String BZ_NativePosIdFlowReader = "115683";
}
