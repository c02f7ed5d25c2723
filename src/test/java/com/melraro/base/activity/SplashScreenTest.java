/*
 * Drives the splash activity twice against a fresh Store. The first launch has no saved first-run
 * flag, so it must route to the guide screen, queue the upgrade task, start the ServiceTask
 * service and make the bundled region tables available. The second launch has the flag set to
 * false and must route to the login screen.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.melraro.backend.Backend;
import com.melraro.backend.Store;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.utils.SQLiteDBUtil;
import com.melraro.base.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher: it prepares the app, then routes after two seconds. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * Returns the simple class name of the started activity. The greedy regex strips everything up
     * to the last dot, so com.melraro.base.activity.GuideScreen becomes GuideScreen.
     */
    private static String launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Until the main looper is idled for two seconds, the delayed route has not run, so
        // isFinishing would be false and no activity would be started.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void aFirstRunGoesToTheGuideThenALoggedOutUserToTheLoginAfterTheAppIsPrepared() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Backend.shared().store = new Store();
        // taskSet is cleared first so that the contains check below proves this launch queued the
        // upgrade.
        ServiceTask.taskSet.clear();

        assertEquals("GuideScreen", launch());
        assertTrue(ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_UPGRADE));
        assertEquals(ServiceTask.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // COUNTRY is only counted once PROVINCE exists, and it is expected to hold five rows.
        waitFor(() -> new SQLiteDBUtil(app).isExistTable("PROVINCE"));
        assertEquals(5, new SQLiteDBUtil(app).getAllRecords("COUNTRY", new String[]{"zh_title"}).size());

        // Storing the string false under this key turns the next launch from a first run into a
        // returning user who is not logged in.
        SharedPreferencesUtil.setSharedPreferences(app, "isFirstIn20150924", "false");
        assertEquals("LoginScreen", launch());
    }
}
