/*
 * Shows the page images of a ModelOcrPdf task one at a time and lets the user page through them or
 * crop them in place. Pages are read from imageDir/N.jpg, where N is the zero-based page index
 * held in curPage. The isCropMode flag decides whether touches go to the CropOverlayView or to the
 * fling detector, and what the right, back and title buttons do. A crop takes the overlay
 * rectangle, which is in on-screen pixels, scales it to each page bitmap's own size, and
 * overwrites that page's JPEG file, either for the current page or for every page on a background
 * thread.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.readernovel.control.CropOverlayView;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.model.ModelOcrPdf;
import com.renlavex.txtreader.util.BitmapUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.MethodsUtil;

/**
 * 图片裁剪界面
 */
public class ActivityBitmapCrop extends ActivityFrame {
    /**
     * Intent extra key under which the caller passes the serialized ModelOcrPdf.
     */
    public static String PATH = "path";

    //原图、叠加层、裁剪部分
    private ImageView ivImage;
    private FrameLayout flCrop;
    private CropOverlayView cropOverlay;

    //上一页、页码、下一页
    private Button btnPre;
    private TextView tvPage;
    private Button btnNext;

    /**
     * Only consulted outside crop mode; built in initValues by initGestureDetector.
     */
    private GestureDetector gestureDetector;
    /**
     * When true, touches on the image go to the crop overlay, the back button is hidden, and the
     * title acts as a cancel button.
     */
    private boolean isCropMode = false; // 跟踪是否处于裁剪模式

