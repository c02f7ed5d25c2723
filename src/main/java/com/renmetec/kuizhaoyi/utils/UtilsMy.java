/*
 * Reads typed values out of org.json objects without throwing, returning a default or null when
 * the object, key or value is missing or of the wrong kind. The string, object and array getters
 * first classify the value with getJSONType and read it only when the class matches. getJSONType
 * turns the value into text and inspects only its first and last characters. getJSONType2 instead
 * classifies by attempting getJSONObject and then getJSONArray. getBoolean stands apart and
 * interprets status strings.
 */
package com.renmetec.kuizhaoyi.utils;

import android.text.TextUtils;

import com.renmetec.kuizhaoyi.enums.JSON_TYPE;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilsMy {
	
	// "200" 或 "1" 视为 true
	public static boolean getBoolean(String state){
		// Only the exact strings "200" and "1" are true. Values such as "true", " 1", "" or null
		// are false.
		return (!TextUtils.isEmpty(state) && (state.equals("200") || state.equals("1"))) ? true : false;
	}
	
	public static int getJSONInt(JSONObject json, String name , int defaultValue){
		int result = defaultValue;
		if(json != null && !TextUtils.isEmpty(name)){
			try {
				// isNull is true for both absent keys and JSON null, so both keep defaultValue.
				// optInt also converts numeric strings, so "42" gives 42 and 3.9 gives 3, while
				// non-numeric values give defaultValue.
				if(!json.isNull(name)){
					result = json.optInt(name,defaultValue);
				}
			} catch(Exception e){
			}
			return result;
		}
		return result;
	}
	
	// 获取 Long
	public static long getJSONLong(JSONObject json, String name , long defaultValue){
		long result = defaultValue;
		if(json != null && !TextUtils.isEmpty(name)){
			try {
				if(!json.isNull(name)){
					// As in getJSONInt, numbers and numeric strings convert and anything else
					// keeps defaultValue.
					result = json.optLong(name,defaultValue);
				}
			} catch(Exception e){
			}
			return result;
		}
		return result;
	}
	
	// 获取 Boolean
	public static boolean getJSONBoolean(JSONObject json, String name , boolean defaultValue){
		boolean result = defaultValue;
		if(json != null && !TextUtils.isEmpty(name)){
			try {
				if(!json.isNull(name)){
					// optBoolean accepts a boolean or the strings "true" and "false" in any case.
					// Any other value gives defaultValue.
					result = json.optBoolean(name,defaultValue);
				}
			} catch(Exception e){
			}
			return result;
		}
		return result;
	}
	
	// 普通的获取 - 只有 value 为 String 类型时才取值，否则返回默认值
	// obj 有些是 String ，有些是 JSONObject , 有些是 JSONArray  ， 有些是 null 
	public static String JSONGetString(JSONObject obj, String name , String defalt) {
		String result = defalt;
		if(obj != null && !TextUtils.isEmpty(name)){
			try {
				// Only values classed as strings are read, so text that starts with { and ends
				// with } leaves the default even when it was stored as a string. An empty string
				// classes as null and also leaves the default. Numbers and booleans class as
				// strings and come back in text form.
				if(isJSONTypeString(obj, name)){
					try {
						result = obj.getString(name);
					} catch (Exception e){
						result = obj.optString(name);
					}
					if(TextUtils.isEmpty(result)){
						result = obj.optString(name);
					}
				}
				return result;
			} catch(Exception e){
			}
			return result;
		}
		return result;
	}
	
	public static JSONObject getJSONObject(JSONObject obj, String name){
		JSONObject jsonObject = null;
		if(obj != null && !TextUtils.isEmpty(name)){
			try {
				// Classification is done on text, so a string value such as "{}" passes this
				// check. getJSONObject then throws for it and optJSONObject returns null.
				if(isJSONTypeObject(obj, name)){
					try {
						jsonObject = obj.getJSONObject(name);
					} catch (Exception e){
						jsonObject = obj.optJSONObject(name);
					}
				}
				return jsonObject;
			} catch(Exception e){
			}
			return jsonObject;
		}
		return jsonObject;
	}

	public static JSONArray getJSONArray(JSONObject obj, String name){
		JSONArray json = null;
		if(obj != null && !TextUtils.isEmpty(name)){
			try {
				// Likewise, a string value such as "[1]" passes the check, but the array getters
				// then give null.
				if(isJSONTypeArray(obj, name)){
					try {
						json = obj.getJSONArray(name);
					} catch (Exception e){
						json = obj.optJSONArray(name);
					}
				}
				return json;
			} catch(Exception e){
			}
			return json;
		}
		return json;
	}
	
	// 判断 JSONObject 的 value 的类型是否为 JSONObject
	public static boolean isJSONTypeObject(JSONObject obj, String name) {
		if(obj != null && !TextUtils.isEmpty(name)){
			JSON_TYPE isJSON = getJSONType(obj, name);
			return isJSON == JSON_TYPE.JSON_TYPE_OBJECT;
		}
		return false;
	}
	
	// 判断 JSONObject 的 value 的类型是否为 JSONArray
	public static boolean isJSONTypeArray(JSONObject obj, String name) {
		if(obj != null && !TextUtils.isEmpty(name)){
			JSON_TYPE isJSON = getJSONType(obj, name);
			return isJSON == JSON_TYPE.JSON_TYPE_ARRAY;
		}
		return false;
	}
	
	// 判断 JSONObject 的 value 的类型是否为 String
	public static boolean isJSONTypeString(JSONObject obj, String name) {
		if(obj != null && !TextUtils.isEmpty(name)){
			JSON_TYPE isJSON = getJSONType(obj, name);
			return isJSON == JSON_TYPE.JSON_TYPE_STRING;
		}
		return false;
	}
	
	// 判断 JSONObject 的 value 的类型是什么
	public static JSON_TYPE getJSONType(JSONObject obj, String name) {
		JSON_TYPE result = JSON_TYPE.JSON_TYPE_NULL;
		if(obj != null && !TextUtils.isEmpty(name)){
			try {
				// Absent keys and JSON null class as JSON_TYPE_NULL. Any other value is converted
				// to its text form and classified by getJSONType(String).
				if(!obj.isNull(name)){
					String str;
					try {
						str = obj.getString(name);
					} catch (Exception e){
						str = obj.optString(name);
					}
					if(TextUtils.isEmpty(str)){
						str = obj.optString(name);
					}
					// Nested JSONObject and JSONArray values stringify to text starting with { or
					// [, which is how containers are recognised here.
					result = getJSONType(str);
				}
			} catch (Exception e) {
				result = JSON_TYPE.JSON_TYPE_NULL;
			}
		}else{
			result = JSON_TYPE.JSON_TYPE_NULL;
		}
		return result;
	}
	
	/**
	 * Returns the type of the given JSON string.
	 * <p>
	 * @param text JSON input string.
	 * @return The JSON type of the string.
	 */
	public static JSON_TYPE getJSONType(String text) {
		if(TextUtils.isEmpty(text)){
			return JSON_TYPE.JSON_TYPE_NULL;
		}
		char[] strChars = text.toCharArray();
		char firstChar = strChars[0];
		char lastChar = strChars[strChars.length - 1];
		// Nothing is parsed; only the end characters matter. "[]" is ARRAY, "{not json}" is
		// OBJECT, and "{" alone or text with leading whitespace is STRING.
		JSON_TYPE result = (firstChar == '{' && lastChar == '}') ? JSON_TYPE.JSON_TYPE_OBJECT : (firstChar == '[' && lastChar == ']') ? JSON_TYPE.JSON_TYPE_ARRAY : JSON_TYPE.JSON_TYPE_STRING;
		return result;
	}
	
	// 判断 JSONObject 的 value 的类型是什么
	public static JSON_TYPE getJSONType2(JSONObject obj, String name) {
		// Unlike getJSONType, strings are never parsed here, because getJSONObject succeeds only
		// when the stored value is already a JSONObject. A "{...}" string therefore classes as
		// STRING.
		if(obj != null && !obj.isNull(name)){
			try {
				obj.getJSONObject(name);
				return JSON_TYPE.JSON_TYPE_OBJECT;
			} catch(Exception e){}
			try {
				obj.getJSONArray(name);
				return JSON_TYPE.JSON_TYPE_ARRAY;
			} catch(Exception e){}
			return JSON_TYPE.JSON_TYPE_STRING;
		}
		return JSON_TYPE.JSON_TYPE_NULL;
	}
}
