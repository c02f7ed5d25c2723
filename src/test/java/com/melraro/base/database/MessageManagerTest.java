/*
 * Tests MessageManager's static calls over the MESSAGE table, which is created before each test.
 * Two helpers save either a received message or a sent one and return the stored id. A received
 * message gets a sender, a type and an unread flag; a sent one gets a user id and a send status of
 * "0". The tests check per-sender and system unread counts, marking one message read, loading a
 * conversation in both directions, paging from the newest, status updates and deletion.
 */
package com.melraro.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melraro.base.application.MessageType;
import com.melraro.base.model.socket.SocketContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Chat messages in the old MESSAGE table. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private long received(String from, String to, String text, String type) {
        SocketContent message = new SocketContent();
        message.setFrom_uid(from);
        message.setTo_uid(to);
        message.setContent(text);
        message.setM_type(type);
        message.setIs_read(false);
        // The returned long is the row id; markRead and getMessage take it back as a string.
        return MessageManager.saveMessage(app, message);
    }

    private long sent(String from, String to, String text) {
        SocketContent message = new SocketContent();
        message.setUser_id(from);
        message.setTo_uid(to);
        message.setContent(text);
        message.setSendStatus("0");
        return MessageManager.saveMessage(app, message);
    }

    @Before
    public void setUp() {
        MessageManager.createTable(app);
    }

    @Test
    public void unreadMessagesAreCountedPerSender() {
        sent("me", "ann", "hello");
        long first = received("ann", "me", "hi", MessageType.TEXT.getValue());
        received("ann", "me", "there?", MessageType.TEXT.getValue());
        received("bob", "me", "yo", MessageType.TEXT.getValue());
        // The SYSTEM_BOOK message from sys is expected in countUnReadSystem rather than in a
        // per-sender count.
        received("sys", "me", "booked", MessageType.SYSTEM_BOOK.getValue());

        // 2 for ann: both received texts are unread, and the sent hello does not count.
        assertEquals(2, MessageManager.countUnRead(app, "me", "ann"));
        assertEquals(1, MessageManager.countUnRead(app, "me", "bob"));
        assertEquals(1, MessageManager.countUnReadSystem(app, "me"));

        MessageManager.markRead(app, Long.toString(first));
        assertEquals(1, MessageManager.countUnRead(app, "me", "ann"));

        // The conversation holds both directions, oldest first: hello, then the first reply, then
        // there?.
        List<SocketContent> chat = MessageManager.loadMessage(app, "me", "ann");
        assertEquals(3, chat.size());
        assertEquals("hello", chat.get(0).getContent());
        assertEquals(Long.toString(first), chat.get(1).getMessage_id());
    }

    @Test
    public void pagesGoBackFromTheNewestAndClosingFailsWhatIsStillSending() {
        long oldest = sent("me", "ann", "m0");
        for (int i = 1; i < 25; i++) {
            sent("me", "ann", "m" + i);
        }
        // With 25 messages, page 1 holds the newest 20, m5 to m24 in ascending order, and page 2
        // holds the remaining 5.
        List<SocketContent> newest = MessageManager.loadMessage(app, "me", "ann", 1);
        assertEquals(20, newest.size());
        assertEquals("m5", newest.get(0).getContent());
        assertEquals("m24", newest.get(19).getContent());
        assertEquals(5, MessageManager.loadMessage(app, "me", "ann", 2).size());

        MessageManager.updateStatus(app, Long.toString(oldest), "1");
        // Expected to move me's messages still at status "0" to "2", as the check on m5 shows.
        // oldest, set to "1" just before, must keep "1".
        MessageManager.updateStatus(app, "me");
        assertEquals("1", MessageManager.getMessage(app, Long.toString(oldest)).getSendStatus());
        assertEquals("2", MessageManager.loadMessage(app, "me", "ann", 1).get(0).getSendStatus());

        MessageManager.deleteMessage(app, "me", "ann");
        assertTrue(MessageManager.loadMessage(app, "me", "ann").isEmpty());
    }
}
