/*
 * Tests the phone service setting screen for a logged-in user. It waits until two price options
 * have loaded, then turns the service on. Saving is refused with a dialog while the price is
 * missing, and again while the begin time is missing. Once the price is picked from a wheel and
 * both times from time dialogs, saving finishes the screen. The result intent then carries the on
 * flag, the chosen price's id and text, and both times.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TimePicker;

import com.melraro.backend.Sessions;
import com.melraro.base.R;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The phone service: on, a price and the daily hours, each required, go back to the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDoctorBookSettingTest {

    @Test
    public void priceAndHoursAreRequiredAndReturned() throws Exception {
        Sessions.logIn(Sessions.backend().store.addUser("13900000001", "pw", "1"));
        ActivityDoctorBookSetting screen = Robolectric.buildActivity(ActivityDoctorBookSetting.class, new Intent()).setup().get();
        // The price wheel reads from bookList, so both loaded options must be present before the
        // wheel is opened.
        Sessions.waitFor(() -> screen.bookList.size() == 2);
        screen.findViewById(R.id.activity_doctor_book_setting_cb).performClick();

        screen.findViewById(R.id.navigate_bar_save).performClick();
        // Saving with no price shows the price-missing dialog first, before any check on the
        // times.
        assertEquals(screen.getString(R.string.book_price_null), Sessions.dialogMessage());
        screen.findViewById(R.id.book_price_rl).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheel)).setCurrentItem(1);
        wheel.findViewById(R.id.wheel_yes).performClick();

        screen.findViewById(R.id.navigate_bar_save).performClick();
        assertEquals(screen.getString(R.string.begin_time_null), Sessions.dialogMessage());
        // The missing-time refusal keeps the screen open.
        assertFalse(screen.isFinishing());
        pickTime(screen, R.id.time_begin_layout, 9, 0);
        pickTime(screen, R.id.time_end_layout, 12, 30);

        screen.findViewById(R.id.navigate_bar_save).performClick();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("isBook", false));
        assertEquals("22", result.getStringExtra("bookId"));
        assertEquals("50元/15分钟", result.getStringExtra("bookTextView"));
        // Times are written with two-digit hours and minutes, so 9:00 becomes "09:00".
        assertEquals("09:00", result.getStringExtra("beginTimeString"));
        assertEquals("12:30", result.getStringExtra("endTimeString"));
    }

    /** Opens the time dialog of a row and confirms the given time. */
    static void pickTime(android.app.Activity screen, int row, int hour, int minute) {
        // Opens the time dialog of the given row, sets the hour and minute, and presses the
        // positive button. Idling the main looper then runs any work posted by the button, so that
        // the row is updated before the caller goes on.
        screen.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.time_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
