/*
 * Sets up a store with three users and a group, logs in the first user and starts the socket
 * service. Two peer connections then send one private message and one group message. The test
 * waits until the local database holds both conversations and only then builds MessageScreen. It
 * checks the row contents and unread count, filtering through the search field, the chat extras
 * that each click passes, and deleting a conversation by long press and confirm. The screen, the
 * peers and the service are shut down at the end.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.confirm;
import static com.melraro.backend.Sessions.logIn;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.service.ChatTestSupport.startSocket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.GroupRoutes;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.database.GreenDaoMessagePrivateRepository;
import com.melraro.base.database.GreenDaoMessageSessionRepository;
import com.melraro.base.service.ChatTestSupport.Peer;
import com.melraro.base.service.ServiceSocketConnect;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The conversation list: what the socket stored, searched, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreenTest {

    /**
     * Skips position 0 and the last position, which are the list's header and footer, and returns
     * -1 when no row has the title.
     */
    private static int row(ListView list, String title) {
        for (int i = 1; i < list.getCount() - 1; i++) {
            if (title.equals(text(list, i, R.id.message_title))) return i;
        }
        return -1;
    }

    /**
     * Builds the row view afresh from the adapter, with no view to reuse, so the text comes from
     * the adapter's data even when the list has not laid out that row.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void conversationsAreListedSearchedOpenedAndDeleted() throws Exception {
        Backend backend = Backend.shared();
        backend.store = new Store();
        Application app = RuntimeEnvironment.getApplication();
        Store.User doctor = backend.store.addUser("13900000001", "pw", "1").set("realname", "王医生");
        Store.User patient = backend.store.addUser("13900000002", "pw", "2").set("realname", "李患者");
        Store.User nurse = backend.store.addUser("13900000003", "pw", "1").set("realname", "张护士");
        GroupRoutes.Group group = GroupRoutes.of(backend.store).group(doctor.id, "白内障病友群", "1");
        // Adds the third user to the group, so the group message below is sent by a member.
        group.members.add(nurse.id);
        logIn(doctor);
        ServiceController<ServiceSocketConnect> service = startSocket();
        Peer patientPeer = new Peer(patient);
        Peer nursePeer = new Peer(nurse);
        patientPeer.send("private/send", new JSONObject().put("to_uid", doctor.id).put("content", "医生您好"));
        nursePeer.send("group/send", new JSONObject().put("group_id", group.id).put("content", "收到"));
        GreenDaoMessageSessionRepository sessions = new GreenDaoMessageSessionRepository(app);
        // Messages arrive through the socket asynchronously, so the test polls the session
        // repository until both conversations, one private and one group, are stored.
        waitFor(() -> sessions.getAll(doctor.id).size() == 2);

        ActivityController<MessageScreen> controller = Robolectric.buildActivity(MessageScreen.class).setup();
        MessageScreen screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.message_listview);
        // system notices, the patient, the group (and the list's header and footer)
        assertEquals(5, list.getCount());
        int privateRow = row(list, "李患者");
        assertEquals("医生您好", text(list, privateRow, R.id.item_message_content));
        // The single private message counts as one unread message.
        assertEquals("1", text(list, privateRow, R.id.item_new_message));
        // A group row's preview is the sender's real name, a full-width colon, and then the
        // message content.
        assertEquals("张护士：收到", text(list, row(list, "白内障病友群"), R.id.item_message_content));

        EditText search = (EditText) screen.findViewById(R.id.include_search_et);
        search.setText("白内障");
        // With this search text the list holds 3 entries: the header, the matching group row and
        // the footer.
        assertEquals(3, list.getCount());
        // Clearing the search brings back every row, so row() can find the patient again.
        search.setText("");

        // Private and group conversations both open ActivityGroupChat. The private one passes
        // "userid" and "username", and the group one passes "groupId" and "groupName".
        list.performItemClick(null, row(list, "李患者"), 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityGroupChat.class.getName(), chat.getComponent().getClassName());
        assertEquals(patient.id, chat.getStringExtra("userid"));
        assertEquals("李患者", chat.getStringExtra("username"));
        list.performItemClick(null, row(list, "白内障病友群"), 0);
        chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(group.id, chat.getStringExtra("groupId"));
        assertEquals("白内障病友群", chat.getStringExtra("groupName"));

        // Calls the long-click listener directly. confirm() then accepts the dialog, and the count
        // drops from 5 to 4.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "李患者"), 0);
        confirm();
        assertEquals(4, list.getCount());
        assertNull(sessions.getMessageSession(doctor.id, patient.id));
        assertEquals(0, new GreenDaoMessagePrivateRepository(app).getAll(doctor.id, patient.id, -1, -1).size());

        // The activity is taken through its whole lifecycle before the peers and the socket
        // service are closed.
        controller.pause().stop().destroy();
        patientPeer.close();
        nursePeer.close();
        service.destroy();
    }
}
