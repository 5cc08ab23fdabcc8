/*
 * Runs one online reading session as a shared singleton. It loads a book's chapter list from the
 * per-book DAO or the server, then takes one chapter's text from the cache, the server or a
 * caller. It writes that text to a temporary GBK file, memory-maps it and splits it into screen
 * pages by measuring text with the TextView's Paint. mBufBegin and mBufEnd hold each page's byte
 * range, and every new page saves reading progress to the book record. Each page's paragraphs go
 * one at a time to PlayerEngineManager for speech, and state changes reach the registered
 * listeners and the foreground notification. setTextView must run before any page is laid out,
 * because it supplies the Paint, width and line count that paging depends on.
 */
package com.renlavex.readernovel.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityOnlineBookReader;
import com.renlavex.readernovel.asynctask.HttpAddChapterReadCount;
import com.renlavex.readernovel.asynctask.HttpGetChapterContent;
import com.renlavex.readernovel.asynctask.HttpGetChapterContentByA;
import com.renlavex.readernovel.asynctask.HttpGetChapterContentByFr;
import com.renlavex.readernovel.asynctask.HttpGetChapterList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.db.BookMarkDao;
import com.renlavex.readernovel.db.OnlineBookChapterDao;
import com.renlavex.readernovel.db.OnlineBookChapterManager;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.model.ModelBookMark;
import com.renlavex.readernovel.model.ModelChapterContent;
import com.renlavex.readernovel.model.ModelChapterContentError;
import com.renlavex.readernovel.model.ModelOnlineChapter;
import com.renlavex.txtreader.model.ModelParagraph;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.PlayService;
import com.renlavex.txtreader.receiver.NotificationClickReceiver;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers itself as the PlayerEngineManager listener whenever speech starts, so finished
 * paragraphs come back through playStateChanged and move reading forward.
 */
public class OnlineReadContentManager implements PlayerEngineManager.OnPlayStateListener {
    /**
     * Shared instance handed out by getInstance; all reading state below lives on this one object.
     */
    private static OnlineReadContentManager instance;
    private ModelBook mBook;
    private ModelOnlineChapter mChapter;    //当前章节基本信息

    /**
     * Last state pushed to listeners through notifyReadStateChanged; getReadState returns it so a
     * screen can catch up after registering.
     */
    private ReadState readState;
    /**
     * Paint taken from the content TextView; breakText on it decides how many characters fit on
     * one line of mTvWidth.
     */
    private Paint mPaint;
    /**
     * Set in setTextView to the view width minus twice the value from
     * MethodsUtil.getScreenDensity.
     */
    private int mTvWidth; // 需显示TextView的宽
    private int mTvHeight; // 需显示TextView的高
    /**
     * The larger of the stored "calLineHeight" preference and the TextView's own line height, as
     * chosen in updateLineCount.
     */
    private int mTvLineHeight; // 行距
    /**
     * Height divided by line height, for example 1200 / 48 = 25; loadCurPage stops adding lines at
     * this count.
     */
    private int mLineCount; // 每页可显示的行数

    private File mBookFile = null;
    /**
     * Read-only mapping of the temporary chapter file made by openbook; every paragraph read goes
     * through absolute get calls on it.
     */
    private MappedByteBuffer mBuf = null; // 文件内存映射区域
    /**
     * Byte length of the mapped file. Positions, percentages and the end-of-chapter checks in
     * nextPage and gotoChapterLastPage all compare against it.
     */
    private int mBufLen = 0;    //当前章节内容总长度
    /**
     * Byte offset of the first character on the current page; it is saved in bookmarks and used
     * for percentages.
     */
    private int mBufBegin = 0; // 当前页的开始位置
    /**
     * Byte offset just past the current page; the next page starts here.
     */
    private int mBufEnd = 0;    //当前页的结束位置
    /**
     * Must match the charset used to write the temporary file in loadChapterContent, because every
     * offset is a byte count in this encoding.
     */
    private String mCharsetName = "GBK"; // 当前文件的编码格式（默认ANSI）
    /**
     * Set before each *_FAILED state is sent so listeners can read the details through
     * getChapterContentError; it carries the book id as a string.
     */
    private ModelChapterContentError chapterContentError;   //内容加载错误信息
    /**
     * Wrapped text lines of the current page; getDisplayStr renders them and canPageNext compares
     * their count with mLineCount.
     */
    private List<String> mLines = new ArrayList<String>(); // 存放每行显示内容


    /**
     * Chapter list of the current book. The server callbacks change it in place with clear and
     * addAll, so other references to the list see the update.
     */
    private List<ModelOnlineChapter> mChapters;
    private OnlineBookChapterDao mDao;

    /**
     * Position of mChapter inside mChapters; prePage and nextPage move it by one, and
     * checkCurChapterIndex finds it again by sort value.
     */
    private int curChapterIndex;

    private RemoteViews contentView;
    private static final int START_PLAY_NOTIFICATION_ID = 1;
    /**
     * Built once in showNotification and reused; later calls only replace its content intent and
     * custom view.
     */
    private Notification notification;


    /**
     * One entry per paragraph on the page, holding its first and last line index in mLines;
     * getDisplayStr uses it to highlight the paragraph being spoken.
     */
    private List<ModelParagraph> mParagraphPosList = new ArrayList<>();
    /**
     * Text of each paragraph as far as it appears on this page, in the same order as
     * mParagraphPosList; these strings are what gets spoken.
     */
    private List<String> mParagraphList = new ArrayList<>();
    /**
     * Index into both paragraph lists. playStateChanged moves it forward, and it can equal the
     * list size once the last paragraph has finished.
     */
    private int mCurPlayParagraph; //当前播放段
    private boolean mIsFirstPage, mIsLastPage;
    private TextView mTvContent;

    /**
     * Set by prePage when it steps back into the previous chapter, so that loadChapterContent
     * opens that chapter on its last page and then clears the flag.
     */
    private boolean gotoChapterLastPageFlag;    //上一章跳转到最后一页标记
    /**
     * Handler used by cacheNext1Chapters to post its next step instead of calling itself directly
     * when a chapter is already cached.
     */
    private Handler mHandler = new Handler();
    /**
     * Chapter ids whose free-mode response had getA() == 1; prePage and nextPage check the current
     * chapter's nid against this set before showing SHOW_AD.
     */
    private Set<String> mChapterA = new HashSet<>();   //需要显示广告的章节
    /**
     * Book ids added and removed alongside mChapterA in the free-mode content callback.
     */
    private Set<String> mBookA = new HashSet<>();
    private OnlineReadContentManager() {
    }


    /**
     * Creates the instance on the first call and returns the stored one on later calls.
     */
    public static OnlineReadContentManager getInstance() {
        if (instance == null) {
            synchronized (OnlineReadContentManager.class) {
                instance = new OnlineReadContentManager();
            }
        }
        return instance;
    }

    /**
     * 获取当前页面显示内容
     */


