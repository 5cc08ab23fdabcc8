/*
 * Binds ModelFaviriteUrl items to rows of item_my_favorite_url_list, showing the title, tags, link
 * and the praise, read and comment counts, with the open control hidden in every row. A tap on the
 * praise count follows the same once-per-id scheme as AdapterUrlList. It checks and sets a flag
 * keyed by the item id in PreferencesUtilPraiseUrl, raises the count at once and sends
 * HttpPraiseUrl. If the request fails or throws, both the flag and the count are undone.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.asynctask.HttpPraiseUrl;
import com.renlavex.txtreader.model.ModelFaviriteUrl;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtilPraiseUrl;

import java.util.List;

public class AdapterUserOpenUrls extends AdapterBaseList<ModelFaviriteUrl> {


    public class MyViewHolder extends AdapterBaseList<ModelFaviriteUrl>.ViewHolder{

        TextView tvTitle, tvTags, tvUrl, tvPraiseCount, tvReadCount, tvCommentCount, tvOpen;

    }


    public AdapterUserOpenUrls(List<ModelFaviriteUrl> mItems, Context mContext) {
        super(mItems, mContext);
    }


    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder h = (MyViewHolder)holder;
        h.tvPraiseCount = (TextView) convertView.findViewById(R.id.tvPraiseCount);
        h.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        h.tvTags = (TextView) convertView.findViewById(R.id.tvTags);
        h.tvUrl = (TextView) convertView.findViewById(R.id.tvUrl);
        h.tvPraiseCount = (TextView) convertView.findViewById(R.id.tvPraiseCount);
        h.tvOpen = (TextView) convertView.findViewById(R.id.tvOpen);
        h.tvReadCount = (TextView) convertView.findViewById(R.id.tvReadCount);
        h.tvCommentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
        // tvOpen is hidden once when the row's views are found, and setValuesForViews never shows
        // it again.
        h.tvOpen.setVisibility(View.GONE);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        final MyViewHolder h = (MyViewHolder)holder;
        final ModelFaviriteUrl object = mItems.get(position);

        h.tvPraiseCount.setText(object.getPraiseCount() + "");
        // Unlike AdapterUrlList, the read count is printed in full, so 12345 stays "12345".
        h.tvReadCount.setText(object.getReadCount() + "");
        h.tvCommentCount.setText(object.getCommentCount() + "");
        h.tvTitle.setText(object.getTitle() + "");
        h.tvTags.setText("标签: " + object.getTags());
        h.tvUrl.setText("链接: " + object.getUrl());
        h.tvPraiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored true for this id means the url was already praised, so the tap only
                // shows a toast and changes neither count nor flag.
                if (PreferencesUtilPraiseUrl.getInstance(mContext).getBoolean(object.getId() + ""))
                {
                    MethodsUtil.showToast("已经赞过了");
                    return;
                }
                // Incrementing before the request makes the row update at once, and the flag is
                // saved before the request too, so a repeated tap while it runs is refused.
                object.setPraiseCount(object.getPraiseCount() + 1);
                notifyDataSetChanged();
                PreferencesUtilPraiseUrl.getInstance(mContext).putBoolean(object.getId() + "", true);
                HttpPraiseUrl.runTask(object.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String obj, HttpRequestBaseTask<String> task) {

                    }

                    @Override
                    public void responseSuccess(String obj) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object target) {
                        // Rolls back the optimistic praise: removing the flag lets the user tap
                        // again, and the count returns to its value before the tap.
                        PreferencesUtilPraiseUrl.getInstance(mContext).remove(object.getId() + "");
                        object.setPraiseCount(object.getPraiseCount() - 1);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void responseException(Exception e, Object target) {
                        // Exceptions get the same rollback as server failures.
                        PreferencesUtilPraiseUrl.getInstance(mContext).remove(object.getId() + "");
                        object.setPraiseCount(object.getPraiseCount() - 1);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_my_favorite_url_list;
    }
}
