/*
 * Opens the main activity on tab 3 and checks that its WebView loads the consult home URL. The
 * test then fetches that page over HTTP, takes its first href and passes both URLs to the
 * WebView's client. The home URL must stay in the tab, with no activity started, while the link
 * starts ActivityWeb with "&client=doctor" appended to its URL.
 */
package com.melraro.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.ActivityWeb;
import com.melraro.base.application.ServiceConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The consult tab shows the web home page; its links open in ActivityWeb. */
@RunWith(RobolectricTestRunner.class)
public class FragmentConsultTest {

    @Test
    public void theHomePageLoadsAndALinkOpensInTheWebScreen() throws Exception {
        // A fresh store, so the user logged in below is the only one it knows.
        Backend.shared().store = new Store();
        Sessions.logIn(Backend.shared().store.addUser("13900000050", "secret", "1").set("realname", "王医生").set("nickname", "wang"));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
                new Intent().putExtra("setCurrentTab", 3)).setup().get();
        WebView web = (WebView) main.findViewById(R.id.fragment_consult_webview);
        String home = ServiceConstants.URL_CONSULT_MAIN;
        assertEquals(home, shadowOf(web).getLastLoadedUrl());

        // The page is read from the server, so the link under test is one the home page really
        // contains. The Scanner's "\A" delimiter returns the whole stream as one token.
        InputStream page = new URL(home).openStream();
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(page, "UTF-8").useDelimiter("\\A").next());
        page.close();
        // find() takes the first href in the page and ignores any later ones.
        link.find();
        // The href is appended to the home URL, so it is taken as relative to it.
        String article = home + link.group(1);

        // The start page itself stays in the tab; a link opens ActivityWeb, told the client.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, home);
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, article);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), opened.getComponent().getClassName());
        assertEquals(article + "&client=doctor", opened.getStringExtra("webUrl"));
    }
}
