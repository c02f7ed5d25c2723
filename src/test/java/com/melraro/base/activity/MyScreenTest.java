/*
 * Logs in the sample doctor and builds MyScreen through a controller kept for later lifecycle
 * calls; each click handler is called directly with a null view. The tests check the summary text
 * and that each row starts the expected activity or extra. They check that the use-help marker
 * hides once use-help has been opened and the screen resumes. They also check that the hotline
 * call intent comes only after confirming, and that recommending copies an invitation to the
 * clipboard.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melraro.backend.Sessions;
import com.melraro.base.R;
import com.melraro.doctor.activity.UserInfoUpdateScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The old Me screen: the doctor's summary, its rows, the hotline and recommending the app. */
@RunWith(RobolectricTestRunner.class)
public class MyScreenTest {

    private Context app;
    private ActivityController<MyScreen> controller;
    private MyScreen screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The name and hospital asserted in the summary come from the profile this login sets up.
        Sessions.loginDoctor();
        controller = Robolectric.buildActivity(MyScreen.class).setup();
        screen = controller.get();
    }

    /**
     * Takes the next started intent off the queue, so each call sees the intent started by the
     * click just before it.
     */
    private Intent next() {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theSummaryAndTheRows() {
        assertEquals("王医生", ((TextView) screen.findViewById(R.id.setting_username)).getText().toString());
        assertEquals("中山大学中山眼科中心", ((TextView) screen.findViewById(R.id.setting_location)).getText().toString());
        assertEquals(app.getString(R.string.doctor_case_management), ((TextView) screen.findViewById(R.id.my_tv_case)).getText().toString());

        screen.onClickUserInfo(null);
        // The user info screen is started for a result, so it is read from the for-result queue
        // instead of with next().
        assertEquals(UserInfoUpdateScreen.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        screen.onClickSettingMy(null);
        assertEquals(SettingScreen.class.getName(), next().getComponent().getClassName());
        screen.onClickCase(null);
        assertEquals(ActivityDoctorCaseManagement.class.getName(), next().getComponent().getClassName());
        screen.onClickHelp(null);
        assertEquals("helpDoctor", next().getStringExtra("type"));

        // The use-help marker shows until use-help has been opened.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.user_help_isClick).getVisibility());
        screen.onClickUseHelp(null);
        assertEquals("useHelpDoctor", next().getStringExtra("type"));
        // Pausing and resuming makes the screen run its resume step again, and the marker is
        // hidden after that.
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.user_help_isClick).getVisibility());
    }

    @Test
    public void theHotlineIsDialledOnceConfirmed() {
        screen.onClickConcact(null);
        // The call intent is only started once confirm() accepts the dialog.
        confirm();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000-000-000", call.getDataString());
    }

    @Test
    public void recommendingOffersToCopyTheInvitation() {
        screen.onClickRecommended(null);
        ShadowAlertDialog.getLatestAlertDialog();
        // Clicking item 0 of the latest dialog puts the invitation text on the clipboard and shows
        // a toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The clipboard text is passed as the assert message, so a failure shows what was copied.
        assertTrue(text, text.startsWith(app.getString(R.string.recommended_doctor)));
        // The invitation ends with a newline followed by the download address.
        assertTrue(text, text.endsWith("\nhttp://wap.app.example/download"));
        assertEquals(app.getString(R.string.copy_successful), Sessions.toast());
    }
}
