/*
 * Drives the upgrade path from start to finish. A release is published in a new Store, a doctor
 * logs in, and the main activity is built. The upgrade task of ServiceTask then runs, and the main
 * screen shows its offer dialog with the release message. Confirming the dialog starts
 * UpGradeService, which the test runs from the captured intent; the service downloads the apk and
 * starts an ACTION_VIEW activity whose file must match the published bytes.
 */
package com.melraro.base.service;

import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** A newer version on the server is offered on the main screen, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpGradeServiceTest {

    @Test
    public void theUpgradeIsOfferedDownloadedAndInstalled() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Backend.shared().store = new Store();
        byte[] apk = new byte[20000];
        // Each byte is the low 8 bits of its index, so a download that is cut short or out of
        // order fails the comparison at the end.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        Backend.shared().store.setRelease("1", 99, false, "修复了若干问题", apk);
        Sessions.logIn(Backend.shared().store.addUser("13900000080", "secret", "1").set("realname", "王医生").set("nickname", "wang"));
        // The main activity has to exist before the task runs, because it is the screen that shows
        // the offer.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();

        // The version check of the start (task 10) tells the main screen, which offers the upgrade.
        ServiceTask.taskSet.clear();
        // taskSet is static, so it is cleared before the add and only the upgrade task runs.
        ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_UPGRADE);
        Robolectric.buildService(ServiceTask.class).create().startCommand(0, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("修复了若干问题", ((TextView) offer.findViewById(R.id.dialog_confirm_message)).getText().toString());
        offer.findViewById(R.id.dialog_confirm_bt_on).performClick();
        Intent start;
        // The main screen can start other services as well, so started services are taken in order
        // until the UpGradeService one.
        do {
            start = shadowOf(main).getNextStartedService();
        } while (!UpGradeService.class.getName().equals(start.getComponent().getClassName()));

        // Robolectric does not run a started service by itself, so UpGradeService is built from
        // the captured intent and started here.
        Robolectric.buildService(UpGradeService.class, start).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer intent carries the apk MIME type and a file URI, and the file at that path
        // is read back.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }
}
