/*
 * Pages through a local text file mapped into memory: it splits the bytes into newline-ended
 * paragraphs, wraps them into lines that fit a TextView, and reads the current page aloud
 * paragraph by paragraph. startReadBook opens the file with the charset stored for it, then
 * curPage places a byte window (mBufBegin to mBufEnd), and loadCurPage fills mLines,
 * mParagraphList and mParagraphPosList from that window; nextPage and prePage move the window.
 * setTextView must run first, because wrapping depends on the view's paint, width and line count.
 * Each PLAY_OVER from PlayerEngineManager moves on to the next paragraph, and after the last one
 * the page turns and speaking continues. Listeners and a foreground notification are updated on
 * every reading and play state change.
 */
package com.renlavex.readernovel.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.renlavex.readernovel.activity.ActivityLocalBookReader;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.db.BookCharsetDao;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.db.BookMarkDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.txtreader.model.ModelBookMark;
import com.renlavex.txtreader.model.ModelParagraph;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.PlayService;
import com.renlavex.txtreader.receiver.NotificationClickReceiver;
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

/**
 * One shared instance holds all reading state, and it registers itself as the play engine's
 * listener each time speech starts or resumes.
 */
public class LocalReadContentMananger implements PlayerEngineManager.OnPlayStateListener
{
    public static final int HANDLER_LOADBOOK_FINISH = 1;

    private File mBookFile = null;
    /**
     * Read-only mapping of the whole file. Every paragraph scan reads from it by absolute index,
     * so all positions in this class are byte offsets, not character offsets.
     */
    private MappedByteBuffer mBuf = null;
    private int mBufLen = 0;// 缓冲长度
    /**
     * Byte offset of the first byte of the current page; bookmarks store it, and pageUp moves it
     * backwards.
     */
    private int mBufBegin = 0;// 缓冲开始
    /**
     * Byte offset just past the last byte laid out on the page; nextPage starts the following page
     * here.
     */
    private int mBufEnd = 0;// 缓冲结束
    /**
     * Starts as GBK until openbook replaces it with the stored charset. UTF-16LE and UTF-16BE
     * select two-byte newline scans; any other name selects a single-byte 0x0a scan.
     */
    private String mCharsetName = "GBK";
    private TextView mTvContent;
    private Paint mPaint;
    private int mLineCount;// 每页可以显示的行数
    private int mTvWidth;// 可显示的宽度
    private int mTvHeight;// 可显示的高度
    /**
     * The larger of the stored calLineHeight preference and the view's own line height.
     */
    private int mTvLineHeight;
    /**
     * Wrapped lines of the current page, which getDisplayStr turns into HTML.
     */
    private List<String> mLines = new ArrayList<>();
    private ModelBook mBook;
    private List<ModelParagraph> mParagraphPosList = new ArrayList<>();// 当前页的每一段的起始行和结束行
    /**
     * A paragraph that does not fit holds only the part shown on this page; the cut-off rest is
     * read again, and spoken, with the next page.
     */
    private List<String> mParagraphList = new ArrayList<>();// 当前页的所有段落
    /**
     * Index into both mParagraphList and mParagraphPosList of the paragraph being spoken; every
     * page load resets it to 0.
     */
    private int mCurPlayParagraph;
    /**
     * Set by prePage and nextPage when they reach the start or the end of the file.
     */
    private boolean mIsFirstPage;
    private boolean mIsLastPage;
    private List<OnLocalBookReadStateListener> mListeners = new ArrayList<>();
    private boolean manualStop;

    private static LocalReadContentMananger instance;

    private LocalReadContentMananger()
    {
    }

    public static LocalReadContentMananger getInstance()
    {
        if (instance == null)
        {
            synchronized (LocalReadContentMananger.class)
            {
                instance = new LocalReadContentMananger();
            }
        }
        return instance;
    }

    /**
     * Joins the page's paragraphs with "\n" between them and no trailing newline, so ["a","b"]
     * gives "a\nb" and an empty page gives "".
     */
    public String getRawStr()
    {
        String result = "";
        int i = 0;
        for (String str : mParagraphList)
        {
            result += str;
            if (i < mParagraphList.size() - 1)
                result += "\n";
            i++;
        }
        return result;
    }

