/*
 * Downloads over HttpURLConnection, either reading a response into a string or saving it to a
 * file, and sends the app version as a "version" header on each request. The two downfile methods
 * return the same codes, but they check for an existing file differently: one goes through
 * FileUtils and the other uses an explicit directory. The url field is overwritten by each call,
 * so one instance should not run downloads concurrently.
 */
package com.melraro.base.utils;

import android.content.Context;

import com.melraro.base.ui.activity.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http下载
 */
public class HttpDownLoader {
	private URL url;

	/**
	 * 下载文本内容
	 * 
	 * @param urlStr
	 * @return 读取到的内容
	 */

	public String download(String urlStr) {
		// Lines are joined without line breaks. After an exception, whatever was read before the
		// failure is still returned, so an empty or partial string can mean a failure.
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		HttpURLConnection conn = null;
		try {

			url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.addRequestProperty("version", "" + MyApplication.version);

			buffer = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));

			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				buffer.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (conn != null) {
				conn.disconnect();
			}
		}
		return sb.toString();
	}

	/**
	 * 下载文件
	 * 
	 * @param urlStr
	 * @return 1 文件已存在 -1 下载失败 0下载成功
	 */
	public int downfile(Context context, String urlStr, String filename) {
		InputStream input = null;
		HttpURLConnection conn = null;
		int ret = 0;
		try {
			FileUtils fileUtils = new FileUtils(context);
			// An existing file with this name short-circuits with 1 and no request is made, so a
			// stale file is never refreshed.
			if (fileUtils.isFileExists(filename)) {
				ret = 1;
			} else {
				url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();
				conn.addRequestProperty("version", "" + MyApplication.version);

				input = conn.getInputStream();

				File resultFile = fileUtils.write2SDFromInput(filename, input);

				// A null result from write2SDFromInput counts as a failure (-1) even though no
				// exception was thrown.
				if (resultFile == null) {
					ret = -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}

		}
		return ret;
	}

	/**
	 * 下载文件到 path 目录下的 fileName，目录不存在时创建
	 * 
	 * @return 1 文件已存在 -1 下载失败 0下载成功
	 */
	public int downfile(String urlStr, String path, String fileName) {
		File file = new File(path, fileName);
		if (file.exists()) {
			return 1;
		}
		// The parent is the path directory, which is created if missing so that FileOutputStream
		// can open the file.
		file.getParentFile().mkdirs();
		HttpURLConnection conn = null;
		InputStream input = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.addRequestProperty("version", "" + MyApplication.version);
			input = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			for (int length; (length = input.read(buffer)) != -1; ) {
				out.write(buffer, 0, length);
			}
			// The output is closed before returning 0, so all written bytes are flushed before the
			// caller is told the download succeeded.
			out.close();
			input.close();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ignored) {
			}
			// The partial file is deleted, so a later call does not find it and report 1 (already
			// exists) for a broken download.
			file.delete();
			return -1;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
