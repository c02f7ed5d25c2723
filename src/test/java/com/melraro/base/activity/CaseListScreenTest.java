/*
 * Picks a case in two list screens and checks that each returns it as its result. Before each test
 * the setup logs in a doctor and adds one patient with two cases. The one added second is kept for
 * the checks. Both screens have to load four adapter entries, and a click at position 1 must
 * finish them with that case's id and title. The stored-list screen must also keep the case in its
 * local database.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.loginDoctor;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.Cases;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.database.GreenDaoCaseRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking one of my cases to send in chat, in both versions of the list. */
@RunWith(RobolectricTestRunner.class)
public class CaseListScreenTest {
    /**
     * The case the list is expected to return; setUp fills it in before each test.
     */
    private Cases.Case picked;

    @Before
    public void setUp() throws Exception {
        Backend backend = Backend.shared();
        Store.User doctor = loginDoctor();
        Cases cases = Cases.of(backend.store);
        String wang = cases.addPatient(doctor.id, "王芳", "2", "1980-05-01").id;
        cases.addCase(doctor.id, wang, "糖尿病");
        // The case added second is the one expected at position 1.
        picked = cases.addCase(doctor.id, wang, "青光眼");
    }

    private void assertPicked(Activity screen) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.consultation_listview);
        // The adapter reports four entries for two cases, so there are two entries beyond the case
        // rows. The wait also covers an adapter that is not set yet.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        shadowOf(list).performItemClick(1);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(picked.id, shadowOf(screen).getResultIntent().getStringExtra("caseId"));
        assertEquals("青光眼", shadowOf(screen).getResultIntent().getStringExtra("title"));
    }

    @Test
    public void aCaseIsPickedForTheChat() throws Exception {
        assertPicked(Robolectric.buildActivity(CaseListScreen.class, new Intent().putExtra("type", "book")).setup().get());
    }

    @Test
    public void aCaseIsPickedFromTheStoredListWhichKeepsIt() throws Exception {
        ActivityCaseList screen = Robolectric.buildActivity(ActivityCaseList.class).setup().get();
        assertPicked(screen);
        // After the pick, this screen also keeps the case in the local database under its id.
        assertEquals("青光眼", new GreenDaoCaseRepository(screen).getDaoCase(picked.id).getCaseName());
    }
}
