/*
 * Robolectric tests of ActivityMain, the main screen, each built after setUp gives the shared
 * Backend a fresh Store and logs a doctor in. The tests cover tab switching, the setCurrentTab and
 * isNewRegister extras, what the screen does once every token is dropped, the unread badge, the
 * tasks queued on resume, and the path from putting off an upgrade to calling support. assertTab
 * is the common check: the title text plus exactly one non-hidden fragment, of the expected class.
 * Sessions helpers run queued tasks and read back the last toast or dialog text.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.fragment.FragmentConsult;
import com.melraro.base.fragment.FragmentHome;
import com.melraro.base.fragment.FragmentMe;
import com.melraro.base.fragment.FragmentPhone;
import com.melraro.base.fragment.FragmentSearch;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.service.UpGradeService;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.MessagePrivate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The doctor's main screen: its tabs and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    private Store.User doctor;

    @Before
    public void setUp() throws Exception {
        // A new Store per test keeps users, tokens and releases from earlier tests out; it has to
        // be set before addUser and logIn use it.
        Backend.shared().store = new Store();
        doctor = Backend.shared().store.addUser("13900000010", "secret", "1").set("realname", "王医生").set("nickname", "wang");
        // Every ActivityMain below is built after this, so each test starts with this doctor
        // logged in.
        Sessions.logIn(doctor);
    }

    /** The tab shown: its title, and its fragment the only visible one. */
    private void assertTab(ActivityMain main, String title, Class<? extends Fragment> kind) {
        assertEquals(title, ((TextView) main.findViewById(R.id.main_tv_title)).getText().toString());
        // The fragment manager keeps the fragment of each visited tab and hides the others, so
        // exactly one must be visible, and it must be of the given class.
        int visible = 0;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                visible++;
                assertTrue(kind.isInstance(f));
            }
        }
        assertEquals(1, visible);
    }

    @Test
    public void itOpensOnTheFirstTabAndEachTabOpensWhenTapped() {
        // setup() runs the activity through create, start and resume; with no extras the screen
        // opens on the first tab.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertTab(main, "消息", FragmentHome.class);
        main.findViewById(R.id.main_rb_1).performClick();
        assertTab(main, "通讯录", FragmentSearch.class);
        main.findViewById(R.id.main_rb_2).performClick();
        assertTab(main, "电话预约", FragmentPhone.class);
        main.findViewById(R.id.main_rb_3).performClick();
        assertTab(main, "首页", FragmentConsult.class);
        main.findViewById(R.id.main_rb_4).performClick();
        assertTab(main, "我", FragmentMe.class);
        main.findViewById(R.id.main_rb_0).performClick();
        assertTab(main, "消息", FragmentHome.class);
        // Five fragments after visiting every tab and returning to the first: a revisited tab
        // reuses its fragment instead of adding another.
        assertEquals(5, main.getFragmentManager().getFragments().size());
    }

    @Test
    public void theSetCurrentTabExtraOpensThatTab() {
        // setCurrentTab 4 opens the fifth tab directly, the same one main_rb_4 opens, so the index
        // counts from 0.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
                new Intent().putExtra("setCurrentTab", 4)).setup().get();
        assertTab(main, "我", FragmentMe.class);
    }

    @Test
    public void afterARegistrationTheRegistrationScreensCloseAndTheUserIsWelcomed() {
        RegistScreen regist = Robolectric.buildActivity(RegistScreen.class).setup().get();
        // The isNewRegister extra must finish the registration screen built just before and empty
        // MyApplication.activitys, the list that screen is kept in.
        Robolectric.buildActivity(ActivityMain.class, new Intent().putExtra("isNewRegister", true)).setup();
        assertTrue(regist.isFinishing());
        assertTrue(MyApplication.activitys.isEmpty());
        assertEquals("注册成功，欢迎使用", Sessions.toast());
    }

    @Test
    public void aSessionExpiredOnTheMainScreenEndsOnTheLoginScreenAndAnotherDoctorLogsIn() throws Exception {
        Store store = Backend.shared().store;
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // With the Store's tokens gone, the doctor's token is no longer known, so the requests
        // made by the queued tasks are answered as expired.
        store.tokens.clear();
        Sessions.runTasks();
        // The expiry handling is posted to the main thread; idling the looper runs it before the
        // toast, the LoginScreen start, the finish and the cleared login id and token are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("登录已过期，请重新登录", Sessions.toast());
        assertEquals(LoginScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(MyApplication.loginUserId);
        assertNull(ApplicationConstants.getInstant(main).getToken());

        // A second doctor then logs in through LoginScreenTest's helpers; the login must lead to
        // ActivityMain again, and the Me tab must show the new doctor's real name, not the expired
        // one's.
        store.addUser("13900000011", "secret", "1").set("realname", "李医生").set("nickname", "li");
        LoginScreenTest.registeredDevice(store);
        assertEquals("ActivityMain", LoginScreenTest.next(LoginScreenTest.login("13900000011", "secret")));
        ActivityMain again = Robolectric.buildActivity(ActivityMain.class, new Intent().putExtra("setCurrentTab", 4)).setup().get();
        assertEquals("李医生", ((TextView) again.findViewById(R.id.setting_username)).getText().toString());
    }

    @Test
    public void theBadgeOfTheMessagesTabCountsTheUnreadMessages() {
        // Three private messages for the doctor, two with is_read "100" and one with "200"; the
        // badge reads "2", so in this data "100" marks a message as unread.
        for (String read : new String[]{"100", "100", "200"}) {
            MessagePrivate message = new MessagePrivate();
            message.setLogin_user_id(doctor.id);
            message.setPrivate_user_id("2001");
            message.setIs_read(read);
            ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession().getMessagePrivateDao().insert(message);
        }
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The badge text is the first child of main_ll_badge.
        TextView badge = (TextView) ((LinearLayout) main.findViewById(R.id.main_ll_badge)).getChildAt(0);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void resumingFetchesTheRedDotsAndTheSystemNotices() {
        // taskSet is static, so it is emptied first; only tasks queued by this activity's resume
        // are then in it.
        ServiceTask.taskSet.clear();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertTrue(ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_GET_UNTREATED));
        assertTrue(ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_GET_NOTIFY_LIST));
        boolean started = false;
        // Drains every started service; the check passes if any one of them is ServiceTask.
        for (Intent service; (service = shadowOf(main).getNextStartedService()) != null; ) {
            started |= ServiceTask.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(started);
    }

    @Test
    public void afterTheUpgradeIsPutOffTheContactRowCallsSupport() throws Exception {
        // A release in the Store whose text the upgrade dialog shows.
        Backend.shared().store.setRelease("1", 2, false, "新版本", new byte[]{1});
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, new Intent().putExtra("setCurrentTab", 4)).setup().get();
        // The upgrade task is queued by hand and run, so the dialog appears over the Me tab.
        ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_UPGRADE);
        Sessions.runTasks();
        assertEquals("新版本", Sessions.dialogMessage());
        View later = Sessions.dialogWith(R.id.dialog_confirm_bt_off).findViewById(R.id.dialog_confirm_bt_off);
        assertTrue(later.isShown());
        // Pressing the off button must close the dialog, leaving no dialog message.
        later.performClick();
        assertNull(Sessions.dialogMessage());

        View contact = Sessions.find(main, "联系客服");
        assertTrue(contact.isShown());
        contact.performClick();
        assertEquals("呼叫客服电话   4000-000-000", Sessions.dialogMessage());
        Sessions.confirm();
        // Confirming the support call must not start UpGradeService: the put-off upgrade stays put
        // off.
        for (Intent service; (service = shadowOf(main).getNextStartedService()) != null; ) {
            assertNotEquals(UpGradeService.class.getName(), service.getComponent().getClassName());
        }
        // The confirm starts an ACTION_CALL intent to the number the dialog showed.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000-000-000", call.getDataString());
    }
}
