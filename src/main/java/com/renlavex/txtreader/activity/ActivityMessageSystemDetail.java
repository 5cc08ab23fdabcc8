package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelMessageSystem;
import com.renlavex.txtreader.model.ModelWeb;

/**
 *
 * 系统消息详情的Activity
 */
public class ActivityMessageSystemDetail extends ActivityFrame {

    /**
     * Intent extra key; the starter must put a ModelMessageSystem under it, because
     * setValuesForViews reads msg without a null check.
     */
    public static final String MESSGAE = "message";

    private TextView tvMsgTitle;
    private TextView tvContent;

    private ModelMessageSystem msg;

    /**
     * Set to true by a link click and cleared by the next body click, which it then suppresses.
     */
    private boolean mIsBeClick;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_message_system_detail);
    }

    @Override
    protected void initValues() {
        msg = (ModelMessageSystem) getIntent().getSerializableExtra(MESSGAE);
    }

    @Override
    protected void initViews() {
        tvMsgTitle = (TextView) findViewById(R.id.tvMsgTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("详情");
        if (msg.getType() == 1 && msg.getContent() != null && msg.getContent().contains("http://")) {
            Spannable spans = (Spannable) Html.fromHtml("" + msg.getContent());
            URLSpan[] urlSpans = spans.getSpans(0, spans.length(), URLSpan.class);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(spans);
            // Removes every span, including HTML styling. Only the link spans are re-added, at the
            // offsets they had in the parsed text, which the builder copied unchanged.
            spanBuilder.clearSpans();
            for (URLSpan urlSpan : urlSpans) {
                MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());
                spanBuilder.setSpan(myURLSpan, spans.getSpanStart(urlSpan),
                        spans.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvContent.setText(spanBuilder);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a link fires both the span's onClick and this listener; the flag
                    // makes this listener skip that one tap.
                    if (mIsBeClick) {
                        mIsBeClick = false;
                        return;
                    }
                    Intent i = new Intent(mActivityFrame, ActivityMessageSystemDetail.class);
                    // With FLAG_ACTIVITY_SINGLE_TOP, if this activity is on top of the task it
                    // receives the intent instead of a second instance being created.
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra(MESSGAE, msg);
                    startActivity(i);
                }
            });
        } else if (msg.getType() == 1 && msg.getContent() != null) {
            // HTML is rendered here, but without LinkMovementMethod any links in it are not
            // clickable.
            tvContent.setText(Html.fromHtml(msg.getContent()));
        } else {
            // String concatenation turns null content or title into the text "null" instead of
            // throwing.
            tvContent.setText("" + msg.getContent());
        }
        tvMsgTitle.setText("" + msg.getTitle());
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void initOver() {

    }

    private class MyURLSpan extends URLSpan {

        public MyURLSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Every link span is drawn in this colour without underline, overriding URLSpan's
            // default look.
            ds.setColor(Color.parseColor("#22acec"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Must be set before the body's click listener runs so that it ignores this tap.
            mIsBeClick = true;
            String url = getURL();
            ModelWeb web = new ModelWeb();
            // The URL is also used as the page title because the message gives no other title for
            // the link.
            web.setTitle(url);
            web.setUrl(url);
            Intent i = new Intent(mActivityFrame, ActivityWeb.class);
            i.putExtra("web", web);
            startActivity(i);
        }
    }
}
