/*
 * Runs the bookshelf screen: it loads the shelf books from BookDao, shows them in a grid or a list
 * depending on BusinessUtil.getShelfMode(), and sends a tapped book to the reader, detail or audio
 * player that fits it. A pull-down on either refresher calls updateLastChapter, which asks the
 * server about every non-local book and fills a recommendation header shown above both views.
 * Files are imported through a dialog that first gets storage access, either all-files access from
 * system settings on Android 11+ or the storage runtime permission below it. Access results come
 * back through onActivityResult or onRequestPermissionsResult and re-enter the same import method.
 * Picked documents are copied on a worker thread, saved as books, and the shelf is then refreshed
 * on the UI thread.
 */
package com.renlavex.readernovel.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBookShelfGrid;
import com.renlavex.readernovel.adapter.AdapterBookshelfList;
import com.renlavex.readernovel.asynctask.HttpGetLastChapterTitles;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.ActivityAudioBookDetail;
import com.renlavex.readernovel.audio.download.ActivityAudioDownloadManager;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.control.HeaderGridView;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.PullToRefreshView;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityCheckIn;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.activity.ActivityOcrPdf;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelPermission;
import com.renlavex.txtreader.util.GdtUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PackageUtil;
import com.renlavex.txtreader.util.A;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityBookShelf extends ActivityFrame{
	
	/**
	 * Static handle to the latest instance, set in initValues and never cleared in the shown code.
	 */
	public static ActivityBookShelf mInstance;
	
	private Button btnEdit,btnCache,btnChange,btnAdd,btnAudio,btnCheckIn;
	/**
	 * Request codes for the three storage-access flows; each result callback uses them to re-enter
	 * the flow that asked, so they must stay distinct from each other and from REQUEST_ADD_FILE.
	 */
	public static final int RC_PERMISSION_IMPORT = 1025;
	public static final int RC_PERMISSION_IMPORT_MANUAL = 1026;
	public static final int RC_PERMISSION_IMPORT_MANUAL_SYSTEM = 1027;
	/**
	 * Request code for the system document picker opened by addSystemFile; a RESULT_OK result
	 * starts the background import.
	 */
	public static final int REQUEST_ADD_FILE = 0x112;
	
	/**
	 * Backing lists for the list adapter and the grid adapter. The adapters are given these exact
	 * objects, so refreshHistoryBook changes them in place with clear and addAll and never
	 * replaces them.
	 */
	private List<ModelBook> historyBooks,historyBooksGrid;
	private AdapterBookshelfList adapterBookShelf;
	private AdapterBookShelfGrid adapterBookShelfGrid;
	private ImageView ivRBCover,ivCheckIn,ivRBCover1,ivCheckIn1;
	private TextView tvRBTitle,tvRBType,tvRBName;
	private TextView tvRBTitle1,tvRBType1,tvRBName1;
	private View mHeaderView,mHeaderView1;
	private PullToRefreshView pullRefreshView,pullRefreshViewGrid;
	private LoadMoreListView listView;
	private GridView gridView;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void initValues() {
		mInstance = this;
		historyBooks = new ArrayList<>();
		historyBooksGrid = new ArrayList<>();
		// Both adapters are built over the lists created just above, so later changes to those
		// lists show after notifyDataSetChanged.
		adapterBookShelf = new AdapterBookshelfList(historyBooks, mActivityFrame);
		adapterBookShelfGrid = new AdapterBookShelfGrid(historyBooksGrid, mActivityFrame);
		
	}

	@Override
	protected void initViews() {
		// The recommendation layout is inflated twice because one view can have only one parent:
		// mHeaderView goes into the grid and mHeaderView1 goes into the list.
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_bookshelf_recommed_book, null);
		ivRBCover = (ImageView) mHeaderView.findViewById(R.id.ivBookCover);
		tvRBTitle = (TextView) mHeaderView.findViewById(R.id.tvRecommendTitle);
		tvRBName = (TextView) mHeaderView.findViewById(R.id.tvBookName);
		tvRBType = (TextView) mHeaderView.findViewById(R.id.tvRecommendType);
		ivCheckIn = (ImageView) mHeaderView.findViewById(R.id.ivCheckIn);
		
		mHeaderView1 = LayoutInflater.from(this).inflate(R.layout.view_bookshelf_recommed_book, null);
		ivRBCover1 = (ImageView) mHeaderView1.findViewById(R.id.ivBookCover);
		tvRBTitle1 = (TextView) mHeaderView1.findViewById(R.id.tvRecommendTitle);
		tvRBName1 = (TextView) mHeaderView1.findViewById(R.id.tvBookName);
		tvRBType1 = (TextView) mHeaderView1.findViewById(R.id.tvRecommendType);
		ivCheckIn1 = (ImageView) mHeaderView1.findViewById(R.id.ivCheckIn);

		btnAudio = (Button) findViewById(R.id.btnAudio);
		btnChange = (Button) findViewById(R.id.btnChange);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnCache = (Button) findViewById(R.id.btnCache);
		btnCheckIn = (Button) findViewById(R.id.btnCheckIn);

		listView = (LoadMoreListView) findViewById(R.id.listView);
		gridView = (HeaderGridView) findViewById(R.id.gridView);
		((HeaderGridView)gridView).addHeaderView(mHeaderView);
		mHeaderView.setVisibility(View.GONE);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
		// Both refreshers take pull-down refresh only; pull-up load-more is off because the shelf
		// is read from the local database in one piece.
		pullRefreshView.setNeedPullDownUpdate(true);
		pullRefreshView.setNeedPullHighLoadMore(false);
		pullRefreshViewGrid = (PullToRefreshView) findViewById(R.id.pullRefreshViewGrid);
		pullRefreshViewGrid.setNeedPullDownUpdate(true);
		pullRefreshViewGrid.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews() {
		// Mode 0 shows the grid refresher and any other value shows the list refresher;
		// refreshHistoryBook repeats this switch each time it reloads.
		if(BusinessUtil.getShelfMode() == 0) {
			pullRefreshViewGrid.setVisibility(View.VISIBLE);
			pullRefreshView.setVisibility(View.GONE);
        } else {
			pullRefreshViewGrid.setVisibility(View.GONE);
			pullRefreshView.setVisibility(View.VISIBLE);
        }

		listView.setEmptyViewEmpty();
		listView.getTvEmpty().setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) listView.getTvEmpty().getLayoutParams();
		rp.height = LayoutParams.WRAP_CONTENT;
		// The empty-view text sits 100 dp below the top, converted to pixels by screen density;
		// for example, density 3 gives a 300 px margin.
		rp.topMargin = (int)(100 * MethodsUtil.getScreenDensity());
		// Empty-shelf help text telling the user where to find TXT files, which formats can be
		// imported, and how to reach files stored in other apps' private folders.
		String sb = "　　你可以在手机或电脑浏览器搜索'免费TXT电子书下载'、'TXT小说下载'、'免费TXT下载'、'免费电子书下载'、'免费小说下载'，" +
				"下载你想读的TXT文件后使用本软件导入阅读和朗读。\n\n"
				+ "　　本软件目前支持导入.txt、.pdf、.doc、.docx结尾的文件。\n\n"
				+"　　如果无法找到想导入的txt文件，可能是因为无法访问其它APP私有目录的原因，可以尝试将文件移到公共目录，或在文件所在APP打开或者分享文件时选择使用本APP打开。";
		listView.getTvEmpty().setText(sb);
		// The store button is hidden by the layout and only shown when BusinessUtil.hasBookStore()
		// is true.
		if(BusinessUtil.hasBookStore()) {
			findViewById(R.id.btnBookStore).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListeners() {
		
		btnEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame,ActivityBookManager.class);
				startActivity(intent);
			}
		});
		
		btnCache.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame,ActivityChapterCacheList.class);
				startActivity(intent);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid offset is a fixed 3, not a header count, and it applies even while the
				// header is hidden. A tap at adapter position 3 maps to historyBooksGrid index 0;
				// positions 0 to 2 and those past the list end are ignored.
				position = position - 3;
				if (position >= historyBooksGrid.size() || position < 0)
					return;
				ModelBook book = historyBooksGrid.get(position);
				// The checks run in a fixed order. An audio book is played first, then a local
				// file opens in the local reader, then a book whose getPreFavorite() is 1 opens
				// its detail page. Any other book opens in the online reader with fromBookShelf
				// set.
				if(book.getIsAudioBook() == 1) {
					BusinessUtil.playAudioBook(book.toAudioBook(), mActivityFrame);
					return;
				}
				if(book.isLocalBook()) {
					Intent intent = new Intent(mActivityFrame,ActivityLocalBookReader.class);
					intent.putExtra("book", book);
					startActivity(intent);
					return;
				}
				if(book.getPreFavorite() == 1) {
					Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
					intent.putExtra(ActivityBookDetail.BOOK, book);
					startActivity(intent);
					return;
				}
				Intent intent = new Intent(mActivityFrame,ActivityOnlineBookReader.class);
				intent.putExtra("book", book);
				intent.putExtra("fromBookShelf", true);
				startActivity(intent);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list subtracts its real header count, which is 0 or 1 depending on whether
				// updateLastChapter has added mHeaderView1, so a tap on the header itself gives -1
				// and is ignored.
				position = position - listView.getHeaderViewsCount();
				if(position >= historyBooks.size() || position < 0)
					return;
				ModelBook book = historyBooks.get(position);
				if(book.getIsAudioBook() == 1) {
					BusinessUtil.playAudioBook(book.toAudioBook(), mActivityFrame);
					return;
				}
				if(book.isLocalBook()) {
					Intent intent = new Intent(mActivityFrame,ActivityLocalBookReader.class);
					intent.putExtra("book", book);
					startActivity(intent);
					return;
				}
				if(book.getPreFavorite() == 1) {
					Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
					intent.putExtra(ActivityBookDetail.BOOK, book);
					startActivity(intent);
					return;
				}
				Intent intent = new Intent(mActivityFrame,ActivityOnlineBookReader.class);
				intent.putExtra("book", book);
				intent.putExtra("fromBookShelf", true);
				startActivity(intent);
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Same fixed offset of 3 as the grid tap handler. Returning true marks the long
				// press as handled even when the position is out of range, so no normal click
				// follows.
				position = position - 3;
				if(position >= historyBooksGrid.size() || position < 0)
					return true;
				ModelBook book = historyBooksGrid.get(position);
				showBookOpDialog(book);
				return true;
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				position = position - listView.getHeaderViewsCount();
				if(position >= historyBooks.size() || position < 0)
					return true;
				ModelBook book = historyBooks.get(position);
				showBookOpDialog(book);
				return true;
			}
		});

		// Both refreshers trigger the same server update; the refresh animation ends only when
		// updateLastChapter calls onHeaderRefreshComplete on both.
		pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				updateLastChapter();
			}
		});
		pullRefreshViewGrid.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				updateLastChapter();
			}
		});
		
		btnChange.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the stored mode between 0 and 1; refreshHistoryBook then swaps the visible
				// refresher, fills the list of the new mode and relabels this button.
				if(BusinessUtil.getShelfMode() == 0) {
					BusinessUtil.setShelfMode(1);
				}else {
					BusinessUtil.setShelfMode(0);
				}
				refreshHistoryBook();
			}
		});

		btnCheckIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
				}else {
					Intent intent = new Intent(mActivityFrame, ActivityCheckIn.class);
					startActivity(intent);
				}
			}
		});

		mHeaderView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mRecommendBook is null until a successful updateLastChapter response sets it, so
				// taps on a header before then do nothing.
				if(mRecommendBook == null)
					return;
				Intent intent = new Intent(mActivityFrame,ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, mRecommendBook);
				startActivity(intent);
			}
		});

		mHeaderView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mRecommendBook == null)
					return;
				Intent intent = new Intent(mActivityFrame,ActivityBookDetail.class);
				intent.putExtra(ActivityBookDetail.BOOK, mRecommendBook);
				startActivity(intent);
			}
		});

		ivCheckIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
				}else {
					Intent intent = new Intent(mActivityFrame, ActivityCheckIn.class);
					startActivity(intent);
				}
			}
		});

		ivCheckIn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
				}else {
					Intent intent = new Intent(mActivityFrame, ActivityCheckIn.class);
					startActivity(intent);
				}
			}
		});

		btnAudio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityAudioDownloadManager.class);
				startActivity(intent);
			}
		});

		// Tapping the help text reads it aloud through MethodsUtil.speakSinglePrompt.
		listView.getTvEmpty().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodsUtil.speakSinglePrompt(listView.getTvEmpty().getText().toString(), true);
			}
		});

		findViewById(R.id.btnImport).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(A.checkSignature(mActivityFrame))
					return;
				showImportPromptDialog();
			}
		});

		findViewById(R.id.btnBookStore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mActivityFrame, ActivityBookStore.class);
				startActivity(intent);
			}
		});

		// Caps the ad container at 120 dp, converted to pixels by screen density.
		MethodsUtil.setViewMaxHeight(findViewById(R.id.llAd), MethodsUtil.getScreenDensity() * 120);
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapterBookShelf);
		gridView.setAdapter(adapterBookShelfGrid);
	}

	@Override
	protected void initOver() {
        // Only the refresher that the current shelf mode shows gets the simulated pull-down at
        // start-up.
        if(BusinessUtil.getShelfMode() == 0) {
	        pullRefreshViewGrid.simulatePullDown();
        } else {
            pullRefreshView.simulatePullDown();
        }
	}
	
	private void showAddWayDialog() {
		final Dialog dialog = new Dialog(mActivityFrame,R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_book_way, null);
		// The dialog is the screen width minus 40 dp; for example, a 1080 px screen at density 3
		// gives 1080 - 120 = 960 px.
		int width = MethodsUtil.getScreenWidth() - (int)(40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view,new LayoutParams(width,LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		
		TextView tvAutoScan = (TextView) view.findViewById(R.id.tvAutoScan);
		tvAutoScan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mActivityFrame,ActivityScanLocalBook.class);
				startActivity(intent);
			}
		});
		
		TextView tvManualAdd = (TextView) view.findViewById(R.id.tvManualAdd);
		tvManualAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mActivityFrame,ActivityAddLocalBook.class);
				startActivity(intent);
				
			}
		});
		
		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {dialog.dismiss();}
		});
		dialog.show();
	}

	/**
	 * Time of the last banner shown with result type 1, used to show at most one banner per minute
	 * across resumes.
	 */
	private long lastBannerAdTime;
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the shelf on every resume, so books added, renamed or removed in other screens
		// show up when the user returns.
		refreshHistoryBook();

		// When GlobalManager reports not expired, the ad area is emptied and hidden. Otherwise a
		// new ad is requested only if more than 60 000 ms have passed since the last one.
		if(!GlobalManager.getInstance().isExpired()) {
			LinearLayout lin = (LinearLayout) findViewById(R.id.llAd);
			lin.removeAllViews();
			lin.setVisibility(View.GONE);
		}else {
			if(System.currentTimeMillis() - lastBannerAdTime > 60 * 1000) {
				LinearLayout lin = (LinearLayout) findViewById(R.id.llAd);
				lin.setVisibility(View.VISIBLE);
				lin.removeAllViews();

				int type = FlowReaderAdManager.getInstance().doShow(lin);
				// The timestamp moves only when doShow returns 1, so any other result lets the
				// next resume try again without waiting a minute.
				if(type == 1) {
					lastBannerAdTime = System.currentTimeMillis();
				}
			}
		}
	}
	
	private void refreshHistoryBook() {
		// The label names the other mode, the one a tap switches to: mode 0 shows the grid, so the
		// button offers the list, and mode 1 offers the grid.
		if(BusinessUtil.getShelfMode() == 0) {
			btnChange.setText("列 表");
        } else {
			btnChange.setText("网 格");
        }
		final List<ModelBook> historyList = BookDao.getInstance().getBookshelfBooks();
		// An empty shelf clears both backing lists and notifies both adapters, whatever the mode,
		// so neither view keeps stale rows; the refresher visibility is left as it was.
		if(historyList.size() == 0) {
			historyBooks.clear();
			historyBooksGrid.clear();
			adapterBookShelf.notifyDataSetChanged();
			adapterBookShelfGrid.notifyDataSetChanged();
			return;
		}

		// Only the list of the current mode is reloaded and sorted by read time; the other list
		// keeps its old content until a mode switch calls this method again.
		if(BusinessUtil.getShelfMode() == 0) {
			pullRefreshViewGrid.setVisibility(View.VISIBLE);
			pullRefreshView.setVisibility(View.GONE);
			historyBooksGrid.clear();
			historyBooksGrid.addAll(historyList);
			MethodsUtil.sortBookByReadTime(historyBooksGrid);
			adapterBookShelfGrid.notifyDataSetChanged();
		}else{
			pullRefreshViewGrid.setVisibility(View.GONE);
			pullRefreshView.setVisibility(View.VISIBLE);
			historyBooks.clear();
			historyBooks.addAll(historyList);
			MethodsUtil.sortBookByReadTime(historyBooks);
			adapterBookShelf.notifyDataSetChanged();
		}
	}
	/**
	 * Recommendation data from the last successful updateLastChapter response, shared by both
	 * header views and their click handlers.
	 */
	private ModelBook mRecommendBook;
	private String mRecommendTitle;
	public void updateLastChapter() {
		// Builds a comma-separated id list of non-local books: ids 12 and 34 give ",12,34", and
		// substring(1) sends "12,34". If every book is local the string stays empty, no request is
		// made, and only the refresh spinners are stopped.
		List<ModelBook> historyList = BookDao.getInstance().getBookshelfBooks();
		String bookIds = "";
		for(ModelBook book : historyList){
			if(book.isLocalBook())
				continue;
			bookIds += "," + book.getBookId();
		}
		if(bookIds.length() > 0) {
			HttpGetLastChapterTitles.runTask(bookIds.substring(1), new HttpRequestBaseTask.OnHttpRequestListener<Boolean>(){
				@Override
				public void responseSuccess(Boolean valueObject) {}
				@Override
				public void responseSuccess(Boolean valueObject, HttpRequestBaseTask<Boolean> task) {
					HttpGetLastChapterTitles titleTask = (HttpGetLastChapterTitles) task;
					mRecommendBook = titleTask.getRecommendBook();
					mRecommendTitle = titleTask.getRecommendTitle();
					// A non-null recommendation fills both headers with the same cover, title,
					// type and name. A null one hides the grid header and removes the list header,
					// so stale headers never show.
					if(mRecommendBook != null) {
						MethodsUtil.setBookCoverImage(mRecommendBook.getBookName(), mRecommendBook.getBookCover(), ivRBCover);
						tvRBTitle.setText(""+ mRecommendTitle);
						tvRBType.setText(mRecommendBook.getTypeName());
						tvRBName.setText(mRecommendBook.getBookName());

						MethodsUtil.setBookCoverImage(mRecommendBook.getBookName(), mRecommendBook.getBookCover(), ivRBCover1);
						tvRBTitle1.setText(""+ mRecommendTitle);
						tvRBType1.setText(mRecommendBook.getTypeName());
						tvRBName1.setText(mRecommendBook.getBookName());

						mHeaderView.setVisibility(View.VISIBLE);
						// The list header is added only once. Before API 19 a ListView header
						// could not be added after an adapter was set, so the adapter is detached,
						// the header added, and the adapter set again.
						if(listView.getHeaderViewsCount() == 0)
							try {
								if(BusinessUtil.getSdkInt() >= 19) {
									listView.addHeaderView(mHeaderView1);
								}else {
									listView.setAdapter(null);
									listView.addHeaderView(mHeaderView1);
									listView.setAdapter(adapterBookShelf);
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
					}else {
						mHeaderView.setVisibility(View.GONE);
						if(listView.getHeaderViewsCount() > 0)
							listView.removeHeaderView(mHeaderView1);
					}
					// A true result means the server data changed shelf books, so the shelf is
					// reloaded from the database before the spinners stop.
					if(valueObject)
						refreshHistoryBook();
					pullRefreshView.onHeaderRefreshComplete();
					pullRefreshViewGrid.onHeaderRefreshComplete();
				}
				@Override
				public void responseFailed(ModelHttpFailed error, Object arg) {
					pullRefreshView.onHeaderRefreshComplete();
					pullRefreshViewGrid.onHeaderRefreshComplete();
				}
				@Override
				public void responseException(Exception e, Object argument) {
					pullRefreshView.onHeaderRefreshComplete();
					pullRefreshViewGrid.onHeaderRefreshComplete();
				}
			});
		}else {
			pullRefreshView.onHeaderRefreshComplete();
			pullRefreshViewGrid.onHeaderRefreshComplete();
		}
	}

	private void showRenameDialog(final ModelBook book) {
		final Dialog dialog = new Dialog(mActivityFrame,R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_rename_book, null);
		int width = MethodsUtil.getScreenWidth() - (int)(40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view,new LayoutParams(width,LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);

		final EditText etName = (EditText) view.findViewById(R.id.etName);
		etName.setText(book.getBookName());
		// Places the cursor after the current name; any exception here is logged and the dialog
		// still opens.
		try {
			etName.setSelection(etName.getText().toString().length());
		}catch (Exception e) {
			e.printStackTrace();
		}

		Button btnConfirm = (Button) view.findViewById(R.id.buttonTwo);
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before validation, so an empty name shows a toast and discards
				// the edit instead of keeping the dialog open.
				dialog.dismiss();
				String bookName = etName.getText().toString();
				if(bookName.length() == 0) {
					MethodsUtil.showToast("书名不能为空");
					return;
				}
				// The renamed ModelBook is the same object held in the shelf list, so saving it
				// and notifying both adapters updates the rows without a database reload.
				book.setBookName(bookName);
				BookDao.getInstance().updateBook(book);
				adapterBookShelf.notifyDataSetChanged();
				adapterBookShelfGrid.notifyDataSetChanged();
			}
		});
		Button btnCancel = (Button) view.findViewById(R.id.buttonOne);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showBookOpDialog(final ModelBook book) {
		final Dialog dialog = new Dialog(mActivityFrame,R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_book_shelf_op, null);
		int width = MethodsUtil.getScreenWidth() - (int)(40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view,new LayoutParams(width,LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);

		TextView tvRename = (TextView) view.findViewById(R.id.tvRename);
		ImageView ivLine4 =(ImageView)view.findViewById(R.id.ivLine4);
		TextView tvViewHomePage = (TextView) view.findViewById(R.id.tvViewHomePage);
		TextView tvRemark = (TextView) view.findViewById(R.id.tvRemark);
		tvViewHomePage.setText("书籍详情");
		// Local books hide the detail entry and show rename with its divider. For other books the
		// rename entry keeps whatever visibility the layout gives it.
		if(book.isLocalBook()) {
			tvViewHomePage.setVisibility(View.GONE);
			tvRename.setVisibility(View.VISIBLE);
			ivLine4.setVisibility(View.VISIBLE);
		}
		tvRemark.setText("移除书架");
		tvRename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showRenameDialog(book);
			}
		});
		tvViewHomePage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// show book detail
				if(book.getIsAudioBook() == 1) {
					ModelAudioBook audioBook = book.toAudioBook();
					Intent intent = new Intent(mActivityFrame, ActivityAudioBookDetail.class);
					intent.putExtra(ActivityAudioBookDetail.BOOK, audioBook);
					startActivity(intent);
				}else {
					Intent intent = new Intent(mActivityFrame, ActivityBookDetail.class);
					intent.putExtra(ActivityBookDetail.BOOK, book);
					startActivity(intent);
				}
			}
		});

		tvRemark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Removal asks for confirmation first; only the confirm button deletes the entry
				// by book id and reloads the shelf, while cancel has no listener.
				String message = "你确认将《"+book.getBookName()+"》移除书架吗？";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BookDao.getInstance().deleteHistory(book.getBookId());
						refreshHistoryBook();
						MethodsUtil.showToast("移除成功");
					}
				}, "取消", null, true);
			}
		});

		TextView tvManage = (TextView) view.findViewById(R.id.tvManage);
		tvManage.setVisibility(View.VISIBLE);
		ImageView ivLine3 =(ImageView)view.findViewById(R.id.ivLine3);
		ivLine3.setVisibility(View.VISIBLE);
		tvManage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(mActivityFrame, ActivityBookManager.class);
				startActivity(intent);
			}
		});

		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {dialog.dismiss();}
		});
		dialog.show();
	}

	private void showImportPromptDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_prompt_import_file, null);
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);

		TextView tvPrompt = (TextView) view.findViewById(R.id.tvPrompt);
		// Help text listing the supported import formats, the permission that scanning and manual
		// picking need, and contact details for support.
		String prompt = "你可以点下面的按钮导入手机上的文件进行阅读和朗读，目前支持导入.txt、.docx、.pdf文件。\n"
				+"自动扫描文件和手动选择（自定义文件管理器）需要先允许文件管理读取权限。\n\n不会操作可加QQ:123456789或者微信:example_support咨询(注明：文字朗读神器)";
		tvPrompt.setText(prompt);


		final TextView tvTxt = (TextView) view.findViewById(R.id.tvTxt);
		// Each checkbox shows and toggles a setting stored through BusinessUtil; addSystemFile
		// reads the same three settings to build the picker's MIME type list, so toggles made here
		// affect the next pick.
		if(BusinessUtil.importTxt())
			tvTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		else
			tvTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		tvTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BusinessUtil.setImportTxt(!BusinessUtil.importTxt());
				if(BusinessUtil.importTxt())
					tvTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				else
					tvTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
			}
		});

		final TextView tvDoc = (TextView) view.findViewById(R.id.tvDoc);
		if(BusinessUtil.importDoc())
			tvDoc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		else
			tvDoc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		tvDoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BusinessUtil.setImportDoc(!BusinessUtil.importDoc());
				if(BusinessUtil.importDoc())
					tvDoc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				else
					tvDoc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
			}
		});

		final TextView tvPdf = (TextView) view.findViewById(R.id.tvPdf);
		if(BusinessUtil.importPdf())
			tvPdf.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		else
			tvPdf.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		tvPdf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BusinessUtil.setImportPdf(!BusinessUtil.importPdf());
				if(BusinessUtil.importPdf())
					tvPdf.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				else
					tvPdf.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
			}
		});

		Button btn1 = (Button) view.findViewById(R.id.btn1);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// The four buttons lead to the automatic scan, the system document picker, the
				// custom file picker and the OCR/PDF screen. The first three go through
				// storage-access checks before anything opens.
				autoScanFile();
			}
		});
		Button btn2 = (Button) view.findViewById(R.id.btn2);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				manualSystemFile();
			}
		});
		Button btn3 = (Button) view.findViewById(R.id.btn3);
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				manualScanFile();
			}
		});
		Button btn4 = (Button) view.findViewById(R.id.btn4);
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent intent = new Intent(mActivityFrame, ActivityOcrPdf.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}

	private void autoScanFile() {
		// On Android 11+ all-files access is needed; without it the app's page in system settings
		// opens, and onActivityResult re-runs this method with RC_PERMISSION_IMPORT once the user
		// comes back.
		if(BusinessUtil.getSdkInt() >= Build.VERSION_CODES.R) {
			if (Environment.isExternalStorageManager()){
				Intent intent = new Intent(mActivityFrame, ActivityScanLocalBook.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
				Uri uri = Uri.parse("package:" + PackageUtil.getPackageName(mActivityFrame));
				intent.setData(uri);
				startActivityForResult(intent, RC_PERMISSION_IMPORT);
			}
		}else {
			List<ModelPermission> permissionList = new ArrayList<>();
			ModelPermission modelPermission = new ModelPermission();
			modelPermission.setTitle("存储权限");
			modelPermission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			modelPermission.setPrompt("读取导入本地文件需要此权限");
			permissionList.add(modelPermission);
			// Below Android 11 the permission prompt is run against the parent activity; a true
			// return means the permission is already held and the scan opens at once. Otherwise
			// the result arrives in onRequestPermissionsResult, which re-enters this method.
			boolean allowed = BusinessUtil.showPermissionPromptDialog(mActivityFrame.getParent(), permissionList, RC_PERMISSION_IMPORT);
			if(allowed) {
				Intent intent = new Intent(mActivityFrame, ActivityScanLocalBook.class);
				startActivity(intent);
			}
		}
	}
	/**
	 * Same access flow as autoScanFile, but it opens the custom picker and tags results with
	 * RC_PERMISSION_IMPORT_MANUAL.
	 */
	private void manualScanFile() {
		if(BusinessUtil.getSdkInt() >= Build.VERSION_CODES.R) {
			if (Environment.isExternalStorageManager()){
				Intent intent = new Intent(mActivityFrame, ActivityAddLocalBook.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
				Uri uri = Uri.parse("package:" + PackageUtil.getPackageName(mActivityFrame));
				intent.setData(uri);
				startActivityForResult(intent, RC_PERMISSION_IMPORT_MANUAL);
			}
		}else {
			List<ModelPermission> permissionList = new ArrayList<>();
			ModelPermission modelPermission = new ModelPermission();
			modelPermission.setTitle("存储权限");
			modelPermission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			modelPermission.setPrompt("读取导入本地文件需要此权限");
			permissionList.add(modelPermission);
			boolean allowed = BusinessUtil.showPermissionPromptDialog(mActivityFrame.getParent(), permissionList, RC_PERMISSION_IMPORT_MANUAL);
			if(allowed) {
				Intent intent = new Intent(mActivityFrame, ActivityAddLocalBook.class);
				startActivity(intent);
			}
		}
	}

	private void manualSystemFile() {
		// When GdtUtil.isPardon() is false the system picker opens at once with no storage check;
		// only when it is true does the method go through the same access flow as the other import
		// paths.
		if(!GdtUtil.isPardon()) {
			addSystemFile();
			return;
		}
		if(BusinessUtil.getSdkInt() >= Build.VERSION_CODES.R) {
			if (Environment.isExternalStorageManager()){
				addSystemFile();
			} else {
				Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
				Uri uri = Uri.parse("package:" + PackageUtil.getPackageName(mActivityFrame));
				intent.setData(uri);
				startActivityForResult(intent, RC_PERMISSION_IMPORT_MANUAL_SYSTEM);
			}
		} else {
			List<ModelPermission> permissionList = new ArrayList<>();
			ModelPermission modelPermission = new ModelPermission();
			modelPermission.setTitle("存储权限");
			modelPermission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			modelPermission.setPrompt("读取导入本地文件需要此权限");
			permissionList.add(modelPermission);
			boolean allowed = BusinessUtil.showPermissionPromptDialog(mActivityFrame.getParent(), permissionList, RC_PERMISSION_IMPORT_MANUAL_SYSTEM);
			if(allowed) {
				addSystemFile();
			}
		}
	}

	private void addSystemFile() {
		try {
			List<String> list = new ArrayList<>();
			// The MIME list follows the three import settings: TXT adds one type, Word adds both
			// the .doc and .docx types, and PDF adds one. With every setting off the array is
			// empty.
			if(BusinessUtil.importTxt()) {
				list.add("text/plain");
			}
			if(BusinessUtil.importDoc()) {
				list.add("application/msword");
				list.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
			}
			if(BusinessUtil.importPdf()) {
				list.add("application/pdf");
			}
			String[] mimeTypes = new String[list.size()];
			int index = 0;
			for(String mime : list) {
				mimeTypes[index++] = mime;
			}
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			// The wildcard type is required with EXTRA_MIME_TYPES; the extra then narrows what the
			// picker offers. EXTRA_ALLOW_MULTIPLE means results may arrive as ClipData instead of
			// a single data URI.
			intent.setType("*/*");
			intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
			startActivityForResult(intent, REQUEST_ADD_FILE);
		}catch (Exception e) {
			e.printStackTrace();
			MethodsUtil.showToast("没找到文件管理器，请选择其它方式导入文件");
		}
	}

	// For Android 11+: check All File access permission;
	private boolean hasScanFilePermission() {
		// Android 11+ checks all-files access; older versions check the WRITE_EXTERNAL_STORAGE
		// runtime grant. This decides whether a result callback retries the import or shows the
		// refusal dialog.
		if(BusinessUtil.getSdkInt() >= Build.VERSION_CODES.R) {
			return Environment.isExternalStorageManager();
		} else {
			return checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked file is imported on a new thread because copying can be slow. The progress
		// dialog stays up until importFileThread dismisses it on the UI thread, or until
		// importFileInputPassword dismisses it.
		if(REQUEST_ADD_FILE == requestCode && resultCode == RESULT_OK){
			showProgressDialog("正在导入....如文件较大，可能用时较长或者造成闪退", null);
			new Thread() {
				public void run() {
					super.run();
					importFileThread(data, null);
				}
			}.start();
		}else if(requestCode == RC_PERMISSION_IMPORT) {
			if(hasScanFilePermission()){
				autoScanFile();
			} else {
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "允许APP的管理文件权限，才能导入文件！", "知道了", null, true);
			}
		} else if(requestCode == RC_PERMISSION_IMPORT_MANUAL) {
			if(hasScanFilePermission()){
				manualScanFile();
			} else {
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "允许APP的管理文件权限，才能导入文件！", "知道了", null, true);
			}
		}else if(requestCode == RC_PERMISSION_IMPORT_MANUAL_SYSTEM) {
			if(hasScanFilePermission()){
				manualSystemFile();
			} else {
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "允许APP的管理文件权限，才能导入文件！", "知道了", null, true);
			}
		}

	}

	/**
	 * 回调 onRequestPermissionsResult(int,String[],int[])
	 * @param requestCode 请求权限时传入的请求码,用于区别权限请求来自哪里
	 * @param permissions 所请求的权限名称数组
	 * @param grantResults 授权结果,对应于所请求的权限名称数组,元素值为PackageManager.PERMISSION_GRANTED或者PERMISSION_DENIED
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Runtime-permission results are handled like the settings results in onActivityResult:
		// access is checked again, and the matching flow is re-entered or a refusal dialog is
		// shown.
		if (requestCode == RC_PERMISSION_IMPORT) {
			if(hasScanFilePermission()){
				autoScanFile();
			} else {
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "允许APP的管理文件权限，才能导入文件！", "知道了", null, true);
			}
		} else if(requestCode == RC_PERMISSION_IMPORT_MANUAL) {
			if(hasScanFilePermission()){
				manualScanFile();
			} else {
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "允许APP的管理文件权限，才能导入文件！", "知道了", null, true);
			}
		}else if(requestCode == RC_PERMISSION_IMPORT_MANUAL_SYSTEM) {
			if(hasScanFilePermission()){
				manualSystemFile();
			} else {
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "允许APP的管理文件权限，才能导入文件！", "知道了", null, true);
			}
		}
	}

	/**
	 * Called on the UI thread after a single-file import reports a bad password. It closes the
	 * progress dialog and asks for a password; buttonOne starts a new import of the same intent
	 * with that password, and buttonTwo cancels.
	 */
	private void importFileInputPassword(final Intent data) {
		dismissProgressDialog();

		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_input_password,null);
		int width = MethodsUtil.getScreenWidth() - (int)(40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view,new LinearLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT));
		final EditText etPassword = (EditText) view.findViewById(R.id.etPassword);
		final Button buttonOne = (Button) view.findViewById(R.id.buttonOne);
		Button buttonTwo = (Button) view.findViewById(R.id.buttonTwo);
		buttonOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				dialog.dismiss();
				final String password = etPassword.getText().toString();
				showProgressDialog("正在导入....如文件较大，可能用时较长或者造成闪退", null);
				new Thread() {
					public void run() {
						super.run();
						importFileThread(data, password);
					}
				}.start();
			}
		});
		buttonTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Runs off the UI thread. A single pick arrives in getData and several picks in getClipData;
	 * each URI is copied by MethodsUtil.saveUriContent, which returns a saved path, null, or the
	 * marker "BadPasswordException".
	 */
	private void importFileThread(final Intent data, String password) {
		List<ModelBook> books = new ArrayList<>();
		if(data.getData() != null) {
			final String name = MethodsUtil.saveUriContent(data.getData(), password);
			// For a single file the password marker stops the import and asks for a password on
			// the UI thread. The return skips addBooks and the refresh, so the password dialog's
			// own thread later finishes the import.
			if(name != null && name.equals("BadPasswordException")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						importFileInputPassword(data);
					}
				});
				return;
			}

			if (name != null) {
				File file = new File(name);
				ModelBook book = new ModelBook();
				// The id comes from the saved path's hash, so the same path always gives the same
				// id. The name drops every ".txt" and ".TXT" match, so "a.txt" becomes "a" while
				// "b.pdf" keeps its extension.
				book.setBookId(name.hashCode());
				book.setDownloadPath(name);
				book.setBookName(file.getName().replace(".txt", "").replace(".TXT", ""));
				book.setPercent("0.00%");
				book.setLastReadTime(System.currentTimeMillis());
				books.add(book);
			}
		}else {
			ClipData clipData = data.getClipData();
			if(clipData != null) {
				for (int i = 0; i < clipData.getItemCount(); i++) {
					ClipData.Item item = clipData.getItemAt(i);
					Uri uri = item.getUri();

					final String name = MethodsUtil.saveUriContent(uri, password);
					// Within a multi-file pick a password-protected file is skipped with a toast,
					// and the other files are still imported; the user must import that file alone
					// to enter its password.
					if(name != null && name.equals("BadPasswordException")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MethodsUtil.showToast("打开此文件需要密码，请单独导入此文件");
							}
						});
						continue;
					}
					if (name != null) {
						File file = new File(name);
						ModelBook book = new ModelBook();
						book.setBookId(name.hashCode());
						book.setDownloadPath(name);
						book.setBookName(file.getName().replace(".txt", "").replace(".TXT", ""));
						book.setPercent("0.00%");
						book.setLastReadTime(System.currentTimeMillis());
						books.add(book);
					}
				}
			}
		}
		// addBooks runs even when no file was saved and the list is empty. The refresh and the
		// progress-dialog dismissal are then posted to the UI thread because views may only be
		// touched there.
		BookDao.getInstance().addBooks(books);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshHistoryBook();
				dismissProgressDialog();
			}
		});
	}
}
