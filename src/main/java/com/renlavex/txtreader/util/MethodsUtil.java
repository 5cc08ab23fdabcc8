/*
 * Static helpers shared across the app: screen metrics, toasts from any thread, a persisted device
 * ID, time formatting that accepts seconds or milliseconds, network image display guarded by view
 * tags, list sorting, importing shared files as txt, rendering PDF pages to images for OCR,
 * PCM-to-MP3 encoding, spoken prompts that interrupt reading, and starting services or exiting.
 * Almost every method uses MyApp.mInstance as its context, so it must be set before these are
 * called. Time and image helpers delegate to shared private routines: toMillis/parseTime and
 * loadImage.
 */
package com.renlavex.txtreader.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.renlavex.readernovel.audio.AudioPlayService;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.manager.AsyncImageLoadManager;
import com.renlavex.readernovel.manager.PlayerEngineManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.readernovel.util.StringUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.db.OcrPdfDao;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.PlayService;
import com.renlavex.txtreader.model.ModelOcrPdf;
import com.renlavex.txtreader.model.ModelSort;
import com.renlavex.txtreader.tts.MyTts;
import com.renlavex.txtreader.tts.TtsManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.text.PDFTextStripper;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFormat;

/**
 * 常用方法：屏幕、提示、设备、时间格式、图片、键盘、排序、文件、分享、朗读提示、服务
 */
public class MethodsUtil {
	/**
	 * Bound to the main looper, so toasts requested from worker threads are posted to the UI
	 * thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Exactly 11 digits: a 1, a digit from 3 to 9, then nine more digits. Spaces, dashes or a
	 * country prefix make it fail.
	 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * 合成的PCM为16k采样、16位、单声道
	 */
	private static final int PCM_SAMPLE_RATE = 16000;

	/*---------------------------- 屏幕 ----------------------------*/

	private static DisplayMetrics getDisplayMetrics() {
		// Application resources give whole-display values, not the current window's size.
		return MyApp.mInstance.getResources().getDisplayMetrics();
	}

	public static float getScreenDensity() {
		return getDisplayMetrics().density;
	}

	/**
	 * 屏幕密度取整，例如2.75为3
	 */
	public static int getScreenDensityDpi() {
		return Math.round(getDisplayMetrics().density);
	}

