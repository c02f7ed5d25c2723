/*
 * Tests the find-doctor screen over a Store with 25 doctors named 王医生1 to 王医生25 and one 李医生. A
 * name search shows 20 results, and the load-more footer brings the rest. A row opens that
 * doctor's profile, a blank search only shows a toast, and the scan button starts CaptureActivity
 * for a result. The screen is opened with isOpenScan set.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ScreenTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.baozi.Zxing.CaptureActivity;
import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.widgets.CustomerListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching the stand-in's doctors by name, paged; the blank search; the scanner. */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorScreenTest {
    private FindDoctorScreen screen;
    private CustomerListView list;
    private EditText search;

    @Before
    public void setUp() throws Exception {
        Backend backend = Sessions.backend();
        Store store = backend.store;
        Sessions.logIn(store.addUser("13800000001", "pw", "2").set("realname", "病人"));
        for (int i = 1; i <= 25; i++) {
            // Phone numbers run from 13900001001 to 13900001025, so each doctor is a distinct
            // user.
            store.addUser("1390000" + (1000 + i), "pw", "1").set("realname", "王医生" + i).setDoctor("hospital_title", "人民医院");
        }
        store.addUser("13900002000", "pw", "1").set("realname", "李医生");
        screen = Robolectric.buildActivity(FindDoctorScreen.class, new Intent().putExtra("isOpenScan", true)).setup().get();
        list = (CustomerListView) screen.findViewById(R.id.finddoctor_listview);
        search = (EditText) screen.findViewById(R.id.finddoctor_search);
    }

    /** The doctors shown, without the list's header and footer rows. */
    private int rows() {
        // For example, 20 doctors give an adapter count of 22.
        return list.getAdapter().getCount() - 2;
    }

    @Test
    public void searchByNameIsPagedAndARowOpensTheDoctor() throws Exception {
        search.setText("王医生");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page holds 20 of the 25 matches; 李医生 does not match the name.
        waitFor(() -> rows() == 20);
        final ListAdapter adapter = list.getAdapter();
        // The footer view is built from the adapter's last position, and the load-more text inside
        // it is clicked.
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        ScreenTestSupport.clickText(footer, str(R.string.load_more));
        waitFor(() -> rows() == 25);

        // Position 0 is the header, so position 1 is the first doctor. Its user id text must match
        // the doctorId extra.
        View row = adapter.getView(1, null, list);
        list.performItemClick(row, 1, 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoctorInfoScreen.class.getName(), started.getComponent().getClassName());
        assertEquals(((android.widget.TextView) row.findViewById(R.id.doctor_userid)).getText().toString(),
                started.getStringExtra("doctorId"));
    }

    @Test
    public void aBlankSearchAsksForANameAndTheScanButtonOpensTheScanner() throws Exception {
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(str(R.string.msg_finddoctor_search), Sessions.toast());
        // A blank search loads nothing, so the list still shows no doctors.
        assertEquals(0, rows());

        screen.findViewById(R.id.navigate_bar_scan).performClick();
        // The scanner is started for a result, so it is read from the for-result queue rather than
        // getNextStartedActivity.
        assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