    public String getDisplayStr() {
        String displayStr = "";
        ModelParagraph curParagraph = null;
        // The index can run past the list after the last paragraph finishes; in that case nothing
        // is highlighted.
        if (mCurPlayParagraph < mParagraphPosList.size()) {
            curParagraph = mParagraphPosList.get(mCurPlayParagraph);
        }
        boolean isHighLight = GlobalManager.getInstance().isReadingHighlight();
        for (int i = 0; i < mLines.size(); i++) {
            // The play state is read again for every line, so both the opening and the closing
            // check use the value current at that line.
            PlayerEngineManager.PlayState playState = PlayerEngineManager.getInstance().getPlayState();
            if (playState == PlayerEngineManager.PlayState.PLAYING &&
                    isHighLight && curParagraph != null) {
                if (i == curParagraph.getStartLine()) {
                    displayStr += "<font color=\"" + BusinessUtil.getHighlightTextColor() + "\">";
                }
            }

            String s = mLines.get(i);
            // An empty line becomes a single space so that it still renders as a visible row.
            if (s.length() == 0) {
                s = " ";
            }
            displayStr += TextUtils.htmlEncode(s);

            if (i < mLines.size() - 1) {
                displayStr += "<br>";
            }

            if (playState == PlayerEngineManager.PlayState.PLAYING &&
                    isHighLight && curParagraph != null) {
                if (i == curParagraph.getEndLine()) {
                    displayStr += "</font>";
                }
            }

        }
        return displayStr;
    }

    public ModelBook getCurBook() {
        return mBook;
    }

    /**
     * 保存书签
     *
     * @param autoCreate 是否自动创建
     */
    public void saveBookMark(int autoCreate) {
        // Does nothing without a book, a chapter or loaded content, so no bookmark can point into
        // an empty buffer.
        if (mBook == null || mBufLen == 0 || mChapter == null) {
            return;
        }
        //保存书签
        ModelBookMark bookMark = new ModelBookMark();
        bookMark.setStartPos(mBufBegin);
        bookMark.setBookId(mBook.getBookId());
        bookMark.setAutoCreate(autoCreate);
        bookMark.setTime(System.currentTimeMillis());
        bookMark.setLastReadChapter(mChapter.getSort());

        String content = "";
        //正文
        for (int i = 0; i < mParagraphList.size() && content.length() == 0; i++) {
            // The loop condition stops at the first paragraph whose trimmed text is not empty, so
            // the snippet comes from one paragraph only and is cut to 60 characters below.
            String paragraph = mParagraphList.get(i).trim();
            content += paragraph;
        }

        if (content.length() > 60) {
            content = content.substring(0, 60);
        }
        bookMark.setStartContent(content);
        // Percentage of the chapter before the page start, with two decimals; for example
        // mBufBegin 1500 of mBufLen 6000 gives "25.00%".
        bookMark.setPercent(String.format("%.2f", mBufBegin * (100.0 / mBufLen)) + "%");
        BookMarkDao.getInstance().insert(bookMark);
    }

    /**
     * Clears the whole session, including book, chapter list and speech position, and sets IDLE;
     * reset then clears the paging buffer. Calls that use mChapters need startReadBook to run
     * again afterwards.
     */
    public void resetAllData(){
        mCurPlayParagraph = 0;
        mBook = null;
        mChapter = null;
        mChapters = null;
        mParagraphPosList.clear();
        mParagraphList.clear();

        readState = ReadState.IDLE;
        reset();
    }

    /**
     * Clears only the paging state of the current chapter. mBuf.clear() just resets the buffer's
     * position and limit; dropping the reference lets the mapping go once it is garbage-collected.
     */
    public void reset() {
        mIsFirstPage = false;
        mIsLastPage = false;
        mBookFile = null;
        mBufBegin = 0;
        mBufEnd = 0;
        mBufLen = 0;
        mLines.clear();
        if (mBuf != null) {
            mBuf.clear();
            mBuf = null;
        }
    }

