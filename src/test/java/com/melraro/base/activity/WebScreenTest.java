/*
 * For each of five page types, starts WebScreen with the type as an extra. It checks that the
 * WebView's last loaded URL equals backend.url of the expected path and that the navigate bar
 * title equals the expected string resource. It then fetches that URL with a plain HTTP GET and
 * expects a 200 response whose HTML title holds the expected text.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The help, protocol, about and declaration pages, served by the stand-in where the app builds them. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    @Test
    public void eachPageIsLoadedFromTheServerUnderItsTitle() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Backend backend = Backend.shared();
        // Each row is {type extra, server path, title resource id, expected title text}; for
        // example, helpDoctor must load /help/?type=1.
        Object[][] pages = {
                {"protocol", "/company/protocol", R.string.regist_protocol, "用户协议"},
                {"about", "/company/aboutus", R.string.label_about, "关于我们"},
                {"declare", "/company/declare", R.string.label_declare, "免责声明"},
                {"helpDoctor", "/help/?type=1", R.string.label_common_problems, "常见问题（医生版）"},
                {"useHelp", "/help/manual", R.string.label_use_help, "使用帮助"}};
        for (Object[] page : pages) {
            WebScreen screen = Robolectric.buildActivity(WebScreen.class,
                    new Intent(app, WebScreen.class).putExtra("type", (String) page[0])).setup().get();
            // This is the URL the screen handed to the WebView, which is then fetched over HTTP
            // below.
            String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
            assertEquals(backend.url((String) page[1]), url);
            assertEquals(app.getString((Integer) page[2]), ((TextView) screen.findViewById(R.id.navigate_bar_title)).getText().toString());

            HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, get.getResponseCode());
            try (InputStream in = get.getInputStream()) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body as one token.
                String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
                // The page itself is the assertion message, so a failure prints the HTML that was
                // received.
                assertTrue(html, html.contains("<title>" + page[3] + "</title>"));
            }
        }
    }
}
