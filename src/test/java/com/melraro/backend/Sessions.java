package com.melraro.backend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Test helper: a fresh stand-in state, a user logged in as the login screen leaves it, waiting. */
public final class Sessions {

    private Sessions() {
    }

    /** The shared stand-in with an empty store. */
    public static Backend backend() {
        Backend backend = Backend.shared();
        backend.store = new Store();
        return backend;
    }

    /** Stores the user's token, id and login reply on the device, as a login does. */
    public static Store.User logIn(Store.User user) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HttpClientUtil.setToken(Backend.shared().store.login(user), user.id, app);
        SharedPreferencesUtil.setSharedPreferences(app, "userinfo_userId", user.id);
        MyApplication.loginUserId = user.id;
        // MessageUtil keeps the JSONUtil of the first Application it saw; each test has a new one.
        Field jsonUtil = MessageUtil.class.getDeclaredField("jsonUtil");
        jsonUtil.setAccessible(true);
        jsonUtil.set(null, null);
        MessageUtil.parseUserInfo(user.userinfo(), app);
        return user;
    }

    /** Lets background work and the main looper run until done holds (at most 10 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Presses OK on the latest confirm dialog (layout dialog_confirm). */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_bt_on).performClick();
    }

    /** The message of the latest confirm or alert dialog (layout dialog_confirm), or null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null
                : (TextView) dialog.findViewById(R.id.dialog_confirm_message);
        return message == null ? null : message.getText().toString();
    }

    /** The text of the latest toast (layout customer_toast). */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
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
