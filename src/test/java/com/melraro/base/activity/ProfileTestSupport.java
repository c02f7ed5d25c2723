package com.melraro.base.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.utils.SharedPreferencesUtil;

import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import kankan.wheel.widget.WheelView;

/** What the profile tests share: a doctor logged in on the stand-in, replies, rows and toasts. */
public final class ProfileTestSupport {

    private ProfileTestSupport() {
    }

    /** A doctor with a profile, on a fresh stand-in, logged in on the device as the login screen leaves it. */
    public static Store.User loginDoctor(Context app) throws Exception {
        Store.User u = Sessions.backend().store.addUser("13912345678", "secret", "1").set("realname", "王医生").set("nickname", "wang")
                .setDoctor("hospital", "203").setDoctor("hospital_title", "中山大学中山眼科中心")
                .setDoctor("poffice", "3").setDoctor("poffice_title", "眼科").setDoctor("office", "31")
                .setDoctor("office_title", "眼底病科").setDoctor("rank_id", "3").setDoctor("rank_title", "主治医师");
        SharedPreferencesUtil.setSharedPreferences(app, "isInMain", "0");
        return Sessions.logIn(u);
    }

    /** Lets background replies arrive until done holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Answers the screen that the activity last opened for a result, as that screen would. */
    public static void answer(Activity activity, Intent result) {
        IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, result);
    }

    /** Turns the wheels of the picker once it shows (no second wheel: 0) and returns its OK button. */
    public static View turnWheels(int wheel, int item, int wheel2, int item2) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.wheel_yes) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(wheel)).setCurrentItem(item);
        if (wheel2 != 0) ((WheelView) picker.findViewById(wheel2)).setCurrentItem(item2);
        return picker.findViewById(R.id.wheel_yes);
    }

    /** Taps a row of a list (positions count a list's header). */
    public static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** The text of the last toast the app showed, or null. */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }
}
