/*
 * Binds ranked ModelBook records into rows of a ranking list and puts ad views into some rows.
 * Each row shows its 1-based rank before the title, a cleaned-up description, a doubled score, up
 * to three tags, and state and cover. The second line is chosen in this order: the book's ranking
 * extra text, then a streak or monthly-word figure picked by rankingType, then the author. Up to
 * six ad views are injected from outside through the setters. setValuesForViews places them at
 * fixed positions, detaching each from its previous parent so a recycled row can take it.
 */
package com.renlavex.readernovel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.List;

/**
 * 列表适配器
 */
public class AdapterRankingBookList extends AdapterBaseList<ModelBook> {
    /**
     * Chooses the second-line text when a book has no rankingExt. It must be set before such rows
     * are bound, because it is dereferenced with equals.
     */
    private String rankingType;
    /**
     * Ad views set by callers. The three native views and the three plain views share the same
     * slots (positions 7/67, 27/87 and 47/107), and a non-null native view wins its slot.
     */
    private NativeExpressADView nativeExpressADView;
    private NativeExpressADView nativeExpressADView1, nativeExpressADView2;
    private View ttAdView, ttAdView1, ttAdView2;

    public AdapterRankingBookList(List<ModelBook> mItems, Context context) {
        super(mItems, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        // The cast assumes holder is the MyViewHolder created by getViewHolder.
        MyViewHolder holder = (MyViewHolder)this.holder;

        holder.tvDetail = (TextView) view.findViewById(R.id.tvDetail);
        holder.tvTags = (TextView) view.findViewById(R.id.tvTags);
        holder.tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
        holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        holder.tvExt = (TextView) view.findViewById(R.id.tvExt);
        holder.tvBrief = (TextView) view.findViewById(R.id.tvBrief);
        holder.tvState = (TextView) view.findViewById(R.id.tvState);
        holder.ivBookCover = (ImageView) view.findViewById(R.id.ivBookCover);
        holder.ivVipNovelFlag = (ImageView) view.findViewById(R.id.ivVipNovelFlag);
        holder.llAd = (LinearLayout) view.findViewById(R.id.llAd);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        MyViewHolder holder = (MyViewHolder)this.holder;
        ModelBook book = mItems.get(position);
        // The rank is position+1, so the row at position 0 reads "1，" followed by the name.
        String bookName = (position+1) + "，" + book.getBookName();
        String author = book.getAuthor();

        holder.tvTitle.setText(bookName);

        // Unescapes "&amp;" (dropping "amp;"), then "&lt;" and "&gt;", so that double-escaped
        // block tags become real tags before the div, p and br replaces blank them out. Full-width
        // spaces are converted first, because trim only removes ASCII whitespace.
        String brief = book.getAllInfo()
                .replace("amp;", "")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("<div>", " ")
                .replace("</div>", " ")
                .replace("<p>", " ")
                .replace("</p>", " ")
                .replace("<br>", " ")
                .replace("</br>", " ")
                .replace("<br/>", " ")
                .replace("　", " ")
                .trim();

        holder.tvBrief.setText(Html.fromHtml(brief));

        String bookType = book.getTypeName();
        if(bookType==null)
            bookType = "";
        // For example, an average score of 3.75 doubled gives "7.5分" plus the type name. A null
        // type name was turned into "" above.
        String detail = String.format("%.1f分　%s", book.getAverageScore()*2, bookType);

        holder.tvDetail.setText(detail);

        String tags = "";
        if(book.getTags()!=null) {
            String[] arrTags = book.getTags().split(",");

            int count = 0;
            for(String tag : arrTags) {
                if(count >= 3)
                    break;

                if(tag.trim().length() != 0) {
                    if(tags.length() > 0)
                        tags += "　";
                    tags += "[" + tag + "]";
                    count++;
                }
            }
        }

        // With tags shown, the description gets 2 lines, otherwise 3. Both branches set visibility
        // because rows are reused.
        if(tags.length()>0) {
            holder.tvTags.setText(tags);
            holder.tvTags.setVisibility(View.VISIBLE);
            holder.tvBrief.setMaxLines(2);
        }else {
            holder.tvTags.setVisibility(View.GONE);
            holder.tvBrief.setMaxLines(3);
        }


        String state = book.getEnd()==1?"完本":"连载";
        holder.tvState.setText(state + "　" + book.getChapterCount() + "章");

        MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(), holder.ivBookCover);

        // A non-empty rankingExt overrides every ranking-type-specific line.
        if(book.getRankingExt()!=null && book.getRankingExt().length()>0) {
            holder.tvAuthor.setText("" + book.getRankingExt());
        }else if(rankingType.equals("rankingContinue")) {
            holder.tvAuthor.setText("连更 " + book.getCuDay() + "天");
        }else if(rankingType.equals("rankingWord")){
            int muWord = book.getMuWord();
            String muWordStr = muWord + "";
            // Over 100000 words rounds to whole 万 (123456 gives "12万"). Over 10000 keeps one
            // decimal (23456 gives "2.3万", and exactly 100000 gives "10.0万"). 10000 or less prints
            // the raw number.
            if(muWord>100000)
                muWordStr = String.format("%.0f万", muWord/10000.0);
            else if(muWord>10000)
                muWordStr = String.format("%.1f万", muWord/10000.0);

            holder.tvAuthor.setText("月更新 " + muWordStr);
        }else {
            holder.tvAuthor.setText(author + " 著");
        }

        // The VIP flag needs both the online config "vipIcon" to equal "1" and the book's
        // getVipFree()==1.
        if(OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon").equals("1") && book.getVipFree()==1) {
            holder.ivVipNovelFlag.setVisibility(View.VISIBLE);

        }else {
            holder.ivVipNovelFlag.setVisibility(View.GONE);
        }

        // An Android view can only have one parent, so the ad is first removed from whatever
        // container last held it. That cast assumes the parent was a LinearLayout, which holds
        // when it was an llAd. The row's container is then emptied before the view is added.
        if(nativeExpressADView!=null && (position==7 || position==67)) {
            if(nativeExpressADView.getParent()!=null)
                ((LinearLayout)nativeExpressADView.getParent()).removeAllViews();
            holder.llAd.setVisibility(View.VISIBLE);
            holder.llAd.removeAllViews();
            holder.llAd.addView(nativeExpressADView);

        }else if(nativeExpressADView1!=null && (position==27 || position==87)) {
            if(nativeExpressADView1.getParent()!=null)
                ((LinearLayout)nativeExpressADView1.getParent()).removeAllViews();
            holder.llAd.setVisibility(View.VISIBLE);
            holder.llAd.removeAllViews();
            holder.llAd.addView(nativeExpressADView1);

        }else if(nativeExpressADView2!=null && (position==47 || position==107)) {
            if(nativeExpressADView2.getParent()!=null)
                ((LinearLayout)nativeExpressADView2.getParent()).removeAllViews();
            holder.llAd.setVisibility(View.VISIBLE);
            holder.llAd.removeAllViews();
            holder.llAd.addView(nativeExpressADView2);

        }else if(ttAdView!=null && (position==7 || position==67)) {
            if(ttAdView.getParent()!=null)
                ((LinearLayout)ttAdView.getParent()).removeAllViews();
            holder.llAd.setVisibility(View.VISIBLE);
            holder.llAd.removeAllViews();
            holder.llAd.addView(ttAdView);

        }else if(ttAdView1!=null && (position==27 || position==87)) {
            if(ttAdView1.getParent()!=null)
                ((LinearLayout)ttAdView1.getParent()).removeAllViews();
            holder.llAd.setVisibility(View.VISIBLE);
            holder.llAd.removeAllViews();
            holder.llAd.addView(ttAdView1);

        }else if(ttAdView2!=null && (position==47 || position==107)) {
            if(ttAdView2.getParent()!=null)
                ((LinearLayout)ttAdView2.getParent()).removeAllViews();
            holder.llAd.setVisibility(View.VISIBLE);
            holder.llAd.removeAllViews();
            holder.llAd.addView(ttAdView2);

        }else {
            // Every other row clears and hides its ad container, because a recycled row may still
            // hold an ad from an earlier position.
            holder.llAd.removeAllViews();
            holder.llAd.setVisibility(View.GONE);
        }
    }

    public String getRankingType() {
        return rankingType;
    }

    public void setRankingType(String rankingType) {
        this.rankingType = rankingType;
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

    @Override
    protected int getLayResId() {
        return R.layout.item_ranking_book_list;
    }

    class MyViewHolder extends ViewHolder{
        TextView tvTitle, tvDetail, tvAuthor, tvExt, tvBrief, tvState, tvTags;
        ImageView ivBookCover, ivVipNovelFlag;
        LinearLayout llAd;
    }
}
