/*
 * Lets the user edit a saved text favorite's content and tags, search inside the content, and send
 * the edit to the server. initValues takes the favorite from the intent, and setValuesForViews
 * fills the views from it. The submit button checks the length against an online-configured limit,
 * asks for confirmation and then calls startFavoriteUrlRequest. mSavedContent holds the text last
 * loaded or last accepted by the server, so unchanged text is sent as an empty string. Each
 * response callback is ignored unless its task is still the one held in mHttpUpdateTags.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpUpdateTags;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.model.ModelFaviriteUrl;

public class ActivityUpdateFavoriteText extends ActivityFrame {

	/**
	 * Intent extra key; initValues reads the same literal "content".
	 */
	public static final String CONTENT = "content";
	
	private ModelFaviriteUrl mUrl;
	
	private EditText etContent,etTags;
	private ImageView ivSearch; private EditText etSearch;
	private TextView tvContentTitle;
	private String mSearchContent;//作品内部查询字段
	private int mSearchPos;//作品内部查找定位用到的距离，当mSearchContent改变就改变此值
	
	private HttpUpdateTags mHttpUpdateTags;
	private String mSavedContent;//服务端当前保存的内容
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_favorite_text);
	}

	@Override
	protected void initValues() {
		// Callers must put a ModelFaviriteUrl under this key, because setValuesForViews uses mUrl
		// without a null check.
		mUrl = (ModelFaviriteUrl) getIntent().getSerializableExtra("content");
	}

	@Override
	protected void initViews() {
		etContent = (EditText) findViewById(R.id.etContent);
		etTags = (EditText) findViewById(R.id.etTags);
		ivSearch = (ImageView) findViewById(R.id.ivSearch); etSearch = (EditText) findViewById(R.id.etSearch);
		tvContentTitle = (TextView) findViewById(R.id.tvContentTitle);
	}

	@Override
	protected void setAdapters() {
		
	}

	@Override
	protected void setValuesForViews() {
		etContent.setText(mUrl.getContent());
		// The loaded text counts as the server's copy, so submitting it unchanged sends an empty
		// content string.
		mSavedContent = mUrl.getContent();
		// The count is String.length(), the number of UTF-16 chars, so a 5-character text shows
		// 共5字.
		String contentTitle = "要收藏的内容(共"+etContent.getText().toString().length()+"字)";
		tvContentTitle.setText(contentTitle);
		
		btnRight.setText("提交修改");
		tvTitle.setText("编辑");
		etTags.setText(mUrl.getTags());
	}

	@Override
	protected void setListeners() {
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchContent = etSearch.getText().toString();
				if(searchContent.length() == 0) return;
				
				// A new term restarts the search from the top, while repeating the same term
				// continues after the previous match.
				if(mSearchContent==null || (!mSearchContent.equals(searchContent)))
					mSearchPos = 0;
				mSearchContent = searchContent;
				
				String allText = etContent.getText().toString();
				// Example: with text "abab" and term "ab", the first click finds 0 and sets
				// mSearchPos to 2, the second finds 2 and sets it to 4, and the third gets -1,
				// resets to 0 and shows the no-more dialog, so the next click wraps to the start.
				int pos = allText.indexOf(searchContent,mSearchPos);
				if(pos < 0){
					mSearchPos = 0;//已找完了，复原mSearchPos
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "没有了", "知道了", null, true);
					return;
				}
				etContent.requestFocus();
				// A failure while selecting is only logged, and mSearchPos still moves past the
				// match.
				try {
					etContent.setSelection(pos, pos + searchContent.length());
				} catch (Exception e) {
					e.printStackTrace();
				}
				mSearchPos = pos + searchContent.length();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing or non-numeric config value makes Integer.valueOf throw, so the 60000
				// default stays.
				String maxFavoriteTextStr = OnlineConfigManager.getConfigParams(MyApp.mInstance, "maxFavoriteText");
				int maxFavoriteText = 60000;//默认最大字数
				try {
					maxFavoriteText = Integer.valueOf(maxFavoriteTextStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				final String content = etContent.getText().toString();
				int len = content.length();
				
				if(len == 0){
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "收藏的内容不能为空", "知道了", null, true);
					return;
				}
				if(len > maxFavoriteText){
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "收藏的内容字数不能超过" + maxFavoriteText, "知道了", null, true);
					return;
				}
				
				// Only a bound account may submit, and only after the confirm dialog; otherwise
				// the login prompt is shown and nothing is sent.
				if(BusinessUtil.isBindAccount()){
					DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n你确定要提交修改吗？\n", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startFavoriteUrlRequest(content);
						}
					}, "取消", null, true);
				}else{
					AccountManager.promptLogin(mActivityFrame);
				}
			}
		});
		// Keeps the character counter current on every edit, in the same format as
		// setValuesForViews.
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String contentTitle = "要收藏的内容(共"+etContent.getText().toString().length()+"字)";
				tvContentTitle.setText(contentTitle);
			}
		});
	}
	
	private void startFavoriteUrlRequest(String content) {
		// Cancelling drops the task reference, so that task's later callbacks fail the identity
		// check and do nothing.
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpUpdateTags = null;
			}
		});
		// Keeps the full text for mSavedContent, because content may be blanked below.
		final String submittedContent = content;
		// Unchanged content is passed as an empty string, while the tags are always passed.
		if(mSavedContent != null && mSavedContent.equals(content))
			content = "";
		String tags = etTags.getText().toString();
		mHttpUpdateTags = HttpUpdateTags.runTask(mUrl.getId(), "", tags, content, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String response, HttpRequestBaseTask<String> httpTask) {
				if(isFinishing()) return;
				if(mHttpUpdateTags != httpTask) return;
				// The submitted text becomes the saved copy, so submitting it again unchanged
				// sends an empty content string.
				mSavedContent = submittedContent;
				dismissProgressDialog();
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "修改成功", "知道了", null, true);
			}
			
			@Override
			public void responseFailed(ModelHttpFailed httpFailed, Object httpTask) {
				if(isFinishing()) return;
				if(mHttpUpdateTags != httpTask) return;
				dismissProgressDialog();
				// A failure with a null or empty message just closes the progress dialog.
				if(httpFailed.getValue() != null && httpFailed.getValue().length()>0){
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", ""+httpFailed.getValue(), "知道了", null, true);
				}
			}
			
			@Override
			public void responseException(Exception exception, Object httpTask) {
				if(isFinishing()) return;
				if(mHttpUpdateTags != httpTask) return;
				dismissProgressDialog();
				if(exception!=null && exception.getMessage()!=null){
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", ""+exception.getMessage(), "知道了", null, true);
				}
			}

			@Override
			public void responseSuccess(String value) {}
		});
	}

	@Override
	protected void initOver() {
		
	}

}
