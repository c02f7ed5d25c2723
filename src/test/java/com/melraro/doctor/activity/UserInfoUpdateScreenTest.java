/*
 * Edits the logged-in doctor's profile on UserInfoUpdateScreen through its click handlers. For
 * each field the test waits until the server user and the local greenDAO rows hold the new value.
 * Text fields are saved when they lose focus through onClickBlank, and pickers save once answer
 * feeds their reply. The avatar goes through gallery, crop and ImagePreviewScreen, whose result is
 * handed back by hand. A fresh instance of the screen then shows that the changes were stored.
 */
package com.melraro.doctor.activity;

import static com.melraro.backend.Sessions.answer;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ProfileTestSupport.turnWheels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.activity.BarcodeCardScreen;
import com.melraro.base.activity.ImagePreviewScreen;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The doctor edits the profile from the Me tab; each field is saved as it is left or picked. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoUpdateScreenTest {

    private Context app;
    private Store.User me;
    private UserInfoUpdateScreen screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        me = Sessions.loginDoctor();
        screen = Robolectric.buildActivity(UserInfoUpdateScreen.class).setup().get();
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void eachFieldIsSavedOnTheServerAndShownAgain() throws Exception {
        // The starting office label comes from the data loginDoctor set up.
        assertEquals("眼科-眼底病科", text(screen, R.id.userinfoupdate_office_name));
        EditText name = (EditText) screen.findViewById(R.id.userinfoupdate_name);
        // Focus, edit, then onClickBlank: the test expects the server to hold the name after the
        // field is left this way.
        name.requestFocus();
        name.setText("李医生");
        screen.onClickBlank(null);
        waitFor(() -> "李医生".equals(me.info.optString("realname")));

        screen.onClickSelectHospital(null);
        answer(screen, new Intent().putExtra("hospital", "广东省人民医院").putExtra("hospitalCode", "204"));
        screen.onClickSelectOffice(null);
        // The office wheels at index 1 each give 外科-骨科, office id 22.
        screen.onClickWheelButton(turnWheels(R.id.wheel_two_a, 1, R.id.wheel_two_b, 1));
        // The local doctor row is polled, and then the server is expected to hold the office id
        // and the hospital code 204 from the picker.
        waitFor(() -> "22".equals(new GreenDaoDoctorInfoRepository(app).getDoctorInfo(me.id).getOfficeId()));
        assertEquals("22", me.doctor.optString("office"));
        assertEquals("204", me.doctor.optString("hospital"));

        screen.onClickTitle(null);
        screen.onClickWheelButton(turnWheels(R.id.wheel, 0, 0, 0));
        // The title wheel at index 0 gives rank id 1, shown later as 主任医师.
        waitFor(() -> "1".equals(new GreenDaoDoctorInfoRepository(app).getDoctorInfo(me.id).getRankId()));
        assertEquals("1", me.doctor.optString("rank_id"));

        screen.onClickGoodAt(null);
        answer(screen, new Intent().putExtra("GOODAT", "脊柱外科"));
        waitFor(() -> "脊柱外科".equals(me.doctor.optString("description")));
        // Both copies are polled because the server save and the local save are checked
        // separately.
        waitFor(() -> "脊柱外科".equals(new GreenDaoDoctorInfoRepository(app).getDoctorInfo(me.id).getDescription()));

        // A new instance can only show what was stored, so each label proves its field persisted.
        UserInfoUpdateScreen again = Robolectric.buildActivity(UserInfoUpdateScreen.class).setup().get();
        assertEquals("李医生", text(again, R.id.userinfoupdate_name));
        assertEquals("广东省人民医院", text(again, R.id.userinfoupdate_hospital_name));
        assertEquals("外科-骨科", text(again, R.id.userinfoupdate_office_name));
        assertEquals("主任医师", text(again, R.id.userinfoupdate_title_name));
        assertEquals("脊柱外科", text(again, R.id.userinfoupdate_goodat_name));
    }

    @Test
    public void theNicknameAndTheAvatarAreSavedOnTheServerAndKept() throws Exception {
        // One repository serves both nickname checks and the avatar check.
        GreenDaoUserInfoRepository users = new GreenDaoUserInfoRepository(app);
        EditText nick = (EditText) screen.findViewById(R.id.userinfoupdate_nick);
        nick.requestFocus();
        nick.setText("老王");
        screen.onClickBlank(null);
        waitFor(() -> "老王".equals(me.info.optString("nickname")));
        waitFor(() -> "老王".equals(users.getUserInfo(me.id).getUserNameNickname()));

        // A photo from the gallery, cropped, then previewed and uploaded.
        screen.onClickImage(null);
        screen.onClickAddDoctor(null);
        // The first reply is the gallery Uri, and the second is the crop's bitmap in the data
        // extra; the preview is then started for result.
        answer(screen, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        answer(screen, new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        IntentForResult preview = shadowOf(screen).getNextStartedActivityForResult();
        ImagePreviewScreen upload = Robolectric.buildActivity(ImagePreviewScreen.class, preview.intent).setup().get();
        // Saving in the preview uploads the image, after which the preview finishes with a result.
        upload.onClickSave(null);
        waitFor(upload::isFinishing);
        // Hands the preview's result intent back to the profile screen, which then saves the new
        // head.
        shadowOf(screen).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());

        String head = me.info.optString("head");
        // The head must be a backend /files/ address; the message shows the value when it is not.
        assertTrue(head, head.startsWith(Backend.shared().url("/files/")));
        // The local row holds the same head address as the server.
        assertEquals(head, users.getUserInfo(me.id).getUserHead());
    }

    @Test
    public void theQrCardButtonOpensTheCard() {
        screen.onClickBarcode(null);
        // The barcode button starts BarcodeCardScreen.
        assertEquals(BarcodeCardScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
