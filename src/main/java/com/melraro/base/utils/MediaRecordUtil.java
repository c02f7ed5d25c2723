/*
 * Records voice to a WAV file through UtilsRecordWav and plays audio through one reused
 * MediaPlayer. If setShowRecordAnima(true) is called before recording(), recording also opens a
 * full-screen dialog. A Timer then cycles that dialog's image through four frames every 700 ms by
 * posting frame indexes to a Handler. recording() must run before stopRecord(), stopRec() or
 * getAudioPath(), because extRecorder and recordPath are set only there.
 */
package com.melraro.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renmetec.kuizhaoyi.utils.UtilsRecordWav;
import com.renmetec.kuizhaoyi.utils.UtilsSDCard;
import com.melraro.base.R;
import com.melraro.base.ui.view.Record_Anima;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
* @Description 音频录制、播放
 */
public class MediaRecordUtil {
	private static final String TAG = "MediaRecordUtil";


	private String recordPath;// 录音文件路径
	private MediaRecorder mRecorder;
	public boolean isPlaying = false;// 是否在播放录音
	private ImageView mImg;
	private MediaPlayer mPlayer;
	private long startTime;
	private File mRecAudioFile;
	private Record_Anima mRecord_Anima;
	private boolean isShowRecordAnima;
	private long duration;// 录音的时长
	private Handler volumeHandler;
	private Dialog recordIndicator;
	/**
	 * Static so the static ShowVolumeHandler can reach it; each new dialog replaces it, so all
	 * instances share the latest view.
	 */
	private static ImageView view;
	/**
	 * Frames indexed by msg.what 0 to 3; vm_sending_0 is shown when the dialog opens and is not
	 * part of this cycle.
	 */
	private static int[] res = { R.drawable.vm_sending_1,
			R.drawable.vm_sending_2, R.drawable.vm_sending_3,
			R.drawable.vm_sending_4 };
	// 定时器
	private Timer timer;
	private TimerTask timerTask;
	private Context mContext;
	/**
	 * Frame counter advanced by the timer task; stopRec() does not reset it, so a later recording
	 * resumes the cycle where the last one stopped.
	 */
	private int i = 0;
	private UtilsRecordWav extRecorder;

	/**
	 * Makes WJ_RecordList under the disk cache directory and a temp file in it whose name starts
	 * with tmp_record and ends in .3gp; if createTempFile throws, mRecAudioFile keeps pointing at
	 * the directory.
	 */
	public MediaRecordUtil(Context con) {
		this.mContext = con;
		File fPath = new File(FileUtil.getDiskCacheDir(mContext)
				+ File.separator + "WJ_RecordList");
		fPath.mkdirs();
		mRecAudioFile = fPath;
		try {
			mRecAudioFile = File.createTempFile(
					String.valueOf("tmp_record"), ".3gp", mRecAudioFile);
		} catch (IOException e) {
			Log.e("Jarvis", "mRec", e);
		}
	}

	public void setImageView(ImageView img) {
		mImg = img;
	}

