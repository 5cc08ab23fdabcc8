/*
 * Binds each chapter row of one audio book to its views: title, date, play count, a mm:ss
 * duration, price with a bought marker, a now-playing marker and the download state. The row's
 * download icon calls checkDownloadRight. A chapter that already has an audio URL is queued with
 * the DownloadManager at once. Otherwise startGetAudioUrlRequest asks the server for the URL and,
 * on success, stores it on the chapter and queues it; a failure opens a top-up dialog, a
 * buy-chapter dialog that retries the request, or a plain message. setBook must run before rows
 * bind or downloads start, and the Context must be an ActivityFrame.
 */
package com.renlavex.readernovel.audio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.readernovel.adapter.AdapterBaseList;
import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.audio.download.DownloadManager;
import com.renlavex.readernovel.audio.http.HttpGetAudioUrl;
import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.renlavex.readernovel.audio.model.ModelAudioChapter;
import com.renlavex.readernovel.audio.player.AudioPlayerManager;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityCheckIn;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;

import java.util.List;

/**
 * 专辑章节列表
 */
public class AdapterAudioChapterList extends AdapterBaseList<ModelAudioChapter> {

    /**
     * Null until setBook is called; setValuesForViews reads its id when the player holds a book or
     * a chapter is known to the DownloadManager, and every request path reads it.
     */
    private ModelAudioBook mBook; // 专辑信息

