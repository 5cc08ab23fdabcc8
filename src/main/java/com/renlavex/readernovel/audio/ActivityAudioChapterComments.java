/*
 * Shows an audio book's comments in two swipeable pages: index 0 lists comments on one chapter,
 * and index 1 lists comments on the whole book. Each list is fetched 20 at a time through
 * HttpGetAudioBookCommentList. Each list has its own page counter and in-flight flag, and
 * pull-down refresh resets the counter to 0 so the next successful response replaces the list.
 * initValues must run before initViews, because the views list and the adapters it creates are
 * filled and attached later. A dialog lets the user post a 0–5 star rating with text for either
 * the chapter or the whole book, and a successful post is inserted at the top of the matching
 * list.
 */
package com.renlavex.readernovel.audio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.viewpager.widget.ViewPager;

import com.renlavex.readernovel.activity.ActivityReplyComment;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.http.HttpAddAudioBookComment;
import com.renlavex.readernovel.audio.http.HttpGetAudioBookCommentList;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioBookComment;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.PullToRefreshView;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.readernovel.util.ViewPagerUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityAudioChapterComments extends ActivityFrame {
	/**
	 * Index of the next book page to request. A value of 0 makes the next successful response
	 * clear the list before adding to it.
	 */
	private int pageIndexBook = 0;// 本书页码
	private int pageIndexChapter = 0;// 该章页码
	/**
	 * Set before a request is sent and cleared by any callback that runs while the activity is not
	 * finishing. While it is set, further refresh or load-more calls return at once.
	 */
	private boolean isBookRequesting;// 本书请求正在进行
	private boolean isChapterRequesting;// 该章请求正在进行

	private TextView tvChapter, tvBook;// 该章、本书
	private ViewPager vpPager;// ViewPager
	private ImageView ivIndicator;// 指示符
	private LoadMoreListView listViewBook;// 本书ListView
	private LoadMoreListView listViewChapter;// 该章的ListView
	/**
	 * Pager pages in the order they are added: index 0 is the chapter list and index 1 is the book
	 * list.
	 */
	private List<View> views;
	/**
	 * Pager index last reported by onPageSelected. It stays 0 until the first page change, so the
	 * chapter tab starts highlighted.
	 */
	private int curPage;

	private ViewPagerUtil viewPagerUtil;
	private PullToRefreshView pullToRefreshViewBook;
	private PullToRefreshView pullToRefreshViewChapter;

	private List<ModelAudioBookComment> commentsBook;
	private List<ModelAudioBookComment> commentsChapter;
	private AdapterAudioBookCommentsList adapterBook;
	private AdapterAudioBookCommentsList adapterChapter;
	/**
	 * Intent extra keys. The caller must supply both values, because setValuesForViews and the
	 * requests dereference book and chapter without null checks.
	 */
	public static final String BOOK = "book";
	public static final String CHAPTER = "chapter";
	private ModelAudioBook book;
	private ModelAudioChapter chapter;
	/**
	 * Time of the last successful post, in milliseconds since the epoch. It starts at 0, so the
	 * first post always passes the 20-second throttle.
	 */
	private long lastPublishTime;
	/**
	 * Star rating for the open dialog. It is reset to 0 each time the dialog opens, so a post made
	 * without touching a star sends 0.
	 */
	private int score;// 评分
	/**
	 * Current add-comment task. Callbacks from any other task, including one whose progress dialog
	 * was cancelled (which sets this to null), are ignored.
	 */
	private HttpAddAudioBookComment mAddBookComment;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.audio_activity_chapter_comments);
	}

	@Override
	protected void initValues() {
		views = new ArrayList<View>();
		// getSerializableExtra returns null for a missing key, and a null book or chapter would
		// throw a NullPointerException later in setValuesForViews.
		book = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);
		chapter = (ModelAudioChapter) getIntent().getSerializableExtra(CHAPTER);
		commentsBook = new ArrayList<ModelAudioBookComment>();
		adapterBook = new AdapterAudioBookCommentsList(commentsBook,
				mActivityFrame);
		commentsChapter = new ArrayList<ModelAudioBookComment>();
		adapterChapter = new AdapterAudioBookCommentsList(commentsChapter,
				mActivityFrame);
	}

	@Override
	protected void initViews() {
		tvChapter = (TextView) findViewById(R.id.tvChapter);
		tvBook = (TextView) findViewById(R.id.tvBook);
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		ivIndicator = (ImageView) findViewById(R.id.ivIndicator);

		// The first inflated page becomes pager index 0 and holds the chapter comments.
		View viewPagerRecommend = LayoutInflater.from(this).inflate(
				R.layout.audio_pager_comment_list, null);
		views.add(viewPagerRecommend);
		listViewChapter = (LoadMoreListView) viewPagerRecommend
				.findViewById(R.id.listView);
		pullToRefreshViewChapter = (PullToRefreshView) viewPagerRecommend
				.findViewById(R.id.pullRefreshView);
		// Pull-down triggers a header refresh. Pull-up loading is off, so further pages come only
		// from the list's doLoadData callback.
		pullToRefreshViewChapter.setNeedPullDownUpdate(true);
		pullToRefreshViewChapter.setNeedPullHighLoadMore(false);

		View viewBookComments = LayoutInflater.from(this).inflate(
				R.layout.audio_pager_comment_list, null);
		views.add(viewBookComments);
		listViewBook = (LoadMoreListView) viewBookComments
				.findViewById(R.id.listView);
		pullToRefreshViewBook = (PullToRefreshView) viewBookComments
				.findViewById(R.id.pullRefreshView);
		pullToRefreshViewBook.setNeedPullDownUpdate(true);
		pullToRefreshViewBook.setNeedPullHighLoadMore(false);
	}

	@Override
	protected void setValuesForViews() {
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("我要评论");
		tvTitle.setText(book.getName() + "_" + chapter.getTitle() + "的评论");
		listViewBook.getTvEmpty().setText("本书还没有评论\n快来第一个评论吧");
		listViewBook.setEmptyViewEmpty();
		listViewChapter.getTvEmpty().setText("本章还没有评论\n快来第一个评论吧");
		listViewChapter.setEmptyViewEmpty();
		setTextColor();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIndicator
				.getLayoutParams();
		// The indicator spans half the screen, one tab's width, because there are exactly two
		// pages.
		layoutParams.width = MethodsUtil.getScreenWidth() / 2;
		ivIndicator.setLayoutParams(layoutParams);
	}

	@Override
	protected void setListeners() {
		// 设置ViewPager的页面切换监听
		viewPagerUtil = new ViewPagerUtil(vpPager, views,
				new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// curPage must be updated before setTextColor runs, because that method
						// reads it.
						curPage = position;
						setTextColor();
						// Each list is fetched lazily the first time its page is shown while it is
						// empty. The book list is first requested here, and the chapter list is
						// first requested from initOver.
						if (position == 0) {// 第一页
							if (commentsChapter.size() == 0) {
								pageIndexChapter = 0;
								startGetChapterRequest();
							}
						} else if (position == 1) {
							if (commentsBook.size() == 0) {
								pageIndexBook = 0;
								startGetBookRequest();
							}
						}
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// The indicator follows the finger at half the swipe distance. With a 1080
						// px screen, position 0 and a 540 px offset give 0 + 270 = 270; position 1
						// with no offset gives 540, the start of the right half.
						int move = (position * MethodsUtil
								.getScreenWidth(mActivityFrame))
								/ 2
								+ positionOffsetPixels / 2;
						ivIndicator.setX(move);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		tvChapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(0);
			}
		});

		tvBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpPager.setCurrentItem(1);
			}
		});

		pullToRefreshViewBook
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Resetting to 0 makes the next success clear the list. If a load-more
						// request is still running, startGetBookRequest returns early, and the
						// stale response later detects the reset and asks for page 0.
						pageIndexBook = 0;
						startGetBookRequest();
					}
				});

		listViewBook
				.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}

					@Override
					public void doLoadData() {
						// Asks for the page at pageIndexBook, which the last success already
						// advanced.
						startGetBookRequest();
					}
				});

		listViewChapter
				.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}

					@Override
					public void doLoadData() {
						startGetChapterRequest();
					}
				});

		pullToRefreshViewChapter
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						pageIndexChapter = 0;
						startGetChapterRequest();
					}
				});

		// ListView点击监听
		listViewBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		listViewChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCommentDialog();
			}
		});

	}

	@Override
	protected void setAdapters() {
		listViewBook.setAdapter(adapterBook);
		listViewChapter.setAdapter(adapterChapter);
	}

	@Override
	protected void initOver() {
		// Only the chapter list loads at start. The book list waits until its page is selected.
		startGetChapterRequest();
	}

	// 加载该章评论
	private void startGetChapterRequest() {
		if (isChapterRequesting) {
			return;
		} else {
			isChapterRequesting = true;
			listViewChapter.setEmptyViewPbLoading();
		}
		// Captures the page being asked for, so the response can tell whether a pull-down refresh
		// reset the counter in the meantime.
		final int requestIndex = pageIndexChapter;
		HttpGetAudioBookCommentList.runTask(pageIndexChapter,
				20, book.getId(), chapter.getId(),
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBookComment>>() {

					@Override
					public void responseSuccess(
							List<ModelAudioBookComment> result,
							HttpRequestBaseTask<List<ModelAudioBookComment>> task) {
						// After the activity starts finishing, responses are dropped without
						// touching views. The in-flight flag stays set, so no new request starts.
						if (isFinishing()) {
							return;
						}
						// A pull-down reset the index while this page was loading: the first
						// page is requested instead.
						if (requestIndex != pageIndexChapter) {
							isChapterRequesting = false;
							startGetChapterRequest();
							return;
						}
						// A full page of 20 means more may exist, so the load-more footer is kept.
						// For example, 20 results leave the footer and advance the counter to 1,
						// and a later 7 results remove it and advance the counter to 2.
						if (result.size() >= 20) {
							listViewChapter.addFooterLoadMore();
						} else {
							listViewChapter.removeFooterLoadMore();
						}
						if (pageIndexChapter == 0) {
							commentsChapter.clear();
						}
						commentsChapter.addAll(result);
						adapterChapter.notifyDataSetChanged();
						// The counter advances only on success. A failed page keeps its index, so
						// a retry asks for the same page again.
						pageIndexChapter = pageIndexChapter + 1;
						listViewChapter.setEmptyViewEmpty();
						pullToRefreshViewChapter.onHeaderRefreshComplete();
						isChapterRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelAudioBookComment> result) {
					}

					@Override
					public void responseFailed(ModelHttpFailed failed,
							Object target) {
						if (isFinishing()) {
							return;
						}
						// On failure the list shows its retry state, the header spinner stops, and
						// the flag is cleared so a retry can run.
						listViewChapter.showRefresh();
						listViewChapter.setEmptyViewRefresh();
						pullToRefreshViewChapter.onHeaderRefreshComplete();
						isChapterRequesting = false;
					}

					@Override
					public void responseException(Exception ex, Object target) {
						if (isFinishing()) {
							return;
						}
						listViewChapter.showRefresh();
						listViewChapter.setEmptyViewRefresh();
						pullToRefreshViewChapter.onHeaderRefreshComplete();
						isChapterRequesting = false;
					}
				});
	}

	// 加载本书评论
	private void startGetBookRequest() {
		if (isBookRequesting) {
			return;
		} else {
			isBookRequesting = true;
			listViewBook.setEmptyViewPbLoading();
		}
		final int requestIndex = pageIndexBook;
		// Passing 0 as the chapter id asks for comments on the whole book rather than on one
		// chapter.
		HttpGetAudioBookCommentList.runTask(pageIndexBook,
				20, book.getId(), 0,
				new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioBookComment>>() {

					@Override
					public void responseSuccess(
							List<ModelAudioBookComment> result,
							HttpRequestBaseTask<List<ModelAudioBookComment>> task) {
						if (isFinishing()) {
							return;
						}
						// The counter changed while this page was loading, so the response is
						// dropped and a fresh request for the current index is sent.
						if (requestIndex != pageIndexBook) {
							isBookRequesting = false;
							startGetBookRequest();
							return;
						}
						if (result.size() >= 20) {
							listViewBook.addFooterLoadMore();
						} else {
							listViewBook.removeFooterLoadMore();
						}
						if (pageIndexBook == 0) {
							commentsBook.clear();
						}
						// The task handed back is the HttpGetAudioBookCommentList that ran this
						// request, and it also carries a separate list of hot comments.
						HttpGetAudioBookCommentList commentListTask = (HttpGetAudioBookCommentList) task; 
						// Hot comments, when present, go ahead of the page's regular comments in
						// the same list.
						if (commentListTask.getHotComments()!= null && commentListTask.getHotComments().size() > 0) {
							commentsBook.addAll(commentListTask.getHotComments());
						}
						commentsBook.addAll(result);
						adapterBook.notifyDataSetChanged();
						pageIndexBook = pageIndexBook + 1;
						listViewBook.setEmptyViewEmpty();
						pullToRefreshViewBook.onHeaderRefreshComplete();
						isBookRequesting = false;
					}

					@Override
					public void responseSuccess(List<ModelAudioBookComment> result) {
					}

					@Override
					public void responseFailed(ModelHttpFailed failed, Object target) {
						if (isFinishing()) {
							return;
						}
						listViewBook.showRefresh();
						listViewBook.setEmptyViewRefresh();
						pullToRefreshViewBook.onHeaderRefreshComplete();
						isBookRequesting = false;
					}

					@Override
					public void responseException(Exception ex, Object target) {
						if (isFinishing()) {
							return;
						}
						listViewBook.showRefresh();
						listViewBook.setEmptyViewRefresh();
						pullToRefreshViewBook.onHeaderRefreshComplete();
						isBookRequesting = false;
					}
				});

	}

	private void showCommentDialog() {
		// These local book and chapter values come from the player manager and shadow the fields,
		// so the dialog targets whatever the player currently holds rather than the intent extras.
		final ModelAudioChapter chapter = AudioPlayerManager.getInstance().getChapter();
		final ModelAudioBook book = AudioPlayerManager.getInstance().getBook();
		final int chapterId = chapter.getId();
		// Resets the rating so a value left by a previously opened dialog is not reused.
		score = 0;
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_2);
		final View view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.view_dialog_comment, null);
		// Dialog width is the screen width minus 40 dp, converted with the screen density. For
		// example, a 1080 px screen at density 3 gives 1080 - 120 = 960 px.
		int width = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(book.getName());
		view.findViewById(R.id.llChapter).setVisibility(View.VISIBLE);
		final TextView tvChapter = (TextView) view.findViewById(R.id.tvChapter);
		final TextView tvWholeBook = (TextView) view
				.findViewById(R.id.tvWholeBook);
		// The tag records the comment target: "1" means this chapter and "0" means the whole book.
		// The submit handler and the success callback both read it.
		tvChapter.setTag("1");
		tvChapter.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.checkbox_selected, 0, 0, 0);
		tvWholeBook.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.checkbox_unselected, 0, 0, 0);
		final ImageView ivStar1 = (ImageView) view.findViewById(R.id.iv1);
		final ImageView ivStar2 = (ImageView) view.findViewById(R.id.iv2);
		final ImageView ivStar3 = (ImageView) view.findViewById(R.id.iv3);
		final ImageView ivStar4 = (ImageView) view.findViewById(R.id.iv4);
		final ImageView ivStar5 = (ImageView) view.findViewById(R.id.iv5);
		final TextView tvPrompt = (TextView) view.findViewById(R.id.tvPrompt);
		tvPrompt.setText("你想给这部作品打几分?");
		final EditText etComment = (EditText) view
				.findViewById(R.id.etComment);
		final TextView tvWordCount = (TextView) view.findViewById(R.id.tvWordCount);
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts characters, not words. Typing "abc" shows 3 against the 1200 limit.
				int wordCount = etComment.getText().toString().length();
				tvWordCount.setText(wordCount + "／1200");
			}
		};
		etComment.addTextChangedListener(watcher);
		final ImageView iv1 = ivStar1, iv2 = ivStar2, iv3 = ivStar3, iv4 = ivStar4, iv5 = ivStar5;
		iv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each star sets score to its own position and lights every star up to it, so
				// tapping the third star gives a score of 3 with stars one to three on.
				score = 1;
				iv1.setBackgroundResource(R.drawable.star_on);
				iv2.setBackgroundResource(R.drawable.star_off);
				iv3.setBackgroundResource(R.drawable.star_off);
				iv4.setBackgroundResource(R.drawable.star_off);
				iv5.setBackgroundResource(R.drawable.star_off);
				tvPrompt.setText("两分差评,太垃圾了");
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
				tvPrompt.setText("六分中评,还行,将就看");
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
		tvChapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvChapter.setTag("1");
				tvChapter.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.checkbox_selected, 0, 0, 0);
				tvWholeBook.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.checkbox_unselected, 0, 0, 0);
			}
		});
		tvWholeBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvChapter.setTag("0");
				tvChapter.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.checkbox_unselected, 0, 0, 0);
				tvWholeBook.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.checkbox_selected, 0, 0, 0);
			}
		});
		Button btnComment = (Button) view.findViewById(R.id.btnComment);
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts are throttled to one every 20 seconds, measured from the last successful
				// post.
				if (System.currentTimeMillis()-lastPublishTime < 20*1000) {
					MethodsUtil.showCenterToast("不能评论得太频繁了!");
					return;
				}
				// The text is sent untrimmed. Trimming is used only to reject an input made
				// entirely of whitespace.
				final String trim = etComment.getText().toString();
				if (trim.trim().length() == 0) {
					MethodsUtil.showCenterToast("评论不能为空");
					return;
				} 
				// The keyboard is hidden before the login check, so a login prompt is not covered
				// by it.
				MethodsUtil.hideKeybord(view);
				if (!BusinessUtil.isBindAccount()) {
					AccountManager.promptLogin(mActivityFrame);
					return;
				}
				// Cancelling the progress dialog clears mAddBookComment, which makes every
				// callback of the abandoned task fail its identity check and return.
				showProgressDialog("正在发送数据", new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mAddBookComment = null;
					}
				});
				// A chapter id of 0 sends the comment against the whole book.
				int cid = 0;
				if (tvChapter.getTag().equals("1")) {
					cid = chapterId;
				}
				mAddBookComment = HttpAddAudioBookComment.runTask(
						book.getId() + "", cid, trim, score,
						new HttpRequestBaseTask.OnHttpRequestListener<ModelAudioBookComment>() {
							@Override
							public void responseSuccess(ModelAudioBookComment result, 
									HttpRequestBaseTask<ModelAudioBookComment> task) {
								// The response is ignored unless it belongs to the latest
								// submission and the activity is still active.
								if (task != mAddBookComment || isFinishing()) {
									return;
								}
								dismissProgressDialog();
								dialog.dismiss();
								MethodsUtil.showToast("评论成功");
								// The throttle clock restarts only after success, so a failed post
								// can be retried at once.
								lastPublishTime = System.currentTimeMillis();
								// The tag is read again here, so the list that receives the new
								// comment follows the target selected when the response arrives.
								if (tvChapter.getTag().equals("1")) {
									commentsChapter.add(0, result);
									adapterChapter.notifyDataSetChanged();
									// This increments the comment count on the player manager's
									// chapter object, not on the chapter field shown in the title.
									chapter.setCommentCount(chapter.getCommentCount()+1);
								} else {
									commentsBook.add(0, result);
									adapterBook.notifyDataSetChanged();
								}
							}

							@Override
							public void responseSuccess(ModelAudioBookComment result) {
							}

							@Override
							public void responseFailed(ModelHttpFailed failed,
									Object target) {
								if (target != mAddBookComment || isFinishing()) {
									return;
								}
								dismissProgressDialog();
								// A failure message from the server is shown only when it is
								// non-empty. Otherwise only the progress dialog closes.
								if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
											failed.getValue(), "知道了", null, true);					
								}
							}

							@Override
							public void responseException(Exception ex,
									Object target) {
								if (target != mAddBookComment || isFinishing()) {
									return;
								}
								dismissProgressDialog();
								if (ex != null) {
									// The error dialog shows the exception's class name after the
									// failure prefix.
									String msg = "发布失败," + String.valueOf(ex.getClass());
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
											msg, "知道了", null, true);
								}
							}
						});
			}
		});
		dialog.show();
	}
	
	/**
	 * Builds an action dialog for one comment, with actions to view its replies or delete it. It
	 * uses the same width rule as the comment dialog.
	 */
	private void showAddBlackListDialog(final ModelAudioBookComment comment) {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);

		View view = LayoutInflater.from(mActivityFrame).inflate(
				R.layout.view_dialog_add_blacklist, null);
		int width = MethodsUtil.getScreenWidth()
				- (int) (40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		
		TextView tvConversation = (TextView) view
				.findViewById(R.id.tvConversation);
		TextView tvAddBlackList = (TextView) view
				.findViewById(R.id.tvAddBlackList);
		TextView tvTop = (TextView) view.findViewById(R.id.tvTop);
		TextView tvDelComment = (TextView) view
				.findViewById(R.id.tvDelComment);
		ImageView ivLine2 = (ImageView) view.findViewById(R.id.ivLine2);
		ImageView ivLine3 = (ImageView) view.findViewById(R.id.ivLine3);
		ImageView ivLine4 = (ImageView) view.findViewById(R.id.ivLine4);
		
		tvAddBlackList.setVisibility(View.VISIBLE);
		tvTop.setVisibility(View.VISIBLE);
		ivLine4.setVisibility(View.VISIBLE);
		ivLine2.setVisibility(View.VISIBLE);

		tvConversation.setText("查看回复");
		tvConversation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ActivityReplyComment receives the book field and the comment under the "book"
				// and "comment" keys.
				Intent intent = new Intent(mActivityFrame, ActivityReplyComment.class); 
				intent.putExtra("book", book);
				intent.putExtra("comment", comment);
				startActivity(intent);
			}
		});
				
		ivLine3.setVisibility(View.VISIBLE);
		tvDelComment.setVisibility(View.VISIBLE);
		tvDelComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String commentText = comment.getComment();
				// The confirmation quotes at most 20 characters. A 25-character comment shows its
				// first 20 followed by "...", and a null text is quoted as "null".
				if (commentText != null && commentText.length() > 20) {
					commentText = commentText.substring(0, 20) + "...";
				}
				String msg = "你确定要删除\"" + commentText + "\"这条评论吗?\n删除后无法恢复!";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
						msg, "取消", null, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Runs only when the confirm button of the two-button dialog is
								// pressed. The cancel button has no listener.
								startDeleteCommentRequest(comment);
							}
						}, true);
			}
		});
		
		TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	private void startDeleteCommentRequest(final ModelAudioBookComment comment) {
	}

	private void setTextColor() {
		// Highlights the tab for the current page and dims the other. Pages other than 0 and 1
		// leave the colours unchanged.
		if (curPage == 0) {
			tvChapter.setTextColor(getResources().getColor(
					R.color.selected_color));
			tvBook.setTextColor(getResources().getColor(
					R.color.un_selected_color));
		} else if (curPage == 1) {
			tvChapter.setTextColor(getResources().getColor(
					R.color.un_selected_color));
			tvBook.setTextColor(getResources()
					.getColor(R.color.selected_color));
		}
	}

}
