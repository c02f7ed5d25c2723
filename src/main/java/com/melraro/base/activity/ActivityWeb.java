package com.melraro.base.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.melraro.base.R;
import com.melraro.base.model.WebViewToJS;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * A page opened from a link (extra webUrl), shown as WebScreen shows it, with the page's
 * JavaScript bridge WebViewToJS registered as "WebViewToJS": the page can offer itself for sharing
 * (message 1), close this screen (message 2) or open the group, consult-apply or doctor screen it
 * names. Extras isShowActionBar=false hide the title bar; IS_NEED_WEB_VIEW_GO_BACK=false makes back
 * close the screen instead of going back through the pages visited.
 */
public class ActivityWeb extends WebScreen {

    private WebViewToJS webViewToJS;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setSaveVisibility(true);
                setSaveTextView(R.string.share);
            } else if (msg.what == 2) {
                ActivityWeb.super.onClickTopBack(null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().getBooleanExtra("isShowActionBar", true)) {
            getSupportActionBar().hide();
        }
    }

    /**
     * WebScreen loads the page right after setting its layout, so the bridge is registered here,
     * before the page loads.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        webViewToJS = new WebViewToJS(this, handler);
        ((WebView) findViewById(R.id.webview)).addJavascriptInterface(webViewToJS, "WebViewToJS");
    }

    /** Shares what the page gave through setCourseInfo. */
    @Override
    public void onClickSave(View v) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(webViewToJS.getTitle());
        oks.setTitleUrl(webViewToJS.getShareUrl());
        oks.setText(webViewToJS.getContent() + "\n" + webViewToJS.getShareUrl());
        oks.setUrl(webViewToJS.getShareUrl());
        oks.show(this);
    }

    @Override
    public void onClickTopBack(View v) {
        if (getIntent().getBooleanExtra("IS_NEED_WEB_VIEW_GO_BACK", true) && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onClickTopBack(v);
        }
    }
}
