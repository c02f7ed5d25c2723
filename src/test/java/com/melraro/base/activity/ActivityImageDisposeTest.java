/*
 * Tests the start page of image reading against the shared reading of three batches. Before each
 * test a doctor is logged in, the page is built, and its pending count is checked. The take helper
 * taps start and waits for the confirm prompt, by which time the first batch is locked by the
 * doctor. The tests then confirm, run the lock countdown, give up, or start from the messages tab.
 * Time is advanced with ShadowLooper.idleMainLooper, so the lock prompts show without real
 * waiting.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.confirm;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ImagesTesting.reading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.backend.ImagesRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.application.MessageType;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.utils.MessageUtil;
import com.melraro.greenrobot.dao.MessageSession;
import com.melraro.base.ui.activity.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The start page of image reading: the count of batches, taking one, and its lock countdown. */
@RunWith(RobolectricTestRunner.class)
public class ActivityImageDisposeTest {
    /**
     * Set afresh by setUp for each test; the count test replaces screen with a second page.
     */
    private Store.User doctor;
    private ActivityImageDispose screen;

    @Before
    public void setUp() throws Exception {
        doctor = Sessions.loginDoctor();
        screen = Robolectric.buildActivity(ActivityImageDispose.class).setup().get();
        final TextView num = (TextView) screen.findViewById(R.id.image_dispose_tv_num);
        // The hint is filled when the count request returns, so the test waits for a non-empty
        // hint before asserting.
        waitFor(() -> num.getHint() != null && num.getHint().length() > 0);
        assertEquals("待处理影像：3批", num.getHint().toString());
    }

    /** Taking a batch locks it for the doctor; OK on the prompt opens its patient. */
    private ImagesRoutes.Batch take() throws Exception {
        screen.findViewById(R.id.image_dispose_ib_start).performClick();
        // The prompt counts only once it is showing and has the confirm button, so an earlier
        // dialog cannot satisfy the wait.
        waitFor(() -> {
            Dialog prompt = ShadowDialog.getLatestDialog();
            return prompt != null && prompt.isShowing() && prompt.findViewById(R.id.dialog_confirm_bt_on) != null;
        });
        // lockedBy, given the current time, finds the batch this doctor holds, and it must be the
        // first batch of the reading.
        ImagesRoutes.Batch batch = reading().lockedBy(doctor, System.currentTimeMillis());
        assertEquals(reading().batches.get(0), batch);
        return batch;
    }

    @Test
    public void takingABatchLocksItAndOpensItsPatient() throws Exception {
        ImagesRoutes.Batch batch = take();
        // The lock runs LOCK_MS from when it was taken; a minute of slack covers the time spent
        // getting here.
        assertTrue(batch.lockEnd - System.currentTimeMillis() > ImagesRoutes.LOCK_MS - 60000);
        // An answer left in params must be cleared once the new batch is opened.
        MyApplication.params.put("ma", "200");

        confirm();

        // Confirming starts the patient screen as a plain activity, with the batch and patient ids
        // as extras.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityImageDisposePatientInfo.class.getName(), next.getComponent().getClassName());
        assertEquals(batch.id, next.getStringExtra("batch_id"));
        assertEquals(batch.patient.id, next.getStringExtra("patient_id"));
        assertTrue(MyApplication.params.isEmpty());
    }

    @Test
    public void startTappedWhileTheCountLoadsStillShowsTheCount() throws Exception {
        // The latch blocks AsyncTask's serial executor, so requests queued behind it cannot finish
        // until start is tapped; the ten-second await limits the block if the countdown never
        // runs.
        CountDownLatch tapped = new CountDownLatch(1); // the requests wait until start is tapped
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { tapped.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { } });
        screen = Robolectric.buildActivity(ActivityImageDispose.class).setup().get();
        new Handler(Looper.getMainLooper()).post(tapped::countDown); // runs once take() has tapped
        take();
        // Tapping start before the count arrives must not leave a wrong hint; it still shows three
        // batches.
        assertEquals("待处理影像：3批", String.valueOf(((TextView) screen.findViewById(R.id.image_dispose_tv_num)).getHint()));
    }

    @Test
    public void underThreeMinutesLeftTheLockCanBeExtendedOnce() throws Exception {
        ImagesRoutes.Batch batch = take();
        long lockEnd = batch.lockEnd;

        // Advances the main looper 750 seconds so the countdown reaches the extend prompt.
        ShadowLooper.idleMainLooper(750, TimeUnit.SECONDS);
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(box.isShowing());
        box.findViewById(R.id.dialog_confirm_bt_on).performClick();
        // Accepting the prompt marks the batch as extended and moves lockEnd on by exactly
        // EXTEND_MS.
        waitFor(() -> batch.extended);

        assertEquals(lockEnd + ImagesRoutes.EXTEND_MS, batch.lockEnd);
        // A further 23 minutes passes any later warning, and the extend box must not come back.
        ShadowLooper.idleMainLooper(23, TimeUnit.MINUTES);
        assertTrue("no second offer", !box.isShowing());
    }

    @Test
    public void givingUpReleasesTheBatchAndStartsOver() throws Exception {
        ImagesRoutes.Batch batch = take();

        // After 13 minutes the prompt is up; its off button gives up the batch.
        ShadowLooper.idleMainLooper(13, TimeUnit.MINUTES);
        Dialog box = ShadowAlertDialog.getLatestAlertDialog();
        box.findViewById(R.id.dialog_confirm_bt_off).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        // Giving up clears the batch's doctor, leaves the doctor three batches, and restarts the
        // start page with FLAG_ACTIVITY_CLEAR_TOP.
        assertNull(batch.doctor);
        assertEquals(3, reading().surplus(doctor, System.currentTimeMillis()));
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityImageDispose.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void withEveryBatchReadThereIsNothingToTake() throws Exception {
        // A non-null diagnosis marks a batch as read, so giving each batch an empty map leaves
        // nothing to take.
        for (ImagesRoutes.Batch batch : reading().batches) batch.diagnosis = new java.util.HashMap<String, String>();

        screen.findViewById(R.id.image_dispose_ib_start).performClick();
        waitFor(() -> "暂无待处理的影像".equals(Sessions.toast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theMessagesTabsImageReadingRowOpensThisPage() throws Exception {
        // The flag is set and the user info is parsed into a fresh app before the main screen is
        // built, so the image reading row can appear.
        doctor.set("dme_enable", "1");
        Sessions.freshApp();
        MessageUtil.parseUserInfo(doctor.userinfo(), screen);
        // ServiceTask's static task set is emptied before the service gets its start command.
        ServiceTask.taskSet.clear();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Robolectric.buildService(ServiceTask.class).create().startCommand(0, 1);
        final ListView list = (ListView) main.findViewById(R.id.message_listview);
        final int[] row = {-1};
        // On each pass, finds the row whose session type is the image reading message type; the
        // one-element array lets the lambda record the index.
        waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof MessageSession && MessageType.SYSTEM_IMAGE_DISPOSE.getValue().equals(((MessageSession) item).getType())) row[0] = i;
            }
            return row[0] >= 0;
        });

        shadowOf(list).performItemClick(row[0]);
        assertEquals(ActivityImageDispose.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
