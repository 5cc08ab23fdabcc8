/*
 * Loads a list of websites from the server once and keeps it in memory. startRequest returns early
 * when the channel id matches a fixed value, when a load has already succeeded, or when a request
 * is in flight. The requesting and requested flags carry that state across callbacks. Only the
 * one-argument success callback appends results to mWebs.
 */
package com.renlavex.readernovel.manager;

import com.renlavex.readernovel.asynctask.HttpGetWebList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.model.ModelWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * 从服务器加载网站列表
 */
public class WebListManager {
    private List<ModelWeb> mWebs = new ArrayList<>();

    private static WebListManager instance;

    public static WebListManager getInstance() {
        if (instance == null) {
            synchronized (WebListManager.class){
                instance = new WebListManager();
            }
        }
        return instance;
    }

    /**
     * Returns the live list, so holders see entries appended by a later successful load.
     */
    public List<ModelWeb> getWebs() {
        return mWebs;
    }

    public void setWebs(List<ModelWeb> webs) {
        this.mWebs = webs;
    }

    private boolean requesting;
    private boolean requested;

    public void startRequest(){
        // 如果是Google_play版本不加载数据
        if(GlobalManager.getInstance().getChannelId().equals("k-googleplay")){
            return;
        }

        if(requested){
            return;
        }
        if(requesting){
            return;
        }
        // Set before runTask, so repeat calls made while waiting for a reply return at once.
        requesting = true;
        HttpGetWebList.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelWeb>>() {
            @Override
            public void responseSuccess(List<ModelWeb> object, HttpRequestBaseTask<List<ModelWeb>> task) {
                // Clears only requesting, leaving requested false so a later call tries again.
                requesting = false;
            }

            @Override
            public void responseSuccess(List<ModelWeb> object) {
                requesting = false;
                requested = true;

                // Appends rather than replaces, and the reply must be non-null; since requested
                // then blocks further loads, entries are added only once.
                mWebs.addAll(object);
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object userData) {
                // Clearing the flag lets a later startRequest retry after a failed request.
                requesting = false;
            }

            @Override
            public void responseException(Exception e, Object userData) {
                requesting = false;
            }
        });
    }
}
