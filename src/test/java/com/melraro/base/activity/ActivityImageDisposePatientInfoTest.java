/*
 * Drives one batch from the patient screen, through the film pager, to quality control. The test
 * gives the first batch of the shared reading to the logged-in doctor with a running lock, then
 * opens the patient screen with the patient and batch ids as extras. Each later screen is built
 * from the intent the one before it started. Results are handed back by hand through
 * receiveResult, so the chain closes in reverse order: quality control, then the pager, then the
 * patient screen.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ImagesTesting.reading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melraro.backend.ImagesRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.model.ImageShow;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.jpush.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The patient of a taken batch, its films in the pager, and the quality control they lead to. */
@RunWith(RobolectricTestRunner.class)
public class ActivityImageDisposePatientInfoTest {

    /**
     * Reads the text shown by a TextView on the given screen; a ClassCastException here means the
     * id names some other kind of view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void thePatientsFilmsLeadToQualityControlAndAnUnreadableBatchEndsTheReading() throws Exception {
        Store.User doctor = Sessions.loginDoctor();
        ImagesRoutes.Batch batch = reading().batches.get(0);
        // Puts the batch in the state a taken batch has: held by this doctor, with a lock ending
        // LOCK_MS from now in wall-clock milliseconds.
        batch.doctor = doctor.id;
        batch.lockEnd = System.currentTimeMillis() + ImagesRoutes.LOCK_MS;
        Intent open = new Intent().putExtra("patient_id", batch.patient.id).putExtra("batch_id", batch.id);
        final ActivityImageDisposePatientInfo info = Robolectric.buildActivity(ActivityImageDisposePatientInfo.class, open).setup().get();
        // The patient details arrive asynchronously, so the test waits until the gender field is
        // non-empty before reading the other fields.
        waitFor(() -> text(info, R.id.image_dispose_patient_info_tv_gender).length() > 0);

        // The name is shown as four asterisks, the age in years, and best-corrected acuity as two
        // values joined by a slash.
        assertEquals("****", text(info, R.id.image_dispose_patient_info_tv_name));
        assertEquals("58岁", text(info, R.id.image_dispose_patient_info_tv_birthday));
        assertEquals("0.6/0.8", text(info, R.id.image_dispose_patient_info_tv_best_corrected_visual_acuity));
        // The medication history row starts a plain activity, not one for a result, and passes the
        // history as its title and message extras.
        info.findViewById(R.id.image_dispose_patient_info_rl_medication_history).performClick();
        Intent history = shadowOf(info).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("用药史", history.getStringExtra(TestActivity.EXTRA_TITLE));
        assertEquals("二甲双胍、胰岛素", history.getStringExtra(TestActivity.EXTRA_MESSAGE));

        // Empties the for-result queue, because the history start is also listed there; without
        // this the pager lookup below would get that intent first.
        while (shadowOf(info).getNextStartedActivityForResult() != null) {
            // (started activities are also listed with request code -1)
        }

        // Next: the batch's films, swiped in the pager, whose right button goes on to quality control.
        info.findViewById(R.id.image_dispose_patient_info_bt_next).performClick();
        // The pager is started only after the next button's work completes, so the test waits
        // until its intent is queued.
        waitFor(() -> shadowOf(info).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult films = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ActivityImagePager.class.getName(), films.intent.getComponent().getClassName());
        // The pager gets one ImageShow per film of the batch, two here; the second one's URL is
        // the first entry of the batch's second film array.
        ArrayList<?> shows = (ArrayList<?>) films.intent.getSerializableExtra("image_shows");
        assertEquals(2, shows.size());
        assertEquals(batch.films.get(1)[0], ((ImageShow) shows.get(1)).getUrl());

        ActivityImagePager pager = Robolectric.buildActivity(ActivityImagePager.class, films.intent).setup().get();
        // The pager opens on the first film, titled as the right eye, with its position shown as
        // (1/2).
        assertEquals("右眼（OD）", text(pager, R.id.navigate_bar_title));
        assertEquals("(1/2)", text(pager, R.id.navigate_bar_title_2));
        View right = pager.findViewById(R.id.action_bar_right_tv);
        assertEquals(View.VISIBLE, right.getVisibility());
        // The right action-bar button starts quality control for a result and passes the batch id
        // on.
        right.performClick();
        ShadowActivity.IntentForResult control = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(ActivityImageDisposeImageQualityControl.class.getName(), control.intent.getComponent().getClassName());
        assertEquals(batch.id, control.intent.getStringExtra("batch_id"));

        // The films cannot be graded: the batch is closed as unreadable, and every screen closes.
        final ActivityImageDisposeImageQualityControl quality = Robolectric.buildActivity(ActivityImageDisposeImageQualityControl.class, control.intent).setup().get();
        // Tapping the first quality option and then OK stores the batch as not clear ("100" under
        // is_not_clear) and closes quality control with RESULT_OK.
        quality.findViewById(R.id.image_quality_control_tv_1).performClick();
        quality.findViewById(R.id.image_dispose_iqc_bt_ok).performClick();
        waitFor(quality::isFinishing);
        assertEquals("100", batch.diagnosis.get("is_not_clear"));
        assertEquals(Activity.RESULT_OK, shadowOf(quality).getResultCode());

        // Delivering that result closes the pager with RESULT_OK, and passing the pager's result
        // on closes the patient screen, even with a null data intent.
        shadowOf(pager).receiveResult(control.intent, Activity.RESULT_OK, shadowOf(quality).getResultIntent());
        assertTrue(pager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        shadowOf(info).receiveResult(films.intent, Activity.RESULT_OK, null);
        assertTrue(info.isFinishing());
    }
}
