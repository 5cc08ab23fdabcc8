/*
 * Renders topic rows showing text, counts, a type tag and an image grid of up to nine thumbnails,
 * and handles taps on a row's parts. setValuesForViews parses the topic's semicolon-separated
 * image and size strings into ModelTopicImage items. It then picks a column count and cell width
 * from the image count and screen metrics, and reuses a grid adapter from a small per-topic cache.
 * Praise taps go through onPraiseClicked, which records the praise in preferences and raises the
 * count before the network request, then undoes both if the request fails.
 */
package com.renlavex.txtreader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.MyGridView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityMyTopicList;
import com.renlavex.txtreader.activity.ActivityReplyTopic;
import com.renlavex.txtreader.activity.ActivityTopicFavoriteList;
import com.renlavex.txtreader.activity.ActivityTopicPraiseList;
import com.renlavex.txtreader.asynctask.HttpPraiseTopic;
import com.renlavex.txtreader.imageselect.ActivityRemoteBigImagePreview;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelTopic;
import com.renlavex.txtreader.model.ModelTopicImage;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtilPraiseTopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterTopicList extends AdapterBaseList<ModelTopic> {

    /**
     * Grid adapters keyed by topic, so a row bound again to the same topic reuses its adapter;
     * mTopicArray holds the same keys in insertion order and bounds this map.
     */
    private HashMap<ModelTopic, AdapterSNSTopicImageGrid> mImageAdapterHash = new HashMap<>();
    /**
     * The oldest key sits at index 0 and is the one evicted.
     */
    private List<ModelTopic> mTopicArray = new ArrayList<>();

    private int tabIndex;

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    public AdapterTopicList(List<ModelTopic> itemDownList, Context context) {
        super(itemDownList, context);
    }

    @Override
    protected void initViews(View v) {

        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.imageGridView = (MyGridView) v.findViewById(R.id.imageGridView);
        holder.tvComment = (TextView) v.findViewById(R.id.tvComment);
        holder.tvPublishTime = (TextView) v.findViewById(R.id.tvPublishTime);
        holder.tvType = (TextView) v.findViewById(R.id.tvType);

        holder.tvPraiseCount = (TextView) v.findViewById(R.id.tvPraiseCount);
        holder.tvReplyCount = (TextView) v.findViewById(R.id.tvReplyCount);
        holder.tvFavoriteCount = (TextView) v.findViewById(R.id.tvFavoriteCount);

    }

    class MyViewHolder extends ViewHolder {
        private TextView tvPublishTime;
        private TextView tvComment;
        private MyGridView imageGridView;
        private TextView tvPraiseCount;
        private TextView tvReplyCount;
        private TextView tvFavoriteCount;

        private TextView tvType;
    }

    @Override
    protected void setValuesForViews(View v, final int position) {

        MyViewHolder holder = (MyViewHolder) this.holder;

        final ModelTopic topic = mItems.get(position);

        holder.tvComment.setText(topic.getContent());
        // Clears any movement method on the recycled text view so a tap on the text is handled as
        // a plain click by the listener below.
        holder.tvComment.setMovementMethod(null);

        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ActivityReplyTopic.class);
                it.putExtra("topic", topic);
                // Only ActivityMyTopicList starts the reply screen for a result, with its own
                // request code, so it can react when that screen returns; any other context starts
                // it plainly.
                if (mContext instanceof ActivityMyTopicList) {
                    ((Activity)mContext).startActivityForResult(it, ActivityMyTopicList.REQUEST_CODE_TOPIC_REPLY);
                } else {
                    mContext.startActivity(it);
                }

            }
        });

        holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(topic.getCreatetime()));
        // Counts are prefixed with an empty string so setText receives text, not an int that it
        // would treat as a resource id.
        holder.tvPraiseCount.setText("" + topic.getPraiseCount());
        holder.tvReplyCount.setText("" + topic.getReplyCount());
        holder.tvFavoriteCount.setText("" + topic.getFavoriteCount());

        // Sizes hold one "width,height" pair per image, separated by semicolons and matched to
        // images by index; a null or empty string leaves sizes null.
        String sizesStr = topic.getImageSize();
        String[] sizes = null;
        if (sizesStr != null && sizesStr.length() > 0) {
            sizes = sizesStr.split(";");
        }

        String images = topic.getImages();

        List<ModelTopicImage> topicImageList = null;

        if (images != null && images.length() > 0) {
            topicImageList = new ArrayList<>();
            // Only the first nine images are kept; the loop stops right after adding the ninth.
            String[] imageses = images.split(";");
            int counts = 0;
            for (String img : imageses) {
                // request thumbnail versions from the image hosts
                if (img.contains("clouddn.com") && !img.contains("?")) {
                    // A clouddn.com link that already has a query string is left as is, so the
                    // parameters are never appended twice.
                    img += ("?imageView2/2/w/200/q/75");
                } else if (img.contains("tximage") && !img.contains("!cdyt8200")) {
                    img += ("!cdyt8200");
                }
                ModelTopicImage image = new ModelTopicImage();
                image.setImage(img);

                // counts tracks the image index. A malformed entry is caught, so the image keeps
                // whatever was set before the failing step; for example "200" sets width 200 and
                // leaves height unset.
                if (sizes != null && sizes.length > counts) {
                    String sizeStr = sizes[counts];
                    try {
                        String[] sizeStrs = sizeStr.split(",");
                        image.setWidth(Integer.valueOf(sizeStrs[0]));
                        image.setHeight(Integer.valueOf(sizeStrs[1]));
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                topicImageList.add(image);

                if (topicImageList.size() >= 9) {
                    break;
                }

                counts++;
            }
        }

        if (topicImageList != null && topicImageList.size() > 0) {

            int count = topicImageList.size();

            // One image gives 1 column, two or four give 2 so that four form a 2x2 block, and
            // three or five to nine give 3.
            if (count >= 5 || count == 3) {
                holder.imageGridView.setNumColumns(3);
            } else {
                if (count == 2 || count == 4) {
                    holder.imageGridView.setNumColumns(2);
                } else if (count == 1) {
                    holder.imageGridView.setNumColumns(1);
                } else {
                    holder.imageGridView.setNumColumns(3);
                }
            }

            // image adapters are cached only for the five most recent topics
            AdapterSNSTopicImageGrid imageGridAdapter = mImageAdapterHash.get(topic);
            // On a miss, a new adapter is built from this call's list and recorded. A hit keeps
            // the adapter built on the first miss, and the list parsed in this call is not passed
            // to it.
            if (imageGridAdapter == null) {
                imageGridAdapter = new AdapterSNSTopicImageGrid(topicImageList, mContext);
                mImageAdapterHash.put(topic, imageGridAdapter);
                mTopicArray.add(topic);
                // Adding a sixth topic drops the oldest key from both structures, so the map never
                // holds more than five adapters.
                if (mTopicArray.size() > 5) {
                    mImageAdapterHash.remove(mTopicArray.get(0));
                    mTopicArray.remove(0);
                }
            }

            // Setting the adapter only when it differs avoids resetting the grid when a row is
            // rebound to the same topic.
            if (holder.imageGridView.getAdapter() != imageGridAdapter) {
                holder.imageGridView.setAdapter(imageGridAdapter);
            }

            // Cell width is in pixels. With a 1080-pixel screen at density 3, two images give
            // (1080 - 78) / 2 = 501, capped to 300 (100 dp), and four give 501, capped to 360 (120
            // dp). Three or more than four give (1080 - 108) / 3 = 324, and a single image is a
            // fixed 360.
            int width = 0;
            if (count == 1) {
                width = (int) (MethodsUtil.getScreenDensity() * 120);
            } else if (count == 2) {
                width = (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * 26) / 2);

                if (width > (int) (MethodsUtil.getScreenDensity() * 100)) {
                    width = (int) (MethodsUtil.getScreenDensity() * 100);
                }
            } else if (count == 4) {
                width = (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * 26) / 2);

                if (width > (int) (MethodsUtil.getScreenDensity() * 120)) {
                    width = (int) (MethodsUtil.getScreenDensity() * 120);
                }
            } else if (count == 3 || count >= 5) {
                width = (int) ((MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * 36) / 3);
            }

            imageGridAdapter.setWidth(width);
            imageGridAdapter.setMaxHeight();

            // Grid width is the cell widths plus 10 dp for each gap between columns. Continuing
            // the example, two images give 300 * 2 + 30 = 630 and three give 324 * 3 + 60 = 1032.
            int mImageViewWidth = 0;
            if (count == 1) {
                mImageViewWidth = width;
            } else if (count == 2 || count == 4) {
                mImageViewWidth = (int) (width * 2 + 10 * MethodsUtil.getScreenDensity());
            } else if (count == 3 || count >= 5) {
                mImageViewWidth = (int) (width * 3 + 20 * MethodsUtil.getScreenDensity());
            }

            // The cast requires the grid's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageGridView.getLayoutParams();
            layoutParams.width = mImageViewWidth;
            holder.imageGridView.setLayoutParams(layoutParams);
            imageGridAdapter.setImageCount(count);

            holder.imageGridView.setVisibility(View.VISIBLE);
            holder.imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent it = new Intent(mContext, ActivityRemoteBigImagePreview.class);

                    // The preview gets the image list split again from topic.getImages(), so it
                    // has the URLs without the thumbnail suffixes and includes images past the
                    // ninth. The tapped index still matches, because the grid holds the first nine
                    // in the same order.
                    List<String> imagesList = new ArrayList<>();
                    String[] imageses = topic.getImages().split(";");
                    for (String img : imageses) {
                        imagesList.add(img);
                    }

                    it.putExtra("images", (Serializable) imagesList);
                    it.putExtra("curIndex", position);
                    mContext.startActivity(it);
                }
            });
        } else {
            holder.imageGridView.setVisibility(View.GONE);
        }

        holder.tvPraiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPraiseClicked(topic, (TextView) v);
            }
        });

        holder.tvFavoriteCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ActivityTopicFavoriteList.class);
                it.putExtra("topicId", topic.getId());
                mContext.startActivity(it);
            }
        });

        // The tag is hidden when the type name is null or is 其它 ("other").
        if (topic.getTypeName() != null && !topic.getTypeName().equals("其它")) {
            holder.tvType.setVisibility(View.VISIBLE);
            holder.tvType.setText(topic.getTypeName());
        } else {
            holder.tvType.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayResId() {
        return R.layout.player_item_topic_list;
    }

    /**
     * A topic's own author is sent to the list of who praised it instead of praising it. Anyone
     * else can praise once per topic, tracked by a preferences flag of 1 stored under the topic
     * id.
     */
    private void onPraiseClicked(final ModelTopic topic, TextView v) {

        if (AccountManager.getInstance().getUserInfo() != null && topic.getUserId() == AccountManager.getInstance().getUserInfo().getId()) {
            Intent it = new Intent(mContext, ActivityTopicPraiseList.class);
            it.putExtra("topicId", topic.getId());
            mContext.startActivity(it);
            return;
        }

        // Any value other than 1 counts as not yet praised.
        int isPraised = PreferencesUtilPraiseTopic.getInstance(mContext).getInt("" + topic.getId());

        if (isPraised == 1) {
            MethodsUtil.showToast("已经赞过了");
            return;
        }

        // The flag is written before the request, so a second tap while the request is running is
        // refused with a toast.
        PreferencesUtilPraiseTopic.getInstance(mContext).putInt("" + topic.getId(), 1);

        topic.setPraiseCount(topic.getPraiseCount() + 1);
        v.setText("" + topic.getPraiseCount());

        // The success callbacks do nothing, since the flag and the raised count already reflect
        // the praise.
        HttpPraiseTopic.runTask(topic.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String resultObject, HttpRequestBaseTask<String> httpRequestBaseTask) {
            }

            @Override
            public void responseSuccess(String resultObject) {

            }

            // On failure or exception the flag is removed and the count restored, so the user can
            // praise again.
            @Override
            public void responseFailed(ModelHttpFailed failed, Object httpRequestBaseTask) {
                PreferencesUtilPraiseTopic.getInstance(mContext).remove("" + topic.getId());
                topic.setPraiseCount(topic.getPraiseCount() - 1);
                // notifyDataSetChanged redraws the rows so the lowered count appears; the clicked
                // text view is not updated directly here.
                notifyDataSetChanged();
            }

            @Override
            public void responseException(Exception e, Object httpRequestBaseTask) {
                PreferencesUtilPraiseTopic.getInstance(mContext).remove("" + topic.getId());
                topic.setPraiseCount(topic.getPraiseCount() - 1);
                notifyDataSetChanged();
            }
        });
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    private ModelTopic topTopic;

    public ModelTopic getTopTopic() {
        return topTopic;
    }

    public void setTopTopic(ModelTopic topTopic) {
        this.topTopic = topTopic;
    }
}
