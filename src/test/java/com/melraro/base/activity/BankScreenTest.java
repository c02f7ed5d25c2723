/*
 * One Robolectric test of topping up by bank card: BankScreen lists the banks, then opens
 * WebScreen for the chosen one, and the pay page the backend serves ends in a refusal dialog.
 * Holding the backend's lock delays its answers, so the test decides when the bank list and the
 * logos arrive; it uses this to check that a recycled row keeps the placeholder when handed to a
 * bank with no logo. It then reads the pay page, follows its link through the WebViewClient, and
 * checks the refusal leaves the screen open and the balance unchanged.
 */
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.utils.SyncImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Topping up by bank card: the banks, then the stand-in's pay page, whose refusal is shown as a failure. */
@RunWith(RobolectricTestRunner.class)
public class BankScreenTest {

    @Test
    public void thePayPageOfTheChosenBankReportsItsFailure() throws Exception {
        Backend backend = Sessions.backend();
        // The balance starts at "20.00"; the last line checks it is still that.
        Store.User me = PayTestSupport.login(backend, "13800000001", "1", "20.00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankScreen.class).putExtra("pay_method", "2")
                .putExtra("money", "300").putExtra("type", "2").putExtra("pay_type", "1");
        BankScreen banks;
        synchronized (backend) { // the stand-in answers under this lock: the list comes once it is let go, not during setup
            banks = Robolectric.buildActivity(BankScreen.class, intent).setup().get();
        }
        final ListView list = (ListView) banks.findViewById(R.id.bank_list);
        CountDownLatch listed = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so the latch counts down only after
        // every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(listed::countDown);
        assertTrue(listed.await(10, TimeUnit.SECONDS));
        // Scrolled, the list hands bank 0's row back for CMB (no logo on file) while bank 0's logo is held back: the row
        // keeps the placeholder once every logo load has come (its thread ended, its answer run), and again when handed
        // back after showing bank 0's logo.
        View reused;
        synchronized (backend) {
            ShadowLooper.idleMainLooper();
            reused = list.getChildAt(0);
            // Handing bank 0's view to position 4 acts as a scroll that recycles it, while the
            // lock still holds bank 0's logo back.
            list.getAdapter().getView(4, reused, list);
        }
        // Joins every thread whose class is nested in SyncImageLoader, so each logo load has ended
        // before the looper runs its results.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getEnclosingClass() == SyncImageLoader.class) t.join(10000);
        }
        ShadowLooper.idleMainLooper();
        ImageView logo = (ImageView) reused.findViewById(R.id.bank_icon);
        // ColorDrawable is the placeholder, BitmapDrawable a loaded logo.
        assertTrue(logo.getDrawable() instanceof ColorDrawable);
        list.getAdapter().getView(0, reused, list);
        assertTrue(logo.getDrawable() instanceof BitmapDrawable);
        list.getAdapter().getView(4, reused, list);
        assertTrue(logo.getDrawable() instanceof ColorDrawable);
        // Five banks in all; ICBC is the first row.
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
        // Fetches the loaded URL directly; the "\\A" delimiter reads the whole stream as one
        // token.
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        assertTrue(page.contains("￥300.00"));
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        // Follows the page's first link through the screen's WebViewClient; backend.url turns the
        // href into a full URL.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, backend.url(link.group(1)));
        assertEquals("银行卡支付未开通，请稍后再试", dialogMessage());
        confirm();
        // After the refusal is confirmed, the screen stays open, starts nothing, and the balance
        // is untouched.
        assertFalse(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());
        assertEquals("20.00", me.info.getString("balance_fund"));
    }
}
