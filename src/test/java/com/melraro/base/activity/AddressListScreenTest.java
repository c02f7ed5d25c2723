/*
 * Robolectric tests of AddressListScreen, the contact list. setUp logs in a doctor and has three
 * patients follow him; open builds the screen and runs the queued tasks, so the contacts are
 * fetched before anything is checked. The tests check the sort order, the letter side bar, a row
 * opening FriendDetail, where each header row leads, and, for a logged-in patient, the location
 * text made from region codes.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ScreenTestSupport.clickText;
import static com.melraro.base.activity.ScreenTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.model.Contact;
import com.melraro.base.utils.SQLiteDBUtil;
import com.melraro.base.widgets.SideBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The doctor's contacts: fetched from the stand-in, in A-Z order, with the letter index. */
@RunWith(RobolectricTestRunner.class)
public class AddressListScreenTest {
    private Backend backend;
    private Store.User doctor;

    @Before
    public void setUp() throws Exception {
        backend = Sessions.backend();
        Store store = backend.store;
        doctor = Sessions.logIn(store.addUser("13900000001", "pw", "1").set("realname", "赵医生"));
        for (String name : new String[]{"王五", "Alice", "李四"}) {
            // nextId gives each patient a different phone number.
            Store.User patient = store.addUser("1380000" + store.nextId(), "pw", "2").set("realname", name);
            store.follow(patient.id, doctor.id);
        }
    }

    private AddressListScreen open() throws Exception {
        AddressListScreen screen = Robolectric.buildActivity(AddressListScreen.class).setup().get();
        Sessions.runTasks();
        return screen;
    }

    @Test
    public void contactsAreListedAToZAndARowOpensTheFriend() throws Exception {
        AddressListScreen screen = open();
        ListView list = (ListView) screen.findViewById(R.id.addresslist_list);
        // Four items: the header at position 0 and then the three contacts, so contact i sits at
        // position i + 1.
        assertEquals(4, list.getAdapter().getCount());
        // Sorted by initial letter: A, then L, then W.
        String[] expected = {"Alice", "李四", "王五"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((Contact) list.getAdapter().getItem(i + 1)).getUserName());
        }

        SideBar sideBar = (SideBar) screen.findViewById(R.id.addresslist_sidebar);
        // The side bar is split into 27 equal slots, and the touch lands in the middle of slot 23;
        // with a height of 540, a slot is 20 and y is 470. That touch must select position 3, the
        // last contact.
        int letter = sideBar.getLayoutParams().height / 27;
        long t = SystemClock.uptimeMillis();
        sideBar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, letter * 23 + letter / 2, 0));
        assertEquals(3, list.getSelectedItemPosition());

        Contact li = (Contact) list.getAdapter().getItem(2);
        // Builds the row for position 2, the second contact, and clicks it; FriendDetail must open
        // with that contact's id and name.
        list.getAdapter().getView(2, null, list).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(FriendDetail.class.getName(), started.getComponent().getClassName());
        assertEquals(li.getUserId(), started.getStringExtra("userId"));
        assertEquals("李四", started.getStringExtra("userName"));
    }

    @Test
    public void headerRowsOpenRequestsCasesAndGroupLists() throws Exception {
        AddressListScreen screen = open();
        // Position 0 is the header view that holds the shortcut rows.
        View head = ((ListView) screen.findViewById(R.id.addresslist_list)).getAdapter().getView(0, null, null);
        // Each entry gives the text to tap in the header, the activity it must start and its
        // group_type extra, null when none is set; the three group rows share
        // ActivityGroupChatMyList and differ only by group_type.
        String[][] rows = {{str(R.string.new_verification), VerificationNoticeScreen.class.getName(), null},
                {str(R.string.doctor_case_management), ActivityDoctorCaseManagement.class.getName(), null},
                {str(R.string.group_chat_my), ActivityGroupChatMyList.class.getName(), null},
                {str(R.string.group_chat_classroom), ActivityGroupChatMyList.class.getName(), "classroom"},
                {str(R.string.group_chat_family_doctor), ActivityGroupChatMyList.class.getName(), "familyDoctor"}};
        for (String[] row : rows) {
            clickText(head, row[0]);
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(row[1], started.getComponent().getClassName());
            assertEquals(row[2], started.getStringExtra("group_type"));
        }
    }

    @Test
    public void aPatientSeesWhereTheirContactsLive() throws Exception {
        Store store = backend.store;
        Store.User me = Sessions.logIn(store.addUser("13800000009", "pw", "2").set("realname", "病人"));
        // The friend's location holds only province and city codes; the row has to show their
        // names.
        Store.User friend = store.addUser("13800000010", "pw", "2").set("realname", "王五").set("location", new JSONObject()
                .put("province", new JSONObject().put("code", "440000")).put("city", new JSONObject().put("code", "440300")));
        store.follow(me.id, friend.id);
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("code", "text");
        columns.put("title", "text");
        // genCommonData fills the PROVINCE table, with code and title columns, so the codes can be
        // turned into names.
        SQLiteDBUtil.genCommonData(new SQLiteDBUtil(RuntimeEnvironment.getApplication()), "PROVINCE", columns,
                RuntimeEnvironment.getApplication());

        final ListView list = (ListView) open().findViewById(R.id.addresslist_list);
        // Waits because the location text is filled in asynchronously; row 1 is the first contact
        // after the header.
        waitFor(() -> "广东省 深圳市".equals(((TextView) ScreenTestSupport.row(list, 1)
                .findViewById(R.id.addressitem_phone_num)).getText().toString()));
    }
}
