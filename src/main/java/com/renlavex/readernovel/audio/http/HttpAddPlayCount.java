/*
 * Uploads a batch of chapter play records and, on a parsed response, marks those records as
 * uploaded in local storage. One runTask overload takes a list; the other wraps a single record in
 * a one-element list. The body is built from that list and passed through Cryptor.encode.
 * parseJson then updates the same record objects through PlayCountDao, matching rows by chapterId.
 * Because one list serves both the request body and the later update, any change made to it while
 * the task runs shows up in what gets marked.
 */
package com.renlavex.readernovel.audio.http;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.audio.PlayCountDao;
import com.renlavex.readernovel.audio.model.ModelPlayCount;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.util.ArrayList;
import java.util.List;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加播放次数
 */

public class HttpAddPlayCount extends HttpRequestBaseTask<String> {

    private List<ModelPlayCount> mArray;

    //多个
    public static HttpAddPlayCount runTask(List<ModelPlayCount> array, OnHttpRequestListener<String> listener){
        HttpAddPlayCount task = new HttpAddPlayCount();
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.setArray(array);
        task.executeMyExecutor();
        return task;
    }

    //单个
    public static HttpAddPlayCount runTask(ModelPlayCount model, OnHttpRequestListener<String> listener){
        List<ModelPlayCount> list = new ArrayList<>();
        list.add(model);
        HttpAddPlayCount task = new HttpAddPlayCount();
        task.setListener(listener);
        task.setBackgroundRequest(true);
        task.setArray(list);
        task.executeMyExecutor();
        return task;
    }

    @Override
    public String getStringEntryPostData() {
        String paramsStr = "";
        // Each record is written as a "bookId,chapterId" pair, and pairs are separated by "#". For
        // example, records (5,10) and (5,11) give "5,10#5,11"; an empty list gives an empty
        // string.
        for(ModelPlayCount model : mArray){
            if(paramsStr.length() == 0){
                paramsStr += model.getBookId()+","+model.getChapterId();
            }else{
                paramsStr += "#"+model.getBookId()+","+model.getChapterId();
            }
        }
        return Cryptor.encode(paramsStr);
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/audio/addPlayCount.php";
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        //只记录了上传成功，没有判断服务器的返回结果。
        for(ModelPlayCount model : mArray){
            // Every record in memory is given upload flag 1 before the DAO call, so the rows
            // matched by chapterId are written with the flag set.
            model.setUpload(1);
        }
        PlayCountDao.getInstance().update(mArray,"chapterId");
    }


    public List<ModelPlayCount> getArray() {
        return mArray;
    }

    public void setArray(List<ModelPlayCount> array) {
        this.mArray = array;
    }

    @Override
    public String getContentType() {
        return null;
    }
}
