/*
 * Downloads the app's upgrade package, shows its progress in an ongoing notification, and opens
 * the package installer when it finishes. onStartCommand picks the target folder (external storage
 * when mounted, else the app's files directory) and a file name by user type, starts a
 * DownloadFile task unless isDownload is set, and registers a receiver once. On failure, tapping
 * the notification sends the private ACTION_DOWNLOAD_FILE broadcast, which the receiver turns into
 * a new download. isDownload is shared by the service, the receiver and the task's callbacks to
 * decide whether another download may start.
 */
package com.melraro.base.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.renmetec.kuizhaoyi.utils.UtilsSDCard;
import com.melraro.base.R;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpGradeService extends Service {
	
	private File updateDir = null;
	private File updateFile = null;
	private boolean isDownload = false;
	private BroadcaseDownload broadcaseDownload;
	/**
	 * Action used both by the failure notification's broadcast and by the receiver's filter, so
	 * the two must stay equal.
	 */
	private static final String ACTION_DOWNLOAD_FILE = MyApplication.packageName + "com.broadcase.action.download.file";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			updateDir = new File(Environment.getExternalStorageDirectory(), ServiceConstants.DOWNLOAD_DIR);
		} else {
			updateDir = getFilesDir();
		}
		String name;
		if (MyApplication.isDoctor) {
			name = "doctor.apk";
		} else {
			name = "patients.apk";
		}
		updateFile = new File(updateDir.getPath(), name);
		// The URL comes from getDownloadUrl, while the local file name was chosen just above from
		// MyApplication.isDoctor.
		if (!isDownload) new DownloadFile(this).execute(getDownloadUrl());
		// The receiver is registered only on the first start of this service instance and
		// unregistered in onDestroy.
		if (broadcaseDownload == null) {
			broadcaseDownload = new BroadcaseDownload();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_DOWNLOAD_FILE);
			registerReceiver(broadcaseDownload, intentFilter);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Uses the upgrade URL saved in shared preferences; if it is empty, appends a file name to the
	 * fixed base URL, with patients.apk when ManifestUtil.getClient returns "2" and doctor.apk
	 * otherwise.
	 */
	private String getDownloadUrl() {
		String url = SharedPreferencesUtil.getSharedPreferences(this,
				Const.SHARED_PREFERENCES_UPGRADE_URL, "");
		if (!StringUtil.isNotEmpty(url)) {
			String name = "doctor.apk";
			if ("2".equals(ManifestUtil.getClient(this))) {
				name = "patients.apk";
			}
			url = ServiceConstants.UPGRADE_APK_URL + name;
		}
		return url;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcaseDownload);
	}
	
	private class BroadcaseDownload extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Retry broadcasts are ignored while a download is reporting progress.
			if (!TextUtils.isEmpty(action) && action.equals(ACTION_DOWNLOAD_FILE) && !isDownload) {
				new DownloadFile(context).execute(getDownloadUrl());
			}
		}
		
	}
	
	private class DownloadFile extends AsyncTask<String, Integer, Long> {
		
		private Context context;

		/**
		 * A fixed id makes every notify call replace the same notification instead of adding new
		 * ones.
		 */
		private int notifyId = 102;
		
		private int progress = 0;
		
		private UtilsSDCard sDcardUtil;
		
		public NotificationManager mNotificationManager;
		private NotificationCompat.Builder mBuilder;
		
		public DownloadFile(Context context) {
			this.context = context;
			sDcardUtil = new UtilsSDCard();
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mBuilder = new NotificationCompat.Builder(context);
			int ico;
			if (MyApplication.isDoctor) {
				ico = R.drawable.icon_doctor;
			} else {
				ico = R.drawable.icon_patient;
			}
			// The notification is ongoing, so it cannot be swiped away, and its empty placeholder
			// intent is replaced on success or failure.
			mBuilder.setWhen(System.currentTimeMillis()).setContentIntent(PendingIntent.getActivity(context, 1, new Intent(), 0))
			.setPriority(Notification.PRIORITY_DEFAULT).setOngoing(true).setSmallIcon(ico);
			mBuilder.setContentTitle(getString(R.string.start_download_title));
			mBuilder.setContentText(getString(R.string.download_count_title) + "0" + "%");
			mBuilder.setTicker(getString(R.string.start_download_title));
			mBuilder.setProgress(100, progress, false);
			// The 0% notification appears as soon as the task object is built, before execute
			// runs.
			mNotificationManager.notify(notifyId, mBuilder.build());
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... params) {
			long totalSize = 0;
			try {
				FileOutputStream fos = null;
				InputStream is = null;
				HttpURLConnection httpConnection = null;
				int downloadCount = 0;
				int updateTotalSize = 0;
				int currentSize = 0;

				// Missing folders and the target file are created first so the output stream can
				// open it.
				if (!updateDir.exists()) updateDir.mkdirs();
				if (!updateFile.exists()) updateFile.createNewFile();
				try {
					URL url = new URL(params[0]);
					httpConnection = (HttpURLConnection) url.openConnection();
					httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
					if (currentSize > 0) {
						httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");

					}
					httpConnection.setConnectTimeout(10000);
					httpConnection.setReadTimeout(20000);
					// getContentLength returns -1 when the server does not send a length, which
					// turns off progress updates below.
					updateTotalSize = httpConnection.getContentLength();
					// When UtilsSDCard.isFileComplete accepts the existing file for the reported
					// length, the download is skipped and that length is returned, so
					// onPostExecute goes straight to the installer.
					if (sDcardUtil.isFileComplete(updateFile, updateTotalSize)) {
						totalSize = updateTotalSize;
						return totalSize;
					}

					// A 404 is turned into an exception so the outer catch reports failure.
					if (httpConnection.getResponseCode() == 404) throw new Exception("fail!");
					is = httpConnection.getInputStream();
					// Append is false, so any earlier partial file is overwritten from the start.
					fos = new FileOutputStream(updateFile, false);
					byte[] buffer = new byte[1024 * 4];
					int readsize = 0;
					while ((readsize = is.read(buffer)) > 0) {
						fos.write(buffer, 0, readsize);
						totalSize += readsize;
						// Updates are throttled: with a length of 100000, 4096 bytes give 4% and
						// publish because downloadCount is 0; at 8192 bytes, 8 - 1 = 7 is greater
						// than 1, so 8% is published and the count becomes 2.
						if (updateTotalSize > 0 && (downloadCount == 0 || (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount)) {
							downloadCount += 1;
							publishProgress((int) (totalSize * 100 / updateTotalSize));
						}
					}
				} finally {
					if (httpConnection != null) httpConnection.disconnect();
					if (is != null) is.close();
					if (fos != null) fos.close();
				}
			} catch (Exception e) {
				// Any exception, including I/O and the 404 case, publishes -1 as a failure marker
				// and yields a result of 0.
				publishProgress(-1);
				totalSize = 0;
			}
			return totalSize;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// The -1 marker switches the notification to failure, and its tap now rebroadcasts
			// ACTION_DOWNLOAD_FILE; isDownload is cleared so the receiver accepts that retry.
			if (values[0] == -1) {
				isDownload = false;
				Intent intent = new Intent();
				intent.setAction(ACTION_DOWNLOAD_FILE);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				mBuilder.setContentIntent(pendingIntent);
				mBuilder.setContentTitle(getString(R.string.auto_update_fail));
				mBuilder.setContentText(getString(R.string.download_fail_message));
				mBuilder.setProgress(100, 0, false);
			} else {
				// Any real percentage marks a download as running so the receiver ignores retry
				// broadcasts.
				isDownload = true;
				mBuilder.setContentTitle(getString(R.string.download_ing_message));
				mBuilder.setContentText(getString(R.string.download_count_title) + values[0] + "%");
				mBuilder.setProgress(100, values[0], false);
			}
			mNotificationManager.notify(notifyId, mBuilder.build());
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// A positive result means bytes were written or the file was already complete; 0 means
			// failure and produces the same retry notification as the -1 path.
			if (result > 0) {
				isDownload = false;
				Uri uri = Uri.fromFile(updateFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				// FLAG_ACTIVITY_NEW_TASK is required because the context here is a service or a
				// receiver's context, not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				mBuilder.setContentIntent(pendingIntent);
				mBuilder.setContentTitle(getString(R.string.download_success_message));
				mBuilder.setContentText(getString(R.string.download_success_title));
				mBuilder.setProgress(100, 100, false);
				// The installer opens right away, and the notification keeps the same intent so a
				// later tap reopens it.
				context.startActivity(intent);
			} else {
				isDownload = false;
				Intent intent = new Intent();
				intent.setAction(ACTION_DOWNLOAD_FILE);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				mBuilder.setContentIntent(pendingIntent);
				mBuilder.setContentTitle(getString(R.string.auto_update_fail));
				mBuilder.setContentText(getString(R.string.download_fail_message));
				mBuilder.setProgress(100, 0, false);
			}
			mNotificationManager.notify(notifyId, mBuilder.build());
		}
		
	}

}
