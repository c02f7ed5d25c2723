/*
 * Seeds two patients and three cases for a logged-in doctor, then checks two screens that list
 * them. The per-patient case list opens the case detail on an item click, and its action-bar icon
 * starts a new case for that patient. The management screen's second tab lists every case of the
 * doctor. Both checks read titles straight from the list adapter and skip rows that are not
 * MyCase.
 */
package com.melraro.base.fragment;

import static com.melraro.backend.Sessions.loginDoctor;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Cases;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityCaseDetail;
import com.melraro.base.activity.ActivityDoctorCaseList;
import com.melraro.base.activity.ActivityDoctorCaseManagement;
import com.melraro.base.model.MyCase;
import com.melraro.base.ui.activity.ActivityCaseEditName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The folder's cases: one patient's, and the cases tab of the folder. */
@RunWith(RobolectricTestRunner.class)
public class FragmentDoctorCase2Test {
    private Store.User doctor;
    private Cases cases;
    /**
     * Set again in setUp before each test; the case list is opened by wang's id.
     */
    private Cases.Patient wang, li;

    @Before
    public void setUp() throws Exception {
        Backend backend = Backend.shared();
        // loginDoctor returns the session's user, and every patient and case below is owned by its
        // id.
        doctor = loginDoctor();
        cases = Cases.of(backend.store);
        wang = cases.addPatient(doctor.id, "王芳", "2", "1980-05-01");
        li = cases.addPatient(doctor.id, "李雷", "1", "1975-03-02");
        // Insertion order is diabetes, hypertension, glaucoma. Both lists are expected newest
        // first, the reverse of this order.
        cases.addCase(doctor.id, wang.id, "糖尿病");
        cases.addCase(doctor.id, li.id, "高血压");
        cases.addCase(doctor.id, wang.id, "青光眼");
    }

    /**
     * Waits until the adapter has more than two rows. This counts every adapter row, non-case rows
     * included, before the titles of the MyCase rows are collected in order.
     */
    private static List<String> titles(ListView list) throws Exception {
        waitFor(() -> list.getAdapter().getCount() > 2);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MyCase) titles.add(((MyCase) item).getTitle());
        }
        return titles;
    }

    @Test
    public void aPatientsCasesAreListedAndOneOpensItsDetail() throws Exception {
        Intent intent = new Intent().putExtra("userId", wang.id).putExtra("userName", "王芳");
        ActivityDoctorCaseList screen = Robolectric.buildActivity(ActivityDoctorCaseList.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.consultation_listview);

        // Only wang's two cases, glaucoma first because it was added after diabetes.
        assertEquals(Arrays.asList("青光眼", "糖尿病"), titles(list));
        assertEquals("王芳", ((TextView) screen.findViewById(R.id.navigate_bar_title)).getText().toString());
        // Position 1 yields glaucoma, the first case, so adapter position 0 holds a row that is
        // not a MyCase.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityCaseDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("青光眼", detail.getStringExtra("casename"));
        assertTrue(detail.getBooleanExtra("need_show_editview", false));
        // The case_id extra resolves in the store to the same case, not just to a matching name.
        assertTrue(cases.cases.get(detail.getStringExtra("case_id")).title.equals("青光眼"));

        screen.findViewById(R.id.action_bar_right_iv).performClick();
        Intent newCase = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityCaseEditName.class.getName(), newCase.getComponent().getClassName());
        assertTrue(newCase.getBooleanExtra("INTENT_VALUE_IS_NEW", false));
        // The new case is tied to this patient through the INTENT_VALUE_USER_ID extra.
        assertEquals(wang.id, newCase.getStringExtra("INTENT_VALUE_USER_ID"));
    }

    @Test
    public void theCasesTabListsEveryCaseOfTheFolder() throws Exception {
        // Built with no extras; the screen lists the logged-in doctor's cases.
        ActivityDoctorCaseManagement screen = Robolectric.buildActivity(ActivityDoctorCaseManagement.class).setup().get();
        // The second title button shows the fragment tagged "case2" and leaves "case1" hidden. Its
        // list is then found inside that fragment's view.
        screen.findViewById(R.id.navigate_bar_title_rb_2).performClick();
        ListView list = (ListView) screen.getFragmentManager().findFragmentByTag("case2").getView()
                .findViewById(R.id.consultation_listview);

        // All three cases across both patients, newest first.
        assertEquals(Arrays.asList("青光眼", "高血压", "糖尿病"), titles(list));
        assertTrue(screen.getFragmentManager().findFragmentByTag("case1").isHidden());
    }
}
