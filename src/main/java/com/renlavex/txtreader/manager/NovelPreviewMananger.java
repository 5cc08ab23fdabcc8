/*
 * Memory-maps a text file and pages through it by splitting the bytes at newlines for the current
 * charset. Each paragraph is wrapped into display lines with a Paint, measured against a stored
 * width and line count, and the page's paragraphs are handed one at a time to
 * NovelPreviewPlayerEngineManager for speech. As that engine's listener, each PLAY_OVER moves to
 * the next paragraph or, after the last one, to the next page; at end of file the book repeats,
 * the next waiting record is loaded, or background music is released. mBufBegin and mBufEnd are
 * byte offsets into the mapped buffer shared by all paging methods, so openbook must run before
 * paging, which startReadBook arranges through reset, openbook and curPage. Play-state changes
 * also refresh a foreground notification with play and pause buttons.
 */
package com.renlavex.txtreader.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityNovelPreviewReader;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager.OnPlayStateListener;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager.PlayState;
import com.renlavex.txtreader.model.ModelParagraph;
import com.renlavex.txtreader.model.ModelReadRecord;
import com.renlavex.txtreader.model.ModelTxtBook;
import com.renlavex.txtreader.receiver.NotificationClickReceiver;
import com.renlavex.txtreader.tts.TtsManager;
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
import java.util.List;

