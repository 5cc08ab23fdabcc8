package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityMessageSystemDetail;
import com.renlavex.txtreader.activity.ActivityWeb;
import com.renlavex.txtreader.model.ModelMessageSystem;
import com.renlavex.txtreader.model.ModelWeb;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 系统消息列表adapter
 *
 */
public class AdapterMessageSystem extends AdapterBaseList<ModelMessageSystem> {

  public AdapterMessageSystem(List<ModelMessageSystem> items, Context context) {
    super(items, context);
  }

  @Override
  protected ViewHolder getViewHolder() {

    return new MyViewHolder();
  }

  @Override
  protected void initViews(View mainView) {
    MyViewHolder holder = (MyViewHolder) this.holder;
    holder.tvTitle = (TextView) mainView.findViewById(R.id.tvTitle);
    holder.tvTime = (TextView) mainView.findViewById(R.id.tvTime);
    holder.tvContent = (TextView) mainView.findViewById(R.id.tvContent);
  }

  @Override
  protected void setValuesForViews(View mainView, final int pos) {
    final MyViewHolder viewHolder = (MyViewHolder) this.holder;
    final ModelMessageSystem msg = mItems.get(pos);
    // Clearing both first means that a listener or link handling set by an earlier call does not
    // stay on these views when the item takes a branch that sets neither.
    viewHolder.tvContent.setOnClickListener(null);
    viewHolder.tvContent.setMovementMethod(null);
    //设置显示系统信息内容
    if (msg.getType() == 1 && msg.getContent() != null
        && msg.getContent().contains("http://")) {
      Spannable sp = (Spannable) Html.fromHtml("" + msg.getContent());
      URLSpan[] us = sp.getSpans(0, sp.length(), URLSpan.class);
      SpannableStringBuilder style = new SpannableStringBuilder(sp);
      // clearSpans drops every span of the parsed HTML, not only the links, and the loop then puts
      // back a MyURLSpan over the same start and end as each original URLSpan.
      style.clearSpans();
      for (URLSpan u : us) {
        MyURLSpan myUrlSpan = new MyURLSpan(u.getURL());
        // The span needs this holder before any tap, because its onClick writes the flag through
        // it.
        myUrlSpan.mMyViewHolder = viewHolder;
        style.setSpan(myUrlSpan, sp.getSpanStart(u), sp.getSpanEnd(u), 33);
      }
      viewHolder.tvContent.setText(style);
      // LinkMovementMethod is what routes taps on the text to the spans' onClick.
      viewHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
      viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // 点击的是链接时不再打开详情
          if (viewHolder.mIsBeClick) {
            viewHolder.mIsBeClick = false;
            return;
          }
          Intent intent = new Intent(mContext, ActivityMessageSystemDetail.class);
          intent.putExtra("message", msg);
          mContext.startActivity(intent);
        }
      });
    } else if (msg.getType() == 1 && msg.getContent() != null) {
      viewHolder.tvContent.setText(Html.fromHtml(msg.getContent()));
    } else {
      viewHolder.tvContent.setText("" + msg.getContent());
    }
    //设置显示系统信息标题
    viewHolder.tvTitle.setText("" + msg.getTitle());
    viewHolder.tvTime.setText(MethodsUtil.formatTimeToString(msg.getCreateTime()));
  }

  class MyViewHolder extends AdapterBaseList<ModelMessageSystem>.ViewHolder {
    TextView tvTitle;
    TextView tvTime;
    TextView tvContent;
    private boolean mIsBeClick = false;
  }

  @Override
  protected int getLayResId() {
    return R.layout.item_message_system_list;
  }

  private class MyURLSpan extends URLSpan {
    public MyViewHolder mMyViewHolder = null;

    public MyURLSpan(String url) {
      super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      // super is not called, so the link draws only with this colour and no underline.
      ds.setColor(Color.parseColor("#22acec"));
      ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
      mMyViewHolder.mIsBeClick = true;
      String url = getURL();
      ModelWeb web = new ModelWeb();
      web.setTitle(url);
      web.setUrl(url);
      Intent intent = new Intent(mContext, ActivityWeb.class);
      intent.putExtra("web", web);
      mContext.startActivity(intent);
    }
  }
}
