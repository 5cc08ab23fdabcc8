/*
 * Lets the user crop an image file and writes the result as a JPEG to a given path, returning that
 * path in the result intent. Callers build the launch intent with one of the two factory methods,
 * which choose between a fixed aspect ratio with an exact output size and a free ratio whose
 * longest side is capped. After layout, loadImage fits the image into the container, resizes the
 * container to that fitted size and decodes the bitmap. setupCropView then gives CropView the
 * container bounds and the crop mode. On confirm, cropAndSave maps CropView's rectangle from view
 * coordinates back to bitmap pixels, then crops, rescales and saves it.
 */
package com.renlavex.txtreader.cropimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 圖片裁切Activity
 * 支援固定比例裁切和自由比例裁切兩種模式
 */
public class CropImageActivity extends ActivityFrame {

    private static final String EXTRA_INPUT_PATH = "input_path";
    /**
     * This key also names the result extra that carries the saved file's path back to the caller.
     */
    private static final String EXTRA_OUTPUT_PATH = "output_path";
    private static final String EXTRA_ASPECT_X = "aspect_x"; // 固定比例模式
    private static final String EXTRA_ASPECT_Y = "aspect_y"; // 固定比例模式
    private static final String EXTRA_OUTPUT_X = "output_x"; // 固定比例模式輸出寬度
    private static final String EXTRA_OUTPUT_Y = "output_y"; // 固定比例模式輸出高度
    private static final String EXTRA_MAX_SIZE = "max_size"; // 自由比例模式最大尺寸
    private static final String EXTRA_FIXED_RATIO = "fixed_ratio"; // 是否固定比例

    private FrameLayout imageContainer;
    private ImageView ivCropImage;
    private CropView cropView;
    private Button btnConfirm, btnCancel;

    private String inputPath;
    private String outputPath;
    /**
     * These defaults match the fallbacks in initValues, so a missing extra gives 1:1 framing, a
     * 540x720 output and a 2048 cap.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputX = 540;
    private int outputY = 720;
    private int maxSize = 2048;
    private boolean fixedRatio = true;
    
    /**
     * This bitmap may be decoded at a reduced sample size; cropAndSave scales by this bitmap's own
     * width and height, so the coordinate mapping still holds.
     */
    private Bitmap originalBitmap;
    private Bitmap croppedBitmap;

    // ImageView的實際顯示尺寸
    private int imageViewWidth, imageViewHeight;

    /**
     * 創建固定比例模式的Intent
     */
    public static Intent createIntentWithFixedRatio(Context context, String inputPath, String outputPath, 
                                                    int aspectX, int aspectY, int outputX, int outputY) {
        // The saved image is scaled to exactly outputX by outputY, so if that ratio differs from
        // aspectX:aspectY the result is stretched.
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(EXTRA_INPUT_PATH, inputPath);
        intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
        intent.putExtra(EXTRA_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_Y, aspectY);
        intent.putExtra(EXTRA_OUTPUT_X, outputX);
        intent.putExtra(EXTRA_OUTPUT_Y, outputY);
        intent.putExtra(EXTRA_FIXED_RATIO, true);
        return intent;
    }
    
