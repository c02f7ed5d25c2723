/*
 * Robolectric tests of ActivityWeb, which loads the URL in its webUrl extra, and of the
 * WebViewToJS object it registers on its WebView for page scripts. setUp logs in a doctor and
 * points page at the backend's about-us path. open builds the screen with any extra flags, and web
 * returns the WebView's shadow, used to read the loaded URL, the bridge and back navigation. The
 * tests call bridge methods directly with link URLs and check the activity each starts, the share
 * button, closing, group links that depend on membership, and what back does.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.GroupRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.model.WebViewToJS;
import com.melraro.base.ui.activity.MyApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** A page opened from a link, with the JavaScript bridge its buttons call. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWebTest {

    private Context app;
    private Store.User me;
    private String page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        me = Sessions.loginDoctor();
        page = Backend.shared().url("/company/aboutus");
    }

    private ActivityWeb open(Intent extras) {
        return Robolectric.buildActivity(ActivityWeb.class,
                extras.setClass(app, ActivityWeb.class).putExtra("webUrl", page)).setup().get();
    }

    private ShadowWebView web(ActivityWeb screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview));
    }

    @Test
    public void thePageButtonsReachTheAppThroughTheBridge() {
        ActivityWeb screen = open(new Intent());
        assertEquals(page, web(screen).getLastLoadedUrl());
        WebViewToJS bridge = (WebViewToJS) web(screen).getJavascriptInterface("WebViewToJS");
        // Client type 1 is what the bridge reports for this doctor login.
        assertEquals(1, bridge.getClientType());

        // The id comes from the link's last path segment: ".../apply/77" gives
        // scientificResearchId "77".
        bridge.onClickApplyConsult("http://cms.example/research/apply/77");
        Intent apply = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityConsultApply.class.getName(), apply.getComponent().getClassName());
        assertEquals("77", apply.getStringExtra("scientificResearchId"));

        // A doctor's page opens on the patient build only.
        bridge.onClickDoctorInfo("http://cms.example/doctor/1001");
        assertNull(shadowOf(screen).getNextStartedActivity());
        // isDoctor is static, so it is restored in finally; otherwise later tests would run as the
        // patient build.
        MyApplication.isDoctor = false;
        try {
            bridge.onClickDoctorInfo("http://cms.example/doctor/1001");
        } finally {
            MyApplication.isDoctor = true;
        }
        Intent doctor = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoctorInfoScreen.class.getName(), doctor.getComponent().getClassName());
        assertEquals("1001", doctor.getStringExtra("doctorId"));

        bridge.setCourseInfo("白内障讲座", "术后护理", "", "http://cms.example/course/5");
        // setCourseInfo and onClickClose take effect on the main thread, so the looper is idled
        // before their results are checked.
        ShadowLooper.idleMainLooper();
        TextView share = (TextView) screen.findViewById(R.id.navigate_bar_save);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(app.getString(R.string.share), share.getText().toString());

        bridge.onClickClose();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aGroupLinkOpensTheChatForAMemberAndTheGroupPageForOthers() throws Exception {
        Store store = Backend.shared().store;
        Store.User owner = store.addUser("13800000001", "secret", "1").set("realname", "张主任");
        GroupRoutes.Group joined = GroupRoutes.of(store).group(owner.id, "眼科会诊群", "1");
        // Making the logged-in doctor a member of joined sends its link to the chat; other has no
        // such member and opens the group's info page.
        joined.members.add(me.id);
        GroupRoutes.Group other = GroupRoutes.of(store).group(owner.id, "糖网病学组", "1");
        ActivityWeb screen = open(new Intent());
        WebViewToJS bridge = (WebViewToJS) web(screen).getJavascriptInterface("WebViewToJS");

        bridge.onClickApplyGroup("http://cms.example/group/" + joined.id);
        // The membership lookup answers asynchronously, so the test waits until an activity has
        // been started before taking it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityGroupChat.class.getName(), chat.getComponent().getClassName());
        assertEquals(joined.id, chat.getStringExtra("groupId"));

        // With a trailing slash the id must still be read from the link.
        bridge.onClickApplyGroup("http://cms.example/group/" + other.id + "/");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityGroupChatSettingInformation.class.getName(), info.getComponent().getClassName());
        assertEquals(other.id, info.getStringExtra("group_id"));
        assertEquals("糖网病学组", new JSONObject(info.getStringExtra("group_info")).getString("title"));
        // group_info carries the group as JSON, and isBrowserJump marks the jump as coming from
        // the web page.
        assertTrue(info.getBooleanExtra("isBrowserJump", false));
    }

    @Test
    public void backStepsThroughThePagesUnlessTheLinkSaysOtherwise() {
        ActivityWeb screen = open(new Intent());
        // With history to go back to, top back steps the WebView back once and keeps the screen
        // open.
        web(screen).setCanGoBack(true);
        screen.onClickTopBack(null);
        assertFalse(screen.isFinishing());
        assertEquals(1, web(screen).getGoBackInvocations());

        // isShowActionBar false hides the action bar, and IS_NEED_WEB_VIEW_GO_BACK false makes
        // back finish the screen even though the WebView has history.
        ActivityWeb survey = open(new Intent().putExtra("isShowActionBar", false).putExtra("IS_NEED_WEB_VIEW_GO_BACK", false));
        assertFalse(survey.getSupportActionBar().isShowing());
        web(survey).setCanGoBack(true);
        survey.onClickTopBack(null);
        assertTrue(survey.isFinishing());
    }
}
