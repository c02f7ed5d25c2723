/*
 * AsyncTask that uploads one local file as a hand-built multipart/form-data POST over
 * HttpURLConnection. execute(url, path) runs uploadFile in the background. uploadFile streams the
 * file under a single field named file, publishes a percentage after each chunk and returns the
 * first line of the server's reply. The listener receives start, progress and the result with the
 * file path on the UI thread; any failure yields an empty string.
 */
package com.renmetec.kuizhaoyi.nets;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renmetec.kuizhaoyi.interfaces.InterfacesUploadFile;
import com.renmetec.kuizhaoyi.utils.UtilsLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步上传文件（multipart/form-data）
 */

public class NetUploadFile extends AsyncTask<String, Integer, String> {

	private static final String TAG = "NetUploadFile";
	/**
	 * Set in doInBackground and handed back in onPostExecute; stays null when fewer than two
	 * arguments are given.
	 */
	private String filePathName;
	private InterfacesUploadFile interfacesUploadFile;

	public NetUploadFile(Context context, InterfacesUploadFile interfacesUploadFile) {
		this.interfacesUploadFile = interfacesUploadFile;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		interfacesUploadFile.onPreExecute_UploadFile();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		// Both url and path are required; otherwise an empty result returns without a request.
		if (params.length > 1) {
			String urlUpload = params[0];
			filePathName = params[1];
			result = uploadFile(filePathName, urlUpload);
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		int result = values[0];
		interfacesUploadFile.onProgressUpdate_UploadFile(result);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		interfacesUploadFile.onPostExecute_UploadFile(result, filePathName);
	}

	private String uploadFile(String filePath, String uploadUrl) {
		UtilsLog.v(TAG, "##-->>Upload file url:" + uploadUrl);
		UtilsLog.v(TAG, "##-->>Upload file path:" + filePath);
		String result = "";
		HttpURLConnection httpURLConnection = null;
		DataOutputStream dos = null;
		FileInputStream fis = null;
		try {
			String LINE_END = "\r\n";
			String TWO_HYPHENS = "--";
			String BOUNDARY = "******";
			URL url = new URL(uploadUrl);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			/* 允许Input、Output，不使用Cache */
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			/* 设置传送的method=POST */
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setConnectTimeout(6000);
			/* setRequestProperty */
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			/* 设置DataOutputStream */
			dos = new DataOutputStream(httpURLConnection.getOutputStream());
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
			// The filename is the text after the last /; for example, /sdcard/a/b.jpg gives b.jpg.
			// It is written as UTF-8 bytes, whereas writeBytes keeps only each char's low byte, so
			// non-ASCII names would be garbled.
			dos.write(("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ filePath.substring(filePath.lastIndexOf("/") + 1) + "\"" + LINE_END).getBytes("UTF-8"));
			// The blank line ends the part headers; the part carries no Content-Type of its own.
			dos.writeBytes(LINE_END);

			fis = new FileInputStream(filePath);
			// available() is taken as the file size and serves as the denominator for progress.
			long total = fis.available();

			UtilsLog.v(TAG, "##-->>Upload file total:" + total);
			long lenght = 0;
			/* 设置每次写入8192bytes */
			int bufferSize = 8192;
			byte[] buffer = new byte[bufferSize];
			int count = 0;
			/* 从文件读取数据到缓冲区 */
			while ((count = fis.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
				dos.write(buffer, 0, count);
				lenght += count;
				UtilsLog.v(TAG, "##-->>Upload file length:" + lenght);
				// With total 20000 and a full 8192-byte chunk, the first publish is 40 (40.96
				// truncated).
				publishProgress((int) ((lenght / (float) total) * 100));
			}
			fis.close();
			dos.writeBytes(LINE_END);
			// The closing delimiter, the boundary followed by --, ends the body and must use the
			// same boundary as the Content-Type header.
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);
			dos.flush();
			/* 取得Response内容 */
			InputStream is = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Only the first line of the response is kept as the result.
			result = br.readLine();
			/* 关闭DataOutputStream */
			dos.close();
			is.close();
			if (!TextUtils.isEmpty(result)) {
				UtilsLog.v(TAG, "##-->>Upload file result:" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception ignored) {
			}
			try {
				if (dos != null) {
					dos.close();
				}
			} catch (Exception ignored) {
			}
			// Runs after the streams are closed, so the connection is released last.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return result;
	}
}
