/*
 * Runs the first version of the processing opinion. The opinion screen gets its batch id and
 * earlier answers from the static MyApplication.params map. It opens a treatment picker for each
 * eye and an added-check picker, each for a result, and on submit writes the collected answers
 * into the batch's diagnosis. The open helper taps a row and builds the picker that row started.
 * The back helper presses back on the picker and delivers its result to the opinion. The started
 * intent is kept in a one-element array so that back can give the same intent to receiveResult.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ImagesTesting.reading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.backend.ImagesRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.ui.activity.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

/** The first processing opinion: each eye's treatments and the added checks, picked and submitted. */
@RunWith(RobolectricTestRunner.class)
public class ActivityImageDisposeProcessingOpinionTest {

    /** Taps a row of the opinion and opens the picker it starts for a result. */
    private static <T extends Activity> T open(Activity opinion, int row, Class<T> picker, Intent[] started) {
        opinion.findViewById(row).performClick();
        ShadowActivity.IntentForResult next = shadowOf(opinion).getNextStartedActivityForResult();
        assertEquals(picker.getName(), next.intent.getComponent().getClassName());
        // Keeping the started intent lets back match the picker's result to the request the
        // opinion made.
        started[0] = next.intent;
        return Robolectric.buildActivity(picker, next.intent).setup().get();
    }

    /** Leaves a picker with the back key, which hands its choices back, and gives them to the opinion. */
    private static void back(Activity picker, Activity opinion, Intent started) {
        // The picker sets its result when it handles the back key, so onKeyDown is called
        // directly; receiveResult then reaches the opinion's onActivityResult.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(opinion).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.navigate_bar_title)).getText().toString();
    }

    @Test
    public void theTreatmentOfEachEyeAndTheAddedChecksAreSubmittedWithTheReading() throws Exception {
        Store.User doctor = Sessions.loginDoctor();
        ImagesRoutes.Batch batch = reading().batches.get(1);
        batch.doctor = doctor.id;
        batch.lockEnd = System.currentTimeMillis() + ImagesRoutes.LOCK_MS;
        // The opinion is built with no intent, so the batch id and the earlier ndr answer reach it
        // only through params; ndr shows up in the diagnosis as "100" after submit.
        MyApplication.params.put("batch_id", batch.id);
        MyApplication.params.put("ndr", "100");
        final Activity opinion = Robolectric.buildActivity(ActivityImageDisposeProcessingOpinion.class).setup().get();
        Intent[] started = new Intent[1];

        Activity od = open(opinion, R.id.image_dispose_po_tv_od, ActivityImageDisposeProcessingOpinionODOS.class, started);
        assertEquals("右眼（OD）治疗", title(od));
        // Picking VEGF and PRP for the right eye leaves od as "1,4" in params: the codes of the
        // two choices, joined by a comma.
        od.findViewById(R.id.image_dispose_po_odos_tv_vegf).performClick();
        od.findViewById(R.id.image_dispose_po_odos_tv_prp).performClick();
        back(od, opinion, started[0]);
        assertEquals("1,4", MyApplication.params.get("od"));

        Activity os = open(opinion, R.id.image_dispose_po_tv_os, ActivityImageDisposeProcessingOpinionODOS.class, started);
        assertEquals("左眼（OS）治疗", title(os));
        // PPV alone for the left eye is later stored as os "5".
        os.findViewById(R.id.image_dispose_po_odos_tv_ppv).performClick();
        back(os, opinion, started[0]);
        // Reopened, the right eye starts from its choice; untaking both leaves no treatment.
        od = open(opinion, R.id.image_dispose_po_tv_od, ActivityImageDisposeProcessingOpinionODOS.class, started);
        // The reopened picker receives the right eye's two choices in its paramsOd map, so tapping
        // both again deselects them, and od is removed from params rather than left empty.
        assertEquals(2, ((HashMap<?, ?>) started[0].getSerializableExtra("paramsOd")).size());
        od.findViewById(R.id.image_dispose_po_odos_tv_vegf).performClick();
        od.findViewById(R.id.image_dispose_po_odos_tv_prp).performClick();
        back(od, opinion, started[0]);
        assertFalse(MyApplication.params.containsKey("od"));

        Activity checks = open(opinion, R.id.image_dispose_po_tv_added_check, ActivityImageDisposeProcessingOpinionAddedCheck.class, started);
        // FFA is ticked and free text is entered. Every space is stripped from the text, so " OCT
        // 复查" is stored as "OCT复查".
        checks.findViewById(R.id.image_dispose_po_added_check_tv_ffa).performClick();
        ((EditText) checks.findViewById(R.id.image_dispose_po_added_check_et_more)).setText(" OCT 复查");
        back(checks, opinion, started[0]);

        // Submit copies params into the batch: os "5", no od key, ffa "200" for the ticked check,
        // the trimmed text under more, and ndr from before.
        opinion.findViewById(R.id.image_dispose_po_bt_ok).performClick();
        waitFor(opinion::isFinishing);
        assertEquals("5", batch.diagnosis.get("os"));
        assertFalse(batch.diagnosis.containsKey("od"));
        assertEquals("200", batch.diagnosis.get("ffa"));
        assertEquals("OCT复查", batch.diagnosis.get("more"));
        assertEquals("100", batch.diagnosis.get("ndr"));
        assertEquals(Activity.RESULT_OK, shadowOf(opinion).getResultCode());
    }
}