	public void setShowRecordAnima(boolean isShowRecordAnima) {
		this.isShowRecordAnima = isShowRecordAnima;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * The file name is the current time in milliseconds plus .wav, in the app's external music
	 * directory; its path feeds getAudioPath() and the fallback in palyAudioMedia().
	 */
	public void recording() {
		String savePath = UtilsSDCard.getExternalFilesDirMusic(mContext);
		String fileName = System.currentTimeMillis() + ".wav";
		extRecorder = UtilsRecordWav.getInstanse(true);
		File file = extRecorder.recordChat(savePath, fileName);
		recordPath = file.getPath();

		isShowRecordAnima();
	}

	/**
	 * Only stops the recorder; the timer and dialog keep running, unlike with stopRec().
	 */
	public void stopRecord() {
		extRecorder.stopRecord();
	}
	
	private void isShowRecordAnima() {
		if (isShowRecordAnima) {
			initDialogAndStartRecord();
			volumeHandler = new ShowVolumeHandler();
			// duration is only logged here; it does not bound the recording or the timer.
			long x = duration;
			LogUtil.d("MediaRecordUtil", "录音时长==x is " + x);
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// Keeps the counter cycling 0,1,2,3,0: after sending 3 it becomes 4, and the
					// next tick resets it to 0 before sending.
					if(i>3){
						i = 0;
					}
					// The task runs on the Timer's own thread, so the index goes through the
					// Handler, which was built on the thread that called recording() and updates
					// the view there.
					volumeHandler.sendEmptyMessage(i);
					i++;
				}
			};
			timer = new Timer();
			timer.schedule(timerTask, 0, 700);
		}
	}

	static class ShowVolumeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("MediaRecordUtil", "更新录音视图==msg.what is " + msg.what);
			view.setImageResource(res[msg.what]);
		}
	}
	
	/**
	 * The timer is cancelled only when the animation flag is set, since only then were timer and
	 * timerTask created.
	 */
	public void stopRec() {
		extRecorder.stopRecord();
		if (isShowRecordAnima) {
			timerTask.cancel();
			timer.cancel();
			timerTask = null;
			timer = null;
		}
		if (null != recordIndicator && recordIndicator.isShowing()) {
			recordIndicator.dismiss();
		}
	}

	/**
	 * reset() lets the single reused player accept a new data source. prepare() is synchronous, so
	 * a remote URL blocks the calling thread. On any listed exception the error is printed,
	 * isPlaying is set to false and the icon is restored to play.
	 */
	public void playAudio(String audio_url) {
		LogUtil.d("MediaRecordUtil", "开始播放录音==audio_url is " + audio_url);
		if (mImg != null) {
			mImg.setImageResource(R.drawable.pause);
		}
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}

		try {
			mPlayer.reset();
			mPlayer.setDataSource(audio_url);
			mPlayer.prepare();
			mPlayer.start();
			isPlaying = true;
		} catch (IllegalArgumentException e) {
			onPlayFailed(e);
		} catch (SecurityException e) {
			onPlayFailed(e);
		} catch (IllegalStateException e) {
			onPlayFailed(e);
		} catch (IOException e) {
			onPlayFailed(e);
		}

	}

	private void onPlayFailed(Exception e) {
		e.printStackTrace();
		isPlaying = false;
		if (mImg != null) {
			mImg.setImageResource(R.drawable.play);
		}
	}

	List<Integer> streamList = new ArrayList<Integer>();
	private void playAudioBySoundPool(String fileName){
		// A new pool of up to 10 streams is built on each call, and playback waits for the load
		// callback because a sample cannot play before it has loaded.
		SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		final int soundId = soundPool.load(fileName, 1);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				for (int id : streamList) {
					soundPool.stop(id);
				}
				int streamID = soundPool.play(soundId, 1, 1, 1, 0, 1);
				if(!streamList.contains(streamList)){
					streamList.add(streamID);
				}
			}
		});
	}


	/**
	 * Runs palyAudioMedia() in the background so its blocking prepare() stays off the caller's
	 * thread.
	 */
	private class AsyPlay extends AsyncTask<Void, Void, Void> {

		String audio_url;
		AsyPlay(String audio_url){
			this.audio_url = audio_url;
		}

		@Override
		protected Void doInBackground(Void... params) {
			palyAudioMedia(audio_url);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * URLs starting with http are played as given; any other input, including empty, falls back to
	 * the last recorded path, and nothing plays if that is empty too. Unlike playAudio(), it
	 * neither creates nor resets mPlayer.
	 */
	private void palyAudioMedia(String audio_url){
		try {
			String url;
			if (StringUtil.checkStr(audio_url) && audio_url.startsWith("http")) {
				url = audio_url;
			} else {
				url = getAudioPath();
			}
			if (StringUtil.checkStr(url)) {
				mPlayer.setDataSource(url);
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setLooping(false);//是否循环播放
				isPlaying = true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopPlayAudio() {
		if (mImg != null) {
			mImg.setImageResource(R.drawable.play);// 播放完毕后将原来的播放图标还原
		}
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			isPlaying = false;
			mPlayer.release();
			mPlayer = null;
		}
	}

	public String getAudioPath() {
		return recordPath;
	}

	/**
	 * Records startTime and shows a full-screen dialog holding the shared static view at frame
	 * vm_sending_0, which the timer then animates.
	 */
	private void initDialogAndStartRecord() {
		startTime = System.currentTimeMillis();
		recordIndicator = new Dialog(mContext, R.style.like_toast_dialog_style);
		view = new ImageView(mContext);
		view.setImageResource(R.drawable.vm_sending_0);
		recordIndicator.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		recordIndicator.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (recordIndicator.isShowing()) {
					recordIndicator.dismiss();
				}
			}
		});
		WindowManager.LayoutParams wl = recordIndicator.getWindow().getAttributes();
		wl.gravity = Gravity.CENTER;
		recordIndicator.show();
	}

}
