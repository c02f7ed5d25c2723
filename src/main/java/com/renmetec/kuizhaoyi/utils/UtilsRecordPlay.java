/*
 * Plays a voice clip given as a URL or a local name. The file is looked up under the app's music
 * directory, with an http URL cached under its MD5 name; a missing http file is downloaded through
 * NetDownloadFile and then played. One MediaPlayer is created lazily and reused for every clip,
 * and download callbacks are passed on to InterfacesRecordPlay.
 */
package com.renmetec.kuizhaoyi.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.renmetec.kuizhaoyi.interfaces.InterfacesDownloadFile;
import com.renmetec.kuizhaoyi.interfaces.InterfacesRecordPlay;
import com.renmetec.kuizhaoyi.nets.NetDownloadFile;

import java.io.File;

/**声音播放
 * */
public class UtilsRecordPlay implements InterfacesDownloadFile {

	private MediaPlayer mediaPlayer;
	private Context context;
	private InterfacesRecordPlay interfacesRecordPlay;
	private String path;
	private String filePathName;
	private String audioUrl;
	/**
	 * True from a download's onPreExecute until the next startPlay. A startPlay after the download
	 * began clears it, so that download finishing does not start playback.
	 */
	private boolean isDownPlay = true;

	public UtilsRecordPlay(Context context,InterfacesRecordPlay interfacesRecordPlay) {
		super();
		this.context = context;
		this.interfacesRecordPlay = interfacesRecordPlay;
		path = UtilsSDCard.getExternalFilesDirMusic(context);
	}

	public void startPlay(String audioUrl) {
		this.audioUrl = audioUrl;
		isDownPlay = false;
		// A null or empty URL does nothing beyond storing it and clearing isDownPlay. A missing
		// non-http file reports onFileNull.
		if (!TextUtils.isEmpty(audioUrl)) {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			String fileName = audioUrl;
			if(audioUrl.startsWith("http")){
				fileName = UtilsSDCard.MD5(audioUrl);
			}
			filePathName = path + fileName;
			if (UtilsSDCard.isFileExist(filePathName)) {
				start(filePathName);
			} else {
				if(audioUrl.startsWith("http")){
					NetDownloadFile netDownloadFile = new NetDownloadFile(context, this);
					netDownloadFile.execute(audioUrl);
				}else{
					interfacesRecordPlay.onFileNull();
				}
			}
		}
	}
	
	/**播放文件
	 * */
	private void start(String filePathName0){
		if (!TextUtils.isEmpty(filePathName0)) {
			try {
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer play) {
							interfacesRecordPlay.onPlayCompletion();
						}
					});
					mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer play, int what,
								int extra) {
							interfacesRecordPlay.onPlayError();
							// Returning false makes MediaPlayer also call the completion listener,
							// so a failed clip reports onPlayError and then onPlayCompletion.
							return false;
						}
					});
				}
				// Any current clip is stopped and the player reset before the new source is set.
				// prepare runs synchronously.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
				mediaPlayer.setDataSource(filePathName0);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				interfacesRecordPlay.onPlayError();
			}
		}
	}

	/**停止播放
	 * */
	public void stopPlay() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	/**当前播放声音地址
	 * */
	public String getAudioUrl() {
		return audioUrl;
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	/**当前是否播放
	 * */
	public boolean isPlaying() {
		return mediaPlayer==null?false:mediaPlayer.isPlaying();
	}

	// 网络下载
	@Override
	public void onPreExecute() {
		isDownPlay = true;
		interfacesRecordPlay.onPreExecute();
	}

	@Override
	public void onProgressUpdate(Integer value) {
		interfacesRecordPlay.onProgressUpdate(value);
	}

	@Override
	public void onPostExecute(Long result, String fileUrl) {
		interfacesRecordPlay.onPostExecute();
		// The downloaded file is played only for a positive result.
		if (result > 0 && isDownPlay) {
			start(fileUrl);
		}
	}

}