	public static int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	/**
	 * 当前窗口的宽度（分屏时小于屏幕宽度）
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidthDpi() {
		// Integer truncation: 1080 px at density 2.75 gives 392.7, returned as 392.
		return (int) (getScreenWidth() / getScreenDensity());
	}

	public static int getScreenHeightDpi() {
		return (int) (getScreenHeight() / getScreenDensity());
	}

	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		// Fallback when the system dimen is missing: 25 dp, e.g. 75 px at density 3.
		return (int) (25 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * hide为true时全屏（隐藏状态栏和导航栏），false时显示
	 */
	public static void setSystemUiVisibility(Activity activity, boolean hide) {
		View decorView = activity.getWindow().getDecorView();
		if (hide) {
			// Sticky immersive mode lets a swipe show the bars briefly and then hides them again.
			// The LAYOUT flags keep content laid out as if the bars were absent.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			// Clearing every hide flag and leaving only LAYOUT_STABLE brings the bars back.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	/**
	 * 限制控件的最大高度（布局完成后超过时改为最大高度）
	 */
	public static void setViewMaxHeight(final View view, final float maxHeight) {
		if (view == null) {
			return;
		}
		// The listener is never removed, so it runs on every layout pass and clamps the height
		// again whenever the view grows past the limit. maxHeight is in pixels and is truncated to
		// int.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (view.getHeight() > maxHeight) {
					ViewGroup.LayoutParams lp = view.getLayoutParams();
					lp.height = (int) maxHeight;
					view.setLayoutParams(lp);
				}
			}
		});
	}

	/*---------------------------- 提示 ----------------------------*/

	public static void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT, false);
	}

	public static void showLongToast(String msg) {
		showToast(msg, Toast.LENGTH_LONG, false);
	}

	public static void showCenterToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT, true);
	}

	/**
	 * Does nothing without an application or a message. On the main thread it shows at once;
	 * elsewhere it posts to mainHandler.
	 */
	private static void showToast(final String msg, final int duration, final boolean center) {
		if (MyApp.mInstance == null || msg == null) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(MyApp.mInstance, msg, duration);
				if (center) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	/**
	 * Confirming calls exitApp, which ends the process. The cancel button has no listener and only
	 * closes the dialog.
	 */
	public static void showExitConfirmDialog(Activity activity) {
		DialogUtil.showTwoButtonDialog(activity, "提示", "确定要退出" + MyApp.appName + "吗?", "退出",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitApp();
					}
				}, "取消", null, true);
	}

	/*---------------------------- 设备 ----------------------------*/

	/**
	 * 设备标识：ANDROID_ID，取不到时生成一个随机标识，保存后一直使用
	 */
	public static String getDeviceID() {
		PreferencesUtil preferences = PreferencesUtil.getInstance(MyApp.mInstance);
		// A stored ID is returned first, so the value stays the same across calls and restarts.
		String deviceId = preferences.getString("deviceId");
		if (deviceId.length() > 0) {
			return deviceId;
		}
		try {
			deviceId = Settings.Secure.getString(MyApp.mInstance.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 9774d56d682e549c是部分设备共用的无效值
		if (deviceId == null || deviceId.length() == 0 || deviceId.equals("9774d56d682e549c")) {
			// The UUID without dashes is 32 hex characters. It is stored below, so it replaces
			// ANDROID_ID for all later calls.
			deviceId = UUID.randomUUID().toString().replace("-", "");
		}
		preferences.putString("deviceId", deviceId);
		return deviceId;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getProcessName() {
		// API 28 and later have a direct call. Older versions read the first line of
		// /proc/<pid>/cmdline, whose trailing NUL characters are removed by trim because they are
		// below the space character.
		if (Build.VERSION.SDK_INT >= 28) {
			return Application.getProcessName();
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
			String name = reader.readLine();
			return name == null ? "" : name.trim();
		} catch (Exception e) {
			return "";
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isPhoneNum(String phone) {
		return phone != null && PHONE_PATTERN.matcher(phone).matches();
	}

	public static boolean isSdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean checkAppInstalled(String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			// getPackageInfo throws when the package is absent, which the catch turns into false.
			MyApp.mInstance.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// A null launch intent means the package is missing or has no launcher activity.
		if (intent == null) {
			showToast("没有安装此应用");
			return;
		}
		// NEW_TASK lets a non-activity context start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 是否允许显示悬浮窗
	 */
	public static boolean checkAlertWindowsPermission(Context context) {
		if (Build.VERSION.SDK_INT >= 23) {
			// Before API 23 the overlay permission is granted at install, hence true below.
			return Settings.canDrawOverlays(context);
		}
		return true;
	}

	public static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/*---------------------------- 时间 ----------------------------*/

	public static String formatTime(Date date, String format) {
		// A new SimpleDateFormat per call, because instances are not thread-safe. The device's
		// default time zone applies.
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * 时间戳（秒或毫秒）按指定格式显示
	 */
	public static String formatTimeToString(long time, String format) {
		return formatTime(new Date(toMillis(time)), format);
	}

	/**
	 * 时间戳（秒或毫秒）显示为距现在多久，例如"刚刚"、"5分钟前"、"3天前"，超过一个月显示日期
	 */
	public static String formatTimeToString(long time) {
		// Example: an input of 5000 is below the threshold and treated as seconds, giving
		// 5,000,000 ms. A future time gives a negative diff and so "刚刚".
		long millis = toMillis(time);
		long diff = System.currentTimeMillis() - millis;
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			// Integer division rounds down: a diff of 125,000 ms gives 2, so "2分钟前".
			return diff / (60 * 1000L) + "分钟前";
		}
		if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// The 1000L factor makes the product a long, 2,592,000,000, which would overflow an int.
		if (diff < 30 * 24 * 60 * 60 * 1000L) {
			return diff / (24 * 60 * 60 * 1000L) + "天前";
		}
		return formatTime(new Date(millis), "yyyy-MM-dd");
	}

	/**
	 * 服务端的时间文字（"yyyy-MM-dd HH:mm:ss"等或时间戳）显示为距现在多久，无法识别时原样返回
	 */
	public static String formatTimeToString(String time) {
		long millis = parseTime(time);
		// An unparseable or blank string is returned unchanged, and null becomes an empty string.
		return millis < 0 ? (time == null ? "" : time) : formatTimeToString(millis);
	}

	public static String formatTimeToString(String time, String format) {
		long millis = parseTime(time);
		return millis < 0 ? (time == null ? "" : time) : formatTimeToString(millis, format);
	}

	/**
	 * 小于10^11的时间戳按秒处理
	 */
	private static long toMillis(long time) {
		// Example: 5000 becomes 5,000,000 ms, while a value of 10^11 or more is kept as
		// milliseconds.
		return time < 100000000000L ? time * 1000 : time;
	}

	private static long parseTime(String time) {
		if (time == null || time.trim().length() == 0) {
			return -1;
		}
		time = time.trim();
		// Digit-only text is taken as a timestamp and goes through the same
		// seconds-or-milliseconds rule.
		if (time.matches("\\d+")) {
			return toMillis(Long.parseLong(time));
		}
		// Longer patterns come first because parse accepts a matching prefix and ignores the rest.
		// Trying yyyy-MM-dd first would drop the time from full text. Non-lenient parsing rejects
		// out-of-range fields instead of rolling them over.
		String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};
		for (String format : formats) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
				sdf.setLenient(false);
				return sdf.parse(time).getTime();
			} catch (Exception e) {
				// 试下一种格式
			}
		}
		return -1;
	}

	public static String formatSongTime(long millisecond) {
		return StringUtil.formatSongTime(millisecond);
	}

	/*---------------------------- 图片 ----------------------------*/

	/**
	 * 显示网络图片，缩放到指定高度
	 */
	public static void setImageViewImage(String url, final ImageView imageView, final int height) {
		// The placeholder is set only on a cache miss. The async callback in loadImage later
		// replaces it with the scaled image.
		if (!loadImage(url, imageView, bitmap -> BitmapUtil.getFixedHeightBitmap(bitmap, height))) {
			imageView.setImageResource(R.drawable.cover_loading);
		}
	}

	/**
	 * 显示网络图片，按比例缩放到指定宽度
	 */
	public static void setImageViewImage(final int width, String url, final ImageView imageView) {
		if (!loadImage(url, imageView, bitmap -> BitmapUtil.getFixedWidthBitmap(bitmap, width))) {
			imageView.setImageResource(R.drawable.cover_loading);
		}
	}

	/**
	 * 显示圆形的网络图片（头像），没有地址时保留原来的图片
	 */
	public static void setImageViewImageRound(String url, final ImageView imageView) {
		if (url == null || url.length() == 0) {
			// Clearing the tag makes any pending download for an earlier URL fail the tag check.
			// The current image stays.
			imageView.setTag(null);
			return;
		}
		loadImage(url, imageView, BitmapUtil::toRoundBitmap);
	}

	/**
	 * 显示书的封面，没有封面地址时用书名生成一个封面
	 */
	public static void setBookCoverImage(String bookName, String url, final ImageView imageView) {
		if (url == null || url.length() == 0) {
			imageView.setTag(null);
			// Books without a cover URL get a generated cover; no network request is made.
			imageView.setImageBitmap(createNameCover(bookName));
			return;
		}
		if (!loadImage(url, imageView, bitmap -> bitmap)) {
			imageView.setImageResource(R.drawable.cover_loading);
		}
	}

	/**
	 * 播放页的圆形封面，没有封面时使用默认封面
	 */
	public static void setBookPlayerCoverImageView(String url, final ImageView imageView) {
		// Decoded on every call, including when a URL is present, because it also serves as the
		// cache-miss fallback.
		Bitmap defaultCover = android.graphics.BitmapFactory.decodeResource(MyApp.mInstance.getResources(),
				R.drawable.default_audio_cover);
		if (url == null || url.length() == 0) {
			imageView.setTag(null);
			imageView.setImageBitmap(BitmapUtil.toRoundBitmap(defaultCover));
			return;
		}
		if (!loadImage(url, imageView, BitmapUtil::toRoundBitmap)) {
			imageView.setImageBitmap(BitmapUtil.toRoundBitmap(defaultCover));
		}
	}

	/**
	 * 显示前对图片的处理（缩放、裁圆等）
	 */
	private interface BitmapTransform {
		Bitmap transform(Bitmap bitmap);
	}

	/**
	 * 以url为tag加载网络图片，下载完成时若tag仍是该url则显示处理后的图片
	 *
	 * @return 已有缓存时立即显示并返回true，否则返回false，由调用方显示占位图
	 */
	private static boolean loadImage(String url, final ImageView imageView, final BitmapTransform transform) {
		// The tag must be set before loadBitmap. A callback for an earlier URL on a reused view
		// then fails the equals check and is ignored. The transform runs on each bitmap right
		// before display.
		imageView.setTag(url);
		Bitmap bitmap = AsyncImageLoadManager.getInstance().loadBitmap(url, new AsyncImageLoadManager.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				if (imageBitmap != null && imageUrl.equals(imageView.getTag())) {
					imageView.setImageBitmap(transform.transform(imageBitmap));
				}
			}
		});
		if (bitmap == null) {
			return false;
		}
		imageView.setImageBitmap(transform.transform(bitmap));
		return true;
	}

	private static Bitmap createNameCover(String bookName) {
		int width = 150;
		int height = 200;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		String name = bookName == null ? "" : bookName;
		// Masking makes the hash non-negative, so the hue lies in 0–359 and the same name always
		// gives the same colour.
		float[] hsv = {(name.hashCode() & 0x7fffffff) % 360, 0.35f, 0.75f};
		canvas.drawColor(Color.HSVToColor(hsv));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(22);
		paint.setTextAlign(Paint.Align.CENTER);
		// 书名每行5个字，最多4行
		int line = 0;
		// Five characters per line, at most four lines at y = 50, 80, 110, 140. A 12-character
		// name gives lines of 5, 5 and 2; characters after the 20th are dropped.
		for (int start = 0; start < name.length() && line < 4; start += 5, line++) {
			String text = name.substring(start, Math.min(name.length(), start + 5));
			canvas.drawText(text, width / 2f, 50 + line * 30, paint);
		}
		return bitmap;
	}

	/*---------------------------- 键盘 ----------------------------*/

	public static void hideKeybord(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// Without a focused view, the decor view still supplies a window token to hide
			// against.
			view = activity.getWindow().getDecorView();
		}
		hideKeybord(view);
	}

	public static void hideKeybord(View view) {
		InputMethodManager imm = (InputMethodManager) MyApp.mInstance.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeybord(Activity activity) {
		View view = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) MyApp.mInstance.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		if (view != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// With no focused view, toggleSoftInput asks the input method to show without a target
			// view.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	/*---------------------------- 排序 ----------------------------*/

	/**
	 * 广告按价格从高到低
	 */
	public static void sortAdByPrice(List<ModelSort> list) {
		Collections.sort(list, new Comparator<ModelSort>() {
			@Override
			public int compare(ModelSort a, ModelSort b) {
				// b before a gives descending order. Collections.sort is stable, so equal prices
				// keep their previous order.
				return Integer.compare(b.getPrice(), a.getPrice());
			}
		});
	}

	/**
	 * 最近阅读的在前
	 */
	public static void sortBookByReadTime(List<ModelBook> books) {
		Collections.sort(books, new Comparator<ModelBook>() {
			@Override
			public int compare(ModelBook a, ModelBook b) {
				// Descending by last read time; the largest value comes first.
				return Long.compare(b.getLastReadTime(), a.getLastReadTime());
			}
		});
	}

	/**
	 * 文件夹在前，再按名称
	 */
	public static void sortFileByName(List<File> files) {
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					// Directories always sort before files; within each group names compare
					// without regard to case.
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
	}

	/**
	 * 最新修改的在前
	 */
	public static void sortFileByTime(List<File> files) {
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Descending by modification time, so the newest file is first.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
	}

	/*---------------------------- 文件 ----------------------------*/

	public static void createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 存储根目录：内部存储和外部SD卡
	 */
	public static List<String> getExternalRoots() {
		List<String> roots = new ArrayList<String>();
		// The primary storage path is always the first entry, so getLocalDisplayPath tests it
		// before removable volumes.
		String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
		roots.add(primary);
		File[] dirs = MyApp.mInstance.getExternalFilesDirs(null);
		if (dirs != null) {
			for (File dir : dirs) {
				if (dir == null) {
					continue;
				}
				String path = dir.getAbsolutePath();
				// App-specific directories are cut back to their volume root:
				// /storage/sdcard1/Android/data/<pkg>/files becomes /storage/sdcard1. Since the
				// primary volume usually reduces to the first entry, the contains check below
				// skips it.
				int index = path.indexOf("/Android/data/");
				if (index > 0) {
					path = path.substring(0, index);
				}
				if (!roots.contains(path)) {
					roots.add(path);
				}
			}
		}
		return roots;
	}

	/**
	 * 显示用的路径：存储根目录换成"内部存储"或"SD卡"
	 */
	public static String getLocalDisplayPath(String path) {
		if (path == null) {
			return "";
		}
		for (String root : getExternalRoots()) {
			if (path.startsWith(root)) {
				boolean internal = root.equals(Environment.getExternalStorageDirectory().getAbsolutePath());
				// The matched root is replaced by a label and the rest of the path is kept. Paths
				// under no root are returned unchanged.
				return (internal ? "内部存储" : "SD卡") + path.substring(root.length());
			}
		}
		return path;
	}

	public static String getDisplayNameColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return new File(uri.getPath()).getName();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 从媒体库的content uri取得文件路径，取不到返回null
	 */
	public static String getPhotoPathFromContentUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// The DATA column is returned only when that file actually exists on disk.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 保存其它应用传来的文件到下载目录：txt直接保存，pdf、doc、docx转换为txt
	 * @return txt文件路径；需要密码或密码错误时返回"BadPasswordException"；失败返回null
	 */
	public static String saveUriContent(Uri uri, String password) {
		if (uri == null) {
			return null;
		}
		// The name comes from the display name, otherwise the last path segment. getName below
		// strips any directory parts a provider might include.
		String name = getDisplayNameColumn(MyApp.mInstance, uri, null, null);
		if (name == null || name.length() == 0) {
			name = uri.getLastPathSegment();
		}
		if (name == null || name.length() == 0) {
			return null;
		}
		name = new File(name).getName();
		String lower = name.toLowerCase(Locale.US);
		if (!lower.endsWith(".txt") && !lower.endsWith(".pdf") && !lower.endsWith(".doc") && !lower.endsWith(".docx")) {
			// Without a known suffix, the MIME type chooses one, and anything unrecognised becomes
			// .txt. Example: "report" with application/pdf becomes report.pdf.
			String type = MyApp.mInstance.getContentResolver().getType(uri);
			if ("application/pdf".equals(type)) {
				name += ".pdf";
			} else if ("application/msword".equals(type)) {
				name += ".doc";
			} else if ("application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(type)) {
				name += ".docx";
			} else {
				name += ".txt";
			}
			lower = name.toLowerCase(Locale.US);
		}
		createDir(ConstantsUtil.DOWNLOAD_BOOK_DIR);
		String srcPath = ConstantsUtil.DOWNLOAD_BOOK_DIR + name;
		// The copy overwrites a same-named file. Its errors are swallowed, so the existence check
		// below is the only success test.
		FileUtil.writeUriToPrivateFile(uri, srcPath);
		File srcFile = new File(srcPath);
		if (!srcFile.exists()) {
			return null;
		}
		if (lower.endsWith(".txt")) {
			return srcPath;
		}
		String txtPath;
		if (lower.endsWith(".pdf")) {
			try {
				// The imported PDF is deleted in both the password and the normal path, so only
				// the txt result remains.
				txtPath = pdfToTxt(srcFile, password);
			} catch (InvalidPasswordException e) {
				FileUtil.deleteFile(srcFile);
				// A fixed marker string, not a path, tells the caller to ask for a password.
				return "BadPasswordException";
			}
		} else {
			txtPath = BusinessUtil.readDoc(srcFile, null);
		}
		FileUtil.deleteFile(srcFile);
		return txtPath;
	}

	private static String pdfToTxt(File file, String password) throws InvalidPasswordException {
		PDDocument document = null;
		OutputStream output = null;
		try {
			// A null password is passed as an empty string, which opens files without a user
			// password.
			document = PDDocument.load(file, password == null ? "" : password);
			String txtPath = ConstantsUtil.DOWNLOAD_BOOK_DIR
					+ file.getName().toLowerCase(Locale.US).replace(".pdf", ".txt");
			FileUtil.deleteFile(txtPath);
			output = new FileOutputStream(txtPath, false);
			PDFTextStripper stripper = new PDFTextStripper();
			for (int page = 1; page <= document.getNumberOfPages(); page++) {
				// Text is taken one page at a time and trimmed, with one newline after each page.
				// It is written as UTF-8, not the GBK default of FileUtil.
				stripper.setStartPage(page);
				stripper.setEndPage(page);
				output.write((stripper.getText(document).trim() + "\n").getBytes("utf-8"));
			}
			return txtPath;
		} catch (InvalidPasswordException e) {
			// Caught before the general catch so it reaches saveUriContent instead of turning into
			// null.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (document != null) {
					document.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把PDF的每一页渲染为图片（imageDir下的0.jpg、1.jpg…），并加入识别任务列表
	 */
	public static ModelOcrPdf convertWithPdfRenderer(Uri uri) {
		try {
			// Catching Throwable also covers OutOfMemoryError while rendering large pages; every
			// failure gives null.
			ParcelFileDescriptor pfd = MyApp.mInstance.getContentResolver().openFileDescriptor(uri, "r");
			String name = getDisplayNameColumn(MyApp.mInstance, uri, null, null);
			if (name == null) {
				name = uri.getLastPathSegment();
			}
			return renderPdf(pfd, name);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ModelOcrPdf convertWithPdfRenderer(String filePath) {
		try {
			File file = new File(filePath);
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			return renderPdf(pfd, file.getName());
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	private static ModelOcrPdf renderPdf(ParcelFileDescriptor pfd, String fileName) throws IOException {
		if (pfd == null) {
			return null;
		}
		PdfRenderer renderer;
		try {
			// If the renderer cannot open the file, the descriptor is closed here because the
			// finally below is not reached yet.
			renderer = new PdfRenderer(pfd);
		} catch (IOException | RuntimeException e) {
			pfd.close();
			throw e;
		}
		try {
			String imageDir = ConstantsUtil.OCR_PDF_DIR + System.currentTimeMillis();
			createDir(imageDir);
			int pageCount = renderer.getPageCount();
			for (int i = 0; i < pageCount; i++) {
				// PdfRenderer allows only one open page at a time, so each page is closed before
				// the next is opened.
				PdfRenderer.Page page = renderer.openPage(i);
				// 放大2倍渲染，识别更准确
				Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
				// The background is filled white first; otherwise the page would render onto
				// transparent pixels, which JPEG cannot store.
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				page.close();
				BitmapUtil.writeBitmapToFile(bitmap, imageDir + "/" + i + ".jpg", 90);
				// Recycled after saving so only one page bitmap is held in memory at a time.
				bitmap.recycle();
			}
			ModelOcrPdf ocrPdf = new ModelOcrPdf();
			ocrPdf.setFileName(fileName);
			ocrPdf.setImageDir(imageDir);
			ocrPdf.setTotalPageCount(pageCount);
			// 第一页免费，其余每页10阅币
			ocrPdf.setScore((pageCount - 1) * 10);
			ocrPdf.setHasOcrPage(0);
			// The record is stored through OcrPdfDao before it is returned, so it is listed even
			// if the caller drops it.
			OcrPdfDao.getInstance().updateObject(ocrPdf);
			return ocrPdf;
		} finally {
			// Closing both here means the descriptor is owned and released by this method on every
			// path after the renderer opens.
			renderer.close();
			pfd.close();
		}
	}

	/**
	 * 分享文本文件
	 */
	public static void shareTxtFile(Context context, String path) {
		try {
			File file = new File(path);
			// The authority must match a FileProvider declared as <package>.fileprovider. A file
			// outside its configured paths throws, which the catch reports as a failed share.
			Uri uri = FileProvider.getUriForFile(MyApp.mInstance, MyApp.mInstance.getPackageName() + ".fileprovider", file);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("text/plain");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Intent chooser = Intent.createChooser(intent, "分享文件");
			if (!(context instanceof Activity)) {
				// A chooser started from a non-activity context needs NEW_TASK.
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(chooser);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("分享失败");
		}
	}

	/*---------------------------- 音频 ----------------------------*/

	/**
	 * 把合成的PCM（16k、16位、单声道）编码为MP3
	 */
	public static void convertAudioFiles(String pcmPath, String mp3Path) throws IOException {
		// Signed 16-bit little-endian mono at 16 kHz. This must describe the input exactly or the
		// samples are misread.
		AudioFormat format = new AudioFormat(PCM_SAMPLE_RATE, 16, 1, true, false);
		// 64 is passed as the bitrate, in mono, with VBR off.
		LameEncoder encoder = new LameEncoder(format, 64, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(pcmPath);
			output = new FileOutputStream(mp3Path, false);
			byte[] pcm = new byte[encoder.getPCMBufferSize()];
			byte[] mp3 = new byte[encoder.getMP3BufferSize()];
			int len;
			while ((len = input.read(pcm)) > 0) {
				int encoded = encoder.encodeBuffer(pcm, 0, len, mp3);
				output.write(mp3, 0, encoded);
			}
			// encodeFinish flushes frames still buffered in the encoder; without it the end of the
			// audio would be lost.
			int encoded = encoder.encodeFinish(mp3);
			output.write(mp3, 0, encoded);
		} finally {
			// The encoder and both streams are closed even when encoding throws, though a partial
			// MP3 may remain.
			encoder.close();
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
		}
	}

	/**
	 * 删除合成音频目录中遗留的PCM文件
	 */
	public static void clearPCMFile() {
		File dir = new File(ConstantsUtil.OUT_MP3_DIR);
		// Only files directly in the folder are checked, and a missing folder is simply skipped.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().endsWith(".pcm")) {
				file.delete();
			}
		}
	}

	/**
	 * 音频时长（毫秒），取不到返回0
	 */
	public static long getMp3Duration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The metadata value is text in milliseconds. A missing value, a parse error or an
			// unreadable file all give 0.
			return duration == null ? 0 : Long.parseLong(duration);
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*---------------------------- 朗读 ----------------------------*/

	/**
	 * 用当前朗读引擎读一段提示
	 * @param force true时停止正在进行的朗读后再读；false时正在朗读则不读
	 */
	public static void speakSinglePrompt(String text, boolean force) {
		boolean novelReading = PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING;
		boolean previewReading = NovelPreviewPlayerEngineManager.getInstance().getPlayState()
				== NovelPreviewPlayerEngineManager.PlayState.PLAYING;
		// With force false, nothing is spoken while either engine is playing. With force true,
		// each playing engine is stopped and marked as manually stopped first.
		if ((novelReading || previewReading) && !force) {
			return;
		}
		if (novelReading) {
			PlayerEngineManager.getInstance().stopSpeak(true);
			PlayerEngineManager.getInstance().setManualStop(true);
		}
		if (previewReading) {
			NovelPreviewPlayerEngineManager.getInstance().stopSpeak(true);
			NovelPreviewPlayerEngineManager.getInstance().setManualStop(true);
		}
		MyTts tts = TtsManager.getInstance().getTts();
		if (tts == null) {
			// When no engine is available, any reading stopped above stays stopped and no prompt
			// is spoken.
			return;
		}
		// The flag is set before the engine starts and cleared in onSpeakOver, together with
		// releasing the background music.
		GlobalManager.getInstance().setPlayingSinglePrompt(true);
		tts.stop();
		tts.startReadThread(text, new MyTts.OnTtsListener() {
			@Override
			public void onSpeakOver() {
				GlobalManager.getInstance().setPlayingSinglePrompt(false);
				GlobalManager.getInstance().releaseBgMusic();
			}
		});
	}

	/**
	 * 开始朗读时的提示文字
	 */
	public static String getStartSpeakPromptStr() {
		// Picks the prompt text by whether a reading engine is available.
		if (!TtsManager.getInstance().isTtsInstalled(MyApp.mInstance)) {
			return "没有可用的朗读引擎，请先在设置中选择朗读引擎";
		}
		return "开始朗读，可以切换到其它应用，在通知栏或悬浮按钮暂停朗读";
	}

	/**
	 * 朗读的多音字替换（设置中添加的词语→替换的读法）
	 */
	public static String replacePolyphone(String text) {
		if (text == null) {
			return null;
		}
		HashMap<String, String> polyphones = GlobalManager.getInstance().getPolyphoneHash();
		for (Map.Entry<String, String> entry : polyphones.entrySet()) {
			// Empty keys are skipped because replacing "" inserts the value between every
			// character; "ab" would become "xaxbx". HashMap order is unspecified, so overlapping
			// words may be replaced in any order.
			if (entry.getKey().length() > 0) {
				text = text.replace(entry.getKey(), entry.getValue());
			}
		}
		return text;
	}

	/**
	 * 操作教程视频地址
	 */
	public static String getVideoOpUrl() {
		String videoUrl = OnlineConfigManager.getConfigParams(MyApp.mInstance, "videoUrl");
		// An empty online value falls back to the built-in address.
		if (videoUrl.length() == 0) {
			videoUrl = "https://v.douyin.com/id98XhD4/";
		}
		return videoUrl;
	}

	/*---------------------------- 服务和退出 ----------------------------*/

	/**
	 * 启动朗读的前台服务
	 */
	public static void startPlayService() {
		startService(new Intent(MyApp.mInstance, PlayService.class));
	}

	/**
	 * 启动听书的前台服务
	 */
	public static void startAudioPlayService() {
		startService(new Intent(MyApp.mInstance, AudioPlayService.class));
	}

	private static void startService(Intent intent) {
		try {
			// From the background on API 26 and later, startService throws IllegalStateException.
			// The retry uses startForegroundService, after which the service must call
			// startForeground promptly. Older versions skip the retry.
			MyApp.mInstance.startService(intent);
		} catch (IllegalStateException e) {
			// 后台时不能用startService启动
			if (Build.VERSION.SDK_INT >= 26) {
				MyApp.mInstance.startForegroundService(intent);
			}
		}
	}

	/**
	 * 关闭通知栏的听书后，应用在后台时退出所有页面
	 */
	public static void exitBackground() {
		// The audio player and its service are always stopped; pages are closed only while the app
		// is in the background.
		AudioPlayerManager.getInstance().releasePlayer();
		MyApp.mInstance.stopService(new Intent(MyApp.mInstance, AudioPlayService.class));
		if (MyApp.mInstance.isAppBackground) {
			finishAllActivitys();
		}
	}

	/**
	 * 停止朗读和播放，关闭所有页面并结束进程
	 */
	public static void exitApp() {
		// Playback, music and services are stopped before the activities finish. killProcess comes
		// last so all cleanup runs first.
		PlayerEngineManager.getInstance().stopIfPlaying(true);
		NovelPreviewPlayerEngineManager.getInstance().stopIfPlaying(true);
		AudioPlayerManager.getInstance().releasePlayer();
		GlobalManager.getInstance().releaseBgMusic();
		MyApp.mInstance.stopService(new Intent(MyApp.mInstance, PlayService.class));
		MyApp.mInstance.stopService(new Intent(MyApp.mInstance, AudioPlayService.class));
		finishAllActivitys();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private static void finishAllActivitys() {
		// Copies keep the loops stable if finishing an activity removes it from the shared lists.
		List<ActivityFrame> activitys = new ArrayList<ActivityFrame>(GlobalManager.getInstance().getActivitys());
		for (ActivityFrame activity : activitys) {
			activity.finish();
		}
		List<Activity> fragmentActivitys = new ArrayList<Activity>(BusinessUtil.fragmentActivitys);
		for (Activity activity : fragmentActivitys) {
			activity.finish();
		}
		ActivityManager am = (ActivityManager) MyApp.mInstance.getSystemService(Context.ACTIVITY_SERVICE);
		// finishAndRemoveTask also removes each task from the recent apps list. AppTask needs API
		// 21.
		if (am != null && Build.VERSION.SDK_INT >= 21) {
			for (ActivityManager.AppTask task : am.getAppTasks()) {
				task.finishAndRemoveTask();
			}
		}
	}
}
