/*
 * Lists the user's uploaded head images in a grid and lets the user make one the current head or
 * delete it. Loading starts from initOver, and the result replaces the contents of mItem, the list
 * the adapter was built on. Tapping an image that is not the current head opens an options dialog,
 * and each action there asks for confirmation before its request is sent. Each request shows a
 * progress dialog, and every shown callback path except the task-taking responseSuccess overloads
 * of the list and delete requests dismisses it.
 */
package com.renlavex.txtreader.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.adapter.AdapterManageUserHead;
import com.renlavex.txtreader.asynctask.HttpDelUserHead;
import com.renlavex.txtreader.asynctask.HttpGetUserHeads;
import com.renlavex.txtreader.asynctask.HttpUpdateUserHead;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelUserHead;
import com.renlavex.txtreader.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理用户头像的Activity
 */
public class ActivityManageUserHead extends ActivityFrame {

    private GridView gridView;
    private AdapterManageUserHead adapter;
    /**
     * Backing data for the grid, changed in place with clear, addAll and remove and never
     * reassigned, so the instance given to the adapter in initValues is always the one that
     * changes.
     */
    private List<ModelUserHead> mItem;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_add_book_cover);
    }

    @Override
    protected void initValues() {
        mItem = new ArrayList<>();
        // The adapter is created here, so initValues must run before setAdapters or setAdapter
        // would receive null.
        adapter = new AdapterManageUserHead(mItem, mActivityFrame);
    }

    @Override
    protected void initViews() {
        gridView = (GridView) findViewById(R.id.gridView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("管理头像");
    }

    @Override
    protected void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String nowHead = AccountManager.getInstance().getUserInfo().getHeaderUrl();
                // Taps on the image whose URL equals the account's current header URL are ignored;
                // if the current header URL is null, every image opens the dialog.
                if (!(nowHead != null && nowHead.equals(mItem.get(position).getImageUrl()))) {
                    showOpDialog(mItem.get(position));
                }
            }
        });
    }

    @Override
    protected void setAdapters() {
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        // Requests the list only after the views and adapter are set up, since the callbacks write
        // into mItem and refresh the adapter.
        getBookCovers();
    }

    private void getBookCovers() {
        showProgressDialog("正在获取封面列表...", null);
        HttpGetUserHeads.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelUserHead>>() {
            @Override
            public void responseSuccess(List<ModelUserHead> modelUserHeads, HttpRequestBaseTask<List<ModelUserHead>> task) {

            }

            @Override
            public void responseSuccess(List<ModelUserHead> data) {
                // Clearing before adding replaces the whole list, so a repeated load never
                // duplicates entries.
                mItem.clear();
                mItem.addAll(data);
                adapter.notifyDataSetChanged();
                // An empty result still refreshes the grid and then tells the user that nothing
                // has been uploaded yet.
                if (mItem.size() == 0) {
                    MethodsUtil.showToast("还没有上传过头像");
                }
                dismissProgressDialog();
            }

            @Override
            public void responseFailed(ModelHttpFailed failure, Object other) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception failure, Object other) {
                dismissProgressDialog();
            }
        });
    }

    private void showOpDialog(final ModelUserHead cover) {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        LayoutInflater inflater = LayoutInflater.from(mActivityFrame);
        View v = inflater.inflate(R.layout.write_novel_view_dialog_add_cover_more_op, null);
        // Dialog width is the screen width minus 40 density-independent pixels; for example, 1080
        // px at density 3.0 gives 1080 - 120 = 960 px.
        int w = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40f);
        dialog.addContentView(v, new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the three option texts close this dialog, not a touch outside it.
        dialog.setCanceledOnTouchOutside(false);
        TextView tvSet = (TextView) v.findViewById(R.id.tvSet);
        tvSet.setText("设置为当前头像");
        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options dialog is closed before the confirmation opens, so only one dialog
                // is on screen at a time.
                dialog.dismiss();
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n是否要将此头像设置为您的正式头像?\n", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only when the confirm button is pressed; the cancel button has no
                        // listener and just closes the confirmation.
                        setNowHead(cover.getImageUrl());
                    }
                }, "取消", null, true);
            }
        });
        TextView tvDel = (TextView) v.findViewById(R.id.tvDel);
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n你确认要删除这张头像吗?\n", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cover captured when the dialog was built is deleted, even if the
                        // list has been reloaded since.
                        delHead(cover);
                    }
                }, "取消", null, true);
            }
        });
        TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setNowHead(final String path) {
        showProgressDialog("正在发送请求...", null);
        HttpUpdateUserHead.runTask(0, path, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String s, HttpRequestBaseTask<String> task) {
                dismissProgressDialog();
            }

            @Override
            public void responseSuccess(String data) {
                // The local account header is changed only after the server reports success. From
                // then on, the tap check in setListeners ignores this image.
                AccountManager.getInstance().getUserInfo().setHeaderUrl(path);
                // Refreshes the grid so that any item drawn from the current header can update.
                adapter.notifyDataSetChanged();
                dismissProgressDialog();
                MethodsUtil.showToast("设置成功");
            }

            @Override
            public void responseFailed(ModelHttpFailed failure, Object other) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception failure, Object other) {
                dismissProgressDialog();
            }
        });
    }

    private void delHead(final ModelUserHead cover) {
        showProgressDialog("正在发送请求...", null);
        // The server request names the head by both its id and its image URL.
        HttpDelUserHead.runTask(cover.getId(), cover.getImageUrl(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String s, HttpRequestBaseTask<String> task) {

            }

            @Override
            public void responseSuccess(String data) {
                dismissProgressDialog();
                // The cover is the same object that was taken from mItem, so remove finds and
                // drops that entry without another request.
                mItem.remove(cover);
                adapter.notifyDataSetChanged();
                MethodsUtil.showToast("删除成功");
            }

            @Override
            public void responseFailed(ModelHttpFailed failure, Object other) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception failure, Object other) {
                dismissProgressDialog();
            }
        });
    }
}