    // 获取显示的每一行内容，
    public String getDisplayStr()
    {
        String result = "";
        ModelParagraph highLightLine = null;
        // The index can sit past the list, for example on an empty page; in that case nothing is
        // highlighted.
        if (mCurPlayParagraph < mParagraphPosList.size())
            highLightLine = mParagraphPosList.get(mCurPlayParagraph);
        boolean readingHighlight = GlobalManager.getInstance().isReadingHighlight();
        for (int i = 0; i < mLines.size(); i++)
        {
            PlayerEngineManager.PlayState state = PlayerEngineManager.getInstance().getPlayState();
            if (state == PlayerEngineManager.PlayState.PLAYING && readingHighlight)
            {
                if (highLightLine != null)
                {
                    if (i == highLightLine.getStartLine())
                    {
                        result += "<font color=" + "\"" + BusinessUtil.getHighlightTextColor() + "\"" + ">";
                    }
                }
            }
            String line = mLines.get(i);
            if (line.length() == 0)
            {
                // An empty line becomes a single space, so a blank row still has text between its
                // <br> tags.
                line = " ";
            }
            result += TextUtils.htmlEncode(line);
            if (i < mLines.size() - 1)
                result += "<br>";

            if (state == PlayerEngineManager.PlayState.PLAYING && readingHighlight)
            {
                if (highLightLine != null)
                {
                    if (i == highLightLine.getEndLine())
                    {
                        // Added after that line's <br>, so the tag spans exactly the paragraph's
                        // rows.
                        result += "</font>";
                    }
                }
            }
        }
        return result;
    }

    /**
     * Null until curPage or resetAllData assigns it.
     */
    public LocalBookReadState getReadState()
    {
        return readState;
    }

    /**
     * Within this class only IDLE (resetAllData) and LOAD_SUCCESS (curPage) are ever assigned.
     */
    public enum LocalBookReadState
    {
        IDLE, LOADING, LOAD_SUCCESS, LOAD_FAILED
    }

    ;

    private LocalBookReadState readState;

    /**
     * Null entries in the listener list are skipped.
     */
    private void notifyReadStateChanged()
    {
        for (OnLocalBookReadStateListener listener : mListeners)
        {
            if (listener != null)
            {
                listener.readStateChanged(readState);
            }
        }
    }

    /**
     * The notification is refreshed before listeners run, so its play and pause buttons already
     * match the new state.
     */
    private void notifyPlayStateChanged(PlayerEngineManager.PlayState state)
    {
        showNotification();
        for (OnLocalBookReadStateListener listener : mListeners)
        {
            if (listener != null)
            {
                listener.playStateChanged(state);
            }
        }
    }

    public ModelBook getCurBook()
    {
        return mBook;
    }

    /**
     * Saves a bookmark at the page start. The start content is the first paragraph that is not
     * blank after trimming, cut to 60 characters. The percent is mBufBegin * 100 / mBufLen with
     * two decimals, so 2500 of 10000 bytes gives "25.00%". startReadBook passes 1 as the auto flag
     * when switching books.
     */
    public void saveBookMark(int auto)
    {
        // 更新阅读进度
        if (mBook != null && mBufLen != 0)
        {
            ModelBookMark mark = new ModelBookMark();
            mark.setStartPos(mBufBegin);
            mark.setBookId(mBook.getBookId());
            mark.setAutoCreate(auto);
            mark.setTime(System.currentTimeMillis());
            String startContent = "";
            int i = 0;
            // Text is appended only while startContent is still empty, so the loop stops at the
            // first non-blank paragraph.
            while (i < mParagraphList.size() && startContent.length() == 0)
            {
                startContent += mParagraphList.get(i).trim();
                i++;
            }
            startContent = startContent.length() > 60 ? startContent.substring(0, 60)
                    : startContent;
            mark.setStartContent(startContent);
            double percentDb = mBufBegin * (100d / mBufLen);
            String percent = String.format("%.2f", percentDb) + "%";
            mark.setPercent(percent);
            BookMarkDao.getInstance().insert(mark);
        }
    }

