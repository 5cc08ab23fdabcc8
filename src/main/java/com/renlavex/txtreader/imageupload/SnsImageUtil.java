/*
 * Shrinks an image file to fit the device screen, writes the result to a new file ending in .jpg
 * or .png under the app's private "temp" directory, and returns the new width, height and path in
 * a ModelScaledImage. Both methods first read only the source bounds and compare the image's
 * aspect ratio with the screen's to choose a size limit. They then decode with a whole-number
 * inSampleSize to get close to that limit, and resize exactly if the result is still too large.
 * Each output file is named by the current millisecond time and is not deleted here, so callers
 * own its cleanup.
 */
package com.renlavex.txtreader.imageupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.util.BitmapUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;

public class SnsImageUtil {
    public static final String aaa = "GM4IGMzYTMyQGM2QzNyMjZxITOlFmNzIzQ=czNxEzYmZ";
    public static final String bbb = "DNyQjZ2ETOmJzM1MDM3UWOmBzYmRDO2YWN=MWMyATOzM";

    /**
     * 获取按比例缩小并生成jpg格式的图片，该函数会生成临时图片，不会自动删除，生成的图片会放到temp目录里
     *
     * @param sourceImgPath 原图片的路径
     * @return 缩放后的图片信息，图片尺寸无法读取时返回null
     */
    public static ModelScaledImage getScaledImageJpg(String sourceImgPath) {
        // 存图片的临时目录
        String tempImgPath = MyApp.mInstance.getDir("temp", Context.MODE_PRIVATE)
                + "/" + "tempimage" + "/" + System.currentTimeMillis() + ".jpg";
        // mkdirs creates the "tempimage" folder so that the later write has a parent directory;
        // the folder is created even when the method later returns null.
        File file = new File(tempImgPath);
        file.getParentFile().mkdirs();

        // minWidth 为屏幕短边，maxHeight 为屏幕长边
        int minWidth = MethodsUtil.getScreenWidth();
        int maxHeight = MethodsUtil.getScreenHeight();
        // The swap makes the result independent of orientation: a reported 1920 wide by 1080 high
        // ends as minWidth 1080 and maxHeight 1920.
        if (maxHeight < minWidth) {
            int temp = maxHeight;
            maxHeight = minWidth;
            minWidth = temp;
        }
        /** 屏幕长边与短边之比 */
        float typeRatio = maxHeight * 1.0f / minWidth;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; // 不加载bitmap到内存中
        // Because inJustDecodeBounds is true, this call only fills outWidth and outHeight; no
        // pixel memory is allocated for a large source.
        BitmapFactory.decodeFile(sourceImgPath, opts);
        int srcHeight = opts.outHeight; // bitmap的高度
        int srcWidth = opts.outWidth;
        // Zero bounds mean no size could be read, so nothing is decoded or written.
        if (srcHeight == 0 || srcWidth == 0) {
            return null;
        }

        /** bitmap的高宽比 */
        float srcRatio = srcHeight * 1.0f / srcWidth;
        Bitmap bitmap;
        int maxShortSide;
        // Tall images exceed the screen ratio by more than 10%. On a 1080x1920 screen (ratio about
        // 1.78, threshold about 1.96), a 1000x4000 image (ratio 4.0) takes this branch.
        if (srcRatio > typeRatio * 1.1) {
            // 较长的图片，高度可以比屏幕长边适当更大
            float temp = (srcHeight * 1.0f / srcWidth) / typeRatio - 1;
            // 按超出比例的60%增加高度，最多为屏幕长边的3倍
            int calHeight = (int) (maxHeight + temp * maxHeight * 0.6);
            // Worked example for the 1000x4000 image on a 1920 long side: temp = 4.0/1.78 - 1 ≈
            // 1.25, so calHeight = 1920 + 1.25*1920*0.6 = 3360, below the 5760 cap.
            if (calHeight > maxHeight * 3) {
                calHeight = maxHeight * 3;
            }
            // Integer division gives only a coarse reduction factor: 4000/3360 = 1. It is floored
            // at 1 so that a smaller source is decoded at full size.
            opts.inSampleSize = opts.outHeight / calHeight;
            if (opts.inSampleSize < 1) {
                opts.inSampleSize = 1;
            }
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(sourceImgPath, opts);
            // The exact resize fixes what sampling left over: a decoded height of 4000 is above
            // 3360, so the width becomes 1000*3360/4000 = 840. Multiplying before dividing keeps
            // the integer result precise.
            if (bitmap.getHeight() > calHeight) {
                int width = bitmap.getWidth() * calHeight / bitmap.getHeight();
                Bitmap ret = Bitmap.createScaledBitmap(bitmap, width, calHeight, false);
                // The larger bitmap is recycled as soon as the scaled copy exists, so both are
                // never kept longer than needed.
                bitmap.recycle();
                bitmap = ret;
            }
        } else if (srcWidth * 1.0f / srcHeight > typeRatio * 1.1) {
            // 较宽的图片，宽度可以比屏幕长边适当更大
            float ratio = (srcWidth * 1.0f / srcHeight) / typeRatio - 1;
            // Wide images mirror the tall case, with the width also measured against the screen's
            // long side. A 4000x1000 image on a 1080x1920 screen gives calWidth 3360.
            int calWidth = (int) (maxHeight + ratio * maxHeight * 0.6);
            if (calWidth > maxHeight * 3) {
                calWidth = maxHeight * 3;
            }

            opts.inSampleSize = opts.outWidth / calWidth;
            if (opts.inSampleSize < 1) {
                opts.inSampleSize = 1;
            }
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(sourceImgPath, opts);
            if (bitmap.getWidth() > calWidth) {
                int height = bitmap.getHeight() * calWidth / bitmap.getWidth();
                Bitmap ret = Bitmap.createScaledBitmap(bitmap, calWidth, height, false);
                bitmap.recycle();
                bitmap = ret;
            }
        } else {
            // For ratios within 10% of the screen's, the longer image side is capped at 1.1 times
            // the screen's long side, which is 2112 for a 1920 long side.
            if (srcHeight > srcWidth) {
                maxShortSide = (int) (maxHeight * 1.1);
                // 高度确定，宽度等比例
                opts.inSampleSize = opts.outHeight / maxShortSide;
                // For example, a 3000x4000 image gets factor 4000/2112 = 1, then it is resized to
                // 1584x2112.
                if (opts.inSampleSize < 1) {
                    opts.inSampleSize = 1;
                }
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(sourceImgPath, opts);
                if (bitmap.getHeight() > maxShortSide) {
                    int width = bitmap.getWidth() * maxShortSide / bitmap.getHeight();
                    Bitmap ret = Bitmap.createScaledBitmap(bitmap, width, maxShortSide, false);
                    bitmap.recycle();
                    bitmap = ret;
                }
            } else {
                maxShortSide = (int) (maxHeight * 1.1);
                // 宽度确定，高度等比例
                opts.inSampleSize = opts.outWidth / maxShortSide;
                if (opts.inSampleSize < 1) {
                    opts.inSampleSize = 1;
                }
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(sourceImgPath, opts);
                if (bitmap.getWidth() > maxShortSide) {
                    int height = bitmap.getHeight() * maxShortSide / bitmap.getWidth();
                    Bitmap ret = Bitmap.createScaledBitmap(bitmap, maxShortSide, height, false);
                    bitmap.recycle();
                    bitmap = ret;
                }
            }

        }

        // The dimensions come from the final bitmap, so they match the file written below.
        ModelScaledImage scaledImage = new ModelScaledImage();
        scaledImage.setImgWidth(bitmap.getWidth());
        scaledImage.setImgHeight(bitmap.getHeight());

        scaledImage.setImgPath(tempImgPath);
        // The bitmap is written before it is recycled, because a recycled bitmap can no longer be
        // drawn or saved.
        BitmapUtil.writeBitmapToFile(bitmap, tempImgPath);
        bitmap.recycle();
        return scaledImage;
    }


