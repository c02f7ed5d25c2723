/*
 * Checks the rendered QR card by reading its bitmap back with ZXing and comparing the decoded text
 * with the expected link. It covers the doctor's own card and a group card, using a fresh
 * in-memory store and a logged-in doctor. Without extras the screen encodes the logged-in user's
 * id. The group_id and groupName extras switch the screen to the group link and title.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The QR card: the code holds the link the app's own scanner reads. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeCardScreenTest {

    /**
     * Reads the QR image back as text, so the test checks what a scanner would see rather than how
     * the image was built; the casts assume the view holds a BitmapDrawable.
     */
    private static String code(BarcodeCardScreen screen) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.barcode_card_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // A stride equal to the width fills the array row by row, so pixel (x, y) sits at index y
        // * width + x.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The decode throws instead of returning null when no code is found, so an unreadable
        // image fails the test with an exception.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void cardOfTheDoctorOrOfTheGroupHoldsItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new Store keeps users from other tests out of this one.
        Backend.shared().store = new Store();
        Store.User doctor = Backend.shared().store.addUser("13900000001", "pw", "1");
        // The screen without extras takes the logged-in user, so the login has to come before the
        // activity is built.
        Sessions.logIn(doctor);

        BarcodeCardScreen mine = Robolectric.buildActivity(BarcodeCardScreen.class).setup().get();
        assertEquals("http://qrhost.example/doctor/" + doctor.id, code(mine));

        // With these extras the same screen encodes the group id instead of the user id.
        Intent intent = new Intent(app, BarcodeCardScreen.class).putExtra("group_id", "77").putExtra("groupName", "眼科病友群");
        BarcodeCardScreen group = Robolectric.buildActivity(BarcodeCardScreen.class, intent).setup().get();
        assertEquals("http://qrhost.example/qrcode/group/77", code(group));
        assertEquals("眼科病友群", ((TextView) group.findViewById(R.id.barcode_card_name)).getText().toString());
    }
}
