/*
 * Walks one unpaid booking through the detail screen: it is shown, paid, moved and cancelled. The
 * booking JSON is put straight into the shared store, and the test later reads that same object to
 * see what the screen changed. Paying only records the intent for ConsultationPaymentScreen.
 * Moving is done in a DoctorCalendar built from the intent the screen started. A pause and resume
 * of the detail screen then makes it show the new time, and cancelling hides the pay button.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melraro.backend.Reply;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A booking's details: paid through the payment screen, moved through the calendar, cancelled. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailScreenTest {

    @Test
    public void aBookingIsPaidMovedAndCancelled() throws Exception {
        Store store = Sessions.backend().store;
        Store.User doctor = DoctorCalendarTest.doctor(store);
        Store.User patient = Sessions.logIn(store.addUser("13900000002", "pw", "2").set("realname", "李患者"));
        // The start time is one second past the slot and the end time is on it, so 10:00:01 to
        // 10:30:00 must be shown as 10:00-10:30.
        JSONObject booking = Reply.json("book_id", store.nextId(), "user_id", patient.id, "doctor_id", doctor.id,
                "start_time", Sessions.day(1) + " 10:00:01", "end_time", Sessions.day(1) + " 10:30:00", "total_money", "40.00",
                "status", "0");
        store.books.add(booking);
        ActivityController<BookDetailScreen> controller = Robolectric.buildActivity(BookDetailScreen.class,
                new Intent().putExtra("bookId", booking.getString("book_id"))).setup();
        BookDetailScreen screen = controller.get();
        // Loading is asynchronous, so the test waits until the doctor's name appears before it
        // reads the other fields.
        Sessions.waitFor(() -> Sessions.shown(screen, "王医生"));
        assertEquals("时间：" + Sessions.day(1) + " 10:00-10:30", ActivityDoctorSettingConsultationTest.text(screen, R.id.book_detail_time));
        assertEquals(screen.getString(R.string.msg_doctorinfo_order_amount, "40.00"),
                ActivityDoctorSettingConsultationTest.text(screen, R.id.book_detail_amount));
        assertEquals("待付款", ActivityDoctorSettingConsultationTest.text(screen, R.id.book_detail_status));

        screen.findViewById(R.id.book_detail_pay).performClick();
        // Robolectric only records started activities, so the intent is checked here and is not
        // followed. Type "2" marks a booking for the payment screen.
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConsultationPaymentScreen.class.getName(), pay.getComponent().getClassName());
        assertEquals("2", pay.getStringExtra("type"));
        assertEquals(booking.getString("book_id"), pay.getStringExtra("bookId"));
        assertEquals("40.00", pay.getStringExtra("amount"));

        screen.findViewById(R.id.book_detail_modify).performClick();
        // The calendar is built from the intent the detail screen recorded, so it gets the same
        // extras as in the app.
        DoctorCalendar calendar = Robolectric.buildActivity(DoctorCalendar.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();
        DoctorCalendarTest.reloaded(calendar);
        Sessions.tapDay(calendar, Sessions.day(1));
        DoctorCalendarTest.reloaded(calendar);
        // Picking the 14:00 slot on the same day and submitting raises a confirm dialog, and only
        // confirming moves the booking and closes the calendar.
        DoctorCalendarTest.slot(calendar, 14, 0).performClick();
        calendar.findViewById(R.id.doctorcalendar_submit).performClick();
        Sessions.waitFor(() -> Sessions.dialogMessage() != null);
        Sessions.confirm();
        assertTrue(calendar.isFinishing());
        // The store holds the same JSONObject the test made, so the move shows on `booking` with
        // the same one-second offset: 14:00:01 to 14:30:00.
        assertEquals(Sessions.day(1) + " 14:00:01", booking.getString("start_time"));
        assertEquals(Sessions.day(1) + " 14:30:00", booking.getString("end_time"));

        // The detail screen shows the new time only after the pause and resume, so the reload
        // happens when it comes back to the front.
        controller.pause().resume();
        Sessions.waitFor(() -> Sessions.shown(screen, "14:00-14:30"));
        assertTrue(Sessions.shown(screen, "14:00-14:30"));

        screen.findViewById(R.id.book_detail_cancel).performClick();
        Sessions.confirm();
        // Cancelling is asynchronous: the test waits for both status "2" in the store and the
        // cancelled label on screen.
        Sessions.waitFor(() -> "2".equals(booking.optString("status")) && Sessions.shown(screen, "已取消"));
        assertEquals("2", booking.getString("status"));
        assertEquals(View.GONE, screen.findViewById(R.id.book_detail_pay).getVisibility());
    }
}
