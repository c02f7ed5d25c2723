/*
 * Tests the doctor's patient folder, which is seeded with three patients and synced into the
 * screen after it is built. The plain folder lists names A to Z and filters them by name, gender
 * and birthday. The menu opens a manage mode in which selected patients are deleted together with
 * their cases. A pick mode returns the tapped patient's id as a result.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.confirm;
import static com.melraro.backend.Sessions.loginDoctor;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.CasesTestSupport.syncPatients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.Cases;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.greenrobot.dao.DoctorCasePatient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The patient folder: its patients A-Z with their filters, deleting them, and picking one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDoctorCaseManagementTest {
    /**
     * Set in setUp for each test. doctor is the logged-in doctor who owns the three seeded
     * patients, and cases is the backend's case store that the assertions inspect.
     */
    private Backend backend;
    private Store.User doctor;
    private Cases cases;

    @Before
    public void setUp() throws Exception {
        backend = Backend.shared();
        doctor = loginDoctor();
        cases = Cases.of(backend.store);
        // These seeded patients drive every expected order and filter below. 王芳 is gender "2",
        // while 李雷 and 张伟 are gender "1".
        cases.addPatient(doctor.id, "王芳", "2", "1980-05-01");
        cases.addPatient(doctor.id, "李雷", "1", "1975-03-02");
        cases.addPatient(doctor.id, "张伟", "1", "1990-07-07");
    }

    /**
     * Builds the screen with the given intent_type, where null means the plain folder. It then
     * runs the patient sync. Because the sync runs after setup, its broadcast reaches a screen
     * that already exists. Each call syncs again.
     */
    private ActivityDoctorCaseManagement open(String type) throws Exception {
        Intent intent = new Intent().putExtra("intent_type", type);
        ActivityDoctorCaseManagement screen = Robolectric.buildActivity(ActivityDoctorCaseManagement.class, intent)
                .setup().get();
        syncPatients();
        return screen;
    }

    /**
     * Reads the user names shown in the list, in adapter order, from the DoctorCasePatient items.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((DoctorCasePatient) list.getAdapter().getItem(i)).getUserName());
        }
        return names;
    }

    @Test
    public void patientsAreListedAToZAndFilteredByNameGenderAndBirthday() throws Exception {
        ActivityDoctorCaseManagement screen = open(null);
        ListView list = (ListView) screen.findViewById(R.id.fragment_doctor_case_1_lv);
        // The order is A to Z by romanized initial: L, then W, then Z.
        assertEquals(Arrays.asList("李雷", "王芳", "张伟"), names(list));

        screen.findViewById(R.id.fragment_doctor_case_1_rl_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.confirm_edit)).setText("王");
        name.findViewById(R.id.confirm_bt_on).performClick();
        // The name filter "王" matches only 王芳.
        assertEquals(Arrays.asList("王芳"), names(list));
        // This clears the name filter. Without it, the male filter below would leave no rows,
        // because 王芳 is not male.
        screen.findViewById(R.id.fragment_doctor_case_1_iv_name).performClick();

        screen.findViewById(R.id.fragment_doctor_case_1_rl_gender).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        ((WheelView) gender.findViewById(R.id.wheel)).setCurrentItem(1);
        gender.findViewById(R.id.title_bar_dialog_tv_right).performClick();
        // Wheel item 1 is male here. 李雷 and 张伟, both gender "1", remain.
        assertEquals(Arrays.asList("李雷", "张伟"), names(list));

        screen.findViewById(R.id.fragment_doctor_case_1_rl_age).performClick();
        AlertDialog birthday = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) birthday.findViewById(R.id.date_picker)).updateDate(1990, 6, 7);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("张伟"), names(list));
    }

    @Test
    public void managingPatientsDeletesTheSelectedOnesWithTheirCases() throws Exception {
        // 李雷 gets a case, so the test can check that deleting the patient also removes that case.
        String caseOfLiLei = cases.addCase(doctor.id, idOf("李雷"), "糖尿病").id;
        ActivityDoctorCaseManagement folder = open(null);
        folder.findViewById(R.id.action_bar_right_iv).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        assertEquals(3, menu.getAdapter().getCount());
        // Menu item 2 of the 3 items opens the manage mode. The test checks the started intent's
        // type, then opens that mode itself, because the started intent is not run.
        shadowOf(menu).performItemClick(2);
        Intent manage = shadowOf(folder).getNextStartedActivity();
        assertEquals("intent_type_value2", manage.getStringExtra("intent_type"));

        ActivityDoctorCaseManagement screen = open("intent_type_value2");
        screen.findViewById(R.id.action_bar_right_tv).performClick();
        ListView list = (ListView) screen.findViewById(R.id.fragment_doctor_case_1_lv);
        // Row 0 is 李雷, the first name in A-to-Z order, once the action bar button has switched the
        // list to selection.
        shadowOf(list).performItemClick(0);
        screen.findViewById(R.id.fragment_doctor_case_1_bt_delete).performClick();
        confirm();
        // The list must shrink to two rows before the store is checked. The store must lose both
        // the patient and the case.
        waitFor(() -> names(list).size() == 2);

        assertEquals(Arrays.asList("王芳", "张伟"), names(list));
        assertFalse(cases.patients.containsKey(idOf("李雷")));
        assertFalse(cases.cases.containsKey(caseOfLiLei));
        assertEquals(2, cases.patients.size());
    }

    @Test
    public void pickingAPatientReturnsItsId() throws Exception {
        ActivityDoctorCaseManagement screen = open("intent_type_value1");
        // Row 1 is 王芳 in A-to-Z order. Pick mode finishes at once with RESULT_OK and her id.
        shadowOf((ListView) screen.findViewById(R.id.fragment_doctor_case_1_lv)).performItemClick(1);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(idOf("王芳"), shadowOf(screen).getResultIntent().getStringExtra("userId"));
    }

    /**
     * Looks up a patient id by exact name with a linear scan. It returns null when no patient has
     * that name.
     */
    private String idOf(String name) {
        for (Cases.Patient p : cases.patients.values()) {
            if (p.name.equals(name)) return p.id;
        }
        return null;
    }
}
