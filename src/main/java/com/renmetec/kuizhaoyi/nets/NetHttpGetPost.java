/*
 * Static helpers that build Apache HttpClient requests and return the response body as a string.
 * get appends URL-encoded parameters to the URI as a query string; post sends String and File
 * values as a UTF-8 multipart body, with optional image compression. Both copy the header map onto
 * the request and finish in openConnect, which creates a fresh client per call, reads the body for
 * status 200 and then shuts the client down. Exceptions are caught, so callers get an empty string
 * both for errors and for non-200 replies.
 */
package com.renmetec.kuizhaoyi.nets;

import android.content.Context;
import android.text.TextUtils;

import com.renmetec.kuizhaoyi.utils.UtilsJsonMapper;
import com.renmetec.kuizhaoyi.utils.UtilsLog;
import com.renmetec.kuizhaoyi.utils.UtilsSDCard;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * @ClassName: NetHttpGetPost
 * @Description: Get/Post 网络请求
 *
 */
public class NetHttpGetPost {

	private static final String TAG = "HttpGetPost";

	/**
	 * @param uri
	 *            请求
	 * @param params
	 *            请求参数
	 * @param headers
	 *            请求头
	 */
	public static String get(String uri, Map<String, Object> params, Map<String, String> headers) {
		String result = "";
		try {
			String parameter = "";
			Iterator<String> keyIterator;
			if (params != null) {
				UtilsLog.v(TAG, "##-->>Get params:" + UtilsJsonMapper.toLogJson(params));
				keyIterator = params.keySet().iterator();
				while (keyIterator.hasNext()) {
					String key;
					String value;
					key = keyIterator.next();
					// Each value becomes text through String.valueOf, so a null value is sent as
					// the text null; only values are encoded, keys are appended as given.
					value = URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8");
					// The first pair starts the query with ?, later ones add &. For example, {a=1,
					// b=x y} gives ?a=1&b=x+y, in the map's iteration order.
					if (TextUtils.isEmpty(parameter)) {
						parameter = "?" + key + "=" + value;
					} else {
						parameter += "&" + key + "=" + value;
					}
				}
			}
			uri += parameter;
			UtilsLog.v(TAG, "##-->>Get Uri:" + uri);
			HttpGet get = new HttpGet(uri);
			// 请求头
			if (headers != null) {
				UtilsLog.v(TAG, "##-->>Get header:" + UtilsJsonMapper.toLogJson(headers));
				keyIterator = headers.keySet().iterator();
				while (keyIterator.hasNext()) {
					String key;
					String value;
					key = keyIterator.next();
					value = headers.get(key);
					// setHeader replaces any earlier header of the same name.
					get.setHeader(key, value);
				}
			}

			result = NetHttpGetPost.openConnect(get, false);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * @param uri
	 *            请求
	 * @param params
	 *            请求参数
	 * @param headers
	 *            请求头
	 * @param isPictureCompression
	 *            是否压缩
	 * @param context
	 *            上下文
	 */
	public static String post(String uri, Map<String, Object> params, Map<String, String> headers,boolean isPictureCompression,Context context) {
		String result = "";
		try {
			boolean isFile = false;
			UtilsLog.v(TAG, "##-->>Post Uri:" + uri);
			HttpPost post = new HttpPost(uri);
			// 参数
			MultipartEntityBuilder entitys = MultipartEntityBuilder.create();
			entitys.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			entitys.setCharset(Charset.forName("UTF-8")); // 设置请求的编码格式
			if (params != null) {
				UtilsLog.v(TAG, "##-->>Post params:" + UtilsJsonMapper.toLogJson(params));
				Iterator<String> keyIterator = params.keySet().iterator();
				while (keyIterator.hasNext()) {
					String key;
					Object value;
					key = keyIterator.next();
					value = params.get(key);
					// Only String and File values are sent; values of other types are skipped.
					if (value instanceof String) {
						ContentType contentType = ContentType.create("text/plain", "UTF-8");
						entitys.addTextBody(key, value.toString(), contentType);
					}else if (value instanceof File) {
						isFile = true;
						File file = (File) value;
						if (isPictureCompression) {
							// With compression on, the part uses the file
							// UtilsSDCard.imagePathToFile returns for this path.
							file = UtilsSDCard.imagePathToFile(context, file.getPath());
						}
						ContentBody cbFile = new FileBody(file);
						entitys.addPart(key, cbFile);
					}
					
				}
			}
			HttpEntity httpEntity=entitys.build();
			post.setEntity(httpEntity);
			
			// 请求头
			if (headers != null) {
				UtilsLog.v(TAG, "##-->>Post header:" + UtilsJsonMapper.toLogJson(headers));
				Iterator<String> keyIterator = headers.keySet().iterator();
				while (keyIterator.hasNext()) {
					String key;
					String value;
					key = keyIterator.next();
					value = headers.get(key);
					post.setHeader(key, value);
				}
			}

			// The entity is always the multipart one built above, with or without files.
			result = openConnect(post, isFile);
		} catch (Exception e) {
			UtilsLog.v(TAG, "##-->>Post build error:" + e);
		}
		return result;
	}

	public static String openConnect(final HttpUriRequest request, boolean isFile) {
		String result = "";
		HttpClient httpClient = null;
		try {
			httpClient = getHttpClient(isFile);
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			UtilsLog.v(TAG, "##-->>Http post/get status code:" + statusCode);
			// Only status 200 yields a body; any other status leaves the result empty.
			if (statusCode == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				// No charset is given, so the platform default decodes the body.
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader buffer = new BufferedReader(inputStreamReader);
				StringBuffer sb = new StringBuffer();
				String line;
				// readLine drops line breaks, so a multi-line body comes back joined into one
				// line.
				while ((line = buffer.readLine()) != null) {
					sb.append(line);
				}
				buffer.close();
				result = sb.toString();
				if (!TextUtils.isEmpty(result)) {
					UtilsLog.v(TAG, "##-->>Http post/get request:" + result);
				}
			}
		} catch (Exception e) {
		} finally {
			if (httpClient != null) {
				// Releases this per-call client's connections whether the request succeeded or
				// threw.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	private static HttpClient getHttpClient(boolean isFile) {
		HttpClient httpClient = new DefaultHttpClient();
		// A new DefaultHttpClient is made for each request, set to HTTP/1.1.
		httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		return httpClient;
	}
}
