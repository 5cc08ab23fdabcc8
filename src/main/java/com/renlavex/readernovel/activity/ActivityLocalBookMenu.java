/*
 * Shows a book's chapters, reading history and bookmarks as three ViewPager pages, and returns the
 * chosen entry's start position to the calling activity. The book comes from the BOOK intent
 * extra. Chapters are loaded from ChapterDao in initOver and replaced whenever
 * AnalyseBookChapterManager reports progress for the same book id. History and bookmarks are read
 * from BookMarkDao the first time their page is selected. Every pick, whether a list tap or a
 * full-text search hit, ends with RESULT_OK carrying a "startPos" extra, followed by finish().
 */
package com.renlavex.readernovel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renlavex.readernovel.adapter.AdapterBookChapterForPlayerList;
import com.renlavex.readernovel.adapter.AdapterBookMarkList;
import com.renlavex.readernovel.db.BookMarkDao;
import com.renlavex.readernovel.db.ChapterDao;
import com.renlavex.readernovel.manager.AnalyseBookChapterManager;
import com.renlavex.readernovel.manager.LocalReadContentMananger;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.model.ModelBookMark;
import com.renlavex.txtreader.model.ModelChapter;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.readernovel.util.ViewPagerUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

//本地书籍所有章节
public class ActivityLocalBookMenu extends ActivityFrame implements AnalyseBookChapterManager.OnBookChapterAnalyseListener {

    /**
     * Intent extra key under which the caller must pass a serializable ModelBook; initValues reads
     * it and setValuesForViews dereferences it without a null check.
     */
    public static final String BOOK="book";

    private ViewPager vpPager;
    private TextView tvChapter,tvBookMark,tvHistory;
    private ImageView ivIndicator;

    private List<View> views;
    private ViewPagerUtil viewPagerUtil;
    /**
     * Index of the selected page: 0 chapters, 1 history, 2 bookmarks, matching the order in which
     * initViews fills views.
     */
    private int curPage;
    /**
     * Lazy-load flags, each set once its page has been read from the database so that later page
     * switches reuse the in-memory list.
     */
    private boolean isBookMarkLoaded;
    private boolean isHistoryLoaded;
    private ListView mListView,mListViewBookMarks,mListViewHistory;
    private List<ModelChapter> mItems;
    private List<ModelBookMark> mBookMarks,mHistorys;
    private AdapterBookChapterForPlayerList mAdapter;
    private AdapterBookMarkList mAdapterBookMarks,mAdapterHistory;
    private ModelBook mBook;

