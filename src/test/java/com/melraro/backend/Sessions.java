package com.melraro.backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melraro.base.R;
import com.melraro.base.database.MessageManager;
import com.melraro.base.database.UserInfoManager;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: a fresh stand-in, a user logged in as the login screen leaves it, waiting, toasts, dialogs, rows. */
public final class Sessions {

    private Sessions() {
    }

    /** The shared stand-in with an empty store, and an app with no state of an earlier test (user parser, queued tasks, reading answers). */
    public static Backend backend() throws Exception {
        Backend backend = Backend.shared();
        backend.store = new Store();
        freshApp();
        ServiceTask.taskSet.clear();
        MyApplication.params.clear();
        return backend;
    }

    /**
     * Forgets the user of an earlier test: MessageUtil keeps the JSONUtil of the first Application
     * it met, so it is dropped for this test's.
     */
    public static void freshApp() throws Exception {
        Field jsonUtil = MessageUtil.class.getDeclaredField("jsonUtil");
        jsonUtil.setAccessible(true);
        jsonUtil.set(null, null);
    }

    /**
     * Logs the user in as the start and login screens leave it: the old tables, the stored profile,
     * token, user id, role, and the next launch going to the main screen.
     */
    public static Store.User logIn(Store.User user) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MessageManager.createTable(app);
        UserInfoManager.createTable(app);
        freshApp();
        MessageUtil.parseUserInfo(user.userinfo(), app);
        HttpClientUtil.setToken(Backend.shared().store.login(user), user.id, app);
        SharedPreferencesUtil.setSharedPreferences(app, "userinfo_userId", user.id);
        SharedPreferencesUtil.setSharedPreferences(app, "isInMain", "0");
        MyApplication.loginUserId = user.id;
        MyApplication.isDoctor = user.isDoctor();
        return user;
    }

    /** A doctor with a profile (王医生 of 中山大学中山眼科中心), on a fresh stand-in, logged in. */
    public static Store.User loginDoctor() throws Exception {
        return logIn(backend().store.addUser("13912345678", "secret", "1").set("realname", "王医生").set("nickname", "wang")
                .setDoctor("hospital", "203").setDoctor("hospital_title", "中山大学中山眼科中心")
                .setDoctor("poffice", "3").setDoctor("poffice_title", "眼科").setDoctor("office", "31")
                .setDoctor("office_title", "眼底病科").setDoctor("rank_id", "3").setDoctor("rank_title", "主治医师"));
    }

    /** Lets background work and the main looper run until done holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                ShadowLooper.idleMainLooper();
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the background service until its queued tasks are done, as Android would start it. */
    public static void runTasks() throws Exception {
        Robolectric.buildService(ServiceTask.class).create().startCommand(0, 1);
        waitFor(ServiceTask.taskSet::isEmpty);
    }

    /** The text of the latest toast, the app's own (customer_toast) or a plain one; null without one. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null) {
            TextView text = (TextView) toast.getView().findViewById(R.id.toast_message);
            if (text != null) return text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest showing dialog that holds that view, or null. */
    public static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    /** The message of the showing confirm or alert dialog (layout dialog_confirm), or null. */
    public static String dialogMessage() {
        Dialog dialog = dialogWith(R.id.dialog_confirm_message);
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_confirm_message)).getText().toString();
    }

    /** Presses OK on the showing confirm or alert dialog. */
    public static void confirm() {
        dialogWith(R.id.dialog_confirm_bt_on).findViewById(R.id.dialog_confirm_bt_on).performClick();
    }

    /** Answers the screen that the activity last opened for a result, as that screen would. */
    public static void answer(Activity activity, Intent result) {
        IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, result);
    }

    /** Taps a row of a list as the user does; the position is in the list's own data, headers not counted. */
    public static void clickRow(ListView list, int position) {
        int at = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
    }

    /** The day that many days from today, "yyyy-MM-dd". */
    public static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Whether a shown view's text holds text. */
    public static boolean shown(Activity screen, String text) {
        return !views(screen, text, View.FIND_VIEWS_WITH_TEXT).isEmpty();
    }

    /** The first shown view whose text holds text. */
    public static View find(Activity screen, String text) {
        return views(screen, text, View.FIND_VIEWS_WITH_TEXT).get(0);
    }

    /** Taps a day ("yyyy-MM-dd") of the shown calendar widget, paging to its month first. */
    public static void tapDay(Activity screen, String day) {
        if (views(screen, day, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).isEmpty()) {
            find(screen, day.compareTo(day(0)) > 0 ? "›" : "‹").performClick();
        }
        views(screen, day, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).get(0).performClick();
    }

    /** The text of the shown day cell ("yyyy-MM-dd") of a calendar widget. */
    public static String dayText(Activity screen, String day) {
        return ((TextView) views(screen, day, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).get(0)).getText().toString();
    }

    private static ArrayList<View> views(Activity screen, String text, int flags) {
        ArrayList<View> views = new ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(views, text, flags);
        return views;
    }
}
