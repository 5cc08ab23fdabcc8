/*
 * Removes one book entry from a book list by posting to the remove endpoint. runTask stores the
 * entry id on a new task, attaches the listener, starts the task and returns it.
 * getStringEntryPostData builds the POST body from the signed-in user's openId and that id.
 * parseJson relays the response's "value" string to the listener.
 */
package com.renlavex.readernovel.txtbl;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从书单中移除某本书
 */
public class HttpRemoveBook extends HttpRequestBaseTask<String> {

    /**
     * Id of the book-list entry to remove. runTask sets it through setBooklistBookId before the
     * task starts; if it is never set, the body sends 0.
     */
    private int booklistBookId;

    public static HttpRemoveBook runTask(int booklistBookId, OnHttpRequestListener<String> listener) {
        HttpRemoveBook httpRemoveBook = new HttpRemoveBook();
        httpRemoveBook.setBooklistBookId(booklistBookId);
        httpRemoveBook.setListener(listener);
        httpRemoveBook.executeMyExecutor();
        return httpRemoveBook;
    }

    @Override
    public String getStringEntryPostData() {
        // Built as form pairs; for example, id 42 yields "openId=<the user's
        // openId>&booklistBookId=42".
        return "openId=" + AccountManager.getInstance().getUserInfo().getOpenId() +
                "&booklistBookId=" + booklistBookId;
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/booklist/txtreader/removeBook.php";
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(object.getString("value"), this);
        }
    }

    public void setBooklistBookId(int booklistBookId) {
        this.booklistBookId = booklistBookId;
    }
}
