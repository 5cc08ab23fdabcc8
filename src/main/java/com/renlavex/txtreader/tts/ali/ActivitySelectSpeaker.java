/*
 * Shows a fixed catalogue of TTS voices, lets the user download a voice package, pick an installed
 * voice as the active one and hear a sample sentence. The activity owns the speaker list and hands
 * it to AdapterSelectSpeaker. The adapter's row buttons call back into downloadSpeaker and listen
 * here, so both sides share the same list and the selection stored by AliTts. A voice counts as
 * installed only when a file named after its fileName exists in the voices directory under the
 * model path.
 */
package com.renlavex.txtreader.tts.ali;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.FileUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.tts.TtsManager;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 选择发音人
 */
public class ActivitySelectSpeaker extends ActivityFrame{
	private List<ModelSpeaker> mSpeakers;
	private AdapterSelectSpeaker mAdapter;
	private ListView mListView;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_ali_tts_select_speaker);
	}

	@Override
	protected void initValues() {
		// The list is created before the adapter so the adapter is built around this list;
		// addSpeakers then fills it with the fixed catalogue.
		mSpeakers=new ArrayList<ModelSpeaker>();
		mAdapter=new AdapterSelectSpeaker(mSpeakers, mActivityFrame);
		addSpeakers();
	}

	@Override
	protected void initViews() {
		mListView=(ListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("选择发音人");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("试听");
	}

	@Override
	protected void setListeners() {
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listen(false);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Positions outside the list are ignored, so a click that does not map to a
				// speaker entry cannot cause an index error.
				if(position<0||position>=mSpeakers.size()){
					return;
				}
				ModelSpeaker speaker=mSpeakers.get(position);
				//如果当前选择的就是此发音人，或者没有下载，则不做任何操作
				if(AliTts.getSelectedSpeaker().equals(speaker.getFileName())){
					return;
				}
				// Only the final file name is checked, so a partial download still carrying the
				// .temp suffix does not count as installed.
				if(!FileUtil.isFileExist(CommonUtils.getModelPath(MyApp.mInstance)+"/tts/voices/"+speaker.getFileName())){
					return;
				}
				//保存选择
				AliTts.setSelectedSpeaker(speaker.getFileName());
				//重设TTS
				TtsManager.getInstance().resetTts();
				//刷新列表，重新选择
				mAdapter.notifyDataSetChanged();
				// Unlike the title-bar button, the sample here is posted with a 500 ms delay after
				// resetTts instead of being spoken at once.
				listen(true);
			}
		});
	}

	@Override
	protected void setAdapters() {
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
	}
	
	/**
	 * Each fileName is used three ways: as the key saved by AliTts, as the file name under
	 * tts/voices, and as the last segment of the download URL. Entries appear in the list in the
	 * order they are added here.
	 */
	private void addSpeakers(){
		ModelSpeaker speaker=new ModelSpeaker();
		speaker.setName("艾佳");
		speaker.setFileName("aijia");
		speaker.setDescp("标准女声");
		mSpeakers.add(speaker);
		
		speaker=new ModelSpeaker();
		speaker.setName("艾琪");
		speaker.setFileName("aiqi");
		speaker.setDescp("温柔女声");
		mSpeakers.add(speaker);
		
		speaker=new ModelSpeaker();
		speaker.setName("艾诚");
		speaker.setFileName("aicheng");
		speaker.setDescp("温暖男声");
		mSpeakers.add(speaker);
		
		speaker=new ModelSpeaker();
		speaker.setName("艾达");
		speaker.setFileName("aida");
		speaker.setDescp("标准男声");
		mSpeakers.add(speaker);
		
		speaker=new ModelSpeaker();
		speaker.setName("艾浩");
		speaker.setFileName("aihao");
		speaker.setDescp("资讯男声");
		mSpeakers.add(speaker);
		
		speaker=new ModelSpeaker();
		speaker.setName("艾硕");
		speaker.setFileName("aishuo");
		speaker.setDescp("自然男声");
		mSpeakers.add(speaker);
		
		speaker=new ModelSpeaker();
		speaker.setName("艾颖");
		speaker.setFileName("aiying");
		speaker.setDescp("男童声");
		mSpeakers.add(speaker);
		
		speaker=new ModelSpeaker();
		speaker.setName("艾彤");
		speaker.setFileName("aitong");
		speaker.setDescp("女童声");
		mSpeakers.add(speaker);
		

		speaker=new ModelSpeaker();
		speaker.setName("annie");
		speaker.setFileName("annie");
		speaker.setDescp("美音女声");
		mSpeakers.add(speaker);

		speaker=new ModelSpeaker();
		speaker.setName("andy");
		speaker.setFileName("andy");
		speaker.setDescp("美音男声");
		mSpeakers.add(speaker);

		speaker=new ModelSpeaker();
		speaker.setName("abby");
		speaker.setFileName("abby");
		speaker.setDescp("美音女声");
		mSpeakers.add(speaker);
	}

	/**
	 * 下载此声音包
	 * @param speaker
	 */
	public void downloadSpeaker(final ModelSpeaker speaker){
		FinalHttp fh=new FinalHttp();
		
		// The package is written to a .temp file and renamed only in onSuccess, so an interrupted
		// or cancelled download never sits at the path the installed checks look for.
		final String downloadPath=CommonUtils.getModelPath(MyApp.mInstance)+"/tts/voices/"+speaker.getFileName()+".temp";
		com.renlavex.txtreader.util.FileUtil.deleteFile(downloadPath);
		
		final HttpHandler downloadTtsHandler=fh.download("http://downloads.example/alitts/"+speaker.getFileName(), downloadPath, false, new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				// Percent is computed in long arithmetic before the int cast; for example, current
				// 512 of count 2048 gives 51200/2048 = 25.
				updateProgressDialog((int)(current*100/count));
			}
			@Override
			public void onSuccess(File t) {
				try {
					String path=CommonUtils.getModelPath(MyApp.mInstance)+"/tts/voices/"+speaker.getFileName();
					// Any older file at the final path is removed first, then the finished temp
					// file is renamed onto it.
					com.renlavex.txtreader.util.FileUtil.deleteFile(path);
					LogUtil.writeLog("alitts",getClass().getName()+" path= "+path);
					LogUtil.writeLog("alitts",getClass().getName()+" downloadPath= "+downloadPath);
					new File(downloadPath).renameTo(new File(path));
					dismissProgressDialog();
					// Refreshing makes the row re-check the file, so its download button is hidden
					// and the checkbox is shown.
					mAdapter.notifyDataSetChanged();
					
					// The size and MD5 of the installed file are logged after the rename, reading
					// the final path.
					LogUtil.writeLog("alitts", getClass().getName()+" size "+com.renlavex.txtreader.util.FileUtil.getFileSize(path)+",md5="+com.renlavex.txtreader.util.FileUtil.calculateMD5(path));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				try {
					dismissProgressDialog();
					MethodsUtil.showToast(strMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The dialog is shown after the download is started, and cancelling it stops that same
		// handler.
		showProgressDialog( "正在下载发音人数据包...",1,false,new DialogInterface.OnCancelListener() {
			@Override public void onCancel(DialogInterface dialog) {
				downloadTtsHandler.stop();
			}
		});
	}
	
	/**
	 * Plays a fixed mixed Chinese and English sentence through MethodsUtil, either immediately or
	 * 500 ms later on mHandler when needDelay is true.
	 */
	public void listen(boolean needDelay){
		if(needDelay){
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MethodsUtil.speakSinglePrompt("您好,欢迎使用朗读神器，很高兴认识您。Hello,Nice to meet you",true);
				}
			}, 500);
		}else {
			MethodsUtil.speakSinglePrompt("您好,欢迎使用朗读神器，很高兴认识您。Hello,Nice to meet you",true);
		}
	}
}
