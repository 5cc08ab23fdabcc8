/*
 * Fetches the home page's ranking channels. Instead of calling the listener from parseJson
 * directly, it keeps the decoded list in a field and posts a message to its own Handler, whose
 * handleMessage delivers that field to the listener. runTask records GlobalManager's audit flag on
 * the task, sets type1 from BusinessUtil.likeFemale() ("2" when true, "1" otherwise) and starts
 * the request.
 */
package com.renlavex.readernovel.asynctask;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取首页排行列表
 *
 */
public class HttpGetHomeRankingNovelList extends HttpRequestBaseTask<List<ModelRecommendChannel>> {
    /**
     * Written by parseJson and read later by mHandler, so the list crosses over to the Handler's
     * thread through this field.
     */
    private List<ModelRecommendChannel> array;
    private boolean isAudit;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the task.
     * handleMessage ignores the message and hands the current array to the one-argument
     * responseSuccess.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mListener.responseSuccess(array);
        }
    };

    public static void runTask(OnHttpRequestListener<List<ModelRecommendChannel>> listener) {
        HttpGetHomeRankingNovelList task = new HttpGetHomeRankingNovelList();
        // Recorded when the task starts and readable through isAudit; it is not sent in the
        // request and parseJson never reads it.
        task.setAudit(GlobalManager.getInstance().isAppAudit());
        String type1 = "1";
        if (BusinessUtil.likeFemale()) {
            type1 = "2";
        }
        task.getUrlParameters().put("type1", type1);
        task.getUrlParameters().put("app", "txtreader1");
        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v21/getHomeRankingNovelList.php";
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        String value = response.getString("value");
        Type type = new TypeToken<List<ModelRecommendChannel>>() {
        }.getType();
        Gson gson = new Gson();
        // Stored in the field rather than a local so that mHandler can deliver it.
        array = gson.fromJson(value, type);
        for (ModelRecommendChannel channel : array) {
            if (channel.getBooks() != null) {
                for (ModelBook book : channel.getBooks()) {
                    book.setLocalBook(false);
                }
            }
        }
        if (mListener != null) {
            // The message is sent only when a listener exists; handleMessage itself does not check
            // mListener again.
            mHandler.sendEmptyMessage(0);
        }
    }

    public boolean isAudit() {
        return isAudit;
    }

    public void setAudit(boolean audit) {
        isAudit = audit;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
