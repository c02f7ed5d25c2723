/*
 * Seeds 26 notices for a logged-in doctor and then opens the system message screen. There are 25
 * order notices one minute apart, plus one later group notice. The list is awaited at 28 items:
 * notices fill positions 1 to 26, with one other adapter item before and one after them. The test
 * then checks order and read state, and that clicking a row's content view starts
 * OrderDetailScreen or ActivityGroupChat with the id taken from the notice's params.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.logIn;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.adapter.ChatMsgEntity;
import com.melraro.base.database.GreenDaoMessageSystemRepository;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system notices: fetched page after page, oldest first, read, and each opening what it names. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageScreenTest {

    @Test
    public void noticesAreSyncedShownOldestFirstReadAndOpened() throws Exception {
        Store store = new Store();
        Backend.shared().store = store;
        Application app = RuntimeEnvironment.getApplication();
        Store.User doctor = store.addUser("13900000001", "pw", "1");
        logIn(doctor);
        // Minute i gives each order notice its own time, so 通知1 at 10:01 is the oldest. Its
        // order_id is "5" + 1, which gives 51.
        for (int i = 1; i <= 25; i++) {
            store.addNotice(doctor.id, "通知" + i, "order/talk", new JSONObject().put("order_id", "5" + i))
                    .put("created_time", String.format("2024-03-01 10:%02d:00", i));
        }
        // Dated 11:00, after every order notice, so oldest-first order puts it last, at index 26.
        store.addNotice(doctor.id, "群聊有新消息", "group/talk", new JSONObject().put("group_id", "66"))
                .put("created_time", "2024-03-01 11:00:00");

        SystemMessageScreen screen = Robolectric.buildActivity(SystemMessageScreen.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 26 + 2);
        assertEquals("通知1", ((ChatMsgEntity) list.getAdapter().getItem(1)).getText());
        assertEquals("群聊有新消息", ((ChatMsgEntity) list.getAdapter().getItem(26)).getText());
        // getCountIsRead100 for the doctor must be zero once the screen has shown the synced
        // notices.
        assertEquals(0, new GreenDaoMessageSystemRepository(app).getCountIsRead100(doctor.id));

        // getView with a null convertView inflates a new row, so the click runs through the
        // listener the adapter sets on system_content.
        list.getAdapter().getView(1, null, list).findViewById(R.id.system_content).performClick();
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailScreen.class.getName(), order.getComponent().getClassName());
        // 51 is the order_id of notice 1, passed on as the orderId extra.
        assertEquals("51", order.getStringExtra("orderId"));
        View groupNotice = list.getAdapter().getView(26, null, list);
        groupNotice.findViewById(R.id.system_content).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityGroupChat.class.getName(), chat.getComponent().getClassName());
        assertEquals("66", chat.getStringExtra("groupId"));
    }
}
