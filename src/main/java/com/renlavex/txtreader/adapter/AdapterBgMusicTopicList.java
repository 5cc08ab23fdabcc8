/*
 * Shows background-music topic rows: device name, praise count, formatted creation time, and a
 * text made of the music name plus an optional introduction from getDownloadApp. A download link
 * appears only for http or https URLs and opens them through a VIEW intent. Tapping the praise
 * count praises the topic at once. It marks the topic id in a preferences store, raises the count
 * and refreshes the list, then sends the request. On failure or exception it undoes all three.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpPraiseBgMusicTopic;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelBgMusicTopic;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtilPraiseBgMusicTopic;

import java.util.List;

public class AdapterBgMusicTopicList extends AdapterBaseList<ModelBgMusicTopic> {

    public AdapterBgMusicTopicList(List<ModelBgMusicTopic> mItems, Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }


    @Override
    protected void initViews(View convertView) {
        // The cast holds because getViewHolder returns a MyViewHolder and getView stores it in
        // this.holder before calling initViews.
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvPraiseCount = (TextView) convertView.findViewById(R.id.tvPraiseCount);
        holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
        holder.tvDevice = (TextView) convertView.findViewById(R.id.tvDevice);
        holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
        holder.tvDownload = (TextView) convertView.findViewById(R.id.tvDownload);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelBgMusicTopic topic = mItems.get(position);
        holder.tvDevice.setText(topic.getDeviceName());
        holder.tvPraiseCount.setText(topic.getPraiseCount() + "");
        holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(topic.getCreateTime()));
        String txt = "音乐名字:" + topic.getName();
        // The introduction line is added only when the text is non-null and non-empty. A topic
        // named A with an empty introduction shows a single line.
        if (topic.getDownloadApp() != null && topic.getDownloadApp().length() > 0) {
            txt += "\n介绍:" + topic.getDownloadApp();
        }
        holder.tvComment.setText(txt);
        if (topic.getUrl() != null && topic.getUrl().length() > 0
                && (topic.getUrl().startsWith("http://") || topic.getUrl().startsWith("https://"))) {
            holder.tvDownload.setVisibility(View.VISIBLE);
            holder.tvDownload.getPaint().setUnderlineText(true);
            holder.tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(topic.getUrl());
                        intent.setData(content_url);
                        // NEW_TASK lets startActivity work even when mContext is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder.tvDownload.setVisibility(View.GONE);
        }
        holder.tvPraiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is the topic id as a string. A stored 1 means this device already
                // praised the topic, so the tap only shows a toast.
                int praise = PreferencesUtilPraiseBgMusicTopic.getInstance(mContext).getInt(topic.getId() + "");
                if (praise == 1) {
                    MethodsUtil.showToast("已经赞过了");
                    return;
                }
                // The flag and the count change before the request is sent, so the new count shows
                // at once and a second tap is already rejected.
                PreferencesUtilPraiseBgMusicTopic.getInstance(mContext).putInt(topic.getId() + "", 1);
                topic.setPraiseCount(topic.getPraiseCount() + 1);
                notifyDataSetChanged();
                // The success callbacks are empty because the local state already shows the
                // praise.
                HttpPraiseBgMusicTopic.runTask(topic.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String response) {

                    }

                    @Override
                    public void responseSuccess(String response, HttpRequestBaseTask<String> task) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed reason, Object tag) {
                        // Rollback: removing the key allows praising again, and the decrement
                        // restores the count. A count of 5 goes to 6 on the tap and back to 5 on
                        // failure.
                        PreferencesUtilPraiseBgMusicTopic.getInstance(mContext).remove(topic.getId() + "");
                        topic.setPraiseCount(topic.getPraiseCount() - 1);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        PreferencesUtilPraiseBgMusicTopic.getInstance(mContext).remove(topic.getId() + "");
                        topic.setPraiseCount(topic.getPraiseCount() - 1);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public class MyViewHolder extends ViewHolder {
        TextView tvComment;
        TextView tvPraiseCount;
        TextView tvPublishTime;
        TextView tvDevice;
        TextView tvDownload;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_bg_music_topic_list;
    }
}
