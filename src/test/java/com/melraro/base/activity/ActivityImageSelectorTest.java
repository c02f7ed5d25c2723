/*
 * Tests the local picture picker against a content provider registered under the MediaStore
 * authority. Pictures answers each query with one DATA column holding the paths in its static
 * list, and picture writes a small file for each path into a temporary folder. The picker is
 * opened with a maximum of two, and a third tick is refused with a dialog. The folder chooser then
 * narrows the grid to one folder, and the action-bar button returns every picked path.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Picking local pictures, folder by folder, up to the most the caller allows. */
@RunWith(RobolectricTestRunner.class)
public class ActivityImageSelectorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The phone's picture index: one row (the file path) for each picture given. */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so the test can fill it before registering the provider; it is cleared first
         * because it persists between tests.
         */
        static final ArrayList<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored: every query returns all paths in
            // list order, one per row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider only answers queries; type, insert, delete and update return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private String picture(String dir, String name) throws Exception {
        File file = new File(new File(folder.getRoot(), dir), name);
        // mkdirs creates the folder under the temporary root the first time its name is used; the
        // second Camera picture reuses it.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file.getAbsolutePath();
    }

    private static void tick(GridView grid, int position) {
        // Asks the adapter for a fresh item view for the position, with no view to reuse, and
        // clicks its tick mark.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.id_item_select).performClick();
    }

    @Test
    public void picturesArePickedUpToTheMostAllowedAndHandedBack() throws Exception {
        String camera1 = picture("Camera", "1.jpg"), camera2 = picture("Camera", "2.png");
        String download = picture("Download", "3.jpeg");
        Pictures.paths.clear();
        Pictures.paths.add(camera1);
        Pictures.paths.add(camera2);
        Pictures.paths.add(download);
        // The picker then reads this provider's rows and sees storage as mounted.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Pictures());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Intent open = new Intent().putExtra("maxSelect", 2);
        final ActivityImageSelector screen = Robolectric.buildActivity(ActivityImageSelector.class, open).setup().get();
        final GridView grid = (GridView) screen.findViewById(R.id.activity_image_selector_gv);
        // The grid is filled after the scan, so the test waits until all three pictures are
        // listed.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        TextView count = (TextView) screen.findViewById(R.id.navigate_bar_title_2);
        // The title shows picked/maximum, and the total counts every picture.
        assertEquals("(0/2)", count.getText().toString());
        assertEquals("3张", ((TextView) screen.findViewById(R.id.activity_image_selector_tv_total_count)).getText().toString());

        // Ticks positions 0 and 2, then 1. The third tick would exceed the maximum of two, so the
        // count stays (2/2) and a dialog says at most two pictures can be picked.
        tick(grid, 0);
        tick(grid, 2);
        tick(grid, 1);
        assertEquals("(2/2)", count.getText().toString());
        Dialog full = ShadowDialog.getLatestDialog();
        assertEquals("最多只能选择2张图片", ((TextView) full.findViewById(R.id.dialog_confirm_message)).getText().toString());
        full.findViewById(R.id.dialog_confirm_bt_on).performClick();

        // The folders: all pictures first, then each folder, marked where a picture is picked.
        screen.findViewById(R.id.activity_image_selector_rl).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView dirs = (ListView) chooser.findViewById(R.id.id_list_dir);
        // The chooser lists one row for all pictures plus one per folder, three here. Row 1 is
        // Camera, marked because the picture at position 0 is a Camera picture and is picked.
        assertEquals(3, dirs.getAdapter().getCount());
        View camera = dirs.getAdapter().getView(1, null, dirs);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.list_dir_item_tv_name)).getText().toString());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.list_dir_item_iv_sele).getVisibility());
        // Choosing Camera narrows the grid to its two pictures and shows the folder's name; the
        // pick from Download is kept, as the result shows.
        dirs.performItemClick(camera, 1, 1);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Camera", ((TextView) screen.findViewById(R.id.activity_image_selector_tv_choose_dir)).getText().toString());

        // The right action-bar icon finishes with RESULT_OK and returns the picked paths under
        // Images, including the Download picture that is not in the folder shown.
        screen.findViewById(R.id.action_bar_right_iv).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<String> picked = shadowOf(screen).getResultIntent().getStringArrayListExtra("Images");
        assertEquals(2, picked.size());
        assertTrue(picked.contains(download));
    }
}
