/*
 * Lists the topic types held by GlobalManager and returns the one the user taps to the calling
 * screen. The result intent carries the chosen ModelTopicType under the TYPE key, with RESULT_OK.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterSelectTopicType;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelTopicType;

import java.util.ArrayList;
import java.util.List;

public class ActivitySelectTopicType extends ActivityFrame {
    /**
     * Extra key under which the chosen topic type is put in the result intent.
     */
    public static final String TYPE = "type";


    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_select_novel_type);
    }
    private LoadMoreListView listViewCate;

    private List<ModelTopicType> mCates;
    private AdapterSelectTopicType bookCateListAdapter;

    @Override
    protected void initValues() {
        mCates = new ArrayList<ModelTopicType>();
        // Copies the current types into this screen's own list, which the adapter reads.
        mCates.addAll(GlobalManager.getInstance().getTopicTypes());
        bookCateListAdapter = new AdapterSelectTopicType(mCates, mActivityFrame);

    }
    @Override
    protected void initViews() {
        listViewCate = (LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("选择动态分类");
        btnBack.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {

        listViewCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on positions beyond the list, such as footer rows, are ignored.
                if (position >= mCates.size()) {
                    return;
                }
                ModelTopicType modelCate = mCates.get(position);
                Intent data = new Intent();
                data.putExtra(TYPE, modelCate);
                // The result must be set before finish so the caller receives it.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
    @Override
    protected void setAdapters() {
        listViewCate.setAdapter(bookCateListAdapter);
    }

    @Override
    protected void initOver() {

    }
}
