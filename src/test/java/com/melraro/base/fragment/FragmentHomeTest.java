/*
 * Writes message sessions straight into the local GreenDao repository, opens the main activity on
 * its default tab, and checks the conversation list. The list holds pinned rows first, then the
 * others newest first, with a system row last. Typing in the search field filters by name, a click
 * opens the group-chat or system-message screen depending on the row, and a long click plus
 * confirm deletes both the row and its stored session. The list only fills after the queued
 * current-user task runs through ServiceTask.
 */
package com.melraro.base.fragment;

import static com.melraro.backend.Sessions.confirm;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityGroupChat;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.SystemMessageScreen;
import com.melraro.base.application.MessageType;
import com.melraro.base.database.GreenDaoMessageSessionRepository;
import com.melraro.base.service.ServiceTask;
import com.melraro.greenrobot.dao.MessageSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The messages tab: the stored conversations, filtered, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {
    private Store.User doctor;
    private GreenDaoMessageSessionRepository sessions;

    @Before
    public void setUp() throws Exception {
        // A fresh store and login for each test. Clearing taskSet means any task found later was
        // queued by the activity built in the test.
        Backend.shared().store = new Store();
        doctor = Backend.shared().store.addUser("13900000020", "secret", "1").set("realname", "王医生").set("nickname", "wang");
        Sessions.logIn(doctor);
        ServiceTask.taskSet.clear();
    }

    /**
     * Stores one session owned by the logged-in doctor. A null groupId makes a private session
     * whose private_user_id is "id-" plus the name, and the chat intent is checked against that
     * id. Otherwise it is a group session with the given id and title. top is the pinned flag and
     * time is the creation time in milliseconds.
     */
    private void session(String privateName, String groupId, String groupTitle, int top, long time) {
        MessageSession s = new MessageSession();
        s.setLogin_user_id(doctor.id);
        s.setIs_placed_top(top);
        s.setCreated_time(new Date(time));
        s.setType(groupId == null ? MessageType.PRIVATE_MESSAGE.getValue() : MessageType.GROUP_MESSAGE.getValue());
        s.setPrivate_user_id(privateName == null ? null : "id-" + privateName);
        s.setPrivate_user_name(privateName);
        s.setGroup_id(groupId);
        s.setGroup_title(groupTitle);
        sessions.insertOrUpdate(s);
    }

    /** The rows shown: group title or private name, "system" for the system row. */
    private List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<String>();
        // With no adapter yet the result is empty, so a wait can poll before the first load.
        if (adapter == null) return names;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MessageSession) {
                MessageSession s = (MessageSession) item;
                // A group id means the group title is used. A private id equal to "system" gives
                // "system", and anything else gives the private name.
                names.add(s.getGroup_id() != null ? s.getGroup_title() : "system".equals(s.getPrivate_user_id()) ? "system" : s.getPrivate_user_name());
            }
        }
        return names;
    }

    /**
     * Compares the name with the private name, the group title and the private user id. The id
     * match is how the system row is found. An AssertionError is thrown when nothing matches, so a
     * missing row fails at once.
     */
    private int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MessageSession && (name.equals(((MessageSession) item).getPrivate_user_name())
                    || name.equals(((MessageSession) item).getGroup_title()) || name.equals(((MessageSession) item).getPrivate_user_id()))) return i;
        }
        throw new AssertionError(name);
    }

    @Test
    public void theConversationsArePinnedFirstThenNewestFilteredOpenedAndDeleted() throws Exception {
        // Created here, before session() is called, because session() writes through this field.
        sessions = new GreenDaoMessageSessionRepository(org.robolectric.RuntimeEnvironment.getApplication());
        // Unpinned at 1000, unpinned at 3000, pinned at 500. The expected order is the pinned one
        // first despite its age, then 3000, then 1000, then the system row, which is not stored
        // here.
        session("李四", null, null, 0, 1000);
        session(null, "g1", "心内科群", 0, 3000);
        session("张三", null, null, 1, 500);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.message_listview);

        // Resuming asks the server for the current user (task 1); its answer reloads the list.
        assertEquals(true, ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_GET_CURRENT_USER_INFO));
        // Starting the service runs the queued task, and its answer reloads the list.
        Robolectric.buildService(ServiceTask.class).create().startCommand(0, 1);
        waitFor(() -> rows(list).size() == 4);
        assertEquals("[张三, 心内科群, 李四, system]", rows(list).toString());

        ((EditText) main.findViewById(R.id.include_search_et)).setText("内科");
        assertEquals("[心内科群]", rows(list).toString());
        ((EditText) main.findViewById(R.id.include_search_et)).setText("");

        shadowOf(list).performItemClick(position(list, "心内科群"));
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityGroupChat.class.getName(), group.getComponent().getClassName());
        assertEquals("g1", group.getStringExtra("groupId"));
        // A private row also opens ActivityGroupChat, but it carries a userid extra instead of
        // groupId.
        shadowOf(list).performItemClick(position(list, "李四"));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityGroupChat.class.getName(), chat.getComponent().getClassName());
        assertEquals("id-李四", chat.getStringExtra("userid"));
        shadowOf(list).performItemClick(position(list, "system"));
        assertEquals(SystemMessageScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        int lisi = position(list, "李四");
        // The listener is called directly, with the position also passed as the row id. confirm()
        // then accepts the delete dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, lisi, lisi);
        confirm();
        assertEquals("[张三, 心内科群, system]", rows(list).toString());
        // The session is gone from the repository as well, not only from the adapter.
        assertNull(sessions.getMessageSession(doctor.id, "id-李四"));
    }
}
