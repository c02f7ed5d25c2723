/*
 * Parses strings to numbers, returning -1 for null, empty or unparsable input, so a real "-1"
 * looks the same as a failure.
 */
package com.renmetec.kuizhaoyi.utils;

import android.text.TextUtils;

public class UtilsTypeConversion {

	/**将String转换为int类型，失败返回-1
	 * */
	public static int parseInt(String intString){
		int value = -1;
		if(!TextUtils.isEmpty(intString)){
			try {
				// Integer.parseInt rejects surrounding spaces and values past the int range, so
				// "2147483648" gives -1.
				value = Integer.parseInt(intString);
			} catch (Exception e) {
				value = -1;
			}
		}
		return value;
	}
	
	/**将String转换为long类型，失败返回-1
	 * */
	public static long parseLong(String longString){
		long value = -1l;
		if(!TextUtils.isEmpty(longString)){
			try {
				value = Long.parseLong(longString);
			} catch (Exception e) {
				value = -1l;
			}
		}
		return value;
	}
	
	/**将String转换为double类型，失败返回-1
	 * */
	public static double parseDouble(String doubleString){
		double value = -1;
		if(!TextUtils.isEmpty(doubleString)){
			try {
				// Double.parseDouble trims whitespace first, so " 5" gives 5.0 here while parseInt
				// gives -1.
				value = Double.parseDouble(doubleString);
			} catch (Exception e) {
				value = -1;
			}
		}
		return value;
	}
	
}
