/*
 * Binds a list of ModelUrl posts to rows of item_url_list. Each row shows the poster's avatar, VIP
 * flag and gender icon, the title, tags, link and counters. A tap on the praise count raises it at
 * once, and the HttpPraiseUrl callbacks undo that if the request fails. The row position modulo 20
 * picks extra content: slot 6 gets a strip of books chosen by BusinessUtil.getRandBooks from
 * mBooks, and slots 3, 9 and 15 get an ad view supplied from outside. The book list and the six ad
 * views are plain fields that setValuesForViews reads on each bind, so setting them changes only
 * rows bound afterwards.
 */
package com.renlavex.txtreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.renlavex.readernovel.activity.ActivityBookDetail;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpPraiseUrl;
import com.renlavex.txtreader.manager.OnlineConfigManager;
import com.renlavex.txtreader.model.ModelUrl;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtilPraiseUrl;

import java.util.List;

public class AdapterUrlList extends AdapterBaseList<ModelUrl> {

    /**
     * Source pool for the book strip at slot 6; when it is null or empty, no row shows the strip.
     */
    private List<ModelBook> mBooks;

    /**
     * Ad views for slots 3, 9 and 15 of each block of 20 rows; each is used only when the
     * NativeExpressADView field for the same slot is null.
     */
    private View ttAdView;
    private View ttAdView1;
    private View ttAdView2;

    /**
     * Ad views for slots 3, 9 and 15; they are checked before the matching ttAdView field, so when
     * both are set for a slot this one is shown.
     */
    private NativeExpressADView nativeExpressADView;
    private NativeExpressADView nativeExpressADView1;
    private NativeExpressADView nativeExpressADView2;


    /**
     * Holds the row's views; initViews fills the fields and setValuesForViews reads them through
     * the inherited holder.
     */
    public class myHolder extends AdapterBaseList<ModelUrl>.ViewHolder {

        TextView tvTitle, tvTags, tvUrl, tvPraiseCount, tvPublishTime, tvReadCount, tvCommentCount, tvNickName;
        ImageView ivUserFlag, ivHead;
        LinearLayout llBooks, llAd;
        View scBooks, viewBookLine;

    }


    public AdapterUrlList(List<ModelUrl> mItems, Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new myHolder();
    }


