/*
 * Downloads one URL on a background thread into a file named by UtilsSDCard.MD5 of the URL. The
 * file goes in the directory from UtilsSDCard.getExternalFilesDirMusic, or in a directory given as
 * the second execute argument. doInBackground records filePathName and returns the byte count, and
 * onPostExecute hands both to the listener. Progress percentages pass through publishProgress to
 * onProgressUpdate on the UI thread.
 */
package com.renmetec.kuizhaoyi.nets;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renmetec.kuizhaoyi.interfaces.InterfacesDownloadFile;
import com.renmetec.kuizhaoyi.utils.UtilsSDCard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @ClassName: NetDownloadFile 
 * @Description: 异步下载文件，文件名为下载地址的MD5
 */

public class NetDownloadFile extends AsyncTask<String, Integer, Long> {

	/**
	 * Set in doInBackground and read in onPostExecute; stays null if the task fails before the
	 * name is built.
	 */
	private String filePathName;
	private String path;// 文件存放路径
	private InterfacesDownloadFile interfacesDownloadFile;
	private UtilsSDCard sDcardUtil;

	public NetDownloadFile(Context context, InterfacesDownloadFile interfacesDownloadFile) {
		this.interfacesDownloadFile = interfacesDownloadFile;
		sDcardUtil = new UtilsSDCard();
		path = UtilsSDCard.getExternalFilesDirMusic(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		interfacesDownloadFile.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		int value = values[0];
		// -1 is published only from the catch block to signal failure; the listener sees it as 0.
		if (value == -1) {
			value = 0;
		}
		interfacesDownloadFile.onProgressUpdate(value);
	}

	@Override
	protected Long doInBackground(String... params) {
		long total = 0L;
		try {
			String urlString = params[0];
			String path1 = path;
			// The directory is joined to the file name by plain concatenation, so a custom path
			// needs its own trailing separator.
			if (params.length>1) {// 自定义下载路径
				String path2 = params[1];
				if (!TextUtils.isEmpty(path2)) {
					path1 = path2;
				}
			}
			String fileName = UtilsSDCard.MD5(urlString);
			filePathName = path1 + fileName;
			File file = new File(path1);
			File file2 = new File(filePathName);
			if (!file.exists()) {
				file.mkdirs();
			}
			if (!file2.exists()) {
				file2.createNewFile();
			}
			int currentSize = 0;
			int updateTotalSize = 0;
			HttpURLConnection connection = null;
			InputStream is = null;
			FileOutputStream fileOutputStream = null;
			int downloadCount = 0;
			int readsize = 0;
			try {
				URL url = new URL(urlString);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestProperty("User-Agent", "PacificHttpClient");
				if (currentSize > 0) {
					connection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
				}
				// 设置连接及读取数据流时的超时时间,单位毫秒
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(20000);
				updateTotalSize = connection.getContentLength();
				// When UtilsSDCard reports the file complete for the server's length, nothing is
				// read and total takes that length.
				if (sDcardUtil.isFileComplete(filePathName, updateTotalSize)) {
					total=updateTotalSize;
				}else {
					if (connection.getResponseCode() == 404) {
						throw new Exception("fail!");
					}
					is = connection.getInputStream();
					fileOutputStream = new FileOutputStream(filePathName, false);
					// 把数据流写入文件
					byte[] buffer = new byte[4096];
					while ((readsize = is.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, readsize);
						total += readsize;
						// 为了防止频繁的通知，百分比超过已通知次数后才通知一次
						if (updateTotalSize > 0 && (downloadCount == 0 || (int) (total * 100 / updateTotalSize) - 1 > downloadCount)) {
							downloadCount += 1;
							publishProgress((int) (total * 100 / updateTotalSize));
						}
					}
				}
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			}
		} catch (Exception e) {
			// Any failure, including a 404, reports -1 and returns 0, which is how the listener
			// learns the download failed.
			publishProgress(-1);
			total = 0L;
		}
		return total;
	}

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		interfacesDownloadFile.onPostExecute(result,filePathName);

	}

}
