package com.melraro.base.activity;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The order and wallet tests: a user with a balance, finished requests, and the rows of the lists. */
final class PayTestSupport {

    private PayTestSupport() {
    }

    /** A user of the stand-in with that balance, logged in on this device with the profile login stores. */
    static Store.User login(Backend backend, String phone, String utype, String balance) throws Exception {
        return Sessions.logIn(backend.store.addUser(phone, "secret1", utype).set("realname", "用户" + phone.substring(7))
                .set("balance_fund", balance));
    }

    /** Waits for the requests already sent (AsyncTasks run one after another), then runs their answers. */
    static void settle() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue("timed out", done.await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    /** The number of rows of a list, without its header and footer. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row view at that position of the list's own data. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Taps the "load more" footer of a CustomerListView. */
    static void loadMore(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        View frame = adapter.getView(adapter.getCount() - 1, null, list);
        ((android.view.ViewGroup) frame).getChildAt(0).performClick();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
