/*
 * Shows a paged list of background-music topics with pull-to-refresh and load-more, and lets the
 * user submit a new topic from a dialog. startRequest fetches pages of 20 with mIndex as the page
 * number; a refresh resets mIndex to 0 so the next success replaces the list, while load-more
 * appends. isRequesting keeps one list request at a time. The publish dialog checks the name and
 * URL, sends HttpAddBgMusicTopic and puts the returned topic at the top of the list.
 */
package com.renlavex.txtreader.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpAddBgMusicTopic;
import com.renlavex.readernovel.asynctask.HttpGetBgMusicTopics;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.control.PullToRefreshView;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterBgMusicTopicList;
import com.renlavex.txtreader.model.ModelBgMusicTopic;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景音乐话题
 */
public class ActivityBgMusicTopicList extends ActivityFrame {

    private LoadMoreListView listView;
    private PullToRefreshView pullToRefreshView;
    private List<ModelBgMusicTopic> topics;
    private AdapterBgMusicTopicList adapter;
    /**
     * Set in startRequest and cleared in each of the three callbacks that handle a result, so the
     * list has at most one request in flight.
     */
    private boolean isRequesting;
    /**
     * Grows by one per successful response, not by the item count, so it is a zero-based page
     * number rather than an offset.
     */
    private int mIndex;
    /**
     * Submit request in flight; the cancel listener nulls it, so responses for a cancelled submit
     * are ignored.
     */
    private HttpAddBgMusicTopic mHttpAddBgMusicTopic;


    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_bg_music_topic_list);
    }

    @Override
    protected void initValues() {
        topics = new ArrayList<>();
        adapter = new AdapterBgMusicTopicList(topics, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.listView);
        pullToRefreshView = findViewById(R.id.swipe_layout);

        // Pull-up load-more is off here because paging comes from the list's own load-more footer.
        pullToRefreshView.setNeedPullDownUpdate(true);
        pullToRefreshView.setNeedPullHighLoadMore(false);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("好听背景音乐介绍");

        btnRight.setText("我要介绍");
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {

            @Override
            public void doLoadData() {
                // Load-more keeps mIndex, so it asks for the page after the last one loaded.
                startRequest(false);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // While a request runs the pull is ended and dropped, so mIndex is not reset in
                // the middle of a request.
                if (isRequesting) {
                    pullToRefreshView.onHeaderRefreshComplete();
                    return;
                }
                mIndex = 0;
                startRequest(true);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishDialog();
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        pullToRefreshView.simulatePullDown();
    }

    private void startRequest(boolean showRefresh) {
        if (isRequesting)
            return;
        isRequesting = true;
        // A refresh hides the empty view, while load-more shows a loading indicator in it.
        if (showRefresh)
            listView.setEmptyViewNone();
        else
            listView.setEmptyViewPbLoading();
        HttpGetBgMusicTopics.runTask(mIndex, 20, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelBgMusicTopic>>() {
            @Override
            public void responseSuccess(List<ModelBgMusicTopic> response, HttpRequestBaseTask<List<ModelBgMusicTopic>> task) {
                listView.setVisibility(View.VISIBLE);

                // A full page of 20 means more may exist, so the footer is added. Example: 20
                // items adds the footer and 7 removes it; if the last page holds exactly 20, the
                // footer shows once more and the next load returns fewer.
                if (response.size() >= 20) {
                    listView.addFooterLoadMore();
                } else {
                    listView.removeFooterLoadMore();
                }
                // mIndex is still the page just requested at this point, so page 0 clears the old
                // list before appending.
                if (mIndex == 0) {
                    topics.clear();
                }
                topics.addAll(response);
                adapter.notifyDataSetChanged();

                mIndex++;

                listView.setEmptyViewEmpty();

                pullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }

            @Override
            public void responseFailed(ModelHttpFailed response, Object task) {
                // mIndex is left unchanged on failure, so a retry asks for the same page.
                listView.showRefresh();
                listView.setEmptyViewRefresh();
                pullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }

            @Override
            public void responseException(Exception e, Object task) {
                listView.showRefresh();
                listView.setEmptyViewRefresh();
                pullToRefreshView.onHeaderRefreshComplete();
                isRequesting = false;
            }

            @Override
            public void responseSuccess(List<ModelBgMusicTopic> response) {
            }
        });
    }

    /**
     * 显示发布对话框
     */
    private void showPublishDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_2);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_add_bg_music_topic, null);

        // Width is the screen width minus 40 dp. Example: 1080 px at density 3 gives 1080 - 120 =
        // 960 px.
        int screenWidth = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(view, new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = view.findViewById(R.id.tvTitle);

        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        final EditText etUrl = view.findViewById(R.id.etUrl);
        final EditText etName = view.findViewById(R.id.etName);
        final EditText etInfo = view.findViewById(R.id.etInfo);
        tvTitle.setText("我要介绍");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                // The name must contain a non-space character.
                if (name.trim().length() == 0) {
                    MethodsUtil.showToast("音乐名不能为空");
                    return;
                }
                String url = etUrl.getText().toString();
                if (url.length() > 0 && !url.startsWith("http://") && !url.startsWith("https://")) {
                    MethodsUtil.showToast("请输入正确的下载网址");
                    return;
                }
                String info = etInfo.getText().toString();

                showProgressDialog("正在发送数据...", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mHttpAddBgMusicTopic = null;
                    }
                });
                mHttpAddBgMusicTopic = HttpAddBgMusicTopic.runTask(name, info, url, new HttpRequestBaseTask.OnHttpRequestListener<ModelBgMusicTopic>() {
                    @Override
                    public void responseSuccess(ModelBgMusicTopic response, HttpRequestBaseTask<ModelBgMusicTopic> task) {
                        // Skipped if the activity is finishing or this submit was cancelled or
                        // replaced.
                        if (isFinishing() || mHttpAddBgMusicTopic != task)
                            return;
                        dismissProgressDialog();
                        // Inserted at the top locally, without reloading the list.
                        topics.add(0, response);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                        MethodsUtil.showToast("提交成功");
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed response, Object task) {
                        if (isFinishing() || mHttpAddBgMusicTopic != task)
                            return;
                        // On failure the input dialog stays open with its text, so the user can
                        // send again.
                        dismissProgressDialog();
                    }

                    @Override
                    public void responseException(Exception e, Object task) {
                        if (isFinishing() || mHttpAddBgMusicTopic != task)
                            return;
                        dismissProgressDialog();
                    }

                    @Override
                    public void responseSuccess(ModelBgMusicTopic response) {
                    }
                });
            }
        });

        dialog.show();
    }
}
