/*
 * Walks one doctor's reading records end to end: the records list opened with TYPE 0, one record's
 * detail screen, and the patient's acuity history, which reuses the list screen with TYPE 1. The
 * batches from reading() are altered first, so only one of them belongs to the logged-in doctor
 * and carries a diagnosis. Each step builds the next screen from the intent the previous one
 * started and waits on its asynchronous loads before reading rows through the adapter.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ImagesTesting.reading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.ImagesRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.model.ImageDisposeRecord;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.melraro.jpush.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

/** My reading records, a record's detail, and a patient's acuity history. */
@RunWith(RobolectricTestRunner.class)
public class ActivityImageDisposeMyRecordTest {

    /** The text of one view of a list row (row 0 of the records list is its pull-to-refresh header). */
    private static String row(ListView list, int position, int id) {
        // A null convert view makes the adapter inflate a fresh row, so its text reflects the
        // current item.
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aReadBatchIsListedAndItsDetailShowsThePatientAndTheNamedMarks() throws Exception {
        Store.User doctor = Sessions.loginDoctor();
        Store.User other = Backend.shared().store.addUser("13800000002", "123456", "1");
        // The first batch is given to the logged-in doctor with a finish time and a diagnosis.
        ImagesRoutes.Batch mine = reading().batches.get(0);
        mine.doctor = doctor.id;
        mine.finishTime = 1573538400000L;
        // A LinkedHashMap keeps insertion order, which the detail rows follow: the three entries
        // appear as rows 0, 1 and 2.
        mine.diagnosis = new LinkedHashMap<String, String>();
        mine.diagnosis.put("ma", "200");
        mine.diagnosis.put("twenty_bleeding", "3");
        // Two comma-separated codes, expected to show as two treatment names joined by "、".
        mine.diagnosis.put("od", "1,4");
        ImagesRoutes.Batch theirs = reading().batches.get(1);
        theirs.doctor = other.id;
        // The other doctor's batch is expected not to appear: the list settles at three rows with
        // one record among them.
        theirs.diagnosis = new LinkedHashMap<String, String>();

        Intent records = new Intent().putExtra(ActivityImageDisposeMyRecord.TYPE, 0);
        ActivityImageDisposeMyRecord screen = Robolectric.buildActivity(ActivityImageDisposeMyRecord.class, records).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.customer_listview);
        // Row 0 is the header, so the single record sits at row 1.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(mine.id, row(list, 1, R.id.adapter_image_dispose_tbp_tv_name));
        // The type column must show the model's b value for that record.
        assertEquals(((ImageDisposeRecord) list.getAdapter().getItem(1)).getB(), row(list, 1, R.id.adapter_image_dispose_tbp_tv_type));

        // A null view is enough because the screen uses only the position.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(mine.id, detail.getStringExtra("batch_id"));
        assertEquals(mine.patient.id, detail.getStringExtra("patient_id"));
        final ActivityImageDisposeMyRecordInfo info = Robolectric.buildActivity(ActivityImageDisposeMyRecordInfo.class, detail).setup().get();
        final ListView results = (ListView) info.findViewById(R.id.image_dispose_record_mlv_processing_results);
        // The adapter is set only after the detail loads, hence the null check inside the wait.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 3);
        // The patient's name is masked on the detail screen.
        assertEquals("****", ((TextView) info.findViewById(R.id.image_dispose_patient_info_tv_name)).getText().toString());
        assertEquals("微血管瘤（MA）", row(results, 0, R.id.adapter_my_record_info_tv_title));
        // The value "200" for this mark shows as present, and "3" for the next one shows as three
        // quadrants.
        assertEquals("有", row(results, 0, R.id.adapter_my_record_info_tv_content));
        assertEquals("3个象限", row(results, 1, R.id.adapter_my_record_info_tv_content));
        assertEquals("全视网膜光凝（PRP）、抗VEGF治疗", row(results, 2, R.id.adapter_my_record_info_tv_content));

        info.findViewById(R.id.image_dispose_patient_info_rl_diabetes_history).performClick();
        Intent history = shadowOf(info).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), history.getComponent().getClassName());
        // The history row passes the patient's diabetes duration as text to the message screen.
        assertEquals("12年", history.getStringExtra(TestActivity.EXTRA_MESSAGE));
        // Asking for the films fetches first and then opens the pager, so the test waits for the
        // start.
        info.onClickRefresh(null);
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent films = shadowOf(info).getNextStartedActivity();
        assertEquals(ActivityImagePager.class.getName(), films.getComponent().getClassName());
        assertEquals(mine.id, films.getStringExtra("batch_id"));

        // The patient's acuity history, right eye as OD and left as OS.
        info.findViewById(R.id.image_dispose_patient_info_rl_best_corrected_visual_acuity).performClick();
        Intent acuity = shadowOf(info).getNextStartedActivity();
        // The acuity row reopens the list screen with TYPE 1.
        assertEquals(1, acuity.getIntExtra(ActivityImageDisposeMyRecord.TYPE, -1));
        ActivityImageDisposeMyRecord history2 = Robolectric.buildActivity(ActivityImageDisposeMyRecord.class, acuity).setup().get();
        final ListView measured = (ListView) history2.findViewById(R.id.customer_listview);
        // Four rows are two measurements plus the header and one more row.
        waitFor(() -> measured.getAdapter().getCount() == 4);
        // Each measurement shows its time as year-month-day hours:minutes and both eyes' values,
        // right eye first.
        assertEquals("2019-05-06 09:30", row(measured, 1, R.id.adapter_image_dispose_tbp_tv_name));
        assertEquals("OD:0.5/OS:0.8", row(measured, 1, R.id.adapter_image_dispose_tbp_tv_type));
        measured.performItemClick(null, 1, 1);
        assertNull("a measurement has no detail", shadowOf(history2).getNextStartedActivity());
    }
}
