/*
 * Creates patients who follow a doctor in the backend store, opens the contacts tab through
 * main_rb_1 and runs the queued contact task through ServiceTask. The first test checks that the
 * patients appear sorted by name and that each header row starts its screen with the expected
 * group_type extra. The second test checks that a fetch the server refuses leaves the listed
 * patients in place.
 */
package com.melraro.base.fragment;

import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.model.Contact;
import com.melraro.base.service.ServiceTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The contacts tab: the doctor's patients from the server, A to Z, under the header rows. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSearchTest {

    /**
     * Only Contact rows are read; header and section rows are skipped.
     */
    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Contact) names.add(((Contact) adapter.getItem(i)).getUserName());
        }
        return names;
    }

    /** Taps the header row (the parent of the given view, or the view itself) and names what opens. */
    private static String opened(ActivityMain main, View row) {
        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // A missing group_type extra is concatenated as "null", which is why several expected
        // values end in " null".
        return intent.getComponent().getClassName().replace("com.melraro.base.activity.", "") + " "
                + intent.getStringExtra("group_type");
    }

    /**
     * The parent of the given icon is the tappable row around it.
     */
    private static View rowOf(ActivityMain main, int child) {
        return (View) main.findViewById(child).getParent();
    }

    @Test
    public void thePatientsAreSyncedAndSortedAndTheHeaderRowsOpenTheirScreens() throws Exception {
        Store store = Backend.shared().store = new Store();
        Store.User doctor = store.addUser("13900000030", "secret", "1").set("realname", "王医生").set("nickname", "wang");
        String[] names = {"张三", "李四", "王五"};
        for (int i = 0; i < names.length; i++) {
            // Each new patient follows the doctor, so the contact fetch returns all three.
            store.follow(store.addUser("1380000000" + i, "p", "2").set("realname", names[i]).id, doctor.id);
        }
        Sessions.logIn(doctor);
        // Cleared so that the task found after the tab click can only have been queued by that
        // click.
        ServiceTask.taskSet.clear();

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.main_rb_1).performClick();
        assertTrue(ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_GET_CONTACT));
        Robolectric.buildService(ServiceTask.class).create().startCommand(0, 1);
        final ListView list = (ListView) main.findViewById(R.id.addresslist_list);
        waitFor(() -> names(list).size() == 3);
        // Sorted by pinyin initial, L, W, Z, which is not the order in which the patients were
        // added.
        assertEquals("[李四, 王五, 张三]", names(list).toString());

        View divider = main.findViewById(R.id.addresslist_tv_search_divider);
        ViewGroup head = (ViewGroup) divider.getParent();
        // This header row is found by position, as the sibling right after the search divider in
        // the same parent.
        assertEquals("VerificationNoticeScreen null", opened(main, head.getChildAt(head.indexOfChild(divider) + 1)));
        assertEquals("ActivityDoctorCaseManagement null", opened(main, main.findViewById(R.id.fragment_contact_doctor_case_management_rl)));
        assertEquals("ActivityGroupChatMyList null", opened(main, rowOf(main, R.id.contact_iv_group_chat_red)));
        assertEquals("ActivityGroupChatMyList classroom", opened(main, rowOf(main, R.id.contact_iv_group_chat_red_classroom)));
        assertEquals("ActivityGroupChatMyList familyDoctor", opened(main, rowOf(main, R.id.contact_iv_group_chat_red_family_doctor)));
    }

    @Test
    public void aSyncTheServerRefusesKeepsTheListedPatients() throws Exception {
        Store store = Backend.shared().store = new Store();
        Store.User doctor = store.addUser("13900000031", "secret", "1").set("realname", "王医生").set("nickname", "wang");
        store.follow(store.addUser("13800000010", "p", "2").set("realname", "张三").id, doctor.id);
        Sessions.logIn(doctor);
        ServiceTask.taskSet.clear();

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.main_rb_1).performClick();
        // The first fetch succeeds and lists the one patient.
        Sessions.runTasks();
        final ListView list = (ListView) main.findViewById(R.id.addresslist_list);
        waitFor(() -> names(list).size() == 1);

        // Clearing every issued token makes the server refuse the re-queued fetch, and the list
        // must still hold what it had.
        store.tokens.clear();
        ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_GET_CONTACT);
        Sessions.runTasks();
        assertEquals("[张三]", names(list).toString());
    }
}
