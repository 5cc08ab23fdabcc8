/*
 * Shows the chapter cache queue held by BookCacheManager and lets the user start or pause caching,
 * open the deletion screen, or handle chapters whose caching failed. The activity registers itself
 * as a state listener on the manager. Each onChanged callback reloads the queue, the prompt, the
 * title count and the cache button label. The listener is removed in onDestroy, so the manager
 * stops calling back into this screen once it is gone.
 */
package com.renlavex.readernovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterChapterCacheList;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.manager.BookCacheManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelBookCache;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理缓存的书
 * 
 * 
 */
public class ActivityChapterCacheList extends ActivityFrame implements
		BookCacheManager.OnStateChangedListener {
	private LoadMoreListView listView;
	/**
	 * btnCache's text names the action a tap will take, "暂停缓存" while caching runs and "开始缓存"
	 * otherwise, and it is recomputed from isCaching on setup and on each change.
	 */
	private Button btnCache, btnDel;
	private TextView tvPrompt;

	private List<ModelBookCache> cacheChapters;
	private AdapterChapterCacheList adapterChapterCache;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_cache_chapter_list);
	}

	@Override
	protected void initValues() {
		cacheChapters = new ArrayList<ModelBookCache>();
		adapterChapterCache = new AdapterChapterCacheList(cacheChapters,
				mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
		btnCache = (Button) findViewById(R.id.btnCache);
		btnDel = (Button) findViewById(R.id.btnDel);
		tvPrompt = (TextView) findViewById(R.id.tvPrompt);
	}

	@Override
	protected void setValuesForViews() {
		listView.setEmptyViewEmpty();
		listView.getTvEmpty().setText("没有等待缓存的章节");

		if (BookCacheManager.getInstance().isCaching()) {
			btnCache.setText("暂停缓存");
		} else {
			btnCache.setText("开始缓存");
		}
	}

	@Override
	protected void setListeners() {
		btnCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BookCacheManager.getInstance().isCaching()) {
					btnCache.setText("开始缓存");
					// Pausing marks the pause as manual. Resuming clears that flag before
					// startCache(true) begins caching again.
					BookCacheManager.getInstance().setManualPause(true);
				} else {
					btnCache.setText("暂停缓存");
					BookCacheManager.getInstance().setManualPause(false);
					BookCacheManager.getInstance().startCache(true);
				}
			}
		});

		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty queue the deletion screen is not opened; only a toast is shown.
				if (cacheChapters.size() == 0) {
					MethodsUtil.showToast("没有等待缓存的章节");
					return;
				}

				// A running cache is paused manually, with the button relabelled to match, before
				// the deletion screen is opened.
				if (BookCacheManager.getInstance().isCaching()) {
					btnCache.setText("开始缓存");
					BookCacheManager.getInstance().setManualPause(true);
				}

				Intent intent = new Intent(mActivityFrame,
						ActivityChapterCacheDelList.class);
				startActivity(intent);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < cacheChapters.size()) {
					final ModelBookCache cache = cacheChapters.get(position);
					// The failure message is checked for the balance text first, so a message
					// containing both phrases gets the one-button balance dialog. Rows with no
					// failure message, or with neither phrase, do nothing on tap.
					if (cache.getFailedMsg() != null
							&& cache.getFailedMsg().contains("阅币余额不足")) {
						DialogUtil
								.showOneButtonDialog(
										mActivityFrame,
										"提示",
										"本章为付费章节,您的阅币余额不足,请回到软件主页,点'更多->签到领阅币'充值后再试.",
										"知道了", null, true);
					} else if (cache.getFailedMsg() != null
							&& cache.getFailedMsg().contains("本章为付费章节")) {
						String message = "你需要设置自动购买本书的所有付费章节后,才能缓存本书"
								+ "的付费章节?设置后可以去'更多->签到领阅币->消费记录->"
								+ "管理自动购买付费章节的书'里取消.\n\n你确定现在要设置自动购买"
								+ "本书的所有付费章节吗?";
						DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
								message, "确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// BusinessUtil.setAutoBuy receives a ModelBook that
										// carries only the id and name copied from the cached
										// chapter. The user is then told to restart caching by
										// hand, because nothing here starts it again.
										ModelBook book = new ModelBook();
										book.setBookId(cache.getBookId());
										book.setBookName(cache.getBookName());
										BusinessUtil.setAutoBuy(book, true);
										DialogUtil
												.showOneButtonDialog(
														mActivityFrame,
														"提示",
														"设置成功.请点右上角'开始缓存'按钮重新缓存",
														"知道了", null, true);
									}
								}, "取消", null, true);
					}
				}
			}
		});

		// Registration is paired with the removal in onDestroy; without that removal the manager
		// would keep this activity and update its views after it is destroyed.
		BookCacheManager.getInstance().getListeners().add(this);
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapterChapterCache);
	}

	@Override
	protected void initOver() {
		refreshChapters();
	}

	/**
	 * Refills the shared list in place, shows tvPrompt only when the queue is non-empty, and puts
	 * the count in the title, for example 3 queued chapters give "待缓存章节(3)".
	 */
	private void refreshChapters() {
		cacheChapters.clear();
		cacheChapters.addAll(BookCacheManager.getInstance().getBookCaches());
		adapterChapterCache.notifyDataSetChanged();

		if (cacheChapters.size() > 0) {
			tvPrompt.setVisibility(View.VISIBLE);
		} else {
			tvPrompt.setVisibility(View.GONE);
		}

		tvTitle.setText("待缓存章节(" + cacheChapters.size() + ")");
	}

	@Override
	public void onChanged() {
		refreshChapters();

		if (BookCacheManager.getInstance().isCaching()) {
			btnCache.setText("暂停缓存");
		} else {
			btnCache.setText("开始缓存");
		}
	}

	@Override
	protected void onDestroy() {
		BookCacheManager.getInstance().getListeners().remove(this);
		super.onDestroy();
	}
}
