/*
 * Edits the voice field of a record in ImgTextEditActivity. The test types text, picks a picture
 * through ActivityImageSelector and waits for its upload, records a voice note through actionDown
 * and actionUp, then saves. Saving finishes the screen, sets GlobalFlag.needRefresh and writes the
 * field as JSON holding the text, the picture URLs, and the audio URL and duration. The uploaded
 * bytes are checked in the store's files, looked up by the name at the end of each URL.
 */
package com.melraro.base.ui.activity;

import static com.melraro.backend.Sessions.loginDoctor;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.img.download.GlobalFlag;
import com.melraro.backend.Backend;
import com.melraro.backend.Cases;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityImageSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A voice field of a record: its text, a picture and a voice note uploaded, then saved. */
@RunWith(RobolectricTestRunner.class)
public class ImgTextEditActivityTest {

    /**
     * Writes the bytes to a new file in dir and returns it, so the screen can be given a real
     * path.
     */
    private static File file(File dir, String name, byte[] bytes) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    @Test
    public void aPictureAndAVoiceNoteAreUploadedAndTheFieldSaved() throws Exception {
        Backend backend = Backend.shared();
        Store.User doctor = loginDoctor();
        Cases cases = Cases.of(backend.store);
        Cases.Case k = cases.addCase(doctor.id, cases.addPatient(doctor.id, "王芳", "2", "1980-05-01").id, "糖尿病");
        Cases.Record record = cases.addRecord(k.id, "1");
        // The flag is cleared first, so the later assert shows that the save set it.
        GlobalFlag.needRefresh = false;
        // kind 3 with field "voice" matches the intent the record screen sends for its voice
        // field, and the empty attr_val starts the field blank.
        Intent intent = new Intent().putExtra("kind", 3).putExtra("record_id", record.id).putExtra("field", "voice")
                .putExtra("fieldname", "语音记录").putExtra("attr_val", "");
        ImgTextEditActivity screen = Robolectric.buildActivity(ImgTextEditActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.img_text_edit_et)).setText("患者自述");

        screen.findViewById(R.id.img_text_edit_bt_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ActivityImageSelector.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is asked to allow at most nine pictures.
        assertEquals(9, pick.intent.getIntExtra("maxSelect", 0));
        File picture = file(screen.getCacheDir(), "eye.jpg", new byte[]{1, 2, 3});
        // The picker never runs; its result goes straight to the screen with the file's path in
        // the "Images" list.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("Images", new ArrayList<String>(Arrays.asList(picture.getPath()))));
        GridView grid = (GridView) screen.findViewById(R.id.img_text_edit_gv);
        // The grid item changes from the local path to an http URL once the upload has finished.
        waitFor(() -> ((String) grid.getAdapter().getItem(0)).startsWith("http"));

        // The note file has to exist before actionUp, which receives the folder path with a
        // trailing slash plus the file name.
        screen.actionDown();
        file(screen.getCacheDir(), "note.amr", new byte[]{7, 8});
        screen.actionUp(0, screen.getCacheDir().getPath() + "/", "note.amr");
        // The audio view becomes visible once the screen has handled the recorded note.
        waitFor(() -> screen.findViewById(R.id.img_text_edit_tv_audio).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.img_text_edit_bt_save).performClick();
        waitFor(() -> screen.isFinishing());

        assertTrue(GlobalFlag.needRefresh);
        JSONObject saved = new JSONObject(record.values.get("voice"));
        assertEquals("患者自述", saved.getString("text"));
        String pictureUrl = saved.getJSONArray("pictures").getString(0);
        // The store keeps uploaded files under the last path segment of their URL.
        assertArrayEquals(new byte[]{1, 2, 3}, backend.store.files.get(pictureUrl.substring(pictureUrl.lastIndexOf('/') + 1)).bytes);
        String audioUrl = saved.getJSONObject("audio").getString("url");
        assertArrayEquals(new byte[]{7, 8}, backend.store.files.get(audioUrl.substring(audioUrl.lastIndexOf('/') + 1)).bytes);
        assertEquals("1", saved.getJSONObject("audio").getString("duration"));
    }
}
