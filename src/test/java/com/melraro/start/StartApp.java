/*
 * Follows the app's own navigation inside Robolectric against the shared backend: each loop pass
 * takes the activity the current screen started, builds it with that intent, and acts on the guide
 * and login screens, until ActivityMain is reached. If a screen starts nothing the run stops,
 * printing that screen and the last toast. Background tasks the login queues are run by
 * runServices, since Robolectric only records service starts.
 */
package com.melraro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.GuideScreen;
import com.melraro.base.activity.LoginScreen;
import com.melraro.base.activity.SplashScreen;
import com.melraro.base.service.ServiceTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README), not a test: starts the backend stand-in with one registered doctor
 * (-Dphone, -Dpassword), launches the app from SplashScreen and goes where it routes, printing each
 * screen (class and title): through the first-run guide, logging in on the login screen, to the
 * main screen. Kept out of "mvn test" by the pom; run it alone with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // Defaults apply when -Dphone or -Dpassword is absent.
        String phone = System.getProperty("phone", "13800000000");
        String password = System.getProperty("password", "123456");
        // shared() starts the server and points HostConfig at it on first use, so it comes before
        // SplashScreen loads any of the app's classes.
        Backend backend = Backend.shared();
        backend.store.addUser(phone, password, "1").set("realname", "王医生").set("nickname", "wang")
                .setDoctor("hospital_title", "协和医院");
        System.out.println("backend on " + backend.url("/") + " with the doctor " + phone + " / " + password);

        Activity screen = show(Robolectric.buildActivity(SplashScreen.class).setup().get());
        // Advances the main looper's clock by two seconds so work the splash posts with a delay
        // runs and its next activity gets started.
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (!(screen instanceof ActivityMain)) {
            // getNextStartedActivity consumes the intent, so each started screen is followed
            // exactly once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                System.out.println("stopped on " + screen.getClass().getSimpleName() + ": " + Sessions.toast());
                return;
            }
            // Building with the starting intent hands the new screen the extras the previous one
            // put.
            screen = show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get());
            if (screen instanceof GuideScreen) {
                screen.findViewById(R.id.guide_login).performClick();
            } else if (screen instanceof LoginScreen) {
                System.out.println("  logging in as " + phone);
                ((EditText) screen.findViewById(R.id.login_edit_tel)).setText(phone);
                ((EditText) screen.findViewById(R.id.login_edit_password)).setText(password);
                ((LoginScreen) screen).onLoginBtnClick(null);
                // An effectively final copy, as the lambda below cannot capture the reassigned
                // screen variable.
                final Activity login = screen;
                // Each check runs the queued services first; it is met once login has started a
                // screen or shown a toast, and peek leaves that intent for the loop's
                // getNextStartedActivity.
                Sessions.waitFor(() -> {
                    runServices();
                    return shadowOf(login).peekNextStartedActivity() != null || Sessions.toast() != null;
                });
            }
        }
        // Reached only when the loop ended on ActivityMain, so main_tv_title exists here.
        System.out.println("  tab: " + ((TextView) screen.findViewById(R.id.main_tv_title)).getText());
    }

    private static Activity show(Activity screen) {
        System.out.println("screen: " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
        return screen;
    }

    /** Starts the background tasks the app asked for, as Android would. */
    private void runServices() {
        // Drains the whole queue of recorded starts; any start other than ServiceTask, such as
        // ServiceSocketConnect, is discarded.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (ServiceTask.class.getName().equals(service.getComponent().getClassName())) {
                // create then startCommand(flags 0, startId 1) runs the service's work
                // synchronously on this thread.
                Robolectric.buildService(ServiceTask.class, service).create().startCommand(0, 1);
            }
        }
    }
}
