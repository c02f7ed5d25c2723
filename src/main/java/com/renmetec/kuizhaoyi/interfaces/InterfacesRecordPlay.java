package com.renmetec.kuizhaoyi.interfaces;

/**
 * @ClassName: InterfacesRecordPlay 
 * @Description: 录音播放回调
 */
public interface InterfacesRecordPlay {
	/**
	 * 播放完成的回调
	 */
	void onPlayCompletion();
	/**
	 * 准备开始加载录音文件
	 */
	void onPreExecute();
	
	void onPostExecute();
	/**
	 * 加载过程百分比
	 */
	void onProgressUpdate(Integer result);

	void onPlayError();

	void onFileNull();
}
