/*
 * Checks booking a doctor's phone slots. The calendar is opened from the profile's phone service
 * row. A day's quarter-hour rows are clickable only inside the doctor's hours and outside existing
 * bookings, and two picked rows are saved as one booking. The static helpers do the setup:
 * reloaded waits after each day change, doctor seeds the doctor, and slot maps a time to its row
 * view.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melraro.backend.Reply;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.widgets.ProgressHUD;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Booking a doctor's phone slots from his profile: free slots of the chosen day, picked, confirmed and stored. */
@RunWith(RobolectricTestRunner.class)
public class DoctorCalendarTest {

    @Test
    public void freeSlotsOfADayAreBookedAndADayAWeekAgoHasNone() throws Exception {
        Store store = Sessions.backend().store;
        Store.User doctor = doctor(store);
        Store.User other = store.addUser("13900000003", "pw", "2");
        // Another patient's booking from 09:00:01 to 09:30:00 tomorrow takes the 09:00 and 09:15
        // rows.
        store.books.add(Reply.json("book_id", store.nextId(), "user_id", other.id, "doctor_id", doctor.id, "start_time",
                Sessions.day(1) + " 09:00:01", "end_time", Sessions.day(1) + " 09:30:00", "total_money", "40.00", "status", "1"));
        Store.User patient = Sessions.logIn(store.addUser("13900000002", "pw", "2").set("realname", "李患者"));
        DoctorInfoScreen profile = DoctorInfoScreenTest.search("王医生");
        DoctorCalendar screen = Robolectric.buildActivity(DoctorCalendar.class,
                DoctorInfoScreenTest.tap(profile, R.id.doctorinfo_service_tel)).setup().get();

        reloaded(screen);
        Sessions.tapDay(screen, Sessions.day(-7));
        reloaded(screen);
        // A day has 24 * 60 / 15 = 96 quarter hours; a week back, none of them may be clickable.
        for (int minutes = 0; minutes < 24 * 60; minutes += 15) {
            assertFalse(slot(screen, minutes / 60, minutes % 60).hasOnClickListeners());
        }

        Sessions.tapDay(screen, Sessions.day(1));
        reloaded(screen);
        // 08:45 is free; 07:45 lies before the 08:00 start and 18:00 at the end of the hours, so
        // neither is offered.
        assertTrue(slot(screen, 8, 45).hasOnClickListeners());
        assertFalse(slot(screen, 9, 0).hasOnClickListeners());
        assertFalse(slot(screen, 7, 45).hasOnClickListeners());
        assertFalse(slot(screen, 9, 15).hasOnClickListeners());
        assertFalse(slot(screen, 18, 0).hasOnClickListeners());
        slot(screen, 8, 0).performClick();
        slot(screen, 8, 15).performClick();
        screen.findViewById(R.id.doctorcalendar_submit).performClick();
        Sessions.confirm();
        Sessions.waitFor(screen::isFinishing);

        assertEquals(2, store.books.size());
        JSONObject booked = store.books.get(1);
        assertEquals(patient.id, booked.getString("user_id"));
        // The 08:00 and 08:15 rows become one booking that starts one second past 08:00 and ends
        // at 08:30, like the seeded one. Two slots at tel_price 20 give 40.00.
        assertEquals(Sessions.day(1) + " 08:00:01", booked.getString("start_time"));
        assertEquals(Sessions.day(1) + " 08:30:00", booked.getString("end_time"));
        assertEquals("40.00", booked.getString("total_money"));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookDetailScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals(booked.getString("book_id"), detail.getStringExtra("bookId"));
        // The detail screen gets the new booking's id, the range in HH:mm, the doctor's name,
        // status "0" and the amount.
        assertEquals(Sessions.day(1) + " 08:00-08:30", detail.getStringExtra("time"));
        assertEquals("王医生", detail.getStringExtra("name"));
        assertEquals("0", detail.getStringExtra("status"));
        assertEquals("40.00", detail.getStringExtra("amount"));
    }

    /** Waits for the day just chosen: its request shows the loading dialog until the rows are built. */
    static void reloaded(DoctorCalendar screen) throws Exception {
        // Done once the latest dialog is not a ProgressHUD or is no longer showing.
        Sessions.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressHUD)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A doctor whose phone service is on from 08:00 to 18:00 at 20 a slot. */
    static Store.User doctor(Store store) {
        return store.addUser("13900000001", "pw", "1").set("realname", "王医生").setDoctor("tel_enable", "200")
                .setDoctor("tel_price", "20").setDoctor("start_time", "08:00:00").setDoctor("end_time", "18:00:00");
    }

    /** The row of the quarter hour starting at hour:minute. */
    static View slot(DoctorCalendar screen, int hour, int minute) {
        // Row ids count quarter hours from 96. For 08:45 that is (8 * 60 + 45) / 15 = 35, so its
        // row id is 131.
        return screen.findViewById(R.id.calendar_list_layout).findViewById(96 + (hour * 60 + minute) / 15);
    }
}
