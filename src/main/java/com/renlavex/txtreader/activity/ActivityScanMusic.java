/*
 * Finds .mp3 files on device storage and lets the user pick one as the background music file.
 * initOver starts a background thread that walks the storage roots through the recursive scanFile
 * and posts each found file to mHandler. handleMyMessage adds each file to the shown list, and a
 * final message marks the scan as over and copies that list into allMusicFiles. Search then
 * refills musicFiles, the list the adapter holds, from allMusicFiles, and both lists are changed
 * only in handleMyMessage and startSearch. Picking a file other than the current one, after
 * confirmation, saves its path and finishes with RESULT_OK.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterScanMusicFileList;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描sdcard中的mp3文件并显示
 */
public class ActivityScanMusic extends ActivityFrame {
	private static final int HANDLER_SCAN_OVER = 0x1001;
	private static final int HANDLER_FILE_ADDED = 0x1002;
	private View llScaning;
	private View llSearch;
	private EditText etSearch;
	private ListView listView;
	/**
	 * 结果list,会筛选
	 */
	private List<File> musicFiles;
	/**
	 * 扫描到的全部文件list
	 */
	private List<File> allMusicFiles;
	private AdapterScanMusicFileList mAdapter;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_scan_music);
	}

	@Override
	protected void initValues() {
		musicFiles = new ArrayList<>();
		// The adapter receives this same list object, so later clear and add calls on musicFiles
		// change what it shows once notifyDataSetChanged runs.
		mAdapter = new AdapterScanMusicFileList(musicFiles, mActivityFrame);
		allMusicFiles = new ArrayList<>();
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		llScaning = findViewById(R.id.llScaning);
		llSearch = findViewById(R.id.llSearch);
		etSearch = (EditText) findViewById(R.id.etSearch);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("扫描mp3文件");
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("发现好音乐");
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void setListeners() {
		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs on every edit, so each keystroke rebuilds the filtered list from
				// allMusicFiles.
				startSearch(etSearch.getText().toString());
			}
		});
		// 点击文件,选中
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (position < musicFiles.size()) {
					final File file = musicFiles.get(position);
					//不是背景音乐是才能选择
					if (!BusinessUtil.getBgMusicPath().equals(file.getAbsolutePath())) {
						String content = "你确认要设置" + file.getName() + "为背景音乐文件吗?";
						DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", content, "确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										BusinessUtil.setBgMusicPath(file.getAbsolutePath());
										setResult(RESULT_OK);
										finish();
									}
								}, "取消", null, true);
					}
				}
			}
		});
		//发现好音乐
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityBgMusicTopicList.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initOver() {
		startScanThread();
	}

	/**
	 * 开始扫描
	 */
	private void startScanThread() {
		new Thread() {
			@Override
			public void run() {
				LogUtil.writeLog("scan", "start");
				// 先获取外置目录
				List<String> roots = MethodsUtil.getExternalRoots();
				// When getExternalRoots returns any paths, only those are scanned and the fixed
				// fallbacks below are skipped.
				if (roots.size() > 0) {
					for (String root : roots) {
						File dir = new File(root);
						scanFile(dir);
					}

				} else {
					boolean isExist = false;
					// The fallback scans the standard external storage directory, then each
					// well-known mount path that exists and differs from it (compared ignoring
					// case). isExist records whether any of these directories was found.
					String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
					File dir = new File(path);
					if (dir.exists()) {
						isExist = true;
						scanFile(dir);
					}
					// sdcard0
					if (!path.equalsIgnoreCase("/storage/sdcard0/")) {
						final File sd0 = new File("/storage/sdcard0/");
						if (sd0.exists()) {
							isExist = true;
							scanFile(sd0);
						}
					}
					// sdcard1
					if (!path.equalsIgnoreCase("/storage/sdcard1/")) {
						final File sd1 = new File("/storage/sdcard1/");
						if (sd1.exists()) {
							isExist = true;
							scanFile(sd1);
						}
					}
					// sdcard2
					if (!path.equalsIgnoreCase("/storage/sdcard2/")) {
						final File sd2 = new File("/storage/sdcard2/");
						if (sd2.exists()) {
							isExist = true;
							scanFile(sd2);
						}
					}
					// emulated
					if (!path.equalsIgnoreCase("/storage/emulated/0/")) {
						final File em = new File("/storage/emulated/0/");
						if (em.exists()) {
							isExist = true;
							scanFile(em);
						}
					}
					// /mnt/ is scanned only when none of the directories above exists.
					if (!isExist) {
						final File mnt = new File("/mnt/");
						scanFile(mnt);
					}
				}
				LogUtil.writeLog("scan", "end");
				// This is sent from the same thread after all file messages, so the handler
				// receives it after every HANDLER_FILE_ADDED of this scan.
				mHandler.sendEmptyMessage(HANDLER_SCAN_OVER);
			}
		}.start();

	}

	/**
	 * 扫描文件,递归
	 * @param file
	 */
	private void scanFile(File file) {
		if (file == null) {
			return;
		}
		if (file.isDirectory()) {
			// The filter keeps subdirectories for recursion and files whose lower-cased name ends
			// in .mp3, so "Song.MP3" matches as well as "song.mp3".
			File[] files = file.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					if (pathname.isDirectory()) {
						return true;
					} else {
						return pathname.getName().toLowerCase().endsWith(".mp3") || pathname.getName().toLowerCase()
								.endsWith(".MP3");
					}
				}
			});
			// listFiles returns null for a directory it cannot read, so such directories, like
			// empty ones, are skipped.
			if (files != null && files.length != 0) {
				for (File f : files) {
					if (f.isDirectory()) {
						scanFile(f);
					} else {
						// Each file is handed to the handler in a Bundle instead of being added
						// here, because the lists and the adapter are only touched in
						// handleMyMessage.
						Message msg = mHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putSerializable("file", f);
						msg.setData(b);
						msg.what = HANDLER_FILE_ADDED;
						mHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	@Override
	protected void handleMyMessage(Message msg) {
		switch (msg.what) {
			case HANDLER_SCAN_OVER:
				llScaning.setVisibility(View.GONE);
				llSearch.setVisibility(View.VISIBLE);
				// allMusicFiles becomes the full result set used by startSearch and is filled only
				// here, so a search that runs before the scan ends filters an empty list.
				allMusicFiles.addAll(musicFiles);
				break;
			case HANDLER_FILE_ADDED:
				File file = (File) msg.getData().getSerializable("file");
				LogUtil.writeLog("scan", file.getAbsolutePath());
				// Inserting at index 0 shows the most recently found file first, and allMusicFiles
				// later keeps this same order.
				musicFiles.add(0, file);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
		super.handleMyMessage(msg);
	}

	/**
	 * 搜索文件
	 * @param keyword 关键字
	 */
	private void startSearch(String keyword) {
		mAdapter.setKeyword(keyword);
		musicFiles.clear();
		// An empty keyword restores the whole scan result.
		if (keyword == null||keyword.length()==0) {
			musicFiles.addAll(allMusicFiles);
			mAdapter.notifyDataSetChanged();
		} else {
			for (File f : allMusicFiles) {
				// Matching is a case-sensitive substring test on the full path, so the keyword
				// "Music" matches "/storage/Music/a.mp3" through its folder name even though the
				// file name lacks it.
				if (f.getAbsolutePath().contains(keyword)) {
					musicFiles.add(f);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
