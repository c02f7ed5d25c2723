/*
 * Logs in one doctor, has three other users send friend requests to that doctor, and opens
 * VerificationNoticeScreen with all three rows showing. Rows are found and clicked by their text
 * through ScreenTestSupport. Agreeing on 王五's row removes it and must leave exactly two follows
 * between the doctor and 王五, one in each direction. Disagreeing and ignoring each remove one row
 * and add no follow, leaving one stored request.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ScreenTestSupport.clickText;
import static com.melraro.base.activity.ScreenTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.ContactsRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Friend requests: listed; agree makes the two contacts; disagree and ignore remove them. */
@RunWith(RobolectricTestRunner.class)
public class VerificationNoticeScreenTest {
    private Backend backend;
    private Store.User me;
    private Store.User wang;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        backend = Sessions.backend();
        Store store = backend.store;
        me = Sessions.logIn(store.addUser("13900000001", "pw", "1").set("realname", "赵医生"));
        wang = store.addUser("13800000002", "pw", "2").set("realname", "王五");
        Store.User li = store.addUser("13800000003", "pw", "1").set("realname", "李四");
        Store.User qian = store.addUser("13800000004", "pw", "2").set("realname", "钱七");
        ContactsRoutes.State requests = ContactsRoutes.of(store);
        requests.request(wang.id, me.id, "我是王五");
        // A null message must show as the default_verification_reason string, which is checked on
        // row 1.
        requests.request(li.id, me.id, null);
        requests.request(qian.id, me.id, "你好");
        list = (ListView) Robolectric.buildActivity(VerificationNoticeScreen.class).setup().get().findViewById(R.id.verification_list);
        // Every later count check assumes the list starts with exactly three rows.
        waitFor(() -> list.getAdapter().getCount() == 3);
    }

    /**
     * Reads the row at a position of the list's current adapter, so positions shift as rows are
     * removed.
     */
    private View row(int position) {
        return ScreenTestSupport.row(list, position);
    }

    @Test
    public void agreeingMakesTheTwoContacts() throws Exception {
        View row = row(0);
        assertNotNull(ScreenTestSupport.find(row, "我是王五"));
        assertNotNull(ScreenTestSupport.find(row(1), str(R.string.default_verification_reason)));
        clickText(row, str(R.string.agree));
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Two follows, not one: agreeing links both directions, and the loop accepts each follow
        // only if it is one of the two pairs.
        assertEquals(2, backend.store.follows.size());
        for (Store.Follow f : backend.store.follows) {
            assertTrue(f.fan.equals(wang.id) && f.doctor.equals(me.id) || f.fan.equals(me.id) && f.doctor.equals(wang.id));
        }
    }

    @Test
    public void disagreeingAndIgnoringRemoveTheRequest() throws Exception {
        clickText(row(0), str(R.string.disagree));
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Once row 0 (王五) is gone, 钱七's request has moved from position 2 to 1, so this ignores
        // the 你好 request and leaves 李四's.
        clickText(row(1), str(R.string.ignore));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, ContactsRoutes.of(backend.store).requests.size());
        assertTrue(backend.store.follows.isEmpty());
    }
}
