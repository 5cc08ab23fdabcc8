/*
 * Searches a book file for a keyword paragraph by paragraph and returns the hit the user picks.
 * The caller passes the keyword and a ModelBook in the KEYWORD and BOOK extras, and initOver
 * starts SearchBookContentTask on the thread pool. The task memory-maps the file read-only and
 * splits it into paragraphs at line-feed bytes, using the charset BookCharsetDao records for the
 * path. Each paragraph containing the keyword becomes a ModelChapter whose start position is the
 * paragraph's byte offset. Results are published at most about once per second and once more at
 * the end, and each publish replaces the list on screen. Tapping a hit returns it as the "chapter"
 * extra with RESULT_OK; the Stop button and Back both cancel the task.
 */
package com.renlavex.readernovel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterSearchBookContentList;
import com.renlavex.readernovel.control.LoadMoreListView;
import com.renlavex.readernovel.db.BookCharsetDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.model.ModelChapter;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class ActivitySearchBookContent extends ActivityFrame {

    public static final String KEYWORD = "keyword";
    public static final String BOOK = "book";
    private String keyword;
    private ProgressBar progressBar;
    private TextView tvProgress;
    private LoadMoreListView listView;
    private AdapterSearchBookContentList adapter;
    private List<ModelChapter> mChapters;
    /**
     * The single task instance is created in initValues and started only by initOver, since an
     * AsyncTask can be executed only once.
     */
    private SearchBookContentTask task;
    private ModelBook mBook;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_search_book_content);
    }

    @Override
    protected void initValues() {
        keyword = getIntent().getStringExtra(KEYWORD);
        mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
        mChapters = new ArrayList<ModelChapter>();
        adapter = new AdapterSearchBookContentList(mChapters, mActivityFrame);
        adapter.setKeyword(keyword);
        task = new SearchBookContentTask();
    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.listView);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        progressBar = (ProgressBar) findViewById(com.renlavex.txtreader.R.id.progressBar);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText("全文搜索" + "\"" + keyword + "\"");
        btnRight.setText("停止");
        btnRight.setVisibility(View.VISIBLE);
        listView.getTvEmpty().setText("没有搜索到相关的内容");
    }

    @Override
    protected void setListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After cancel, AsyncTask's publishProgress posts nothing more, so the list and
                // status text stay as they are at this point.
                task.cancel(true);
                btnRight.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvProgress.setText("已停止搜索");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mChapters.size()) return;
                Intent intent = new Intent();
                // The returned ModelChapter carries the byte offset of the matching paragraph as
                // its start position.
                intent.putExtra("chapter", (Serializable) mChapters.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        task.executeMyExecutor();
    }

    @Override
    public void onBackPressed() {
        // Cancelling before finish stops any further progress updates from reaching this closing
        // activity.
        task.cancel(true);
        finish();
    }

    /**
     * 在书籍文件中逐段搜索关键字
     */
    public class SearchBookContentTask extends AsyncTask<Object, Object, Object> {

        /**
         * mBuf maps the whole file; mBufLen is the file length cast to int, so every offset here
         * is an int; mBufBegin is the scan cursor and advances by one paragraph at a time.
         */
        private MappedByteBuffer mBuf = null;// 缓存文件内容

        /**
         * Starts at 0, so the first hit is always published.
         */
        private long mLastNotifyTime;//上次通知更新UI的时间

        private int mBufLen = 0;// 缓存长度

        private int mBufBegin = 0;// 缓存开始位置

        private String mCharsetName;

        private File mBookFile = null;

        /**
         * The charset is looked up by path before mapping. Closing the RandomAccessFile does not
         * invalidate a mapping once it exists, so mBuf stays readable. An IOException is printed
         * and leaves mBuf null.
         */
        public void openbook(String strFilePath) {
            try {
                mCharsetName = BookCharsetDao.getInstance().getCharset(strFilePath);
                mBookFile = new File(strFilePath);
                long lLen = mBookFile.length();
                mBufLen = (int) lLen;
                RandomAccessFile raf = new RandomAccessFile(mBookFile, "r");
                try {
                    mBuf = raf.getChannel().map(
                            FileChannel.MapMode.READ_ONLY, 0, lLen);
                } finally {
                    raf.close();
                }
                adapter.setTotalWord(mBufLen);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * 读取上一段落
         */
        protected byte[] readParagraphBack(int nFromPos) {
            // Walks back from just before nFromPos to the line feed that ends the previous
            // paragraph and returns the bytes from just after it up to nFromPos. The line feed
            // immediately before nFromPos is skipped by the i != nEnd - 2 (or nEnd - 1) check.
            // Example in a single-byte charset: for "ab\ncd\n" and nFromPos 6, i starts at 5
            // (skipped), stops at 2, becomes 3, and "cd\n" is returned. The UTF-16 branches step
            // one byte at a time but test a two-byte pair.
            int nEnd = nFromPos;
            int i;
            byte b0, b1;
            if (mCharsetName.equals("UTF-16LE")) {
                i = nEnd - 2;
                while (i > 0) {
                    b0 = mBuf.get(i);
                    b1 = mBuf.get(i + 1);
                    if (b0 == 0x0a && b1 == 0x00 && i != nEnd - 2) {
                        i += 2;
                        break;
                    }
                    i--;
                }

            } else if (mCharsetName.equals("UTF-16BE")) {
                i = nEnd - 2;
                while (i > 0) {
                    b0 = mBuf.get(i);
                    b1 = mBuf.get(i + 1);
                    if (b0 == 0x00 && b1 == 0x0a && i != nEnd - 2) {
                        i += 2;
                        break;
                    }
                    i--;
                }
            } else {
                i = nEnd - 1;
                while (i > 0) {
                    b0 = mBuf.get(i);
                    if (b0 == 0x0a && i != nEnd - 1) {
                        i++;
                        break;
                    }
                    i--;
                }
            }
            // For nFromPos 0 or 1, i starts below zero and the loop never runs, so this clamps the
            // start to the beginning of the file.
            if (i < 0)
                i = 0;
            int nParaSize = nEnd - i;
            int j;
            byte[] buf = new byte[nParaSize];
            for (j = 0; j < nParaSize; j++) {
                buf[j] = mBuf.get(i + j);
            }
            return buf;
        }

        /**
         * 读取下一段落
         */
        protected byte[] readParagraphForward(int nFromPos) {
            // Returns the bytes from nFromPos through the next line feed, inclusive. That is one
            // byte 0x0a, or the two-byte unit for UTF-16LE/BE, read in steps of two. If there is
            // no line feed, it reads to the end. Example: "ab\ncd" from 0 gives "ab\n" (3 bytes),
            // then from 3 gives "cd". In UTF-16, i < mBufLen - 1 makes sure both bytes of a unit
            // exist.
            byte b0, b1;
            int i = nFromPos;
            if (mCharsetName.equals("UTF-16LE")) {
                while (i < mBufLen - 1) {
                    b0 = mBuf.get(i++);
                    b1 = mBuf.get(i++);
                    if (b0 == 0x0a && b1 == 0x00) {
                        break;
                    }
                }
            } else if (mCharsetName.equals("UTF-16BE")) {
                while (i < mBufLen - 1) {
                    b0 = mBuf.get(i++);
                    b1 = mBuf.get(i++);
                    if (b0 == 0x00 && b1 == 0x0a) {
                        break;
                    }
                }
            } else {
                while (i < mBufLen) {
                    b0 = mBuf.get(i++);
                    if (b0 == 0x0a) {
                        break;
                    }
                }
            }
            int nParaSize = i - nFromPos;
            byte[] buf = new byte[nParaSize];
            for (i = 0; i < nParaSize; i++) {
                buf[i] = mBuf.get(nFromPos + i);
            }
            return buf;
        }

        /**
         * The do-while always reads at least once, so an empty file yields one empty paragraph and
         * then a final publish with zero hits. Partial publishes send a copy of chapters, so the
         * list handed to the UI thread is not the one still being appended to. The final publish
         * sends chapters itself, because nothing is appended after it.
         */
        public void startAnalyse() throws UnsupportedEncodingException {
            byte[] buffer = null;
            List<ModelChapter> chapters=new ArrayList<ModelChapter>();
            do {
                buffer = readParagraphForward(mBufBegin);
                String strParagraph = new String(buffer, mCharsetName);
                if (hasKeyword(strParagraph)) {
                    ModelChapter chapter=new ModelChapter();
                    chapter.setStartPos(mBufBegin);
                    chapter.setChapterName(strParagraph.trim());
                    chapter.setBookId(mBook.getBookId());
                    chapters.add(chapter);
                    long curTime=System.currentTimeMillis();
                    // Publishing happens only when a hit occurs more than 1000 ms after the
                    // previous publish. Hits at 0.2 s and 0.9 s after a publish are therefore held
                    // back until a later hit or the final publish, and the percentage only moves
                    // when a hit arrives.
                    if(curTime-mLastNotifyTime>1*1000){//1秒后更新ListView
                        mLastNotifyTime=curTime;
                        publishProgress(mBufBegin,mBufLen,new ArrayList<ModelChapter>(chapters),false);
                    }
                }
                mBufBegin += buffer.length;
            } while (mBufBegin < mBufLen);
            publishProgress(mBufBegin,mBufLen,chapters,true);
        }

        private boolean hasKeyword(String s) {
            // contains is case-sensitive, so "Tom" does not match a paragraph with "tom".
            if (s != null && s.contains(keyword)) {
                return true;
            }
            return false;
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                File file = new File(mBook.getDownloadPath());
                if (file.exists()) {
                    openbook(mBook.getDownloadPath());
                    startAnalyse();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // clear only resets the buffer's position and limit. Dropping the mBuf reference lets
            // the mapping be released when the buffer is garbage collected.
            if (mBuf != null) {
                ((Buffer) mBuf).clear();
                mBuf = null;
            }
            return null;
        }

        public void executeMyExecutor(Object... params) {
            // THREAD_POOL_EXECUTOR runs this alongside other AsyncTasks instead of queuing it
            // behind them on the default serial executor.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // The values arrive in publishProgress order: position, file length, hit list, end
            // flag.
            Integer progress=(Integer) values[0];
            Integer total=(Integer) values[1];
            List<ModelChapter> chapters=(List<ModelChapter>) values[2];
            Boolean isEnd=(Boolean) values[3];
            if(!isEnd){
                // The multiply is done in long so large files don't overflow: 30,000,000 * 100 is
                // beyond int range.
                tvProgress.setText("正在搜索" + (progress*100L/total) + "%");
            }else {
                progressBar.setVisibility(View.GONE);
                tvProgress.setText("搜索完成,共找到" + chapters.size() + "处" + "\"" + keyword + "\"");
                btnRight.setVisibility(View.GONE);
                listView.setEmptyViewEmpty();
            }
            // Each update replaces the whole list with the published snapshot, so the hits on
            // screen always match the latest publish.
            mChapters.clear();
            mChapters.addAll(chapters);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Object o) {

        }
    }
}
