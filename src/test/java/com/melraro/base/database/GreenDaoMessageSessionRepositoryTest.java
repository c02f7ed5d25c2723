/*
 * Exercises the message-session repository along two paths. The first stores four sessions, three
 * for login 1001 and one for 2002, then checks list order, substring search over private names and
 * group titles, and deletion. The second turns two notice JSON objects into MessageSystem rows
 * through UtilsJsonSocket and saves them. It then checks the session fetched under the id system,
 * and the unread count, which must stay zero once updateIsRead has run.
 */
package com.melraro.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.melraro.base.application.MessageType;
import com.melraro.base.utils.UtilsJsonSocket;
import com.melraro.greenrobot.dao.MessageSession;
import com.melraro.greenrobot.dao.MessageSystem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The conversation list of the login user. */
@RunWith(RobolectricTestRunner.class)
public class GreenDaoMessageSessionRepositoryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private GreenDaoMessageSessionRepository repository;

    /**
     * Builds and stores one session. The private user id is "id-" plus the name, so 李四 gives
     * id-李四, the key used for the lookup after deletion. A group session passes a null name, which
     * leaves both private fields null.
     */
    private MessageSession session(String login, Integer top, long time, String privateName, String groupTitle) {
        MessageSession s = new MessageSession();
        s.setLogin_user_id(login);
        s.setIs_placed_top(top);
        s.setCreated_time(new Date(time));
        s.setPrivate_user_id(privateName == null ? null : "id-" + privateName);
        s.setPrivate_user_name(privateName);
        s.setGroup_title(groupTitle);
        repository.insertOrUpdate(s);
        return s;
    }

    @Before
    public void setUp() {
        repository = new GreenDaoMessageSessionRepository(app);
    }

    @Test
    public void sessionsComePinnedThenNewestAndSearchMatchesNames() {
        session("1001", 0, 1000, "张三", null);
        session("1001", 0, 3000, null, "心内科群");
        session("1001", 1, 500, "李四", null);
        session("2002", 1, 9000, "王五", null);

        // Expected order: pinned 李四 comes first despite the oldest time (500). Unpinned rows
        // follow newest first, so 心内科群 (3000) comes before 张三 (1000). 王五 belongs to 2002 and is
        // left out.
        List<MessageSession> all = repository.getAll("1001");
        assertEquals(3, all.size());
        assertEquals("李四", all.get(0).getPrivate_user_name());
        assertEquals("心内科群", all.get(1).getGroup_title());
        assertEquals("张三", all.get(2).getPrivate_user_name());

        // 内科 matches only the group title, while an empty query must return all three of 1001's
        // sessions.
        assertEquals(1, repository.getAllSearch("1001", "内科").size());
        assertEquals("张三", repository.getAllSearch("1001", "张").get(0).getPrivate_user_name());
        assertEquals(3, repository.getAllSearch("1001", "").size());

        // all.get(0) is 李四, so afterwards the lookup by id-李四 finds nothing.
        repository.delete(all.get(0).getId());
        assertNull(repository.getMessageSession("1001", "id-李四"));
    }

    @Test
    public void noticesFillTheSystemRowAndCountUntilRead() throws Exception {
        UtilsJsonSocket utilsJsonSocket = new UtilsJsonSocket(app, "1001");
        JSONObject booked = new JSONObject().put("id", 7).put("content", "预约已确认")
                .put("created_time", "2024-03-01 09:00:00")
                .put("act", "{\"cmd\":\"order/tel\",\"params\":{\"order_id\":\"88\"}}");
        JSONObject ordered = new JSONObject().put("id", 8).put("content", "新的订单")
                .put("created_time", "2024-03-02 09:00:00");
        GreenDaoMessageSystemRepository systems = new GreenDaoMessageSystemRepository(app);
        systems.insertOrReplaceInTx(Arrays.asList(utilsJsonSocket.jSONToMessageSystem(booked),
                utilsJsonSocket.jSONToMessageSystem(ordered)));
        // This runs after both notices are saved, and the system session is then read from the
        // repository.
        utilsJsonSocket.insertOrUpdateMessageSystemToMEssageSession();

        MessageSession system = repository.getMessageSession("1001", "system");
        // The system row carries the newer notice's content, 新的订单 dated 03-02, and is pinned with
        // 1.
        assertEquals("新的订单", system.getContent());
        assertEquals(Integer.valueOf(1), system.getIs_placed_top());
        assertEquals(2, utilsJsonSocket.getCountMessageSystemIsRead100());
        // The booked notice is at index 1 of page 1, after the newer order notice. Its act cmd
        // order/tel must give SYSTEM_BOOK as the type and its order_id 88 as the extra.
        MessageSystem bookedNotice = systems.getAll("1001", 1, 30).get(1);
        assertEquals(MessageType.SYSTEM_BOOK.getValue(), bookedNotice.getType());
        assertEquals("88", bookedNotice.getExtra());

        systems.updateIsRead("1001");
        // Saving notice 7 again after marking everything read must leave the unread count at zero.
        systems.insertOrReplaceInTx(Arrays.asList(utilsJsonSocket.jSONToMessageSystem(booked)));
        assertEquals(0, utilsJsonSocket.getCountMessageSystemIsRead100());
    }
}
