package com.renmetec.kuizhaoyi.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录制wav格式声音：8000 Hz、单声道、16 位 PCM。recordChat 开始写文件，stopRecord 结束并写好文件头。
 */
public class UtilsRecordWav {

	private static final String TAG = "UtilsRecordWav";
	public static final int SAMPLE_RATE = 8000;
	/** Bytes of sound per second, so a file of n data bytes plays n / BYTES_PER_SECOND seconds. */
	public static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
	private static final int HEADER_SIZE = 44;

	public enum State {
		READY, RECORDING, STOPPED, ERROR
	}

	private volatile State state = State.READY;
	private AudioRecord audioRecord;
	private RandomAccessFile out;
	private Thread thread;
	private int dataSize;

	/**
	 * Every recorder writes WAV; the flag is kept for the callers.
	 */
	public static UtilsRecordWav getInstanse(boolean reuse) {
		return new UtilsRecordWav();
	}

	/**
	 * Starts recording into dir/name (the folder is made when missing) and returns that file. The
	 * state is RECORDING, or ERROR when the microphone or the file cannot be opened.
	 */
	public File recordChat(String dir, String name) {
		File file = new File(dir, name);
		try {
			file.getParentFile().mkdirs();
			int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), BYTES_PER_SECOND / 10);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				release();
				state = State.ERROR;
				return file;
			}
			out = new RandomAccessFile(file, "rw");
			out.setLength(0);
			out.write(new byte[HEADER_SIZE]);
			dataSize = 0;
			audioRecord.startRecording();
			state = State.RECORDING;
			final byte[] buffer = new byte[bufferSize];
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (state == State.RECORDING) {
						int read = audioRecord.read(buffer, 0, buffer.length);
						if (read > 0) {
							try {
								out.write(buffer, 0, read);
								dataSize += read;
							} catch (IOException e) {
								UtilsLog.e(TAG, "##-->>write:" + e);
								state = State.ERROR;
							}
						}
					}
				}
			});
			thread.start();
		} catch (Exception e) {
			UtilsLog.e(TAG, "##-->>recordChat:" + e);
			release();
			state = State.ERROR;
		}
		return file;
	}

	public State getState() {
		return state;
	}

	/**
	 * Ends the recording and completes the file's header.
	 */
	public void stopRecord() {
		if (state != State.RECORDING && (state != State.ERROR || thread == null)) {
			return;
		}
		if (state == State.RECORDING) {
			state = State.STOPPED;
		}
		try {
			thread.join();
			audioRecord.stop();
			out.seek(0);
			out.write(header(dataSize));
			out.close();
		} catch (Exception e) {
			UtilsLog.e(TAG, "##-->>stopRecord:" + e);
			state = State.ERROR;
		}
	}

	public void release() {
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	/** The 44-byte RIFF header of mono 16-bit PCM data of the given size. */
	private static byte[] header(int dataSize) {
		byte[] h = new byte[HEADER_SIZE];
		put(h, 0, "RIFF");
		putInt(h, 4, 36 + dataSize);
		put(h, 8, "WAVE");
		put(h, 12, "fmt ");
		putInt(h, 16, 16);
		h[20] = 1; // PCM
		h[22] = 1; // mono
		putInt(h, 24, SAMPLE_RATE);
		putInt(h, 28, BYTES_PER_SECOND);
		h[32] = 2; // bytes per sample frame
		h[34] = 16; // bits per sample
		put(h, 36, "data");
		putInt(h, 40, dataSize);
		return h;
	}

	private static void put(byte[] h, int at, String text) {
		for (int i = 0; i < text.length(); i++) {
			h[at + i] = (byte) text.charAt(i);
		}
	}

	private static void putInt(byte[] h, int at, int value) {
		for (int i = 0; i < 4; i++) {
			h[at + i] = (byte) (value >> (8 * i));
		}
	}
}
