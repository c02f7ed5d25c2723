/*
 * Creates twelve orders for one doctor and changes the last one into a paid free-clinic order. The
 * test checks that the first page shows ten rows with that order on top and that loading more
 * brings all twelve. It checks that clicking the first row starts OrderDetailScreen for a result
 * with the order's extras. Finally it checks that a RESULT_OK coming back reloads the list from
 * the first page.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.clickRow;
import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.PayTestSupport.loadMore;
import static com.melraro.base.activity.PayTestSupport.row;
import static com.melraro.base.activity.PayTestSupport.rows;
import static com.melraro.base.activity.PayTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.OrdersRoutes;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The doctor's consultation orders from the stand-in, paged; a change in the detail reloads them. */
@RunWith(RobolectricTestRunner.class)
public class OrderListScreenTest {

    @Test
    public void listsPagesAndReloadsAfterAChangeInTheDetail() throws Exception {
        Backend backend = Sessions.backend();
        Store.User doctor = PayTestSupport.login(backend, "13800000001", "1", "0.00");
        Store.User patient = backend.store.addUser("13800000002", "secret1", "2").set("realname", "张三");
        // Eleven orders plus the newest make twelve, so a first page of ten leaves two for the
        // second page.
        for (int i = 0; i < 11; i++) OrdersRoutes.order(backend.store, patient, doctor, "30.00");
        JSONObject newest = OrdersRoutes.order(backend.store, patient, doctor, "50.00");
        // Status "2" shows as the waiting-for-confirmation status, and type "1" makes the
        // free-clinic mark visible, as the asserts below check.
        newest.put("order_status", "2").put("type", "1").put("start_time", "2024-03-01 08:00:00").put("end_time", "2024-03-31 08:00:00");

        OrderListScreen screen = Robolectric.buildActivity(OrderListScreen.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.order_listview);
        // The first load stops at ten rows, which is the page size.
        waitFor(() -> rows(list) == 10);
        View first = row(list, 0);
        assertEquals("张三", text(first, R.id.consultation_name));
        assertEquals("待确定", text(first, R.id.consultation_status));
        assertEquals(View.VISIBLE, first.findViewById(R.id.consultation_free_clinic).getVisibility());
        loadMore(list);
        waitFor(() -> rows(list) == 12);
        // Row 11 is the oldest order, which still has its default unpaid status.
        assertEquals("待支付", text(row(list, 11), R.id.consultation_status));

        clickRow(list, 0);
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest.getString("order_id"), detail.getStringExtra("orderId"));
        assertEquals("2", detail.getStringExtra("status"));
        assertEquals("50.00", detail.getStringExtra("amount"));
        // The period extra keeps only the date parts of the start and end times and joins them
        // with a separator.
        assertEquals("2024-03-01 至 2024-03-31", detail.getStringExtra("period"));
        assertEquals(true, detail.getBooleanExtra("isFreeClinic", false));

        // The status is changed before the result is sent back, so the reload has to fetch the new
        // state to pass the check.
        newest.put("order_status", "1");
        shadowOf(screen).receiveResult(detail, Activity.RESULT_OK, null);
        waitFor(() -> "已接受".equals(text(row(list, 0), R.id.consultation_status)));
        // After the reload the list holds ten rows again: it restarts from the first page instead
        // of appending.
        assertEquals(10, rows(list));
    }
}