    public boolean isManualStop()
    {
        return manualStop;
    }

    public void setManualStop(boolean manualStop)
    {
        this.manualStop = manualStop;
    }

    private Notification notification;
    private static final int START_PLAY_NOTIFICATION_ID = 1;
    private RemoteViews contentView;

    /**
     * Builds the notification once, using the "txtControl" channel on API 26 and above, and
     * rebuilds its content view on every call. Tapping it reopens the reader with NEW_TASK and
     * CLEAR_TOP. The method then makes sure PlayService is running and puts it in the foreground
     * with this notification.
     */
    public void showNotification()
    {
        int sdk = Build.VERSION.SDK_INT;
        if (mBook != null)
        {
            if (notification == null)
            {
                if (sdk >= 26)
                {
                    Notification.Builder builder = new Notification.Builder(MyApp.mInstance,
                            "txtControl");
                    builder.setSmallIcon(R.drawable.logo_small);
                    notification = builder.build();
                }
                else
                {
                    Notification.Builder builder = new Notification.Builder(MyApp.mInstance);
                    builder.setSmallIcon(R.drawable.logo_small);
                    notification = builder.build();
                }
            }
            // 通知栏被点击后所触发事件
            Intent notificationIntent = new Intent(MyApp.mInstance, ActivityLocalBookReader.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(MyApp.mInstance,
                    R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pendingIntent;
            setNotificationSmall(notification);
            // Starts the service whenever no instance exists; while one exists, it starts it again
            // only if more than 5000 ms have passed since the last start.
            if (PlayService.mInstance == null
                    || System.currentTimeMillis() - PlayService.lastStartTime > 5000)
            {
                PlayService.lastStartTime = System.currentTimeMillis();
                MethodsUtil.startPlayService();
            }
            // Starting a service is asynchronous, so the instance may still be absent on the call
            // that requested it; foreground mode is entered only when an instance is present.
            if (PlayService.mInstance != null)
            {
                PlayService.mInstance.startForeground(START_PLAY_NOTIFICATION_ID, notification);
            }
        }
    }

    // 设置小通知
    private void setNotificationSmall(Notification notification)
    {
        if (mBook == null)
            return;
        String content = "正在阅读:" + mBook.getBookName();
        contentView = new RemoteViews(MyApp.mInstance.getPackageName(), R.layout.view_notification);
        Intent pauseIntent = new Intent(MyApp.mInstance, NotificationClickReceiver.class);
        pauseIntent.setAction("notificationClickPause");
        PendingIntent pauseSync = PendingIntent.getBroadcast(MyApp.mInstance, 0, pauseIntent, 0);
        contentView.setOnClickPendingIntent(R.id.btnPause, pauseSync);
        Intent playIntent = new Intent(MyApp.mInstance, NotificationClickReceiver.class);
        playIntent.setAction("notificationClickPlay");
        PendingIntent playSync = PendingIntent.getBroadcast(MyApp.mInstance, 0, playIntent, 0);
        contentView.setOnClickPendingIntent(R.id.btnPlay, playSync);
        contentView.setTextViewText(com.renlavex.txtreader.R.id.text, content);
        String appName = MyApp.mInstance.getString(R.string.app_name);
        contentView.setTextViewText(com.renlavex.txtreader.R.id.title, appName);
        Bitmap icon = BitmapFactory.decodeResource(MyApp.mInstance.getResources(),
                R.drawable.logo_small);
        contentView.setImageViewBitmap(R.id.ivImage, icon);
        // PLAYING shows only pause, PAUSED shows only play, and any other state hides both
        // buttons.
        if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING)
        {
            contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
        }
        else if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PAUSED)
        {
            contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            contentView.setViewVisibility(R.id.btnPause, View.GONE);
        }
        else
        {
            contentView.setViewVisibility(R.id.btnPlay, View.GONE);
            contentView.setViewVisibility(R.id.btnPause, View.GONE);
        }
        notification.contentView = contentView;
    }

