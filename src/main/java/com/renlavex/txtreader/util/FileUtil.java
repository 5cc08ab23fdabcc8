/*
 * Static file helpers built around two private loops. readAll collects a stream into memory, and
 * writeStreamToFile copies a stream into a file, creating parent directories and overwriting. Text
 * defaults to GBK, while assets are read as UTF-8. Copy, Uri import and raw-resource export all go
 * through writeStreamToFile, and audio encode and decode share one XOR pass. Most methods print
 * errors and return an empty value or false. copyFile, writeRawFileToSdcard, writeTxtToPublicDir
 * and the four-argument writeToFile throw IOException instead.
 */
package com.renlavex.txtreader.util;

import android.content.Context;
import android.net.Uri;

import com.renlavex.txtreader.app.MyApp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;

/**
 * 文件读写工具，文本默认使用GBK编码
 */
public class FileUtil {
	private static final String DEFAULT_CHARSET = "GBK";
	/**
	 * 下载的音频文件按字节与此值异或保存，播放前再异或还原
	 */
	private static final int AUDIO_FILE_KEY = 0x5A;

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 文件大小，文件不存在时为0
	 */
	public static int getFileSize(String path) {
		if (path == null) {
			return 0;
		}
		File file = new File(path);
		if (!file.exists() || !file.isFile()) {
			return 0;
		}
		return (int) file.length();
	}

	/**
	 * Uses GBK and swallows the IOException, so the caller cannot tell whether the write happened.
	 */
	public static void writeToFile(String path, String content, boolean append) {
		try {
			writeToFile(path, content, append, DEFAULT_CHARSET);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeToFile(String path, String content, boolean append, String charset) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStreamWriter writer = null;
		try {
			// With append false an existing file is truncated. A null content still opens the
			// file, so it leaves an empty file in that case.
			writer = new OutputStreamWriter(new FileOutputStream(file, append), charset);
			writer.write(content == null ? "" : content);
			writer.flush();
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	public static String readFile(String path) {
		return readFile(path, DEFAULT_CHARSET);
	}

	/**
	 * 读取文本文件，失败时返回空字符串
	 */
	public static String readFile(String path, String charset) {
		// A missing file, a read error and an empty file all give the same empty string.
		if (path == null || !new File(path).exists()) {
			return "";
		}
		InputStream input = null;
		try {
			input = new FileInputStream(path);
			return new String(readAll(input), charset);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			close(input);
		}
	}

	/**
	 * 读取assets中的文本文件（UTF-8）
	 */
	public static String readAssestFile(Context context, String fileName) {
		InputStream input = null;
		try {
			input = context.getAssets().open(fileName);
			// Assets are decoded as UTF-8, not the GBK default used for other files.
			return new String(readAll(input), "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			close(input);
		}
	}

	public static void deleteFile(String path) {
		if (path == null) {
			return;
		}
		deleteFile(new File(path));
	}

	/**
	 * 删除文件或文件夹（包括其中的所有内容）
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are deleted first because File.delete only removes an empty directory. The
		// recursion therefore clears a tree bottom-up.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 在后台线程删除，适合较大的文件
	 */
	public static void deleteFileBackground(final String path) {
		new Thread() {
			@Override
			public void run() {
				deleteFile(path);
			}
		}.start();
	}

	/**
	 * 用rm -rf删除文件或文件夹，失败时逐个删除
	 */
	public static void delFileByRuntime(String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		Process process = null;
		try {
			// Passing an argument array hands the path to rm as one argument without shell
			// parsing. waitFor blocks the calling thread until rm exits.
			process = Runtime.getRuntime().exec(new String[]{"rm", "-rf", path});
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		// If rm failed or could not run, the recursive Java delete runs as a fallback.
		if (new File(path).exists()) {
			deleteFile(path);
		}
	}

	public static void copyFile(String srcPath, String destPath) throws IOException {
		InputStream input = null;
		try {
			input = new FileInputStream(srcPath);
			writeStreamToFile(input, destPath);
		} finally {
			close(input);
		}
	}

	/**
	 * 把Uri指向的内容复制到私有文件中
	 */
	public static void writeUriToPrivateFile(Uri uri, String path) {
		InputStream input = null;
		try {
			input = MyApp.mInstance.getContentResolver().openInputStream(uri);
			// openInputStream may return null; then no file is created.
			if (input == null) {
				return;
			}
			try {
				writeStreamToFile(input, path);
			} catch (IOException e) {
				// A partly written file is removed and the error rethrown to the outer catch,
				// which only prints it. Callers learn of success by checking whether the file
				// exists.
				deleteFile(path);
				throw e;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(input);
		}
	}

	/**
	 * 把raw资源写入文件
	 */
	public static void writeRawFileToSdcard(Context context, int rawId, String path) throws IOException {
		InputStream input = null;
		try {
			input = context.getResources().openRawResource(rawId);
			writeStreamToFile(input, path);
		} finally {
			close(input);
		}
	}

	/**
	 * 把文本文件复制到公共的下载目录，返回新路径，便于分享和在文件管理中查看
	 */
	public static String writeTxtToPublicDir(String path) throws IOException {
		File src = new File(path);
		// A file with the same name in the public directory is overwritten.
		String publicPath = ConstantsUtil.PUBLIC_DATA_DIR + src.getName();
		copyFile(path, publicPath);
		return publicPath;
	}

	/**
	 * 加密下载的音频文件
	 */
	public static boolean encodeAudioFile(String srcPath, String destPath) {
		return xorFile(srcPath, destPath);
	}

	/**
	 * 解密下载的音频文件，成功返回true
	 */
	public static boolean decodeAudioFile(String srcPath, String destPath) {
		return xorFile(srcPath, destPath);
	}

	/**
	 * Serves both directions, because XOR with the same byte applied twice returns the original
	 * byte. Returns true only after the whole source is written. After an IOException the
	 * destination may hold a partial file.
	 */
	private static boolean xorFile(String srcPath, String destPath) {
		InputStream input = null;
		OutputStream output = null;
		try {
			File dest = new File(destPath);
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			input = new BufferedInputStream(new FileInputStream(srcPath));
			output = new FileOutputStream(dest, false);
			byte[] buf = new byte[8192];
			int len;
			while ((len = input.read(buf)) != -1) {
				for (int i = 0; i < len; i++) {
					buf[i] = (byte) (buf[i] ^ AUDIO_FILE_KEY);
				}
				output.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(input);
			close(output);
		}
	}

	/**
	 * 文件的MD5（小写十六进制），失败返回空字符串
	 */
	public static String calculateMD5(String path) {
		InputStream input = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			input = new FileInputStream(path);
			byte[] buf = new byte[8192];
			int len;
			while ((len = input.read(buf)) != -1) {
				digest.update(buf, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// The mask turns the signed byte into 0–255, so %02x always gives two digits; byte
				// -16 becomes f0. The 16-byte digest yields 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			close(input);
		}
	}

	/**
	 * Overwrites, never appends. It does not close the input stream; the caller opened it and
	 * closes it.
	 */
	private static void writeStreamToFile(InputStream input, String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream output = null;
		try {
			output = new FileOutputStream(file, false);
			byte[] buf = new byte[8192];
			int len;
			while ((len = input.read(buf)) != -1) {
				output.write(buf, 0, len);
			}
			output.flush();
		} finally {
			close(output);
		}
	}

	/**
	 * Reads to the end of the stream in memory, so the whole content must fit in the heap.
	 */
	private static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = input.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * Close errors are only printed, so calling this in a finally block never replaces an
	 * exception already being thrown.
	 */
	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
