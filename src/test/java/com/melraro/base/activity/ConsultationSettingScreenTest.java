/*
 * Drives the settings screen as a logged-in doctor held in the Store behind Sessions.backend(). It
 * waits for the loaded price lists and free-clinic flag, picks prices from wheel dialogs and hours
 * through the time-picking helper of ActivityDoctorBookSettingTest, then checks what the Store and
 * the local doctor repository hold after saving. A second case removes the phone prices and
 * confirms the empty wheel. The pick helper needs the latest dialog to be the wheel that the row
 * click just opened.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older all-in-one settings: loads the profile and prices, refuses hours that end first, saves. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationSettingScreenTest {

    @Test
    public void loadsAndSavesPricesHoursAndFreeClinic() throws Exception {
        Store store = Sessions.backend().store;
        Store.User doctor = Sessions.logIn(store.addUser("13900000001", "pw", "1").set("realname", "王医生")
                .setDoctor("office_title", "眼科").setDoctor("is_volunteer", "1"));
        ConsultationSettingScreen screen = Robolectric.buildActivity(ConsultationSettingScreen.class).setup().get();
        CheckBox freeClinic = (CheckBox) screen.findViewById(R.id.free_clinic_cb);
        // The screen loads asynchronously; two book prices and a checked box show that both the
        // price list and the profile with is_volunteer "1" have arrived.
        Sessions.waitFor(() -> screen.bookList.size() == 2 && freeClinic.isChecked());
        assertTrue(freeClinic.isChecked());
        assertEquals(3, screen.orderList.size());

        pick(screen, R.id.order_price_rl, 2);
        pick(screen, R.id.price_tel, 0);
        ActivityDoctorBookSettingTest.pickTime(screen, R.id.time_begin_layout, 14, 0);
        // A span of 14:00 to 09:00 ends before it begins, so submitting must show the time
        // validation message and leave the screen open.
        ActivityDoctorBookSettingTest.pickTime(screen, R.id.time_end_layout, 9, 0);
        screen.findViewById(R.id.consultationsetting_submit).performClick();
        assertEquals(screen.getString(R.string.validate_consultation_setting_time), Sessions.dialogMessage());
        assertFalse(screen.isFinishing());

        ActivityDoctorBookSettingTest.pickTime(screen, R.id.time_end_layout, 17, 0);
        screen.findViewById(R.id.consultationsetting_submit).performClick();
        Sessions.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // Wheel item 2 of the order prices and item 0 of the phone prices are expected to save as
        // these price ids.
        assertEquals("13", doctor.doctor.getString("talk_price_id"));
        assertEquals("21", doctor.doctor.getString("tel_price_id"));
        assertEquals("200", doctor.doctor.getString("tel_enable"));
        assertEquals("14:00:00", doctor.doctor.getString("start_time"));
        assertEquals("17:00:00", doctor.doctor.getString("end_time"));
        assertEquals("1", doctor.doctor.getString("is_volunteer"));
        // The save also reaches the local GreenDao copy of the doctor, not only the Store.
        assertEquals("21", new GreenDaoDoctorInfoRepository(screen).getDoctorInfo(doctor.id).getTel_price_id());
    }

    @Test
    public void confirmingTheEmptyPhonePriceWheelKeepsTheScreen() throws Exception {
        Store store = Sessions.backend().store;
        // Removing every "tel" price leaves the phone price wheel with no items.
        store.prices.removeIf(p -> "tel".equals(p[0]));
        Sessions.logIn(store.addUser("13900000001", "pw", "1").set("realname", "王医生"));
        ConsultationSettingScreen screen = Robolectric.buildActivity(ConsultationSettingScreen.class).setup().get();
        Sessions.waitFor(() -> screen.orderList.size() == 3);
        assertTrue(screen.findViewById(R.id.price_tel).isShown());
        screen.findViewById(R.id.price_tel).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertTrue(wheel.isShowing());
        wheel.findViewById(R.id.wheel_yes).performClick();
        assertFalse(wheel.isShowing());
        assertFalse(screen.isFinishing());
        // With nothing to choose, confirming closes the wheel without a value, so the book label
        // stays empty.
        assertEquals("", ((TextView) screen.findViewById(R.id.consultation_setting_book)).getText().toString());
    }

    /**
     * Opens a row's wheel dialog, moves it to the given index and confirms. It relies on
     * ShadowDialog.getLatestDialog returning the dialog that this click showed.
     */
    private static void pick(ConsultationSettingScreen screen, int row, int item) {
        screen.findViewById(row).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheel)).setCurrentItem(item);
        wheel.findViewById(R.id.wheel_yes).performClick();
    }
}
