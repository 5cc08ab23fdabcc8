/*
 * Lists the .mp3 files in the export directory, sorted by time, and lets the user play, share or
 * delete one file, clear them all, or toggle the stored save-audio setting. mFiles is the list the
 * adapter shows; onResume rebuilds it from disk, and each deletion removes the file from both disk
 * and list before notifying the adapter. When GlobalManager reports expired, each resume may show
 * a banner ad, at most once per interval after a banner actually showed; otherwise the ad
 * container is emptied and hidden.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.renlavex.readernovel.audio.ActivityBookPlayer;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterExportMp3List;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class ActivityExportMp3 extends ActivityFrame {

	/**
	 * Minimum gap of 60,000 ms between banner shows.
	 */
	private final int BANNER_AD_INTERVAL = 60 * 1000;
			
	private List<File> mFiles;
	private AdapterExportMp3List adapter;

	private ListView listView;
	private TextView tvPrompt;
	private TextView tvSaveAudio;

	/**
	 * Time of the last banner that actually showed; the starting zero lets the first eligible
	 * resume show one.
	 */
	private long lastBannerAdTime = 0;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_export_mp3);
	}

	@Override
	protected void initValues() {
		mFiles = new ArrayList<File>();
		adapter = new AdapterExportMp3List(mFiles, mActivityFrame);
	}

	@Override
	protected void initViews() {
		tvPrompt = (TextView)findViewById(R.id.tvPrompt);
		listView = (ListView)findViewById(R.id.listView);
		tvSaveAudio = (TextView)findViewById(R.id.tvSaveAudio);
	}

	@Override
	protected void setValuesForViews() {
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("清空");
		tvTitle.setText("管理导出音频");
		tvPrompt.setText("保存目录：" + ConstantsUtil.OUT_MP3_DIR + "\n请及时清理无用的音频文件，避免占用较多空间");

		//是否缓存音频
		if(BusinessUtil.saveAudio()) {
			tvSaveAudio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvSaveAudio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
	}

	@Override
	protected void setListeners() {
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要清空所有文件吗？", "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Deletes only the files listed at the last onResume; then empties
								// the list so the view matches.
								for(File f : mFiles) {
									FileUtil.deleteFile(f);
								}
								mFiles.clear();
								adapter.notifyDataSetChanged();
							}
						}, "取消", null, true);
			}
		});

		//是否缓存音频
		tvSaveAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the stored flag, then reads it back to choose the icon, so the checkbox
				// shows the stored value.
				BusinessUtil.setSaveAudio(!BusinessUtil.saveAudio());

				if(BusinessUtil.saveAudio()) {
					tvSaveAudio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvSaveAudio.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
			}
		});

		// Caps the ad container at 120dp, converted to pixels by screen density.
		MethodsUtil.setViewMaxHeight(findViewById(R.id.llAd), 60 * 2 * MethodsUtil.getScreenDensity());
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
	}

	public void playFile(File file) {
		ModelAudioBook book = new ModelAudioBook();
		// The id is the negated hash of the absolute path, e.g. hash 12345 gives -12345, so the
		// same file always gets the same id.
		book.setId(0 - file.getAbsolutePath().hashCode());
		book.setName(file.getName());
		book.setAuthor("");
		book.setCoverImage("");
		book.setOverView("");
		book.setAnchor("");
		book.setLastChapterTitle(file.getName());
		book.setChapterCount(0);
		
		// Playback starts before the player screen opens.
		AudioPlayerManager.getInstance().startPlayLocal(book, file.getAbsolutePath());
		startActivity(new Intent(mActivityFrame, ActivityBookPlayer.class));
	}

	public void shareAudio(File file) {
		//分享
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		// The authority must match a FileProvider declared as package name + ".fileprovider", and
		// the file must lie within its configured paths or getUriForFile throws
		// IllegalArgumentException.
		Uri audioUri = FileProvider.getUriForFile(MyApp.mInstance, MyApp.mInstance.getPackageName() + ".fileprovider", file);
		shareIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//对目标应用临时授权该Uri所代表的文件
		shareIntent.setType("audio/mp3");//设置分享内容的类型
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		//setFlags会覆盖之前的授权标志，这里重新加上
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		//创建分享的Dialog
		shareIntent = Intent.createChooser(shareIntent, "分享文件");
		startActivity(shareIntent);
	}

	/**
	 * Nothing is deleted until the user confirms.
	 */
	public void deleteFile(File f) {
		DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要删除" + f.getName() + "吗?", "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FileUtil.deleteFile(f);
						// File.equals compares paths, so this removes the entry for the same path.
						mFiles.remove(f);
						adapter.notifyDataSetChanged();
					}
				}, "取消", null, true);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilt on every resume, so files added or removed elsewhere show up.
		mFiles.clear();
		File dir = new File(ConstantsUtil.OUT_MP3_DIR);
		File[] files = dir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File f) {
				// The suffix match is case-sensitive, so a ".MP3" file is not listed.
				if(f.getAbsolutePath().endsWith(".mp3")) {
					return true;
				}

				return false;
			}
		});
		// listFiles returns null when the directory is missing or unreadable, which leaves the
		// list empty.
		if(files != null) {
			for(File f : files) {
				mFiles.add(f);
			}
		}
		//按时间排序
		MethodsUtil.sortFileByTime(mFiles);
		adapter.notifyDataSetChanged();


		//banner广告
		if(GlobalManager.getInstance().isExpired()) {
			// E.g. a resume 30 s after a shown banner is skipped, and the earlier ad views stay.
			if(System.currentTimeMillis() - lastBannerAdTime > BANNER_AD_INTERVAL) {
				//广告
				LinearLayout llAd = (LinearLayout)findViewById(R.id.llAd);
				llAd.setVisibility(View.VISIBLE);
				llAd.removeAllViews();

				// Only a result of 1 counts as shown; any other result leaves lastBannerAdTime as
				// it was, so the next resume tries again.
				int result = FlowReaderAdManager.getInstance().doShow(llAd);
				if (result == 1) {//有广告展示
					lastBannerAdTime = System.currentTimeMillis();
				}
			}
		} else {
			LinearLayout llAd = (LinearLayout)findViewById(R.id.llAd);
			llAd.removeAllViews();
			llAd.setVisibility(View.GONE);
		}
	}
}
