/*
 * Runs one HTTP GET or POST on an AsyncTask, optionally behind a cancellable progress dialog, and
 * MessageUtil turns the response text into a Message. That Message goes to the optional Handler
 * and the optional NetGetPostResult, then its what code picks a toast, nothing, or a logout.
 * Callers pass execute() four values in order: URL, parameter map, progress text and method name.
 */
package com.melraro.base.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melraro.base.R;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.widgets.ProgressHUD;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

@SuppressWarnings("rawtypes")
public class NetGetPost extends AsyncTask<Object, String, String> implements
		DialogInterface.OnCancelListener {

	private ProgressHUD mProgressHUD;
	private Handler handler;
	private NetGetPostResult netGetPostResult;
	private Context context;
	private UtilsDialog utilsDialog;
	private boolean isShow = true;
	private MyApplication myApplication;

	public NetGetPost(Context context, boolean isShow, Handler handler) {

		this.context = context;
		this.isShow = isShow;
		this.handler = handler;
		utilsDialog = new UtilsDialog(context);
		myApplication = (MyApplication) context.getApplicationContext();
	}

	/**
	 * This constructor leaves isShow at its default of true, so the progress dialog is shown.
	 */
	public NetGetPost(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		utilsDialog = new UtilsDialog(context);
		myApplication = (MyApplication) context.getApplicationContext();
	}

	public NetGetPost(Context context, boolean isShow,
                      NetGetPostResult netGetPostResult) {
		this.context = context;
		this.isShow = isShow;
		this.netGetPostResult = netGetPostResult;
		utilsDialog = new UtilsDialog(context);
		myApplication = (MyApplication) context.getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		if (isShow) {
			// Passing this as the cancel listener routes a dismissed dialog to onCancel.
			mProgressHUD = ProgressHUD
					.show(context, context.getText(R.string.msg_connect), true,
							true, this);
		}

		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		String result = "";
		String url = params[0].toString();
		// Indexes 0, 2 and 3 must be non-null for both methods, since toString is called on each;
		// index 1 is read only for POST.
		String type = params[3].toString();
		String message = params[2].toString();

		if (isShow) {
			this.publishProgress(new String[]{message});
		}
		try {

			// Any type other than exactly GET or POST skips the request, and so does a caught
			// exception. In both cases result stays the empty string passed to onPostExecute.
			if ("GET".equals(type)) {
				LogUtil.v("NetGetPost", "##-->>Get url : " + url);
				result = HttpClientUtil.get(url, context);
			} else if ("POST".equals(type)) {
				Map<?, ?> map = (Map<?, ?>) params[1];
				String msg = "##-->>Post url : " + url;
				if (map != null && !TextUtils.isEmpty(map.toString())) {
					msg += "\n##-->>Post param : " + map.toString();
				}
				LogUtil.v("NetGetPost", msg);
				result = HttpClientUtil.post(url, map, context);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.v("NetGetPost", "##-->>result:" + result);
		return result;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		if (isShow) {
			mProgressHUD.setMessage(values[0]);
		}

		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		if (isShow)
			mProgressHUD.dismiss();

		// The Handler and the result callback both get this same Message object before the switch
		// below reads it.
		Message msg = MessageUtil.genMessage(result, context);
		if (handler != null)
			handler.sendMessage(msg);

		if (netGetPostResult != null)
			netGetPostResult.doNetGetPostResult(msg);

		switch (msg.what) {
		case 1: // success
			doSuccess(msg.obj);
			break;
		case -1: // failed
			doFailed(msg.obj);
			break;
		case 2: // network error
			doError();
			break;
		// Code 3 also logs the user out, which casts context to Activity, so the task must have
		// been built with an Activity for this path.
		case 3: // session expired
			doFailed(msg.obj);
			myApplication.doLogout((Activity) context);
			break;
		default:
			break;
		}
		super.onPostExecute(result);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// cancel(true) interrupts doInBackground, and AsyncTask then skips onPostExecute, so
		// neither the Handler nor the callback hears about a cancelled request.
		this.cancel(true);
		if (isShow)
			mProgressHUD.dismiss();
	}

	private void doSuccess(Object obj) {

	}

	private void doFailed(Object obj) {
		String msg = "请求失败";
		// The object's text is used only when it exists and is not the literal string null;
		// otherwise the fixed default text is shown.
		if (obj != null && !"null".equals(obj)) {
			msg = obj.toString();
		}
		utilsDialog.showToast(msg);

	}

	private void doError() {
		utilsDialog.showToast(context.getText(R.string.error_netlink));

	}
}
