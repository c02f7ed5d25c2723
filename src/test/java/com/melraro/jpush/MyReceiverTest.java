/*
 * Drives MyReceiver.onReceive directly with intents shaped like the push service's broadcasts,
 * then reads what the receiver left behind in Robolectric's shadows: posted notifications, the
 * intent saved in each notification's PendingIntent, started services and sent broadcasts. setUp
 * gives every test a fresh Store with one logged-in user, empties ServiceTask's static task set
 * and marks the app as backgrounded, so no test sees another's leftovers. The message and target
 * helpers turn one custom message into the simple class name and extras of the screen its
 * notification would open.
 */
package com.melraro.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.service.ServiceSocketConnect;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.utils.AppShortCutUtil;
import com.melraro.base.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** What the push receiver does with the broadcasts of the push service. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The store is replaced before Sessions.logIn so the logged-in user lives only in this
        // test's store, while the shared Backend instance itself is kept for the whole sandbox.
        Backend.shared().store = new Store();
        Sessions.logIn(Backend.shared().store.addUser("13900000070", "secret", "1").set("realname", "王医生").set("nickname", "wang"));
        SharedPreferencesUtil.setSharedPreferences(app, "isInMain", "0");
        // taskSet is static, so without clearing it a task queued by an earlier test could satisfy
        // the contains check in the registration test.
        ServiceTask.taskSet.clear();
        // Every test starts backgrounded; only the foreground test flips this.
        inForeground(false);
    }

    /**
     * Makes the shadow ActivityManager report exactly one running process, named after this app's
     * package, with foreground or cached importance.
     */
    private void inForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * Counts every notification posted in the current test.
     */
    private int posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    /**
     * Calls onReceive directly rather than broadcasting, so the receiver runs synchronously and
     * its effects can be read right after the call.
     */
    private void receive(String action, Bundle extras) {
        new MyReceiver().onReceive(app, new Intent(action).putExtras(extras));
    }

    /** Sends a custom message and returns the target and extras of the notification it posts. */
    private Intent message(String text, JSONObject extra) {
        Bundle bundle = new Bundle();
        bundle.putString(JPushInterface.EXTRA_MESSAGE, text);
        bundle.putString(JPushInterface.EXTRA_EXTRA, extra.toString());
        receive(JPushInterface.ACTION_MESSAGE_RECEIVED, bundle);
        // The newest notification is last in the list, so several message() calls in one test each
        // read their own; if the receiver posted nothing, get(-1) throws.
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // getSavedIntent recovers the Intent the PendingIntent was built from, exposing its
        // component and extras.
        return shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
    }

    private static String target(Intent intent) {
        // The greedy pattern strips everything through the last dot, e.g.
        // "com.melraro.base.activity.ActivityMain" becomes "ActivityMain".
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void theRegistrationIdIsStoredAndTheDeviceRegistered() {
        Bundle bundle = new Bundle();
        bundle.putString(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1");
        receive(JPushInterface.ACTION_REGISTRATION_ID, bundle);

        assertEquals("reg-1", JPushInterface.getRegistrationID(app));
        assertTrue(ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_POST_JPUSH_REGISTRATION_ID));
        // Each getNextStartedService call consumes one queued start, so these two lines also check
        // the order: ServiceSocketConnect first, then ServiceTask.
        assertEquals(ServiceSocketConnect.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ServiceTask.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aCustomMessageIsNotifiedAndOpensTheScreenOfItsKind() throws Exception {
        // cmd in the extra JSON picks the screen and extra carries the id handed to it, e.g.
        // "talk" with "2001" opens ActivityGroupChat with userid "2001".
        Intent chat = message("李四:你好", new JSONObject().put("cmd", "talk").put("act", "").put("extra", "2001"));
        assertEquals("ActivityGroupChat 2001", target(chat) + " " + chat.getStringExtra("userid"));
        Intent book = message("新的预约", new JSONObject().put("cmd", "book").put("act", "").put("extra", "b7"));
        assertEquals("BookDetailScreen b7", target(book) + " " + book.getStringExtra("bookId"));
        // "text" and "volunteer" both open OrderDetailScreen and differ only in isFreeClinic,
        // false versus true.
        Intent order = message("新的订单", new JSONObject().put("cmd", "text").put("act", "").put("extra", "o8"));
        assertEquals("OrderDetailScreen o8 false", target(order) + " " + order.getStringExtra("orderId") + " " + order.getBooleanExtra("isFreeClinic", false));
        Intent clinic = message("义诊", new JSONObject().put("cmd", "volunteer").put("act", "").put("extra", "o9"));
        assertEquals("OrderDetailScreen o9 true", target(clinic) + " " + clinic.getStringExtra("orderId") + " " + clinic.getBooleanExtra("isFreeClinic", false));
        // For "plus" the id is read from the JSON string in act (params.order_id "p3"), not from
        // extra.
        Intent plus = message("加号", new JSONObject().put("cmd", "plus").put("act", "{\"cmd\":\"order/plus\",\"params\":{\"order_id\":\"p3\"}}"));
        assertEquals("ActivityDetailPlusSign p3", target(plus) + " " + plus.getStringExtra("order_id"));

        // Anything else opens the main screen on the messages tab, with the push attached.
        Intent other = message("系统维护通知", new JSONObject().put("id", 1));
        // The default -1 tells a missing setCurrentTab apart from tab 0.
        assertEquals("ActivityMain 0 系统维护通知", target(other) + " " + other.getIntExtra("setCurrentTab", -1)
                + " " + other.getStringExtra(JPushInterface.EXTRA_MESSAGE));

        // The launcher badge counts the messages.
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(AppShortCutUtil.ACTION_INSTALL_SHORTCUT, badge.getAction());
    }

    @Test
    public void aCustomMessageWithoutExtraOpensTheMainScreen() {
        // No EXTRA_EXTRA is put at all, yet the receiver falls back to the same main-screen target
        // as an unknown kind.
        Bundle bundle = new Bundle();
        bundle.putString(JPushInterface.EXTRA_MESSAGE, "系统维护通知");
        receive(JPushInterface.ACTION_MESSAGE_RECEIVED, bundle);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Intent other = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
        assertEquals("ActivityMain 0 系统维护通知", target(other) + " " + other.getIntExtra("setCurrentTab", -1)
                + " " + other.getStringExtra(JPushInterface.EXTRA_MESSAGE));
    }

    @Test
    public void inTheForegroundAChatIsNotNotifiedAndLoggedOutAMessageOpensTheLoginScreen() throws Exception {
        inForeground(true);
        Bundle bundle = new Bundle();
        bundle.putString(JPushInterface.EXTRA_MESSAGE, "李四:你好");
        bundle.putString(JPushInterface.EXTRA_EXTRA, new JSONObject().put("cmd", "talk").put("act", "").put("extra", "2001").toString());
        receive(JPushInterface.ACTION_MESSAGE_RECEIVED, bundle);
        // In the foreground a chat message posts no notification at all.
        assertEquals(0, posted());

        // Once removeLogout has run, the same fallback message opens LoginScreen instead of
        // ActivityMain.
        SharedPreferencesUtil.removeLogout(app);
        Intent login = message("系统维护通知", new JSONObject().put("id", 1));
        assertEquals("LoginScreen", target(login));
    }
}
