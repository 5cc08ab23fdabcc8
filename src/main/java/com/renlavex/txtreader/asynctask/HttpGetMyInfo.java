/*
 * Loads the current user's profile for a given openId, decodes it and stores it in AccountManager
 * before notifying the listener. parseJson starts a worker thread that reads "value", passes it
 * through Cryptor.decode and parses it into ModelUserInfo. The worker keeps the result in the
 * userInfo field and posts a message to mHandler. handleMessage then saves that field as the
 * account's user info and calls the listener.
 */
package com.renlavex.txtreader.asynctask;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.ConstantsUtil;

import org.cryptonode.jncryptor.Cryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyInfo extends HttpRequestBaseTask<ModelUserInfo> {
    private ModelUserInfo userInfo;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the task, which is
     * the thread calling runTask. handleMessage runs on that thread, so that thread needs a
     * Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AccountManager.getInstance().setUserInfo(userInfo);
            if (mListener != null) {
                mListener.responseSuccess(userInfo);
            }
        }
    };

    public static void runTask(String openId, final OnHttpRequestListener<ModelUserInfo> listener) {
        HttpGetMyInfo task = new HttpGetMyInfo();
        task.getUrlParameters().put("openId", openId);

        task.setListener(listener);
        task.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE_READER + "/api/getMyInfo.php";
    }

    @Override
    protected void parseJson(final JSONObject jsonObject) throws JSONException {
        // Decryption runs off the calling thread; the result is delivered through mHandler
        new Thread() {
            public void run() {
                try {
                    String s = jsonObject.getString("value");
                    s = Cryptor.decode(s);
                    Gson gson = new Gson();
                    userInfo = gson.fromJson(s, ModelUserInfo.class);
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    // On any failure the trace is printed and no message is posted, so neither
                    // AccountManager nor the listener is updated.
                    e.printStackTrace();
                }
            }
        }.start();
    }


    public ModelUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ModelUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
