/*
 * Counts how often each book is shown, clicked, read and collected at each recommendation
 * position, uploads those counts and keeps what has not been accepted in preferences as JSON. The
 * counting calls add to one map entry per book and position. addRecommendData then starts an
 * upload when none is running and five seconds have passed since the last successful one;
 * otherwise it saves the map locally. A snapshot is sent, and on success it is subtracted from the
 * live counts, so counts added during the request are kept. A task repeating every 30 seconds also
 * saves, and loadNotUploadData restores the saved map and uploads it.
 */
package com.renlavex.txtreader.manager;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.HttpUploadRecommendData;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.model.ModelRecommendData;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RecommendDataManager {

    private static RecommendDataManager instance;

    /**
     * Keyed by bookId and position joined with an underscore, so each pair has one entry whose
     * counters grow until a successful upload subtracts what was sent.
     */
    private HashMap<String, ModelRecommendData> mHash = new HashMap<>();
    /**
     * Created with the looper of the thread that first calls getInstance, so the periodic save
     * runs on that thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // While an upload is running the save is skipped; the success callback saves after
            // subtracting the sent counts.
            if(!isUploading) {
                saveNotUploadData();
            }
            mHandler.postDelayed(this, 30000);
        }
    };

    private RecommendDataManager(){
        mHandler.postDelayed(mRunnable, 30000);
    }

    public static RecommendDataManager getInstance(){
        if(instance == null){
            synchronized (RecommendDataManager.class) {
                instance = new RecommendDataManager();
            }
        }
        return instance;
    }

    /**
     * Chooses the position label for a channel: the two fixed ids win over the title, titles must
     * match exactly, two titles share one label, and anything else gives null, which both counting
     * methods ignore.
     */
    public static String getRecommendPos(ModelRecommendChannel channel) {
        if (channel == null) {
            return null;
        }
        if (channel.getId() == 8000002) {
            return "签到领推荐票";
        } else if (channel.getId() == 8000001) {
            return "签到领阅币";
        } else {
            String title = channel.getTitle();
            if (title == null) {
                return null;
            }
            if (title.equals("今日必读")) {
                return "今日必读";
            } else if (title.equals("精选好书")) {
                return "精选好书";
            } else if (title.equals("小编推荐")) {
                return "小编推荐";
            } else if (title.equals("周末特别推荐")) {
                return "特别推荐";
            } else if (title.equals("主编强推") ||
                    title.equals("好书推荐")) {
                return "完结主编精选";
            } else if (title.equals("本周爆款")) {
                return "本周爆款";
            }
        }
        return null;
    }

    /**
     * Adds one show unless this pair was counted in the last five seconds; shows at 0, 3 and 6
     * seconds count twice, since 3 - 0 is not over 5 but 6 - 0 is. It neither uploads nor saves.
     */
    public void addRecommendDataShow(int bookId, String pos) {
        if(pos == null || pos.length() == 0){
            return;
        }

        String key = bookId+"_"+pos;
        ModelRecommendData data = mHash.get(key);
        if(data == null){
            data = new ModelRecommendData();
            data.setBookId(bookId);
            data.setRecommendPos(pos);
            mHash.put(key, data);
        }

        if(System.currentTimeMillis()-data.getLastShowTime() > 5*1000) {
            data.setShowCount(data.getShowCount()+1);
            data.setLastShowTime(System.currentTimeMillis());

            LogUtil.writeLog("GdtUtil", "bookId=" + data.getBookId() + ",pos=" + data.getRecommendPos() + ",show=" + data.getShowCount());
        }
    }

    public void addRecommendData(int bookId, String pos, int clickCount, int readCount, int collectCount){
        if(pos == null || pos.length() == 0){
            return;
        }

        String key = bookId+"_"+pos;
        ModelRecommendData data = mHash.get(key);
        if(data == null){
            data = new ModelRecommendData();
            data.setBookId(bookId);
            data.setRecommendPos(pos);
            mHash.put(key, data);
        }
        data.setClickCount(data.getClickCount()+clickCount);
        data.setReadCount(data.getReadCount()+readCount);
        data.setCollectCount(data.getCollectCount()+collectCount);

        // lastUploadTime starts at 0 and is set only on success, so the first call uploads;
        // otherwise the map is saved so the new amounts survive until a later upload.
        if(System.currentTimeMillis()-lastUploadTime >= 5*1000 &&
                !isUploading) {
            startUploadRequest();
        }else{
            saveNotUploadData();// 本地缓存
        }
    }

    /**
     * Set while a request is in flight, so at most one upload runs at a time.
     */
    private boolean isUploading;
    private long lastUploadTime;
    private void startUploadRequest(){
        if(isUploading){
            return;
        }

        isUploading = true;

        // The request gets copies, so removeSent subtracts exactly what was sent: if 3 clicks are
        // sent and 2 more arrive before the reply, 2 remain afterwards.
        Set<String> keys = mHash.keySet();
        final List<ModelRecommendData> list = new ArrayList<>();
        for(String key : keys) {
            list.add(copyOf(mHash.get(key)));
        }
        HttpUploadRecommendData.runTask(list, new HttpRequestBaseTask.OnHttpRequestListener<String>(){

            @Override
            public void responseSuccess(String response, HttpRequestBaseTask<String> task) {
                // On success the sent counts are taken off the map and the rest is saved, so the persisted copy
                // is not sent again.
                isUploading = false;
                lastUploadTime = System.currentTimeMillis();
                removeSent(list);
                saveNotUploadData();
            }

            @Override
            public void responseFailed(ModelHttpFailed failResult, Object object) {
                // On failure or exception the counters stay in the map and go out with the next
                // upload.
                isUploading = false;
            }

            @Override
            public void responseException(Exception e, Object object) {
                isUploading = false;
            }

            @Override
            public void responseSuccess(String response) {

            }
        });
    }

    private static ModelRecommendData copyOf(ModelRecommendData src){
        ModelRecommendData copy = new ModelRecommendData();
        copy.setBookId(src.getBookId());
        copy.setRecommendPos(src.getRecommendPos());
        copy.setShowCount(src.getShowCount());
        copy.setClickCount(src.getClickCount());
        copy.setReadCount(src.getReadCount());
        copy.setCollectCount(src.getCollectCount());
        copy.setLastShowTime(src.getLastShowTime());
        return copy;
    }

    /**
     * Subtracts each sent snapshot from the live entry with the same key, skips keys no longer
     * present, and drops an entry once all four counters are zero.
     */
    private void removeSent(List<ModelRecommendData> sent){
        for(ModelRecommendData s : sent){
            String key = s.getBookId() + "_" + s.getRecommendPos();
            ModelRecommendData data = mHash.get(key);
            if(data == null){
                continue;
            }
            data.setShowCount(data.getShowCount()-s.getShowCount());
            data.setClickCount(data.getClickCount()-s.getClickCount());
            data.setReadCount(data.getReadCount()-s.getReadCount());
            data.setCollectCount(data.getCollectCount()-s.getCollectCount());
            if(data.getShowCount() == 0 && data.getClickCount() == 0 &&
                    data.getReadCount() == 0 && data.getCollectCount() == 0){
                mHash.remove(key);
            }
        }
    }

    /**
     * Overwrites the stored JSON with the whole map, including entries being uploaded, so the
     * stored copy mirrors memory.
     */
    public void saveNotUploadData(){
        Set<String> keys = mHash.keySet();
        List<ModelRecommendData> list = new ArrayList<>();
        for(String key : keys){
            list.add(mHash.get(key));
        }

        String result = (new Gson()).toJson(list);
        PreferencesUtil.getInstance(MyApp.mInstance).putString("recommendNotUploadData", result);
    }

    /**
     * Restored entries replace any live entry with the same key; a parse error is printed, and
     * entries already put stay in the map.
     */
    public void loadNotUploadData(){
        String result = PreferencesUtil.getInstance(MyApp.mInstance).getString("recommendNotUploadData");
        if(result.length() == 0){
            return;
        }

        try {
            Type type = new TypeToken<List<ModelRecommendData>>(){}.getType();
            List<ModelRecommendData> list = (new Gson()).fromJson(result, type);
            for(ModelRecommendData data : list){
                String key = data.getBookId() + "_" + data.getRecommendPos();
                mHash.put(key, data);
            }
            forceUploadData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing on an empty map; unlike addRecommendData it ignores the five second gap, though
     * a running upload still blocks it.
     */
    public void forceUploadData(){
        if(mHash.keySet().size() == 0){
            return;
        }
        startUploadRequest();
    }

}
