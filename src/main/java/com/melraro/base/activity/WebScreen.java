/*
 * Shows a web page in a WebView. The page is either an address passed as "webUrl", titled from the
 * page itself, or one of the fixed pages keyed by the "type" extra in pageMap. For "pay", the
 * order details are posted first, and doSuccess then loads the payment page for the returned flow
 * id. The WebViewClient sends mailto, geo and tel links to other apps, loads every other link in
 * place, and watches for the payment success and failure addresses. Success ends the flow through
 * doAlertAction; failure shows an alert, and payFailed turns its OK into a plain close.
 */
package com.melraro.base.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenManager;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.widgets.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 静态页面显示通用类
 *
 */
public class WebScreen extends BaseNavigateActivity {

    private String TAG = "WebScreen";

    WebView webView = null;

    ProgressHUD dialog = null;

    // 页面标题
    private int title;

    // Set while the alert tells of a failed payment: its OK only closes the alert.
    private boolean payFailed;

    // 映射类
    private static Map<String, Object[]> pageMap = new HashMap<String, Object[]>();
    static {
        // Each entry maps a type to a title string resource and a full URL. "help" and
        // "helpDoctor" share one title, as do "useHelp" and "useHelpDoctor". The "pay" URL is not
        // loaded as stored; doSuccess appends the flow id to it.
        pageMap.put("protocol",
                new Object[] {R.string.regist_protocol,
                        ServiceConstants.BASEURL + ServiceConstants.WAP_PROTOCOL});
        pageMap.put("about",
                new Object[] {R.string.label_about, ServiceConstants.BASEURL
                        + ServiceConstants.WAP_ABOUT});
        pageMap.put("declare",
                new Object[] {R.string.label_declare, ServiceConstants.BASEURL
                        + ServiceConstants.WAP_DECLARE});
        pageMap.put("pay", new Object[] {R.string.label_pay,
                ServiceConstants.BASEURL + ServiceConstants.WAP_PAY});

        pageMap.put("help",
                new Object[] {R.string.label_common_problems, ServiceConstants.BASEURL
                        + ServiceConstants.WAP_HELP});
        pageMap.put("helpDoctor",
                new Object[] {R.string.label_common_problems, ServiceConstants.BASEURL
                        + ServiceConstants.WAP_HELP_DOCTOR});
        pageMap.put("useHelp",
                new Object[] {R.string.label_use_help, ServiceConstants.BASEURL
                        + ServiceConstants.WAP_USER_HELP});
        pageMap.put("useHelpDoctor",
                new Object[] {R.string.label_use_help, ServiceConstants.BASEURL
                        + ServiceConstants.WAP_USER_HELP_DOCTOR});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        webView = (WebView) findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel links start a call directly with ACTION_CALL, while mailto and geo links
                // open with ACTION_VIEW. If starting the other app throws, only mailto and geo
                // show a toast.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    try {
                        if (url.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        if (url.startsWith("mailto:")) {
                            showToast(getResources().getString(R.string.label_about_mail_null));
                        }
                        if (url.startsWith("geo:")) {
                            showToast(getResources().getString(R.string.label_about_geo_null));
                        }
                    }
                } else {
                    // Every other link loads in this WebView, so the payment pages stay inside the
                    // screen.
                    LogUtil.e(TAG, url);
                    view.loadUrl(url);
                }
                // These checks run after the link is handled, on any URL containing the path. For
                // a failure, the text after "msg=" is URL-decoded and shown:
                // ".../payment/pay/failed?msg=Card%20declined" splits into two parts and shows
                // "Card declined".
                if (url.contains("/payment/pay/success")) {
                    doAlertAction();
                } else if (url.contains("/payment/pay/failed")) {
                    // 提示失败,不跳转
                    payFailed = true;
                    showAlert(Uri.decode(url.split("msg=")[1]));
                }
                // Returning true tells the WebView the link is handled here, since it was either
                // passed to another app or loaded by the loadUrl above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Closes the progress dialog opened in onPageStarted; errors while dismissing
                    // are only logged.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // Any dialog still open from an earlier load is closed first so that only one
                    // is shown; the new one can be cancelled by the user.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = ProgressHUD.show(WebScreen.this, "页面加载中，请稍后..", true, true,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                try {
                    // A failed load closes the progress dialog as well.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Intent intent = getIntent();
        String webUrl = intent.getStringExtra("webUrl");
        // A "webUrl" extra takes precedence over "type", and only in that case is a
        // WebChromeClient set, so the title bar follows the page's own title.
        if (!TextUtils.isEmpty(webUrl)) {
            WebChromeClient wvcc = new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    LogUtil.e(TAG, "##-->>网址标题：" + title);
                    titleTextView.setText(title);
                }

            };
            webView.setWebChromeClient(wvcc);
            LogUtil.e(TAG, webUrl);
            webView.loadUrl(webUrl);
        } else {
            String type = intent.getStringExtra("type");
            Object[] content = pageMap.get(type);
            // content[0] is an Integer resource id held as Object, turned back into an int through
            // its text.
            title = Integer.parseInt(content[0].toString());
            String url = content[1].toString();
            if ("pay".equals(type)) {
                // The payment page needs an order first, so nothing is loaded until genPayflowId's
                // reply arrives.
                genPayflowId();
            } else {
                LogUtil.e(TAG, url);
                webView.loadUrl(url);
            }

            titleTextView.setText(title);
        }

        ScreenManager screenManager = ScreenManager.getScreenManager();
        // Registered with ScreenManager, whose popAllActivity is called from doAlertAction.
        screenManager.pushActivity(this);
    }

    /**
     * 生成订单
     */
    private void genPayflowId() {
        // All order fields come from the intent extras; with no network the order is not requested
        // and nothing is loaded.
        String money = getIntent().getStringExtra("money");
        String pay_type = getIntent().getStringExtra("pay_type");
        String pay_method = getIntent().getStringExtra("pay_method");
        String bank = getIntent().getStringExtra("bank");
        String type = getIntent().getStringExtra("ptype");

        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("money", money);
        param.put("pay_type", pay_type);
        param.put("pay_method", pay_method);
        param.put("bank", bank);
        param.put("type", type);
        TimeConsumingTask t = new TimeConsumingTask(WebScreen.this);
        t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_PAYMENTS_GEN, param, "正在生成订单页...", "POST");
    }

    /**
     * 取得生成的订单号并跳转WEB
     */
    @Override
    protected void doSuccess(Object obj) {
        Log.i(TAG, ((JSONObject) obj).toString());
        try {
            LogUtil.e(TAG, ServiceConstants.BASEURL + ServiceConstants.WAP_PAY
                    + ((JSONObject) obj).getString("flow_id"));
            // The reply's "flow_id" is appended to the payment page URL; a reply without it is
            // only logged and nothing loads.
            webView.loadUrl(ServiceConstants.BASEURL + ServiceConstants.WAP_PAY
                    + ((JSONObject) obj).getString("flow_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void doAlertAction() {
        // Runs when the success URL is reached and, going by payFailed, also from the alert's OK;
        // after a failure alert the flag is cleared and the screen stays.
        if (payFailed) {
            payFailed = false;
            return;
        }
        // With no "return" extra the account detail screen is opened; in both cases
        // ScreenManager's popAllActivity then runs and this screen finishes.
        String ret = getIntent().getStringExtra("return");
        if (StringUtil.isEmpty(ret)) {
            Intent intent = new Intent(this, AccountDetailScreen.class);
            startActivity(intent);
        }

        ScreenManager screenManager = ScreenManager.getScreenManager();
        screenManager.popAllActivity();
        finish();
    }
}
