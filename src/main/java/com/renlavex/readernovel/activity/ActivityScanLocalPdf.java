/*
 * Scans external storage on a background thread for .pdf files and lets the user pick one,
 * returning its absolute path to the caller as the "filePath" extra with RESULT_OK. The scan
 * thread walks each root recursively through scanFile and posts each file it finds to mHandler as
 * a HANDLER_FILE_ADDED message. The file lists are changed only in handleMyMessage and updateList,
 * not on the scan thread. HANDLER_SCAN_OVER swaps the scanning panel for the search box.
 * updateList rebuilds the shown list from every file found so far, filtered by the search text,
 * and runs both when a file arrives and when the text is edited.
 */
package com.renlavex.readernovel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterScanPdfList;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class ActivityScanLocalPdf extends ActivityFrame {
	
	/**
	 * Message codes for mHandler: the scan thread sends HANDLER_FILE_ADDED once per file it finds
	 * and HANDLER_SCAN_OVER once at the end.
	 */
	private static final int HANDLER_SCAN_OVER = 4097;
	private static final int HANDLER_FILE_ADDED = 4098;
	
	private ListView listView;
	private EditText etSearch;
	private Button btnAddAll;
	private TextView tvCurScanDirectory;
	private Button btnSelectAll;
	private View llScaning;
	private View llSearch;
	
	private List<File> txtfiles;//按关键字筛选后显示的文件
	private AdapterScanPdfList mAdapter;
	private List<File> allTxtfiles;//所有扫描到的文件
	private boolean isSelectedAll;
	/**
	 * Starts at 0, so the first resume that reaches the ad branch always tries to show a banner.
	 */
	private long lastBannerAdTime;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_scan_local_pdf);
		
	}

	@Override
	protected void initValues() {
		txtfiles = new ArrayList<File>();
		// txtfiles is never reassigned after this; updateList clears and refills it and then
		// notifies mAdapter.
		mAdapter = new AdapterScanPdfList(txtfiles,mActivityFrame);
		allTxtfiles = new ArrayList<File>();
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		llScaning = (View) findViewById(R.id.llScaning);
		llSearch = (View) findViewById(R.id.llSearch);
		etSearch = (EditText) findViewById(R.id.etSearch);
		tvCurScanDirectory = (TextView) findViewById(R.id.tvCurScanDirectory);
		btnAddAll = (Button) findViewById(R.id.btnPlayAll);
		btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("扫描本地文件");
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("帮助");
	}

	@Override
	protected void setListeners() {
		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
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
				// The keyword goes to the adapter and is also reread from the box by updateList to
				// filter the list.
				String keyword= etSearch.getText().toString();
				mAdapter.setKeyword(keyword);
				updateList();
			}
		});
		
		btnAddAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions at or past txtfiles.size() map to no file and are ignored.
				if(position >= txtfiles.size()) return;
				String path = txtfiles.get(position).getAbsolutePath();
				Intent intent = new Intent();
				intent.putExtra("filePath", path);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});
		
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示","　　你可以在手机或电脑浏览器搜索'TXT电子书下载'、'TXT小说下载'、'免费TXT下载'、'免费电子书下载'、'免费小说下载'，下载你想读的TXT文件后使用本软件导入阅读和朗读。\n\n"+
														"　　本软件目前支持导入.txt、.docx、.pdf文件。\n\n"+
														"　　如果无法扫描到所需的文件，可以在文件管理器、浏览器、QQ、微信等APP找到文件后选择其它应用打开的方式找到本APP打开文件。\n\n"+
														"不会操作可加QQ:123456789或者微信:reader_support_example咨询(注明：朗读神器)", "知道了", null, true);
			}
		});
		
		// Caps the ad container at 120 units scaled by screen density, e.g. 360 pixels at density
		// 3.
		MethodsUtil.setViewMaxHeight(findViewById(R.id.llAd), 120*MethodsUtil.getScreenDensity());
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		startScanThread();
	}
	
	private void startScanThread(){
		Thread scanThread= new Thread(){
			@Override
			public void run() {
				
				//开始扫描文件
				LogUtil.writeLog("scan", "start");
				// When MethodsUtil reports any external roots, each one is scanned and the fixed
				// fallback paths below are skipped.
				List<String> externalRoots = MethodsUtil.getExternalRoots();
				if(externalRoots.size()>0){
					for(String root:externalRoots){
						File mExternalRootFile = new File(root);
						scanFile(mExternalRootFile);
					}
				}else{
					// Records whether any fallback directory existed; /mnt/ is scanned only when
					// none did.
					boolean hasScanDefaultExternalFile = false;
					//扫描默认根目录
					String directoryPath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
					File file = new File(directoryPath);
					if(file.exists()){
						scanFile(file);
						hasScanDefaultExternalFile=true;
					}
					// Each fixed path is skipped when it equals the default directory, ignoring
					// case, so that directory is not scanned twice. The trailing slash added to
					// directoryPath makes these comparisons line up.
					if(!directoryPath.equalsIgnoreCase("/storage/sdcard0/")){
						file = new File("/storage/sdcard0/");
						if(file.exists()){
							scanFile(file);
							hasScanDefaultExternalFile=true;
						}
					}
					if(!directoryPath.equalsIgnoreCase("/storage/sdcard1/")){
						file = new File("/storage/sdcard1/");
						if(file.exists()){
							scanFile(file);
							hasScanDefaultExternalFile=true;
						}
					}
					if(!directoryPath.equalsIgnoreCase("/storage/sdcard2/")){
						file = new File("/storage/sdcard2/");
						if(file.exists()){
							scanFile(file);
							hasScanDefaultExternalFile=true;
						}
					}
					if(!directoryPath.equalsIgnoreCase("/storage/emulated/0/")){
						file = new File("/storage/emulated/0/");
						if(file.exists()){
							scanFile(file);
							hasScanDefaultExternalFile=true;
						}
					}
					if(!directoryPath.equalsIgnoreCase("/storage/emulated/999/")){
						file = new File("/storage/emulated/999/");
						if(file.exists()){
							scanFile(file);
							hasScanDefaultExternalFile=true;
						}
					}
					if(!hasScanDefaultExternalFile){
						//以上目录都不存在时扫描/mnt/
						File mntFile = new File("/mnt/");
						scanFile(mntFile);
					}
				}
				
				// scanFile recurses synchronously on this thread, so the end message is sent only
				// after every root has been walked.
				LogUtil.writeLog("scan", "end");
				//发送文件扫描结束
				mHandler.sendEmptyMessage(HANDLER_SCAN_OVER);
			}
		};
		scanThread.start();
	}
	
	/**
	 * Depth-first walk of parentFile. The label update goes through runOnUiThread because this
	 * runs on the scan thread. Once the activity is finishing, nothing more is scanned or posted,
	 * which ends the walk. A null or non-directory argument does nothing.
	 */
	private void scanFile(final File parentFile) {
		
		if(!isFinishing()){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(parentFile!=null){
						tvCurScanDirectory.setText("正在扫描："+parentFile.getAbsolutePath());
					}
				}
			});
			
			// Directories named Pictures or DCIM, and any name starting with ".", are not listed
			// or descended into.
			if(parentFile != null && parentFile.isDirectory() && !parentFile.getName().equals("Pictures") && !parentFile.getName().equals("DCIM") && !parentFile.getName().startsWith(".")){
				// Keeps subdirectories and names ending in ".pdf" in any case, e.g. "Book.PDF".
				// listFiles returns null for an unreadable directory, which the next check
				// handles.
				File[] files = parentFile.listFiles(new FileFilter() {
					@Override
					public boolean accept(File arg0) {
						if(arg0.isDirectory()){
							return true;
						}else if(arg0.getName().toLowerCase().endsWith(".pdf")){
							return true;
						}else{
							return false;
						}
					}
				});
				if(files != null && files.length != 0) {
					for (File file : files) {
						if(file.isDirectory()){
							scanFile(file);
						}else {
							Message msg = mHandler.obtainMessage();
							Bundle bundle = new Bundle();
							// File is Serializable, so it can travel in the Bundle;
							// handleMyMessage reads it back under the same "file" key.
							bundle.putSerializable("file", file);
							msg.setData(bundle);
							msg.what = HANDLER_FILE_ADDED;
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void handleMyMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_SCAN_OVER://文件扫描完毕
			llScaning.setVisibility(View.GONE);
			llSearch.setVisibility(View.VISIBLE);
			break;
		case HANDLER_FILE_ADDED://新增文件
			File file = (File) msg.getData().getSerializable("file");
			// Inserting at index 0 puts the most recently found file at the top of the list.
			allTxtfiles.add(0,file);
			updateList();
			break;
		default:
			break;
		}
		// super is called after the local cases, so ActivityFrame still receives every message.
		super.handleMyMessage(msg);
	}
	
	/**
	 * An empty keyword shows all files. Otherwise the filter is a case-sensitive substring match
	 * on the full path, so folder names match too: "novel" keeps /sdcard/novel/a.pdf but not
	 * /sdcard/Novel/a.pdf.
	 */
	private void updateList(){
		String keyword= etSearch.getText().toString();
		txtfiles.clear();
		if(keyword.length()==0){
			txtfiles.addAll(allTxtfiles);
		}else{
			for (File file : allTxtfiles) {
				if(file.getAbsolutePath().contains(keyword)){
					txtfiles.add(file);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		// When GlobalManager reports not expired, the ad container is emptied and hidden;
		// otherwise a banner is reloaded at most once per 60 seconds across resumes.
		super.onResume();
		//横幅广告
		if(!GlobalManager.getInstance().isExpired()){
			LinearLayout llAd=(LinearLayout) findViewById(R.id.llAd);
			llAd.removeAllViews();
			llAd.setVisibility(View.GONE);
		}else if(System.currentTimeMillis()-lastBannerAdTime>60*1000){
			LinearLayout llAd=(LinearLayout) findViewById(R.id.llAd);
			llAd.setVisibility(View.VISIBLE);
			llAd.removeAllViews();
			int bannerState = FlowReaderAdManager.getInstance().doShow(llAd);
			// lastBannerAdTime advances only when doShow returns 1, so a show that returns
			// anything else is tried again on the next resume.
			if(bannerState==1){
				lastBannerAdTime=System.currentTimeMillis();
			}
		}
	}
}
