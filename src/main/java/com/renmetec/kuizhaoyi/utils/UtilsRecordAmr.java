/*
 * Records microphone audio to a narrow-band AMR file. start must come before stop, and stop may be
 * called any number of times.
 */
package com.renmetec.kuizhaoyi.utils;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 录制amr格式声音（系统的 MediaRecorder）到给定的文件
 */
public class UtilsRecordAmr {

	private final String path;
	private MediaRecorder recorder;

	public UtilsRecordAmr(String path) {
		this.path = path;
	}

	public void start() throws IOException {
		// The setters follow MediaRecorder's state machine: source, then format, then encoder and
		// file, then prepare and start.
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			// On failure the half-built recorder is released and the field cleared, so a later
			// stop does nothing.
			recorder.release();
			recorder = null;
			throw e;
		}
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}
}
