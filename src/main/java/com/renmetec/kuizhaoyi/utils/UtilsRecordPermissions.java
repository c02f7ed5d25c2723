/*
 * Checks whether the microphone delivers audio by opening an 8 kHz mono 16-bit AudioRecord,
 * reading one buffer and releasing it. The result is true only if the read returns samples.
 */
package com.renmetec.kuizhaoyi.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**Utils声音录制权限
 * */
public class UtilsRecordPermissions {
	
	private static final String TAG = "UtilsRecordPermissions";
	
	
	/**返回麦克风是否有效
	 * */
	public boolean getIsAudio() {
		boolean isAudio = false; // true:麦克风可用，flase：麦克风不可用
		int bufferReadResult;
		AudioRecord audioRecord = null;
		int frequency = 8000; // 录音频率，可以为8000hz或者11025hz等，不同的频率会影响到录音的清晰度。
		int channelConfig = AudioFormat.CHANNEL_IN_MONO; // 录音通道，可以为MONO（单声道）或者STEREO（立体声）
		int audioEncoding = AudioFormat.ENCODING_PCM_16BIT; // 录音编码，可以为ENCODING_16BIT等。
		try {
			int bufferSize = AudioRecord.getMinBufferSize(frequency,
					channelConfig, audioEncoding);
			audioRecord = new AudioRecord(
					MediaRecorder.AudioSource.MIC, frequency,
					channelConfig, audioEncoding, bufferSize);
			short[] buffer = new short[bufferSize];
			audioRecord.startRecording();
			bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
			int staticL = audioRecord.getState();
			UtilsLog.v(TAG, "##-->>getIsAudio();--bufferReadResult:"
					+ bufferReadResult + ";--static:" + staticL);
			// read returns a negative error code, or 0 when nothing was captured; both count as
			// unavailable.
			if (bufferReadResult <= 0) {
				isAudio = false;
			} else {
				isAudio = true;
			}
			audioRecord.stop();
			audioRecord.release();
		} catch (Exception e) {
			// Any failure, from construction or from startRecording, means unavailable. release
			// runs only if the recorder was built.
			isAudio = false;
			if (audioRecord != null) {
				audioRecord.release();
			}
		}
		return isAudio;
	}
}
