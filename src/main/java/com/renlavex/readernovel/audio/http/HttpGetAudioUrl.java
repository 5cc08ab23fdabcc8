/*
 * Asks the server for a chapter's audio play address, choosing between two endpoints by the type
 * value. runTask sets chapterId and the autoBy flag, adds openId when signed in, and always runs
 * in the background. The autoBy flag comes from a one-shot preference or from the book's auto-buy
 * setting. parseJson hands the value field to the listener and keeps an optional ext field on the
 * task. It also updates the signed-in user's coin balance from leftCoin.
 */
package com.renlavex.readernovel.audio.http;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取音频播放地址
 */

public class HttpGetAudioUrl extends HttpRequestBaseTask<String> {
    private int chapterId;
    private String ext;
    private int type;

    @Override
    protected String getUrl() {
        // Only 0 picks the first endpoint; any other type, for example 1 or -1, uses the V1
        // endpoint.
        if (type == 0) {
            return ConstantsUtil.URL_BASE + "/BestNovel/audio/txtreader/getAudioUrl.php";
        } else {
            return ConstantsUtil.URL_BASE + "/BestNovel/audio/txtreader/getAudioUrlV1.php";
        }
    }

    @Override
    protected void parseJson(JSONObject object) throws JSONException {
        // With no listener nothing is read, so ext and the coin balance are left as they were.
        if (mListener != null) {
            String url = object.getString("value");
            // ext is optional: a missing key is logged and ext keeps its previous value.
            try {
                ext = object.getString("ext");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The balance is updated only for a signed-in user whose response carries leftCoin.
            // Any failure is logged and does not stop the callback.
            try {
                if (AccountManager.getInstance().getUserInfo() != null) {
                    double leftCoin = object.getDouble("leftCoin");
                    AccountManager.getInstance().getUserInfo().setCoin(leftCoin);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mListener.responseSuccess(url, this);
        }
    }


    /**
     * @param type 0 使用 getAudioUrl 接口，其他值使用 getAudioUrlV1 接口
     */
    public static void runTask(int chapterId, int bookId, int type, OnHttpRequestListener<String> listener) {
        HttpGetAudioUrl httpGetAudioUrl = new HttpGetAudioUrl();
        httpGetAudioUrl.setChapterId(chapterId);
        httpGetAudioUrl.setType(type);
        httpGetAudioUrl.getUrlParameters().put("chapterId", chapterId + "");

        // The buyAudioChapterOnce preference forces autoBy to 1 for exactly one request and is
        // reset right away, so the next call falls back to the per-book setting.
        if (PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("buyAudioChapterOnce")) {
            httpGetAudioUrl.getUrlParameters().put("autoBy", "1");
            PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("buyAudioChapterOnce", false);
        } else {
            if (BusinessUtil.isAutoBuyAudio(bookId)) {
                httpGetAudioUrl.getUrlParameters().put("autoBy", "1");
            } else {
                httpGetAudioUrl.getUrlParameters().put("autoBy", "0");
            }
        }

        httpGetAudioUrl.setBackgroundRequest(true);

        if (AccountManager.getInstance().getUserInfo() != null) {
            httpGetAudioUrl.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        httpGetAudioUrl.setListener(listener);
        httpGetAudioUrl.executeMyExecutor();
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
