/*
 * Opens the case list for a contact and checks that only the contact's own case is shown. A case
 * the doctor holds for another patient must stay out. A click on that case must open the case
 * detail screen with its id and name.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.loginDoctor;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.Cases;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.model.Case;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A contact's own cases, one of which opens. */
@RunWith(RobolectricTestRunner.class)
public class CaseViewListScreenTest {

    @Test
    public void aContactsOwnCasesAreListedAndOneOpens() throws Exception {
        Backend backend = Backend.shared();
        Store.User doctor = loginDoctor();
        Store.User contact = backend.store.addUser("13900000002", "secret", "2").set("realname", "刘洋");
        Cases cases = Cases.of(backend.store);
        // A null patient id makes the case the contact's own.
        Cases.Case own = cases.addCase(contact.id, null, "白内障");
        // This case belongs to the doctor's patient, so it must not reach the contact's list.
        cases.addCase(doctor.id, cases.addPatient(doctor.id, "王芳", "2", "1980-05-01").id, "糖尿病");
        CaseViewListScreen screen = Robolectric.buildActivity(CaseViewListScreen.class,
                new Intent().putExtra("userId", contact.id)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.consultation_listview);
        // Three entries for the single expected case mean two entries on top of the case row.
        waitFor(() -> list.getAdapter().getCount() == 3);

        assertEquals("白内障", ((Case) list.getAdapter().getItem(1)).getTitle());
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityCaseDetail.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the case by these two extras.
        assertEquals(own.id, detail.getStringExtra("case_id"));
        assertEquals("白内障", detail.getStringExtra("casename"));
    }
}
