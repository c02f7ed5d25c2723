/*
 * Walks the older case-creation pair. Typing part of a sickness name in AddCaseActivity shows
 * suggestions, and picking one fills the name. Next then opens AddCaseRecordActivity with that
 * name under "casename" and isedit false. Building that activity creates the case in the store,
 * owned by the logged-in user with no patient, and sets GlobalFlag.cur_caseid to the new case's
 * id.
 */
package com.melraro.base.ui.activity;

import static com.melraro.backend.Sessions.loginDoctor;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.img.download.GlobalFlag;
import com.melraro.backend.Backend;
import com.melraro.backend.Cases;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old (v1) case name step: sickness suggestions, then the record step, which adds the user's own case. */
@RunWith(RobolectricTestRunner.class)
public class AddCaseActivityTest {

    @Test
    public void suggestionsFillTheNameAndNextAddsTheCase() throws Exception {
        Backend backend = Backend.shared();
        Store.User user = loginDoctor();
        Cases cases = Cases.of(backend.store);
        AddCaseActivity screen = Robolectric.buildActivity(AddCaseActivity.class).setup().get();
        EditText content = (EditText) screen.findViewById(R.id.content);
        ListView suggestions = (ListView) screen.findViewById(R.id.union_list);
        content.setText("糖尿");
        // Suggestions load asynchronously, and the list becomes visible only once they have
        // arrived.
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        // The store offers four matches for the typed text.
        assertEquals(4, suggestions.getAdapter().getCount());
        // Picking item 1, the second suggestion, replaces the typed text with the full name.
        shadowOf(suggestions).performItemClick(1);
        assertEquals("糖尿病视网膜病变", content.getText().toString());

        screen.findViewById(R.id.next_step).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddCaseRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("糖尿病视网膜病变", next.getStringExtra("casename"));
        // The default passed is true, so the assert also fails if the extra is missing.
        assertFalse(next.getBooleanExtra("isedit", true));
        Robolectric.buildActivity(AddCaseRecordActivity.class, next).setup();
        // Building the record step is what leads to the case in the store, and the test waits for
        // it to appear.
        waitFor(() -> cases.cases.size() == 1);

        Cases.Case k = cases.cases.values().iterator().next();
        assertEquals("糖尿病视网膜病变", k.title);
        assertEquals(user.id, k.owner);
        assertNull(k.patient);
        // String.valueOf lets the flag be compared with the store's string id, whatever type the
        // flag has.
        waitFor(() -> String.valueOf(GlobalFlag.cur_caseid).equals(k.id));
    }
}