    /**
     * 創建自由比例模式的Intent
     */
    public static Intent createIntentWithFreeRatio(Context context, String inputPath, String outputPath, int maxSize) {
        // Only the cap on the longest side is passed; the aspect extras are left unset and are
        // never read in this mode.
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(EXTRA_INPUT_PATH, inputPath);
        intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        intent.putExtra(EXTRA_FIXED_RATIO, false);
        return intent;
    }

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_crop_image);
    }

    @Override
    protected void setValuesForViews() {

    }

    @Override
    protected void setAdapters() {
        // 無需Adapter
    }

    @Override
    protected void initValues() {
        // 从intent获取参数
        inputPath = getIntent().getStringExtra(EXTRA_INPUT_PATH);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT_PATH);
        // Fixed mode is the default when the flag is absent, so an intent with no extras at all
        // crops at 1:1 but saves at 540x720.
        fixedRatio = getIntent().getBooleanExtra(EXTRA_FIXED_RATIO, true);
        
        if (fixedRatio) {
            // 固定比例模式
            aspectX = getIntent().getIntExtra(EXTRA_ASPECT_X, 1);
            aspectY = getIntent().getIntExtra(EXTRA_ASPECT_Y, 1);
            outputX = getIntent().getIntExtra(EXTRA_OUTPUT_X, 540);
            outputY = getIntent().getIntExtra(EXTRA_OUTPUT_Y, 720);
        } else {
            // 自由比例模式
            maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, 2048);
        }
    }

    @Override
    protected void initViews() {
        imageContainer = findViewById(R.id.image_container);
        ivCropImage = findViewById(R.id.iv_crop_image);
        cropView = findViewById(R.id.crop_view);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);
    }

    @Override
    protected void setListeners() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndSave();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initOver() {
        // 使用Post确保在布局完成后执行
        imageContainer.post(new Runnable() {
            @Override
            public void run() {
                loadImage();
            }
        });
    }

    /**
     * 加载图片并设置ImageView尺寸
     */
    private void loadImage() {
        // The image is fitted inside the container by its aspect ratio. For a 1080x1600 container,
        // a 3000x2000 image (ratio 1.5) gives 1080/1.5 = 720, which is at most 1600, so the view
        // is 1080x720. A 1000x3000 image (ratio 0.333) gives 3240, which exceeds 1600, so the view
        // is 1600 high and 533 wide.
        try {
            // 1. 获取屏幕尺寸
            Display display = getWindowManager().getDefaultDisplay();
            // The screen size is only logged; the fit uses the container's measured space instead.
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            
            // 2. 获取可用空间（从imageContainer获取）
            int availableWidth = imageContainer.getWidth();
            int availableHeight = imageContainer.getHeight();
            
            // 3. 计算图片原始尺寸和宽高比
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass reads only the dimensions, without allocating pixels, so the fit can be
            // worked out before the full decode.
            BitmapFactory.decodeFile(inputPath, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            float imageRatio = (float) imageWidth / imageHeight;
            
            // 4. 计算ImageView尺寸
            // 基于宽度计算
            float widthBaseRatio = availableWidth / imageRatio;
            
            if (widthBaseRatio <= availableHeight) {
                // 宽度可以使用全部，高度在可用范围内
                imageViewWidth = availableWidth;
                imageViewHeight = (int) widthBaseRatio;
            } else {
                // 高度受限，基于高度计算
                imageViewHeight = availableHeight;
                imageViewWidth = (int) (imageViewHeight * imageRatio);
            }
            
            // 5. 打印日志
            Log.d("CropImage", "Screen: " + screenWidth + "x" + screenHeight);
            Log.d("CropImage", "Available: " + availableWidth + "x" + availableHeight);
            Log.d("CropImage", "ImageView size: " + imageViewWidth + "x" + imageViewHeight);
            Log.d("CropImage", "Image ratio: " + imageRatio);
            
            // 6. 设置imageContainer的尺寸
            ViewGroup.LayoutParams containerParams = imageContainer.getLayoutParams();
            // Shrinking the container to the fitted size makes the displayed image fill it
            // exactly; setupCropView later reads these laid-out dimensions as the crop bounds.
            containerParams.width = imageViewWidth;
            containerParams.height = imageViewHeight;
            imageContainer.setLayoutParams(containerParams);
            
            // 7. 加载图片到ImageView
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // On OutOfMemoryError the sample size doubles (1, 2, 4, and so on), each step halving
            // both decoded dimensions, until a decode returns.
            while (true) {
                try {
                    originalBitmap = BitmapFactory.decodeFile(inputPath, options);
                    break;
                } catch (OutOfMemoryError oom) {
                    options.inSampleSize *= 2;
                }
            }
            ivCropImage.setImageBitmap(originalBitmap);
            
            // 8. 设置CropView
            cropView.post(new Runnable() {
                @Override
                public void run() {
                    // This runs from a later post so that the container size set through
                    // setLayoutParams has been laid out before setupCropView reads it.
                    setupCropView();
                }
            });
            
        } catch (Exception e) {
            // Any failure here ends the activity without setting a result.
            e.printStackTrace();
            Toast.makeText(this, "加载图片失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 设置CropView的尺寸和模式
     */
    private void setupCropView() {
        // 获取imageContainer的实际尺寸
        int containerWidth = imageContainer.getWidth();
        int containerHeight = imageContainer.getHeight();
        
        Log.d("CropImage", "Container size: " + containerWidth + "x" + containerHeight);
        
        // The sizes are measured after the resize in loadImage, and the bounds start at the
        // origin, so the crop rectangle is in the container's own coordinates; cropAndSave maps
        // from imageViewWidth and imageViewHeight and so relies on these matching.
        cropView.setContainerBounds(0, 0, containerWidth, containerHeight);
        
        // 根据裁切模式设置
        if (fixedRatio) {
            cropView.setFixedRatioMode(aspectX, aspectY);
        } else {
            cropView.setFreeRatioMode();
        }
    }

    /**
     * 执行裁切并保存
     */
    private void cropAndSave() {
        try {
            // 1. 获取CropView中的裁切矩形（相对于ImageView的坐标）
            Rect cropRectOnView = cropView.getCropRect();
            // A null or zero-area selection is rejected with a toast, and the activity stays open.
            if (cropRectOnView == null || cropRectOnView.width() <= 0 || cropRectOnView.height() <= 0) {
                Toast.makeText(this, "裁切区域无效", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d("CropImage", "Crop rect on ImageView: " + cropRectOnView.toString());

            // 2. 计算原始图片与ImageView的缩放比例
            // ImageView显示的是original bitmap的缩放版本
            float scaleX = (float) originalBitmap.getWidth() / imageViewWidth;
            // For example, a 3000x2000 bitmap shown at 1080x720 gives a scale of 2.78 on both
            // axes, so a view left of 100 maps to pixel 277. If OOM recovery decoded at sample
            // size 2, the 1500x1000 bitmap gives a scale of 1.39 and the same left maps to 138.
            float scaleY = (float) originalBitmap.getHeight() / imageViewHeight;
            
            // 3. 将ImageView上的裁切坐标转换为原始图片上的坐标
            int left = (int) (cropRectOnView.left * scaleX);
            // Each cast truncates toward zero, so edges can shift by up to one pixel.
            int top = (int) (cropRectOnView.top * scaleY);
            int right = (int) (cropRectOnView.right * scaleX);
            int bottom = (int) (cropRectOnView.bottom * scaleY);
            
            // 4. 确保坐标在原始图片范围内
            left = Math.max(0, left);
            // Clamping keeps a rectangle that spills past the image, for instance from rounding,
            // inside the bitmap that createBitmap will cut.
            top = Math.max(0, top);
            right = Math.min(originalBitmap.getWidth(), right);
            bottom = Math.min(originalBitmap.getHeight(), bottom);
            
            // Clamping can leave an empty rectangle when the selection lay wholly outside the
            // bitmap; rejecting it here stops createBitmap from receiving a zero or negative width
            // or height.
            if (left >= right || top >= bottom) {
                Toast.makeText(this, "裁切区域无效", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d("CropImage", "Crop rect on Bitmap: " + left + "," + top + "," + right + "," + bottom);

            // 5. 从原始Bitmap裁切
            croppedBitmap = Bitmap.createBitmap(originalBitmap, 
                    left, top, 
                    right - left, 
                    bottom - top);

            // 6. 根据模式处理裁切结果
            if (fixedRatio) {
                // 固定比例模式：如果尺寸不对，缩放到输出尺寸
                if (croppedBitmap.getWidth() != outputX || croppedBitmap.getHeight() != outputY) {
                    // The crop is scaled to the exact requested size even when it has a different
                    // shape, so the result always measures outputX by outputY.
                    croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, outputX, outputY, true);
                }
            } else {
                // 自由比例模式：根据最大尺寸进行缩放
                int croppedWidth = croppedBitmap.getWidth();
                int croppedHeight = croppedBitmap.getHeight();
                
                // This branch only shrinks: the longer side is scaled to maxSize and the other
                // side follows. For example, 4000x3000 with a cap of 2048 gives a ratio of 0.512
                // and a 2048x1536 result, and a square crop takes the height branch with the same
                // effect.
                if (croppedWidth > maxSize || croppedHeight > maxSize) {
                    float ratio;
                    if (croppedWidth > croppedHeight) {
                        ratio = (float) maxSize / croppedWidth;
                    } else {
                        ratio = (float) maxSize / croppedHeight;
                    }
                    int newWidth = (int) (croppedWidth * ratio);
                    int newHeight = (int) (croppedHeight * ratio);
                    croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, newWidth, newHeight, true);
                }
            }

            // 7. 保存裁切结果
            boolean saved = saveBitmapToFile(croppedBitmap, outputPath);
            // If the save fails, the activity stays open so the user can try again.
            if (saved) {
                // 8. 返回结果
                Intent resultIntent = new Intent();
                resultIntent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
                setResult(RESULT_OK, resultIntent);
                finish();
            } else {
                Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "裁切失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存Bitmap到文件
     */
    private boolean saveBitmapToFile(Bitmap bitmap, String path) {
        FileOutputStream fos = null;
        try {
            File outputFile = new File(path);
            File parentDir = outputFile.getParentFile();
            // Missing parent directories are created here; if that fails, opening the stream
            // throws and the method returns false.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }

            fos = new FileOutputStream(outputFile);
            // The file is always written as JPEG at quality 90, whatever the output path's
            // extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                // The stream is closed in finally so the file handle is released on both success
                // and failure.
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * dp转px
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // The result is truncated, so 10dp at a density of 2.75 gives 27px.
        return (int) (dp * density);
    }

    @Override
    protected void onDestroy() {
        // Both bitmaps are recycled after the base cleanup to free their pixel memory; the
        // isRecycled checks prevent a second recycle of the same bitmap.
        super.onDestroy();
        // 回收Bitmap
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
        }
    }
}
