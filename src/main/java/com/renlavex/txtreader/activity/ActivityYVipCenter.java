/*
 * Shows the "yvip" reading-membership page: the zero-coin "yvip" entries from the global VIP price
 * list are listed through AdapterBuyMembershipByMoney, under a header prompt built from the
 * account's yvip expiry date. initValues must run before setAdapters, because it builds mAdapter,
 * and initViews must run before setValuesForViews, because it binds tvPrompt. The prompt is
 * redrawn after a successful pull-down refresh and at three delays after every resume. The history
 * button needs a logged-in user; the right button opens a recommended-novel channel.
 */
package com.renlavex.txtreader.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityRecommendNovelListSort;
import com.renlavex.readernovel.asynctask.HttpGetCoinCount;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.PullToRefreshView;
import com.renlavex.readernovel.model.ModelVipPrice;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterBuyMembershipByMoney;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityYVipCenter extends ActivityFrame {

    private PullToRefreshView mPullToRefreshView;
    private LoadMoreListView mListView;

    private TextView tvPrompt;
    private Button btnBuyHistory;

    private AdapterBuyMembershipByMoney mAdapter;
    /**
     * Holds only the prices kept by initValues and backs mAdapter, so it must be filled before the
     * adapter is built.
     */
    private List<ModelVipPrice> mItems;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.txt_activity_pvip_center);
    }

    @Override
    protected void initValues() {
        mItems = new ArrayList<>();
        List<ModelVipPrice> list = GlobalManager.getInstance().getVipPrices();
        for(ModelVipPrice vipPrice : list){
            // A price is kept only if it costs zero coins and its type is exactly "yvip". For
            // example, an entry with coin 5, or one of another type, is dropped.
            if(vipPrice.getCoin() == 0 && vipPrice.getType().equals("yvip")){
                mItems.add(vipPrice);
            }
        }

        mAdapter = new AdapterBuyMembershipByMoney(mItems, this);
        // Type 2 matches the "type" extra of 2 that the history button sends, which keeps this
        // adapter and the history list on the same membership kind.
        mAdapter.setType(2);
        mAdapter.setTypeName("阅读会员");
    }

    @Override
    protected void initViews() {
        btnBuyHistory = (Button) findViewById(R.id.btnBuyHistory);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
        mPullToRefreshView.setNeedPullDownUpdate(true);
        mPullToRefreshView.setNeedPullHighLoadMore(false);

        mListView = (LoadMoreListView) findViewById(R.id.listView);
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_my_yvip_center_header, null);
        tvPrompt = (TextView) headerView.findViewById(R.id.tvPrompt);
        // The header must be added before setAdapters attaches mAdapter, and the prompt lives
        // inside it.
        mListView.addHeaderView(headerView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("免费读书会员卡");
        btnRight.setVisibility(View.VISIBLE);

        //当前会员状态
        //用户信息状态
        ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if(userInfo == null){
            tvPrompt.setText("你还没开通读书会员");
            return;
        }
        // A missing or empty expiry date counts as never subscribed, so the expired-on text never
        // shows an empty date.
        if(userInfo.getyVipExpireDate() == null || userInfo.getyVipExpireDate().length() == 0){
            tvPrompt.setText("你还没开通读书会员");
            return;
        }

        // With a date present, isYVip alone picks between showing the expiry date and showing the
        // date it lapsed on.
        if (userInfo.isYVip()) {
            String promptStr = "到期日期:"+userInfo.getyVipExpireDate();
            tvPrompt.setText(promptStr);
        } else {
            String promptStr = "已于" + userInfo.getyVipExpireDate() + "过期";
            tvPrompt.setText(promptStr);
        }
    }

    @Override
    protected void setListeners() {
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Refreshing only reloads user info; the price list built in initValues is not
                // fetched again.
                startUpdateRequest();
            }
        });

        //查看购买记录
        btnBuyHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AccountManager.getInstance().getUserInfo() == null){
                    // Without a logged-in user the history list is not opened and a login prompt
                    // is shown instead.
                    AccountManager.promptLogin(ActivityYVipCenter.this.mActivityFrame);
                    return;
                }

                Intent intent = new Intent(mActivityFrame, ActivityRechargeHistoryList.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The channel id depends on BusinessUtil.likeFemale(), so the two reader
                // preferences land in different "会员专区" listings.
                String channelId = BusinessUtil.likeFemale() ? "32008" : "31008";
                Intent intent = new Intent(mActivityFrame, ActivityRecommendNovelListSort.class);
                intent.putExtra("channelId", channelId);
                intent.putExtra("channelName", "会员专区");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setAdapters() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
    }

    /**
     * 刷新用户信息
     */
    private void startUpdateRequest() {
        // The one-argument responseSuccess is empty, so success is handled only by the
        // two-argument form. It redraws the prompt from AccountManager rather than from the
        // returned object.
        HttpGetCoinCount.runTask(false, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {
            @Override
            public void responseSuccess(ModelUserInfo object) {}

            @Override
            public void responseSuccess(ModelUserInfo object, HttpRequestBaseTask<ModelUserInfo> task) {
                // Each callback returns early once the activity is finishing, so it never touches
                // views of a closed screen. In that case the refresh header is not reset either.
                if (ActivityYVipCenter.this.isFinishing()) {
                    return;
                }
                setValuesForViews();
                MethodsUtil.showToast("刷新成功");
                mPullToRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object tag) {
                if (ActivityYVipCenter.this.isFinishing()) {
                    return;
                }
                // The failure and exception paths end the refresh animation without a toast, and
                // the prompt keeps its old text.
                mPullToRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void responseException(Exception e, Object tag) {
                if (ActivityYVipCenter.this.isFinishing()) {
                    return;
                }
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The prompt is redrawn at 1, 2 and 4 seconds after every resume. A user-info change that
        // arrives in that window then shows up without a pull-down, and each run is skipped if the
        // activity is finishing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                setValuesForViews();
            }
        }, 1000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                setValuesForViews();
            }
        }, 2000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                setValuesForViews();
            }
        }, 4000);
    }
}