    /**
     * Looks up the stored charset for the path and maps the whole file read-only. The length is
     * cast to int, so every offset in this class is an int.
     */
    public void openbook(String strFilePath)
    {
        try
        {
            mCharsetName = BookCharsetDao.getInstance().getCharset(strFilePath);
            mBookFile = new File(strFilePath);
            long lLen = mBookFile.length();
            RandomAccessFile raf = new RandomAccessFile(mBookFile, "r");
            try
            {
                mBuf = raf.getChannel().map(
                        FileChannel.MapMode.READ_ONLY, 0, lLen);
            }
            finally
            {
                // Closing the file does not invalidate the mapping, which stays usable after the
                // channel is closed.
                raf.close();
            }
            // Set only after mapping succeeds. When opened through startReadBook, reset has
            // already zeroed it, so a failed open leaves mBufLen at 0 and mBuf null.
            mBufLen = (int) lLen;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            showOpenFailedPrompt();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            showOpenFailedPrompt();
        }
    }

    /**
     * On SDK 30 and above with a live top activity, shows a one-button dialog; otherwise shows a
     * toast that names the app's package directory as the place to move the file.
     */
    private void showOpenFailedPrompt()
    {
        if (BusinessUtil.getSdkInt() >= 30)
        {
            ActivityFrame topActivity = BusinessUtil.getTopActivity();
            if (topActivity != null && !topActivity.isFinishing())
            {
                String reason = "打开文件失败，请尝试重新导入文件阅读，有疑问请加QQ：10000000或者微信:reader_helper咨询(备注文字朗读神器)。";
                DialogUtil.showOneButtonDialog(topActivity, "提示", reason, "知道了", null, true);
                return;
            }
        }
        MethodsUtil.showToast("打开文件失败，请将文件移动到内存卡"+MyApp.mInstance.getPackageName()+"目录下再试");
    }

