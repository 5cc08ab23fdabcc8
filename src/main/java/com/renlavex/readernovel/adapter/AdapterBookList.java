/*
 * Binds ModelBook items into rows of an online book list. Each row shows the title and author,
 * with optional red highlighting of a search keyword, a brief with its HTML stripped, the score
 * and category, up to four tags, the serial state with chapter count, the cover, a VIP flag and a
 * channel-specific extra line. Rows are filled through the AdapterBaseList hooks: getLayResId
 * names the layout, getViewHolder creates the holder, initViews looks up its views and
 * setValuesForViews writes one item into them. Up to six ad views, stored through setters, go into
 * the llAd container at fixed list positions.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.renlavex.readernovel.activity.ActivityRecommendNovelList;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

public class AdapterBookList extends AdapterBaseList<ModelBook> {

    /**
     * When non-null, every case-sensitive occurrence of this text in the book name and author is
     * wrapped in a red font tag before Html.fromHtml renders it; null turns highlighting off.
     */
    private String searchKeyword;

    /**
     * When true, the channel-specific tvExt line is not filled, even inside
     * ActivityRecommendNovelList.
     */
    private boolean newBooks;

    /**
     * Ad views for three slots. A null view lets that slot fall through to the matching ttAdView
     * or, failing that, hides the ad container.
     */
    private NativeExpressADView nativeExpressADView,nativeExpressADView1,nativeExpressADView2;

    /**
     * Fallback ad views for the same three slots, used only when the NativeExpressADView for that
     * slot is null.
     */
    private View ttAdView,ttAdView1,ttAdView2;

    public AdapterBookList(List<ModelBook> items, Context context) {
        super(items, context);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_online_book_list;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        // The inherited holder is cast to MyViewHolder, which only works if it is the object
        // getViewHolder created.
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
        viewHolder.tvTags = (TextView) convertView.findViewById(R.id.tvTags);
        viewHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
        viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        viewHolder.tvExt = (TextView) convertView.findViewById(R.id.tvExt);
        viewHolder.tvBrief = (TextView) convertView.findViewById(R.id.tvBrief);
        viewHolder.tvState = (TextView) convertView.findViewById(R.id.tvState);
        viewHolder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
        viewHolder.ivVipNovelFlag = (ImageView) convertView.findViewById(R.id.ivVipNovelFlag);
        viewHolder.llAd = (LinearLayout) convertView.findViewById(R.id.llAd);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        ModelBook currentItemData = mItems.get(position);

        String bookName = currentItemData.getBookName();
        String author = currentItemData.getAuthor();
        // Example: keyword "剑" turns "剑来" into "<font color=\"#ff0000\">剑</font>来", which fromHtml
        // shows with the first character in red.
        if (searchKeyword != null) {
            bookName = bookName.replace(searchKeyword, "<font color=\"#ff0000\">" + searchKeyword + "</font>");
            author = author.replace(searchKeyword, "<font color=\"#ff0000\">" + searchKeyword + "</font>");
        }
        viewHolder.tvTitle.setText(Html.fromHtml(bookName));
        viewHolder.tvAuthor.setText(Html.fromHtml(author + " 著"));

        String allInfo = currentItemData.getAllInfo();
        // Order matters. Dropping "amp;" first turns a double-escaped "&amp;lt;p&amp;gt;" into
        // "&lt;p&gt;", then into "<p>", which the following lines turn into a space.
        allInfo = allInfo.replace("amp;", "").replace("&lt;", "<").replace("&gt;", ">");
        // Block and line-break tags become spaces so the brief reads as one run of text; any other
        // markup is left for Html.fromHtml.
        allInfo = allInfo.replace("<div>", " ");
        allInfo = allInfo.replace("</div>", " ");
        allInfo = allInfo.replace("<p>", " ");
        allInfo = allInfo.replace("</p>", " ");
        allInfo = allInfo.replace("<br>", " ");
        allInfo = allInfo.replace("</br>", " ");
        allInfo = allInfo.replace("<br/>", " ");
        // Full-width spaces become ordinary ones before trim, because trim only strips characters
        // up to U+0020 and would keep them.
        allInfo = allInfo.replace("　", " ").trim();
        viewHolder.tvBrief.setText(Html.fromHtml(allInfo));
        String cateName = currentItemData.getTypeName();
        if (cateName == null) {
            cateName = "";
        }
        // The score is doubled and shown with one decimal, then a full-width space and the
        // category. For example, an average of 4.2 gives "8.4分" and then the category; a null
        // category leaves nothing after the space.
        String detail = String.format("%.1f分　%s", currentItemData.getAverageScore() * 2, cateName);
        viewHolder.tvDetail.setText(detail);

        String tags = "";
        if (currentItemData.getTags() != null) {
            String[] temp = currentItemData.getTags().split(",");
            int count = 0;
            for (String tag : temp) {
                if (count >= 4) {
                    break;
                }
                if (tag.trim().length() == 0) {
                    continue;
                }
                if (tags.length() > 0) {
                    tags += "　";
                }
                tags += "[" + tag + "]";
                count++;
            }
        }
        // With a tag line shown the brief gets two lines, without it three.
        if (tags.length() > 0) {
            viewHolder.tvTags.setText(tags);
            viewHolder.tvTags.setVisibility(View.VISIBLE);
            viewHolder.tvBrief.setMaxLines(2);
        } else {
            viewHolder.tvTags.setVisibility(View.GONE);
            viewHolder.tvBrief.setMaxLines(3);
        }

        String bookState = "连载";
        if (currentItemData.getEnd() == 1) {
            bookState = "完本";
        }
        viewHolder.tvState.setText(bookState + "　" + currentItemData.getChapterCount() + "章");

        MethodsUtil.setBookCoverImage(currentItemData.getBookName(), currentItemData.getBookCover(), viewHolder.ivBookCover);

        String vipIcon = OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon");
        // The VIP badge needs both the online config value vipIcon equal to "1" and the book's
        // getVipFree() equal to 1.
        if (vipIcon.equals("1") && currentItemData.getVipFree() == 1) {
            viewHolder.ivVipNovelFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivVipNovelFlag.setVisibility(View.GONE);
        }

        // The extra line depends on the host activity's channel id and is skipped for new-book
        // lists; ids other than the four below leave tvExt as it is.
        if (mContext instanceof ActivityRecommendNovelList && !newBooks) {
            String channelId = ((ActivityRecommendNovelList) mContext).getChannelId();
            if (channelId.equals("10") || channelId.equals("14")) {
                viewHolder.tvExt.setVisibility(View.VISIBLE);
                viewHolder.tvExt.setText("连更 " + currentItemData.getCuDay() + " 天");
            } else if (channelId.equals("11") || channelId.equals("15")) {
                viewHolder.tvExt.setVisibility(View.VISIBLE);
                int muWord = currentItemData.getMuWord();
                String muWordStr = "" + muWord;
                // Counts above 10000 are shown in units of 万 with one decimal, so 23456 becomes
                // "2.3万"; exactly 10000 stays "10000".
                if (muWord > 10000) {
                    muWordStr = String.format("%.1f万", muWord / 10000.0);
                }
                viewHolder.tvExt.setText("更新 " + muWordStr + " 字");
            }
        }

        // Clears any ad left in this row from an earlier bind before deciding whether this
        // position gets one.
        viewHolder.llAd.removeAllViews();
        // Slots sit at positions 5 and 65, 25 and 85, and 45 and 105. One view object serves both
        // positions of its slot, and a NativeExpressADView takes precedence over the ttAdView for
        // the same slot.
        if (nativeExpressADView != null && (position == 5 || position == 65)) {
            // A View can have only one parent, and addView throws if it already has one, so the ad
            // is first detached from the row that held it; that parent is cast to LinearLayout and
            // all its children are removed.
            if (nativeExpressADView.getParent() != null) {
                ((LinearLayout)nativeExpressADView.getParent()).removeAllViews();
            }
            viewHolder.llAd.setVisibility(View.VISIBLE);
            viewHolder.llAd.addView(nativeExpressADView);
        } else if (nativeExpressADView1 != null && (position == 25 || position == 85)) {
            if (nativeExpressADView1.getParent() != null) {
                ((LinearLayout)nativeExpressADView1.getParent()).removeAllViews();
            }
            viewHolder.llAd.setVisibility(View.VISIBLE);
            viewHolder.llAd.addView(nativeExpressADView1);
        } else if (nativeExpressADView2 != null && (position == 45 || position == 105)) {
            if (nativeExpressADView2.getParent() != null) {
                ((LinearLayout)nativeExpressADView2.getParent()).removeAllViews();
            }
            viewHolder.llAd.setVisibility(View.VISIBLE);
            viewHolder.llAd.addView(nativeExpressADView2);
        } else if (ttAdView != null && (position == 5 || position == 65)) {
            if (ttAdView.getParent() != null) {
                ((LinearLayout)ttAdView.getParent()).removeAllViews();
            }
            viewHolder.llAd.setVisibility(View.VISIBLE);
            viewHolder.llAd.addView(ttAdView);
        } else if (ttAdView1 != null && (position == 25 || position == 85)) {
            if (ttAdView1.getParent() != null) {
                ((LinearLayout)ttAdView1.getParent()).removeAllViews();
            }
            viewHolder.llAd.setVisibility(View.VISIBLE);
            viewHolder.llAd.addView(ttAdView1);
        } else if (ttAdView2 != null && (position == 45 || position == 105)) {
            if (ttAdView2.getParent() != null) {
                ((LinearLayout)ttAdView2.getParent()).removeAllViews();
            }
            viewHolder.llAd.setVisibility(View.VISIBLE);
            viewHolder.llAd.addView(ttAdView2);
        } else {
            // No ad for this position, so the container is emptied and collapsed.
            viewHolder.llAd.removeAllViews();
            viewHolder.llAd.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views of one row layout so setValuesForViews can fill them without looking them up
     * again.
     */
    class MyViewHolder extends ViewHolder {
        TextView tvDetail;
        TextView tvTags;
        TextView tvAuthor;
        TextView tvTitle;
        TextView tvExt;
        TextView tvBrief;
        TextView tvState;
        ImageView ivBookCover;
        ImageView ivVipNovelFlag;
        LinearLayout llAd;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public boolean isNewBooks() {
        return newBooks;
    }

    public void setNewBooks(boolean newBooks) {
        this.newBooks = newBooks;
    }

    public NativeExpressADView getNativeExpressADView() {
        return nativeExpressADView;
    }

    public void setNativeExpressADView(NativeExpressADView nativeExpressADView) {
        this.nativeExpressADView = nativeExpressADView;
    }

    public NativeExpressADView getNativeExpressADView1() {
        return nativeExpressADView1;
    }

    public void setNativeExpressADView1(NativeExpressADView nativeExpressADView1) {
        this.nativeExpressADView1 = nativeExpressADView1;
    }

    public NativeExpressADView getNativeExpressADView2() {
        return nativeExpressADView2;
    }

    public void setNativeExpressADView2(NativeExpressADView nativeExpressADView2) {
        this.nativeExpressADView2 = nativeExpressADView2;
    }

    public View getTtAdView() {
        return ttAdView;
    }

    public void setTtAdView(View ttAdView) {
        this.ttAdView = ttAdView;
    }

    public View getTtAdView1() {
        return ttAdView1;
    }

    public void setTtAdView1(View ttAdView1) {
        this.ttAdView1 = ttAdView1;
    }

    public View getTtAdView2() {
        return ttAdView2;
    }

    public void setTtAdView2(View ttAdView2) {
        this.ttAdView2 = ttAdView2;
    }
}