    /**
     * 获取按比例缩小并生成png格式的图片，该函数会生成临时图片，不会自动删除，生成的图片会放到temp目录里
     *
     * @param sourceImgPath 原图片的路径
     * @return 缩放后的图片信息，图片尺寸无法读取时返回null
     */
    public static ModelScaledImage getScaledImagePng(String sourceImgPath) {
        // 存图片的临时目录
        String tempImgPath = MyApp.mInstance.getDir("temp", Context.MODE_PRIVATE)
                + "/tempimage/" + System.currentTimeMillis()
                + ".png";
        File tempFile = new File(tempImgPath);
        tempFile.getParentFile().mkdirs();

        // 可用的最大宽度不超过屏幕短边
        int maxWidth = MethodsUtil.getScreenWidth();
        // maxWidth keeps the smaller of the two reported sides, while maxHeight stays the reported
        // height. On a landscape report both become equal, and typeRatio is 1.
        int maxHeight = MethodsUtil.getScreenHeight();
        if (maxHeight < maxWidth) {
            maxWidth = maxHeight;
        }
        /** 可用尺寸的高宽比 */
        float typeRatio = maxHeight * 1.0f / maxWidth;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; // 不加载bitmap到内存中
        BitmapFactory.decodeFile(sourceImgPath, opts);
        int srcHeight = opts.outHeight; // bitmap的高度
        int srcWidth = opts.outWidth;
        if (srcHeight == 0 || srcWidth == 0) {
            return null;
        }

        /** bitmap的高宽比 */
        float srcRatio = srcHeight * 1.0f / srcWidth;
        Bitmap bitmap;
        // Unlike the JPEG variant, tall images are never allowed beyond the screen height. For
        // example, 1000x4000 on a 1080x1920 screen samples by 4000/1920 = 2 and is then resized to
        // fit a height of 1920.
        if (srcRatio > typeRatio * 1.1) {
            // 较长的图片，高度不超过maxHeight，宽度等比例
            opts.inSampleSize = opts.outHeight / maxHeight;
            if (opts.inSampleSize < 1) {
                opts.inSampleSize = 1;
            }
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(sourceImgPath, opts);
            if (bitmap.getHeight() > maxHeight) {
                int width = bitmap.getWidth() * maxHeight / bitmap.getHeight();
                Bitmap ret = Bitmap.createScaledBitmap(bitmap, width, maxHeight, false);
                bitmap.recycle();
                bitmap = ret;
            }
        } else {
            // 宽度不超过maxWidth，高度等比例
            opts.inSampleSize = opts.outWidth / maxWidth;
            // All other images are capped by width. For example, 4000x3000 on a 1080-wide limit
            // samples by 3 and ends 1080 wide, with the height kept proportional.
            if (opts.inSampleSize < 1) {
                opts.inSampleSize = 1;
            }
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(sourceImgPath, opts);
            if (bitmap.getWidth() > maxWidth) {
                int height = bitmap.getHeight() * maxWidth / bitmap.getWidth();
                Bitmap ret = Bitmap.createScaledBitmap(bitmap, maxWidth, height, false);
                bitmap.recycle();
                bitmap = ret;
            }
        }

        ModelScaledImage scaledImage = new ModelScaledImage();
        scaledImage.setImgWidth(bitmap.getWidth());
        scaledImage.setImgHeight(bitmap.getHeight());

        scaledImage.setImgPath(tempImgPath);
        BitmapUtil.writeBitmapToFile(bitmap, tempImgPath);
        bitmap.recycle();
        return scaledImage;
    }

}
