package com.melraro.backend;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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
}
