/*
 * Lists the bookshelf books, newest read first, lets the user pick some by tapping rows or a
 * select-all toggle, and deletes the picked books after a confirmation dialog. The adapter's
 * selected-books list is the one shared piece of state: the row taps, the select-all toggle, the
 * delete-button label, the worker thread and the final cleanup all read or change it. Deletion
 * runs in two stages. doDelFile calls the database delete off the UI thread and then posts a
 * message through mHandler. handleMyMessage then removes the same books from the in-memory list
 * and resets the selection.
 */
package com.renlavex.readernovel.activity;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBookManagerList;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍管理
 */
public class ActivityBookManager extends ActivityFrame {
	private LoadMoreListView listView;
	private TextView tvSelectAll;
	/**
	 * Backing list for the adapter; the same instance is passed to the adapter, so changing it and
	 * calling notifyDataSetChanged is how rows update.
	 */
	private List<ModelBook> historyBooks;
	private AdapterBookManagerList adapterBookManager;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_book_manager);
	}

	@Override
	protected void initValues() {
		historyBooks = new ArrayList<ModelBook>();
		adapterBookManager = new AdapterBookManagerList(historyBooks, mActivityFrame);
		
		//历史记录
		historyBooks.addAll(BookDao.getInstance().getBookshelfBooks());
		MethodsUtil.sortBookByReadTime(historyBooks);
	}

	@Override
	protected void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.listView);
		tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
	}

	@Override
	protected void setListeners() {
		tvSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state of tvSelectAll acts as the toggle flag: selected means
				// everything is picked, so a second tap clears the selection.
				if(tvSelectAll.isSelected()){
					tvSelectAll.setSelected(false);
					
					adapterBookManager.getSelectedBooks().clear();
					adapterBookManager.notifyDataSetChanged();
				}else{
					tvSelectAll.setSelected(true);
					
					// Clearing first keeps the selection free of duplicates before all books are
					// added back.
					adapterBookManager.getSelectedBooks().clear();
					adapterBookManager.getSelectedBooks().addAll(historyBooks);
					adapterBookManager.notifyDataSetChanged();
				}
				
				// btnRight, not declared here, shows the current selection count, e.g. 5 picked
				// gives "删除(5)".
				btnRight.setText("删除("+adapterBookManager.getSelectedBooks().size()+")" );
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adapterBookManager.getSelectedBooks().size() == 0){
					MethodsUtil.showCenterToast("亲,您还没有选择一本书哦!");
				}else{
					String bookNames = "";
					int i=0;
					for(ModelBook book:adapterBookManager.getSelectedBooks()){
						// At most seven titles go into the prompt. With 10 selected, titles are
						// added while i is 0 to 6, and the eighth pass appends "等" and stops. With
						// exactly 7, no "等" is added.
						if(i>6){
							bookNames += "等";
							break;
						}
						bookNames += "《" + book.getBookName() + "》";
						i++;
					}
					
					String msg = "\n您确认删除"+bookNames+"这"+adapterBookManager.getSelectedBooks().size()+"本书吗?\n";
					
					DialogUtil.showTwoButtonDialog(
							mActivityFrame,
							"提示",
							msg,
							"确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									doDelFile();
								}
							},
							"取消", 
							null,
							true
					);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores positions past the data, such as extra rows the list view may add beyond
				// the books.
				if(position >= historyBooks.size())
					return;
				
				if(adapterBookManager.getSelectedBooks().contains(historyBooks.get(position))){
					adapterBookManager.getSelectedBooks().remove(historyBooks.get(position));
				}else{
					adapterBookManager.getSelectedBooks().add(historyBooks.get(position));
				}
				adapterBookManager.notifyDataSetChanged();
				
				btnRight.setText("删除("+adapterBookManager.getSelectedBooks().size()+")" );
			}
		});

	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(adapterBookManager);
	}

	@Override
	protected void initOver() {
	}


	private void doDelFile(){
		showProgressDialog("正在删除,请稍候...", false, null);
		new Thread(){
			public void run() {
				// The selection list read here is the same one handleMyMessage later removes from
				// historyBooks, so the database and the screen drop the same books.
				BookDao.getInstance().deleteHistory(adapterBookManager.getSelectedBooks());
				mHandler.sendEmptyMessage(4369);
			};
		}.start();
	}
	
	@Override
	protected void handleMyMessage(Message m) {
		super.handleMyMessage(m);
		
		// Skips all UI updates when the activity is already closing.
		if(isFinishing())
			return;
		
		dismissProgressDialog();
		
		historyBooks.removeAll(adapterBookManager.getSelectedBooks());
		adapterBookManager.getSelectedBooks().clear();
		adapterBookManager.notifyDataSetChanged();
		
		btnRight.setText("删除(0)" );
		
		MethodsUtil.showToast("删除成功");
	}

	@Override
	protected void setValuesForViews() {
		
	}

}
