/*
 * Tests the account statement screen against records seeded into the backend's wallet store for a
 * logged-in user. The statement loads ten rows at first, and a load-more call fetches the rest.
 * Leaving and re-entering the screen reloads the first page instead of adding its rows again. A
 * load-more attempted while the network is down must not stop the next one from fetching the page
 * it missed. Each test waits for rows with waitFor, or settles pending work, before it asserts.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.PayTestSupport.loadMore;
import static com.melraro.base.activity.PayTestSupport.row;
import static com.melraro.base.activity.PayTestSupport.rows;
import static com.melraro.base.activity.PayTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.Reply;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.backend.WalletRoutes;
import com.melraro.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The statement from the stand-in, page by page, each record once, also after leaving the screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailScreenTest {

    /**
     * Seeds twelve records, pages through them, then cycles the activity's lifecycle and checks
     * that the list returns to a single first page with no duplicate rows.
     */
    @Test
    public void listsEveryRecordOnce() throws Exception {
        Backend backend = Sessions.backend();
        Store.User me = PayTestSupport.login(backend, "13800000001", "1", "0.00");
        // Each record is inserted at index 0, so the newest record, 记录12, ends up first. The type
        // i % 2 gives even records type 0 and odd records type 1, and i % 9 + 1 keeps the day
        // suffix a single digit from 1 to 9; for example, i = 9 gives 1.
        for (int i = 1; i <= 12; i++) {
            WalletRoutes.of(backend.store, me.id).records.add(0, Reply.json("title", "记录" + i, "money", i + ".00",
                    "balance", "100.00", "type", i % 2, "created_time", "2024-03-0" + (i % 9 + 1) + " 10:00:00"));
        }
        ActivityController<AccountDetailScreen> controller = Robolectric.buildActivity(AccountDetailScreen.class).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.account_detail_listview);
        // The first page holds ten of the twelve records, so the list must settle at ten rows
        // before any row is read.
        waitFor(() -> rows(list) == 10);
        assertEquals("记录12", text(row(list, 0), R.id.detail_title));
        // Record 12 has type 12 % 2 = 0 and is shown as a debit, "-12.00". Record 11 has type 1
        // and is shown as a credit, "+11.00". This pins the sign rule to the type field.
        assertEquals("-12.00", text(row(list, 0), R.id.detail_amount));
        assertEquals("+11.00", text(row(list, 1), R.id.detail_amount));
        assertEquals("余额：￥100.00", text(row(list, 0), R.id.account_amount));
        loadMore(list);
        // The second page brings the two oldest records, so row 11, the last row, must be 记录1.
        waitFor(() -> rows(list) == 12);
        assertEquals("记录1", text(row(list, 11), R.id.detail_title));

        // After a full pause-to-resume cycle, the screen must show only the reloaded first page of
        // ten rows, with 记录12 on top, rather than twenty-two rows.
        controller.pause().stop().restart().start().resume();
        PayTestSupport.settle();
        assertEquals(10, rows(list));
        assertEquals("记录12", text(row(list, 0), R.id.detail_title));
    }

    @Test
    public void aLoadMoreWhileOfflineSkipsNoPage() throws Exception {
        // Seeds twelve records like the first test and loads the first page. It then tries a
        // load-more with no active network, restores the network and loads more again.
        Backend backend = Sessions.backend();
        Store.User me = PayTestSupport.login(backend, "13800000001", "1", "0.00");
        for (int i = 1; i <= 12; i++) {
            WalletRoutes.of(backend.store, me.id).records.add(0, Reply.json("title", "记录" + i, "money", i + ".00",
                    "balance", "100.00", "type", i % 2, "created_time", "2024-03-01 10:00:00"));
        }
        AccountDetailScreen screen = Robolectric.buildActivity(AccountDetailScreen.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.account_detail_listview);
        waitFor(() -> rows(list) == 10);
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network info is kept here so that the same object can be restored after the
        // offline attempt.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        loadMore(list);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Had the failed offline attempt advanced the page counter, this second call would request
        // a page past the end and the list would stay at ten rows. Twelve rows, ending with 记录1,
        // prove that no page was skipped.
        loadMore(list);
        PayTestSupport.settle();
        assertEquals(12, rows(list));
        assertEquals("记录1", text(row(list, 11), R.id.detail_title));
    }
}
