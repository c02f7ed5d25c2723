/*
 * Tests editing a calendar event made with CalendarRoutes. The screen is opened with the extras
 * that open builds from the event. An end earlier than the begin is refused with a dialog, a valid
 * change is written back into the same event object, and a second screen deletes the event after
 * confirmation. pickDateTime fills the date-and-time dialog that a touch on a time field opens.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.melraro.backend.CalendarRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** An event of the calendar, edited (an end before the begin is refused) and deleted. */
@RunWith(RobolectricTestRunner.class)
public class EventEditScreenTest {

    @Test
    public void anEventIsUpdatedAndDeletedOnTheServer() throws Exception {
        Store store = Sessions.backend().store;
        Store.User doctor = Sessions.logIn(store.addUser("13900000001", "pw", "1"));
        CalendarRoutes.Event event = CalendarRoutes.addEvent(store, doctor.id, "查房", "三楼", "带病历",
                "2030-03-04 09:00:00", "2030-03-04 10:00:00");

        EventEditScreen screen = open(event);
        // The begin field shows the date, the weekday and the time.
        assertEquals("2030-03-04 星期一 09:00:00", ActivityDoctorSettingConsultationTest.text(screen, R.id.eventedit_begin));
        ((EditText) screen.findViewById(R.id.eventedit_subject)).setText("会诊");
        // DatePicker months count from 0, so month 2 is March. An end of 2030-03-04 08:30 falls
        // before the 09:00 begin.
        pickDateTime(screen, R.id.eventedit_end, 2030, 2, 4, 8, 30);
        screen.findViewById(R.id.navigate_save_event).performClick();
        assertEquals(screen.getString(R.string.msg_event_validate_error), Sessions.dialogMessage());
        assertFalse(screen.isFinishing());

        // An end on March 5 at 11:00 passes the check, and the save finishes the screen.
        pickDateTime(screen, R.id.eventedit_end, 2030, 2, 5, 11, 0);
        screen.findViewById(R.id.navigate_save_event).performClick();
        Sessions.waitFor(screen::isFinishing);
        // The assertions read the event object that the Store holds, so the saved subject and end
        // show there directly.
        assertEquals("会诊", event.title);
        assertEquals("2030-03-04 09:00:00", event.start);
        assertEquals("2030-03-05 11:00:00", event.end);

        EventEditScreen again = open(event);
        again.findViewById(R.id.eventedit_delete).performClick();
        Sessions.confirm();
        Sessions.waitFor(again::isFinishing);
        assertTrue(again.isFinishing());
        assertTrue(CalendarRoutes.events(store).isEmpty());
    }

    /** Opens the event with the extras the calendar passes. */
    private static EventEditScreen open(CalendarRoutes.Event event) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Intent intent = new Intent().putExtra("eventId", event.id).putExtra("title", event.title)
                .putExtra("location", event.address).putExtra("remark", event.remarks)
                .putExtra("startTime", String.valueOf(format.parse(event.start).getTime()))
                .putExtra("endTime", String.valueOf(format.parse(event.end).getTime()));
        return Robolectric.buildActivity(EventEditScreen.class, intent).setup().get();
    }

    /** Touches a time field and confirms the date and time in its dialog. */
    private static void pickDateTime(EventEditScreen screen, int field, int year, int month, int day, int hour, int minute) {
        long now = SystemClock.uptimeMillis();
        // The field reacts to a touch, so an ACTION_DOWN event at (1, 1) is dispatched to open the
        // dialog.
        screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month, day);
        TimePicker time = (TimePicker) dialog.findViewById(R.id.time_picker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the confirm posted to the main looper before the caller goes on.
        ShadowLooper.idleMainLooper();
    }
}
