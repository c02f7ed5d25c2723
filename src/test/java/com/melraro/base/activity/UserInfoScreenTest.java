/*
 * Each test starts from a new Store with one logged-in user and drives UserInfoScreen. The
 * nickname test calls the next-step handler, waits for a started activity, then checks the backend
 * user info and that the next screen is DoctorUserInfoScreen. The avatar test follows a chain of
 * results: a gallery pick leads to a crop request on the same URI, and the cropped bitmap leads to
 * an ImagePreviewScreen whose save uploads the file. The preview's result then goes back to
 * UserInfoScreen, whose logo must show the 320-pixel image.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.doctor.activity.DoctorUserInfoScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first profile: a nickname, and an avatar picked, cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoScreenTest {
    /**
     * The shared backend gets a new Store before every test, so users and files from one test
     * never reach another.
     */
    private Backend backend;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        backend = Backend.shared();
        backend.store = new Store();
        user = backend.store.addUser("13900000002", "secret", "1");
        Sessions.logIn(user);
    }

    @Test
    public void theNicknameIsSavedThenTheNextScreenOpens() throws Exception {
        final UserInfoScreen screen = Robolectric.buildActivity(UserInfoScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.userinfo_nick)).setText("小王");
        screen.onClickNextStep(null);
        // user.info is read only after a next activity has been started, which orders the nickname
        // check after the save step.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("小王", user.info.optString("nickname"));
        assertEquals(DoctorUserInfoScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAvatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        UserInfoScreen screen = Robolectric.buildActivity(UserInfoScreen.class).setup().get();
        // Both handlers run in this order before the pick intent is read.
        screen.onClickImage(null);
        screen.onClickPhoto(null);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery result carries only a content URI, and the crop request that follows must
        // reuse that same URI as its data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
        // Its 320-pixel width is what the logo must report at the end, tying the shown image to
        // this crop result.
        Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        Intent previewIntent = shadowOf(screen).getNextStartedActivity();
        // The preview is built from the exact intent UserInfoScreen started, so it receives
        // whatever the screen passed along.
        final ImagePreviewScreen preview = Robolectric.buildActivity(ImagePreviewScreen.class, previewIntent).setup().get();
        preview.onClickSave(null);
        waitFor(() -> preview.isFinishing());

        // The avatar URL must start with backend.url("/files/"). Its last path segment is the key
        // in store.files, so a URL ending in /files/abc is looked up as abc.
        String head = user.info.optString("head");
        assertTrue(head.startsWith(backend.url("/files/")));
        assertNotNull(backend.store.files.get(head.substring(head.lastIndexOf('/') + 1)));
        // The local GreenDao user record must hold the same URL as the backend.
        assertEquals(head, new GreenDaoUserInfoRepository(screen).getUserInfo(user.id).getUserHead());

        // Hands the preview's result intent back to UserInfoScreen, as Android would once the
        // preview has finished.
        shadowOf(screen).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        ImageView logo = (ImageView) screen.findViewById(R.id.userinfo_logo);
        assertEquals(320, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
    }
}
