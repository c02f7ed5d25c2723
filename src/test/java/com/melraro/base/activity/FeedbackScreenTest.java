/*
 * Sends feedback as a logged-in doctor and reads what the backend received from
 * ProfileRoutes.feedback. Whitespace-only text must not be sent. Real text arrives once, without
 * its space and with the sender's id.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.melraro.backend.Backend;
import com.melraro.backend.ProfileRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Feedback typed on the Me page reaches the stand-in; blank feedback is not sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreenTest {

    @Test
    public void feedbackIsStoredAndBlankFeedbackIsNotSent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Store.User me = Sessions.loginDoctor();
        List<JSONObject> received = ProfileRoutes.feedback(Backend.shared().store);
        FeedbackScreen screen = Robolectric.buildActivity(FeedbackScreen.class).setup().get();
        EditText text = (EditText) screen.findViewById(R.id.feedback_edit);

        text.setText("   ");
        screen.onClickSend(null);
        // No request is expected, so there is no condition to wait for; the pause gives any stray
        // request time to arrive before the list is checked.
        Thread.sleep(300);
        assertFalse(screen.isFinishing());
        assertTrue(received.isEmpty());

        text.setText("希望 增加夜间模式");
        screen.onClickSend(null);
        waitFor(screen::isFinishing);
        assertEquals(1, received.size());
        // "希望 增加夜间模式" is stored without its inner space.
        assertEquals("希望增加夜间模式", received.get(0).getString("content"));
        assertEquals(me.id, received.get(0).getString("user_id"));
        assertEquals(app.getString(R.string.msg_feedback_success), Sessions.toast());
    }
}
