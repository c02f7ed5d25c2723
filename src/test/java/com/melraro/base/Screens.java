package com.melraro.base;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.melraro.backend.Backend;
import com.melraro.backend.Store;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.MessageUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** What the tests of the screens share: waiting for the app's requests, reading its toasts. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper, while the app's background requests finish, until the condition holds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** The text of the last toast, the app's own (customer_toast) or a plain one; null without one. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null) {
            TextView text = (TextView) toast.getView().findViewById(R.id.toast_message);
            if (text != null) return text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the last confirm dialog (dialog_confirm) shown. */
    public static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_message)).getText().toString();
    }

    /** Taps OK on the last confirm dialog. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_bt_on).performClick();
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

    /** The app as after a login of the user: its token, its stored profile, the login user id. */
    public static void logIn(Store.User user) throws Exception {
        freshApp();
        Context app = RuntimeEnvironment.getApplication();
        HttpClientUtil.setToken(Backend.shared().store.login(user), user.id, app);
        MessageUtil.parseUserInfo(user.userinfo(), app);
        MyApplication.loginUserId = user.id;
    }
}
