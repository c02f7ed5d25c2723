package com.melraro.base.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melraro.backend.Backend;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.greenrobot.dao.DaoUserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Logging in against the stand-in and reading the screens, for the order and wallet tests. */
final class PayTestSupport {

    private PayTestSupport() {
    }

    /** The shared stand-in with a fresh store. */
    static Backend backend() {
        Backend backend = Backend.shared();
        backend.store = new Store();
        return backend;
    }

    /** A user of the stand-in with that balance, logged in on this device with the profile login stores. */
    static Store.User login(Backend backend, String phone, String utype, String balance) {
        Store.User u = backend.store.addUser(phone, "secret1", utype).set("realname", "用户" + phone.substring(7))
                .set("balance_fund", balance);
        Application app = RuntimeEnvironment.getApplication();
        HttpClientUtil.setToken(backend.store.login(u), u.id, app);
        SharedPreferencesUtil.setSharedPreferences(app, "userinfo_userId", u.id);
        MyApplication.loginUserId = u.id;
        DaoUserInfo info = new DaoUserInfo();
        info.setUserId(u.id);
        info.setTelePhone(phone);
        info.setBalance_fund(balance);
        new GreenDaoUserInfoRepository(app).insertOrReplace(info);
        return u;
    }

    /** Lets requests answer and the main looper run until the condition holds (10 s at most). */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        assertTrue("timed out", false);
    }

    /** Waits for the requests already sent (AsyncTasks run one after another), then runs their answers. */
    static void settle() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue("timed out", done.await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    /** The text of the latest toast (the app's toasts carry their own view), or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    /** The latest showing dialog that holds that view, or null. */
    static Dialog dialogWith(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    /** The message of the showing alert (BaseActivity.showAlert), or null. */
    static String alert() {
        Dialog dialog = dialogWith(R.id.dialog_confirm_message);
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_confirm_message)).getText().toString();
    }

    /** Presses the OK button of the showing alert. */
    static void alertOk() {
        dialogWith(R.id.dialog_confirm_bt_on).findViewById(R.id.dialog_confirm_bt_on).performClick();
    }

    /** The number of rows of a list, without its header and footer. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row view at that position of the list's own data. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Taps a row as the user does. */
    static void tapRow(ListView list, int position) {
        int at = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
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
