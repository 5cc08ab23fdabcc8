/*
 * Shows each book of a book list as a row with cover, name, author, praise count and an optional
 * description. Each row has a button that adds the book to the local shelf or removes it, and a
 * button that opens the online reader. When the row is bound, the favorite button's label is set
 * from BookDao. After that, the click handler uses the label text itself as the toggle state.
 * Adding a book also sends a collect-count request for it. Tapping the cover requests the book's
 * info.
 */
package com.renlavex.readernovel.txtbl;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityOnlineBookReader;
import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.readernovel.asynctask.HttpAddCollectCount;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.manager.OnlineReadContentManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterBLBookList extends AdapterBaseList<ModelBLBook> {
public AdapterBLBookList(List<ModelBLBook> items, Context context) {
		super(items, context);
	}
/**
 * Book list held only for callers through getBl/setBl. Nothing else in this adapter reads it.
 */
private ModelBL mBl;
	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(final View lay) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.ivBookCover = (ImageView) lay.findViewById(R.id.ivBookCover);
		holder.tvBookName = (TextView) lay.findViewById(R.id.tvBookName);
		holder.tvAuthor = (TextView) lay.findViewById(R.id.tvAuthor);
		holder.tvPraiseCount = (TextView) lay.findViewById(R.id.tvPraiseCount);
		holder.tvDescp = (TextView) lay.findViewById(R.id.tvDescp);
		holder.btnStartRead = (Button) lay.findViewById(R.id.btnStartRead);
		holder.btnFavorite = (Button) lay.findViewById(R.id.btnFavorite);
	}

	@Override
	protected void setValuesForViews(final View lay, final int position) {
		final MyViewHolder holder = (MyViewHolder) this.holder;
		final ModelBLBook blBook = mItems.get(position);
		final ModelBook book = blBook.getBook();
		
		MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(), holder.ivBookCover);
		holder.tvBookName.setText(book.getBookName());
		holder.tvAuthor.setText(book.getAuthor());
		// Appending "" turns the int into text. Passing the raw int to setText would select the
		// resource-id overload instead.
		holder.tvPraiseCount.setText(blBook.getPraiseCount()+"");
		// Both branches set visibility, so a null or empty description hides the view whatever
		// state it had before.
		if(blBook.getDescp() == null || blBook.getDescp().length() == 0){
			holder.tvDescp.setVisibility(View.GONE);
		}else{
			holder.tvDescp.setText(blBook.getDescp());
			holder.tvDescp.setVisibility(View.VISIBLE);
		}
		// This label is the only shelf state the click handler checks. Its text must match the
		// literals compared below exactly.
		if(BookDao.getInstance().isExist(book.getBookId())){
			holder.btnFavorite.setText("移除书架");
		}else{
			holder.btnFavorite.setText("加入书架");
		}
		holder.btnFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is flipped first. If the book turns out to be stored already, the
				// handler returns without adding it again or reporting a collect.
				if(holder.btnFavorite.getText().toString().equals("加入书架")){
					holder.btnFavorite.setText("移除书架");
					// 把该书同步到书架中
					if(BookDao.getInstance().isExist(book.getBookId())){
						return;
					}else{
						ModelBook curBook = OnlineReadContentManager.getInstance().getCurBook();
						// 只有当前阅读的书才相等
						if(curBook != null && curBook.getBookId() == book.getBookId()){
							// When the row's book is the one currently open in the reader (same
							// id), the manager's instance is stored instead of the row's instance.
							BookDao.getInstance().addBook(curBook);
						}else{
							book.setLastReadTime(System.currentTimeMillis());
							BookDao.getInstance().addBook(book);
						}
						// No listener is passed, so the result of the collect-count request is
						// ignored here.
						HttpAddCollectCount.runTask(book.getBookId(), null);
					}
				}else{
					holder.btnFavorite.setText("加入书架");
					// Removal calls deleteHistory with the book id and sends no server request.
					BookDao.getInstance().deleteHistory(book.getBookId());
				}
			}
		});
		holder.btnStartRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityOnlineBookReader.class);
				// A book already in BookDao also gets fromBookShelf=true. Both paths put the row's
				// book under "book".
				if(BookDao.getInstance().getBook(book.getBookId()) != null){
					intent.putExtra("book", book);
					intent.putExtra("fromBookShelf", true);
					mContext.startActivity(intent);
				}else{
					intent.putExtra("book", book);
					mContext.startActivity(intent);
				}
			}
		});
		
		holder.ivBookCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The book id is read through blBook at click time, not through the captured book
				// variable.
				BusinessUtil.requestBookInfo(mContext, blBook.getBook().getBookId());
			}
		});
	}
	
	public class MyViewHolder extends ViewHolder{
		private ImageView ivBookCover;
		private TextView tvBookName;
		private TextView tvAuthor;
		private TextView tvPraiseCount;
		private TextView tvDescp;
		private Button btnStartRead;
		private Button btnFavorite;
	}

	public ModelBL getBl() {
		return mBl;
	}

	public void setBl(ModelBL bl) {
		mBl = bl;
	}

	@Override
	protected int getLayResId() {
		return R.layout.txtbl_booklist_item_bl_book_list;
	}

}
