/*
 * Drives the chat settings screen that a chat opens: pinning, opening the peer's cases and
 * clearing the history. The chat first sends a message, then hands the peer's id on through the
 * intent it starts. The settings screen is built from that intent. Changes are checked in the
 * local session and message tables, and the chat is brought back to the front to show that its
 * message list is empty.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.confirm;
import static com.melraro.backend.Sessions.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.melraro.backend.Backend;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.database.GreenDaoMessagePrivateRepository;
import com.melraro.base.database.GreenDaoMessageSessionRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings of a chat, opened from it: pin it, open the peer's cases, clear its history. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingScreenTest {

    @Test
    public void chatIsPinnedItsCasesOpenedAndItsHistoryCleared() throws Exception {
        // A fresh store keeps users from other tests out of this one.
        Backend.shared().store = new Store();
        Application app = RuntimeEnvironment.getApplication();
        Store.User doctor = Backend.shared().store.addUser("13900000001", "pw", "1");
        Store.User patient = Backend.shared().store.addUser("13900000002", "pw", "2");
        logIn(doctor);
        ActivityController<ActivityGroupChat> chatController = Robolectric.buildActivity(ActivityGroupChat.class,
                new Intent(app, ActivityGroupChat.class).putExtra("userid", patient.id).putExtra("username", "李患者"))
                .setup();
        ActivityGroupChat chat = chatController.get();
        ((EditText) chat.findViewById(R.id.chat_message)).setText("请按时服药");
        // Sending a message gives the chat some history for the clear to remove.
        chat.findViewById(R.id.chat_send).performClick();

        chat.findViewById(R.id.navigate_bar_person).performClick();
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(patient.id, settings.getStringExtra("userId"));
        // The chat is paused and stopped as it would be under the settings screen, so that
        // restarting it later reloads its data.
        chatController.pause().stop();
        ActivityController<ChatSettingScreen> controller = Robolectric.buildActivity(ChatSettingScreen.class, settings).setup();
        ChatSettingScreen screen = controller.get();

        screen.findViewById(R.id.chatsetting_sort).performClick();
        GreenDaoMessageSessionRepository sessions = new GreenDaoMessageSessionRepository(app);
        // Pinning is stored in the local session row of this user pair as 1.
        assertEquals(Integer.valueOf(1), sessions.getMessageSession(doctor.id, patient.id).getIs_placed_top());

        screen.findViewById(R.id.chatsetting_case).performClick();
        Intent cases = shadowOf(screen).getNextStartedActivity();
        assertEquals(CaseViewListScreen.class.getName(), cases.getComponent().getClassName());
        assertEquals(patient.id, cases.getStringExtra("userId"));

        screen.findViewById(R.id.chatsetting_clear).performClick();
        confirm();
        assertTrue(screen.isFinishing());
        // Clearing removes every local message between the two users.
        assertEquals(0, new GreenDaoMessagePrivateRepository(app).getAll(doctor.id, patient.id, -1, -1).size());
        // Bringing the chat back to the front has to drop the cleared messages from its list.
        chatController.restart().resume();
        assertEquals(0, chat.mDataArrays.size());
        // Both activities are destroyed, so neither outlives the test.
        controller.destroy();
        chatController.pause().stop().destroy();
    }
}
