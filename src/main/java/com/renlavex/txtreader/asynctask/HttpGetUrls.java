/*
 * Requests one page of URL entries and, when the server includes them, a list of books. runTask
 * adds the account's open id if one is signed in, then paging, a "sort" value taken from bookTypes
 * and the device id, and starts the task. parseJson must succeed on "value" or it throws. The
 * optional "books" array is parsed afterwards into a member that the listener reads from the task
 * through getBooks.
 */
package com.renlavex.txtreader.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelUrl;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetUrls extends HttpRequestBaseTask<List<ModelUrl>> {

    /**
     * Null unless the response carried a parseable "books" array.
     */
    private List<ModelBook> books;

    public static void runTask(int page, int size, String bookTypes, OnHttpRequestListener<List<ModelUrl>> listener) {
        HttpGetUrls task = new HttpGetUrls();
        if (AccountManager.getInstance().getUserInfo() != null) {
            task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("size", "" + size);
        // The bookTypes string is sent under the key "sort".
        task.getUrlParameters().put("sort", bookTypes);
        task.getUrlParameters().put("deviceId", MethodsUtil.getDeviceID());
        task.setListener(listener);
        task.executeMyExecutor();
    }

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
        return ConstantsUtil.URL_BASE_READER + "/api/getUrls.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<List<ModelUrl>>() {
        }.getType();
        // If "value" is missing or malformed, the error is passed on as a JSONException.
        List<ModelUrl> list = new ArrayList<>();
        try {
            list = gson.fromJson(json.getString("value"), type);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.toString());
        }
        // Books are optional: has() covers the absent case, and a parse failure is only logged, so
        // the URL list is still delivered.
        if (json.has("books")) {
            try {
                Type bookType = new TypeToken<List<ModelBook>>() {
                }.getType();
                books = gson.fromJson(json.getString("books"), bookType);
                // Each parsed book gets setLocalBook(false) before the listener sees it.
                for (ModelBook modelBook : books) {
                    modelBook.setLocalBook(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mListener != null) {
            mListener.responseSuccess(list, this);
        }
    }

    public List<ModelBook> getBooks() {
        return books;
    }

    public void setBooks(List<ModelBook> books) {
        this.books = books;
    }
}
