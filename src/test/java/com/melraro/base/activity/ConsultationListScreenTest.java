/*
 * Opens the doctor's booking list from the consultation screen and checks its rows, refresh and
 * paging. Two bookings with different status values are shown with the paid and unpaid labels. Ten
 * more bookings are added, and after a refresh the list shows only the first ten of the twelve.
 * Loading more adds the last two.
 */
package com.melraro.base.activity;

import static com.melraro.base.activity.PayTestSupport.row;
import static com.melraro.base.activity.PayTestSupport.rows;
import static com.melraro.base.activity.PayTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.melraro.backend.Reply;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The doctor's booking list as 我的咨询's 电话预约 row opens it: the bookings, refreshed and paged. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationListScreenTest {

    @Test
    public void theDoctorsBookingsAreListedRefreshedAndPaged() throws Exception {
        Store store = Sessions.backend().store;
        Store.User doctor = Sessions.logIn(store.addUser("13800000001", "pw", "1").set("realname", "王医生"));
        Store.User li = store.addUser("13900000002", "pw", "2").set("realname", "李患者");
        Store.User zhao = store.addUser("13900000003", "pw", "2").set("realname", "赵患者");
        // Status "1" is shown as paid and "0" as unpaid.
        book(store, li, doctor, Sessions.day(1) + " 09:00:01", Sessions.day(1) + " 09:30:00", "1");
        book(store, zhao, doctor, Sessions.day(2) + " 10:00:01", Sessions.day(2) + " 10:15:00", "0");
        ConsultationScreen consultation = Robolectric.buildActivity(ConsultationScreen.class).setup().get();
        consultation.findViewById(R.id.consultation_layout_book).performClick();
        // The list is built from the intent the consultation screen started, so it gets its title
        // and extras from that row.
        ConsultationListScreen screen = Robolectric.buildActivity(ConsultationListScreen.class,
                shadowOf(consultation).getNextStartedActivity()).setup().get();
        assertEquals("电话预约", ((TextView) screen.findViewById(R.id.navigate_bar_title)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.consultation_listview);
        Sessions.waitFor(() -> rows(list) == 2);
        assertEquals("李患者", text(row(list, 0), R.id.consultation_name));
        assertEquals(Sessions.day(1) + " 09:00-09:30", text(row(list, 0), R.id.consultation_time));
        assertEquals("已付款", text(row(list, 0), R.id.consultation_status));
        assertEquals("赵患者", text(row(list, 1), R.id.consultation_name));
        assertEquals(Sessions.day(2) + " 10:00-10:15", text(row(list, 1), R.id.consultation_time));
        assertEquals("待付款", text(row(list, 1), R.id.consultation_status));

        // Ten more bookings make 12 in all, on days 3 to 12.
        for (int i = 0; i < 10; i++) {
            book(store, li, doctor, Sessions.day(3 + i) + " 08:00:01", Sessions.day(3 + i) + " 08:15:00", "0");
        }
        ScreenTestSupport.clickText(list, ScreenTestSupport.str(R.string.pull_to_refresh));
        // After the refresh only 10 of the 12 bookings are shown, so a page holds 10 rows.
        Sessions.waitFor(() -> rows(list) == 10);
        PayTestSupport.loadMore(list);
        // Loading more adds the remaining 2. Row 11 is the booking with i = 9, which is on day 3 +
        // 9 = 12.
        Sessions.waitFor(() -> rows(list) == 12);
        assertEquals(Sessions.day(12) + " 08:00-08:15", text(row(list, 11), R.id.consultation_time));
    }

    /**
     * Every booking gets a new id from the store and a fixed amount of 20.00.
     */
    private static void book(Store store, Store.User patient, Store.User doctor, String start, String end, String status) {
        store.books.add(Reply.json("book_id", store.nextId(), "user_id", patient.id, "doctor_id", doctor.id, "start_time", start,
                "end_time", end, "total_money", "20.00", "status", status));
    }
}
