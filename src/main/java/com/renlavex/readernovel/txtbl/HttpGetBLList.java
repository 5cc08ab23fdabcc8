/*
 * Fetches a page of book lists and passes them to the listener, optionally limited to lists tied
 * to one book. runTask fills page, size, sort, an optional bookId and, when a user is signed in,
 * openId into the URL parameters, then starts the task. parseJson decodes the "value" string into
 * ModelBL objects with Gson. It then walks each list's books and marks every attached book as not
 * local before the callback.
 */
package com.renlavex.readernovel.txtbl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取书单列表
 */
public class HttpGetBLList extends HttpRequestBaseTask<List<ModelBL>> {
    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/booklist/getBLList.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        // 解析书单列表
        Type collectionType = new TypeToken<List<ModelBL>>() {
        }.getType();
        List<ModelBL> modelBLs = new ArrayList<ModelBL>();
        Gson gson = new Gson();
        // Any failure reading or decoding "value" is caught, so the listener then receives the
        // empty list created above instead of an error.
        try {
            modelBLs = gson.fromJson(object.getString("value"), collectionType);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The null checks skip lists without books and entries without a book object, so partial
        // records do not stop the loop.
        for (ModelBL modelBL : modelBLs) {
            if (modelBL.getBooks() != null) {
                for (ModelBLBook modelBLBook : modelBL.getBooks()) {
                    if (modelBLBook.getBook() != null) {
                        modelBLBook.getBook().setLocalBook(false);
                    }
                }
            }
        }
        if (mListener != null) {
            mListener.responseSuccess(modelBLs, this);
        }

    }

    public static void runTask(int page, int size, String sort, int bookId, OnHttpRequestListener<List<ModelBL>> listener) {
        HttpGetBLList httpGetBLList = new HttpGetBLList();
        httpGetBLList.getUrlParameters().put("page", "" + page);
        httpGetBLList.getUrlParameters().put("size", "" + size);
        httpGetBLList.getUrlParameters().put("sort", sort);
        // Only positive ids filter the result; passing 0 leaves bookId out of the request
        // entirely.
        if (bookId > 0) {
            httpGetBLList.getUrlParameters().put("bookId", "" + bookId);
        }

        if (AccountManager.getInstance().getUserInfo() != null) {
            httpGetBLList.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        httpGetBLList.setListener(listener);
        httpGetBLList.executeMyExecutor();
    }

}
