/*
 * Shows the comments for one book passed in through the intent, a page at a time, and lets the
 * user post a comment with a 1-to-5 star score. A bottom banner is filled with a native express ad
 * from one of two ad SDKs. The ActivityFrame hooks run in order: initValues reads the book and
 * builds the adapter over the shared comments list, the view and listener hooks wire up the
 * screen, and initOver fires the first page request and the ad load. Each successful page response
 * appends to comments and advances pageIndex, so each load-more call asks for the next page. A
 * posted comment is inserted at the head of the same list.
 */
package com.renlavex.readernovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.renlavex.readernovel.adapter.AdapterBookCommentsList;
import com.renlavex.readernovel.asynctask.HttpAddBookComment;
import com.renlavex.readernovel.asynctask.HttpGetBestNovelCommentList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookComment;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.TTAdManagerHolder;
import com.renlavex.txtreader.model.ModelIllegalPos;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityBookComments extends ActivityFrame{
	
	/**
	 * Intent extra key for the serialized ModelBook; initValues casts whatever is stored under it.
	 */
	public static final String	BOOK = "book";

	/**
	 * Set in initValues and used later with no null check, so the launching intent must carry it
	 * under BOOK.
	 */
	private ModelBook book;
	private LoadMoreListView listView;
	/**
	 * The same list instance is handed to the adapter, so it is changed in place and then
	 * notifyDataSetChanged is called.
	 */
	private List<ModelBookComment> comments;
	private AdapterBookCommentsList adapter;
	/**
	 * Incremented only after a successful response, so a failed page is requested again with the
	 * same index.
	 */
	private int pageIndex = 0;// 从第0页开始
	/**
	 * The post request in flight; its callbacks compare their task with this field and drop any
	 * response once it has been replaced, or cleared by cancelling the progress dialog.
	 */
	private HttpAddBookComment mAddBookComment;
	private LinearLayout llBannerAd;
	/**
	 * Pinned comment taken from the page-0 response and kept for later pages, so its id can be
	 * filtered out of every page.
	 */
	private ModelBookComment topComment;
	/**
	 * Only non-null after the first GDT load, which makes loadGdtBottomAd return early on any
	 * later call.
	 */
	private NativeExpressAD nativeExpressAD;
	private NativeExpressADView nativeExpressADView;
	/**
	 * Set only when a TT ad actually arrives, so loadTtBottomAd can still be retried after an
	 * error.
	 */
	private TTNativeExpressAd ttAd;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_book_comments);
	}

	@Override
	protected void initValues() {
		book = (ModelBook) getIntent().getSerializableExtra(BOOK);
		comments = new ArrayList<>();
		adapter = new AdapterBookCommentsList(comments,mActivityFrame);
		adapter.setBook(book);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView)findViewById(R.id.listView);
		llBannerAd = (LinearLayout)findViewById(R.id.llAd);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("我要评论");
		tvTitle.setText(book.getBookName() + "的评论");
		listView.getTvEmpty().setText("本书还没有评论\n快来第一个评论吧");
		listView.setEmptyViewEmpty();
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the list size belong to the load-more footer, not to a
				// comment.
				if(position >= comments.size()) return;
				ModelBookComment comment = comments.get(position);
				Intent intent = new Intent(mActivityFrame,ActivityReplyComment.class);
				intent.putExtra("book", book);
				intent.putExtra("comment", comment);
				startActivity(intent);
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener(){

			@Override
			public void doLoadData() {
				startRequest();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}});
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A disableComment value of 1 blocks the dialog and shows a toast instead.
				if(book.getDisableComment() == 1){
					MethodsUtil.showToast("此书作者已开启禁止评论");
					return;
				}
				// A true result from BusinessUtil.checkNBPhone stops the dialog from opening.
				if(BusinessUtil.checkNBPhone(mActivityFrame)) return;
				showCommentDialog();
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		// The comment request and the ad load are independent; neither waits for the other.
		startRequest();
		loadBottomAd();
	}

	private void startRequest() {
		listView.setEmptyViewPbLoading();
		// Asks for 20 comments of page pageIndex for this book; the same 20 is the full-page
		// threshold checked on success.
		HttpGetBestNovelCommentList.runTask(pageIndex,20,book.getBookId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBookComment>>(){

			@Override
			public void responseSuccess(List<ModelBookComment> value) {}

			@Override
			public void responseSuccess(List<ModelBookComment> value,
					HttpRequestBaseTask<List<ModelBookComment>> task) {
				// A full page of 20 suggests more may follow, so the footer is shown; a shorter
				// page means the end was reached and the footer is removed.
				if(value.size() >= 20) listView.addFooterLoadMore();
				else listView.removeFooterLoadMore();
				HttpGetBestNovelCommentList taskTemp = (HttpGetBestNovelCommentList)task;
				// Only the page-0 response supplies the pinned comment; later pages reuse the
				// stored one.
				if(pageIndex == 0){
					topComment = taskTemp.getTopComment();
				}
				// With no pinned comment, any hot comments in the response go first, then the
				// page.
				if(topComment == null){
					if(taskTemp.getHotComments() != null && taskTemp.getHotComments().size() > 0){
						comments.addAll(taskTemp.getHotComments());
					}
					comments.addAll(value);
				}else{
					// Pinned comment id 7, hot [7, 9], page [3, 7] on page 0: comments gets 7,
					// then value becomes [7, 9, 3, 7], and skipping id 7 leaves comments as [7, 9,
					// 3].
					if(pageIndex == 0){
						comments.add(topComment);
					}
					if(taskTemp.getHotComments() != null && taskTemp.getHotComments().size() > 0){
						value.addAll(0, taskTemp.getHotComments());
					}
					// 置顶评论已单独加入,跳过重复项
					for (ModelBookComment comment : value) {
						if(comment.getId() == topComment.getId()) continue;
						comments.add(comment);
					}
				}
				adapter.notifyDataSetChanged();
				// Advanced only here, after the items are in the list, so the next doLoadData
				// fetches the following page.
				pageIndex++;
				listView.setEmptyViewEmpty();
			}

			@Override
			public void responseFailed(ModelHttpFailed e,Object task) {
				// Shows the refresh option and leaves pageIndex unchanged, so a retry asks for the
				// same page.
				listView.showRefresh();
				listView.setEmptyViewRefresh();
			}

			@Override
			public void responseException(Exception e,Object task) {
				listView.showRefresh();
				listView.setEmptyViewRefresh();
			}});
	}

	private void showCommentDialog(){
		// Reset for each dialog, so submitting without tapping a star sends a score of 0.
		score = 0;
		final Dialog dialog = new Dialog(mActivityFrame,R.style.dialog_2);
		final View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_comment, null);
		// Dialog width is the screen width minus 40dp; a 1080px screen at density 3 gives 1080 -
		// 120 = 960px.
		int dialogWidth = MethodsUtil.getScreenWidth() - (int)(40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		TextView tvName = (TextView)view.findViewById(R.id.tvTitle);
		tvName.setText(book.getBookName());
		final ImageView iv1 = (ImageView)view.findViewById(R.id.iv1);
		final ImageView iv2 = (ImageView)view.findViewById(R.id.iv2);
		final ImageView iv3 = (ImageView)view.findViewById(R.id.iv3);
		final ImageView iv4 = (ImageView)view.findViewById(R.id.iv4);
		final ImageView iv5 = (ImageView)view.findViewById(R.id.iv5);
		final TextView tvPrompt = (TextView)view.findViewById(R.id.tvPrompt);
		final EditText etComment = (EditText)view.findViewById(R.id.etComment);
		// Each star sets score to its own position (1 to 5), lights itself and every star before
		// it, dims the rest and shows a matching prompt.
		iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				score = 1;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_off);
				iv3.setBackgroundResource(R.drawable.star_off);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("二分差评,太垃圾了");
			}
		});
		iv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				score = 2;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_off);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("四分中评,差强人意,不怎么好");
			}
		});
		iv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				score = 3;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_on);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("六分中评,还行,将将看");
			}
		});
		iv4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				score = 4;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_on);
				iv4.setBackgroundResource(R.drawable.star_on);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("八分好评,不错,我喜欢");
			}
		});
		iv5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				score = 5;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_on);
				iv3.setBackgroundResource(R.drawable.star_on);
				iv4.setBackgroundResource(R.drawable.star_on);
				iv5.setBackgroundResource(R.drawable.star_on);
				tvPrompt.setText("十分好评,非常好,极力点赞");
			}
		});
		Button btnOk = (Button)view.findViewById(R.id.btnComment);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// lastPublishTime is set only after a successful post, so the first post always
				// passes; one posted at t and another tried at t + 15s gives 15000 < 20000, which
				// is refused.
				if(System.currentTimeMillis() - lastPublishTime < 1000 * 20){
					MethodsUtil.showCenterToast("不能评论得太频繁了!");
					return;
				}

				String content = etComment.getText().toString();
				// Whitespace-only text counts as empty.
				if(content.trim().length() == 0){
					MethodsUtil.showCenterToast("评论不能为空");
					return;
				}
				
				// On a hit, focus goes back to the field and the offending range is selected, so
				// the user can see what to edit.
				ModelIllegalPos illegalPos = BusinessUtil.checkIllegalContent(etComment.getText().toString());
				if(illegalPos != null){
					etComment.clearFocus();
					etComment.requestFocus();
					etComment.setSelection(illegalPos.getStartPos(), illegalPos.getEndPos());					
					String message = "内容中含有'" + illegalPos.getKeyword() + "'等敏感词,无法发布,请先修改!";
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了",null,true);
					return;
				}
				
				MethodsUtil.hideKeybord(view);
				// Cancelling the progress dialog nulls mAddBookComment, which makes the identity
				// check in each callback drop the late response.
				showProgressDialog("正在发送数据", new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog) {
						mAddBookComment = null;
					}});
				// The book id is sent as a string; score is whatever the stars last set, 0 if none
				// was tapped.
				mAddBookComment = HttpAddBookComment.runTask(book.getBookId() + "", content, score, new HttpRequestBaseTask.OnHttpRequestListener<ModelBookComment>(){

					@Override
					public void responseSuccess(ModelBookComment value) {}

					@Override
					public void responseSuccess(ModelBookComment value,
							HttpRequestBaseTask<ModelBookComment> task) {
						if(ActivityBookComments.this.isFinishing()) return;
						// Ignores any response that does not belong to the current request.
						if(task != mAddBookComment) return;
						if(ActivityBookComments.this.isFinishing()) return;
						dismissProgressDialog();
						dialog.dismiss();
						
						// The new comment goes to index 0, above the pinned comment if there is
						// one.
						comments.add(0, value);
						adapter.notifyDataSetChanged();
						MethodsUtil.showToast("评论成功");
						// Starts the 20-second throttle window.
						lastPublishTime = System.currentTimeMillis();
					}

					@Override
					public void responseFailed(ModelHttpFailed e,Object task) {
						if(ActivityBookComments.this.isFinishing()) return;
						if(task != mAddBookComment) return;
						if(ActivityBookComments.this.isFinishing()) return;
						dismissProgressDialog();
						// The server message is shown only when it is non-empty; otherwise only
						// the progress dialog is closed.
						if(e != null && e.getValue() != null && e.getValue().length() > 0){
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", e.getValue(), "知道了", null, true);
						}
					}

					@Override
					public void responseException(Exception e,Object task) {
						if(ActivityBookComments.this.isFinishing()) return;
						if(task != mAddBookComment) return;
						if(ActivityBookComments.this.isFinishing()) return;
						dismissProgressDialog();
						if(e != null){
							// The message names only the exception's class.
							String message = "发布失败," + e.getClass();
							DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message, "知道了", null, true);
						}
					}});
			}
		});
		dialog.show();
	}

	/**
	 * Shared between the star listeners, which set it, and the submit listener, which sends it.
	 */
	private int score;
	private long lastPublishTime;
	public long getLastPublishTime() {
		return lastPublishTime;
	}

	public void setLastPublishTime(long lastPublishTime) {
		this.lastPublishTime = lastPublishTime;
	}

	/**
	 * 加载底部广告
	 */
	private void loadBottomAd(){
		//先判断广告开关
		if(GlobalManager.getInstance().isAppAudit()) return;
		// Each guard ends here without an ad: app audit mode, no network, isExpired returning
		// false, or GdtUtil.isPardon returning true.
		if(!NetworkManager.checkNetworkAvailable(mActivityFrame)) return;
		if(!GlobalManager.getInstance().isExpired()) return;
		if(GdtUtil.isPardon()) return;

		//获取流量分配
		String flowGdt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowGdt");
		String flowTt = OnlineConfigManager.getConfigParams(mActivityFrame, "flowTt");
		// Both weights default to 1 when the online config value is missing or not a number.
		int flowGdtInt = 1;
		try {
			flowGdtInt = Integer.valueOf(flowGdt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int flowTtInt = 1;
		try {
			flowTtInt = Integer.valueOf(flowTt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.writeLog("GdtUtil", "flowGdtInt=" + flowGdtInt);
		LogUtil.writeLog("GdtUtil", "flowTtInt=" + flowTtInt);
		// With flowGdt 3 and flowTt 1, total is 4 and nextInt(4) gives 0 to 3; only 0 picks TT, so
		// TT gets one load in four. Both weights 0 means no ad.
		int total = flowGdtInt + flowTtInt;
		if(total == 0) return;
		int result = new Random().nextInt(total);
		if(result < flowTtInt){
			// true lets the chosen loader fall back to the other SDK once; the fallback passes
			// false, so the two never keep calling each other.
			loadTtBottomAd(true);
		}else {
			loadGdtBottomAd(true);
		}
	}

	/**
	 * 加载广点通底部广告
	 */
	private void loadGdtBottomAd(final boolean loadOtherWhenFailed){
		//已创建过广告,则直接返回
		if(nativeExpressAD != null) return;
		// The GDT SDK is initialized before the ad object is built.
		MyApp.mInstance.initGDT(true);
		nativeExpressAD = new NativeExpressAD(this, //activity
				new ADSize(-1,ViewGroup.LayoutParams.WRAP_CONTENT),//width height
				"GDT_POS_ID_PLACEHOLDER",//广告位ID	
				new NativeExpressAD.NativeExpressADListener() {

					@Override
					public void onADLoaded(List<NativeExpressADView> adList) {
						// The ad can arrive after the screen has closed, so it is released unused.
						if (isFinishing()) {
							if (adList != null) for (NativeExpressADView view : adList) view.destroy();
							return;
						}
						if (adList != null && adList.size() > 0) {
							LogUtil.writeLog("GdtUtil", "gdt onADLoaded " + adList.size());
							// An earlier view is destroyed before it is replaced; only the first
							// ad in the list is rendered and shown.
							if(nativeExpressADView != null){
								nativeExpressADView.destroy();
							}
							nativeExpressADView = adList.get(0);
							nativeExpressADView.render();
							llBannerAd.addView(nativeExpressADView);
							llBannerAd.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onRenderFail(NativeExpressADView arg0) {
						LogUtil.writeLog("GdtUtil", "gdt onRenderFail");
					}

					@Override
					public void onRenderSuccess(NativeExpressADView arg0) {
						LogUtil.writeLog("GdtUtil", "gdt onRenderSuccess");
					}

					@Override
					public void onADExposure(NativeExpressADView arg0) {
						LogUtil.writeLog("GdtUtil", "gdt onADExposure");
					}

					@Override
					public void onADClicked(NativeExpressADView arg0) {
						LogUtil.writeLog("GdtUtil", "gdt onADClicked");	
					}

					@Override
					public void onADClosed(NativeExpressADView arg0) {
						LogUtil.writeLog("GdtUtil", "gdt onADClosed");
					}

					@Override
					public void onADLeftApplication(NativeExpressADView arg0) {
						LogUtil.writeLog("GdtUtil", "gdt onADLeftApplication");
					}

					@Override
					public void onNoAD(AdError arg0) {
						LogUtil.writeLog("GdtUtil", "gdt onNoAD");
						//加载失败,尝试穿山甲
						if(loadOtherWhenFailed) loadTtBottomAd(false);
					}
				}); 
		// Requests a single ad.
		nativeExpressAD.loadAD(1);
	}

	/**
	 * 加载穿山甲底部广告
	 */
	private void loadTtBottomAd(final boolean loadOtherWhenFailed){
		//已加载过广告,则直接返回
		if(ttAd != null) return;
		MyApp.mInstance.initTT(true);

		// Screen width is converted to dp, and the ad height is 0.32 of it: 1080px at density 3
		// gives 360dp wide and 115dp high.
		int screenWidth = (int)(MethodsUtil.getScreenWidth() / MethodsUtil.getScreenDensity());
		int adHeight = (int)(screenWidth * 0.32);

		// The express view size is in dp, as the ad slot expects.
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("TT_CODE_ID_PLACEHOLDER")
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(screenWidth, adHeight)//期望模板广告view的size,单位dp
				.setImageAcceptedSize(640, 320)
				.build();

		// The TT SDK is initialized first, and the loader is created from the shared
		// TTAdManagerHolder.
		TTAdNative adNative = TTAdManagerHolder.get().createAdNative(mActivityFrame);
		adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				LogUtil.writeLog("GdtUtil", "tt onError " + message);
				llBannerAd.removeAllViews();
				// On error the banner is cleared, and GDT is tried only if this was the first
				// attempt.
				if(loadOtherWhenFailed) loadGdtBottomAd(false);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
				// The ad can arrive after the screen has closed, so it is released unused.
				if (isFinishing()) {
					if (list != null) for (TTNativeExpressAd ad : list) ad.destroy();
					return;
				}

				// The ad is stored, its listeners are bound, and render is called; the view is
				// only added to the banner in onRenderSuccess.
				if (list == null || list.size() == 0) return;
				ttAd = list.get(0);
				bindAdListener(ttAd);
				ttAd.render();
			}
		});
	}

	/**
	 * Binds the callbacks that put the rendered TT view in the banner and take it out again when
	 * the user dislikes the ad.
	 */
	private void bindAdListener(TTNativeExpressAd ad) {

		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
			}

			@Override
			public void onAdShow(View view, int type) {
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				//返回view的宽高 单位 dp
				//显示
				llBannerAd.removeAllViews();
				llBannerAd.addView(view);
				llBannerAd.setVisibility(View.VISIBLE);
			}
		});

		ttAd.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {

			@Override
			public void onShow() {}

			@Override
			public void onSelected(int position, String value, boolean enforce) {
				//用户选择不喜欢原因后,移除广告展示
				llBannerAd.removeAllViews();
				// A chosen dislike reason hides the whole banner, not just the view.
				llBannerAd.setVisibility(View.GONE);
			}

			@Override
			public void onCancel() {}
		});

		// The download listener is attached only for download-type ads, and all of its callbacks
		// are empty.
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) return;
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			}

			@Override
			public void onInstalled(String fileName, String appName) {
			}
		});
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Releases any ad still held when the screen closes; ads that arrive after that are
		// destroyed in their own load callbacks.
		if(nativeExpressADView != null){
			nativeExpressADView.destroy();
			nativeExpressADView = null;
		}
		if(ttAd != null){
			ttAd.destroy();
		}
	}
}
