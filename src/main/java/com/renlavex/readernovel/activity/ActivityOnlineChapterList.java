/*
 * Shows the chapter list of the online book passed in the intent, fetched through
 * HttpGetChapterList, and opens the reader at a tapped chapter. mChapters is the one list shared
 * with the adapter. A successful response replaces its contents in place, refreshes the adapter
 * and the title count, and saves a copy to the book's chapter DAO on a background thread. The
 * right title button queues every loaded chapter for caching and, if the book is not yet on the
 * shelf, adds it there and reports a collect count.
 */
package com.renlavex.readernovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.renlavex.readernovel.adapter.AdapterOnlineChapterList;
import com.renlavex.readernovel.asynctask.HttpAddCollectCount;
import com.renlavex.readernovel.asynctask.HttpGetChapterList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.db.OnlineBookChapterDao;
import com.renlavex.readernovel.db.OnlineBookChapterManager;
import com.renlavex.readernovel.manager.BookCacheManager;
import com.renlavex.readernovel.manager.OnlineReadContentManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelOnlineChapter;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityOnlineChapterList extends ActivityFrame{
	
	/**
	 * Intent extra key under which the caller must pass a ModelBook; initValues reads it without a
	 * null check.
	 */
	public final static String BOOK="book";
	public static String FROM_WRITE_NOVEL = "fromWriteNovel";
	private LoadMoreListView listView;
	/**
	 * The same instance is given to the adapter in initValues, so responses clear and refill it
	 * rather than assign a new list.
	 */
	private List<ModelOnlineChapter> mChapters;
	private AdapterOnlineChapterList mAdapter;
	private ModelBook mBook;
	/**
	 * Chapter DAO looked up once by book id; it only receives writes, from the background thread
	 * in responseSuccess.
	 */
	private OnlineBookChapterDao mDao;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_online_chapter_list);
	}

	@Override
	protected void initValues() {
		mChapters=new ArrayList<ModelOnlineChapter>();
		mAdapter=new AdapterOnlineChapterList(mChapters, mActivityFrame);
		// A missing extra leaves mBook null and the following lines throw, so callers must always
		// supply BOOK.
		mBook=(ModelBook) getIntent().getSerializableExtra(BOOK);
		mAdapter.setBook(mBook);
		mDao=OnlineBookChapterManager.getInstance().getBookChapterDao(mBook.getBookId());
	}

	@Override
	protected void initViews() {
		listView=(LoadMoreListView) findViewById(R.id.listView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText(mBook.getBookName()+"的目录");
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		listView.getTvEmpty().setText("此书没有目录");
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position>=mChapters.size()){ //点击底部加载更多是会出现此问题
					return;
				}
				Intent i=new Intent(mActivityFrame, ActivityOnlineBookReader.class);
				i.putExtra("book", mBook);
				i.putExtra("chapter", (Serializable) mChapters.get(position)); 
				startActivity(i);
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
				// Load-more re-requests the whole list with the same false argument as the first
				// load; the list is then replaced, not extended.
				requestChapterList(false);
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is cached or shelved while the list is empty, for example before the
				// first response or after a failed one.
				if(mChapters.size()==0){
					MethodsUtil.showToast("目录为空或没有获取到目录");
					return;
				}
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", 
						"确定要缓存所有章节吗?", "确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								BookCacheManager.getInstance().addChapterToCache(mBook, mChapters);
								MethodsUtil.showToast("已加入缓存队列");
								//书架没有此书时加入书架，优先使用正在看的书
								if(!BookDao.getInstance().isExist(mBook.getBookId())){
									ModelBook curBook=OnlineReadContentManager
											.getInstance().getCurBook();
									if(curBook!=null&&curBook.getBookId()==mBook.getBookId()){
										BookDao.getInstance().addBook(curBook);
									}else{
										// Only a book that is not the reader's current one gets
										// the current time as its last-read time before being
										// shelved.
										mBook.setLastReadTime(System.currentTimeMillis());
										BookDao.getInstance().addBook(mBook);
									}
									//添加收藏数
									HttpAddCollectCount.runTask(mBook.getBookId(), null);
								}
							}
						}, "取消", null, true);
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		requestChapterList(false);
		//设置广告
		LinearLayout llAd=(LinearLayout) findViewById(R.id.llAd);
		GdtUtil.addBanner(mActivityFrame, llAd, null, "ChapterList", false);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Rows are redrawn on return from other screens, so adapter output that depends on state
		// changed elsewhere is shown again.
		mAdapter.notifyDataSetChanged();
	}

	private void requestChapterList(boolean isNetDataPriority){
		// The loading state is shown in the empty view before every request, including load-more.
		listView.setEmptyViewPbLoading();
		HttpGetChapterList.runTask(mBook.getBookId(), isNetDataPriority,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelOnlineChapter>>() {
					
					@Override
					public void responseSuccess(List<ModelOnlineChapter> data,
							HttpRequestBaseTask<List<ModelOnlineChapter>> task) {
						// The response can arrive after the screen has begun finishing; views are
						// left untouched then.
						if(isFinishing()){
							return;
						}
						mChapters.clear();
						mChapters.addAll(data);
						mAdapter.notifyDataSetChanged();
						listView.setEmptyViewEmpty();
						// For example, 120 returned chapters give the title "<name>的目录(共120章)".
						tvTitle.setText(mBook.getBookName()+"的目录(共"+data.size()+"章)");
						//保存目录
						final List<ModelOnlineChapter> chaptersToSave=new ArrayList<ModelOnlineChapter>(data);
						new Thread(){
							@Override
							public void run() {
								mDao.resetChapters(chaptersToSave);
							};
						}.start();
					}
					
					// The single-argument callback is left empty; results arrive through the
					// two-argument form above.
					@Override
					public void responseSuccess(List<ModelOnlineChapter> t) {
					}
					
					@Override
					public void responseFailed(ModelHttpFailed t, Object attachData) {
						if(isFinishing()){
							return;
						}
						// Failure and exception are handled the same way: the refresh control and
						// empty view switch to retry, and any chapters already shown stay.
						listView.showRefresh();
						listView.setEmptyViewRefresh();
					}
					
					@Override
					public void responseException(Exception e, Object attachData) {
						if(isFinishing()){
							return;
						}
						listView.showRefresh();
						listView.setEmptyViewRefresh();
					}

				});
	}

}
