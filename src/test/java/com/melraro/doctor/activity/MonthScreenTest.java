/*
 * Seeds two events for the logged-in doctor on two days of the current month and opens
 * MonthScreen. It waits for today's event, taps the other day and checks that only that day's
 * event is listed. It also checks that both days are marked on the grid and that tapping an event
 * opens EventEditScreen. Days come from Sessions.day as yyyy-MM-dd strings, so the first seven
 * characters name the month.
 */
package com.melraro.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melraro.backend.CalendarRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.activity.EventEditScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older month screen: a chosen day loads its month, marked on the grid; the day's events open. */
@RunWith(RobolectricTestRunner.class)
public class MonthScreenTest {

    @Test
    public void aChosenDayLoadsTheMonthsEvents() throws Exception {
        Store store = Sessions.backend().store;
        Store.User doctor = Sessions.logIn(store.addUser("13900000001", "pw", "1").set("realname", "王医生"));
        // another day of this month
        String other = Sessions.day(1).substring(0, 7).equals(Sessions.day(0).substring(0, 7)) ? Sessions.day(1) : Sessions.day(-1);
        CalendarRoutes.addEvent(store, doctor.id, "查房", "", "", Sessions.day(0) + " 09:00:00", Sessions.day(0) + " 10:00:00");
        CalendarRoutes.addEvent(store, doctor.id, "讲座", "礼堂", "", other + " 19:00:00", other + " 20:00:00");
        MonthScreen screen = Robolectric.buildActivity(MonthScreen.class).setup().get();
        // Today's events are listed after setup without any tap.
        Sessions.waitFor(() -> Sessions.shown(screen, "查房"));
        assertTrue(Sessions.shown(screen, "查房"));
        // The day view is the single back-stack entry after setup.
        assertEquals(1, screen.getFragmentManager().getBackStackEntryCount());

        Sessions.tapDay(screen, other);
        Sessions.waitFor(() -> Sessions.shown(screen, "讲座"));
        // Tapping a day replaces the list, so today's event is gone.
        assertFalse(Sessions.shown(screen, "查房"));
        assertTrue(Sessions.dayText(screen, other).endsWith("·1"));
        // Both days are marked, each ending in ·1, from a single month load.
        assertTrue(Sessions.dayText(screen, Sessions.day(0)).endsWith("·1"));

        Sessions.find(screen, "讲座").performClick();
        // A listed event opens the event editor.
        assertEquals(EventEditScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
