/*
 * Checks my group list for a lecturer doctor. setUp seeds two invitations, a classroom membership
 * and a group of my own with a pending application, then opens the list and waits for three rows.
 * The first test checks that invitations come first, then accepts one, ignores the other with a
 * long press and opens the accepted group's chat. The second opens the classroom variant and
 * checks that a new classroom invitation is listed and recorded in the group-apply shared
 * preference.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ScreenTestSupport.clickText;
import static com.melraro.base.activity.ScreenTestSupport.row;
import static com.melraro.base.activity.ScreenTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.GroupRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.model.GroupChatMyList;
import com.melraro.base.service.ServiceTaskExecute;
import com.melraro.base.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My groups and invitations: accept, ignore, open, and the dot of a group with applications. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGroupChatMyListTest {
    private Backend backend;
    private Store.User me;
    private GroupRoutes.Group cardiology;
    private GroupRoutes.Group mine;
    private ListView list;
    private ActivityGroupChatMyList screen;

    @Before
    public void setUp() throws Exception {
        backend = Sessions.backend();
        Store store = backend.store;
        me = Sessions.logIn(store.addUser("13900000001", "pw", "1").set("realname", "赵医生")
                .setDoctor("is_lecturer", "200"));
        Store.User qian = store.addUser("13900000002", "pw", "1").set("realname", "钱医生");
        GroupRoutes.State groups = GroupRoutes.of(store);
        cardiology = groups.group(qian.id, "心内科群", "1");
        groups.invite(cardiology, me.id, qian.id);
        groups.invite(groups.group(qian.id, "闲聊群", "1"), me.id, qian.id);
        groups.group(qian.id, "课堂", "3").members.add(me.id);
        mine = groups.group(me.id, "病例讨论", "2");
        // Another doctor applies to join my own group, giving it the red dot asserted below.
        groups.apply(mine, qian.id, "想加入");
        // Runs getUntreated before the screen opens; the red dot on my own group is asserted
        // below.
        new ServiceTaskExecute(RuntimeEnvironment.getApplication()).getUntreated();

        screen = Robolectric.buildActivity(ActivityGroupChatMyList.class).setup().get();
        list = (ListView) screen.findViewById(R.id.group_chat_my_list_lv);
        // The three rows are the two invitations and my own group.
        waitFor(() -> list.getAdapter().getCount() == 3);
    }

    /**
     * Returns the title of the adapter item at a position, read from the model rather than from
     * the row view.
     */
    private String name(int position) {
        return ((GroupChatMyList) list.getAdapter().getItem(position)).getTitle();
    }

    @Test
    public void invitationsComeFirstAndAreAcceptedOrIgnored() throws Exception {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.navigate_add).getVisibility());
        assertEquals("心内科群", name(0));
        // An invitation row shows the to-verify type label.
        assertEquals(str(R.string.group_chat_type_to_verify), ((TextView) row(list, 0).findViewById(R.id.adapter_group_chat_my_list_tv_type)).getText().toString());
        assertEquals("病例讨论", name(2));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.adapter_group_chat_my_List_iv_red).getVisibility());

        // After accepting, 心内科群 becomes a normal group and moves below the remaining invitation
        // 闲聊群, so the count stays 3.
        clickText(row(list, 0), str(R.string.group_chat_accept));
        waitFor(() -> list.getAdapter().getCount() == 3 && "闲聊群".equals(name(0)));
        assertTrue(cardiology.members.contains(me.id));
        assertEquals("心内科群", name(1));

        // A long press on the remaining invitation, followed by confirming the dialog, ignores it:
        // the row goes and the store holds no invitations.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        Sessions.confirm();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(GroupRoutes.of(backend.store).invites.isEmpty());

        // Row 0 is now the accepted group; clicking it opens its chat with the group's id and
        // name.
        list.performItemClick(row(list, 0), 0, 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityGroupChat.class.getName(), chat.getComponent().getClassName());
        assertEquals(cardiology.id, chat.getStringExtra("groupId"));
        assertEquals("心内科群", chat.getStringExtra("groupName"));
    }

    @Test
    public void theClassroomListShowsClassroomsAndMarksTheirInvitations() throws Exception {
        Store.User sun = backend.store.addUser("13900000003", "pw", "1").set("realname", "孙老师");
        // A new classroom invitation from another teacher; the classroom list shows it above the
        // classroom already joined.
        GroupRoutes.of(backend.store).invite(GroupRoutes.of(backend.store).group(sun.id, "新课堂", "3"), me.id, sun.id);
        ActivityGroupChatMyList classroom = Robolectric.buildActivity(ActivityGroupChatMyList.class,
                new Intent().putExtra("group_type", "classroom")).setup().get();
        final ListView rows = (ListView) classroom.findViewById(R.id.group_chat_my_list_lv);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("新课堂", ((GroupChatMyList) rows.getAdapter().getItem(0)).getTitle());
        assertEquals("课堂", ((GroupChatMyList) rows.getAdapter().getItem(1)).getTitle());
        // The classroom list records the invitation in the shared preference under a value
        // containing classroomInvitation.
        String dots = SharedPreferencesUtil.getSharedPreferences(classroom, "SHARED_PREFERENCES_GROUP_APPLY_NEW", "");
        assertTrue(dots.contains("classroomInvitation"));
    }
}
