/*
 * Tests the login screen against the shared in-process Backend. Before each test, setUp gives it a
 * new Store, resets the app state and clears the queued service tasks. The login helper types the
 * phone and password and taps login. The next helper waits and reports either the simple name of
 * the started activity or the toast text. The tests cover refused empty input, device registration
 * before a failed login, a successful login and the launch after it, the older login type, and the
 * profile screens shown to users without names.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.dialogMessage;
import static com.melraro.backend.Sessions.toast;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.Const;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Logging in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private Application app;
    private Store store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Replacing the shared backend's store gives each test empty users and devices; the field
        // keeps the same store for the asserts.
        store = Backend.shared().store = new Store();
        Sessions.freshApp();
        // ServiceTask.taskSet is static and outlives a test, so it is emptied here; the contains
        // and isEmpty checks then see only this test's tasks.
        ServiceTask.taskSet.clear();
    }

    /** A device already registered with the server, as after an earlier login. */
    static void registeredDevice(Store store) {
        // Stores the id returned by store.registerDevice under the device-id preference, so the
        // login that follows starts with a device the store already knows.
        SharedPreferencesUtil.setSharedPreferences(RuntimeEnvironment.getApplication(), "SHARED_PREFERENCES_DEVICE_ID",
                store.registerDevice(new HashMap<String, String>()));
    }

    /** Types the phone and password on a new login screen and taps "login". */
    static LoginScreen login(String phone, String password) {
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_edit_tel)).setText(phone);
        ((EditText) screen.findViewById(R.id.login_edit_password)).setText(password);
        // Clears earlier toasts so that toast() in next() can only report one raised by this
        // login.
        ShadowToast.reset();
        screen.onLoginBtnClick(null);
        return screen;
    }

    /** Where the screen went once the login finished. */
    static String next(final LoginScreen screen) throws Exception {
        // Polls until an activity has been started or a toast has appeared.
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // on the next line still returns it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || toast() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The greedy pattern strips everything up to the last dot, so a class name ending in
        // ".ActivityMain" gives "ActivityMain"; when no activity was started, the toast text is
        // returned.
        return next == null ? toast() : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void anEmptyPhoneOrPasswordIsRefused() {
        login("", "secret");
        assertEquals("请输入手机号", dialogMessage());
        login("13900000090", "");
        assertEquals("请输入密码", dialogMessage());
        // Both empty inputs are refused with a dialog before any background task is queued.
        assertTrue(ServiceTask.taskSet.isEmpty());
    }

    @Test
    public void theDeviceIsRegisteredFirstAndAWrongPasswordShowsTheServersMessage() throws Exception {
        store.addUser("13900000090", "secret", "1").set("realname", "王医生").set("nickname", "wang");
        LoginScreen screen = login("13900000090", "wrong");
        // With no stored device id, the login queues the registration task, and the service is run
        // by hand so that registration and then the login go ahead.
        assertTrue(ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_POST_JPUSH_REGISTRATION_ID));
        Robolectric.buildService(ServiceTask.class).create().startCommand(0, 1);

        assertEquals("手机号或密码错误", next(screen));
        // The device was registered even though the password was wrong, and no token was kept.
        assertEquals(1, store.devices.size());
        assertNull(ApplicationConstants.getInstant(app).getToken());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aLoginKeepsTheSessionAndOpensTheMainScreenWhereTheNextLaunchGoesToo() throws Exception {
        Store.User doctor = store.addUser("13900000091", "secret", "1").set("realname", "王医生").set("nickname", "wang");
        registeredDevice(store);
        LoginScreen screen = login("13900000091", "secret");
        assertEquals("ActivityMain", next(screen));
        assertTrue(screen.isFinishing());
        assertEquals(doctor, store.userFor(ApplicationConstants.getInstant(app).getToken()));
        assertEquals(doctor.id, MyApplication.loginUserId);
        assertEquals("王医生", new GreenDaoUserInfoRepository(app).getUserInfo(doctor.id).getUserName());

        // Marks the guide as already seen, so the splash screen can use the stored session instead
        // of showing the guide.
        SharedPreferencesUtil.setSharedPreferences(app, "isFirstIn20150924", "false");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Idles the looper for two seconds so that the splash screen's delayed start has run
        // before the started activity is read.
        shadowOf(splash.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOlderLoginNeedsNoDevice() throws Exception {
        store.addUser("13900000094", "secret", "1").set("realname", "王医生").set("nickname", "wang");
        // Const.TYPE_LOGIN is a static switch. The value 0 selects the older login, and the
        // finally block puts back 1 so that later tests keep the device-based flow.
        Const.TYPE_LOGIN = 0;
        try {
            assertEquals("ActivityMain", next(login("13900000094", "secret")));
        } finally {
            Const.TYPE_LOGIN = 1;
        }
        assertTrue(store.devices.isEmpty());
    }

    @Test
    public void withoutANicknameOrARealNameTheProfileIsCompletedFirst() throws Exception {
        store.addUser("13900000092", "secret", "1");
        store.addUser("13900000093", "secret", "1").set("nickname", "li");
        registeredDevice(store);
        // A user with neither a nickname nor a real name is sent to UserInfoScreen; the next user,
        // who has only a nickname, is sent to DoctorUserInfoScreen.
        assertEquals("UserInfoScreen", next(login("13900000092", "secret")));
        assertEquals("DoctorUserInfoScreen", next(login("13900000093", "secret")));
    }
}
