/*
 * Loads the books of one book list, a page at a time, along with two per-list flags. runTask puts
 * paging, sort order, the list id and, when a user is signed in, their openId into the URL
 * parameters, then starts the task as a background request. parseJson decodes the "value" string
 * into ModelBLBook objects with Gson and marks each attached book as not local. It then stores the
 * "favorite" and "selfBook" integers on the task and passes the list to the listener, which can
 * read those flags through the task given as the second argument.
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

public class HttpGetBLBookList extends HttpRequestBaseTask<List<ModelBLBook>> {

    /**
     * Copied from the response's "favorite" field by parseJson; stays 0 until a response is
     * parsed.
     */
    private int favorite;
    /**
     * Copied from the response's "selfBook" field by parseJson; stays 0 until a response is
     * parsed.
     */
    private int selfBook;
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
        return ConstantsUtil.URL_BASE + "/BestNovel/booklist/txtreader/getBLBookList.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        Type collectionType = new TypeToken<List<ModelBLBook>>() {
        }.getType();
        List<ModelBLBook> blBooks = new ArrayList<ModelBLBook>();
        Gson gson = new Gson();
        // A missing "value" or malformed JSON is caught here, which leaves the empty list made
        // above, so the loop and callback still run.
        try {
            blBooks = gson.fromJson(object.getString("value"), collectionType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (ModelBLBook blBook : blBooks) {
            if (blBook.getBook() != null) {
                blBook.getBook().setLocalBook(false);
            }
        }

        // These reads sit outside the try, so a response without "favorite" or "selfBook" throws
        // JSONException and the listener gets no success call.
        this.setFavorite(object.getInt("favorite"));
        this.setSelfBook(object.getInt("selfBook"));
        // The flags are set before this callback, so a listener reading them from the task sees
        // this response's values.
        if (mListener != null) {
            mListener.responseSuccess(blBooks, this);
        }
    }

    public static void runTask(int page, int size, String sort, int blId, OnHttpRequestListener<List<ModelBLBook>> listener) {
        HttpGetBLBookList getBLBookList = new HttpGetBLBookList();
        getBLBookList.setBackgroundRequest(true);
        getBLBookList.getUrlParameters().put("page", "" + page);
        getBLBookList.getUrlParameters().put("size", "" + size);
        getBLBookList.getUrlParameters().put("sort", sort);
        getBLBookList.getUrlParameters().put("blId", "" + blId);
        if (AccountManager.getInstance().getUserInfo() != null) {
            getBLBookList.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        getBLBookList.setListener(listener);
        getBLBookList.executeMyExecutor();

    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getSelfBook() {
        return selfBook;
    }

    public void setSelfBook(int selfBook) {
        this.selfBook = selfBook;
    }
}
