/*
 * Runs press-and-hold voice recording from a touch listener: a press probes the microphone, then
 * starts the recorder chosen by typeAudio plus a 60-second countdown. A drag, a release or the
 * countdown ending is reported through InterfacesRecord, and on release or countdown end the
 * recorders are stopped first. Failing recorders fall back in a chain (AMR engine, AMR util, MP3,
 * WAV), each choosing a new timestamped audioFile, which actionUp and getDuration then use. The
 * listener, the starters and the timer share all their state through fields.
 */
package com.renmetec.kuizhaoyi.utils;

import android.app.Activity;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bambuser.broadcaster.AmrEncodSender;
import com.bambuser.broadcaster.AmrEngine;
import com.czt.mp3recorder.MP3Recorder;
import com.renmetec.kuizhaoyi.interfaces.InterfacesRecord;

import java.io.File;
import java.io.IOException;

/** 声音录制
 * */
public class UtilsRecord {

	
	private static final String TAG = "UtilsRecord";
	private UtilsRecordAmr mRecordUtil;
	private MP3Recorder mRecorder;
	private Activity activity;
	
	private boolean isAudio = false; // true:麦克风可用，flase：麦克风不可用
	
	private long startTime;
	private long endTime;

	private TimeCount timeCount;

	private InterfacesRecord interfacesRecord;

	private String audioPath;//路径
	
	private String audioFile;//录音文件名

	private MediaPlayer mediaPlayer;
	
	private UtilsRecordPermissions utilsRecordPermissions;
	
	private float y1;//按下坐标
	private float y2;//松开坐标
	private float y3;//移动坐标
	private boolean isTimeOver = false;
	
	private UtilsRecordWav extRecorder;
	
	private int typeAudio = 0;//录音类型：0 Amr录音，1 Wav录音，2 MP3录音

