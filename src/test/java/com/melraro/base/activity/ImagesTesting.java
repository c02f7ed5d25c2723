package com.melraro.base.activity;

import android.app.Application;
import android.widget.TextView;
import android.widget.Toast;

import com.melraro.backend.Backend;
import com.melraro.backend.ImagesRoutes;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** What the image reading tests share: a fresh stand-in with a logged-in doctor, and waiting for replies. */
final class ImagesTesting {

    private ImagesTesting() {
    }

    /** A new store (seeded with three batches) and a doctor logged in to it. */
    static Store.User loginDoctor() {
        Backend backend = Backend.shared();
        backend.store = new Store();
        Store.User doctor = backend.store.addUser("13800000001", "123456", "1");
        Application app = RuntimeEnvironment.getApplication();
        ApplicationConstants.getInstant(app).setToken("uid=" + doctor.id + "&token=" + backend.store.login(doctor) + "&ver=1.0");
        SharedPreferencesUtil.setSharedPreferences(app, "userinfo_userId", doctor.id);
        MyApplication.loginUserId = doctor.id;
        MyApplication.params.clear();
        return doctor;
    }

    static ImagesRoutes.Reading reading() {
        return ImagesRoutes.reading(Backend.shared());
    }

    /** The text of the latest toast (the app's toasts have their own view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    /** Lets background requests finish and their replies reach the screen, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
