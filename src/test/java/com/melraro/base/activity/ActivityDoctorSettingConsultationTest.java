/*
 * Tests the consultation settings screen end to end. The doctor record seeded in the store fills
 * the price and time labels. Clicking the price opens ActivityDoctorPlusSignSetting for a result,
 * and a faked result updates the label. Saving writes the new price to the stored doctor record
 * and leaves the phone service and times as they were, and a second launch reads the saved value
 * back. The static text helper is shared with other tests in this package.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The doctor's services and prices: shown from the login's record, changed through a picker, saved. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDoctorSettingConsultationTest {

    @Test
    public void aPickedPriceIsSavedOnTheServerAndShownOnReturn() throws Exception {
        Store store = Sessions.backend().store;
        // Seeds both services as enabled (200) with their price ids and titles and a morning time
        // window; the screen must render these on start.
        Store.User doctor = Sessions.logIn(store.addUser("13900000001", "pw", "1").set("realname", "王医生")
                .setDoctor("talk_enable", "200").setDoctor("talk_price_id", "12").setDoctor("talk_price_title", "10元/次")
                .setDoctor("tel_enable", "200").setDoctor("tel_price_id", "21").setDoctor("tel_price_title", "20元/15分钟")
                .setDoctor("start_time", "08:00:00").setDoctor("end_time", "12:00:00"));
        ActivityDoctorSettingConsultation screen = Robolectric.buildActivity(ActivityDoctorSettingConsultation.class).setup().get();
        assertEquals("10元/次", text(screen, R.id.doctor_user_info_order));
        assertEquals("20元/15分钟", text(screen, R.id.doctor_user_info_book));
        // Times are shown without seconds after the R.string.time prefix: 08:00:00 and 12:00:00
        // become 08:00-12:00.
        assertEquals(screen.getString(R.string.time) + "08:00-12:00", text(screen, R.id.doctor_user_info_book_time));

        screen.findViewById(R.id.price_text).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ActivityDoctorPlusSignSetting.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("order", picker.intent.getStringExtra("type"));
        // The picker receives the current talk price id, 12, along with type order.
        assertEquals("12", picker.intent.getStringExtra("plusSignId"));
        // Feeds back a picker result for price 13 directly instead of building the picker screen.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("isPlusSign", true)
                .putExtra("plusSignId", "13").putExtra("plusSignTextView", "30元/次"));
        assertEquals("30元/次", text(screen, R.id.doctor_user_info_order));

        screen.findViewById(R.id.consultationsetting_save).performClick();
        // The save may still be in progress when performClick returns, so the test waits for the
        // screen to finish before reading the store.
        Sessions.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("13", doctor.doctor.getString("talk_price_id"));
        // talk_price is stored as 30 although the result carried only the id 13 and the text
        // 30元/次; the phone price id and start time are untouched.
        assertEquals("30", doctor.doctor.getString("talk_price"));
        assertEquals("200", doctor.doctor.getString("talk_enable"));
        assertEquals("21", doctor.doctor.getString("tel_price_id"));
        assertEquals("08:00:00", doctor.doctor.getString("start_time"));

        // A fresh screen shows the new title, so the value was persisted and not just held in the
        // first screen's views.
        ActivityDoctorSettingConsultation again = Robolectric.buildActivity(ActivityDoctorSettingConsultation.class).setup().get();
        assertEquals("30元/次", text(again, R.id.doctor_user_info_order));
    }

    /**
     * Reads a TextView's text by view id. The cast throws if the id belongs to a view of another
     * type.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
