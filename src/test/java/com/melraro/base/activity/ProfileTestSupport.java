package com.melraro.base.activity;

import android.app.Dialog;
import android.view.View;

import com.melraro.backend.Sessions;
import com.melraro.base.R;

import org.robolectric.shadows.ShadowDialog;

import kankan.wheel.widget.WheelView;

/** What the profile tests share: the wheel pickers. */
public final class ProfileTestSupport {

    private ProfileTestSupport() {
    }

    /** Turns the wheels of the picker once it shows (no second wheel: 0) and returns its OK button. */
    public static View turnWheels(int wheel, int item, int wheel2, int item2) throws Exception {
        Sessions.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.wheel_yes) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(wheel)).setCurrentItem(item);
        if (wheel2 != 0) ((WheelView) picker.findViewById(wheel2)).setCurrentItem(item2);
        return picker.findViewById(R.id.wheel_yes);
    }
}
