/*
 * Follows a patient from the family doctor group list to the paged list of all such groups. The
 * store holds 25 type-4 groups of one doctor, and the patient has joined the first. The more link
 * passes the joined group ids to the next screen. That screen pages the groups in, opening a chat
 * for a joined group and the information page for any other.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ScreenTestSupport.str;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.GroupRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.widgets.CustomerListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A patient browses the family doctor groups, paged: a joined one opens its chat, another its page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGroupChatMyListMoreTest {

    @Test
    public void moreGroupsArePagedAndOpenChatOrInformation() throws Exception {
        Backend backend = Sessions.backend();
        Store store = backend.store;
        Store.User me = Sessions.logIn(store.addUser("13800000001", "pw", "2").set("realname", "病人"));
        Store.User doctor = store.addUser("13900000002", "pw", "1").set("realname", "钱医生");
        GroupRoutes.Group joined = null;
        // Creates 25 groups in order and keeps the first, 社区群1, as the joined one.
        for (int i = 1; i <= 25; i++) {
            GroupRoutes.Group g = GroupRoutes.of(store).group(doctor.id, "社区群" + i, "4");
            if (i == 1) joined = g;
        }
        joined.members.add(me.id);

        final ActivityGroupChatMyList myList = Robolectric.buildActivity(ActivityGroupChatMyList.class,
                new Intent().putExtra("group_type", "familyDoctor")).setup().get();
        final ListView mine = (ListView) myList.findViewById(R.id.group_chat_my_list_lv);
        // Only the one joined group appears in my family doctor list.
        waitFor(() -> mine.getAdapter().getCount() == 1);
        ScreenTestSupport.row(mine, 0).findViewById(R.id.adapter_group_chat_my_list_tv_more).performClick();
        Intent more = shadowOf(myList).getNextStartedActivity();
        // The joined ids travel as a string array under intent_type.
        assertArrayEquals(new String[]{joined.id}, more.getStringArrayExtra("intent_type"));

        ActivityGroupChatMyListMore screen = Robolectric.buildActivity(ActivityGroupChatMyListMore.class, more).setup().get();
        final CustomerListView list = (CustomerListView) screen.findViewById(R.id.group_chat_my_list_more_lv);
        // Counts come from the list's own adapter, which includes any header or footer rows. The
        // first load gives 22, and one load-more press raises it to 27, five more.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 22);
        ListAdapter adapter = list.getAdapter();
        // The last adapter row is the load-more footer; clicking its text fetches the next page.
        ScreenTestSupport.clickText(adapter.getView(adapter.getCount() - 1, null, list), str(R.string.load_more));
        waitFor(() -> list.getAdapter().getCount() == 27);

        // Row 1 holds 社区群1, which the patient joined, so it opens ActivityGroupChat with the
        // group's id and name.
        list.performItemClick(ScreenTestSupport.row(list, 1), 1, 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityGroupChat.class.getName(), chat.getComponent().getClassName());
        assertEquals(joined.id, chat.getStringExtra("groupId"));
        assertEquals("社区群1", chat.getStringExtra("groupName"));
        // Row 2 holds the second stored group, which the patient has not joined, so it opens the
        // information page with group_id.
        list.performItemClick(ScreenTestSupport.row(list, 2), 2, 0);
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityGroupChatSettingInformation.class.getName(), info.getComponent().getClassName());
        assertEquals(GroupRoutes.of(store).groups.get(1).id, info.getStringExtra("group_id"));
    }
}