    @Override
    protected void initViews(View convertView) {
        // Relies on holder being the myHolder returned by getViewHolder; any other holder type
        // fails this cast.
        myHolder myholder = (myHolder) holder;
        myholder.tvPraiseCount = (TextView) convertView.findViewById(R.id.tvPraiseCount);
        myholder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        myholder.tvTags = (TextView) convertView.findViewById(R.id.tvTags);
        myholder.tvUrl = (TextView) convertView.findViewById(R.id.tvUrl);
        myholder.tvPraiseCount = (TextView) convertView.findViewById(R.id.tvPraiseCount);
        myholder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
        myholder.tvReadCount = (TextView) convertView.findViewById(R.id.tvReadCount);
        myholder.tvCommentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
        myholder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
        myholder.ivUserFlag = (ImageView) convertView.findViewById(R.id.ivUserFlag);
        myholder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
        myholder.scBooks = convertView.findViewById(R.id.scBooks);
        myholder.llBooks = (LinearLayout) convertView.findViewById(R.id.llBooks);
        myholder.viewBookLine = convertView.findViewById(R.id.viewBookLine);
        myholder.llAd = (LinearLayout) convertView.findViewById(R.id.llAd);

    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        myHolder myholder = (myHolder) holder;
        // The item is captured as final so the click listeners below update this same object.
        final ModelUrl object = mItems.get(position);

        myholder.tvPraiseCount.setText(object.getPraiseCount() + "");
        // Counts of 10000 and up are shown in units of 万 (ten thousand) with one decimal: 12345
        // gives 12345 / 10000.0 = 1.2345, printed as "1.2万", while 9999 stays "9999".
        if (object.getReadCount() >= 10000) {
            myholder.tvReadCount.setText(String.format("%.1f万", object.getReadCount() / 10000.0));
        } else {
            myholder.tvReadCount.setText(object.getReadCount() + "");
        }
        myholder.tvCommentCount.setText(object.getCommentCount() + "");

        myholder.tvTitle.setText(object.getTitle() + "");
        myholder.tvTags.setText("标签: " + object.getTags());
        myholder.tvUrl.setText("链接: " + object.getUrl());
        myholder.tvPublishTime.setText(MethodsUtil.formatTimeToString(object.getCreateTime()));

        MethodsUtil.setImageViewImageRound(object.getUserHead(), myholder.ivHead);
        // Both branches set visibility because the row view may have been shown for another item
        // before.
        if (object.isUserIsVip()) {
            myholder.ivUserFlag.setVisibility(View.VISIBLE);
        } else {
            myholder.ivUserFlag.setVisibility(View.GONE);
        }
        myholder.tvNickName.setText(object.getUserName());
        // The icon goes in the right-hand drawable slot: sex 0 gives the male icon, 1 the female
        // icon, and any other value clears all drawables so no stale icon remains.
        if (object.getUserSex() == 0) {
            myholder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        } else if (object.getUserSex() == 1) {
            myholder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
        } else {
            myholder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        myholder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes mContext is an ActivityFrame; the cast fails for any other context.
                BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, object.getUserId());
            }
        });

        myholder.tvPraiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praise is allowed once per url id: the id as a string is the key in
                // PreferencesUtilPraiseUrl, and a stored true turns the tap into a toast only.
                if (PreferencesUtilPraiseUrl.getInstance(mContext).getBoolean(object.getId() + "")) {
                    MethodsUtil.showToast("已经赞过了");
                    return;
                }
                // The count is raised and the flag stored before the request starts, so the row
                // updates at once and a second tap during the request is already refused.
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
                        // On a server failure the flag is removed and the count lowered by one,
                        // undoing the optimistic step so the user can praise again.
                        PreferencesUtilPraiseUrl.getInstance(mContext).remove(object.getId() + "");
                        object.setPraiseCount(object.getPraiseCount() - 1);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void responseException(Exception e, Object target) {
                        // A thrown exception gets the same rollback, so both error paths restore
                        // the count and flag to their state before the tap.
                        PreferencesUtilPraiseUrl.getInstance(mContext).remove(object.getId() + "");
                        object.setPraiseCount(object.getPraiseCount() - 1);
                        notifyDataSetChanged();
                    }
                });
            }
        });


        // pos cycles through 0..19, so the extras below repeat every 20 rows: position 26 gives
        // pos 6 and the book strip, position 23 gives pos 3 and the first ad slot.
        int pos = position % 20;//position从0开始

        if (pos == 6 && mBooks != null && mBooks.size() > 0) {
            myholder.scBooks.setVisibility(View.VISIBLE);
            // Old book views are cleared first because the strip is rebuilt on each bind of this
            // row.
            myholder.llBooks.removeAllViews();
            myholder.viewBookLine.setVisibility(View.VISIBLE);

            // Each cover takes a quarter of the screen width minus 31 dp: a 1080 px screen at
            // density 3 gives (1080 - 93) / 4 = 246 px, and the cover height below becomes 246 * 4
            // / 3 = 328 px.
            int width = (MethodsUtil.getScreenWidth() - (int) (31 * MethodsUtil.getScreenDensity())) / (4);
            List<ModelBook> books = BusinessUtil.getRandBooks(mBooks, 4);
            for (int i = 0; i < books.size(); i++) {
                final ModelBook book = books.get(i);
                // The item is inflated with no parent, so its root layout params are not applied;
                // the LinearLayout.LayoutParams built below are used instead.
                View view = LayoutInflater.from(MyApp.mInstance).inflate(R.layout.item_book_grid, null);

                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                TextView tvType = (TextView) view.findViewById(R.id.tvType);
                FrameLayout flCover = (FrameLayout) view.findViewById(R.id.flCover);
                ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
                ImageView ivVipNovelFlag = (ImageView) view.findViewById(R.id.ivVipNovelFlag);

                tvTitle.getLayoutParams().width = width;
                tvType.getLayoutParams().width = width;

                flCover.getLayoutParams().width = width;
                flCover.getLayoutParams().height = flCover.getLayoutParams().width * 4 / 3;

                ivImage.getLayoutParams().width = flCover.getLayoutParams().width;
                ivImage.getLayoutParams().height = flCover.getLayoutParams().height;



                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every book after the first gets a 5 dp left gap, which is 15 px at density 3.
                if (i != 0) {
                    layoutParams.leftMargin = (int) (5 * MethodsUtil.getScreenDensity());
                }
                myholder.llBooks.addView(view, layoutParams);

                tvTitle.setText(book.getBookName());
                tvType.setText(book.getTypeName());

                MethodsUtil.setBookCoverImage(book.getBookName(), book.getBookCover(), ivImage);

                // The VIP-free badge shows only when the online config value vipIcon is "1" and
                // the book's getVipFree() is 1; in every other case it is hidden.
                if(OnlineConfigManager.getConfigParams(MyApp.mInstance,"vipIcon").equals("1")){
                    if(book.getVipFree()==1){
                        ivVipNovelFlag.setVisibility(View.VISIBLE);
                    } else{
                        ivVipNovelFlag.setVisibility(View.GONE);
                    }
                } else{
                    ivVipNovelFlag.setVisibility(View.GONE);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped book is passed to ActivityBookDetail under its BOOK extra
                        // key.
                        Intent intent = new Intent(mContext, ActivityBookDetail.class);
                        intent.putExtra(ActivityBookDetail.BOOK, book);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            // Rows outside slot 6, or any row when there are no books, hide the strip and drop
            // views left from an earlier bind.
            myholder.scBooks.setVisibility(View.GONE);
            myholder.viewBookLine.setVisibility(View.GONE);
            myholder.llBooks.removeAllViews();
        }


        // A view can have only one parent, so the ad is detached from the row that held it before
        // by clearing that row's ad container, then added here; addView on a view that still has a
        // parent throws.
        if (nativeExpressADView != null && pos == 3) {
            //第4条位置显示广告
            if (nativeExpressADView.getParent() != null) {
                ((LinearLayout) nativeExpressADView.getParent()).removeAllViews();
            }
            myholder.llAd.setVisibility(View.VISIBLE);
            myholder.llAd.removeAllViews();
            myholder.llAd.addView(nativeExpressADView);
        } else if (nativeExpressADView1 != null && pos == 9) {
            if (nativeExpressADView1.getParent() != null) {
                ((LinearLayout) nativeExpressADView1.getParent()).removeAllViews();
            }
            myholder.llAd.setVisibility(View.VISIBLE);
            myholder.llAd.removeAllViews();
            myholder.llAd.addView(nativeExpressADView1);
        } else if (nativeExpressADView2 != null && pos == 15) {
            if (nativeExpressADView2.getParent() != null) {
                ((LinearLayout) nativeExpressADView2.getParent()).removeAllViews();
            }
            myholder.llAd.setVisibility(View.VISIBLE);
            myholder.llAd.removeAllViews();
            myholder.llAd.addView(nativeExpressADView2);
        } else if (ttAdView != null && pos == 3) {
            //第4条位置显示广告
            if (ttAdView.getParent() != null) {
                ((LinearLayout) ttAdView.getParent()).removeAllViews();
            }
            myholder.llAd.setVisibility(View.VISIBLE);
            myholder.llAd.removeAllViews();
            myholder.llAd.addView(ttAdView);
        } else if (ttAdView1 != null && pos == 9) {
            if (ttAdView1.getParent() != null) {
                ((LinearLayout) ttAdView1.getParent()).removeAllViews();
            }
            myholder.llAd.setVisibility(View.VISIBLE);
            myholder.llAd.removeAllViews();
            myholder.llAd.addView(ttAdView1);
        } else if (ttAdView2 != null && pos == 15) {
            if (ttAdView2.getParent() != null) {
                ((LinearLayout) ttAdView2.getParent()).removeAllViews();
            }
            myholder.llAd.setVisibility(View.VISIBLE);
            myholder.llAd.removeAllViews();
            myholder.llAd.addView(ttAdView2);
        } else {
            // All other rows clear and hide the ad container so a reused row does not keep an ad
            // from its earlier position.
            myholder.llAd.removeAllViews();
            myholder.llAd.setVisibility(View.GONE);
        }

    }

    public List<ModelBook> getBooks() {
        return mBooks;
    }

    /**
     * Only stores the list; rows already bound change only when they are bound again.
     */
    public void setBooks(List<ModelBook> mBooks) {
        this.mBooks = mBooks;
    }

    public View getTtAdView() {
        return ttAdView;
    }

    /**
     * Like the other ad setters, this only stores the view; it appears at slot 3 on the next bind
     * unless nativeExpressADView is set.
     */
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

    @Override
    protected int getLayResId() {
        // The layout must contain every id looked up in initViews.
        return R.layout.item_url_list;
    }

}