    /**
     * Maps the whole file read-only and takes its length as mBufLen, cast to int. A mapping stays
     * valid after its channel is closed, so closing the RandomAccessFile in finally is fine. If
     * opening or mapping fails, the trace is printed and the earlier values stay; after reset()
     * these are no buffer and a length of 0.
     */
    public void openbook(String strFilePath) {
        try {
            mBookFile = new File(strFilePath);
            long byteSize = mBookFile.length();
            RandomAccessFile raf = new RandomAccessFile(mBookFile, "r");
            try {
                mBuf = raf.getChannel().map(
                        FileChannel.MapMode.READ_ONLY, 0, byteSize);
            } finally {
                raf.close();
            }
            mBufLen = (int) byteSize;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before paging, once the view has been laid out, because getWidth and getHeight give
     * its real size only then. Any exception, such as a null view, is printed and the earlier
     * metrics stay in place.
     */
    public void setTextView(TextView tvContent) {
        try {
            mTvContent = tvContent;
            mPaint = mTvContent.getPaint();
            mTvWidth = (int) (mTvContent.getWidth() - 2 * MethodsUtil.getScreenDensity()); // 获取需显示的长
            mTvHeight = mTvContent.getHeight();

            updateLineCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateLineCount() {
        // The stored preference can only raise the line height above the TextView's own value,
        // never lower it.
        int calLineHeightPre = PreferencesUtil.getInstance(MyApp.mInstance).getInt("calLineHeight");
        int curLineHeight = mTvContent.getLineHeight();
        if (calLineHeightPre > curLineHeight) {
            mTvLineHeight = calLineHeightPre;
        } else {
            mTvLineHeight = curLineHeight;
        }
        // If both heights are 0 this division throws ArithmeticException, which setTextView
        // catches but direct callers would receive.
        mLineCount = mTvHeight / mTvLineHeight; // 计算每页可显示的行数
    }

    /**
     * Scans backward from nFromPos to the newline that ends the paragraph before the current one
     * and returns the bytes from just after it up to nFromPos. The newline directly in front of
     * nFromPos is skipped on purpose because it ends the current paragraph. Example with
     * "ab\ncd\n": from 6 it returns "cd\n", and from 3 it finds no earlier newline and returns
     * "ab\n" from offset 0.
     */
    protected byte[] readParagraphBack(int nFromPos) {
        int nEnd = nFromPos;
        int i;
        byte b0, b1;
        if (mCharsetName.equals("UTF-16LE")) {
            // The two UTF-16 branches look for a two-byte newline at each position; only the byte
            // order of the 0x0a and 0x00 pair differs between them.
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
        // When nFromPos is 0, i starts at -1 and this clamp gives an empty array, which is how
        // pageUp detects the chapter start.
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
     * Reads from nFromPos up to and including the next newline, or to the end of the buffer. With
     * "ab\ncd", a read from 0 returns the 3 bytes "ab\n" and a read from 3 returns "cd". The
     * caller adds the returned length to its offset, so the newline bytes must stay in the result.
     */
    protected byte[] readParagraphForward(int nFromPos) {
        int nStart = nFromPos;
        int i = nStart;
        byte b0, b1;
        // 根据编码格式判断换行
        if (mCharsetName.equals("UTF-16LE")) {
            // The two-byte loops stop one byte early so the pair read never goes past mBufLen; an
            // odd trailing byte is left out.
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
        int nParaSize = i - nStart;
        byte[] buf = new byte[nParaSize];
        for (i = 0; i < nParaSize; i++) {
            buf[i] = mBuf.get(nFromPos + i);
        }
        return buf;
    }

    /**
     * Lays out one page forward from mBufEnd. It reads whole paragraphs, wraps them with breakText
     * until mLineCount lines are filled, and records each paragraph's line range and visible text.
     * Callers set mBufEnd to the page start first, either through setBeginPos, nextPage or pageUp.
     * The built lists replace the shared ones only at the end, and progress is saved to the book
     * record when a chapter is set.
     */
    public void loadCurPage() {
        List<ModelParagraph> paragraphPosList = new ArrayList<>();
        List<String> paragraphList = new ArrayList<>();
        // Because callers set mBufEnd to the page start beforehand, this value is the page start
        // saved as the book's reading position below.
        int prePageBufEnd = mBufEnd;    //上页结束位置
        List<String> lines = new ArrayList<String>();
        String strParagraph = "";
        while (lines.size() < mLineCount && mBufEnd < mBufLen) {
            byte[] paraBuf = readParagraphForward(mBufEnd); // 读取一个段落
            mBufEnd += paraBuf.length;
            try {
                strParagraph = new String(paraBuf, mCharsetName);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            String strReturn = "";
            // Line terminators are removed before measuring, but the removed one is remembered so
            // its bytes can be given back if the paragraph is cut. "\r\n" is tested first because
            // it also contains "\n".
            if (strParagraph.indexOf("\r\n") != -1) {
                strReturn = "\r\n";
                strParagraph = strParagraph.replaceAll("\r\n", "");
            } else if (strParagraph.indexOf("\n") != -1) {
                strReturn = "\n";
                strParagraph = strParagraph.replaceAll("\n", "");
            }

            //段落
            ModelParagraph paragraph = new ModelParagraph();
            paragraphPosList.add(paragraph);

            paragraph.setStartLine(lines.size());

            // A blank paragraph still takes one line, and its start and end line are the same
            // index.
            if (strParagraph.length() == 0) {   //添加空行
                lines.add(strParagraph);
            }
            String strRemain = strParagraph;    //本页放不下的剩余内容
            while (strRemain.length() > 0) {
                //记录起始行
                int nSize = mPaint.breakText(strRemain, true, mTvWidth, null);
                // Clamps the character count from breakText to the length of the text left.
                if (nSize > strRemain.length()) {
                    nSize = strRemain.length();
                }
                lines.add(strRemain.substring(0, nSize));
                strRemain = strRemain.substring(nSize);
                // When the page fills in the middle of a paragraph, the rest stays in strRemain
                // and the outer loop ends, because the line count now equals mLineCount.
                if (lines.size() >= mLineCount) {
                    break;
                }
            }
            paragraph.setEndLine(lines.size() - 1);
            // Only the part shown on this page is stored, so speech and bookmark snippets match
            // the screen.
            paragraphList.add(strParagraph.substring(0, strParagraph.length() - strRemain.length()));  //结束行
            if (strRemain.length() != 0) {
                try {
                    // Moves mBufEnd back over the text that did not fit. For example, with 10
                    // two-byte characters plus "\r\n" (22 bytes) and 4 characters shown, 6
                    // characters plus "\r\n" (14 bytes) are subtracted, so mBufEnd advances 8
                    // bytes and the next page starts at the fifth character.
                    mBufEnd -= (strRemain + strReturn).getBytes(mCharsetName).length;   //多读取的字符字节数减去实际该行添加进mLines的字符字节数
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            strParagraph = strRemain;
        }

        String content = "";
        //正文
        for (int i = 0; i < paragraphList.size() && content.length() == 0; i++) {
            // Same snippet rule as saveBookMark: the first paragraph that is not blank after
            // trimming, cut to 60 characters.
            String paragraph = paragraphList.get(i).trim();
            content += paragraph;
        }
        if (content.length() > 60) {
            content = content.substring(0, 60);
        }

        // mBook is used without a null check here; while a chapter is set, a book has been set
        // through startReadBook.
        if (mChapter != null) {
            // Calculated from the page start, like saveBookMark; for example 3000 of 12000 gives
            // "25.00%". The saved start position is what loadChapterContent uses when the same
            // chapter is reopened.
            String percent = String.format("%.2f", prePageBufEnd * (100.0 / mBufLen)) + "%";
            mBook.setPercent(percent);
            mBook.setStartContent(content);
            mBook.setStartPos(prePageBufEnd);
            mBook.setLastReadChapter(mChapter.getSort());
            mBook.setLastReadTime(System.currentTimeMillis());
            mBook.setPreFavorite(0);
            BookDao.getInstance().updateBook(mBook);
        }
        mLines.clear();
        mLines.addAll(lines);
        mParagraphPosList.clear();
        mParagraphPosList.addAll(paragraphPosList);
        mParagraphList.clear();
        mParagraphList.addAll(paragraphList);

        // Adds one to the global page counter each time a page is laid out, whether the user
        // turned the page or code stepped through pages.
        BusinessUtil.setReadPages(BusinessUtil.getReadPages() + 1);
    }

    /**
     * Finds the start of the page before mBufBegin. It reads paragraphs backward and puts their
     * wrapped lines in front until at least mLineCount lines are collected or the chapter start is
     * reached. The lines themselves are thrown away; only the resulting mBufBegin is kept, and
     * loadCurPage then lays the page out forward.
     */
    protected void pageUp() {
        if (mBufBegin < 0)
            mBufBegin = 0;

        List<String> lines = new ArrayList<String>();
        String strParagraph = "";
        // Stops at offset 0, so near the chapter start the page may have fewer lines than
        // mLineCount before the forward layout fills it.
        while (lines.size() < mLineCount && mBufBegin > 0) {
            List<String> paraLines = new ArrayList<String>();
            byte[] paraBuf = readParagraphBack(mBufBegin);
            mBufBegin -= paraBuf.length;
            try {
                strParagraph = new String(paraBuf, mCharsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Both terminator forms are removed so that wrapping matches what loadCurPage
            // measures.
            strParagraph = strParagraph.replaceAll("\r\n", "");
            strParagraph = strParagraph.replaceAll("\n", "");

            if (strParagraph.length() == 0) {
                paraLines.add(strParagraph);
            }
            while (strParagraph.length() > 0) {
                int nSize = mPaint.breakText(strParagraph, true, mTvWidth, null);
                if (nSize > strParagraph.length()) {
                    nSize = strParagraph.length();
                }
                paraLines.add(strParagraph.substring(0, nSize));
                strParagraph = strParagraph.substring(nSize);
            }
            lines.addAll(0, paraLines);
        }
        // Drops extra lines from the top and moves mBufBegin forward by each line's encoded
        // length. For example, with mLineCount 20 and 23 collected lines, the first three are
        // dropped.
        while (lines.size() > mLineCount) {
            try {
                mBufBegin += lines.get(0).getBytes(mCharsetName).length;
                lines.remove(0);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The forward layout in loadCurPage starts from mBufEnd, so it must equal the new page
        // start.
        mBufEnd = mBufBegin;
    }

    /**
     * Pages turned since the last SHOW_AD; it is reset to 0 when an ad is requested.
     */
    private int mNoAdPages;//上次显示广告后翻过的页数
    /**
     * Goes back one page, or into the previous chapter when the current page is the chapter's
     * first. The ad gate comes first: outside audit, in free mode, with skipAd false, after 3 or
     * more pages, and in a chapter listed in mChapterA, it sends SHOW_AD and returns without
     * turning. readFlag restarts speech on the new page.
     */
    public void prePage(boolean readFlag, boolean skipAd) {
        if (!GlobalManager.getInstance().isAppAudit() && !skipAd && mNoAdPages >= 3 && BusinessUtil.isFreeMode()) {
            if (mChapter != null && mChapter.getNid() != null && mChapterA.contains(mChapter.getNid())) {
                readState = ReadState.SHOW_AD;
                mNoAdPages = 0;
                notifyReadStateChanged();
                return;
            }
        }

        // A begin offset of 0 means the chapter's first page is already shown, so navigation moves
        // to the previous chapter instead of paging.
        if (mBufBegin <= 0) {
            mBufBegin = 0;
            mIsFirstPage = true;
            if (mChapters != null && curChapterIndex > 0) {
                // Moves the index before loading, and the flag makes loadChapterContent land on
                // the new chapter's last page instead of its first.
                mChapter = mChapters.get(--curChapterIndex);
                gotoChapterLastPageFlag = true;
                loadChapterContent(null);
            } else {
                MethodsUtil.showToast("没有了");
            }
            return;
        }
        mIsFirstPage = false;
        // Clears the old page lines first; pageUp and loadCurPage then rebuild them from the new
        // start.
        mLines.clear();
        pageUp();
        loadCurPage();
        mNoAdPages++;
        if (readFlag) {
            startSpeakCurPage();
        }
        readState = ReadState.LOAD_CHAPTER_CONTENT_SUCCESS;
        notifyReadStateChanged();
    }

    /**
     * Goes forward one page, or into the next chapter once the current page reaches the end of the
     * buffer. It uses the same ad gate as prePage. At the last chapter it releases the background
     * music and shows a toast instead of moving.
     */
    public void nextPage(boolean readFlag, boolean skipAd) {
        if (!GlobalManager.getInstance().isAppAudit() && !skipAd && mNoAdPages >= 3 && BusinessUtil.isFreeMode()) {
            if (mChapter != null && mChapter.getNid() != null && mChapterA.contains(mChapter.getNid())) {
                readState = ReadState.SHOW_AD;
                mNoAdPages = 0;
                notifyReadStateChanged();
                return;
            }
        }

        //读取完毕
        if (mBufEnd >= mBufLen) {
            // Set before moving so callers can tell the chapter's last page was passed.
            mIsLastPage = true;
            if (mChapters != null && curChapterIndex < mChapters.size() - 1) {
                mChapter = mChapters.get(++curChapterIndex);
                loadChapterContent(null);
            } else {    //读完了
                GlobalManager.getInstance().releaseBgMusic();
                MethodsUtil.showToast("没有了");
            }
            return;
        }
        mIsLastPage = false;
        // The next page starts exactly where the current one ended; loadCurPage continues from
        // mBufEnd.
        mBufBegin = mBufEnd;


        loadCurPage();
        mNoAdPages++;
        if (readFlag) {
            startSpeakCurPage();
        }
        readState = ReadState.LOAD_CHAPTER_CONTENT_SUCCESS;
        notifyReadStateChanged();
    }

    public boolean isfirstPage() {
        return mIsFirstPage;
    }

    public void setIslastPage(boolean flag) {
        mIsLastPage = flag;
    }

    public boolean islastPage() {
        return this.mIsLastPage;
    }

    /**
     * Byte offset just past the current page, which curPage uses to check whether the page reaches
     * the target position.
     */
    public int getCurPostion() {
        return this.mBufEnd;
    }

    public int getCurPostionBeg() {
        return this.mBufBegin;
    }

    /**
     * Sets both offsets so that the next loadCurPage or pageUp works from pos.
     */
    public void setBeginPos(int pos) {
        mBufEnd = pos;
        mBufBegin = pos;
    }

    public int getBufLen() {
        return mBufLen;
    }

    /**
     * Refreshes the chapter list from the server while the book stays open. Only the two-argument
     * success callback does anything, and the other callbacks ignore the result. The current
     * chapter index is not recalculated after the refresh.
     */
    public void updateChapterList() {
        HttpGetChapterList.runTask(mBook.getBookId(), true, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelOnlineChapter>>() {

            @Override
            public void responseSuccess(List<ModelOnlineChapter> chapters, HttpRequestBaseTask<List<ModelOnlineChapter>> task) {
                // Drops responses for a book other than the one now open, and drops null lists.
                if (mBook == null || mBook.getBookId() != ((HttpGetChapterList) task).getBookId() || chapters == null) {
                    return;
                }
                mChapters.clear();
                mChapters.addAll(chapters);
                // The DAO receives a copy, so the background thread is not affected when mChapters
                // is later cleared or refilled on this side.
                final List<ModelOnlineChapter> savedChapters = new ArrayList<>(mChapters);
                new Thread() {
                    public void run() {
                        mDao.resetChapters(savedChapters);
                    }
                }.start();
            }

            @Override
            public void responseSuccess(List<ModelOnlineChapter> object) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failedValue, Object object) {

            }

            @Override
            public void responseException(Exception e, Object object) {

            }
        });
    }

    /**
     * Loads the chapter list when the DAO has none. Each callback first checks that the response
     * belongs to the open book. Failures, exceptions and an empty list end in
     * GET_CHAPTER_LIST_FAILED, with the reason in chapterContentError.
     */
    private void requestChapterList(boolean saveNextChapterContent) {
        HttpGetChapterList.runTask(mBook.getBookId(), saveNextChapterContent, new HttpRequestBaseTask.OnHttpRequestListener<List<ModelOnlineChapter>>() {
            @Override
            public void responseFailed(ModelHttpFailed failedValue, Object object) {
                // The failure callbacks get the task as their plain Object argument, hence the
                // cast.
                HttpGetChapterList task = (HttpGetChapterList) object;
                if (mBook != null && mBook.getBookId() == task.getBookId()) {
                    readState = ReadState.GET_CHAPTER_LIST_FAILED;
                    chapterContentError = new ModelChapterContentError(failedValue.getValue());
                    chapterContentError.setBookId(task.getBookId() + "");
                    notifyReadStateChanged();
                }
            }

            @Override
            public void responseException(Exception e, Object object) {
                HttpGetChapterList task = (HttpGetChapterList) object;
                if (mBook != null && mBook.getBookId() == task.getBookId()) {
                    readState = ReadState.GET_CHAPTER_LIST_FAILED;
                    chapterContentError = new ModelChapterContentError(e.getMessage());
                    chapterContentError.setBookId(task.getBookId() + "");
                    notifyReadStateChanged();
                }
            }

            @Override
            public void responseSuccess(List<ModelOnlineChapter> data, HttpRequestBaseTask<List<ModelOnlineChapter>> taskM) {
                HttpGetChapterList task = (HttpGetChapterList) taskM;
                if (mBook != null && mBook.getBookId() == task.getBookId()) {
                    // An empty list is reported as a failure with a fixed "no chapters" message.
                    if (data == null || data.size() == 0) {
                        readState = ReadState.GET_CHAPTER_LIST_FAILED;
                        chapterContentError = new ModelChapterContentError("本书没有章节");
                        chapterContentError.setBookId(mBook.getBookId() + "");
                        notifyReadStateChanged();
                    } else {
                        mChapters.clear();
                        mChapters.addAll(data);
                        final List<ModelOnlineChapter> savedChapters = new ArrayList<>(mChapters);
                        new Thread() {
                            public void run() {
                                mDao.resetChapters(savedChapters);
                            }
                        }.start();
                        // Keeps a chapter chosen by the caller; without one, reading starts from
                        // the first chapter.
                        if (mChapter == null) {
                            mChapter = mChapters.get(0);
                        }
                        // Recalculates the index against the new list before loading, so later
                        // page turns across chapters step from the right place.
                        checkCurChapterIndex();
                        loadChapterContent(null);
                    }
                }
            }

            @Override
            public void responseSuccess(List<ModelOnlineChapter> object) {
            }
        });


    }

    private void loadChapterContent(String content) {
        // Clears the previous chapter's paging first. Then, since && binds tighter than ||,
        // content is loaded locally when a non-empty string was passed or the chapter is in the
        // cache; otherwise it is requested from the server. The request callbacks call this method
        // again with the fetched text.
        reset();    //先清空数据，以保证界面显示可靠
        //使用从服务器请求到的数据或者本地数据
        if (content != null && content.length() > 0 || BusinessUtil.isChapterCached(mBook.getBookId(), mChapter.getSort(), mChapter.getUpdateTime())) {
            // For books with from == 2, a read-count request is sent with the chapter nid as an
            // integer; a nid that is not numeric only prints a trace.
            if (mBook.getFrom() == 2) {
                try {
                    HttpAddChapterReadCount.runTask(Integer.valueOf(mChapter.getNid()), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            readState = ReadState.LOAD_CHAPTER_CONTENT;
            notifyReadStateChanged();

            if (content == null || content.length() == 0) {
                // The cache file is read as GBK, the same charset used for the temporary file and
                // for decoding pages.
                content = FileUtil.readFile(BusinessUtil.getChapterCachePath(mBook.getBookId(), mChapter.getSort(), mChapter.getUpdateTime()), "GBK");
            }
            if (content == null || content.length() == 0) {
                // Text that is still empty is replaced by a fixed error message, so the buffer
                // always has at least one page.
                content = "未知错误";
            }

            // Every chapter goes through one temporary file in the app's private storage, so page
            // offsets always refer to the chapter loaded last.
            String path = MyApp.mInstance.getDir("readingChapterContent", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "temp.txt";
            try {
                FileUtil.writeToFile(path, content, false, "GBK");
            } catch (Exception e) {
                e.printStackTrace();
            }
            openbook(path);
            int startPos = 0;
            // A saved position is used only when the book was last read in this same chapter. It
            // is cleared after use, so a later reload starts from the top unless paging saves a
            // new position.
            if (mBook.getLastReadChapter() == mChapter.getSort()) {
                startPos = mBook.getStartPos();
                mBook.setStartPos(0);
            }

            // A saved offset at or past the end, for example from a longer earlier version of the
            // chapter, falls back to the start.
            if (startPos >= mBufLen) {
                startPos = 0;
            }

            curPage(startPos,false);
            if(gotoChapterLastPageFlag){    //跳到最后一页
                gotoChapterLastPageFlag = false;
                gotoChapterLastPage();
            }

            if(!BusinessUtil.isFreeMode()){
                // Outside free mode, the next chapter is prefetched after the current one is
                // shown.
                cacheNext1Chapters(curChapterIndex + 1);
            }
        } else {    //没有数据则从服务器请求
            requestChapterContent();
        }
    }

    /**
     * Lays out pages one after another until the end of the buffer, so the last page becomes
     * current. Each loadCurPage saves progress, so the saved position ends at the last page's
     * start. Speech then restarts on that page.
     */
    private void gotoChapterLastPage(){
        while(mBufEnd < mBufLen){
            mBufBegin = mBufEnd;
            loadCurPage();
        }

        startSpeakCurPage();
        notifyReadStateChanged();
    }

    /**
     * Requests the current chapter's text from the free-mode or the paid endpoint and sends
     * GET_CHAPTER_CONTENT first. requestSort captures the chapter sort so a success that arrives
     * after the user changed chapters is ignored. The failure callbacks check only the book id.
     */
    private void requestChapterContent() {
        readState = ReadState.GET_CHAPTER_CONTENT;
        notifyReadStateChanged();
        if (BusinessUtil.isFreeMode()) {
            final int requestSort = mChapter.getSort();
            HttpGetChapterContentByFr.runTask(mBook.getBookId(), mChapter.getNid(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelChapterContent>>() {
                @Override
                public void responseSuccess(List<ModelChapterContent> chapters, HttpRequestBaseTask<List<ModelChapterContent>> taskM) {
                    HttpGetChapterContentByFr task = (HttpGetChapterContentByFr) taskM;
                    // Responses for a book or chapter other than the open one are dropped.
                    if (mBook != null && mBook.getBookId() == task.getBookId()
                            && mChapter != null && mChapter.getSort() == requestSort) {
                        String content;
                        if (chapters != null && chapters.size() > 0) {
                            // The title and a blank line are placed in front of the body, so the
                            // title becomes the first paragraph and the first line spoken.
                            content = chapters.get(0).getTitle() + "\n\n" + chapters.get(0).getContent();
                            // Records whether this chapter is flagged for ads; a later response
                            // for the same chapter can add or remove it.
                            if (chapters.get(0).getA() == 1) {
                                mChapterA.add(chapters.get(0).getChapterId() + "");
                                mBookA.add(task.getBookId() + "");
                            } else {
                                mChapterA.remove(chapters.get(0).getChapterId() + "");
                                mBookA.remove(task.getBookId() + "");
                            }
                        } else {
                            // A success with no content items is treated as a failure with a fixed
                            // "unknown error" message.
                            readState = ReadState.GET_CHAPTER_CONTENT_FAILED;
                            chapterContentError = new ModelChapterContentError("未知错误");
                            chapterContentError.setBookId(mBook.getBookId() + "");
                            notifyReadStateChanged();
                            return;
                        }
                        loadChapterContent(content);
                    }
                }

                @Override
                public void responseSuccess(List<ModelChapterContent> object) {
                }

                @Override
                public void responseFailed(ModelHttpFailed failedValue, Object object) {
                    HttpGetChapterContentByFr task = (HttpGetChapterContentByFr) object;
                    if (mBook != null && mBook.getBookId() == task.getBookId()) {
                        readState = ReadState.GET_CHAPTER_CONTENT_FAILED;
                        chapterContentError = new ModelChapterContentError(failedValue.getValue());
                        chapterContentError.setBookId(mBook.getBookId() + "");
                        notifyReadStateChanged();
                    }
                }


                @Override
                public void responseException(Exception e, Object object) {
                    HttpGetChapterContentByFr task = (HttpGetChapterContentByFr) object;
                    if (mBook != null && mBook.getBookId() == task.getBookId()) {
                        readState = ReadState.GET_CHAPTER_CONTENT_FAILED;
                        chapterContentError = new ModelChapterContentError(e.getMessage());
                        chapterContentError.setBookId(mBook.getBookId() + "");
                        notifyReadStateChanged();
                    }
                }
            });
        } else {
            final int requestSort = mChapter.getSort();
            HttpGetChapterContent.runTask(mBook, curChapterIndex, mBook.getBookId(), mBook.getExt(),
                    mChapter.getNid(), mChapter.getSort(), mChapter.getUpdateTime(), mChapter.getChapter_name(), false, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

                        @Override
                        public void responseSuccess(String object) {
                        }

                        @Override
                        public void responseSuccess(String content, HttpRequestBaseTask<String> taskM) {
                            HttpGetChapterContent task = (HttpGetChapterContent) taskM;
                            if (mBook != null && mBook.getBookId() == task.getBookId()
                                    && mChapter != null && mChapter.getSort() == requestSort) {
                                loadChapterContent(content);
                            }
                        }

                        @Override
                        public void responseFailed(ModelHttpFailed failedValue, Object object) {
                            HttpGetChapterContent task = (HttpGetChapterContent) object;
                            if (mBook != null && mBook.getBookId() == task.getBookId()) {
                                mBook.setPercent("0%");
                                mBook.setStartContent("");
                                mBook.setStartPos(0);
                                mBook.setLastReadChapter(mChapter.getSort());
                                mBook.setLastReadChapterName(mChapter.getChapter_name());
                                mBook.setLastReadTime(System.currentTimeMillis());
                                mBook.setPreFavorite(0);
                                BookDao.getInstance().updateBook(mBook);

                                readState = ReadState.GET_CHAPTER_CONTENT_FAILED;
                                // The error object comes from the task. When it includes a
                                // leftCoin value and a user is logged in, the user's coin balance
                                // is set from it; a value that does not parse as a double only
                                // prints a trace.
                                chapterContentError = task.getError();
                                chapterContentError.setBookId(task.getBookId() + "");
                                if (chapterContentError.getLeftCoin() != null
                                        && AccountManager.getInstance().getUserInfo() != null) {
                                    try {
                                        double coin = Double.valueOf(chapterContentError.getLeftCoin());
                                        AccountManager.getInstance().getUserInfo().setCoin(coin);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                notifyReadStateChanged();
                            }
                        }

                        @Override
                        public void responseException(Exception e, Object object) {
                            HttpGetChapterContent task = (HttpGetChapterContent) object;
                            if (mBook != null && mBook.getBookId() == task.getBookId()) {
                                readState = ReadState.GET_CHAPTER_CONTENT_FAILED;
                                chapterContentError = new ModelChapterContentError(e.getMessage());
                                chapterContentError.setBookId(task.getBookId() + "");
                                notifyReadStateChanged();
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the current chapter through the ad-unlock endpoint with the given user id and token.
     * The callbacks check the book id through task.getBook(); a success goes through
     * loadChapterContent like any other fetched text.
     */
    public void requestChapterContentByAd(String userId, String token) {
        readState = ReadState.GET_CHAPTER_CONTENT;
        notifyReadStateChanged();
        HttpGetChapterContentByA.runTask(mBook, mChapter.getNid(), userId, token, mChapter.getSort(), mChapter.getUpdateTime(), mChapter.getChapter_name(),
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String object) {
                    }

                    @Override
                    public void responseSuccess(String content, HttpRequestBaseTask<String> taskM) {
                        HttpGetChapterContentByA task = (HttpGetChapterContentByA) taskM;
                        if (mBook != null && mBook.getBookId() == task.getBook().getBookId()) {
                            loadChapterContent(content);
                        }
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failedValue, Object object) {
                        HttpGetChapterContentByA task = (HttpGetChapterContentByA) object;
                        if (mBook != null && mBook.getBookId() == task.getBook().getBookId()) {
                            readState = ReadState.GET_CHAPTER_CONTENT_FAILED;
                            chapterContentError = task.getError();
                            chapterContentError.setBookId(task.getBook().getBookId() + "");
                            notifyReadStateChanged();
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object object) {
                        HttpGetChapterContentByA task = (HttpGetChapterContentByA) object;
                        if (mBook != null && mBook.getBookId() == task.getBook().getBookId()) {
                            readState = ReadState.GET_CHAPTER_CONTENT_FAILED;
                            chapterContentError = new ModelChapterContentError(e.getMessage());
                            chapterContentError.setBookId(task.getBook().getBookId() + "");
                            notifyReadStateChanged();
                        }
                    }
                });
    }


    /**
     * Prefetches chapters that follow the current one into the disk cache. Each call handles one
     * index and then moves to index + 1 whether the fetch succeeds or fails. The check
     * chapterIndex - curChapterIndex > 1 limits the chain to the next chapter. For example, with
     * curChapterIndex 4, the call for 5 fetches chapter 5, and the call for 6 stops.
     */
    private void cacheNext1Chapters(final int chapterIndex) {
        File chapterCacheDir = new File(ConstantsUtil.CACHE_BOOK_DIR);
        chapterCacheDir.mkdirs();
        // Stops if the cache directory cannot be created or no book is open.
        if (!chapterCacheDir.exists() || this.mBook == null) {
            return;
        }
        // Keeps the book in a local variable so the request below uses the book that was open when
        // prefetching started.
        ModelBook book = this.mBook;
        if (this.mChapters == null || chapterIndex >= this.mChapters.size() || chapterIndex - curChapterIndex > 1) {
            return;
        }

        final ModelOnlineChapter chapter = this.mChapters.get(chapterIndex);
        if (BusinessUtil.isChapterCached(mBook.getBookId(), chapter.getSort(), chapter.getUpdateTime())) {
            // An already cached chapter is skipped by posting the next step to the handler rather
            // than calling it directly.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cacheNext1Chapters(chapterIndex + 1);
                }
            });
            return;
        }

        // This request passes no book and index 0 and sets the final flag to true, unlike the
        // reading request in requestChapterContent; its result is only used to continue the chain.
        HttpGetChapterContent.runTask(null, 0, book.getBookId(), book.getExt(),
                chapter.getNid(), chapter.getSort(), chapter.getUpdateTime(), chapter.getChapter_name(), true, new HttpRequestBaseTask.OnHttpRequestListener<String>() {


                    @Override
                    public void responseSuccess(String object) {
                    }

                    @Override
                    public void responseSuccess(String content, HttpRequestBaseTask<String> task) {
                        cacheNext1Chapters(chapterIndex + 1);
                    }


                    @Override
                    public void responseFailed(ModelHttpFailed failedValue, Object object) {
                        cacheNext1Chapters(chapterIndex + 1);
                    }

                    @Override
                    public void responseException(Exception e, Object object) {
                        cacheNext1Chapters(chapterIndex + 1);
                    }
                });
    }

    /**
     * Jumps to the chapter with the given sort value and opens it at byte offset pos by storing
     * both in the book record, which loadChapterContent then reads. An unknown sort falls back to
     * the first chapter at index 0, so the chapter list must not be empty.
     */
    public void changeChapter(int sort, int pos) {
        ModelOnlineChapter target = null;
        int i = 0;
        for (ModelOnlineChapter chapter : mChapters) {
            if (chapter.getSort() == sort) {
                target = chapter;
                curChapterIndex = i;
                break;
            }
            i++;
        }
        if (target != null) {
            mChapter = target;
        } else {
            mChapter = mChapters.get(0);
            curChapterIndex = 0;
        }

        mBook.setStartPos(pos);
        mBook.setLastReadChapter(mChapter.getSort());
        loadChapterContent(null);
    }

    /**
     * Opens a book for reading. Switching from another book first saves an automatic bookmark
     * (autoCreate 1) for the old one. The chapter is chosen in this order: the one passed in, then
     * the chapter matching the book's last-read sort, then the first. With no chapters in the DAO,
     * the list is requested and loading continues in that callback.
     */
    public void startReadBook(ModelBook book, ModelOnlineChapter chapter) {
        if (book == null) {
            MethodsUtil.showToast("系统错误,请重启应用再试");
            return;
        }
        GlobalManager.getInstance().setPlayingSinglePrompt(false);
        if (mBook != null && mBook.getBookId() != book.getBookId()) {
            saveBookMark(1);    //阅读前一本书时自动生成书签
        }
        reset();
        mBook = book;
        mChapter = chapter;
        mDao = OnlineBookChapterManager.getInstance().getBookChapterDao(mBook.getBookId());
        // Clears the previous book's list before the DAO's list replaces it, so nothing else
        // holding that list keeps the old chapters.
        if (mChapters != null) {
            mChapters.clear();
        }
        mChapters = mDao.getBookChapters();

        if (mChapters.size() == 0) {
            readState = ReadState.GET_CHAPTER_LIST;
            notifyReadStateChanged();
            requestChapterList(false);
            return;
        }

        if (mChapter == null) {
            int lastReadChapter = mBook.getLastReadChapter();
            for (ModelOnlineChapter temp : mChapters) {
                if (temp.getSort() == lastReadChapter) {
                    mChapter = temp;
                    break;
                }
            }
        }
        if (mChapter == null) {
            //取第一章内容
            mChapter = mChapters.get(0);
        }

        checkCurChapterIndex();

        loadChapterContent(null);
    }

    /**
     * Shows the page for byte position pos and then starts speech. A pos of 0 or less lays out
     * from the start directly. Otherwise prePage steps back from pos to the start of the page
     * before it. If that page ends at or before pos, nextPage moves forward once, so the page
     * after it is shown. Both calls pass skipAd so the ad gate is skipped here.
     */
    public void curPage(int pos, boolean loadTwoPages){
        if(pos <= 0){
            loadTwoPages = true;
        }
        setBeginPos(pos);
        if (loadTwoPages) {
            loadCurPage();
        } else {
            prePage(false,true);
            if(pos >= getCurPostion()){
                nextPage(false,true);
            }
        }
        readState = ReadState.LOAD_CHAPTER_CONTENT_SUCCESS;
        startSpeakCurPage();
        notifyReadStateChanged();
    }

    /**
     * Finds mChapter in mChapters by sort value. If it is not found, curChapterIndex keeps its old
     * value.
     */
    private void checkCurChapterIndex() {
        if (mChapter != null && mChapters.size() != 0) {
            for (int i = 0; i < mChapters.size(); i++) {
                if (mChapter.getSort() == mChapters.get(i).getSort()) {
                    curChapterIndex = i;
                    break;
                }
            }

        }
    }

    public ModelOnlineChapter getCurChapter() {
        return mChapter;
    }

    /**
     * Returns the current chapter's nid as an integer, or 0 when there is no chapter, the nid is
     * null or it is not numeric.
     */
    public int getCurChapterId(){
        int id = 0;
        if(mChapter != null && mChapter.getNid() != null){
            try {
                id = Integer.valueOf(mChapter.getNid());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return id;
    }

    public List<ModelOnlineChapter> getChapters() {
        return mChapters;
    }

    /**
     * Screens add and remove themselves through getListeners; null entries are skipped when
     * notifying.
     */
    private List<OnReadStateListener> mListeners = new ArrayList<>();

    public interface OnReadStateListener {
        void readStateChanged(ReadState state);

        void playStateChanged(PlayerEngineManager.PlayState state);
    }

    public List<OnReadStateListener> getListeners() {
        return mListeners;
    }

    public enum ReadState {
        IDLE,   //空闲状态
        GET_CHAPTER_LIST,   //正在请求章节列表
        /**
         * Set when the chapter list request fails, throws or returns no chapters; details are in
         * chapterContentError.
         */
        GET_CHAPTER_LIST_FAILED,
        GET_CHAPTER_CONTENT,    //正在请求章节内容
        /**
         * Set when fetching chapter text fails or the free-mode response has no content.
         */
        GET_CHAPTER_CONTENT_FAILED,
        LOAD_CHAPTER_CONTENT,   //正在加载已有章节内容
        /**
         * Set after a page has been laid out and is ready for getDisplayStr.
         */
        LOAD_CHAPTER_CONTENT_SUCCESS,
        SHOW_AD,   //翻页达到一定次数后需要显示广告
    }

    public ReadState getReadState() {
        return readState;
    }

    /**
     * Builds a progress label with the chapter number, the chapter count and the percent into the
     * chapter. For example, index 2 of 120 chapters at mBufBegin 1500 of 6000 gives "3/120章, 25%".
     * With an empty buffer the percent part is blank.
     */
    public String getChapterPercent() {
        String percent = "";
        if (mBufLen > 0) {
            percent = String.format("%.0f", mBufBegin * (100.0 / mBufLen)) ;
        }
        return (curChapterIndex + 1) + "/" + mChapters.size() + "章, " + percent + "%";
    }

    /**
     * Restarts speech at the first paragraph of the page and sets this manager as the engine
     * listener. An empty page passes an empty string.
     */
    public void startSpeakCurPage() {
        mCurPlayParagraph = 0;
        PlayerEngineManager.getInstance().setListener(this);
        String paragraph = mParagraphList.size() > 0 ? mParagraphList.get(mCurPlayParagraph) : "";
        PlayerEngineManager.getInstance().speakPage(paragraph);
    }

    /**
     * Pauses the separate audio player first, then continues speech from the current paragraph.
     * The index starts over at 0 once it has passed the page's last paragraph.
     */
    public void resumeSpeak() {
        AudioPlayerManager.getInstance().pause();
        PlayerEngineManager.getInstance().setListener(this);
        if (mCurPlayParagraph >= mParagraphList.size()) {
            mCurPlayParagraph = 0;
        }
        String paragraph = mCurPlayParagraph < mParagraphList.size() ? mParagraphList.get(mCurPlayParagraph) : "";
        PlayerEngineManager.getInstance().speakPage(paragraph);
    }

    private void notifyReadStateChanged() {
        for (OnReadStateListener listener : mListeners) {
            if (listener != null) {
                listener.readStateChanged(readState);
            }
        }
    }

    /**
     * Refreshes the notification before telling listeners, so its play and pause buttons follow
     * the new state.
     */
    private void notifyPlayStateChanged(PlayerEngineManager.PlayState state) {
        showNotification();
        for (OnReadStateListener listener : mListeners) {
            if (listener != null) {
                listener.playStateChanged(state);
            }
        }
    }

    /**
     * When a paragraph finishes (PLAY_OVER), speaks the page's next paragraph and sends the read
     * state again so getDisplayStr moves the highlight. After the last paragraph it turns the page
     * with speech on and skipAd false. If the ad gate then sends SHOW_AD, nextPage returns before
     * speaking and reading aloud stops.
     */
    @Override
    public void playStateChanged(PlayerEngineManager.PlayState state) {
        notifyPlayStateChanged(state);
        if (state == PlayerEngineManager.PlayState.PLAY_OVER) {
            mCurPlayParagraph++;
            //播放下一段
            if (mCurPlayParagraph < mParagraphList.size()) {
                PlayerEngineManager.getInstance().speakPage(mParagraphList.get(mCurPlayParagraph));
                notifyReadStateChanged();
            } else {
                //播放下一页
                nextPage(true, false);
            }
        }
    }

    /**
     * Shows or updates the foreground reading notification while a book is open. Tapping it
     * reopens the reader activity.
     */
    public void showNotification() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (mBook != null) {
            if (notification == null) {
                Notification.Builder builder;
                if (sdkVersion >= 26) {
                    // From API 26 the notification is built on the "txtControl" channel.
                    builder = new Notification.Builder(MyApp.mInstance, "txtControl");
                } else {
                    builder = new Notification.Builder(MyApp.mInstance);
                }
                builder.setSmallIcon(R.drawable.logo_small);
                notification = builder.build();
            }

            Intent notificationIntent = new Intent(MyApp.mInstance, ActivityOnlineBookReader.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent = PendingIntent.getActivity(MyApp.mInstance, R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = intent;
            setNotificationSmall(notification);


            // Starts the play service when no instance exists or when more than 5000 ms have
            // passed since the recorded start time, and records the new time.
            if (PlayService.mInstance == null
                    || (System.currentTimeMillis() - PlayService.lastStartTime) > 5000) {
                PlayService.lastStartTime = System.currentTimeMillis();
                MethodsUtil.startPlayService();
            }
            // The notification is made foreground only when a service instance already exists.
            if (PlayService.mInstance != null) {
                PlayService.mInstance.startForeground(START_PLAY_NOTIFICATION_ID,
                        notification);
            }
        }

    }

    /**
     * Builds a new custom view each time: the book title, the app name, an icon, and play and
     * pause buttons that send broadcasts to NotificationClickReceiver with their own actions.
     */
    private void setNotificationSmall(Notification notification) {
        if (mBook == null) {
            return;
        }
        String text = "正在阅读:" + mBook.getBookName();
        contentView = new RemoteViews(MyApp.mInstance.getPackageName(), R.layout.view_notification);

        Intent intentPause = new Intent(MyApp.mInstance, NotificationClickReceiver.class);
        intentPause.setAction("notificationClickPause");
        PendingIntent pendingIntentPause = PendingIntent.getBroadcast(MyApp.mInstance, 0, intentPause, 0);
        contentView.setOnClickPendingIntent(R.id.btnPause, pendingIntentPause);

        Intent intentPlay = new Intent(MyApp.mInstance, NotificationClickReceiver.class);
        intentPlay.setAction("notificationClickPlay");
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(MyApp.mInstance, 0, intentPlay, 0);
        contentView.setOnClickPendingIntent(R.id.btnPlay, pendingIntentPlay);


        contentView.setTextViewText(R.id.text, text);
        contentView.setTextViewText(R.id.title, MyApp.mInstance.getString(R.string.app_name));
        contentView.setImageViewBitmap(R.id.ivImage, BitmapFactory.decodeResource(MyApp.mInstance.getResources(), R.drawable.logo_small));

        //控制界面显示
        if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
            // While speech is playing only the pause button shows, while paused only the play
            // button shows, and in any other state both are hidden.
            contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
        } else if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PAUSED) {
            contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            contentView.setViewVisibility(R.id.btnPause, View.GONE);
        } else {
            contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            contentView.setViewVisibility(R.id.btnPause, View.GONE);
        }

        notification.contentView = contentView;
    }

    /**
     * Height of the current page's text: line count times the line height chosen in
     * updateLineCount.
     */
    public int getTotalTextHeight() {
        return mLines.size() * mTvLineHeight;
    }


    public int getTextViewHeight() {
        return mTvHeight;
    }


    /**
     * True when an earlier chapter exists or the page does not start at offset 0, which matches
     * the cases where prePage moves.
     */
    public boolean canPageUp() {
        return curChapterIndex > 0 || mBufBegin > 0;
    }

    /**
     * True when a later chapter exists or the page is full. A page with fewer than mLineCount
     * lines is treated as the end of the chapter.
     */
    public boolean canPageNext() {
        return curChapterIndex < mChapters.size() - 1 || mLines.size() >= mLineCount;
    }

    public ModelChapterContentError getChapterContentError() {
        return chapterContentError;
    }


    /**
     * Returns false whatever the state.
     */
    public boolean showBottomBanner(){
        return false;
    }
}
