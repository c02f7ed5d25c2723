/*
 * Callback contract: press, move with direction, release with time and file details, per-tick
 * time, error code.
 */
package com.renmetec.kuizhaoyi.interfaces;

/**
 * @ClassName: InterfacesRecord 
 * @Description: 录音回调
 *
 */
public interface InterfacesRecord {

	void actionDown();

	void actionMove(int direction);

	void actionUp(int recordTime, String fileUri,String fileName);

	void onTick(int time);

	void onAudioError(int optionCode);
}