public class NovelPreviewMananger implements
    OnPlayStateListener {
    
    public static final int HANDLER_LOADBOOK_FINISH = 1;
    
    /**
     * How many times the current book has been read in a row; startReadBook sets it to 1 unless
     * the call is a repeat, and nextPage compares it against BusinessUtil.getRepeatCount() before
     * restarting at offset 0.
     */
    private int repeatCount;
    
    public enum LocalBookReadState {
        IDLE, LOADING, LOAD_SUCCESS, LOAD_FAILED
    }
    
    /**
     * Loads the last saved text width and line count from preferences so paging works before
     * setPar is called. The text size is font size times rate plus one, e.g. size 16 at rate 1.5
     * gives 25.
     */
    private NovelPreviewMananger() {
        mTvWidth = PreferencesUtil.getInstance(MyApp.mInstance)
            .getInt("contentViewWidth");
        mLineCount = PreferencesUtil.getInstance(MyApp.mInstance)
            .getInt("contentViewLineCount");
        mPaint = new Paint();
        
        int fontSize = BusinessUtil.getFontSize();
        float rate = BusinessUtil.getFontSizeRate();
        float fontTextSize = fontSize * rate + 1;
        mPaint.setTextSize(fontTextSize);
    }
    
    private static NovelPreviewMananger instance = null;
    
    /**
     * Creates the shared instance on first use; the paging, speech and notification state all live
     * on this one object.
     */
    public static NovelPreviewMananger getInstance() {
        if (instance == null) {
            synchronized (NovelPreviewMananger.class) {
                instance = new NovelPreviewMananger();
            }
        }
        return instance;
    }
    
    /**
     * Joins the page's paragraph strings with a newline between each pair and none after the last;
     * with no page loaded the result is an empty string.
     */
    public String getRawStr() {
        String content = "";
        int i = 0;
        for (String p : mParagraphList) {
            content += p;
            if (i < mParagraphList.size() - 1) {
                content += "\n";
            }
            i++;
        }
        return content;
    }
    
    /**
     * Builds HTML for the page: each wrapped line is followed by <br>, and empty lines become a
     * single space so they keep their height. While the engine is PLAYING and reading highlight is
     * on, the paragraph being spoken is wrapped in a font tag, opened before its start line and
     * closed after its end line.
     */
    public String getDisplayStr() {
        String content = "";
        ModelParagraph curPragraph = null;
        // mCurPlayParagraph can equal the list size once the last paragraph finishes; in that case
        // this check leaves the page without a highlight.
        if (mCurPlayParagraph < mParagraphPosList.size()) {
            curPragraph = mParagraphPosList.get(mCurPlayParagraph);
        }
        boolean reading = GlobalManager.getInstance()
            .isReadingHighlight();
        for (int i = 0; i < mLines.size(); i++) {
            PlayState ps = NovelPreviewPlayerEngineManager.getInstance()
                .getPlayState();
            if (ps == PlayState.PLAYING && reading && curPragraph != null
                && i == curPragraph.getStartLine()) {
                content += "<font color=\"#d85b24\">";
            }
            String tmp = mLines.get(i);
            if (tmp.length() == 0) {
                tmp = " ";
            }
            content += tmp + "<br>";
            if (ps == PlayState.PLAYING && reading && curPragraph != null
                && i == curPragraph.getEndLine()) {
                content += "</font>";
            }
        }
        return content;
    }
    
    private File mBookFile = null;
    // buff
    private MappedByteBuffer mBuf = null;
    //缓冲区长度
    private int mBufLen = 0;
    //缓冲开始
    private int mBufBegin = 0;
    //缓冲结束
    private int mBufEnd = 0;
    //文本显示 宽度，行数
    private int mTvWidth;
    /**
     * Maximum wrapped lines per page; loadCurPage stops taking paragraphs once this many lines
     * exist.
     */
    private int mLineCount;
    /**
     * Index into mParagraphList of the paragraph being spoken; loadCurPage and startSpeakCurPage
     * set it to 0, and playStateChanged advances it.
     */
    private int mCurPlayParagraph;
    /**
     * Used both to find newline bytes and to decode text: UTF-16LE and UTF-16BE select two-byte
     * newline matching, and any other name scans for single 0x0a bytes.
     */
    private String mCharsetName = "GBK";
    private List<String> mLines = new ArrayList<String>();
    /**
     * For each paragraph on the page, the first and last index in mLines it occupies;
     * getDisplayStr uses these to place the highlight.
     */
    private List<ModelParagraph> mParagraphPosList = new ArrayList<ModelParagraph>();
    /**
     * Text of each paragraph on the page with its line terminator removed; these strings are the
     * units passed to speech.
     */
    private List<String> mParagraphList = new ArrayList<String>();
    private Paint mPaint;
    private boolean mIsFirstPage, mIsLastPage;
    
    public LocalBookReadState getReadState() {
        return readState;
    }
    
    /**
     * Notified in list order, with null entries skipped; getListeners hands out this list itself
     * so callers can add or remove entries.
     */
    private List<OnLocalBookReadStateListener> mListeners = new ArrayList<OnLocalBookReadStateListener>();
    private LocalBookReadState readState;
    
    public void setTextView(TextView etv) {
    }
    
    public interface OnLocalBookReadStateListener {
        
        void readStateChanged(LocalBookReadState state);
        
        void playStateChanged(PlayState state);
    }
    
    private void notifyReadStateChanged() {
        for (OnLocalBookReadStateListener listener : mListeners) {
            if (listener != null) {
                listener.readStateChanged(readState);
            }
        }
    }
    
    /**
     * The notification is refreshed before listeners run, so its buttons already match the new
     * state.
     */
    private void notifyPlayStateChanged(PlayState state) {
        //通知notification
        showNotification();
        for (OnLocalBookReadStateListener listener : mListeners) {
            if (listener != null) {
                listener.playStateChanged(state);
            }
        }
    }
    
    /**
     * Maps the whole file read-only; a mapping stays valid after its channel is closed, so closing
     * the RandomAccessFile right away is allowed. On an IOException the trace is printed and mBuf
     * and mBufLen keep their earlier values, which after reset are null and 0.
     */
    public void openbook(String strFilePath) {
        try {
            mBookFile = new File(strFilePath);
            long lLen = mBookFile.length();
            RandomAccessFile raf = new RandomAccessFile(mBookFile, "r");
            try {
                mBuf = raf.getChannel()
                    .map(FileChannel.MapMode.READ_ONLY, 0, lLen);
            } finally {
                raf.close();
            }
            mBufLen = (int) lLen;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    // 设置显示文本的区域的宽高
    public void setPar(int iWid, int iLineCnt, int fontSize) {
        // Sets the width and line count for later wrapping; unlike the constructor, the font size
        // comes from the caller.
        mTvWidth = iWid;
        mLineCount = iLineCnt;
        
        float rate = BusinessUtil.getFontSizeRate();
        float fontTextSize = rate * fontSize + 1;
        mPaint.setTextSize(fontTextSize);//设置字体大小
    }
    
    /**
     * Finds the paragraph that ends just before nFromPos. The newline right before nFromPos is
     * that paragraph's own terminator and is skipped; the next newline further back ends the
     * previous paragraph, and the result starts just after it, or at 0 if none is found. Example
     * with single bytes "ab\ncd\n" and nFromPos 6: i starts at 5 (skipped), falls back to 2, finds
     * the newline, becomes 3, and bytes 3 to 5, "cd\n", are returned.
     */
    protected byte[] readParagraphBack(int nFromPos) {
        int nEnd = nFromPos;
        int i;
        byte b0, b1;
        if (mCharsetName.equals("UTF-16LE")) {
            i = nEnd - 2;
            while (i > 0) {
                b0 = mBuf.get(i);
                b1 = mBuf.get(i + 1);
                // A match below nEnd-2 is the previous paragraph's two-byte newline, so i moves
                // past both bytes to reach this paragraph's start.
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
        
        // For nFromPos near 0, i can start below zero, e.g. nFromPos 1 in UTF-16 gives i = -1 and
        // the loop never runs; clamping makes the paragraph start at the file start.
        if (i < 0) {
            i = 0;
        }
        int nParaSize = nEnd - i;
        byte[] buf = new byte[nParaSize];
        for (i = 0; i < nParaSize; i++) {
            buf[i] = mBuf.get(nFromPos - nParaSize + i);
        }
        return buf;
    }
    
    /**
     * Returns the bytes from nFromPos through the next newline, including it, or up to the buffer
     * end if there is none. The UTF-16 branches read two bytes per step, so they compare pairs
     * counted from nFromPos. Example with single bytes "ab\ncd": from 0 it returns "ab\n" (3
     * bytes), and from 3 it returns "cd".
     */
    protected byte[] readParagraphForward(int nFromPos) {
        int nStart = nFromPos;
        int i = nStart;
        byte b0, b1;
        // 根据编码格式判断换行
        if (mCharsetName.equals("UTF-16LE")) {
            //Unicode 小端编码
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
        // i now points one past the newline or at the end, so the length includes the terminator;
        // callers move mBufEnd by exactly this amount.
        int nParaSize = i - nStart;
        byte[] buf = new byte[nParaSize];
        for (i = 0; i < nParaSize; i++) {
            buf[i] = mBuf.get(nFromPos + i);
        }
        return buf;
    }
    
    /**
     * Lays out one page starting at mBufEnd. Paragraphs are read forward, their terminators are
     * stripped, and each is wrapped with Paint.breakText until mLineCount lines exist or the
     * buffer ends. mBufEnd finishes on the first byte not shown. The shared lists are replaced
     * only at the end, and the speaking index goes back to 0.
     */
    public void loadCurPage() {
        List<ModelParagraph> paragraphPosList = new ArrayList<ModelParagraph>();
        List<String> paragraphList = new ArrayList<String>();
        List<String> tmpAllLines = new ArrayList<String>();
        String strParagraph = "";
        String final_res = "";
        String strLineSep = "\r\n";
        while (tmpAllLines.size() < mLineCount && mBufEnd < mBufLen) {
            byte[] paraBuf = readParagraphForward(mBufEnd);
            mBufEnd += paraBuf.length;
            try {
                strParagraph = new String(paraBuf, mCharsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Records which terminator the paragraph had, so the exact byte length can be handed
            // back if the paragraph is cut; a last paragraph without a newline gets an empty
            // separator.
            if (strParagraph.indexOf("\r\n") != -1) {
                strLineSep = "\r\n";
                strParagraph = strParagraph.replaceAll("\r\n", "");
            } else if (strParagraph.indexOf("\n") != -1) {
                strLineSep = "\n";
                strParagraph = strParagraph.replaceAll("\n", "");
            } else {
                strLineSep = "";
            }
            
            // final_res holds the whole paragraph so that the part which actually fits can be cut
            // from it below.
            final_res += strParagraph;
            
            ModelParagraph pageP = new ModelParagraph();
            paragraphPosList.add(pageP);
            pageP.setStartLine(tmpAllLines.size());
            
            // A blank paragraph still takes one display line, so blank lines stay in the layout
            // and the page's line count.
            if (strParagraph.length() == 0) {
                tmpAllLines.add(strParagraph);
            }
            while (strParagraph.length() > 0) {
                // breakText counts how many characters from the front fit within mTvWidth pixels;
                // the clamp keeps substring within range.
                int nSize = mPaint.breakText(strParagraph, true, mTvWidth, null);
                if (nSize > strParagraph.length()) {
                    nSize = strParagraph.length();
                }
                tmpAllLines.add(strParagraph.substring(0, nSize));
                strParagraph = strParagraph.substring(nSize);
                //把一行的字符串添加到记录行的链表中
                if (tmpAllLines.size() >= mLineCount) {
                    break;
                }
            }
            pageP.setEndLine(tmpAllLines.size() - 1);
            // Only the shown part is stored for speech, e.g. a 100-character paragraph whose first
            // 70 fit is stored as those 70, and the remaining 30 start the next page.
            int reminderSize = strParagraph.length();
            paragraphList.add(final_res.substring(0, final_res.length()
                - reminderSize));
            final_res = strParagraph;
            // Moves mBufEnd back by the bytes of the unshown tail plus its terminator, so the next
            // page reads that tail again as a paragraph of its own. In GBK, 30 remaining Chinese
            // characters plus "\r\n" give 62 bytes.
            if (reminderSize != 0) {
                try {
                    mBufEnd -= (strParagraph + strLineSep)
                        .getBytes(mCharsetName).length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            
        }
        // 取当前页第一个非空段落的前60个字做为summary
        String summary = "";
        for (int i = 0; i < paragraphList.size(); i++) {
            if (summary.length() == 0) {
                summary += paragraphList.get(i).trim();
            } else {
                break;
            }
        }
        if (summary.length() > 60) {
            summary = summary.substring(0, 60);
        }
        mLines.clear();
        mLines.addAll(tmpAllLines);
        mParagraphPosList.clear();
        mParagraphPosList.addAll(paragraphPosList);
        mParagraphList.clear();
        mParagraphList.addAll(paragraphList);
        mCurPlayParagraph = 0;
    }
    
    /**
     * Moves mBufBegin back to the start of the previous page. Whole paragraphs are read backward
     * and wrapped, and their lines are prepended until at least mLineCount lines are gathered or
     * offset 0 is reached. Extra lines at the top are then dropped, and mBufBegin advances by each
     * dropped line's encoded length. mBufEnd is set to mBufBegin so loadCurPage can lay the page
     * out forward from there.
     */
    protected void pageUp() {
        if (mBufBegin < 0) {
            mBufBegin = 0;
        }
        List<String> lines = new ArrayList<String>();
        String strParagraph = "";
        while (lines.size() < mLineCount && mBufBegin > 0) {
            List<String> paraLines = new ArrayList<String>();
            //从缓冲begin位置取得段落
            byte[] paraBuf = readParagraphBack(mBufBegin);
            mBufBegin -= paraBuf.length;
            
            try {
                strParagraph = new String(paraBuf, mCharsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            strParagraph = strParagraph.replaceAll("\r\n", "");
            strParagraph = strParagraph.replaceAll("\n", "");
            
            if (strParagraph.length() == 0) {
                paraLines.add(strParagraph);
            }
            while (strParagraph.length() > 0) {
                //根据屏幕长度截取paragraph一个段落的行数
                int nSize = mPaint.breakText(strParagraph, true, mTvWidth, null);
                if (nSize > strParagraph.length()) {
                    nSize = strParagraph.length();
                }
                paraLines.add(strParagraph.substring(0, nSize));
                strParagraph = strParagraph.substring(nSize);
            }
            // Paragraphs arrive in reverse order, so each one's lines go to the front to keep
            // reading order.
            lines.addAll(0, paraLines);
        }
        // Example: with mLineCount 10 and 13 gathered lines, the top 3 are removed one at a time
        // and their byte lengths added to mBufBegin.
        while (lines.size() > mLineCount) {
            try {
                mBufBegin += lines.get(0).getBytes(mCharsetName).length;
                lines.remove(0);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        mBufEnd = mBufBegin;
        return;
    }
    
    /**
     * isSpeak 表示加载页面的时候是否需要播放
     * @param isSpeak
     */
    public void prePage(boolean isSpeak) {
        // At offset 0 nothing comes before the page, so only the first-page flag is set; nothing
        // is reloaded and listeners are not notified.
        if (mBufBegin <= 0) {
            mBufBegin = 0;
            mIsFirstPage = true;
            return;
        } else {
            mIsFirstPage = false;
        }
        mLines.clear();
        // pageUp only moves the offsets; loadCurPage then rebuilds the lines, paragraph lists and
        // mBufEnd forward from the new start.
        pageUp();
        loadCurPage();
        if (isSpeak) {
            startSpeakCurPage();
        }
        notifyReadStateChanged();
    }
    
    /**
     * isSpeak 表示加载页面的时候是否需要播放
     * @param isSpeak
     */
    public void nextPage(boolean isSpeak) {
        // At end of file a single-prompt book simply stops. Otherwise the book restarts at 0 while
        // repeatCount is below the configured count. After that, the first waiting record is
        // taken: its stored content is written as GBK to a private temp file, the record is marked
        // as no longer waiting with a new time, the wait listener is told, and mBook restarts at
        // 0. With no waiting records, background music is released.
        if (mBufEnd >= mBufLen) {
            mIsLastPage = true;
            if (!mBook.isSinglePrompt()) {
                if (repeatCount < BusinessUtil.getRepeatCount()) {
                    repeatCount++;
                    getInstance().startReadBook(mBook, 0, true);
                } else {
                    List<ModelReadRecord> waitList = ReadRecordDao.getInstance()
                        .getWaitArray();
                    if (waitList.size() > 0) {
                        ModelReadRecord record = waitList.get(0);
                        String content = ReadRecordDao.getInstance()
                            .getRecord(record.getId());
                        // A record of type 0, or one with stored content, is handled here; any
                        // other record goes to LoadUrlContentManager.loadUrl.
                        if (record.getType() == 0
                            || (content != null && content.length() > 0)) {
                            File tmpFolder = MyApp.mInstance.getDir(
                                    "readingChapterContent",
                                    Context.MODE_PRIVATE);
                            //临时文件目录
                            String path = tmpFolder.getAbsolutePath()
                                + File.separator
                                + "novelPreviewTemp.txt";
                            try {
                                FileUtil.writeToFile(path, content, false,
                                    "GBK");
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            
                            //修改读取内容章节上载状态与时间并更新顺序
                            record.setWait(0);
                            record.setTime(System.currentTimeMillis());
                            ReadRecordDao.getInstance()
                                .update(record);
                            if (GlobalManager.getInstance()
                                .getReadWaitListener() != null) {
                                GlobalManager.getInstance()
                                    .getReadWaitListener()
                                    .onChanged();
                            }
                            getInstance().startReadBook(mBook, 0, false);
                        } else {
                            LoadUrlContentManager.getInstance()
                                .loadUrl(record);
                        }
                    } else {
                        GlobalManager.getInstance()
                            .releaseBgMusic();
                    }
                }
            }
            return;
        }
        mIsLastPage = false;
        // 将当前页面第一个点设置为上一页最后一点的位置
        mBufBegin = mBufEnd;
        loadCurPage();
        
        if (isSpeak) {
            startSpeakCurPage();
        }
        notifyReadStateChanged();
    }
    
    public boolean isfirstPage() {
        return mIsFirstPage;
    }
    
    public void setIslastPage(boolean islastPage) {
        this.mIsLastPage = islastPage;
    }
    
    public boolean islastPage() {
        return mIsLastPage;
    }
    
    /**
     * Returns the offset just past the current page, not its start; getCurPostionBeg gives the
     * start.
     */
    public int getCurPostion() {
        return mBufEnd;
    }
    
    public int getCurPostionBeg() {
        return mBufBegin;
    }
    
    /**
     * Both offsets equal iPos, so a following loadCurPage or pageUp works from that single point.
     */
    public void setBeginPos(int iPos) {
        mBufBegin = iPos;
        //因为前翻页时，结束位置总是加载为开始位置
        mBufEnd = iPos;
    }
    
    public int getBufLen() {
        return mBufLen;
    }
    
    /**
     * The TTS check runs only when a live top activity exists; if no engine is installed, it
     * prompts for setup and returns. Otherwise it pauses AudioPlayerManager, records whether the
     * book is a single prompt, resets state, maps the book file and opens the page at pos, using 0
     * when pos is at or past the file length. With isRepeat true, repeatCount is kept so
     * nextPage's limit counts across restarts.
     */
    public void startReadBook(ModelTxtBook book, int pos, boolean isRepeat) {
        Activity act = BusinessUtil.getTopActivity();
        
        if (act != null && !act.isFinishing()) {
            boolean ttsInit = TtsManager.getInstance()
                .isTtsInstalled(act);
            if (!ttsInit) {
                TtsManager.getInstance()
                    .promptSetEngine(act);
                return;
            }
        }
        
        //文本加载后立刻播放文本，停止AudioPlayer的播放，避免同时播放
        AudioPlayerManager.getInstance()
            .pause();
        //设置是否正在播放单条提示
        GlobalManager.getInstance()
            .setPlayingSinglePrompt(book.isSinglePrompt());
        //reset repeatCount
        if (!isRepeat) {
            repeatCount = 1;
        }
        
        reset();
        mBook = book;
        getInstance().openbook(mBook.getDownloadPath());
        // mBufLen already holds the new file's length here, because openbook has just run.
        curPage(pos >= mBufLen ? 0 : pos, false);
    }
    
    /**
     * Clears the paging offsets and lines and drops the mapped buffer; readState, mBook, the
     * paragraph lists and repeatCount are left as they are. Buffer.clear only resets position and
     * limit, and the mapping lasts until the buffer is garbage-collected.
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
     * Starts from the first paragraph of the page and registers this object as the engine's
     * listener, so PLAY_OVER callbacks drive the sequence; an empty page speaks an empty string.
     */
    public void startSpeakCurPage() {
        mCurPlayParagraph = 0;
        NovelPreviewPlayerEngineManager.getInstance()
            .setListener(this);
        String txt = "";
        if (mParagraphList.size() > 0) {
            txt = mParagraphList.get(mCurPlayParagraph);
        }
        NovelPreviewPlayerEngineManager.getInstance()
            .speakPage(txt);
    }
    
    /**
     * Passes the whole current paragraph to speakPage again, wrapping to the first paragraph if
     * the index has run past the page.
     */
    public void resumeSpeak() {
        //要让音乐播放停止，否则可能会听到故事，音乐和播放合成同时播放
        AudioPlayerManager.getInstance()
            .pause();
        
        NovelPreviewPlayerEngineManager.getInstance()
            .setListener(this);
        if (mCurPlayParagraph >= mParagraphList.size()) {
            mCurPlayParagraph = 0;
        }
        String txt = "";
        if (mCurPlayParagraph < mParagraphList.size()) {
            txt = mParagraphList.get(mCurPlayParagraph);
        }
        NovelPreviewPlayerEngineManager.getInstance()
            .speakPage(txt);
    }
    
    /**
     * Opens the page around byte offset index. An offset at or past the file length becomes 0, and
     * 0 or less is laid out directly. Otherwise, when isLoadCurIndex is false, the page ending
     * near index is laid out through prePage; if it ends at or before index, nextPage moves on.
     * Example: for index 5000, if pageUp picks 4200 and that page ends at 5000, the page starting
     * at 5000 is shown. In every case the state becomes LOAD_SUCCESS and speech starts from the
     * first paragraph.
     */
    public void curPage(int index, boolean isLoadCurIndex) {
        if (index >= mBufLen) {
            index = 0;
        }
        if (index <= 0) {
            isLoadCurIndex = true;
        }
        
        setBeginPos(index);
        if (isLoadCurIndex) {
            loadCurPage();
        } else {
            prePage(false);
            if (index >= getCurPostion()) {
                nextPage(false);
            }
        }
        readState = LocalBookReadState.LOAD_SUCCESS;
        startSpeakCurPage();
        notifyReadStateChanged();
    }
    
    /**
     * Every engine state goes to the notification and to listeners. On PLAY_OVER the next
     * paragraph is spoken, and after the page's last one nextPage(true) lays out and speaks the
     * following page, so reading continues through the file.
     */
    @Override
    public void playStateChanged(PlayState state) {
        notifyPlayStateChanged(state);
        if (state == PlayState.PLAY_OVER) {
            mCurPlayParagraph += 1;
            if (mCurPlayParagraph >= mParagraphList.size()) {
                nextPage(true);
            } else {
                String txt = mParagraphList.get(mCurPlayParagraph);
                NovelPreviewPlayerEngineManager.getInstance()
                    .speakPage(txt);
                notifyReadStateChanged();
            }
        }
    }
    
    public List<OnLocalBookReadStateListener> getListeners() {
        return mListeners;
    }
    
    /**
     * A fixed ID, so each startForeground call updates the same notification.
     */
    private static final int START_PLAY_NOTIFICATION_ID = 121;
    private Notification notification;
    
    /**
     * The notification is built once and reused, with the "txtControl" channel id on API 26 and
     * above; each call refreshes its tap intent and custom view. The play service is started when
     * it has no instance, or started again when more than 5 seconds have passed since the last
     * start. startForeground runs only if PlayService.mInstance is non-null at that point.
     */
    public void showNotification() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        
        if (notification == null) {
            if (currentapiVersion >= 26) {
                notification = new Notification.Builder(MyApp.mInstance,
                    "txtControl").setSmallIcon(R.drawable.logo_small)
                    .build();
            } else {
                notification = new Notification.Builder(MyApp.mInstance)
                    .setSmallIcon(R.drawable.logo_small)
                    .build();
            }
            
        }
        
        Intent intentNotification = new Intent(MyApp.mInstance,
            ActivityNovelPreviewReader.class);
        intentNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping opens ActivityNovelPreviewReader, clearing any activities above an existing
        // instance of it.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApp.mInstance,
            R.string.app_name, intentNotification,
            PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        setNotificationSmall(notification);
        //如果没有启动则启动服务,并保存当前时间。
        if (PlayService.mInstance == null) {
            PlayService.lastStartTime = System.currentTimeMillis();
            MethodsUtil.startPlayService();
        } else {
            //距上次启动超过5秒则再次启动服务
            if (System.currentTimeMillis()
                - PlayService.lastStartTime > 5 * 1000) {
                PlayService.lastStartTime = System.currentTimeMillis();
                MethodsUtil.startPlayService();
            }
        }
        
        if (PlayService.mInstance != null) {
            PlayService.mInstance.startForeground(START_PLAY_NOTIFICATION_ID,
                notification);
        }
    }
    
    /**
     * Builds a fresh RemoteViews on every call with the current spoken text after a fixed prefix,
     * the app name, the icon, and pause and play buttons that broadcast different actions to
     * NotificationClickReceiver. Only pause shows while PLAYING, only play while PAUSED, and both
     * are hidden in other states.
     */
    private void setNotificationSmall(Notification notification) {
        String title = "正在朗读:";
        title += NovelPreviewPlayerEngineManager.getInstance()
            .getCurSpeakStringSimple();
        contentView = new RemoteViews(MyApp.mInstance.getPackageName(),
            R.layout.view_notification);
        //PendingIntent for pause
        Intent intentPause = new Intent(MyApp.mInstance,
            NotificationClickReceiver.class);
        intentPause.setAction("readerNotificationClickPause");
        // Both broadcasts use request code 0 but have different actions, so they stay two separate
        // PendingIntents.
        PendingIntent pendingIntentPause = PendingIntent.getBroadcast(
            MyApp.mInstance, 0, intentPause, 0);
        contentView.setOnClickPendingIntent(R.id.btnPause, pendingIntentPause);
        
        //PendingIntent for play
        Intent intentPlay = new Intent(MyApp.mInstance,
            NotificationClickReceiver.class);
        intentPlay.setAction("readerNotificationClickPlay");
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(
            MyApp.mInstance, 0, intentPlay, 0);
        contentView.setOnClickPendingIntent(R.id.btnPlay, pendingIntentPlay);
        
        contentView.setTextViewText(R.id.text, title);
        contentView.setTextViewText(R.id.title, MyApp.mInstance.getString(
            R.string.app_name));
        
        contentView.setImageViewBitmap(R.id.ivImage, BitmapFactory
            .decodeResource(MyApp.mInstance.getResources(),
                R.drawable.logo_small));
        
        if (NovelPreviewPlayerEngineManager.getInstance()
            .getPlayState() == PlayState.PLAYING) {
            contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
        } else if (NovelPreviewPlayerEngineManager.getInstance()
            .getPlayState() == PlayState.PAUSED) {
            contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            contentView.setViewVisibility(R.id.btnPause, View.GONE);
        } else {
            contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            contentView.setViewVisibility(R.id.btnPause, View.GONE);
        }
        notification.contentView = contentView;
    }
    
    /**
     * The view last attached to the notification; it is replaced on every refresh.
     */
    private RemoteViews contentView;
    /**
     * Set by startReadBook and used again by nextPage for repeats and follow-on reads.
     */
    private ModelTxtBook mBook;
    
    public ModelTxtBook getBook() {
        return mBook;
    }
    
}
