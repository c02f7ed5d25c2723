package com.renmetec.kuizhaoyi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 操作SD卡：应用的 音乐、文档 目录，按网址缓存的文件与图片
 */
public class UtilsSDCard extends LUtilsSDCard {

	public static boolean hasSDcard() {
		return isExistSDCard();
	}

	/**
	 * The hex MD5 of the text: the local file name of a downloaded url.
	 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}

	// 应用内的 音乐 目录，以分隔符结尾
	public static String getExternalFilesDirMusic(Context context) {
		return getExternalFilesDir(context, Environment.DIRECTORY_MUSIC);
	}

	// 应用内的 文档 目录，以分隔符结尾
	public static String getExternalFilesDirDocuments(Context context) {
		return getExternalFilesDir(context, Environment.DIRECTORY_DOCUMENTS);
	}

	private static String getExternalFilesDir(Context context, String type) {
		File dir = context.getExternalFilesDir(type);
		if (dir == null) {
			dir = new File(context.getFilesDir(), type);
		}
		newDir(dir);
		return dir.getPath() + File.separator;
	}

	public static boolean isFileExist(String filePathName) {
		return !TextUtils.isEmpty(filePathName) && new File(filePathName).exists();
	}

	/**
	 * A copy of the picture at path, scaled to at most 1280 pixels a side and saved as JPEG in the
	 * cache; the original file when it cannot be read as a picture.
	 */
	public static File imagePathToFile(Context context, String path) {
		File source = new File(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return source;
		}
		File file = new File(getCacheDirStringPic(context) + MD5(path) + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return file;
		} catch (Exception e) {
			return source;
		}
	}

	// 图片缓存：文档目录下，以网址的MD5为文件名
	public static boolean isBitmapExistInFiles(Context context, String key) {
		return !TextUtils.isEmpty(key) && isFileExist(getExternalFilesDirDocuments(context) + MD5(key));
	}

	public static boolean bitmapCacheWrite(Context context, String key, Bitmap bitmap) {
		if (TextUtils.isEmpty(key) || bitmap == null) {
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(getExternalFilesDirDocuments(context) + MD5(key))) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			return false;
		}
	}

	public static void deleteCacheBitmap(Context context, String key) {
		if (!TextUtils.isEmpty(key)) {
			new File(getExternalFilesDirDocuments(context) + MD5(key)).delete();
		}
	}

	/**
	 * The picture at a web address or a local path; null when it cannot be read.
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			if (url.startsWith("http")) {
				InputStream in = new URL(url).openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			}
			return BitmapFactory.decodeFile(url);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True when the file is there with exactly size bytes, a download already finished.
	 */
	public boolean isFileComplete(String filePathName, int size) {
		return !TextUtils.isEmpty(filePathName) && isFileComplete(new File(filePathName), size);
	}

	public boolean isFileComplete(File file, int size) {
		return file != null && size > 0 && file.exists() && file.length() == size;
	}
}
