/*
 * Null-tolerant string checks and cleanup built on TextUtils.
 */
package com.renmetec.kuizhaoyi.utils;

import android.text.TextUtils;

public class UtilsString {

	/**null、"" 或 "null"
	 * */
	public static boolean isEmpty(String string){
		boolean isStringNull = TextUtils.isEmpty(string);
		if(isStringNull || string.equals("null")){
			isStringNull = true;
		}
		return isStringNull;
	}
	
	/**两个字符串是否相等
	 * */
	public static boolean equals(String string1,String string2){
		boolean isEquals = false;
		// Two null or empty strings compare as unequal, so equals("", "") is false.
		if(!TextUtils.isEmpty(string1) && !TextUtils.isEmpty(string2)){
			isEquals = string1.equals(string2);
		}
		return isEquals;
	}
	
	/**去掉空格
	 * */
	public static String replaceSpace(String string){
		if(!TextUtils.isEmpty(string)){
			// Removes only the space character, not tabs or newlines. Null becomes "".
			string = string.replace(" ", "");
		}else{
			string = "";
		}
		return string;
	}
	
}
