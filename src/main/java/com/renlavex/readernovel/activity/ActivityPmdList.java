/*
 * Pages through featured-book entries 20 at a time and opens the reader for a tapped entry,
 * preferring the shelf copy of its book. pageIndex and isRequesting are shared by the first load
 * and the footer's load-more callback: isRequesting drops overlapping calls, and pageIndex
 * advances only after a successful page. A bottom banner ad is picked from one of two ad SDKs by a
 * weighted random draw, with one fallback to the other SDK when loading fails. Loaded ad objects
 * are kept in fields and destroyed in onDestroy.
 */
package com.renlavex.readernovel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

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
import com.renlavex.readernovel.adapter.AdapterPmdList;
import com.renlavex.readernovel.asynctask.HttpGetPmdList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.manager.RecommendSearchKeyManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelPaoMaDeng;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.manager.TTAdManagerHolder;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityPmdList extends ActivityFrame{

	private LoadMoreListView listView;
	private AdapterPmdList adapter;
	private List<ModelPaoMaDeng> mPmds;
	/**
	 * Page number sent to HttpGetPmdList; it starts at 0 and rises only on success, so a failed
	 * page is asked for again.
	 */
	private int pageIndex;
	/**
	 * True while a page request is in flight; every response path resets it.
	 */
	private boolean isRequesting;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_pmd_list);
	}

	@Override
	protected void initValues() {
		mPmds=new ArrayList<ModelPaoMaDeng>();
		adapter=new AdapterPmdList(mPmds, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView=(LoadMoreListView) findViewById(R.id.listView);
		// Container that receives whichever banner ad loads, from either SDK.
		llBannerAd=(LinearLayout) findViewById(R.id.llAd);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("往期精品");
		listView.getTvEmpty().setText("没有数据");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position>=mPmds.size()){ //点击底部加载更多是会出现此问题
					return;
				}
				ModelPaoMaDeng model=mPmds.get(position);
				Intent i=new Intent(mActivityFrame, ActivityOnlineBookReader.class);
				//看看书架是否有此书
				ModelBook book=BookDao.getInstance().getBook(model.getBook().getBookId());
				if(book!=null){
					i.putExtra("book", book);
					i.putExtra("fromBookShelf", true);
					startActivity(i);
				}else{
					i.putExtra("book", model.getBook());
					startActivity(i);
				}
			}
		});
		listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void doLoadData() {
				requestPlayers();
			}
		});
		//搜索按钮
		findViewById(R.id.ivSearch).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The recommended search keys are requested before the search screen opens.
				RecommendSearchKeyManager.getInstance().startRequest();
				Intent i=new Intent(mActivityFrame, ActivitySearchMain.class);
				startActivity(i);
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		// The first page and the banner ad load independently of each other.
		requestPlayers();
		loadBottomAd();
	}
	
	//请求列表数据，每页20条
	private void requestPlayers(){
		// A load-more trigger during an active request is ignored, so the same page is never
		// fetched twice at once.
		if(isRequesting){
			return;
		}
		isRequesting=true;
		listView.setEmptyViewPbLoading();
		HttpGetPmdList.runTask(pageIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelPaoMaDeng>>() {
			
			@Override
			public void responseSuccess(List<ModelPaoMaDeng> data,
					HttpRequestBaseTask<List<ModelPaoMaDeng>> task) {
				// A full page means more may follow: 20 items keep the load-more footer, 13 remove
				// it and end paging. If the total is a multiple of 20, one further request returns
				// a short or empty page before the footer goes.
				if(data.size()>=20){
					listView.addFooterLoadMore();
				}else{
					listView.removeFooterLoadMore();
				}
				// Pages are appended, so the list grows across requests and is never cleared here.
				mPmds.addAll(data);
				adapter.notifyDataSetChanged();
				pageIndex++;
				listView.setEmptyViewEmpty();
				isRequesting=false;
			}
			
			@Override
			public void responseSuccess(List<ModelPaoMaDeng> t) {
			}
			
			@Override
			public void responseFailed(ModelHttpFailed t, Object attachData) {
				// pageIndex is left unchanged, so a retry asks for the same page.
				listView.setEmptyViewRefresh();
				listView.showRefresh();
				isRequesting=false;
			}
			
			@Override
			public void responseException(Exception e, Object attachData) {
				listView.setEmptyViewRefresh();
				listView.showRefresh();
				isRequesting=false;
			}
		});
	}
	
	private NativeExpressAD nativeExpressAD;
	private NativeExpressADView nativeExpressADView;
	private LinearLayout llBannerAd;
	private void loadBottomAd(){
		// Four early exits keep the ad off during review, without a network, while the trial has
		// not expired, or on an exempt day.
		if(GlobalManager.getInstance().isAppAudit()){
			//审核不显示广告
			return;
		}
		if(!NetworkManager.checkNetworkAvailable(mActivityFrame)){
			return;
		}
		if(!GlobalManager.getInstance().isExpired()){
			//试用期内不显示广告
			return;
		}
		if (GdtUtil.isPardon()) {
			//日常豁免
			return;
		}
		//权重设置
		String flowGdt=OnlineConfigManager.getConfigParams(mActivityFrame, "flowGdt");
		String flowTt=OnlineConfigManager.getConfigParams(mActivityFrame, "flowTt");
		// Both weights default to 1 when a config value is missing or not a number, since
		// Integer.valueOf then throws and the exception is caught.
		int flowGdtInt=1,flowTtInt=1;
		try{
			flowGdtInt=Integer.valueOf(flowGdt);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			flowTtInt=Integer.valueOf(flowTt);
		}catch(Exception e){
			e.printStackTrace();
		}
		LogUtil.writeLog("GdtUtil", "flowGdtInt="+flowGdtInt);
		LogUtil.writeLog("GdtUtil", "flowTtInt="+flowTtInt);
		//防止出现0，0的情况出现
		if ((flowGdtInt + flowTtInt) == 0) {
			return;
		}
		// For example, with flowGdt 3 and flowTt 1 the draw is 0 to 3: 0 picks the TT ad (1 in 4)
		// and 1 to 3 pick the GDT ad (3 in 4).
		int lottery = new Random().nextInt(flowGdtInt + flowTtInt);
		if (lottery < flowTtInt) {
			loadTtBottomAd(true);
		} else {
			loadGdtBottomAd(true);
		}
	}
	
	/**
	 * 广点通
	 */
	private void loadGdtBottomAd(boolean isTryOtherAd){
		// Once created, nativeExpressAD is never cleared, so each later call, including a
		// fallback, does nothing.
		if(nativeExpressAD!=null){
			return;
		}
		MyApp.mInstance.initGDT(true);
		//宽度铺满，高度自适应
		nativeExpressAD=new NativeExpressAD(this, new ADSize(-1, -2), "YOUR_GDT_POS_ID",
				new NativeExpressAD.NativeExpressADListener() {
					@Override
					public void onADLoaded(List<NativeExpressADView> ads) {
						// The ad can arrive after the screen has closed, so it is released unused.
						if (isFinishing()) {
							if (ads != null) for (NativeExpressADView view : ads) view.destroy();
							return;
						}
						if (ads == null || ads.size() == 0) {
							return;
						}
						LogUtil.writeLog("GdtUtil", "gdt onADLoaded "+ads.size());
						// A view from an earlier load is destroyed before the new one takes its
						// place.
						if (nativeExpressADView != null) {
							nativeExpressADView.destroy();
						}
						nativeExpressADView = ads.get(0);
						nativeExpressADView.render();
						llBannerAd.addView(nativeExpressADView);
						llBannerAd.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onRenderFail(NativeExpressADView adView) {
						LogUtil.writeLog("GdtUtil", "gdt onRenderFail");
					}
					
					@Override
					public void onRenderSuccess(NativeExpressADView adView) {
						LogUtil.writeLog("GdtUtil", "gdt onRenderSuccess");
					}
					
					@Override
					public void onADExposure(NativeExpressADView adView) {
						LogUtil.writeLog("GdtUtil", "gdt onADExposure");
					}
					
					@Override
					public void onADClicked(NativeExpressADView adView) {
						LogUtil.writeLog("GdtUtil", "gdt onADClicked");
					}
					
					@Override
					public void onADClosed(NativeExpressADView adView) {
						LogUtil.writeLog("GdtUtil", "gdt onADClosed");
					}
					
					@Override
					public void onADLeftApplication(NativeExpressADView adView) {
						LogUtil.writeLog("GdtUtil", "gdt onADLeftApplication");
					}
					
					@Override
					public void onNoAD(AdError error) {
						LogUtil.writeLog("GdtUtil", "gdt onNoAD");
						// Only the first pick passes true; the fallback passes false, so at most
						// one attempt per SDK is made.
						if (isTryOtherAd) {
							loadTtBottomAd(false);
						}
					}
				});
		// Requests one ad, matching the single view placed in llBannerAd.
		nativeExpressAD.loadAD(1);
	}
	
	/**
	 * 头条
	 */
	private void loadTtBottomAd(boolean isTryOtherAd){
		// ttAd is set only when ads arrive in the callback, so this blocks only after a TT ad has
		// been received.
		if(ttAd!=null){
			return;
		}
		MyApp.mInstance.initTT(true);
		float dpi=MethodsUtil.getScreenDensity();
		// Screen width is turned into dp: 1080 px at density 3.0 gives 360 dp, and the requested
		// height is 360 × 0.32 = 115.2, truncated to 115 dp.
		int width=(int)(MethodsUtil.getScreenWidth()/dpi);
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("YOUR_TT_CODE_ID") 
				.setSupportDeepLink(true)
				.setAdCount(1) 
				.setExpressViewAcceptedSize( //请求尺寸，单位dp
						width, (int) (width * 0.32)) 
				.setImageAcceptedSize(640, 320)
				.build();
		TTAdManagerHolder.get().createAdNative(mActivityFrame)
				.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
					@Override
					public void onError(int code, String message) {
						LogUtil.writeLog("GdtUtil", "tt onError "+message);
						// The container is cleared before the fallback, so it stays empty if that
						// also fails.
						llBannerAd.removeAllViews();
						if (isTryOtherAd) {
							loadGdtBottomAd(false);
						}
					}
					
					@Override
					public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
						// The ad can arrive after the screen has closed, so it is released unused.
						if (isFinishing()) {
							if (ads != null) for (TTNativeExpressAd ad : ads) ad.destroy();
							return;
						}
						if (ads == null || ads.size() == 0) {
							return;
						}
						ttAd = ads.get(0);
						// Listeners are set before render() so the render-success callback that
						// inserts the view is not missed.
						bindAdListener(ttAd);
						ttAd.render(); //调用render开始渲染广告
					}
				});
	}
	
	private TTNativeExpressAd ttAd;
	private void bindAdListener(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onRenderSuccess(View view, float widthDp, float heightDp) {
				//返回view的宽高 单位 dp
				llBannerAd.removeAllViews();
				llBannerAd.addView(view);
				llBannerAd.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onRenderFail(View view, String msg, int code) {
			}
			
			@Override
			public void onAdShow(View view, int type) {
			}
			 
			@Override
			public void onAdClicked(View view, int type) {
			}
		});
		//dislike设置
		ttAd.setDislikeCallback(mActivityFrame, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onSelected(int position, String value, boolean enforce) {
				// Choosing a dislike reason hides the banner for the rest of this screen; no new
				// ad is requested.
				llBannerAd.removeAllViews();
				llBannerAd.setVisibility(View.GONE);
			}
			
			@Override
			public void onCancel() {
			}
			
			@Override
			public void onShow() {
			}
		});
		//只有下载类广告才设置下载监听
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			return;
		}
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
			public void onInstalled(String fileName, String appName) {
			}
			 
			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The GDT view is released and the field cleared when the screen is destroyed.
		if (nativeExpressADView != null) {
			nativeExpressADView.destroy();
			nativeExpressADView = null;
		}
		//头条
		if(ttAd!=null){
			ttAd.destroy();
		}
	}
}
