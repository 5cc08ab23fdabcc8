/*
 * Holds one recommended search keyword fetched from the server and pushes it to a single listener.
 * startRequest runs HttpGetRecommendSearchKey, and only the one-argument success callback acts: it
 * stores non-empty text and calls onUpdate. Failures, exceptions and the two-argument success
 * leave the previous keyword in place.
 */
package com.renlavex.readernovel.manager;

import com.renlavex.readernovel.asynctask.HttpGetRecommendSearchKey;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;

/**
 * 从服务器上加载推荐搜索关键词
 */
public class RecommendSearchKeyManager {
    /**
     * Null until a non-empty response arrives or setSearchKey is called; setSearchKey does not
     * notify the listener.
     */
    private String searchKey;
    private static RecommendSearchKeyManager instance;

    private RecommendSearchKeyManager() {
    }

    public static RecommendSearchKeyManager getInstance() {
        if (instance == null) {
            synchronized (RecommendSearchKeyManager.class){
                instance = new RecommendSearchKeyManager();
            }
        }
        return instance;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Each call starts a new request, and the last non-empty response to arrive overwrites the
     * keyword.
     */
    public void startRequest(){
        HttpGetRecommendSearchKey.runTask(new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String object, HttpRequestBaseTask<String> task) {

            }

            @Override
            public void responseSuccess(String object) {
                // A null or empty reply is ignored, so a keyword stored earlier survives.
                if (object != null && object.length() > 0) {
                    searchKey = object;
                    if(listener != null){
                        listener.onUpdate(searchKey);
                    }
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object userData) {

            }

            @Override
            public void responseException(Exception e, Object userData) {

            }
        });
    }

    /**
     * Read when the response arrives, so a listener set after startRequest but before the reply
     * still gets the update.
     */
    private OnSearchKeyListener listener;
    public interface OnSearchKeyListener{
        void onUpdate(String searchKey);
    }

    public OnSearchKeyListener getListener() {
        return listener;
    }

    public void setListener(OnSearchKeyListener listener) {
        this.listener = listener;
    }
}