    /**
     * 构造函数
     */
    public AdapterAudioChapterList(List<ModelAudioChapter> datas, Context context) {
        super(datas, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View contentView) {
        // The cast holds because getViewHolder always creates a MyViewHolder.
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.tvTime = (TextView) contentView.findViewById(R.id.tvTime);
        holder.tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        holder.tvPrice = (TextView) contentView.findViewById(R.id.tvPrice);
        holder.tvPlayCount = (TextView) contentView.findViewById(R.id.tvPlayCount);
        holder.tvDuration = (TextView) contentView.findViewById(R.id.tvDuration);
        holder.tvDownloadState = (TextView) contentView.findViewById(R.id.tvDownloadState);
        holder.ivDownload = (ImageView) contentView.findViewById(R.id.ivDownload);
    }

    @Override
    protected void setValuesForViews(View contentView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        // 章节信息
        final ModelAudioChapter chapter = mItems.get(position);

        // 标题
        holder.tvTitle.setText(chapter.getTitle());

        // 更新时间
        holder.tvTime.setText(MethodsUtil.formatTimeToString(chapter.getCreateTime(), "yyyy-MM-dd"));

        // 播放次数
        holder.tvPlayCount.setText(chapter.getPlayCount() + "");

        // 时间长度
        String duration = String.format("%02d:%02d", chapter.getDuration() / 60, chapter.getDuration() % 60);
        // Duration is split as seconds into minutes and seconds, both zero-padded: 754 gives
        // 12:34. Minutes are not capped at 59, so 3725 gives 62:05.
        holder.tvDuration.setText(duration + "");

        // 阅币
        if (chapter.getPrice() > 0) {
            // A paid chapter counts as bought once it carries a non-empty audio URL, so price 5
            // shows 5阅币(已购). A price of 0 or less clears the text.
            if (chapter.getAudioUrl() != null && chapter.getAudioUrl().length() > 0) {
                // 已购买
                holder.tvPrice.setText(chapter.getPrice() + "阅币(已购)");
            } else {
                holder.tvPrice.setText(chapter.getPrice() + "阅币");
            }
        } else {
            holder.tvPrice.setText("");
        }

        // 设置正在播放图标
        if (AudioPlayerManager.getInstance().getState() != AudioPlayerManager.PlayState.IDLE &&
                AudioPlayerManager.getInstance().getBook() != null && mBook.getId() == AudioPlayerManager.getInstance().getBook().getId() &&
                AudioPlayerManager.getInstance().getChapter() != null && chapter.getId() == AudioPlayerManager.getInstance().getChapter().getId()) {
            // The marker needs all four checks: the player is not IDLE, and both its book id and
            // its chapter id match this row. The null checks come before each getId call.
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.section_icon_now, 0);
        } else {
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // 设置下载状态
        if (DownloadManager.getInstance().isExist(chapter)) {
            // When the DownloadManager knows the chapter, the download icon gives way to a state
            // label. It reads 已下载 once isDownloadOver reports it complete for this book, and 下载中
            // before that.
            holder.tvDownloadState.setVisibility(View.VISIBLE);
            holder.ivDownload.setVisibility(View.GONE);

            if (DownloadManager.getInstance().isDownloadOver(mBook.getId(), chapter)) {
                holder.tvDownloadState.setText("已下载");
            } else {
                holder.tvDownloadState.setText("下载中");
            }
        } else {
            holder.tvDownloadState.setVisibility(View.GONE);
            holder.ivDownload.setVisibility(View.VISIBLE);
        }

        // 下载
        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is created again on every bind, so a click always acts on the
                // chapter at this position.
                checkDownloadRight(chapter);
            }
        });
    }

    /**
     * 获取mBook
     *
     * @return
     */
    public ModelAudioBook getBook() {
        return mBook;
    }

    /**
     * 设置mBook
     *
     * @param mBook
     */
    public void setBook(ModelAudioBook mBook) {
        this.mBook = mBook;
    }

    /**
     * A non-empty URL means the chapter can be fetched now. It is queued, and the rows are redrawn
     * so this row shows its download state; no request is made.
     */
    private void checkDownloadRight(ModelAudioChapter chapter) {
        if (chapter.getAudioUrl() != null && chapter.getAudioUrl().length() > 0) {
            DownloadManager.getInstance().addDownloadFile(mBook, chapter);
            notifyDataSetChanged();
            return;
        }

        startGetAudioUrlRequest(chapter);
    }

    /**
     * The Context is cast to ActivityFrame to show and close the progress dialog, so any other
     * Context type throws here. Each callback returns early if the activity is finishing, which
     * leaves the dialog open on a closing screen.
     */
    private void startGetAudioUrlRequest(final ModelAudioChapter chapter) {
        final ActivityFrame activityFrame = (ActivityFrame) mContext;
        activityFrame.showProgressDialog("正在获取数据...", null);
        HttpGetAudioUrl.runTask(chapter.getId(), mBook.getId(), 0, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                if (activityFrame.isFinishing()) {
                    return;
                }

                activityFrame.dismissProgressDialog();

                HttpGetAudioUrl httpTask = (HttpGetAudioUrl) task;
                // A response whose task carries a different chapter id is dropped after the dialog
                // is closed, so the wrong chapter never gets its URL.
                if (httpTask.getChapterId() != chapter.getId()) {
                    return;
                }

                // A non-empty ext text from the server is shown as a toast. When auto-buy is on
                // for this book, a hint on where to turn it off is added.
                if (httpTask.getExt() != null && httpTask.getExt().length() > 0) {
                    // 操作结果提示
                    String msg = httpTask.getExt();
                    boolean isAutoBuyAudio = BusinessUtil.isAutoBuyAudio(mBook.getId()); // 是否自动购买
                    if (isAutoBuyAudio) {
                        msg += ",可到'我的->购买的书'里取消自动购买本书章节";
                    }
                    MethodsUtil.showToast(msg);
                }

                // 更新
                chapter.setAudioUrl(result);
                // With the URL now stored on the chapter, the row's price reads as bought. A later
                // tap takes the direct path in checkDownloadRight.
                DownloadManager.getInstance().addDownloadFile(mBook, chapter);
                notifyDataSetChanged();
            }

            @Override
            public void responseFailed(ModelHttpFailed response, Object backState) {
                if (activityFrame.isFinishing()) {
                    return;
                }

                activityFrame.dismissProgressDialog();

                String message = response.getValue();
                // A failure that carries no message closes the dialog and shows nothing.
                if (message == null) {
                    return;
                }

                // The server message text picks the branch. This balance test runs first, so such
                // a message gets the buy-coins and check-in dialog even if it also contains 需要 and
                // 阅币.
                if (message.contains("阅币余额不足")) {
                    DialogUtil.showTwoButtonDialog(activityFrame, "提示", message,
                            "购买阅币", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BusinessUtil.showBuyCoinDialog(activityFrame);
                                }
                            }, "领取阅币", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(activityFrame, ActivityCheckIn.class);
                                    activityFrame.startActivity(intent);
                                }
                            }, true);
                    return;
                }

                // A message with both 需要 and 阅币 is read as a price prompt. The dialog is the
                // screen width less 40dp: on a 1080px screen at density 3 that is 1080 - 120 =
                // 960px.
                if (message.contains("需要") && message.contains("阅币")) {
                    final Dialog dialog = new Dialog(activityFrame, R.style.dialog_1);
                    LayoutInflater inflater = LayoutInflater.from(activityFrame);
                    View dialogLayout = inflater.inflate(R.layout.audio_view_dialog_buy_chapter_prompt, null);
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams((MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity())),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.addContentView(dialogLayout, layoutParams);
                    dialog.setCanceledOnTouchOutside(false);

                    TextView tvMessage = (TextView) dialogLayout.findViewById(R.id.tvMessage);
                    final TextView tvAutoBuy = (TextView) dialogLayout.findViewById(R.id.tvAutoBuy);
                    tvAutoBuy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selector, 0, 0, 0);
                    Button btnBuyChapter = (Button) dialogLayout.findViewById(R.id.btnBuyChapter);
                    Button btnCancel = (Button) dialogLayout.findViewById(R.id.btnCancel);

                    // The server text speaks of listening, so 收听 becomes 下载 here. Blank lines are
                    // added above and below it.
                    tvMessage.setText("\n" + message.replace("收听", "下载") + "\n");
                    tvAutoBuy.setText("播放时自动购买后续章节");
                    tvAutoBuy.setSelected(BusinessUtil.isAutoBuyAudio(mBook.getId()));
                    tvAutoBuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The toggle saves the auto-buy setting for this book at once, whether
                            // or not the user then buys the chapter.
                            tvAutoBuy.setSelected(!tvAutoBuy.isSelected());
                            BusinessUtil.setAutoBuyAudio(mBook, tvAutoBuy.isSelected());
                        }
                    });

                    btnBuyChapter.setVisibility(View.VISIBLE);
                    btnBuyChapter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Buying sets the buyAudioChapterOnce preference and repeats the same
                            // request. A second failure runs through these branches again.
                            PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("buyAudioChapterOnce", true);
                            startGetAudioUrlRequest(chapter);
                        }
                    });

                    btnCancel.setText("取消");
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    return;
                }

                // Any other failure text is shown as is in a one-button dialog.
                DialogUtil.showOneButtonDialog(activityFrame, "提示", response.getValue() + "", "知道了", null, true);
            }

            @Override
            public void responseException(Exception exception, Object backState) {
                if (activityFrame.isFinishing()) {
                    return;
                }
                activityFrame.dismissProgressDialog();
                // Adding "" turns a null exception message into the text null.
                DialogUtil.showOneButtonDialog(activityFrame, "提示", exception.getMessage() + "", "知道了", null, true);
            }

            // Left empty; this adapter handles results in the overload that also receives the
            // task.
            @Override
            public void responseSuccess(String result) {
            }
        });
    }

    @Override
    protected int getLayResId() {
        // The same row layout is used by AdapterAudioChapterListSelectDownload.
        return R.layout.audio_item_chapter_list;
    }

    /**
     * initViews fills these fields once, and setValuesForViews writes values into them.
     */
    class MyViewHolder extends AdapterBaseList<ModelAudioChapter>.ViewHolder {
        TextView tvTime;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvPlayCount;
        TextView tvDuration;
        TextView tvDownloadState;
        ImageView ivDownload;
    }

}
