/*
 * Shows one topic draft's content in a selectable text view and copies the whole text to the
 * clipboard when the right button is pressed. The draft arrives serialized in the intent under
 * TOPIC_DRAFT and must be present, since setValuesForViews reads it without a check.
 */
package com.renlavex.txtreader.activity;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelTopicDraft;

public class ActivityTopicDraftDetail extends ActivityFrame {

    public static final String TOPIC_DRAFT = "topicDraft";

    private ModelTopicDraft draft;

    private TextView tvDetail;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_recyle_detail);
    }

    @Override
    protected void initValues() {
        draft = (ModelTopicDraft) getIntent().getSerializableExtra(TOPIC_DRAFT);
    }

    @Override
    protected void initViews() {
        tvDetail = (TextView) findViewById(R.id.tvDetail);
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("详细内容");
        tvDetail.setText(draft.getContent());
        // Selection lets the user copy part of the text by hand; the button copies all of it.
        tvDetail.setTextIsSelectable(true);

        btnRight.setText("复 制");
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the older android.text ClipboardManager, whose setText stores plain text.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies what the view shows, which is the draft content set above.
                clipboardManager.setText(tvDetail.getText().toString());
                Toast.makeText(mActivityFrame, "已经复制到粘贴板", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void initOver() {

    }
}
