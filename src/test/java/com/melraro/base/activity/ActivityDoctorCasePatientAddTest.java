/*
 * Tests the screen that adds and edits patients in the folder of a logged-in doctor. Saving writes
 * the patient to the backend's case store and toasts success. After a patient sync, the local
 * repository holds the same name. In edit mode the screen is prefilled from the synced folder, and
 * the gender wheel starts at the patient's stored gender. A blank name is refused with a dialog
 * and nothing is stored.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.loginDoctor;
import static com.melraro.backend.Sessions.toast;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.CasesTestSupport.syncPatients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Cases;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.database.GreenDaoDoctorCasePatientRepository;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Adding a patient to the folder and editing one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDoctorCasePatientAddTest {
    private Backend backend;
    private Store.User doctor;
    private Cases cases;

    @Before
    public void setUp() throws Exception {
        backend = Backend.shared();
        doctor = loginDoctor();
        cases = Cases.of(backend.store);
    }

    /**
     * Reads a patient's name from the local GreenDao repository, the folder's own copy, using a
     * bare activity as context. It shows what the folder holds after a sync.
     */
    private String folderName(String id) {
        return new GreenDaoDoctorCasePatientRepository(Robolectric.setupActivity(android.app.Activity.class))
                .getDoctorCasePatient(id).getUserName();
    }

    @Test
    public void aNewPatientIsStoredWithGenderAndBirthdayAndReachesTheFolder() throws Exception {
        ActivityDoctorCasePatientAdd screen = Robolectric.buildActivity(ActivityDoctorCasePatientAdd.class).setup().get();
        ((EditText) screen.findViewById(R.id.patients_create_et_name)).setText("赵 六");
        screen.findViewById(R.id.patients_create_rl_gender).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        ((WheelView) gender.findViewById(R.id.wheel)).setCurrentItem(1);
        gender.findViewById(R.id.title_bar_dialog_tv_right).performClick();
        screen.findViewById(R.id.patients_create_rl_birthday).performClick();
        AlertDialog birthday = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) birthday.findViewById(R.id.date_picker)).updateDate(2000, 0, 2);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.patients_create_bt_complete).performClick();
        waitFor(() -> screen.isFinishing());

        assertEquals(1, cases.patients.size());
        Cases.Patient patient = cases.patients.values().iterator().next();
        assertEquals("赵六", patient.name);
        assertEquals("1", patient.gender);
        assertEquals("2000-01-02", patient.birthday);
        // The new patient belongs to the logged-in doctor.
        assertEquals(doctor.id, patient.doctor);
        assertEquals(screen.getString(R.string.doctor_patient_create_success), toast());
        syncPatients();
        assertEquals("赵六", folderName(patient.id));
    }

    @Test
    public void anEditedPatientIsSavedAndTheFolderShowsTheChange() throws Exception {
        Cases.Patient patient = cases.addPatient(doctor.id, "王芳", "2", "1980-05-01");
        // The folder is synced before the screen opens, because edit mode loads the patient to
        // prefill from the folder by the id in the intent.
        syncPatients();
        Intent intent = new Intent().putExtra("intent_type", "intent_type_value2")
                .putExtra("INTENT_VALUE_USER_ID", patient.id);
        ActivityDoctorCasePatientAdd screen = Robolectric.buildActivity(ActivityDoctorCasePatientAdd.class, intent)
                .setup().get();
        EditText name = (EditText) screen.findViewById(R.id.patients_create_et_name);
        assertEquals("王芳", name.getText().toString());
        assertEquals("1980-05-01", ((TextView) screen.findViewById(R.id.patients_create_tv_birthday_label_value)).getText());
        name.setText("王芳芳");
        screen.findViewById(R.id.action_bar_right_tv).performClick();
        waitFor(() -> screen.isFinishing());

        // The assertions read the same Patient object that the store holds, so the saved name is
        // visible in it directly. The gender stays "2" because only the name was changed.
        assertEquals("王芳芳", patient.name);
        assertEquals("2", patient.gender);
        assertEquals(screen.getString(R.string.doctor_patient_edit_success), toast());
        syncPatients();
        assertEquals("王芳芳", folderName(patient.id));
    }

    @Test
    public void theGenderWheelOfAMalePatientStartsAtMale() throws Exception {
        Cases.Patient patient = cases.addPatient(doctor.id, "李明", "1", "1975-03-04");
        syncPatients();
        Intent intent = new Intent().putExtra("intent_type", "intent_type_value2")
                .putExtra("INTENT_VALUE_USER_ID", patient.id);
        ActivityDoctorCasePatientAdd screen = Robolectric.buildActivity(ActivityDoctorCasePatientAdd.class, intent)
                .setup().get();
        assertTrue(screen.findViewById(R.id.patients_create_rl_gender).isShown());
        screen.findViewById(R.id.patients_create_rl_gender).performClick();
        // Confirming the wheel without moving it must keep male. This shows that the wheel opened
        // at the patient's stored gender, not at a default.
        ShadowDialog.getLatestDialog().findViewById(R.id.title_bar_dialog_tv_right).performClick();
        assertEquals(screen.getString(R.string.male),
                ((TextView) screen.findViewById(R.id.patients_create_tv_gender_label_value)).getText().toString());
        screen.findViewById(R.id.action_bar_right_tv).performClick();
        waitFor(() -> screen.isFinishing());
        assertEquals("1", patient.gender);
    }

    @Test
    public void aPatientWithoutANameIsRefused() throws Exception {
        ActivityDoctorCasePatientAdd screen = Robolectric.buildActivity(ActivityDoctorCasePatientAdd.class).setup().get();
        ((EditText) screen.findViewById(R.id.patients_create_et_name)).setText("  ");
        screen.findViewById(R.id.patients_create_bt_complete).performClick();

        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(screen.getString(R.string.doctor_patient_create_name_null),
                ((TextView) refused.findViewById(R.id.dialog_confirm_message)).getText().toString());
        assertTrue(cases.patients.isEmpty());
    }
}
