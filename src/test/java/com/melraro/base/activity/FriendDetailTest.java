/*
 * Tests a friend's detail screen; the Store holds a doctor and a patient with follow records in
 * both directions. open waits until the note row is visible, which marks the profile as loaded.
 * One case checks the profile fields, the note edit through FeedbackScreen with its result fed
 * back, and the message and cases buttons. The other case removes the friend.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ScreenTestSupport.clickText;
import static com.melraro.base.activity.ScreenTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A friend's profile from the stand-in: message, note, cases, removal. */
@RunWith(RobolectricTestRunner.class)
public class FriendDetailTest {
    private Backend backend;
    private Store.User doctor;
    private Store.User friend;

    @Before
    public void setUp() throws Exception {
        backend = Sessions.backend();
        Store store = backend.store;
        doctor = Sessions.logIn(store.addUser("13900000001", "pw", "1").set("realname", "赵医生"));
        friend = store.addUser("13800000002", "pw", "2").set("realname", "李四").set("gender", "2")
                .set("birthday", "1980-05-01").set("location", new JSONObject()
                        .put("province", new JSONObject().put("code", "440000").put("title", "广东省"))
                        .put("city", new JSONObject().put("code", "440100").put("title", "广州市")));
        // The note is the remark on the (friend.id, doctor.id) follow record; the reverse record
        // has none.
        store.follow(friend.id, doctor.id).remark = "老李";
        store.follow(doctor.id, friend.id);
    }

    private FriendDetail open() throws Exception {
        Intent intent = new Intent().putExtra("userId", friend.id).putExtra("userName", "李四").putExtra("userHead", "");
        final FriendDetail screen = Robolectric.buildActivity(FriendDetail.class, intent).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.frienddetail_note)).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void profileNoteMessageAndCases() throws Exception {
        FriendDetail screen = open();
        // Gender "2" is expected to show as 女.
        assertEquals("性别 : 女", ((TextView) screen.findViewById(R.id.frienddetail_gender)).getText().toString());
        assertEquals("生日 : 1980-05-01", ((TextView) screen.findViewById(R.id.frienddetail_birthday)).getText().toString());
        assertEquals("地区 : 广东省 广州市", ((TextView) screen.findViewById(R.id.frienddetail_location)).getText().toString());
        assertEquals("备注 : 老李", ((TextView) screen.findViewById(R.id.frienddetail_note)).getText().toString());

        screen.findViewById(R.id.navigate_bar_refresh).performClick();
        Intent note = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedbackScreen.class.getName(), note.getComponent().getClassName());
        // The note is edited in FeedbackScreen with type TYPE_NOTE, prefilled with the current
        // note.
        assertEquals("TYPE_NOTE", note.getStringExtra("type"));
        assertEquals("老李", note.getStringExtra("input"));
        final FeedbackScreen feedback = Robolectric.buildActivity(FeedbackScreen.class, note).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("李先生");
        feedback.findViewById(R.id.navigate_button_back).performClick();
        // Leaving with the back button asks whether to save; confirming writes the new remark to
        // the Store.
        Sessions.confirm();
        waitFor(() -> feedback.isFinishing());
        assertEquals("李先生", backend.store.follow(friend.id, doctor.id).remark);
        // The two activities are built separately, so the editor's result is handed to the detail
        // screen by hand before it can show the new note.
        shadowOf(screen).receiveResult(note, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        assertEquals("备注 : 李先生", ((TextView) screen.findViewById(R.id.frienddetail_note)).getText().toString());

        clickText(screen.getWindow().getDecorView(), str(R.string.send_message));
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityGroupChat.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend.id, chat.getStringExtra("userid"));
        assertEquals("李四", chat.getStringExtra("username"));

        clickText(screen.getWindow().getDecorView(), str(R.string.patient_cases));
        Intent cases = shadowOf(screen).getNextStartedActivity();
        assertEquals(CaseViewListScreen.class.getName(), cases.getComponent().getClassName());
        assertEquals(friend.id, cases.getStringExtra("userId"));
    }

    @Test
    public void removingTheFriendEndsBothRelations() throws Exception {
        final FriendDetail screen = open();
        clickText(screen.getWindow().getDecorView(), str(R.string.delete_friend));
        waitFor(() -> screen.isFinishing());
        // Removal deletes both follow records, leaving the Store's follows empty.
        assertTrue(backend.store.follows.isEmpty());
    }
}