    //图片裁剪模型
    private ModelOcrPdf ocrPdf;
    //当前页面
    private int curPage = 0;
    //原图Bitmap
    private Bitmap originalBitmap;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_bitmap_crop);
    }

    @Override
    protected void initValues() {
        //获取图片裁剪模型
        ocrPdf = (ModelOcrPdf) getIntent().getSerializableExtra(PATH);
        // The detector reads btnPre and btnNext only when a fling happens, so it can be built
        // before the views are looked up.
        initGestureDetector();
    }

    @Override
    protected void initViews() {
        ivImage = findViewById(R.id.ivImage);
        cropOverlay = findViewById(R.id.cropOverlay);

        flCrop = findViewById(R.id.flCrop);

        tvPage = findViewById(R.id.tvPage);
        btnNext = findViewById(R.id.btnNext);
        btnPre = findViewById(R.id.btnPre);
    }

    /**
     * The label shows a 1-based page number, so curPage 0 of 12 pages reads as page 1 of 12.
     */
    @Override
    protected void setValuesForViews() {
        //设置页码
        tvPage.setText("第" + (curPage+1) + "页/共" + ocrPdf.getTotalPageCount() + "页");
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setListeners() {
        //“开始裁剪”
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button works in two steps: the first tap shows the crop box, and the
                // second tap asks how to apply it.
                if (!isCropMode) {
                    enterCropMode();
                } else {
                    promptCrop();
                }
            }
        });

        //回退按钮
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCropMode) {
                    exitCropMode();
                } else {
                    finish();
                }
            }
        });

        //使用OnTouchListener处理触摸事件
        ivImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the overlay's result lets it keep receiving the rest of a drag gesture
                // that started on the image.
                if (isCropMode) {
                    // 裁剪模式：处理裁剪框移动
                    return cropOverlay.dispatchTouchEvent(event);
                } else {
                    // 非裁剪模式：处理手势检测（支持横向滑动）
                    return gestureDetector.onTouchEvent(event);
                }
            }
        });

        //上一页、下一页
        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first page; a fling to the right calls this same handler, so it
                // gets the same guard.
                if (curPage <= 0) {
                    return;
                }

                curPage--;
                tvPage.setText("第" + (curPage+1) + "页/共" + ocrPdf.getTotalPageCount() + "页");
                // Must run after curPage changes, because loadNewBitmap builds the file path from
                // curPage.
                loadNewBitmap();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 pages the last valid index is 4, so a tap on page index 4 does nothing.
                if(curPage >= ocrPdf.getTotalPageCount() - 1) {
                    return;
                }

                curPage++;
                tvPage.setText("第" + (curPage+1) + "页/共" + ocrPdf.getTotalPageCount() + "页");
                loadNewBitmap();
            }
        });

        // In crop mode the title reads "取消", so tapping it cancels the crop. Outside crop mode the
        // title is empty and a tap does nothing.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCropMode) {
                    exitCropMode();
                }
            }
        });
    }

    @Override
    protected void initOver() {
        //等ivImage布局完成后再按其宽高调整显示大小
        ivImage.post(new Runnable() {
            @Override
            public void run() {
                // Pages are stored as imageDir/0.jpg, imageDir/1.jpg and so on, indexed by
                // curPage.
                String url = ocrPdf.getImageDir() + "/" + curPage + ".jpg";
                originalBitmap = BitmapFactory.decodeFile(url);

                /**
                 * 设置原图的大小
                 */
                int w = originalBitmap.getWidth(); //图片原宽度
                int h = originalBitmap.getHeight(); //图片原高度

                //按宽高比缩放，使图片完整显示在控件内
                int w1 = ivImage.getWidth();
                int h1 = ivImage.getHeight();
                // Example: a 1000x2000 image (ratio 2.0) in a 500x800 view (ratio 1.6). Because
                // 1.6 < 2.0, the height is the limit, giving 400x800. A wider image fills the
                // width instead.
                float rateRaw = h*1f/w;
                float rate = h1*1f/w1;
                int reWidth = w1;
                int reHeight = h1;
                if (rate >= rateRaw) {
                    reWidth = w1;
                    reHeight = h*w1/w;
                } else {
                    reWidth = w*h1/h;
                    reHeight = h1;
                }

                // The frame, image and overlay are all set to the same fitted size, so overlay
                // coordinates line up with the displayed image pixels that performCrop later
                // scales.
                flCrop.getLayoutParams().width = reWidth;
                flCrop.getLayoutParams().height = reHeight;
                flCrop.requestLayout();

                ivImage.getLayoutParams().width = reWidth;
                ivImage.getLayoutParams().height = reHeight;
                ivImage.requestLayout();

                //显示Bitmap
                ivImage.setImageBitmap(originalBitmap);

                /**
                 * 设置裁剪图框。裁剪图框只占到原图的85%的大小
                 */
                cropOverlay.getLayoutParams().width = reWidth;
                cropOverlay.getLayoutParams().height = reHeight;
                cropOverlay.requestLayout();

                // Final copies are needed so the nested Runnable can read the computed size.
                final int widthTemp = reWidth;
                final int heightTemp = reHeight;
                // The post runs after the requested layout, so the overlay already has its new
                // size when the rectangle is set.
                cropOverlay.post(new Runnable() {
                    @Override
                    public void run() {
                        int w = widthTemp;
                        // The box is centred at 85% of each side. For 400x800 it is 340x680, with
                        // left 30, top 60, right 370 and bottom 740.
                        float width = w * 0.85f; //裁剪图框的宽度
                        int h = heightTemp;
                        float height = h * 0.85f;
                        float rectLeft = (w - width)/2f;
                        float rectTop = (h - height)/2f;
                        float rectRight = rectLeft + width;
                        float rectBottom = rectTop + height;

                        RectF rect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
                        cropOverlay.setCropRect(rect);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In crop mode, back cancels the crop. Otherwise the user must confirm before the screen
        // closes.
        if (isCropMode) {
            exitCropMode();
        } else {
            DialogUtil.showTwoButtonDialog(mActivityFrame,
                    "提示", "你确定要退出吗？",
                    "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //返回一个点击了返回键的标志
                            ActivityBitmapCrop.this.setResult(Activity.RESULT_OK);
                            ActivityBitmapCrop.this.finish();
                        }
                    },
                    "点错了", null, true);
        }
    }

    private void enterCropMode() {
        isCropMode = true;
        cropOverlay.setVisibility(View.VISIBLE);
        btnRight.setText("立即裁剪");
        tvTitle.setText("取消");
        // The back button is hidden in crop mode, so the title, which now reads "取消", is the way
        // to cancel.
        btnBack.setVisibility(View.INVISIBLE);

        animateCropBoxEntry();
    }

    /**
     * Fades in and scales the overlay from 80% to full size over 300 ms.
     */
    private void animateCropBoxEntry() {
        // 裁剪框进入动画
        cropOverlay.setAlpha(0f);
        cropOverlay.setScaleX(0.8f);
        cropOverlay.setScaleY(0.8f);

        cropOverlay.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .start();

        // 3秒后重绘裁剪框
        cropOverlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                cropOverlay.invalidate();
            }
        }, 3000);
    }

    /**
     * Hides the overlay but keeps its rectangle, so re-entering crop mode shows the last box
     * position.
     */
    private void exitCropMode() {
        isCropMode = false;
        cropOverlay.setVisibility(View.GONE);
        btnRight.setText("开始裁剪");
        tvTitle.setText("");
        btnBack.setVisibility(View.VISIBLE);
    }

    private void promptCrop() {
        DialogUtil.showThreeButtonDialog(mActivityFrame,
                "提示",
                "裁剪后无法恢复，如果裁剪错误，可以退出后删除此提取任务，重新导入一个新的提取任务！\n\n裁剪所有页会对所有页面同时进行裁剪；裁剪当前页只裁剪当前选中页面，其它页面保持不变",
                "裁剪所有页",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        performCropAllPage();
                    }
                },
                "仅裁剪当前页", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Crops only the shown page; the crop box is then hidden again.
                        performCrop(curPage); //执行裁剪
                        exitCropMode();
                    }
                }, "取消", null, true);
    }

    /**
     * Runs every page on a worker thread because each one is decoded, cropped and re-encoded from
     * disk. The UI is restored on the main thread only after the loop ends.
     */
    private void performCropAllPage() {
        showProgressDialog("正在处理中，可能需要较长时间，不要退出。。。", false);

        new Thread() {
            @Override
            public void run() {
                // The current page is included in the loop, so performCrop also refreshes the
                // displayed bitmap for it.
                for (int i = 0; i < ocrPdf.getTotalPageCount(); i++) {
                    performCrop(i);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exitCropMode();
                        dismissProgressDialog();
                        MethodsUtil.showToast("处理完成");
                    }
                });
            }
        }.start();
    }

    /**
     * The parameter shadows the curPage field and names the page being cropped; the same on-screen
     * rectangle is applied to every page.
     */
    private void performCrop(int curPage) {
        // 获取裁剪区域并执行裁剪操作
        RectF cropRect = cropOverlay.getCropRect();

        //获取原始bitmap
        String url = ocrPdf.getImageDir() + "/" + curPage + ".jpg";
        Bitmap bitmap = BitmapFactory.decodeFile(url);

        //将裁剪区域按裁剪图框和原图的比例缩放
        float scaleW = (float)bitmap.getWidth()/ivImage.getWidth();
        float scaleH = (float)bitmap.getHeight()/ivImage.getHeight();
        int left = (int)(cropRect.left*scaleW);
        int top = (int)(cropRect.top*scaleH);
        int right = (int)(cropRect.right*scaleW);
        int bottom = (int)(cropRect.bottom*scaleH);

        // Clamping keeps the region inside the bitmap, which createBitmap requires.
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.min(bitmap.getWidth(), right);
        bottom = Math.min(bitmap.getHeight(), bottom);

        // 创建新的Bitmap作为裁剪后的结果
        final Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        // The original file is replaced at the same path at quality 100, so the crop cannot be
        // undone.
        FileUtil.deleteFile(url);
        BitmapUtil.writeBitmapToFile(croppedBitmap, url, 100);

        // Only the page on screen is swapped in on the UI thread. The old bitmap is recycled there
        // after the view switches to the new one.
        if(curPage == this.curPage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    originalBitmap.recycle(); //释放原bitmap
                    //显示新的页
                    originalBitmap = croppedBitmap;
                    ivImage.setImageBitmap(originalBitmap);
                }
            });
        } else {
            // The cropped bitmaps of other pages are already saved to disk and are not displayed,
            // so they are recycled right away.
            croppedBitmap.recycle();
        }
    }

    /**
     * The new page is decoded and shown before the old bitmap is recycled, so the view never holds
     * a recycled bitmap.
     */
    private void loadNewBitmap() {
        Bitmap tempBitmap = originalBitmap; //把旧的Bitmap缓存一下
        String url = ocrPdf.getImageDir() + "/" + curPage + ".jpg";
        originalBitmap = BitmapFactory.decodeFile(url);
        ivImage.setImageBitmap(originalBitmap);

        //对上一张bitmap进行回收
        tempBitmap.recycle();
    }

    /**
     * Tells the user to crop away headers, footers and page numbers before extraction, and
     * explains how to enter crop mode.
     */
    private void showPromptDialog() {
        DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                "如果有页眉/页脚/页码等，提取后会造成错乱，可以先裁剪掉后再提取。裁剪一张后支持批量裁剪剩余页面。裁剪后可浏览所有页满意后再提取。\n点击右上角裁剪按钮进入裁剪模式。", "知道了", null, true);
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // The distance threshold is in pixels and the velocity threshold is in pixels per
            // second.
            private static final int SWIPE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the touch listener report the gesture as handled,
                // so the later move and up events, and therefore flings, reach the detector.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The touch listener already sends crop-mode touches to the overlay; this check
                // adds a second guard.
                if (isCropMode) {
                    return false; // 裁剪模式下不处理手势
                }
                boolean result = false;
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    // Only swipes that are mostly horizontal count. A drag of dx=-150 and dy=40 at
                    // 800 px/s passes both thresholds and goes to the next page.
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        // 横向滑动
                        if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            // A swipe to the right goes back a page and a swipe to the left goes
                            // forward. performClick reuses the buttons' bounds checks.
                            if (diffX > 0) {
                                btnPre.performClick();
                            } else {
                                btnNext.performClick();
                            }
                            result = true;
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return result;
            }
        });
    }
}
