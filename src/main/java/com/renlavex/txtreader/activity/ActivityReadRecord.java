/*
 * Shows the reading history stored by ReadRecordDao in a list and lets the user open, delete or
 * re-queue entries. The history list is loaded once in initValues and given to the adapter. Every
 * later change first updates the DAO, then edits that list in place and calls
 * notifyDataSetChanged. A tap opens a web or text viewer with the record as an extra, and a long
 * press opens an operations dialog. Re-queuing inserts a fresh wait record and calls the
 * ReadWaitListener held by GlobalManager, which ActivityReadWait registers while it is alive.
 * onResume shows or hides a banner in llAd depending on GlobalManager.isExpired.
 */
package com.renlavex.txtreader.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterReadRecordList;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.LoadUrlContentManager;
import com.renlavex.txtreader.manager.StateNotifyManager;
import com.renlavex.txtreader.model.ModelReadRecord;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class ActivityReadRecord extends ActivityFrame {

    private LoadMoreListView listView;
    private List<ModelReadRecord> records;
    private AdapterReadRecordList adapter;
    /**
     * Time in milliseconds of the last banner display that returned 1; because it starts at 0, the
     * first qualifying onResume always passes the one-minute check.
     */
    private long lastBannerAdTime;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_read_record);
    }

    @Override
    protected void initValues() {
        // Loaded once here; deletions later edit this list in place rather than requerying, so it
        // must be set before setAdapters and setListeners use it.
        records = ReadRecordDao.getInstance().getHistoryRecords();
        adapter = new AdapterReadRecordList(records, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("朗读历史");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("清 空");
        listView.getTvEmpty().setText("没有朗读记录");
        listView.setEmptyViewEmpty();
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position at or past records.size() has no backing record, so the tap is
                // ignored.
                if (position >= records.size()) return;
                ModelReadRecord record = records.get(position);
                // Type 1 goes to ActivityWebView; every other type goes to ActivityTextView, and
                // both receive the record under the extra key "record".
                if (record.getType() == 1)// 网页
                {
                    Intent intent = new Intent(mActivityFrame, ActivityWebView.class);
                    intent.putExtra("record", record);
                    startActivity(intent);
                }else
                {
                    Intent intent = new Intent(mActivityFrame, ActivityTextView.class);
                    intent.putExtra("record", record);
                    startActivity(intent);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true, even for an ignored position, marks the long press as consumed,
                // so no click is delivered after it.
                if (position >= records.size()) return true;
                showOpDialog(records.get(position));
                return true;
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要清空所有的朗读记录吗?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The database is cleared first, then the in-memory list is emptied and
                        // the list redrawn, so screen and storage both end up empty.
                        ReadRecordDao.getInstance().deleteAllHistory();
                        records.clear();
                        adapter.notifyDataSetChanged();
                        MethodsUtil.showToast("清空成功");
                    }
                }, "取消", null, true);
            }
        });
        // 设置高度
        MethodsUtil.setViewMaxHeight(findViewById(R.id.llAd), 120 * MethodsUtil.getScreenDensity());
    }

    /**
     * Builds a custom dialog with delete, add-to-queue and cancel actions for one record; each
     * action dismisses the dialog first.
     */
    private void showOpDialog(final ModelReadRecord selectedRecord) {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);

        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_my_favorite_op, null);

        // The dialog width is the screen width minus a 40dp margin: at 1080px and density 3 that
        // is 1080 - 120 = 960px.
        int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.tvDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Deletion is not immediate; deleteHistory asks for confirmation in a second
                // dialog.
                deleteHistory(selectedRecord);
            }
        });
        view.findViewById(R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (selectedRecord.getType() == 1)// 网页
                {
                    // A new row is inserted instead of flagging the selected one, so the history
                    // entry stays and the queue gets its own copy with wait set to 1 and the
                    // current time.
                    ModelReadRecord record = new ModelReadRecord();
                    record.setUrl(selectedRecord.getUrl());
                    record.setType(1);
                    record.setTime(System.currentTimeMillis());
                    record.setWait(1);
                    ReadRecordDao.getInstance().insertRecord(record);
                    // ActivityReadWait sets this listener only while it is alive, so the null
                    // check skips the refresh when that screen is not open.
                    if (GlobalManager.getInstance().getReadWaitListener() != null)
                    {
                        GlobalManager.getInstance().getReadWaitListener().onChanged();
                    }
                    StateNotifyManager.getInstance().showNotifyDialog("已加入朗读队列");
                    // Only web records are passed to LoadUrlContentManager for loading; text
                    // records already carry their content.
                    LoadUrlContentManager.getInstance().loadWaitUrl(record);
                }else
                {
                    ModelReadRecord record = new ModelReadRecord();
                    // If the list record has no content, the full content is fetched from the DAO
                    // by id and stored on the selected record before it is copied.
                    if (selectedRecord.getContent() == null || selectedRecord.getContent().length() == 0)
                    {
                        selectedRecord.setContent(ReadRecordDao.getInstance().getRecord(selectedRecord.getId()));
                    }
                    record.setContent(selectedRecord.getContent());
                    record.setTime(System.currentTimeMillis());
                    String content = selectedRecord.getContent();
                    // The preview keeps the first 80 characters plus "...": a 100-character text
                    // becomes 83 characters, while a 50-character text is kept whole.
                    record.setShortContent(content.length() > 80 ? content.substring(0, 80) + "..." : content);
                    record.setType(0);
                    record.setWait(1);
                    ReadRecordDao.getInstance().insertRecord(record);
                    if (GlobalManager.getInstance().getReadWaitListener() != null)
                    {
                        GlobalManager.getInstance().getReadWaitListener().onChanged();
                    }
                    StateNotifyManager.getInstance().showNotifyDialog("已加入朗读队列");
                }

            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 删除历史记录
     */
    private void deleteHistory(final ModelReadRecord record) {
        // On confirm, the row is removed by id in the database and the same instance is removed
        // from records; the instance came from records.get, so remove finds it.
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "您确认要删除此条记录吗", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReadRecordDao.getInstance().delete(record.getId());
                records.remove(record);
                adapter.notifyDataSetChanged();
                MethodsUtil.showToast("删除成功");
            }
        }, "取消", null, true);
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A banner is only attempted when isExpired is true; otherwise the container is emptied
        // and hidden.
        if (GlobalManager.getInstance().isExpired()) {

            // 1 * 60 * 1000 = 60000 ms; a resume within a minute of the last successful display
            // leaves the current banner in place.
            if ((System.currentTimeMillis() - lastBannerAdTime) > 1 * 60 * 1000)// 1分钟
            {
                LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
                llAd.setVisibility(View.VISIBLE);

                llAd.removeAllViews();
                // Only result 1 records the time, so any other result lets the next resume try
                // again without waiting a minute.
                int result = FlowReaderAdManager.getInstance().doShow(llAd);
                switch (result) {
                    case 0:
                        break;
                    case 1:
                        lastBannerAdTime = System.currentTimeMillis();
                        break;
                    case -1:
                        break;
                }
            }

        } else {
            LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
            llAd.removeAllViews();
            llAd.setVisibility(View.GONE);
        }

    }

}
