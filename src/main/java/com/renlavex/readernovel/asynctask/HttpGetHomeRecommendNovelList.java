/*
 * Loads one page of home recommendation channels for the given type1, type2 and page, and returns
 * the task so the caller can read the extra pieces it keeps. On page 0, element 0 of the "value"
 * array is decoded into ModelPaoMaDeng items kept in mPaoMaDengs. Element 1 becomes mAudioChannel
 * when its id is 6001, and everything else is rebuilt into the channel list. Other pages decode
 * "value" as a whole. After every regular book is marked as not local, any audio channel is
 * appended to the end of the list, and the listener receives the list and the task.
 */
package com.renlavex.readernovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.model.ModelPaoMaDeng;
import com.renlavex.readernovel.model.ModelRecommendChannel;
import com.renlavex.txtreader.util.ConstantsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取首页推荐列表
 */
public class HttpGetHomeRecommendNovelList extends HttpRequestBaseTask<List<ModelRecommendChannel>> {
    /**
     * Built only while parsing page 0; on other pages it stays null unless setAudioChannel was
     * called.
     */
    private ModelRecommendChannel mAudioChannel;
    /**
     * Filled from element 0 on page 0 only, and read back through getPaoMaDengs.
     */
    private List<ModelPaoMaDeng> mPaoMaDengs;

    private int page;

    public static HttpGetHomeRecommendNovelList runTask(int type1, int type2, int page, OnHttpRequestListener<List<ModelRecommendChannel>> listener) {
        HttpGetHomeRecommendNovelList task = new HttpGetHomeRecommendNovelList();
        // Unlike the sibling tasks, type1 comes from the caller rather than from
        // BusinessUtil.likeFemale().
        task.getUrlParameters().put("type1", "" + type1);
        task.getUrlParameters().put("type2", "" + type2);
        task.getUrlParameters().put("page", "" + page);
        task.getUrlParameters().put("app", "txtreader1");
        task.setListener(listener);
        // The page is set before the task starts, because parseJson branches on it.
        task.setPage(page);
        task.executeMyExecutor();
        return task;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/vv/getHomeRecommendNovelListV3.php";
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        Gson gson = new Gson();
        String newStr;
        if (page == 0) {
            JSONArray array = response.getJSONArray("value");
            JSONArray newValue = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                // Element 0 must carry a "books" string; it is never added to the channel list.
                if (i == 0) {
                    JSONObject object = array.getJSONObject(i);
                    String books = object.getString("books");
                    mPaoMaDengs = gson.fromJson(books, new TypeToken<List<ModelPaoMaDeng>>() {
                    }.getType());
                    for (ModelPaoMaDeng paoMaDeng : mPaoMaDengs) {
                        paoMaDeng.getBook().setLocalBook(false);
                    }
                } else if (i == 1) {
                    //id为6001的频道作为有声小说频道单独处理
                    JSONObject object = array.getJSONObject(i);
                    // Element 1 must have an integer "id"; getInt throws JSONException otherwise.
                    int audioId = object.getInt("id");
                    if (audioId == 6001) {
                        mAudioChannel = new ModelRecommendChannel();
                        mAudioChannel.setTitle(object.getString("title"));
                        mAudioChannel.setHasMore(object.getBoolean("hasMore"));
                        mAudioChannel.setId(object.getInt("id"));
                        // The audio books are decoded as ModelAudioBook, then each one is wrapped
                        // through the ModelBook constructor so the channel holds ModelBook items
                        // like every other channel.
                        List<ModelAudioBook> modelBooks = gson.fromJson(object.getString("books"), new TypeToken<List<ModelAudioBook>>() {
                        }.getType());
                        List<ModelBook> bookList = new ArrayList<>();
                        for (ModelAudioBook modelAudioBook : modelBooks) {
                            ModelBook modelBook = new ModelBook(modelAudioBook);
                            bookList.add(modelBook);
                        }
                        mAudioChannel.setBooks(bookList);
                    } else {
                        // With any other id, element 1 is treated like elements 2 onward and
                        // becomes an ordinary channel.
                        newValue.put(object);
                    }
                } else {
                    newValue.put(array.getJSONObject(i));
                }
            }
            // For example, value [A, B with id 6001, C] yields mPaoMaDengs from A, mAudioChannel
            // from B and newStr "[C]"; if B's id were 7, newStr would be "[B, C]".
            newStr = newValue.toString();
        } else {
            newStr = response.getString("value");
        }

        List<ModelRecommendChannel> array = gson.fromJson(newStr, new TypeToken<List<ModelRecommendChannel>>() {
        }.getType());
        for (ModelRecommendChannel channel : array) {
            if (channel.getBooks() != null) {
                // Only books decoded here are flagged as not local; the audio channel is added
                // afterward and is not part of this loop.
                for (ModelBook book : channel.getBooks())
                    book.setLocalBook(false);
            }
        }

        if (mAudioChannel != null) {
            // Appended after decoding, so when present the audio channel always ends the list
            // handed to the listener.
            array.add(mAudioChannel);
        }

        if (mListener != null) {
            mListener.responseSuccess(array, this);
        }
    }

    public List<ModelPaoMaDeng> getPaoMaDengs() {
        return mPaoMaDengs;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public ModelRecommendChannel getAudioChannel() {
        return mAudioChannel;
    }

    public void setAudioChannel(ModelRecommendChannel audioChannel) {
        mAudioChannel = audioChannel;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
