/*
 * Tests the case detail screen for one case, built in the backend's case store with a patient and
 * one course record. The header shows the patient's name, gender label and birthday. Opening the
 * record fills its detail group with one child per stored value. A picture in that group opens the
 * image pager at its index. The voice note shows its duration, and tapping it downloads the
 * uploaded bytes to a file named from the MD5 of its URL.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.loginDoctor;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Cases;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.ui.activity.ActivityImagePager;
import com.renmetec.kuizhaoyi.utils.UtilsSDCard;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A case with its patient and course records; an opened record shows its text, pictures and voice note. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCaseDetailTest {

    @Test
    public void anOpenedRecordShowsItsTextPicturesAndAVoiceNoteThatPlays() throws Exception {
        Backend backend = Backend.shared();
        Store.User doctor = loginDoctor();
        Cases cases = Cases.of(backend.store);
        // The patient's gender is "2", which the header must show as the female string.
        Cases.Case k = cases.addCase(doctor.id, cases.addPatient(doctor.id, "王芳", "2", "1980-05-01").id, "糖尿病");
        Cases.Record record = cases.addRecord(k.id, "1");
        String picture = Cases.upload(backend, "eye.jpg", new byte[]{1, 2});
        String voice = Cases.upload(backend, "note.amr", new byte[]{5, 6, 7});
        record.values.put("complaint", "{\"text\":\"视物模糊\"}");
        record.values.put("voice", "{\"text\":\"\",\"pictures\":[\"" + picture + "\"],\"audio\":{\"url\":\"" + voice
                + "\",\"duration\":\"3\"}}");
        Intent intent = new Intent().putExtra("case_id", k.id).putExtra("casename", k.title)
                .putExtra("need_show_editview", true);
        ActivityCaseDetail screen = Robolectric.buildActivity(ActivityCaseDetail.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.bingchen_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("王芳", ((TextView) screen.findViewById(R.id.name_text)).getText().toString());
        assertEquals(screen.getString(R.string.female), ((TextView) screen.findViewById(R.id.gender_text)).getText().toString());
        assertEquals("1980-05-01", ((TextView) screen.findViewById(R.id.birthday_text)).getText().toString());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("门诊", ((TextView) row.findViewById(R.id.text2)).getText().toString());
        row.findViewById(R.id.chakan_detail).performClick();
        ViewGroup detail = (ViewGroup) row.findViewById(R.id.bingcheng_detail_viewgroup);
        // Two children are expected, one for the complaint value and one for the voice value. This
        // matches the two values put into the record above.
        waitFor(() -> detail.getChildCount() == 2);
        assertEquals("视物模糊", ((TextView) detail.getChildAt(0).findViewById(R.id.text2)).getText().toString());

        GridView grid = (GridView) detail.getChildAt(1).findViewById(R.id.img_gridview);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent pager = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityImagePager.class.getName(), pager.getComponent().getClassName());
        assertEquals(picture, pager.getStringArrayListExtra("image_urls").get(0));
        // The pager receives the clicked picture's URL list and the index of the clicked cell,
        // which is 0 here.
        assertEquals(0, pager.getIntExtra("image_index", -1));

        TextView note = (TextView) detail.getChildAt(1).findViewById(R.id.audio_time_text);
        assertEquals("录音3''", note.getText().toString());
        note.performClick();
        // The played file's path is the music directory joined with the MD5 of the voice URL. The
        // wait ends only when all 3 uploaded bytes have been written, and their content is then
        // compared.
        File played = new File(UtilsSDCard.getExternalFilesDirMusic(screen) + UtilsSDCard.MD5(voice));
        waitFor(() -> played.exists() && played.length() == 3);
        assertArrayEquals(new byte[]{5, 6, 7}, Files.readAllBytes(played.toPath()));
    }
}
