package com.melraro.base.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Store;
import com.melraro.base.database.MessageManager;
import com.melraro.base.database.UserInfoManager;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the screen tests: a fresh stand-in, a logged-in user, waiting for replies. */
final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** The shared stand-in with empty state, and an app with no queued tasks. */
    static Backend backend() throws Exception {
        Backend backend = Backend.shared();
        backend.store = new Store();
        Field jsonUtil = MessageUtil.class.getDeclaredField("jsonUtil");
        jsonUtil.setAccessible(true);
        jsonUtil.set(null, null);
        ServiceTask.taskSet.clear();
        return backend;
    }

    /**
     * Logs the user in as the start and login screens leave it: the old tables, stored profile,
     * token, user id, role.
     */
    static Store.User login(Store store, Store.User u) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessageManager.createTable(app);
        UserInfoManager.createTable(app);
        MessageUtil.parseUserInfo(store.loginReply(u).getJSONObject("userinfo"), app);
        HttpClientUtil.setToken(store.login(u), u.id, app);
        SharedPreferencesUtil.setSharedPreferences(app, "userinfo_userId", u.id);
        MyApplication.loginUserId = u.id;
        MyApplication.isDoctor = u.isDoctor();
        return u;
    }

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }

    /** Runs the background service until its queued tasks are done, as Android would. */
    static void runTasks() throws Exception {
        Robolectric.buildService(ServiceTask.class).create().startCommand(0, 1);
        waitFor(() -> ServiceTask.taskSet.isEmpty());
        ShadowLooper.idleMainLooper();
    }

    /** A text of the app's resources. */
    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The text of the last toast the screens showed (their own toast view). */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.melraro.base.R.id.toast_message))
                .getText().toString();
    }

    /** Presses OK in the screen's latest confirm dialog. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(com.melraro.base.R.id.dialog_confirm_bt_on).performClick();
    }

    /** The list's row at the adapter position as laid out on the screen. */
    static View row(AbsListView list, int position) {
        ShadowLooper.idleMainLooper();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Clicks the text's nearest clickable view, as a finger on that text would. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
