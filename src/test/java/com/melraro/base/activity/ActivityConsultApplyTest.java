/*
 * Tests the research consult application form for a logged-in user, with the research id passed as
 * an intent extra. Each checked field is validated when it loses focus, so the helper types a
 * value and then moves focus to the next field. A toast names the first bad field. A complete
 * form, with a gender from the wheel dialog and a birthday from the date dialog, is stored once by
 * the backend with the research id. The screen then finishes with a success toast.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.melraro.backend.Sessions;
import com.melraro.backend.ServicesRoutes;
import com.melraro.backend.Store;
import com.melraro.base.R;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Applying to join a research consult: bad phone, ID number and e-mail are told; a good form is stored. */
@RunWith(RobolectricTestRunner.class)
public class ActivityConsultApplyTest {

    @Test
    public void badFieldsAreToldAndAGoodFormIsStored() throws Exception {
        Store store = Sessions.backend().store;
        Sessions.logIn(store.addUser("13900000001", "pw", "1"));
        ActivityConsultApply screen = Robolectric.buildActivity(ActivityConsultApply.class,
                new Intent().putExtra("scientificResearchId", "7")).setup().get();
        EditText name = edit(screen, R.id.consult_tv_apply_name);
        EditText id = edit(screen, R.id.consult_apply_tv_id_num);
        EditText phone = edit(screen, R.id.consult_apply_tv_phone_num);
        EditText email = edit(screen, R.id.consult_apply_tv_email);

        // The ID number "12345" is too short to pass. Moving focus to the phone field triggers the
        // check.
        type(id, "12345", phone);
        assertEquals(screen.getString(R.string.consult_apply_info_id_number_error), Sessions.toast());
        // The phone number "1391234" has only 7 digits, and "zhang.example.com" has no @ sign.
        // Each is told by its own error toast when focus leaves the field.
        type(phone, "1391234", email);
        assertEquals(screen.getString(R.string.consult_apply_info_phone_number_error), Sessions.toast());
        type(email, "zhang.example.com", name);
        assertEquals(screen.getString(R.string.consult_apply_info_email_error), Sessions.toast());

        name.setText("张三");
        screen.findViewById(R.id.consult_apply_rl_gender).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheel)).setCurrentItem(1);
        wheel.findViewById(R.id.wheel_yes).performClick();
        screen.findViewById(R.id.consult_apply_rl_birthday).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.dialog_date_dp)).updateDate(1980, 4, 1);
        date.findViewById(R.id.dialog_date_iv_yes).performClick();
        id.setText("11010119800501123X");
        edit(screen, R.id.consult_apply_tv_organization_name).setText("人民医院");
        phone.setText("13912345678");
        email.setText("zhang@example.com");
        screen.findViewById(R.id.consult_apply_bt_ok).performClick();

        // Submitting finishes the screen only after the application has been sent, so the test
        // waits for finishing before it reads the stored forms.
        Sessions.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.consult_apply_info_success), Sessions.toast());
        assertEquals(1, ServicesRoutes.applications(store).size());
        JSONObject form = ServicesRoutes.applications(store).get(0);
        // The stored "id" is the scientificResearchId extra, "7", passed when the screen was
        // opened.
        assertEquals("7", form.getString("id"));
        assertEquals("张三", form.getString("name"));
        assertEquals("2", form.getString("gender"));
        assertEquals("1980-05-01", form.getString("birthday"));
        assertEquals("11010119800501123X", form.getString("identity_id"));
        assertEquals("人民医院", form.getString("company"));
        assertEquals("13912345678", form.getString("phone_number"));
        assertEquals("zhang@example.com", form.getString("email"));
    }

    private static EditText edit(ActivityConsultApply screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    /** Types into a field, then moves the focus on, as the user does. */
    private static void type(EditText field, String text, EditText next) {
        // Focus must land on the field before the text is set, so that moving it to next
        // afterwards counts as leaving the field and runs its check.
        field.requestFocus();
        field.setText(text);
        next.requestFocus();
    }
}
