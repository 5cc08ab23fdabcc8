/*
 * Lists the novels and audiobooks that have auto-buy turned on and lets the user turn it off one
 * book at a time. initValues merges both preference stores into a single list of ModelBook rows,
 * and that list feeds the list view's adapter. Tapping a row opens a confirm dialog. Confirming
 * clears the auto-buy setting for that book, removes the row and refreshes the adapter.
 * setValuesForViews sets the title and the empty-list text.
 */
package com.renlavex.readernovel.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.renlavex.readernovel.adapter.AdapterAutoBuyBookList;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.readernovel.util.PreferencesUtilAutoBuy;
import com.renlavex.readernovel.util.PreferencesUtilAutoBuyAudio;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开启了自动购买后续章节的书(小说和有声书)，点击取消自动购买
 */
public class ActivityAutoBuyBooks extends ActivityFrame {

    private LoadMoreListView listView;
    private List<ModelBook> mBooks;
    private AdapterAutoBuyBookList mAdapter;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_auto_buy_book_list);
    }

    @Override
    protected void initValues() {
        mBooks = new ArrayList<>();
        // This list is the one the click handler later edits, and the adapter is then told to
        // refresh with notifyDataSetChanged.
        mAdapter = new AdapterAutoBuyBookList(mBooks, mActivityFrame);
        // 两个存储都以书id为键、书名为值
        PreferencesUtilAutoBuy autoBuy = PreferencesUtilAutoBuy.getInstance(mActivityFrame);
        for (String key : autoBuy.getAllKey()) {
            try {
                ModelBook book = new ModelBook();
                book.setBookId(Integer.parseInt(key));
                book.setBookName(autoBuy.getString(key));
                mBooks.add(book);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        PreferencesUtilAutoBuyAudio autoBuyAudio = PreferencesUtilAutoBuyAudio.getInstance(mActivityFrame);
        for (String key : autoBuyAudio.getAllKey()) {
            try {
                ModelAudioBook audioBook = new ModelAudioBook();
                audioBook.setId(Integer.parseInt(key));
                // The suffix marks audio entries in the merged list, so a stored name "X" shows as
                // "X(有声书)". Each one is wrapped into a ModelBook so it fits the same list.
                audioBook.setName(autoBuyAudio.getString(key) + "(有声书)");
                mBooks.add(new ModelBook(audioBook));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("自动购买的书");
        listView.getTvEmpty().setText("没有设置自动购买的书");
        listView.setEmptyViewEmpty();
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the end of mBooks are ignored, so a tap on any row beyond the
                // data does nothing.
                if (position >= mBooks.size()) {
                    return;
                }
                final ModelBook book = mBooks.get(position);
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "确定取消《" + book.getBookName() + "》的自动购买吗？",
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Audio entries are turned back into audio models before their
                                // setting is cleared, and text books are cleared directly.
                                if (book.getIsAudioBook() == 1) {
                                    BusinessUtil.setAutoBuyAudio(book.toAudioBook(), false);
                                } else {
                                    BusinessUtil.setAutoBuy(book, false);
                                }
                                // The captured object is removed rather than the tapped index, so
                                // the right row goes even if positions shift while the dialog is
                                // open.
                                mBooks.remove(book);
                                mAdapter.notifyDataSetChanged();
                                MethodsUtil.showToast("已取消自动购买");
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

    }

}
