/*
 * Binds private message rows: a label and source text chosen by message type, the sender's round
 * avatar, user flag, nickname coloured by VIP status with a sex icon, an optional bracketed city,
 * and the formatted time. initViews looks up the row views and caps the nickname view's width.
 * setValuesForViews fills them from the item at the position and attaches two click listeners that
 * capture that item. A tap on reply opens ActivityReplyMessage with the message as the "message"
 * extra, and a tap on the avatar asks BusinessUtil for the sender's profile.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.activity.ActivityReplyMessage;
import com.renlavex.txtreader.model.ModelMessagePrivate;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 私信列表adapter
 *
 */
public class AdapterMessagePrivate extends AdapterBaseList<ModelMessagePrivate> {

  public AdapterMessagePrivate(List<ModelMessagePrivate> items, Context context) {
    super(items, context);
  }

  @Override
  protected ViewHolder getViewHolder() {

    return new MyViewHolder();
  }

  @Override
  protected void initViews(View mainView) {
    MyViewHolder holder = (MyViewHolder) this.holder;
    holder.tvType = (TextView) mainView.findViewById(R.id.tvType);
    holder.tvReply = (TextView) mainView.findViewById(R.id.tvReply);
    holder.tvTime = (TextView) mainView.findViewById(R.id.tvPublishTime);
    holder.ivHead = (ImageView) mainView.findViewById(R.id.ivHead);
    holder.ivUserFlag = (ImageView) mainView.findViewById(R.id.ivUserFlag);
    holder.tvSourceContent = (TextView) mainView.findViewById(R.id.tvSourceContent);
    holder.tvContent = (TextView) mainView.findViewById(R.id.tvContent);
    holder.tvDevice = (TextView) mainView.findViewById(R.id.tvDevice);
    // After these lookups, tvDevice, which shows the nickname, gets a max width of screen width
    // minus 120 × density pixels, e.g. 1080 − 3 × 120 = 720 px at density 3.
    holder.tvCity = (TextView) mainView.findViewById(R.id.tvCity);
    //设置显示布局宽度
    holder.tvDevice.setMaxWidth((int) (MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * 120));
  }

  @Override
  protected void setValuesForViews(View mainView, final int pos) {
    MyViewHolder holder = (MyViewHolder) this.holder;
    final ModelMessagePrivate msg = mItems.get(pos);
    //设置私信显示类型
    if (msg.getType() == 0) {
      // Types 0 to 3 each set a label and a prefix; any other type sets neither view, so both keep
      // whatever text they held before this call.
      holder.tvType.setText("书评");
      holder.tvSourceContent.setText("书名:" + msg.getSourceContent());
    } else if (msg.getType() == 1) {
      holder.tvType.setText("书评回复");
      holder.tvSourceContent.setText("我说:" + msg.getSourceContent());
    } else if (msg.getType() == 2) {
      holder.tvType.setText("动态回复");
      holder.tvSourceContent.setText("我说:" + msg.getSourceContent());
    } else if (msg.getType() == 3) {
      holder.tvType.setText("圈子动态回复");
      holder.tvSourceContent.setText("我说:" + msg.getSourceContent());
    }
    //加载头像
    MethodsUtil.setImageViewImageRound(msg.getHeadUrl(), holder.ivHead);
    //私信用户说的话
    holder.tvContent.setText("TA说:" + msg.getContent());
    //设置用户标签
    BusinessUtil.setUserFlagView(mItems.get(pos).getUserIsSigned(), mItems.get(pos).isUserIsVip(), holder.ivUserFlag);
    //设置用户昵称颜色，是vip用户，昵称显示红色，否则显示灰色
    if (mItems.get(pos).isUserIsVip()) {
      holder.tvDevice.setTextColor(Color.parseColor("#eb3d00"));
    } else {
      holder.tvDevice.setTextColor(Color.parseColor("#888888"));
    }
    //显示个人昵称
    holder.tvDevice.setText("" + mItems.get(pos).getNickName());
    //根据用户性别设置昵称右方图标
    if (msg.getUserSex() == 0) {
      // Sex 0 puts the male icon to the right of the name, 1 puts the female icon there, and any
      // other value clears all compound drawables.
      holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
    } else if (msg.getUserSex() == 1) {
      holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
    } else {
      holder.tvDevice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
    //用户城市的设置
    if (msg.getUserCity() == null || msg.getUserCity().length() <= 0) {
      // A null or empty city hides the view with GONE so it takes no space.
      holder.tvCity.setVisibility(View.GONE);
    } else {
      holder.tvCity.setVisibility(View.VISIBLE);
      // Commas are stripped before bracketing, e.g. "a,b" becomes "[ab]".
      StringBuilder cityBuilder = new StringBuilder();
      cityBuilder.append("[").append(msg.getUserCity().replace(",", "")).append("]");
      holder.tvCity.setText(cityBuilder.toString());
    }
    //显示创建时间
    holder.tvTime.setText(MethodsUtil.formatTimeToString(msg.getCreateTime()));
    //回复该私信按钮的点击事件
    holder.tvReply.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(mContext,ActivityReplyMessage.class);
        // msg is final and captured per call, so the listener sends the message of this row rather
        // than one from a later position.
        intent.putExtra("message",msg);
        mContext.startActivity(intent);
      }
    });
    //查看发信用户信息的点击事件
    holder.ivHead.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The cast requires the adapter's context to be an ActivityFrame; any other context throws
        // ClassCastException on tap.
        BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, msg.getFromUserId());
      }
    });
  }

  class MyViewHolder extends AdapterBaseList<ModelMessagePrivate>.ViewHolder {
    TextView tvType;
    TextView tvTime;
    ImageView ivHead;
    TextView tvReply;
    private ImageView ivUserFlag;
    TextView tvSourceContent;
    TextView tvContent;
    TextView tvDevice;
    TextView tvCity;
  }

  @Override
  protected int getLayResId() {
    return R.layout.item_message_private_list;
  }

}