    /**
     * Time in milliseconds of the last banner shown; it starts at 0, so the first onResume always
     * passes the one-minute check.
     */
    private long lastBannerAdTime;
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_local_book_menu);
    }
    @Override
    protected void initValues() {
        // The list must exist before initViews appends the three page views to it.
        views=new ArrayList<View>();
        mBook=(ModelBook)getIntent().getSerializableExtra(BOOK);
        mItems=new ArrayList<ModelChapter>();
        mAdapter=new AdapterBookChapterForPlayerList(mItems,mActivityFrame);

        mHistorys=new ArrayList<ModelBookMark>();
        mAdapterHistory=new AdapterBookMarkList(mHistorys,mActivityFrame);

        mBookMarks=new ArrayList<ModelBookMark>();
        mAdapterBookMarks=new AdapterBookMarkList(mBookMarks,mActivityFrame);
    }

    @Override
    protected void initViews() {
        vpPager=findViewById(R.id.vpPager);
        tvBookMark=findViewById(R.id.tvBookMark);
        tvChapter=findViewById(R.id.tvChapter);
        tvHistory=findViewById(R.id.tvHistory);

        ivIndicator=findViewById(R.id.ivIndicator);

        // The three pages are inflated in the order chapters, history, bookmarks, and the tab
        // indices used by curPage and setCurrentItem depend on that order.
        View v=LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_chapter,null);
        mListView=v.findViewById(R.id.listView);
        views.add(v);

        v=LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_bookmark,null);
        mListViewHistory=v.findViewById(R.id.listView);
        views.add(v);

        v=LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_bookmark,null);
        mListViewBookMarks=v.findViewById(R.id.listView);
        views.add(v);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText(mBook.getBookName());
        btnBack.setVisibility(View.VISIBLE);
        btnRight.setText("全文搜索");
        btnRight.setVisibility(View.VISIBLE);

        setTextColor();

        // Each of the three tabs gets a third of the screen width, e.g. 1080 px gives a 360 px
        // indicator; the cast assumes the indicator's parent is a LinearLayout.
        ViewGroup.LayoutParams params= ivIndicator.getLayoutParams();
        ((LinearLayout.LayoutParams) params).width=MethodsUtil.getScreenWidth()/3;
        ivIndicator.setLayoutParams(params);
    }

    @Override
    protected void setListeners() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputKeywordDialog();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The size check stops a tap that falls outside the data, such as on a header or
                // footer row, from reaching mItems.get.
                if(i>=mItems.size())
                {
                    return ;
                }
                Intent intent=new Intent();
                intent.putExtra("startPos",mItems.get(i).getStartPos());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        mListViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(i>=mHistorys.size())
                {
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("startPos",mHistorys.get(i).getStartPos());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });

        mListViewHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                if(position>=mHistorys.size())
                {
                    return true;
                }
                // The position is captured when the dialog opens, and the entry is read again only
                // on confirm; it is deleted from the database by id and then removed from the
                // in-memory list.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n是否删除此条记录?\n", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BookMarkDao.getInstance().delete(mHistorys.get(position).getId());
                        mHistorys.remove(position);
                        mAdapterHistory.notifyDataSetChanged();
                    }
                }, "取消", null, true);
                return true;
            }
        });

        mListViewBookMarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(i>=mBookMarks.size())
                {
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("startPos",mBookMarks.get(i).getStartPos());
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });

        mListViewBookMarks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                if(position>=mBookMarks.size())
                {
                    return true;
                }
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n是否删除此条书签?\n", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BookMarkDao.getInstance().delete(mBookMarks.get(position).getId());
                        mBookMarks.remove(position);
                        mAdapterBookMarks.notifyDataSetChanged();
                    }
                }, "取消", null, true);
                return true;
            }
        });

        // ViewPagerUtil receives the pages together with this listener, which both moves the tab
        // indicator and triggers the lazy loads.
        viewPagerUtil=new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The offset is the page index plus the scroll pixels, divided by three to fit the
                // indicator track; e.g. width 1080, page 1, 540 px scrolled gives 360 + 180 = 540.
                int voffset=i1/3+MethodsUtil.getScreenWidth(mActivityFrame)*i/3;
                ivIndicator.setX(voffset);
            }

            @Override
            public void onPageSelected(int i) {
                curPage=i;
                setTextColor();

                // Type 1 is queried for history and type 0 for bookmarks; a null or empty result
                // leaves the list cleared but still notifies the adapter.
                if(curPage==1&&!isHistoryLoaded) {
                    mHistorys.clear();
                    List<ModelBookMark> tmps = BookMarkDao.getInstance().getBookMarks(mBook.getBookId(), 1);
                    if(tmps!=null&&tmps.size()>0)
                    {
                        mHistorys.addAll(tmps);
                    }
                    mAdapterHistory.notifyDataSetChanged();
                    isHistoryLoaded=true;
                }
                else if(curPage==2&&!isBookMarkLoaded) {
                    mBookMarks.clear();
                    List<ModelBookMark> tmps = BookMarkDao.getInstance().getBookMarks(mBook.getBookId(), 0);
                    if(tmps!=null&&tmps.size()>0)
                    {
                        mBookMarks.addAll(tmps);
                    }
                    mAdapterBookMarks.notifyDataSetChanged();
                    isBookMarkLoaded=true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tvChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpPager.setCurrentItem(0);
            }
        });
        tvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpPager.setCurrentItem(1);
            }
        });
        tvBookMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpPager.setCurrentItem(2);
            }
        });

        // Caps the ad container at 120 dp, converted to pixels by the screen density.
        MethodsUtil.setViewMaxHeight(findViewById(R.id.llAd),MethodsUtil.getScreenDensity()*120);

       // Registers for chapter-analysis callbacks (see update); onDestroy unregisters, otherwise
       // the manager's listener list would keep this activity.
       AnalyseBookChapterManager.getInstance().getListeners().add(this);
    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mAdapter);
        mListViewBookMarks.setAdapter(mAdapterBookMarks);
        mListViewHistory.setAdapter(mAdapterHistory);
    }

    @Override
    protected void initOver() {
        // Posting defers the chapter query until the current message, including the rest of setup,
        // has finished.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mItems.clear();
                mItems.addAll(ChapterDao.getInstance().getBookChapters(mBook.getBookId()));
                if(mItems.size()>0) {
                    // The reader's current start offset is mapped to a chapter index so that row
                    // is highlighted and scrolled to; this runs only when the list is non-empty,
                    // as getCurChapterIndex requires.
                    final int curPos=getCurChapterIndex(LocalReadContentMananger.getInstance().getCurPostionBeg());

                    mAdapter.notifyDataSetChanged();
                    mAdapter.setCurChapterIndex(curPos);
                    mListView.setSelection(curPos);
                    // The selection is applied again 100 ms later, after the list has had time to
                    // lay out its rows.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(curPos);
                        }
                    },100);
                }
                else
                {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Called with analysis progress; the chapter list is replaced only when the reported book id
     * equals this screen's book id.
     */
    @Override
    public void update(ModelBook modelBook, int progress, int count, List<ModelChapter> chapterItems) {
        if(modelBook.getBookId()==mBook.getBookId())
        {
            mItems.clear();
            mItems.addAll(chapterItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyseBookChapterManager.getInstance().getListeners().remove(this);
    }

    /**
     * Chapters are assumed sorted by start position, and the list must be non-empty. With starts
     * 0, 500 and 1200, offset 700 gives 1 and offset 1500 gives 2, because anything at or after
     * the last start maps to the last chapter. An offset below the first start matches no range
     * and returns -1.
     */
    private int getCurChapterIndex(int curPos)
    {
        if(curPos>=mItems.get(mItems.size()-1).getStartPos())
        {
            return mItems.size()-1;
        }
        for(int i=0;i<mItems.size()-1;i++)
        {
            if(curPos>=mItems.get(i).getStartPos()&&curPos<mItems.get(i+1).getStartPos())
            {
                return i;
            }
        }
        return -1;
    }


    /**
     * Highlights only the tab matching curPage; any value outside 0 to 2 leaves the colors
     * unchanged.
     */
    private void setTextColor()
    {
        if(curPage==0)
        {
            tvChapter.setTextColor(getResources().getColor(R.color.selected_color));
            tvHistory.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvBookMark.setTextColor(getResources().getColor(R.color.un_selected_color));
        }
        else if(curPage==1)
        {
            tvChapter.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvHistory.setTextColor(getResources().getColor(R.color.selected_color));
            tvBookMark.setTextColor(getResources().getColor(R.color.un_selected_color));
        }
        else if(curPage==2)
        {
            tvChapter.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvHistory.setTextColor(getResources().getColor(R.color.un_selected_color));
            tvBookMark.setTextColor(getResources().getColor(R.color.selected_color));
        }
    }


    private void showInputKeywordDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);

        final View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_input_search_keyword, null);
        // The dialog is the screen width less 40 dp, i.e. 20 dp of margin on each side.
        int widthPx = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(view, new LinearLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT));

        final EditText etAddress=view.findViewById(R.id.etAddress);
        // The buttonTwo view runs the search while buttonOne only dismisses the dialog; the
        // handlers below follow these ids.
        Button btnCancel=(Button)view.findViewById(R.id.buttonTwo);
        Button btnOk=(Button)view.findViewById(R.id.buttonOne);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyword=etAddress.getText().toString();
                // A blank or whitespace-only keyword shows a toast and keeps the dialog open;
                // otherwise the untrimmed text is sent.
                if(keyword.trim().length()==0)
                {
                    MethodsUtil.showToast("搜索关键字不能为空");
                    return;
                }
                dialog.dismiss();

                Intent intent=new Intent(mActivityFrame, ActivitySearchBookContent.class);
                intent.putExtra("keyword",keyword);
                intent.putExtra("book",mBook);
                // Request code 111 is matched in onActivityResult to receive the chosen search
                // hit.
                startActivityForResult(intent,111);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful search result is handled; its chapter's start position is forwarded as
        // this activity's own result, so the search looks like any other pick to the caller.
        if(resultCode==Activity.RESULT_OK&&requestCode==111)
        {
            ModelChapter chapter= (ModelChapter) data.getSerializableExtra("chapter");
            Intent intent=new Intent();
            intent.putExtra("startPos",chapter.getStartPos());
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When isExpired is false the ad area is cleared and hidden on every resume, and the
        // rate-limit logic below is skipped.
        if(!GlobalManager.getInstance().isExpired())
        {
            LinearLayout llAd=findViewById(R.id.llAd);
            llAd.removeAllViews();
            llAd.setVisibility(View.GONE);
            return;
        }
        // At most one banner attempt per 60000 ms, i.e. one minute, across resumes.
        if((System.currentTimeMillis()-lastBannerAdTime)>60000) {
            LinearLayout llAd = findViewById(R.id.llAd);
            llAd.setVisibility(View.VISIBLE);
            llAd.removeAllViews();

            // The timestamp advances only when doShow returns 1, so any other return lets the next
            // resume try again without waiting.
            if(FlowReaderAdManager.getInstance().doShow(llAd)==1) {
                lastBannerAdTime = System.currentTimeMillis();
            }
        }
    }
}
