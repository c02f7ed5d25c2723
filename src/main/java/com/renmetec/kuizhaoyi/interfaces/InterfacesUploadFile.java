package com.renmetec.kuizhaoyi.interfaces;

/**
 * 上传文件接口
 */
public interface InterfacesUploadFile {

	/**
	 * 上传之前的准备工作
	 */
	void onPreExecute_UploadFile();
	/**
	 * 上传完成
	 */
	void onPostExecute_UploadFile(String result,String filePathName);
	/**
	 * 上传过程中调用
	 */
	void onProgressUpdate_UploadFile(Integer result);
	
	
}