    /**
     * Must run after the view is laid out, because getWidth and getHeight return 0 before layout.
     * The usable width is the view width minus two density units. Any exception is printed and
     * leaves the earlier values in place.
     */
    public void setTextView(TextView textView)
    {
        try
        {
            mTvContent = textView;
            mPaint = mTvContent.getPaint();
            mTvWidth = (int) (mTvContent.getWidth() - 2 * MethodsUtil.getScreenDensity());
            mTvHeight = mTvContent.getHeight();
            updateLineCount();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lines per page are the view height divided by the chosen line height. For example, a height
     * of 1200 with a preference of 50 against a view line height of 48 gives 1200 / 50 = 24 lines.
     */
    public void updateLineCount()
    {
        int calLineHeight = PreferencesUtil.getInstance(MyApp.mInstance).getInt("calLineHeight");
        int tvLineHeight = mTvContent.getLineHeight();
        if (calLineHeight > tvLineHeight)
            mTvLineHeight = calLineHeight;
        else
            mTvLineHeight = tvLineHeight;
        mLineCount = mTvHeight / mTvLineHeight;
    }

    /**
     * Returns the paragraph that ends at nFromPos, scanning backwards to the previous newline. The
     * newline directly before nFromPos is skipped, because it ends this same paragraph. For
     * "ab\ncd\n" read back from 6, the scan passes index 5, finds the newline at index 2, and
     * returns bytes 3 to 5, "cd\n". Scans stop after about 3000 bytes, so a very long paragraph
     * comes back in pieces.
     */
    protected byte[] readParagraphBack(int nFromPos)
    {
        if (mBuf == null)
            return new byte[0];
        int nEnd = nFromPos;
        int i;

        byte b0, b1;
        if (mCharsetName.equals("UTF-16LE"))
        {
            i = nEnd - 2;
            // Steps back one byte at a time and tests the byte pair at i and i+1. Index 0 is never
            // tested, so a scan that reaches it returns everything from the start of the file.
            while (i > 0)
            {
                b0 = mBuf.get(i);
                b1 = mBuf.get(i + 1);
                if (b0 == 0x0a && b1 == 0x00 && i != nEnd - 2)
                {
                    i += 2;
                    break;
                }
                i--;
                if (nEnd - i > 3000)
                    break;
            }
        }
        else if (mCharsetName.equals("UTF-16BE"))
        {
            i = nEnd - 2;
            while (i > 0)
            {
                b0 = mBuf.get(i);
                b1 = mBuf.get(i + 1);
                if (b0 == 0x00 && b1 == 0x0a && i != nEnd - 2)
                {
                    i += 2;
                    break;
                }
                i--;
                if (nEnd - i > 3000)
                    break;
            }
        }
        else
        {
            i = nEnd - 1;
            while (i > 0)
            {
                b0 = mBuf.get(i);
                if (b0 == 0x0a && i != nEnd - 1)
                {
                    i++;
                    break;
                }
                i--;
                if (nEnd - i > 3000)
                    break;
            }
        }
        // When nFromPos is 0 or 1, i starts below zero and the loop never runs; clamping makes the
        // result empty or start at byte 0.
        if (i < 0)
            i = 0;
        byte[] buf = new byte[nEnd - i];
        for (int j = 0; j < buf.length; j++)
            buf[j] = mBuf.get(i + j);
        return buf;
    }

    /**
     * Returns the bytes from nFromPos up to and including the next newline (an LF byte or a
     * two-byte LF pair), or up to the end of the buffer, or just over 3000 bytes, whichever comes
     * first. For "ab\ncd" read from 0, it returns the three bytes "ab\n".
     */
    protected byte[] readParagraphForward(int nFromPos)
    {
        if (mBuf == null)
            return new byte[0];
        int nStart = nFromPos;
        int i = nStart;
        byte b0, b1;
        if (mCharsetName.equals("UTF-16LE"))
        {
            // The bound is mBufLen - 1 so that the second byte of each pair is always inside the
            // buffer.
            while (i < mBufLen - 1)
            {
                b0 = mBuf.get(i++);
                b1 = mBuf.get(i++);
                if (b0 == 0x0a && b1 == 0x00)
                    break;
                if (i - nStart > 3000)
                    break;
            }
        }
        else if (mCharsetName.equals("UTF-16BE"))
        {
            while (i < mBufLen - 1)
            {
                b0 = mBuf.get(i++);
                b1 = mBuf.get(i++);
                if (b0 == 0x00 && b1 == 0x0a)
                    break;
                if (i - nStart > 3000)
                    break;
            }
        }
        else
        {
            while (i < mBufLen)
            {
                b0 = mBuf.get(i++);
                if (b0 == 0x0a)
                    break;
                if (i - nStart > 3000)
                    break;
            }
        }
        int nParaSize = i - nStart;
        byte[] buf = new byte[nParaSize];
        for (i = 0; i < nParaSize; i++)
        {
            buf[i] = mBuf.get(nFromPos + i);
        }
        return buf;
    }

    /**
     * Lays out one page starting at mBufEnd. It reads paragraphs forward, decodes them, strips the
     * line terminator, and wraps them with Paint.breakText until mLineCount lines are filled or
     * the file ends. It then stores the progress on the book through BookDao and swaps in the new
     * lists. It requires mBook to be set and setTextView to have run.
     */
    public void loadCurPage()
    {
        List<ModelParagraph> paragraphPosList = new ArrayList<>();
        List<String> paragraphList = new ArrayList<>();
        // The page start, used below for the progress percent and the saved start position.
        int startPos = mBufEnd;
        List<String> lines = new ArrayList<>();
        String paragraph = "";
        String newParagraph = "";
        while (lines.size() < mLineCount && mBufEnd < mBufLen)
        {
            byte[] paraBuf = readParagraphForward(mBufEnd); // 读取一个段落
            mBufEnd += paraBuf.length; // 每次读取后，记录结束点位置，该位置是段落结束位置

            try
            {
                paragraph = new String(paraBuf, mCharsetName);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            String strReturn = "";
            // CRLF is checked first; the plain "\n" branch would leave the "\r" behind. strReturn
            // records the terminator so its bytes can be counted when text is pushed back.
            if (paragraph.indexOf("\r\n") != -1)
            {
                strReturn = "\r\n";
                paragraph = paragraph.replaceAll("\r\n", "");
            }
            else if (paragraph.indexOf("\n") != -1)
            {
                strReturn = "\n";
                paragraph = paragraph.replaceAll("\n", "");
            }
            ModelParagraph modelParagraph = new ModelParagraph();
            paragraphPosList.add(modelParagraph);
            modelParagraph.setStartLine(lines.size());
            // A blank line still gets one empty row and its own position entry.
            if (paragraph.length() == 0)
            {
                lines.add(paragraph);
            }
            newParagraph = paragraph;
            while (newParagraph.length() > 0)
            {
                // Counts how many leading characters fit within mTvWidth.
                int nSize = mPaint.breakText(newParagraph, true, mTvWidth, null);
                if (nSize > newParagraph.length())
                {
                    nSize = newParagraph.length();
                }
                lines.add(newParagraph.substring(0, nSize));
                newParagraph = newParagraph.substring(nSize);
                // Once the page is full, wrapping stops and the unwrapped rest stays in
                // newParagraph.
                if (lines.size() >= mLineCount)
                {
                    break;
                }
            }
            int endLine = lines.size() - 1;
            modelParagraph.setEndLine(endLine);

            // If the page filled mid-paragraph, only the shown part is kept, and mBufEnd is moved
            // back by the encoded size of the rest plus its terminator. For example, a
            // 40-character Chinese remainder with "\r\n" in GBK is 80 + 2 = 82 bytes, so the next
            // page starts at that remainder.
            if (newParagraph.length() != 0)
            {
                int removeLength = newParagraph.length();
                String cutParagraph = paragraph.substring(0,
                        paragraph.length() - removeLength);
                paragraphList.add(cutParagraph);
                // 本页放不下的部分退回缓冲，留到下一页
                try
                {
                    String tempNewString = newParagraph + strReturn;
                    mBufEnd -= tempNewString.getBytes(mCharsetName).length;
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                paragraphList.add(paragraph);
            }
            // When a remainder exists the page is full, so the outer loop ends here.
            paragraph = newParagraph;
        }

        String fristDisPlayContent = "";
        for (int i = 0; i < paragraphList.size(); i++)
        {
            if (fristDisPlayContent.length() == 0)
            {
                fristDisPlayContent += paragraphList.get(i).trim();
            }
        }
        // 字符过多的话截取一段
        fristDisPlayContent = fristDisPlayContent.length() > 60 ? fristDisPlayContent.substring(0,
                60) : fristDisPlayContent;
        // For example, a startPos of 5000 in a 20000-byte file gives "25.00%".
        double percentDb = startPos * (100d / mBufLen);
        String percent = String.format("%.2f", percentDb) + "%";
        mBook.setPercent(percent);
        mBook.setStartContent(fristDisPlayContent);
        mBook.setStartPos(startPos);
        mBook.setLastReadTime(System.currentTimeMillis());
        // Progress is written to the database on every page load.
        BookDao.getInstance().updateBook(mBook);
        mLines.clear();
        mLines.addAll(lines);
        mParagraphPosList.clear();
        mParagraphPosList.addAll(paragraphPosList);
        mParagraphList.clear();
        mParagraphList.addAll(paragraphList);
        // Speech always restarts at the first paragraph of a newly loaded page.
        mCurPlayParagraph = 0;
    }

    /**
     * Moves mBufBegin back over whole paragraphs until at least mLineCount wrapped lines lie
     * before the old start. It then drops surplus lines from the top, adding each dropped line's
     * encoded bytes back to mBufBegin. Needing 25 lines and collecting 30 drops the first 5.
     * Finally mBufEnd is set to mBufBegin, so loadCurPage lays out forward from the new start.
     */
    protected void pageUp()
    {
        if (mBufBegin < 0)
            mBufBegin = 0;
        String strParagraph = "";
        List<String> lines = new ArrayList<>();
        while (lines.size() < mLineCount && mBufBegin > 0)
        {
            List<String> paragraphLines = new ArrayList<>();
            byte[] paraBuf = readParagraphBack(mBufBegin);
            mBufBegin -= paraBuf.length;
            try
            {
                strParagraph = new String(paraBuf, mCharsetName);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            strParagraph = strParagraph.replaceAll("\r\n", "");
            strParagraph = strParagraph.replaceAll("\n", "");

            if (strParagraph.length() == 0)
            {
                paragraphLines.add(strParagraph);
            }
            while (strParagraph.length() > 0)
            {
                int nSize = mPaint.breakText(strParagraph, true, mTvWidth, null);
                if (nSize > strParagraph.length())
                {
                    nSize = strParagraph.length();
                }
                paragraphLines.add(strParagraph.substring(0, nSize));
                strParagraph = strParagraph.substring(nSize);
            }
            // Paragraphs are read in reverse order, so each one is inserted before the lines
            // already collected.
            lines.addAll(0, paragraphLines);
        }
        while (lines.size() > mLineCount)
        {
            try
            {
                mBufBegin += lines.get(0).getBytes(mCharsetName).length;
                lines.remove(0);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        mBufEnd = mBufBegin;
        return;
    }

    /**
     * At the start of the file it only sets the first-page flag and shows a toast. Otherwise it
     * finds the previous page's start with pageUp and lays it out with loadCurPage.
     */
    public void prePage(boolean startSpeak)
    {
        if (mBufBegin <= 0)
        {
            mBufBegin = 0;
            mIsFirstPage = true;
            MethodsUtil.showToast("没有了");
            return;
        }
        else
        {
            mIsFirstPage = false;
        }
        mLines.clear();
        pageUp();
        loadCurPage();
        if (startSpeak)
        {
            startSpeakCurPage();
        }
        notifyReadStateChanged();
    }

    /**
     * At the end of the file, it either restarts from byte 0 through curPage when loop reading is
     * enabled, which also starts speech, or sets the last-page flag, releases background music and
     * shows a toast. Otherwise the next page begins where the current one ended.
     */
    public void nextPage(boolean startSpeak)
    {
        if (mBufEnd >= mBufLen)
        {
            boolean loopRead = BusinessUtil.isLoopRead();
            if (loopRead)
            {
                curPage(0, true);
            }
            else
            {
                mIsLastPage = true;
                GlobalManager.getInstance().releaseBgMusic();
                MethodsUtil.showToast("没有了");
            }
            return;
        }
        else
        {
            mIsLastPage = false;
        }
        mBufBegin = mBufEnd;
        loadCurPage();
        if (startSpeak)
        {
            startSpeakCurPage();
        }
        notifyReadStateChanged();
    }

    public boolean isfirstPage()
    {
        return mIsFirstPage;
    }

    public void setIslastPage(boolean isLastPage)
    {
        mIsLastPage = isLastPage;
    }

    public boolean islastPage()
    {
        return mIsLastPage;
    }

    public int getCurPostion()
    {
        return mBufEnd;
    }

    public int getCurPostionBeg()
    {
        return mBufBegin;
    }

    /**
     * Collapses the window to an empty range at pos, so the next load starts there.
     */
    public void setBeginPos(int pos)
    {
        mBufEnd = pos;
        mBufBegin = pos;
        return;
    }

    public int getBufLen()
    {
        return mBufLen;
    }

    /**
     * When switching to a different book id, first saves an automatic bookmark for the old book.
     * It then clears the window, opens the new file, sends a start position beyond the file back
     * to 0, and shows the page, which also starts speech.
     */
    public void startReadBook(ModelBook book, int startPos)
    {
        GlobalManager.getInstance().setPlayingSinglePrompt(false);
        if (mBook != null && mBook.getBookId() != book.getBookId())
        {
            saveBookMark(1);
        }
        reset();
        this.mBook = book;
        String filePath = mBook.getDownloadPath();
        getInstance().openbook(filePath);
        if (startPos >= mBufLen)
        {
            startPos = 0;
        }
        curPage(startPos, false);
    }

    /**
     * Unlike reset, this also forgets the book, the page's paragraphs and the play index, and sets
     * the state to IDLE.
     */
    public void resetAllData()
    {
        mCurPlayParagraph = 0;
        mBook = null;
        mParagraphPosList.clear();
        mParagraphList.clear();
        readState = LocalBookReadState.IDLE;
        reset();
    }

    /**
     * Clears the byte window, flags, lines and mapping, but keeps the book and the paragraph
     * lists. clear only resets the buffer's position and limit; dropping the reference lets the
     * mapping be collected.
     */
    public void reset()
    {
        mIsFirstPage = false;
        mIsLastPage = false;
        mBookFile = null;
        mBufBegin = 0;
        mBufEnd = 0;
        mBufLen = 0;
        mLines.clear();
        if (mBuf != null)
        {
            mBuf.clear();
            mBuf = null;
        }
    }

    /**
     * Passes an empty string to the engine when the page has no paragraphs.
     */
    public void startSpeakCurPage()
    {
        mCurPlayParagraph = 0;
        PlayerEngineManager.getInstance().setListener(this);
        String speakStr = "";
        if (mParagraphList.size() > 0)
            speakStr = mParagraphList.get(mCurPlayParagraph);
        PlayerEngineManager.getInstance().speakPage(speakStr);
    }

    /**
     * Pauses AudioPlayerManager, then speaks the current paragraph again from its beginning. If
     * the index has run past the last paragraph, it goes back to 0.
     */
    public void resumeSpeak()
    {
        AudioPlayerManager.getInstance().pause();
        PlayerEngineManager.getInstance().setListener(this);
        if (mCurPlayParagraph >= mParagraphList.size())
        {
            mCurPlayParagraph = 0;
        }
        String speakStr = "";
        if (mCurPlayParagraph < mParagraphList.size())
            speakStr = mParagraphList.get(mCurPlayParagraph);
        PlayerEngineManager.getInstance().speakPage(speakStr);
    }

    /**
     * Shows the page containing pos, with page starts measured backwards from pos. For example,
     * with pos 8000, prePage backs up to 6500 and lays out forward; if that page ends at 8100 it
     * stays, but if it ends exactly at 8000, nextPage starts a page at 8000. A pos of 0 or less is
     * laid out directly.
     */
    public void curPage(int pos, boolean bInit)
    {
        if (pos >= mBufLen)
        {
            pos = 0;
        }
        if (pos <= 0)
        {
            bInit = true;
        }
        setBeginPos(pos);
        if (bInit)
        {
            loadCurPage();
        }
        else
        {
            prePage(false);
            if (pos >= getCurPostion())
            {
                nextPage(false);
            }
        }
        // After the page is set, speech starts and listeners are told the load succeeded.
        readState = LocalBookReadState.LOAD_SUCCESS;
        startSpeakCurPage();
        notifyReadStateChanged();
    }

    /**
     * Each PLAY_OVER moves to the next paragraph; after the page's last paragraph, nextPage(true)
     * turns the page and keeps speaking. At the end of the book without loop reading, nextPage
     * only shows a toast, so speech stops there.
     */
    @Override
    public void playStateChanged(PlayerEngineManager.PlayState state)
    {
        notifyPlayStateChanged(state);
        if (state == PlayerEngineManager.PlayState.PLAY_OVER)
        {
            mCurPlayParagraph += 1;
            if (mCurPlayParagraph < mParagraphList.size())
            {
                PlayerEngineManager.getInstance().speakPage(mParagraphList.get(mCurPlayParagraph));
                // Listeners re-render so the highlight moves to the new paragraph.
                notifyReadStateChanged();
            }
            else
            {
                nextPage(true);
            }
        }
    }

    /**
     * readStateChanged fires on page loads and paragraph advances; playStateChanged fires for
     * every engine state change.
     */
    public interface OnLocalBookReadStateListener
    {
        void readStateChanged(LocalBookReadState state);

        void playStateChanged(PlayerEngineManager.PlayState state);
    }

    /**
     * Returns the live list, so callers register and remove listeners on it directly.
     */
    public List<OnLocalBookReadStateListener> getListeners()
    {
        return mListeners;
    }

    public boolean canPageUp()
    {
        return mBufBegin > 0;
    }

    /**
     * Judged by whether the page filled every line. loadCurPage stops short of mLineCount only
     * when it reaches the end of the file.
     */
    public boolean canPageNext()
    {
        return mLines.size() >= mLineCount;
    }

    /**
     * The height captured by setTextView; it stays 0 until the view has been laid out.
     */
    public int getTextViewHeight()
    {
        return mTvHeight;
    }

}
