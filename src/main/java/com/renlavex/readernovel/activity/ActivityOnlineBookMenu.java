/*
 * Shows an online book's chapter list, its reading history and its bookmarks as three swipeable
 * pages, and hands the user's pick back to the caller through setResult before finishing. Chapters
 * are shown at once from OnlineReadContentManager's shared list when it exists, then refreshed by
 * HttpGetChapterList. A refreshed list replaces the on-screen list, replaces the shared list when
 * it belongs to this book, and is saved through the chapter DAO on a background thread. History
 * and bookmark pages are read from BookMarkDao the first time each page is selected. The hooks
 * depend on running in their declared order: initValues builds the lists that initViews and
 * setListeners fill and use.
 */
package com.renlavex.readernovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renlavex.readernovel.adapter.AdapterBookMarkList;
import com.renlavex.readernovel.adapter.AdapterOnlineChapterList;
import com.renlavex.readernovel.asynctask.HttpGetChapterList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.db.BookMarkDao;
import com.renlavex.readernovel.db.OnlineBookChapterDao;
import com.renlavex.readernovel.db.OnlineBookChapterManager;
import com.renlavex.readernovel.manager.BookCacheManager;
import com.renlavex.readernovel.manager.OnlineReadContentManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.model.ModelBookMark;
import com.renlavex.readernovel.model.ModelOnlineChapter;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.readernovel.util.ViewPagerUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线小说目录和书签记录(包含历史记录)页面
 */
public class ActivityOnlineBookMenu extends ActivityFrame
{
	/**
	 * Intent extra key for the incoming ModelBook; chapter picks also put the book back under this
	 * key in the result.
	 */
	public static final String BOOK = "book";
	private ModelBook mBook;
	
	private LoadMoreListView mListView;
	/**
	 * Backing list of mAdapter; it is always cleared and refilled in place so the adapter keeps
	 * seeing the same list object.
	 */
	private List<ModelOnlineChapter> mChapters;
	private AdapterOnlineChapterList mAdapter;
	/**
	 * DAO for this book id, used only to persist a freshly fetched chapter list.
	 */
	private OnlineBookChapterDao mDao;
	
	/**
	 * History records, fetched with type 1 from BookMarkDao, as opposed to mBookMarks below,
	 * fetched with type 0.
	 */
	private List<ModelBookMark> mHistorys;
	private AdapterBookMarkList mAdapterHistory;
	private ListView mListViewHistory;
	
	private TextView tvChapter,tvHistory,tvBookMark;
	
	private ViewPager vpPager;
	private ImageView ivLine2,ivIndicator;
	private ViewPagerUtil viewPagerUtil;
	private List<View> views;
	/**
	 * Selected page: 0 chapters, 1 history, 2 bookmarks; it drives the tab colors and whether the
	 * refresh button shows.
	 */
	private int curPage;
	private ListView mListViewBookMarks;
	private List<ModelBookMark> mBookMarks;
	private AdapterBookMarkList mAdapterBookMarks;
	/**
	 * Most recent chapter request; callbacks whose task differs from this are ignored, and
	 * cancelling the progress dialog sets it to null so a late result is dropped.
	 */
	private HttpGetChapterList mHttpGetChapterList;
	private Button btnCache;
	@Override
	protected void setMyContentView() 
	{
		setContentView(R.layout.activity_online_book_menu);
	}

	@Override
	protected void initValues() 
	{
		views=new ArrayList<>();
		// The caller must supply the book under BOOK, since every later step reads mBook.
		mBook=(ModelBook) getIntent().getSerializableExtra(BOOK);
		
		mDao= OnlineBookChapterManager.getInstance().getBookChapterDao(mBook.getBookId());
		mChapters=new ArrayList<>();
		mAdapter=new AdapterOnlineChapterList(mChapters, mActivityFrame);
		mAdapter.setBook(mBook);
		
		mHistorys=new ArrayList<>();
		mAdapterHistory=new AdapterBookMarkList(mHistorys, mActivityFrame);
		mBookMarks=new ArrayList<>();
		mAdapterBookMarks=new AdapterBookMarkList(mBookMarks, mActivityFrame);
	}

