/*
 * Fills in DoctorUserInfoScreen, the profile a doctor completes after registering. It calls the
 * screen's click handlers directly, and answer feeds it each picker's reply intent. On completion
 * the test checks the server copy of the user and that ActivityMain opens with isNewRegister. A
 * second test checks that validation refuses an incomplete form before anything is sent. A third
 * checks that a partly filled form survives leaving and comes back in a new instance. setUp logs
 * in a doctor and clears the temporary profile so every test starts with an empty form.
 */
package com.melraro.doctor.activity;

import static com.melraro.backend.Sessions.answer;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ProfileTestSupport.turnWheels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.application.ApplicationConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Completing the doctor's profile after registration. */
@RunWith(RobolectricTestRunner.class)
public class DoctorUserInfoScreenTest {

    private Context app;
    private Store.User me;
    private DoctorUserInfoScreen screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        me = Sessions.loginDoctor();
        // Clears any draft profile so the form starts empty.
        ApplicationConstants.getInstant(app).setTempUserInfo(null);
        screen = Robolectric.buildActivity(DoctorUserInfoScreen.class).setup().get();
    }

    private void tap(int id) {
        // Calls the screen's onClick dispatcher directly with the view, instead of clicking the
        // view.
        screen.onClick(screen.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theCompletedProfileIsStoredAndTheMainScreenOpens() throws Exception {
        ((EditText) screen.findViewById(R.id.doctor_user_info_name)).setText("李 医生");
        screen.onClickSelectHospital(null);
        // The picker's reply carries both the display name and the code that is sent.
        answer(screen, new Intent().putExtra("hospital", "广东省人民医院").putExtra("hospitalCode", "204"));
        tap(R.id.doctor_user_info_office);
        // Both office wheels at index 1 give 外科-骨科, as the next line checks.
        screen.onClickWheelButton(turnWheels(R.id.wheel_two_a, 1, R.id.wheel_two_b, 1));
        assertEquals("外科-骨科", text(R.id.doctor_user_info_office_name));
        tap(R.id.doctor_user_info_title);
        // The title wheel at index 0 gives 主任医师.
        screen.onClickWheelButton(turnWheels(R.id.wheel, 0, 0, 0));
        assertEquals("主任医师", text(R.id.doctor_user_info_title_name));
        tap(R.id.doctor_user_info_goodat);
        answer(screen, new Intent().putExtra("GOODAT", "脊柱外科"));
        tap(R.id.price_text);
        answer(screen, new Intent().putExtra("isPlusSign", true).putExtra("plusSignId", "7").putExtra("plusSignTextView", "30元/次"));
        tap(R.id.price_tel);
        // The telephone price reply also carries the working hours that become start_time.
        answer(screen, new Intent().putExtra("isBook", true).putExtra("bookId", "8").putExtra("bookTextView", "50元/次")
                .putExtra("beginTimeString", "09:00").putExtra("endTimeString", "17:00"));

        tap(R.id.doctor_user_info_complete);
        // The screen finishes only after the save has gone through, so the server asserts below
        // run after the upload.
        waitFor(screen::isFinishing);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isNewRegister", false));

        // The space typed in 李 医生 is removed before saving.
        assertEquals("李医生", me.info.getString("realname"));
        assertEquals("广东省人民医院", me.doctor.getString("hospital_title"));
        // Only the part after the dash, 骨科, is saved as office_title.
        assertEquals("骨科", me.doctor.getString("office_title"));
        assertEquals("主任医师", me.doctor.getString("rank_title"));
        assertEquals("脊柱外科", me.doctor.getString("description"));
        assertEquals("7", me.doctor.getString("talk_price_id"));
        assertEquals("8", me.doctor.getString("tel_price_id"));
        // The picked 09:00 is saved with seconds as 09:00:00.
        assertEquals("09:00:00", me.doctor.getString("start_time"));
        assertEquals("0", me.doctor.getString("plus_enable"));
    }

    @Test
    public void aMissingFieldIsRefusedBeforeAnythingIsSent() throws Exception {
        tap(R.id.doctor_user_info_office);
        Dialog alert = ShadowDialog.getLatestDialog();
        // Opening the office field before a hospital is chosen shows this alert.
        assertEquals(app.getString(R.string.msg_selete_office), ((TextView) alert.findViewById(R.id.dialog_confirm_message)).getText().toString());

        ((EditText) screen.findViewById(R.id.doctor_user_info_name)).setText("李医生");
        tap(R.id.doctor_user_info_complete);
        // The same dialog now asks for the hospital, the first missing field once the name is
        // filled.
        assertEquals(app.getString(R.string.validate_hospital), ((TextView) alert.findViewById(R.id.dialog_confirm_message)).getText().toString());
        assertFalse(screen.isFinishing());
        // The server copy still holds the name loginDoctor set, so nothing was sent.
        assertEquals("王医生", me.info.getString("realname"));
    }

    @Test
    public void leavingKeepsTheFormForTheNextVisit() {
        ((EditText) screen.findViewById(R.id.doctor_user_info_name)).setText("李医生");
        screen.onClickSelectHospital(null);
        answer(screen, new Intent().putExtra("hospital", "广东省人民医院").putExtra("hospitalCode", "204"));
        // Back leaves the screen, and the draft is kept.
        screen.onClickTopBack(null);

        // A new instance refills its fields from the kept draft.
        screen = Robolectric.buildActivity(DoctorUserInfoScreen.class).setup().get();
        assertEquals("李医生", text(R.id.doctor_user_info_name));
        assertEquals("广东省人民医院", text(R.id.doctor_user_info_hospital_name));
    }
}
