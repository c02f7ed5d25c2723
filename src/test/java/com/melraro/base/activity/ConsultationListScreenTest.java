package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melraro.backend.Backend;
import com.melraro.backend.Reply;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The booking list as the "booklist" meta-data opens it: with no type, the bookings. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationListScreenTest {

    @Test
    public void withNoTypeItLoadsTheBookings() throws Exception {
        Backend backend = Sessions.backend();
        Store.User doctor = PayTestSupport.login(backend, "13800000001", "1", "0.00");
        backend.store.books.add(Reply.json("book_id", "7", "user_id", "2", "doctor_id", doctor.id, "status", "0"));
        final ConsultationListScreen screen = Robolectric.buildActivity(ConsultationListScreen.class).setup().get();
        assertEquals("电话预约", ((android.widget.TextView) screen.findViewById(com.melraro.base.R.id.navigate_bar_title)).getText().toString());
        PayTestSupport.settle();
        // A request to no route would end in the failure toast.
        assertNull(Sessions.toast());
    }
}
