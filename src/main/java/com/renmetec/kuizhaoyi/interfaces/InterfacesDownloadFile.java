package com.renmetec.kuizhaoyi.interfaces;

/**
 * @ClassName: InterfacesDownloadFile 
 * @Description: 文件下载回调
 */

public interface InterfacesDownloadFile {

    /**
     * @method: onPreExecute
     * @description: 加载资源之前调用 
     */
	void onPreExecute();
	
    /**
     * @method: onPostExecute
     * @description: 加载资源之后调用 
     */
	void onPostExecute(Long result,String filePathName);
	
    /**
     * @method: onProgressUpdate
     * @description: 加载资源中不断调用 
     */
	void onProgressUpdate(Integer result);
}
