package com.renmetec.kuizhaoyi.interfaces;

/**
 * @ClassName: InterfacesNetGetPostResult 
 * @Description: Get/Post 请求回调
 */

public interface InterfacesNetGetPostResult {

    /**
     * @method: onPreExecuteNetGetPostV2Result
     * @description: 加载资源之前调用 
     */
	void onPreExecuteNetGetPostV2Result();
	
    /**
     * @method: onPostExecuteNetGetPostV2Result
     * @description: 加载资源之后调用 
     */
	void onPostExecuteNetGetPostV2Result(String result,Object object);
	
    /**
     * @method: onProgressUpdateNetGetPostV2Result
     * @description: 加载资源中不断调用 
     */
	void onProgressUpdateNetGetPostV2Result(Integer result);
}
