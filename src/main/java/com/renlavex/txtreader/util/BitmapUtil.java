/*
 * Bitmap helpers that scale proportionally to a fixed height or width, crop to a centred circle,
 * save as PNG or JPEG chosen by the file suffix, and tell an image type from the first four bytes
 * of a file. Each method works on its own. Errors while saving or reading a file are printed and
 * swallowed, not thrown.
 */
package com.renlavex.txtreader.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * 按比例缩放到指定高度
	 */
	public static Bitmap getFixedHeightBitmap(Bitmap bitmap, int height) {
		if (bitmap == null || bitmap.getHeight() == 0 || height <= 0) {
			return bitmap;
		}
		// Width keeps the aspect ratio with integer division: 300x400 scaled to height 200 gives
		// 300*200/400 = 150. The floor of 1 keeps createScaledBitmap from getting a zero width for
		// very tall images.
		int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 按比例缩放到指定宽度
	 */
	public static Bitmap getFixedWidthBitmap(Bitmap bitmap, int width) {
		if (width <= 0 || bitmap.getWidth() == 0) {
			return bitmap;
		}
		// Same rule for height: 400x300 scaled to width 200 gives 300*200/400 = 150.
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 裁剪为圆形（以短边为直径）
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The short side becomes the diameter. For 200x300, the 200x200 crop starts at left 0, top
		// 50, so the centre is kept.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF dst = new RectF(0, 0, size, size);
		canvas.drawOval(dst, paint);
		// The oval is drawn first as a mask. SRC_IN then keeps source pixels only where the oval
		// already has alpha, which leaves the corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Rect src = new Rect(left, top, left + size, top + size);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	public static void writeBitmapToFile(Bitmap bitmap, String path) {
		writeBitmapToFile(bitmap, path, 90);
	}

	/**
	 * 保存图片，路径以.png结尾时保存为png，否则为jpg
	 */
	public static void writeBitmapToFile(Bitmap bitmap, String path, int quality) {
		if (bitmap == null || path == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// The suffix check ignores case, so .PNG also saves as PNG. Quality only affects JPEG,
		// because PNG compression ignores it.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(format, quality, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据文件头判断图片类型：jpg、png、gif、bmp，无法识别时返回空字符串
	 */
	public static String getPicType(String path) {
		InputStream input = null;
		try {
			input = new FileInputStream(path);
			byte[] head = new byte[4];
			// A file shorter than four bytes cannot be identified and gives an empty string.
			if (input.read(head) < 4) {
				return "";
			}
			// Each check compares the leading bytes with that format's signature. Masking with
			// 0xff turns the signed byte into 0–255, so it can be compared with values above 0x7F.
			if ((head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8) {
				return "jpg";
			}
			if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
				return "png";
			}
			if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
				return "gif";
			}
			if (head[0] == 'B' && head[1] == 'M') {
				return "bmp";
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
