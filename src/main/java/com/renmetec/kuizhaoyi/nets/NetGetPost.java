/*
 * AsyncTask that runs one GET or POST off the UI thread and reports through
 * InterfacesNetGetPostResult. execute takes a uri, a parameter map, a header map, a method name
 * and an optional Boolean for image compression. GET goes to NetHttpGetPost.get; POST goes to the
 * local post, which can publish upload progress. The response body, or an empty string on any
 * failure, reaches onPostExecute together with the flag object given at construction.
 */
package com.renmetec.kuizhaoyi.nets;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renmetec.kuizhaoyi.interfaces.InterfacesNetGetPostResult;
import com.renmetec.kuizhaoyi.utils.UtilsJsonMapper;
import com.renmetec.kuizhaoyi.utils.UtilsLog;
import com.renmetec.kuizhaoyi.utils.UtilsSDCard;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 
 * @ClassName: NetGetPost 
 * @Description: 异步加载Post或者Get
 * <li>NetGetPost netGetPost = new NetGetPost(this, this, null);</li>
 * <li>netGetPost.execute(getUserUrl, map, header, "POST", true);</li>
 *
 */
public class NetGetPost extends AsyncTask<Object, Integer, String> {

	private static final String TAG = "NetGetPost";
	private InterfacesNetGetPostResult interfacesUploadFile;
	/**
	 * Passed back with the result so a shared listener can tell which request finished.
	 */
	private Object flag = "";
	/**
	 * Set from the progress entity's content length before sending; the progress callback divides
	 * by it.
	 */
	private long totalSize = 0;
	private Context context;

	public NetGetPost(Context context, InterfacesNetGetPostResult interfacesUploadFile, Object object) {
		this.context = context;
		this.interfacesUploadFile = interfacesUploadFile;
		flag = object;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		interfacesUploadFile.onPreExecuteNetGetPostV2Result();
	}

	@Override
	protected String doInBackground(Object... params) {
		String result = "";
		try {
			// Fewer than four arguments, an empty method, or a method other than GET or POST
			// yields an empty result and sends nothing; a wrongly typed argument throws and is
			// caught the same way.
			if (params.length >= 4) {
				String uri = (String) params[0];
				@SuppressWarnings("unchecked")
				Map<String, Object> param = (Map<String, Object>) params[1];
				@SuppressWarnings("unchecked")
				Map<String, String> headers = (Map<String, String>) params[2];
				String method = (String) params[3];
				boolean isPictureCompression = false;
				if (params.length >= 5) {
					// Must be a non-null Boolean; anything else throws, and the request is
					// abandoned with an empty result.
					isPictureCompression = (Boolean) params[4];
				}

				if (!TextUtils.isEmpty(method)) {
					// Method names are matched case-sensitively, so "get" or "post" send nothing.
					if (method.equals("GET")) {
						result = NetHttpGetPost.get(uri, param, headers);
					} else if (method.equals("POST")) {
						result = post(uri, param, headers, isPictureCompression, context);
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		int result = values[0];
		interfacesUploadFile.onProgressUpdateNetGetPostV2Result(result);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		interfacesUploadFile.onPostExecuteNetGetPostV2Result(result, flag);
	}

	private String post(String uri, Map<String, Object> params, Map<String, String> headers,
			boolean isPictureCompression, Context context) {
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
					// Only String and File values become parts; values of any other type are
					// skipped.
					if (value instanceof String) {
						ContentType contentType = ContentType.create("text/plain", "UTF-8");
						entitys.addTextBody(key, value.toString(), contentType);
					} else if (value instanceof File) {
						isFile = true;
						File file = (File) value;
						// When compression is on, each file is replaced by what
						// UtilsSDCard.imagePathToFile returns for its path.
						if (isPictureCompression) {
							file = UtilsSDCard.imagePathToFile(context, file.getPath());
						}
						ContentBody cbFile = new FileBody(file);
						entitys.addPart(key, cbFile);
					}

				}
			}
			// With any File value, the body sent is this progress-reporting entity, rebuilt from
			// the same map; the builder above is sent only when no file is present.
			if (isFile) {
				// 上传文件时通过带进度的实体发送，以便回调上传百分比
				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
						// Percent sent so far: with totalSize 200000 and 50000 bytes transferred,
						// this publishes 25.
						publishProgress((int) ((num / (float) totalSize) * 100));
					}
				});
				if (params != null) {
					Iterator<String> keyIterator = params.keySet().iterator();
					while (keyIterator.hasNext()) {
						String key;
						Object value;
						key = keyIterator.next();
						value = params.get(key);
						if (value instanceof String) {
							entity.addPart(key, new StringBody(value.toString(), ContentType.create("text/plain", "UTF-8")));
						} else if (value instanceof File) {
							isFile = true;
							File file = (File) value;
							if (isPictureCompression) {
								file = UtilsSDCard.imagePathToFile(context, file.getPath());
							}
							ContentBody cbFile = new FileBody(file);
							entity.addPart(key, cbFile);
						}

					}
				}
				// Read after every part is added, so it covers the whole body, and before sending,
				// so transferred() divides by the real size.
				totalSize = entity.getContentLength();
				post.setEntity(entity);
			} else {
				HttpEntity httpEntity = entitys.build();
				post.setEntity(httpEntity);
			}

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

			// The result is the body only for status 200, otherwise empty.
			result = NetHttpGetPost.openConnect(post, isFile);
		} catch (Exception e) {
		}
		return result;
	}

}
