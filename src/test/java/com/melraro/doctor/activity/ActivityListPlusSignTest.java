/*
 * Covers the doctor's plus-sign list end to end against the in-memory backend. The test seeds 21
 * requests, waits for the first page of 20, taps load more for the last one, opens the newest row
 * in ActivityDetailPlusSign and accepts it. It then cycles the list activity and waits for a
 * reload showing the new status. The helpers count and row read through the HeaderViewListAdapter
 * that wraps CustomerListView's data adapter.
 */
package com.melraro.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.melraro.backend.Reply;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityDetailPlusSign;
import com.melraro.base.model.PlusSign;
import com.melraro.base.widgets.CustomerListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The doctor's plus-sign requests: paged, a row opens its details, an accepted one shows so on return. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListPlusSignTest {

    @Test
    public void theDoctorPagesOpensAndAcceptsARequest() throws Exception {
        Store store = Sessions.backend().store;
        // logIn makes the doctor the session user, so the list is fetched for this doctor_id.
        Store.User doctor = Sessions.logIn(store.addUser("13900000001", "pw", "1").set("realname", "王医生"));
        Store.User patient = store.addUser("13900000002", "pw", "2").set("realname", "李患者");
        // 21 is one more than the first page of 20, so load more adds exactly one row.
        for (int i = 0; i < 21; i++) {
            // Status 300 is the pending state that the accept button later turns into 400.
            store.plusSigns.add(Reply.json("order_id", store.nextId(), "user_id", patient.id, "doctor_id", doctor.id,
                    "remark", "第" + i + "次", "total_money", "50.00", "status", "300", "created_time", "2030-01-01 08:00:00",
                    "updated_time", "2030-01-01 08:00:00"));
        }
        ActivityController<ActivityListPlusSign> controller = Robolectric.buildActivity(ActivityListPlusSign.class).setup();
        ActivityListPlusSign list = controller.get();
        CustomerListView rows = (CustomerListView) list.findViewById(R.id.order_listview);
        Sessions.waitFor(() -> count(rows) == 20);
        assertEquals(20, count(rows));
        // populateItems lays out the rows so the load-more footer exists before find looks for its
        // text.
        shadowOf(rows).populateItems();
        Sessions.find(list, list.getString(R.string.load_more)).performClick();
        Sessions.waitFor(() -> count(rows) == 21);
        assertEquals(21, count(rows));
        JSONObject newest = store.plusSigns.get(20);
        // The request added last (第20次) is expected at row 0, so the list runs newest first.
        assertEquals("第20次", row(rows, 0).getRemark());
        // The patient's realname is joined onto the row, though the request stores only user_id.
        assertEquals("李患者", row(rows, 0).getRealname());

        // Position 1 is data row 0, because position 0 of the wrapping adapter is a header.
        rows.performItemClick(null, 1, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityDetailPlusSign.class.getName(), open.getComponent().getClassName());
        // The order_id extra is how the details screen knows which request to load.
        assertEquals(newest.getString("order_id"), open.getStringExtra("order_id"));
        ActivityDetailPlusSign details = Robolectric.buildActivity(ActivityDetailPlusSign.class, open).setup().get();
        Sessions.waitFor(() -> details.findViewById(R.id.plus_sign_info_accept).isShown());
        details.findViewById(R.id.plus_sign_info_accept).performClick();
        Sessions.waitFor(() -> Sessions.shown(details, "已接受"));
        // Accepting changes the stored request's status on the backend from 300 to 400.
        assertEquals("400", newest.getString("status"));
        // Once accepted, the reject button is hidden.
        assertTrue(!details.findViewById(R.id.plus_sign_info_reject).isShown());

        // Pausing, stopping and resuming makes the list reload, which brings back the first page
        // of 20 with the new status.
        controller.pause().stop().start().resume();
        Sessions.waitFor(() -> count(rows) == 20 && "400".equals(row(rows, 0).getStatus()));
        assertEquals("400", row(rows, 0).getStatus());
    }

    private static int count(CustomerListView rows) {
        ListAdapter adapter = rows.getAdapter();
        // Before the list has its wrapped adapter the count is 0, so waitFor keeps polling instead
        // of failing.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : 0;
    }

    private static PlusSign row(CustomerListView rows, int i) {
        return (PlusSign) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getItem(i);
    }
}
