package com.renmetec.kuizhaoyi.utils;

import android.util.Log;

import com.renmetec.kuizhaoyi.Const;

/**
 * 日志管理类
 *
 */
public class UtilsLog {

	/**
	 * 关于信息类型，
	 * 
	 * V：最详细（Verbose） D：调试（Debug）  I：信息（infomation） 
	 * W：警告（Warning）   E：错误（Error）  A：断言(Assert)
	 */
	public static void i(String tag,String msg){
		// Every method here is gated on Const.isShowLog. When it is false, output is dropped
		// entirely.
		if(Const.isShowLog)
			Log.i(tag,msg);
	}
	
	/**
	 * 关于信息类型，
	 * 
	 * V：最详细（Verbose） D：调试（Debug）  I：信息（infomation） 
	 * W：警告（Warning）   E：错误（Error）  A：断言(Assert)
	 */
	public static void e(String tag,String msg){
		if(Const.isShowLog)
			Log.e(tag,msg);
	}

	public static void e(String tag, String msg, Throwable tr){
		if(Const.isShowLog)
			Log.e(tag,msg,tr);
	}

	/**
	 * 关于信息类型，
	 * 
	 * V：最详细（Verbose） D：调试（Debug）  I：信息（infomation） 
	 * W：警告（Warning）   E：错误（Error）  A：断言(Assert)
	 */
	public static void w(String tag,String msg){
		if(Const.isShowLog)
			Log.w(tag,msg);
	}
	
	public static void w(String tag, String msg, Throwable tr){
		if(Const.isShowLog)
			Log.w(tag,msg,tr);
	}
	
	/**
	 * 关于信息类型，
	 * 
	 * V：最详细（Verbose） D：调试（Debug）  I：信息（infomation） 
	 * W：警告（Warning）   E：错误（Error）  A：断言(Assert)
	 */
	public static void d(String tag,String msg){
		if(Const.isShowLog)
			Log.d(tag,msg);
	}
	
	/**
	 * 关于信息类型，
	 * 
	 * V：最详细（Verbose） D：调试（Debug）  I：信息（infomation） 
	 * W：警告（Warning）   E：错误（Error）  A：断言(Assert)
	 */
	public static void v(String tag,String msg){
		if(Const.isShowLog)
			Log.v(tag,msg);
	}
	
	/**
	 * print stackTrace
	 * @param e
	 */
	public static void e(Throwable e){
		// Goes to standard error via printStackTrace, not through Log with a tag.
		if(Const.isShowLog)
			e.printStackTrace();
	}
	
	public static void p(Object v){
		// With logging on, a null v throws NullPointerException.
		if(Const.isShowLog)
			System.out.println(v.toString());
	}
	

}
