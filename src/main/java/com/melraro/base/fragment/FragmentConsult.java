/*
 * Hosts a WebView that opens the consult start page for doctors or for patients, chosen by
 * MyApplication.isDoctor. Any link the page then follows is sent to ActivityWeb with a client
 * parameter. onCreateView runs initView, initData and initListener in that order: the views must
 * be found before they are configured, and the start URL is recorded as it loads so links can be
 * told apart from it later. Page progress drives the progress bar, and visibility changes are
 * posted through the handler as messages 0 and 1.
 */
package com.melraro.base.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melraro.base.R;
import com.melraro.base.activity.ActivityWeb;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class FragmentConsult extends Fragment {

	private static final String TAG = "FragmentConsult";

	/**
	 * Taken in onCreate and used as the context for the ActivityWeb intent and the transition
	 * call.
	 */
	private Activity activity;
	private WebView fragment_consult_webview;
	private ProgressBar fragment_consult_progressbar;
	/**
	 * The URL read right after the start page is requested; shouldOverrideUrlLoading compares
	 * links against it.
	 */
	private String urlCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG, "onCreate();");
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e(TAG, "onCreateView();");
		View view = inflater.inflate(R.layout.fragment_consult, null);

		// Must run first, because initData and initListener use the views found here.
		initView(view);
		initData();
		initListener();

		return view;
	}

	private void initView(View view) {
		fragment_consult_webview = (WebView) view
				.findViewById(R.id.fragment_consult_webview);
		fragment_consult_progressbar = (ProgressBar) view
				.findViewById(R.id.fragment_consult_progressbar);
	}

	private void initData() {
		fragment_consult_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = fragment_consult_webview.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		
		// JavaScript is turned on, which is why the class suppresses the SetJavaScriptEnabled lint
		// warning.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(false);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);
		
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		
		if (MyApplication.isDoctor) {
			fragment_consult_webview.loadUrl(ServiceConstants.URL_CONSULT_MAIN);
		} else {
			fragment_consult_webview.loadUrl(ServiceConstants.URL_CONSULT_MAIN_PATIENTS);
		}
		// Read immediately after loadUrl, so it holds whatever getUrl reports at that moment.
		urlCache = fragment_consult_webview.getUrl();
		LogUtil.e(TAG, "##-->>WebView.getUrl();" + urlCache);
	}

	private void initListener() {
		fragment_consult_webview.setWebViewClient(new MyWebViewClient());

		fragment_consult_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Example: at 100 both messages are sent, 0 then 1, and the handler processes them
				// in that order, so the bar ends up hidden.
				if (newProgress > 0) {
					handler.sendEmptyMessage(0);
				}
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}
				// Progress is set directly, while visibility goes through the handler.
				fragment_consult_progressbar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);

		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			LogUtil.e(TAG, "##-->>url:" + url);
			if (Build.VERSION.SDK_INT > 18 && url.equals(urlCache)) {
				// On API 19+ the start page itself is loaded in place
				fragment_consult_webview.loadUrl(url);
			} else {
				// Reached for every URL other than the start page, and for every URL including the
				// start page on API 18 and below.
				String domain = NetworkUtil.detectionUrlParams(url);
				LogUtil.e(TAG, "##-->>url:" + domain);
				Map<String, String> params = new HashMap<String, String>();

				// The client value is doctor or patient, matching the page chosen in initData.
				if (MyApplication.isDoctor) {
					params.put("client", "doctor");
				} else {
					params.put("client", "patient");
				}
				String url_params = NetworkUtil.setUrlParams(domain, params);

				Intent intent = new Intent(activity, ActivityWeb.class);
				intent.putExtra("webUrl", url_params);
				startActivity(intent);
				// Called right after startActivity, so it applies to this launch.
				Const.overridePendingTransition(activity);

			}
			// Always true, so the WebView never navigates on its own; only the explicit loadUrl
			// above loads a page here.
			return true;
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes other than 0 and 1 are ignored.
			switch (msg.what) {
			case 0:
				fragment_consult_progressbar.setVisibility(View.VISIBLE);
				break;
			case 1:
				fragment_consult_progressbar.setVisibility(View.GONE);
				break;
			}
		};
	};

	
}