	@Override
	protected void initViews() 
	{
		vpPager=(ViewPager) findViewById(R.id.vpPager);
		btnCache=(Button) findViewById(R.id.btnCache);
		ivLine2=(ImageView) findViewById(R.id.ivLine2);
		tvBookMark=(TextView) findViewById(R.id.tvBookMark);
		tvChapter=(TextView) findViewById(R.id.tvChapter);
		tvHistory=(TextView) findViewById(R.id.tvHistory);
		ivIndicator=(ImageView) findViewById(R.id.ivIndicator);
		
		//目录界面
		View view=LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_chapter, null);
		// Pages are added in the order chapters, history, bookmarks, which fixes the indices 0, 1
		// and 2 used by curPage and the header clicks.
		mListView=(LoadMoreListView) view.findViewById(R.id.listView);
		views.add(view);
		//历史记录界面
		view=LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_bookmark, null);
		mListViewHistory=(ListView) view.findViewById(R.id.listView);
		views.add(view);
		//书签记录界面
		view=LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_bookmark, null);
		// The bookmark layout is inflated a second time so the history and bookmark pages each own
		// a separate list view.
		mListViewBookMarks=(ListView) view.findViewById(R.id.listView);
		views.add(view);
		
	}

	@Override
	protected void setValuesForViews() 
	{
		//设置Title
		btnBack.setVisibility(View.VISIBLE);
		tvTitle.setText(mBook.getBookName());
		setTextColor();
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
		// The indicator spans one tab, a third of the screen; a 1080 px wide screen gives 360 px.
		params.width=MethodsUtil.getScreenWidth()/3;
		ivIndicator.setLayoutParams(params);
		
		//设置右按钮为刷新
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("刷新目录");
	}
	
	@Override
	protected void setListeners() 
	{
		//Item的点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Positions not backed by a chapter are ignored.
				if(position>=mChapters.size())
					return;
				Intent intent=new Intent();
				intent.putExtra(BOOK, mBook);
				// The reader gets the chapter's sort number, not its list position.
				intent.putExtra("chapterSort", mChapters.get(position).getSort());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		//Item的点击事件
		mListViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				if(position>=mHistorys.size())
					return;
				Intent intent=new Intent();
				// History picks return the saved start position and last-read chapter, without the
				// book.
				intent.putExtra("startPos", mHistorys.get(position).getStartPos());
				intent.putExtra("chapterSort", mHistorys.get(position).getLastReadChapter());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		//设置长按进行删除确认
		mListViewHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				if(position>=mHistorys.size())
					return true;
				// position is final so the confirm callback deletes the record that was
				// long-pressed: the database row first, then the list entry.
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "是否删除此条记录?", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BookMarkDao.getInstance().delete(mHistorys.get(position).getId());
						mHistorys.remove(position);
						mAdapterHistory.notifyDataSetChanged();
					}
				}, "取消", null, true);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		
		//书签阅读
		mListViewBookMarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				if(position>=mBookMarks.size())
					return;
				Intent intent=new Intent();
				intent.putExtra("startPos", mBookMarks.get(position).getStartPos());
				intent.putExtra("chapterSort", mBookMarks.get(position).getLastReadChapter());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		//删除书签
		mListViewBookMarks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				if(position>=mBookMarks.size())
					return true;
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "是否删除此条书签?", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BookMarkDao.getInstance().delete(mBookMarks.get(position).getId());
						mBookMarks.remove(position);
						mAdapterBookMarks.notifyDataSetChanged();
					}
				}, "取消", null, true);
				return true;
			}
		});
		
		viewPagerUtil=new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int selectedPage) {
				curPage=selectedPage;
				setTextColor();
				
				// Each of the two lists loads at most once per activity; after that only deletions
				// on this screen change it.
				if(curPage == 1 && !isHistoryLoaded){
					mHistorys.clear();
					List<ModelBookMark> marks=BookMarkDao.getInstance().getBookMarks(mBook.getBookId(),1);
					if(marks!=null&&marks.size()>0)
						mHistorys.addAll(marks);
					mAdapterHistory.notifyDataSetChanged();
					isHistoryLoaded=true;
				}else if(curPage == 2 && !isBookMarkLoaded){
					mBookMarks.clear();
					List<ModelBookMark> marks=BookMarkDao.getInstance().getBookMarks(mBook.getBookId(),0);
					if(marks!=null&&marks.size()>0)
						mBookMarks.addAll(marks);
					mAdapterBookMarks.notifyDataSetChanged();
					isBookMarkLoaded=true;
				}
				// Refresh and its divider apply only to the chapter page.
				if(curPage==0){
					btnRight.setVisibility(View.VISIBLE);
					ivLine2.setVisibility(View.VISIBLE);
				}else{
					btnRight.setVisibility(View.GONE);
					ivLine2.setVisibility(View.GONE);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				// Indicator x is a third of the scroll offset plus a third of the screen per page;
				// with a 1080 px screen, page 1 and offset 540 give 180 + 360 = 540.
				int x=positionOffsetPixels/3+MethodsUtil.getScreenWidth(mActivityFrame)*position/3;
				ivIndicator.setX(x);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		//头部点击
		tvChapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(0);
			}
		});
		tvHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(1);
			}
		});
		tvBookMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(2);
			}
		});
		//重新获取目录
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A manual refresh is not silent, so it shows a cancellable progress dialog.
				requestChapterList(false);
			}
		});
		//缓存到本地
		btnCache.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Caching needs a loaded chapter list; with none it only shows a toast.
				if(mChapters.size()==0){
					MethodsUtil.showToast("目录为空或没有获取到目录");
					return;
				}
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "确定要缓存所有章节吗?", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Queues every chapter currently in the list.
						BookCacheManager.getInstance().addChapterToCache(mBook, mChapters);
						MethodsUtil.showToast("已加入缓存队列");
					}
				}, "取消", null, true);
			}
		});
	}
	
	@Override
	protected void setAdapters() 
	{
		mListView.setAdapter(mAdapter);
		mListViewBookMarks.setAdapter(mAdapterBookMarks);
		mListViewHistory.setAdapter(mAdapterHistory);
	}
	
	/**
	 * Both start false, so the history and bookmark pages load on their first selection.
	 */
	private boolean isHistoryLoaded,isBookMarkLoaded;
	@Override
	protected void initOver() {
		//显示banner广告
		LinearLayout llAd=((LinearLayout) findViewById(R.id.llAd));
		GdtUtil.addBanner(mActivityFrame, llAd, null, "BookMenu",false);
		
		// With a shared list the chapters show at once and a silent refresh follows; without one a
		// visible request is made.
		List<ModelOnlineChapter> chapters=OnlineReadContentManager.getInstance().getChapters();
		if(chapters!=null)
		{
			mChapters.addAll(chapters);
			// -1 when the current chapter is not found.
			int chapterIndex=getCurChapterIndex();
			mAdapter.setCurChapterIndex(chapterIndex);
			mListView.setSelection(chapterIndex);
			mAdapter.notifyDataSetChanged();
			tvChapter.setText("目录("+mChapters.size()+")");
			//后台静默刷新目录
			requestChapterList(true);
		}
		else 
		{
			requestChapterList(false);
		}
	}
	
	/**
	 * 获取当前阅读到的章节在列表中的位置
	 */
	private int getCurChapterIndex()
	{
		// Chapters are matched by sort number; the first match wins, and without a current chapter
		// the result is -1.
		ModelOnlineChapter curChapter=OnlineReadContentManager.getInstance().getCurChapter();
		if(curChapter==null)
			return -1;
		for (int i = 0; i < mChapters.size(); i++) 
		{
			if(curChapter.getSort() == mChapters.get(i).getSort())//关键点：章节顺序号
			{
				return i;
			}
		}
		return -1;
	}
	
	private void setTextColor(){
		// Any other page index leaves the colors unchanged.
		switch (curPage) {
		case 0://目录被选中
			tvChapter.setTextColor(getResources().getColor(R.color.selected_color));
			tvHistory.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvBookMark.setTextColor(getResources().getColor(R.color.un_selected_color));
			break;
		case 1://历史记录被选中
			tvChapter.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvHistory.setTextColor(getResources().getColor(R.color.selected_color));
			tvBookMark.setTextColor(getResources().getColor(R.color.un_selected_color));
			break;
		case 2://书签被选中
			tvChapter.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvHistory.setTextColor(getResources().getColor(R.color.un_selected_color));
			tvBookMark.setTextColor(getResources().getColor(R.color.selected_color));
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void requestChapterList(boolean isSilent)
	 {
		// Silent requests skip the dialog, so nothing blocks the user while they run.
		if(!isSilent){
			showProgressDialog("正在获取数据...", new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					mHttpGetChapterList=null;
				}
			});
		}
		mHttpGetChapterList=HttpGetChapterList.runTask(mBook.getBookId(), isSilent, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelOnlineChapter>>() {
			@Override
			public void responseSuccess(List<ModelOnlineChapter> result,HttpRequestBaseTask<List<ModelOnlineChapter>> task) {
				// Results arriving after the activity starts finishing are dropped.
				if(isFinishing())return;
				// Only the latest request may update the screen; an older or cancelled one is
				// ignored.
				if(task!=mHttpGetChapterList)
					return;
				dismissProgressDialog();
				// A null result keeps the previous list, though the dialog has already been
				// dismissed.
				if (result != null) {
					mChapters.clear();
					mChapters.addAll(result);
					mAdapter.notifyDataSetChanged();
					mListView.setEmptyViewEmpty();
					
					tvChapter.setText("目录("+result.size()+")");
					//更新当前Book内的章节列表
					ModelBook book=OnlineReadContentManager.getInstance().getCurBook();
					// The shared list is replaced in place only when the reader's current book is
					// this book and it already has a list.
					if(book!=null&&book.getBookId()==mBook.getBookId()){
						if(OnlineReadContentManager.getInstance().getChapters()!=null){
							OnlineReadContentManager.getInstance().getChapters().clear();
							OnlineReadContentManager.getInstance().getChapters().addAll(mChapters);
						}
					}
					//更新数据库内的章节列表
					final List<ModelOnlineChapter> chaptersToSave=new ArrayList<>(mChapters);
					new Thread(){@Override
						public void run() {
							mDao.resetChapters(chaptersToSave);
						}}.start();
						MethodsUtil.showToast("刷新成功");
				}
			}

			@Override
			public void responseSuccess(List<ModelOnlineChapter> result) {
			}
			@Override
			public void responseFailed(ModelHttpFailed failed, Object tag) {
				if(isFinishing())return;
				// A failure only dismisses the dialog of the current request; no message is shown.
				if(mHttpGetChapterList==tag)
					dismissProgressDialog();
			}

			@Override
			public void responseException(Exception e, Object tag) {
				if(isFinishing())return;
				// Exceptions are handled like failures: only the current request's dialog is
				// dismissed.
				if(mHttpGetChapterList==tag)
					dismissProgressDialog();
			}
		});
	}
}
