/*
 * Drives the main activity's calendar tab, opened directly with the "setCurrentTab" extra set to
 * 2, against the backend store. Events and a booking are seeded into the store before the activity
 * is built, and the tests then find the drawn views by their text. The first test checks that the
 * day view shows today's event and booking but not tomorrow's, that tapping each one starts the
 * edit or booking-detail screen with the right extras, and that choosing another day replaces the
 * list. The second test steps the week and month pages one page forward with the "›" control and
 * checks that events in that range load.
 */
package com.melraro.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melraro.backend.CalendarRoutes;
import com.melraro.backend.Reply;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.BookDetailScreen;
import com.melraro.base.activity.EventEditScreen;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The calendar tabs of the main screen: the shown range's events, loaded and drawn; a tapped event opens. */
@RunWith(RobolectricTestRunner.class)
public class FragmentCalendarBaseTest {

    @Test
    public void todaysEventsShowAnotherDayReloadsAndATappedEventOpens() throws Exception {
        // Each test seeds this store before the activity exists, so the first calendar load
        // already sees the events.
        Store store = Sessions.backend().store;
        // doctor() logs this user in, so every event below belongs to the session's user.
        Store.User doctor = doctor(store);
        Store.User patient = store.addUser("13900000002", "pw", "2").set("realname", "李患者");
        // Today's event. Its start string is compared later with the startTime extra of the edit
        // intent.
        CalendarRoutes.Event rounds = CalendarRoutes.addEvent(store, doctor.id, "查房", "三楼", "带病历",
                Sessions.day(0) + " 09:00:00", Sessions.day(0) + " 10:00:00");
        // Tomorrow's event must stay hidden until day 1 is tapped.
        CalendarRoutes.addEvent(store, doctor.id, "手术", "", "", Sessions.day(1) + " 13:00:00", Sessions.day(1) + " 15:00:00");
        String bookId = store.nextId();
        // The booking is added to store.books as raw JSON, not through a route. The day list shows
        // it as a phone-booking row labelled with the patient's realname.
        store.books.add(Reply.json("book_id", bookId, "user_id", patient.id, "doctor_id", doctor.id, "start_time",
                Sessions.day(0) + " 16:00:01", "end_time", Sessions.day(0) + " 16:30:00", "total_money", "40.00", "status", "1"));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, new Intent().putExtra("setCurrentTab", 2)).setup().get();
        // The list loads asynchronously, so the test waits for one title before it checks the
        // rest.
        Sessions.waitFor(() -> Sessions.shown(main, "查房"));
        assertTrue(Sessions.shown(main, "电话预约 李患者"));
        assertFalse(Sessions.shown(main, "手术"));

        Sessions.find(main, "查房").performClick();
        // getNextStartedActivity removes the intent it returns, so the next click's intent is read
        // on its own.
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EventEditScreen.class.getName(), edit.getComponent().getClassName());
        assertEquals(rounds.id, edit.getStringExtra("eventId"));
        assertEquals("三楼", edit.getStringExtra("location"));
        assertEquals("带病历", edit.getStringExtra("remark"));
        // The startTime extra is epoch milliseconds written as decimal text. The stored
        // "yyyy-MM-dd HH:mm:ss" start is parsed in the default time zone and compared as a string.
        assertEquals(String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rounds.start).getTime()),
                edit.getStringExtra("startTime"));
        Sessions.find(main, "电话预约 李患者").performClick();
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailScreen.class.getName(), book.getComponent().getClassName());
        assertEquals(bookId, book.getStringExtra("bookId"));

        // Tapping tomorrow loads that day. The today-only event then has to be absent, which shows
        // the list was replaced and not added to.
        Sessions.tapDay(main, Sessions.day(1));
        Sessions.waitFor(() -> Sessions.shown(main, "手术"));
        assertTrue(Sessions.shown(main, "手术"));
        assertFalse(Sessions.shown(main, "查房"));
    }

    @Test
    public void theWeekAndMonthPagesLoadTheirWholeRange() throws Exception {
        Store store = Sessions.backend().store;
        Store.User doctor = doctor(store);
        // Events 8 and 12 days ahead. The test expects both on the week page after one step
        // forward.
        CalendarRoutes.addEvent(store, doctor.id, "随访", "", "", Sessions.day(8) + " 09:00:00", Sessions.day(8) + " 09:30:00");
        CalendarRoutes.addEvent(store, doctor.id, "复诊", "", "", Sessions.day(12) + " 09:00:00", Sessions.day(12) + " 09:30:00");
        // The 20th of next month. add(MONTH, 1) followed by set(DAY_OF_MONTH, 20) is valid from
        // any day: from January 31 it goes to the end of February, then to February 20.
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        nextMonth.set(Calendar.DAY_OF_MONTH, 20);
        String twentieth = new SimpleDateFormat("yyyy-MM-dd").format(nextMonth.getTime());
        CalendarRoutes.addEvent(store, doctor.id, "讲座", "", "", twentieth + " 19:00:00", twentieth + " 20:00:00");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, new Intent().putExtra("setCurrentTab", 2)).setup().get();

        // idleMainLooper runs the posted UI work of the page switch before "›" is looked up.
        main.findViewById(R.id.school_rb_week).performClick();
        ShadowLooper.idleMainLooper();
        Sessions.find(main, "›").performClick();
        Sessions.waitFor(() -> Sessions.shown(main, "复诊"));
        assertTrue(Sessions.shown(main, "随访"));
        assertTrue(Sessions.shown(main, "复诊"));

        main.findViewById(R.id.school_rb_month).performClick();
        ShadowLooper.idleMainLooper();
        // From the month page, one step forward reaches the month that holds the 20th.
        Sessions.find(main, "›").performClick();
        // A day cell reads as the day number, a newline, then "·" and the event count. So "20\n·1"
        // means one event on the 20th, and the wait ends once the count is drawn.
        Sessions.waitFor(() -> Sessions.dayText(main, twentieth).endsWith("·1"));
        assertEquals("20\n·1", Sessions.dayText(main, twentieth));
        Sessions.tapDay(main, twentieth);
        Sessions.waitFor(() -> Sessions.shown(main, "讲座"));
        assertTrue(Sessions.shown(main, "讲座"));
    }

    /**
     * Adds a user of type "1" with a realname, logs it in and returns it for its id.
     */
    private static Store.User doctor(Store store) throws Exception {
        return Sessions.logIn(store.addUser("13900000001", "pw", "1").set("realname", "王医生"));
    }
}
