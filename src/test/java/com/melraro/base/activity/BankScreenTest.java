package com.melraro.base.activity;

import static com.melraro.backend.Sessions.clickRow;
import static com.melraro.backend.Sessions.confirm;
import static com.melraro.backend.Sessions.dialogMessage;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.PayTestSupport.row;
import static com.melraro.base.activity.PayTestSupport.rows;
import static com.melraro.base.activity.PayTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Topping up by bank card: the banks, then the stand-in's pay page, whose refusal is shown as a failure. */
@RunWith(RobolectricTestRunner.class)
public class BankScreenTest {

    @Test
    public void thePayPageOfTheChosenBankReportsItsFailure() throws Exception {
        Backend backend = Sessions.backend();
        Store.User me = PayTestSupport.login(backend, "13800000001", "1", "20.00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankScreen.class).putExtra("pay_method", "2")
                .putExtra("money", "300").putExtra("type", "2").putExtra("pay_type", "1");
        BankScreen banks = Robolectric.buildActivity(BankScreen.class, intent).setup().get();
        final ListView list = (ListView) banks.findViewById(R.id.bank_list);
        waitFor(() -> rows(list) == 5);
        assertEquals("中国工商银行", text(row(list, 0), R.id.bank_title));
        clickRow(list, 0);
        Intent pay = shadowOf(banks).getNextStartedActivity();
        assertEquals(WebScreen.class.getName(), pay.getComponent().getClassName());
        assertEquals("ICBC", pay.getStringExtra("bank"));

        final WebScreen web = Robolectric.buildActivity(WebScreen.class, pay).setup().get();
        final WebView webView = (WebView) web.findViewById(R.id.webview);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        String page;
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        assertTrue(page.contains("￥300.00"));
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, backend.url(link.group(1)));
        assertEquals("银行卡支付未开通，请稍后再试", dialogMessage());
        confirm();
        assertFalse(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());
        assertEquals("20.00", me.info.getString("balance_fund"));
    }
}
