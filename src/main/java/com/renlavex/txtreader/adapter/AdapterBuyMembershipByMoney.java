/*
 * Lists membership price options and opens the pay-way dialog for the chosen one. Each row shows a
 * duration label and the discounted price. When the list price differs, it also shows the old
 * price and a discount tag. The caller supplies otherUserId, type and typeName through the
 * setters, and the dialog receives them unchanged. typeName is also added to every label, so it
 * must be set before the list is shown, or the labels end in null.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.model.ModelVipPrice;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;

import java.util.List;

public class AdapterBuyMembershipByMoney extends
        AdapterBaseList<ModelVipPrice> {

    private int otherUserId;
    private int type;
    private String typeName;

    public AdapterBuyMembershipByMoney(List<ModelVipPrice> mItems,
                                       Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.llPay = convertView.findViewById(R.id.llPay);
        holder.tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
        holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
        holder.tvOldPrice = (TextView) convertView
                .findViewById(R.id.tvOldPrice);
        holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
        holder.flOldPrice = convertView.findViewById(R.id.flOldPrice);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        // final lets the click listeners below use this holder after binding has returned.
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final ModelVipPrice price = mItems.get(position);
        // A month count above zero picks the label. 240 or more reads as permanent, and whole
        // years read as years, so 24 shows 2年 while 18 shows 18个月. A month count of zero or less
        // falls back to the day count.
        if (price.getMonth() > 0) {
            if (price.getMonth() >= 240) {
                viewHolder.tvMonth.setText("永久" + typeName);
            } else if (price.getMonth() % 12 == 0) {
                viewHolder.tvMonth
                        .setText(price.getMonth() / 12 +
                                "年" + typeName);
            } else {
                viewHolder.tvMonth.setText(price.getMonth() +
                        "个月" + typeName);
            }
        } else {
            viewHolder.tvMonth.setText(price.getDay() +
                    "天会员" + typeName);
        }

        viewHolder.tvPrice.setText(price.getDiscountPrice() + "元");
        // The old-price block and the discount tag show only when the list price and the
        // discounted price are not equal. Both branches set visibility, since recycled rows keep
        // their last state.
        if (price.getPrice().equals(price.getDiscountPrice())) {
            viewHolder.flOldPrice.setVisibility(View.GONE);
        } else {
            viewHolder.flOldPrice.setVisibility(View.VISIBLE);
        }
        // The old price text is set in both cases, so it is ready whenever the block becomes
        // visible.
        viewHolder.tvOldPrice.setText(price.getPrice() + "元/");
        if (price.getPrice().equals(price.getDiscountPrice())) {
            viewHolder.tvDetail.setVisibility(View.GONE);
        } else {
            viewHolder.tvDetail.setVisibility(View.VISIBLE);
            // Html.fromHtml colours only the discount number and its 折 marker. The following text
            // keeps the default colour.
            Spanned text = Html.fromHtml("<font color=\"#e36fa2\">"
                    + price.getDiscount() + "折</font> 优惠");
            viewHolder.tvDetail.setText(text);
        }
        viewHolder.llPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be an ActivityFrame, or this cast throws on the click.
                BusinessUtil.showVipPayWayDialog((ActivityFrame) mContext,
                        otherUserId, price, type, typeName);
            }
        });
        // A click anywhere on the row goes through llPay's performClick, so both paths open the
        // same dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.llPay.performClick();
            }
        });
    }

    class MyViewHolder extends ViewHolder {
        private View llPay;
        private TextView tvMonth;
        private TextView tvDetail;
        private TextView tvOldPrice;
        private TextView tvPrice;
        private View flOldPrice;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_buy_membership_by_money_list;
    }

    public int getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(int otherUserId) {
        this.otherUserId = otherUserId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