	/**
	 * Most file paths are built as audioPath + audioFile, so the directory string is used directly
	 * as a prefix. One countdown is made here and restarted for each press.
	 */
	public UtilsRecord(Activity activity, InterfacesRecord interfacesRecord,int typeAudio) {
		super();
		this.activity = activity;
		this.interfacesRecord = interfacesRecord;
		this.typeAudio = typeAudio;
		AmrEngine.getSingleEngine().setContext(activity);
		timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		mediaPlayer = new MediaPlayer();
		audioPath = UtilsSDCard.getExternalFilesDirMusic(activity);
		utilsRecordPermissions = new UtilsRecordPermissions();
	}
	
	
	/** 录音事件
	 * */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isTimeOver = false;
				y1 = event.getY();
				// The gap is measured from the previous press's startTime, which is overwritten
				// even when a press is ignored. After an accepted press at 1000 ms, presses at
				// 1300 and 1700 ms are both ignored (gaps of 300 and 400 ms).
				long timeInterval = startTime;
				startTime = System.currentTimeMillis();
				timeInterval = startTime - timeInterval;
				UtilsLog.v(TAG, "##-->>timeInterval:" + timeInterval);
				if (Math.abs(timeInterval) >= 500) {
					// The probe opens and releases its own AudioRecord before the chosen recorder
					// starts. An ignored press clears isAudio, so MOVE and UP then do nothing.
					isAudio = getIsAudio();
					if (isAudio) {
						startTime = System.currentTimeMillis();
						timeCount.start();
						switch (typeAudio) {
						case 0:
							doRecord();
							break;
						case 1:
							doRecord3();
							break;
						case 2:
							doRecord4();
							break;
						default:
							break;
						}
						// A failed WAV start clears isAudio, whether it ran directly or as the
						// last fallback, so isAudio is checked again here.
						if (isAudio) {
							interfacesRecord.actionDown();
						} else {
							timeCount.cancel();
							interfacesRecord.onAudioError(0);
						}
					} else {
						interfacesRecord.onAudioError(0);
					}
				} else {
					isAudio = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				y3 = event.getY();
				UtilsLog.v(TAG, "##-->>OnTouchActionMove-Y:" + (y1 - y3));
				if (isAudio) {
					int type = -1;
					// View Y grows downward, so y1 - y3 > 50 is an upward slide of more than 50 px
					// and gives type 1. Otherwise the type is 0, or -1 in the last 10 seconds. For
					// example, y1 400 and y3 320 gives 1.
					if (y1 - y3 > 50) {
						type = 1;
					} else if (!isTimeOver) {
						type = 0;
					}
					interfacesRecord.actionMove(type);
				}
				break;
			case MotionEvent.ACTION_UP:
				y2 = event.getY();
				if (isAudio) {
					endTime = System.currentTimeMillis();
					UtilsLog.d(TAG, "##-->>OnTouchActionUp-Y:" + (y1 - y2));
					stopRecord();
					// Recording has already stopped here. Result -1 is a slide-up cancel, 1 is a
					// hold of at most 1000 ms, and 0 is anything else; down at 5000 and up at 5800
					// gives 1.
					int result = -1;
					if (y1 - y2 <= 50) {
						if ((endTime - startTime) <= 1000) {
							result = 1;
						} else {
							result = 0;
						}
					}
					interfacesRecord.actionUp(result,audioPath, audioFile);
				}
				break;
			default:
				break;
			}
			return true;
		}
	};
	
	public View.OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	/**开始录音(自己录音)
	 * */
	private void doRecord() {
		audioFile = System.currentTimeMillis() + ".amr";
		AmrEngine.getSingleEngine().startRecording();
		String audioFileFull = audioPath + audioFile;
		try {
			AmrEncodSender amrEncodSender = new AmrEncodSender(audioFileFull);
			new Thread(amrEncodSender).start();
		} catch (Exception e) {
			String LogString = "##-->>1.Audio Error:";
			if (null != e && !TextUtils.isEmpty(e.toString())) {
				LogString += e.toString();
			}
			UtilsLog.e(TAG, LogString);
			doRecord2();
		} catch (Throwable e) {
			String LogString = "##-->>1.Audio Error:";
			if (null != e && !TextUtils.isEmpty(e.toString())) {
				LogString += e.toString();
			}
			UtilsLog.e(TAG, LogString);
			doRecord2();
		}
	}

	
	/**开始录音amr格式(备用方式)
	 * */
	private void doRecord2(){
		audioFile = System.currentTimeMillis() + ".amr";
		String audioFileFull = audioPath + audioFile;
		mRecordUtil = new UtilsRecordAmr(audioFileFull);
		try {
			mRecordUtil.start();
		} catch (Exception e) {
			String LogString = "##-->>2.Audio Error:";
			if (null != e && !TextUtils.isEmpty(e.toString())) {
				LogString += e.toString();
			}
			UtilsLog.e(TAG, LogString);
			doRecord4();
		} catch (Throwable e) {
			String LogString = "##-->>2.Audio Error:";
			if (null != e && !TextUtils.isEmpty(e.toString())) {
				LogString += e.toString();
			}
			UtilsLog.e(TAG, LogString);
			doRecord4();
		}
	}
	
	/**开始录音(自己录音)wav格式
	 * */
	private void doRecord3() {
		try {
			audioFile = System.currentTimeMillis() + ".wav";
			extRecorder = UtilsRecordWav.getInstanse(false);
			extRecorder.recordChat(audioPath, audioFile);
		} catch (Exception e) {
			isAudio = false;
			String LogString = "##-->>3.Audio Error:";
			if (null != e && !TextUtils.isEmpty(e.toString())) {
				LogString += e.toString();
			}
			UtilsLog.e(TAG, LogString);
		}
	}
	
	/**开始录音(自己录音)mp3
	 * */
	private void doRecord4() {
		try {
			audioFile = System.currentTimeMillis() + ".mp3";
			mRecorder = new MP3Recorder(new File(audioPath, audioFile));
			mRecorder.start();
		} catch (Exception e) {
			String LogString = "##-->>4.Audio Error:";
			if (null != e && !TextUtils.isEmpty(e.toString())) {
				LogString += e.toString();
			}
			UtilsLog.e(TAG, LogString);
			// WAV is the last fallback. If it fails too, nothing records and the press is
			// reported as an audio error.
			doRecord3();
		}
	}

	/**录音结束录制
	 * */
	private void stopRecord() {
		timeCount.cancel();
		try {
			AmrEngine.getSingleEngine().stopRecording();
			if (mRecordUtil != null) {
				mRecordUtil.stop();
			}
			// stopRecord also closes a recorder whose writing failed (ERROR).
			if (extRecorder != null) {
				extRecorder.stopRecord();
			}
			if (mRecorder != null) {
				mRecorder.stop();
			}
		} catch (Exception e) {
			String LogString = "##-->>Audio stop Error:";
			if (null != e && !TextUtils.isEmpty(e.toString())) {
				LogString += e.toString();
			}
			UtilsLog.e(TAG, LogString);
		}
	}
	
	/**获取声音时长
	 * */
	public long getDuration(){
		long duration = 0;
        try {
        	mediaPlayer.reset();
			mediaPlayer.setDataSource(audioPath+audioFile);
			mediaPlayer.prepare();
			duration =  mediaPlayer.getDuration()/1000;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return duration;
	}

	/**返回麦克风是否有效
	 * */
	public boolean getIsAudio() {
		isAudio = utilsRecordPermissions.getIsAudio();
		return isAudio;
	}

	
	public static AudioRecord audioRecord = null;

	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// At 60 seconds the clip ends like a normal release with result 0. Clearing isAudio
			// makes the later ACTION_UP do nothing, so the clip is not reported twice.
			stopRecord();
			interfacesRecord.actionUp(0,audioPath, audioFile);
			isAudio = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			try{
				int time = (int) (millisUntilFinished / 1000);
				interfacesRecord.onTick(time);
				// millisUntilFinished of 10999 gives a time of 10, so the flag is set with up to
				// just under 11 seconds still left.
				if(time <= 10){
					isTimeOver = true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
