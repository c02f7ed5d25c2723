package com.melraro.base.utils;

import android.content.Context;

import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.http.CustomerHttpClient;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.jpush.ExampleUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 
 * @Description http链接通用类
 */
public class HttpClientUtil {

	/**
	 * Returns the body only for status 200, with lines joined and the line breaks removed; any
	 * other status gives "". The entity is consumed in the finally block, so the connection is
	 * released even when reading fails.
	 */
	private static String openConnect(HttpUriRequest method, Map paramsFile,
			boolean flag) throws ClientProtocolException, IOException {
		HttpClient httpClient = CustomerHttpClient.getHttpClient(paramsFile,
				flag);
		HttpResponse httpResponse = httpClient.execute(method);

		// 请求状态码
		int resultStatus = httpResponse.getStatusLine().getStatusCode();
		String result = "";
		HttpEntity entity = httpResponse.getEntity();
		try {
			if (200 == resultStatus) {
				StringBuffer strBuffer = new StringBuffer();
				// InputStreamReader without a charset uses the platform default to decode the
				// response.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(entity.getContent()));
				try {
					String line;

					while((line = bufferedReader.readLine()) != null){

						strBuffer.append(line);
					}
				} finally {
					bufferedReader.close();
				}

				result = strBuffer.toString();
			}
		} finally {
			if (entity != null) {
				entity.consumeContent();
			}
		}
		return result;
	}

	/**
	 * Any exception, including network failures from openConnect, is caught, and the fallback JSON
	 * string is returned instead. A non-200 reply still gives "" from openConnect, not the
	 * fallback.
	 */
	public static String get(String uri, Context context)
			throws ClientProtocolException, IOException {
		String str = "{\"stat\":false, \"msg\":\"\"}";
		try {
			HttpGet method = new HttpGet(uri);
			// 向服务端传递一些请求参数
			method.setHeader("token",
					ApplicationConstants.getInstant(context).getToken());
			method.setHeader("version", "" + MyApplication.version);
			method.setHeader("osVersion", android.os.Build.VERSION.RELEASE);
			method.setHeader("source", "10");
			method.setHeader("client", "" + MyApplication.APP_TYPE);
			method.setHeader("imei", ExampleUtil.getImei(context, ""));
			method.setHeader("network", "" + ExampleUtil.getNetworkType(context));
			method.setHeader("channelid", MyApplication.packageName);
			method.setHeader("uid", MyApplication.loginUserId);
			str = openConnect(method, null, false);
		} catch (Exception e) {
		}
		return str;
	}

	public static String get(String uri, String queryString, Context context)
			throws ClientProtocolException, IOException {
		// The query string is appended as given, with no encoding; e.g. "/list" and "page=1"
		// become "/list?page=1".
		uri += "?" + queryString;
		return get(uri, context);
	}

	@SuppressWarnings("rawtypes")
	public static String post(String uri, Map paramsFile, Context context)
			throws ClientProtocolException, IOException

	{
		// The flag passed on is true only when the map has a "file" key; both the flag and the map
		// go to CustomerHttpClient.getHttpClient.
		if (paramsFile != null && paramsFile.containsKey("file")) {
			return post(uri, paramsFile, context, true);
		} else {
			return post(uri, paramsFile, context, false);
		}
	}

	@SuppressWarnings({ "rawtypes" })
	public static String post(String uri, Map paramsFile,
			Context context, boolean flag) throws ClientProtocolException,
			IOException

	{
		HttpPost method = new HttpPost(uri);
		MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
		if (paramsFile != null) {
			Iterator<String> keyIterator = paramsFile.keySet().iterator();
			while (keyIterator.hasNext()) {
				Object key = keyIterator.next();
				// String values become UTF-8 text parts and File values become file parts. Values
				// of any other type are skipped without an error.
				if (paramsFile.get(key) instanceof String) {
					multipartEntity.addPart(
							key.toString(),
							new StringBody(paramsFile.get(key).toString(),
									Charset.forName("UTF-8")));


				} else if (paramsFile.get(key) instanceof File) {
					ContentBody cbFile = new FileBody((File) paramsFile
							.get(key));
					multipartEntity.addPart(key.toString(), cbFile);
				}
			}
		}
		HttpEntity httpEntity = multipartEntity.build();
		method.setEntity(httpEntity);
		// 向服务端传递一些请求参数
		method.setHeader("token",
				ApplicationConstants.getInstant(context).getToken());
		method.setHeader("version", "" + MyApplication.version);
		method.setHeader("osVersion", android.os.Build.VERSION.RELEASE);
		method.setHeader("source", "10");
		method.setHeader("client", "" + MyApplication.APP_TYPE);
		method.setHeader("imei", ExampleUtil.getImei(context, ""));
		method.setHeader("network", "" + ExampleUtil.getNetworkType(context));
		method.setHeader("channelid", MyApplication.packageName);
		method.setHeader("uid", MyApplication.loginUserId);
		// Unlike get, this lets exceptions from openConnect reach the caller.
		String resuleString = openConnect(method, paramsFile, flag);
		return resuleString;
	}


	public static void setToken(String token, Context context) {
		ApplicationConstants.getInstant(context).setToken(token);
	}

	/**
	 * Stores a composed value, not the raw token: e.g. user "7" with token "a b" becomes
	 * "uid=7&token=a+b&ver=1.0". That whole string is what later goes into the "token" header.
	 */
	public static void setToken(String tokenStr,String userId, Context context) {
		String data = "uid=" + userId + "&token=" + URLEncoder.encode(tokenStr)
				+ "&ver=1.0";
		setToken(data, context);
	}

	/**
	 * 把unicode编码查看用的
	 */
	public static String unicodeToString(String str) {
		Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
		Matcher matcher = pattern.matcher(str);
		char ch;
		while (matcher.find()) {
			ch = (char) Integer.parseInt(matcher.group(2), 16);
			str = str.replace(matcher.group(1), ch + "");
		}
		return str;
	}

	public static String stringToUnicode(String string) {
		String str = "";
		for (int i = 0; i < string.length(); i++) {
			int ch = string.charAt(i);
			if (ch >= 19968 && ch <= 171941) {
				str = str + "\\u" + Integer.toHexString(ch);
			} else {
				str = str + string.charAt(i);
			}
		}
		return str;
	}

	/**
	 * Besides the CJK ideograph blocks, this also accepts general punctuation, CJK symbols and
	 * full-width forms, so a full-width comma "，" counts as true.
	 */
	public boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

}
