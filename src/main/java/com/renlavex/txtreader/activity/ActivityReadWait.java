/*
 * Shows the queue of records waiting to be read, loaded from ReadRecordDao.getWaitArray, and keeps
 * it in step with changes made elsewhere. Each reload path clears mItems, refills it from the DAO
 * and notifies the adapter: the order swap, the GlobalManager callback and the OK result from
 * ActivitySortReadWait. The activity registers itself as the ReadWaitListener of GlobalManager in
 * initOver and removes itself in onDestroy, so ActivityReadRecord can refresh it when adding to
 * the queue. Taps open the same web or text viewers as the history screen, and long presses offer
 * delete or a swap with the first item.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterReadWaitList;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelReadRecord;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排队等待的
 */
public class ActivityReadWait extends ActivityFrame implements GlobalManager.ReadWaitListener {
    private LoadMoreListView mListView;
    private List<ModelReadRecord> mItems;
    private AdapterReadWaitList mAdapter;
    /**
     * Same one-minute banner throttle as the history screen; the starting value of 0 lets the
     * first check pass.
     */
    private long lastBannerAdTime;

    @Override
    protected void setMyContentView()
    {
        // Reuses the history layout; the tvPrompt view it contains is hidden in setValuesForViews.
        setContentView(R.layout.activity_read_record);
    }

    @Override
    protected void initValues()
    {
        // A list owned by this activity; every reload clears and refills it in place rather than
        // replacing it.
        mItems = new ArrayList<>();
        mItems.addAll(ReadRecordDao.getInstance().getWaitArray());
        mAdapter = new AdapterReadWaitList(mItems, mActivityFrame);
    }

    @Override
    protected void initViews()
    {
        mListView = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews()
    {
        tvTitle.setText("朗读队列");
        mListView.getTvEmpty().setText("没有排队的内容");
        mListView.setEmptyViewEmpty();

        findViewById(R.id.tvPrompt).setVisibility(View.GONE);

        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("排序");
    }

    @Override
    protected void setListeners()
    {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (position >= mItems.size())
                {
                    return;
                }
                ModelReadRecord record = mItems.get(position);
                if (record.getType() == 1)// 网页
                {
                    Intent intent = new Intent(mActivityFrame, ActivityWebView.class);
                    intent.putExtra("record", record);
                    startActivity(intent);
                } else
                {
                    Intent intent = new Intent(mActivityFrame, ActivityTextView.class);
                    intent.putExtra("record", record);
                    startActivity(intent);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Returning true consumes the long press even when the position has no record.
                if (position >= mItems.size())
                {
                    return true;
                }

                // The first item is passed as the swap partner; the size check above ensures the
                // list is non-empty here, since position is below size.
                showPromptDialog(mItems.get(position), mItems.get(0));

                return true;
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(mActivityFrame, ActivitySortReadWait.class);
                // Request code 273 must match the check in onActivityResult for the queue to
                // reload after sorting.
                startActivityForResult(intent, 273);
            }
        });
        // 设置高度
        MethodsUtil.setViewMaxHeight(findViewById(R.id.llAd), 120 * MethodsUtil.getScreenDensity());
    }

    private void showPromptDialog(final ModelReadRecord record, final ModelReadRecord recordFirst)
    {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);

        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_read_wait, null);

        int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Unlike the history dialog, this one does not close on an outside tap, so one of the
        // three buttons must be used.
        dialog.setCanceledOnTouchOutside(false);

        TextView tvDel = (TextView) view.findViewById(R.id.tvDel);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvSort = (TextView) view.findViewById(R.id.tvSort);

        tvDel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Deletes without a confirmation step, removing the row by id and the same
                // instance from mItems.
                ReadRecordDao.getInstance().delete(record.getId());
                mItems.remove(record);
                mAdapter.notifyDataSetChanged();
                MethodsUtil.showToast("删除成功");
                dialog.dismiss();
            }
        });
        tvSort.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Exchanges the order of the pressed record and the first one, saves both, then
                // reloads from the DAO instead of reordering in memory.
                int index = recordFirst.getOrderId();
                // Example: the first record has orderId 1 and the pressed record has 4; index
                // keeps 1, the first becomes 4, the pressed becomes 1. Long-pressing the first row
                // swaps its value with itself, so nothing changes.
                recordFirst.setOrderId(record.getOrderId());
                record.setOrderId(index);
                // Both records are saved before the reload, so the refreshed list reflects the new
                // order values from storage.
                ReadRecordDao.getInstance().update(recordFirst);
                ReadRecordDao.getInstance().update(record);
                mItems.clear();
                mItems.addAll(ReadRecordDao.getInstance().getWaitArray());
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void setAdapters()
    {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver()
    {
        // From here on, the add-to-queue action in ActivityReadRecord calls onChanged on this
        // activity.
        GlobalManager.getInstance().setReadWaitListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing the listener makes the null checks in ActivityReadRecord skip the callback once
        // this screen is gone.
        GlobalManager.getInstance().setReadWaitListener(null);
    }

    @Override
    public void onChanged()
    {
        // Reloads the whole queue from the DAO, because a record added elsewhere exists only in
        // storage.
        mItems.clear();
        mItems.addAll(ReadRecordDao.getInstance().getWaitArray());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws the current items without requerying the DAO.
        mAdapter.notifyDataSetChanged();

        if (GlobalManager.getInstance().isExpired())
        {
            // Same 60000 ms throttle: only a doShow result of 1 resets the timer.
            if ((System.currentTimeMillis() - lastBannerAdTime) > 1 * 60 * 1000)// 1分钟
            {
                LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
                llAd.setVisibility(View.VISIBLE);

                llAd.removeAllViews();
                int result = FlowReaderAdManager.getInstance().doShow(llAd);
                switch (result)
                {
                    case 0:
                        break;
                    case 1:
                        lastBannerAdTime = System.currentTimeMillis();
                        break;
                    case -1:
                        break;
                }
            }

        } else
        {
            LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
            llAd.removeAllViews();
            llAd.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the sort screen returns RESULT_OK; a cancelled sort leaves the list as
        // it was.
        if (requestCode == 273 && resultCode == Activity.RESULT_OK)
        {
            mItems.clear();
            mItems.addAll(ReadRecordDao.getInstance().getWaitArray());
            mAdapter.notifyDataSetChanged();
        }
    }
}
