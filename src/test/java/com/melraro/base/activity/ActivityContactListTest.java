/*
 * Tests the older contacts tab for a logged-in doctor who follows two users, each of whom follows
 * back. The list loads both contacts. Tapping a row starts FriendDetail with that contact's user
 * id. The group chat row starts ActivityGroupChatMyList.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older contacts tab: my contacts from the stand-in, a row opens the friend, the group row the groups. */
@RunWith(RobolectricTestRunner.class)
public class ActivityContactListTest {

    @Test
    public void contactsFromTheStandInOpenTheirProfiles() throws Exception {
        Backend backend = Sessions.backend();
        Store store = backend.store;
        Store.User me = Sessions.logIn(store.addUser("13900000001", "pw", "1").set("realname", "赵医生"));
        // One friend is a doctor with a hospital title and the other is a user of type "2" with a
        // birthday. Both follows are set in each direction before the screen opens.
        for (Store.User friend : new Store.User[]{
                store.addUser("13900000002", "pw", "1").set("realname", "王医生").setDoctor("hospital_title", "人民医院"),
                store.addUser("13800000003", "pw", "2").set("realname", "李四").set("birthday", "1980-05-01")}) {
            store.follow(me.id, friend.id);
            store.follow(friend.id, me.id);
        }
        ActivityContactList screen = Robolectric.buildActivity(ActivityContactList.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.contact_lv);
        // Two rows are expected, one per followed friend.
        waitFor(() -> list.getAdapter().getCount() == 2);

        Contact first = (Contact) list.getAdapter().getItem(0);
        ScreenTestSupport.row(list, 0).performClick();
        Intent friend = shadowOf(screen).getNextStartedActivity();
        assertEquals(FriendDetail.class.getName(), friend.getComponent().getClassName());
        // The started FriendDetail must carry the user id of the adapter's first item, whichever
        // friend that is.
        assertEquals(first.getUserId(), friend.getStringExtra("userId"));

        screen.findViewById(R.id.contact_rl_group_chat).performClick();
        assertEquals(ActivityGroupChatMyList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
