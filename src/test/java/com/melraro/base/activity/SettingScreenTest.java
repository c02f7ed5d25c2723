/*
 * Covers the settings screen for a logged-in doctor. setUp empties ServiceTask's static task set
 * and writes a 2048-byte file into the cache directory before opening the screen, so the cache
 * size shown can be predicted. runTasks lets the screen's background work finish before its
 * effects are read. The tests check clearing the cache, the version check with and without a newer
 * release on the backend, logout removing the token on both sides so that the splash leads to
 * login, and that each row's handler starts its screen.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.confirm;
import static com.melraro.backend.Sessions.runTasks;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.service.UpGradeService;
import com.melraro.base.test.ActivityTest;
import com.melraro.base.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The settings: cache size, version check, logout, and the rows that open other screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    private Context app;
    private Store.User me;
    private SettingScreen screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        me = Sessions.loginDoctor();
        // taskSet is static, so it is emptied before each test.
        ServiceTask.taskSet.clear();
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "picture.jpg"))) {
            // 2048 zero bytes are shown as 2.0K below.
            out.write(new byte[2048]);
        }
        screen = Robolectric.buildActivity(SettingScreen.class).setup().get();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String next() {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theCacheSizeIsShownAndCleared() throws Exception {
        TextView cache = (TextView) screen.findViewById(R.id.setting_tv_clear_cache);
        runTasks();
        // The cache text only has to contain 2.0K; passing it as the message makes a failure print
        // the actual text.
        assertTrue(cache.getText().toString(), cache.getText().toString().contains("2.0K"));

        screen.findViewById(R.id.setting_rl_clear_cache).performClick();
        // The clear asks for confirmation. The label drops to 0B at once, while the file deletion
        // runs as a task and is checked only after runTasks.
        confirm();
        assertTrue(cache.getText().toString().contains("0B"));
        runTasks();
        assertEquals(0, app.getCacheDir().listFiles().length);
    }

    @Test
    public void theVersionCheckSaysWhetherANewerVersionExists() throws Exception {
        screen.onClickCheckVersion(null);
        runTasks();
        // With no release on the backend, the dialog says there is no upgrade.
        assertEquals(app.getString(R.string.msg_version_no_upgrade), text(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_message));

        // Publishes a release numbered 99 with notes and a one-byte package; the notes then appear
        // as the dialog's message.
        Backend.shared().store.setRelease("1", 99, false, "修复了若干问题", new byte[]{1});
        screen.onClickCheckVersion(null);
        runTasks();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("修复了若干问题", text(upgrade, R.id.dialog_confirm_message));
        // Services started earlier are cleared, so the next started service is the one that the OK
        // button starts.
        shadowOf(screen).clearStartedServices();
        upgrade.findViewById(R.id.dialog_confirm_bt_on).performClick();
        assertEquals(UpGradeService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void logoutForgetsTheLoginOnTheServerAndOnTheDevice() throws Exception {
        String token = ApplicationConstants.getInstant(app).getToken();
        screen.onClickLogout(null);
        confirm();
        // Logout is confirmed and then goes through the backend, so the test waits for the screen
        // to finish.
        waitFor(screen::isFinishing);
        assertEquals("com.melraro.base.activity.LoginScreen", next());
        // After logout, the device holds no token and the backend no longer maps the old token to
        // a user.
        assertNull(ApplicationConstants.getInstant(app).getToken());
        assertNull(Backend.shared().store.userFor(token));

        // The next start of the app asks for a login.
        SharedPreferencesUtil.setSharedPreferences(app, "isFirstIn20150924", "false");
        // With the first-start flag already set to false and no token left, the splash is expected
        // to open the login screen after three seconds of looper time.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(LoginScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRowsOpenTheirScreens() {
        // For this doctor, the consultation row is shown and the help row is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.setting_layout_consultation).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.setting_help_layout_help).getVisibility());
        screen.onClickConsultation(null);
        assertEquals(ActivityDoctorSettingConsultation.class.getName(), next());
        screen.onTest(null);
        assertEquals(ActivityTest.class.getName(), next());
        screen.onClickSecurityCenter(null);
        assertEquals(SecurityCenterScreen.class.getName(), next());
        screen.onClickDeclare(null);
        // The declare row opens a screen with type declare; only that extra is checked.
        assertEquals("declare", shadowOf(screen).getNextStartedActivity().getStringExtra("type"));
        screen.onClickGrade(null);
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The grade row opens the market page for this package, and the settings screen stays
        // open.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertFalse(screen.isFinishing());
    }
}
