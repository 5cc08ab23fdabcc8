/*
 * Lets the user reorder the records waiting to be read by dragging them in a DragSortListView.
 * refresh loads the records from ReadRecordDao into the list the adapter wraps. Each drop rewrites
 * order ids across the moved range, saves them, then moves the item in memory. Leaving reports
 * RESULT_OK to the caller only if at least one drop happened.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.view.View;

import com.mobeta.android.dslv.DragSortListView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterSortReadWaitList;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.model.ModelReadRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节排序
 */
public class ActivitySortReadWait extends ActivityFrame {

    private DragSortListView listView;

    private AdapterSortReadWaitList adapter;
    /**
     * Shared with the adapter; refresh clears and refills it rather than replacing it, so the
     * adapter keeps seeing the same list.
     */
    private List<ModelReadRecord> records;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_read_record_sort);
    }

    @Override
    protected void initValues() {
        records = new ArrayList<ModelReadRecord>();
        adapter = new AdapterSortReadWaitList(records, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (DragSortListView) findViewById(R.id.listView);
    }

    @Override
    protected void setListeners() {
        listView.setDropListener(onDrop);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("章节排序");
    }

    @Override
    protected void initOver() {
        refresh();

    }

    private void refresh() {
        records.clear();
        records.addAll(ReadRecordDao.getInstance().getWaitArray());
        adapter.notifyDataSetChanged();
    }

    /**
     * Set by the first real drop and never reset; onBackPressed uses it to decide the result.
     */
    private boolean sortChanged;
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping an item back onto its own position is ignored and nothing is saved.
            if (from == to) {
                return;
            }
            ModelReadRecord item = (ModelReadRecord) adapter.getItem(from);
            // Each id in the range moves one slot toward the target, and the dragged record takes
            // the target's id. Example: ids 10,20,30,40 with from=1, to=3 become 10,40,20,30 by
            // index. After the move below they read 10,20,30,40, with the dragged record last.
            if (from < to) {
                //第一步：交换排序号并保存
                int i1 = records.get(to).getOrderId();
                for (int i = to; i > from; i--) {
                    records.get(i).setOrderId(records.get(i - 1).getOrderId());
                }
                records.get(from).setOrderId(i1);
            } else {
                // Moving up mirrors this. With from=3, to=1, ids 10,20,30,40 become 10,30,40,20,
                // and after the move the dragged record sits at index 1 holding 20.
                int i1 = records.get(to).getOrderId();
                for (int i = to; i < from; i++) {
                    records.get(i).setOrderId(records.get(i + 1).getOrderId());
                }
                records.get(from).setOrderId(i1);
            }
            // The new order ids are saved before the in-memory list is reordered.
            ReadRecordDao.getInstance().update(records, "id");
            //第二步：移动列表项
            records.remove(item);
            records.add(to, item);
            adapter.notifyDataSetChanged();
            sortChanged = true;
        }
    };

    /**
     * If nothing was dropped, no result is set and the caller receives Android's default canceled
     * result.
     */
    @Override
    public void onBackPressed() {
        if (sortChanged) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
