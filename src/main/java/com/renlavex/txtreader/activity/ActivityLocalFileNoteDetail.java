/*
 * Shows a single ModelLocalFileNote that arrives in the launching Intent. initValues reads the
 * note, initViews binds four text views, and setValuesForViews fills them with the book name,
 * reading progress, the quoted excerpt and the user's note.
 */
package com.renlavex.txtreader.activity;

import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelLocalFileNote;

public class ActivityLocalFileNoteDetail extends ActivityFrame{

    /**
     * Intent extra key for the serialized note; ActivityLocalFileNoteList puts the tapped note
     * under this key.
     */
    public static final String NOTE = "note";

    private ModelLocalFileNote mNote;


    private TextView tvBookName;
    private TextView tvPercent;
    private TextView tvBookContent;
    private TextView tvNote;


    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_note_detail);

    }

    @Override
    protected void initValues() {
        // setValuesForViews reads mNote, so it relies on this extra having been loaded first.
        mNote = (ModelLocalFileNote) getIntent().getSerializableExtra(NOTE);

    }

    @Override
    protected void initViews() {
        tvBookName = (TextView) findViewById(R.id.tvBookName);
        tvPercent = (TextView) findViewById(R.id.tvPercent);
        tvBookContent = (TextView) findViewById(R.id.tvBookContent);
        tvNote = (TextView) findViewById(R.id.tvNote);

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {
        // tvTitle is inherited from ActivityFrame; each field below gets a fixed label prefix
        // before its value.
        tvTitle.setText("笔记详情");

        tvBookName.setText("书名：《" + mNote.getBookName() + "》");
        tvPercent.setText("原文进度：" + mNote.getBookPercent());
        tvBookContent.setText("原文片段：\n" + mNote.getBookContent());
        tvNote.setText("我的笔记：\n" + mNote.getNote());
    }

    @Override
    protected void initOver() {


    }

}
