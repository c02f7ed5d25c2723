/*
 * Covers the whole reading wizard and a late submission. The first test starts from a count of
 * three batches and runs quality control, findings screens A, B and C, the first impression and
 * the processing opinion. Each screen is built from the intent its OK button started. Answers
 * build up in MyApplication.params, are written into the batch's diagnosis on submit, and params
 * is then empty. The unwinding loop hands each result back down the chain. The second test submits
 * for a batch the test never gave to this doctor and checks that nothing is stored or cleared.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.toast;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ImagesTesting.reading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melraro.backend.ImagesRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.model.ImageShow;
import com.melraro.base.ui.activity.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The reading wizard A, B, C, first impression and processing opinion, submitted to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityImageDisposeProcessingOpinion_v2Test {

    /** Taps "ok" (which goes on) and opens the screen it starts for a result. */
    private static <T extends Activity> T next(Activity from, int ok, Class<T> to, List<Intent> chain) {
        from.findViewById(ok).performClick();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(to.getName(), started.intent.getComponent().getClassName());
        // chain lags screens by one: chain.get(i) is the intent that screens.get(i) started, which
        // the unwinding loop passes to receiveResult for that screen.
        chain.add(started.intent);
        return Robolectric.buildActivity(to, started.intent).setup().get();
    }

    @Test
    public void aReadingIsStoredAndTheWizardClosesBackToTheStartPageWithOneBatchLess() throws Exception {
        Store.User doctor = Sessions.loginDoctor();
        ActivityController<ActivityImageDispose> start = Robolectric.buildActivity(ActivityImageDispose.class).setup();
        final TextView num = (TextView) start.get().findViewById(R.id.image_dispose_tv_num);
        // The start page must show three pending batches before this reading, so the final count
        // of two reflects this batch alone.
        waitFor(() -> "待处理影像：3批".equals(String.valueOf(num.getHint())));
        ImagesRoutes.Batch batch = reading().batches.get(0);
        batch.doctor = doctor.id;
        batch.lockEnd = System.currentTimeMillis() + ImagesRoutes.LOCK_MS;
        // Quality control is opened directly with one ImageShow for the batch's first film,
        // skipping the patient and pager screens.
        ImageShow film = new ImageShow();
        film.setUrl(batch.films.get(0)[0]);
        Intent open = new Intent().putExtra("batch_id", batch.id).putExtra("image_shows", new ArrayList<ImageShow>(Arrays.asList(film)));
        List<Intent> chain = new ArrayList<Intent>();
        List<Activity> screens = new ArrayList<Activity>();

        screens.add(Robolectric.buildActivity(ActivityImageDisposeImageQualityControl.class, open).setup().get());
        screens.add(next(screens.get(0), R.id.image_dispose_iqc_bt_ok, ActivityImageDisposeReadPieceCanSeeA.class, chain));
        screens.get(1).findViewById(R.id.image_dispose_rpcs_a_tv_ma).performClick();
        screens.get(1).findViewById(R.id.image_dispose_rpcs_a_tv_he).performClick();
        screens.add(next(screens.get(1), R.id.image_dispose_rpcs_a_bt_ok, ActivityImageDisposeReadPieceCanSeeB.class, chain));
        screens.get(2).findViewById(R.id.image_dispose_rpcs_b_tv_hemorrhagic_spot_2).performClick();
        screens.add(next(screens.get(2), R.id.image_dispose_rpcs_b_bt_ok, ActivityImageDisposeReadPieceCanSeeC.class, chain));
        Activity c = screens.get(3);
        ((CheckBox) c.findViewById(R.id.image_dispose_rpcs_c_cb_dme)).setChecked(true);
        // With DME ticked but no degree chosen, OK shows a toast and starts nothing; choosing
        // middle lets the next OK go on.
        c.findViewById(R.id.image_dispose_rpcs_c_bt_ok).performClick();
        assertEquals("请选择DME的程度", toast());
        assertNull(shadowOf(c).peekNextStartedActivityForResult());
        c.findViewById(R.id.image_dispose_rpcs_c_tv_middle).performClick();
        screens.add(next(c, R.id.image_dispose_rpcs_c_bt_ok, ActivityImageDisposeFirstImpression.class, chain));
        Activity impression = screens.get(4);
        // The first impression refuses OK until a DR stage is chosen; below, DME and NVG are
        // ticked and PDRV is picked before going on.
        impression.findViewById(R.id.image_dispose_po_bt_ok).performClick();
        assertEquals("请选择DR（国内分期）", toast());
        ((CheckBox) impression.findViewById(R.id.image_dispose_first_impression_cb_dme)).setChecked(true);
        ((CheckBox) impression.findViewById(R.id.image_dispose_first_impression_cb_nvg)).setChecked(true);
        impression.findViewById(R.id.image_dispose_first_impression_tv_pdrv).performClick();
        final Activity opinion = next(impression, R.id.image_dispose_po_bt_ok, ActivityImageDisposeProcessingOpinion_v2.class, chain);

        opinion.findViewById(R.id.image_dispose_po_bt_ok).performClick();
        waitFor(opinion::isFinishing);
        assertEquals("提交成功", toast());
        // Ticked findings and checkboxes are stored as "200"; twenty_bleeding holds "2" from the
        // second hemorrhage option on screen B.
        assertEquals("200", batch.diagnosis.get("ma"));
        assertEquals("200", batch.diagnosis.get("he"));
        assertEquals("2", batch.diagnosis.get("twenty_bleeding"));
        assertEquals("200", batch.diagnosis.get("dme"));
        assertEquals("200", batch.diagnosis.get("ndr"));
        assertEquals("6", batch.diagnosis.get("ndr_dme"));
        assertEquals("200", batch.diagnosis.get("nvg"));
        // Submit empties params, so no answer carries over into the next batch.
        assertTrue(MyApplication.params.isEmpty());

        // Each screen passes the success back to the one before it and closes.
        Intent result = shadowOf(opinion).getResultIntent();
        // Walks back from the opinion. Each screen's RESULT_OK and result intent go to the screen
        // before it, together with the intent that screen started, and each receiver must then be
        // finishing. With five screens in the list, i runs from 4 down to 0; at i = 4 the result
        // comes from the opinion itself.
        for (int i = screens.size() - 1; i >= 0; i--) {
            assertEquals(Activity.RESULT_OK, shadowOf(i == screens.size() - 1 ? opinion : screens.get(i + 1)).getResultCode());
            shadowOf(screens.get(i)).receiveResult(chain.get(i), Activity.RESULT_OK, result);
            assertTrue(screens.get(i).isFinishing());
            result = shadowOf(screens.get(i)).getResultIntent();
        }
        // Pausing and resuming the start page reloads the count, which drops to two now that the
        // batch has a diagnosis.
        start.pause().resume();
        waitFor(() -> "待处理影像：2批".equals(String.valueOf(num.getHint())));
    }

    @Test
    public void aReadingSentAfterTheLockRanOutIsRefused() throws Exception {
        Sessions.loginDoctor();
        ImagesRoutes.Batch batch = reading().batches.get(2);
        // Batch 2 gets no doctor and no lock here, and the opinion is set up only through params.
        MyApplication.params.put("batch_id", batch.id);
        MyApplication.params.put("ma", "200");
        final Activity opinion = Robolectric.buildActivity(ActivityImageDisposeProcessingOpinion_v2.class).setup().get();

        opinion.findViewById(R.id.image_dispose_po_bt_ok).performClick();
        // The refusal shows a toast saying the time is up and the batch has been released. The
        // diagnosis stays null, the screen stays open, and params keeps the answer.
        waitFor(() -> "处理时间已到，本批次已释放".equals(toast()));
        assertNull(batch.diagnosis);
        assertFalse(opinion.isFinishing());
        assertEquals("200", MyApplication.params.get("ma"));
    }
}
