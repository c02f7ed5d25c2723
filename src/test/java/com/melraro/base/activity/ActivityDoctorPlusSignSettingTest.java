/*
 * Checks the plus-sign price screen opened in order mode with the service off. Switching the
 * service on and saving without a price shows a dialog and keeps the screen open. Picking the
 * third wheel entry updates the shown price at once, and saving then finishes with RESULT_OK and
 * the chosen id and text. The label is read through the text helper in
 * ActivityDoctorSettingConsultationTest.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A service switched on with a price picked on the wheel goes back to the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDoctorPlusSignSettingTest {

    @Test
    public void onWithoutAPriceIsRefusedAndAPickedPriceIsReturned() throws Exception {
        Store store = Sessions.backend().store;
        Sessions.logIn(store.addUser("13900000001", "pw", "1"));
        // Starts with isPlusSign false, so the click on plus_sign_cb below switches the service on
        // rather than off.
        Intent start = new Intent().putExtra("type", "order").putExtra("isPlusSign", false);
        ActivityDoctorPlusSignSetting screen = Robolectric.buildActivity(ActivityDoctorPlusSignSetting.class, start).setup().get();
        // Waits for the three prices to load before any click, so the wheel has entries.
        Sessions.waitFor(() -> screen.plusSignList.size() == 3);

        screen.findViewById(R.id.plus_sign_cb).performClick();
        screen.findViewById(R.id.navigate_bar_save).performClick();
        assertEquals(screen.getString(R.string.order_price_null), Sessions.dialogMessage());
        assertFalse(screen.isFinishing());

        // Wheel index 2 is the third of the three loaded prices, which the asserts tie to id 13
        // and 30元/次.
        screen.findViewById(R.id.plus_sign_rl_2).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheel)).setCurrentItem(2);
        wheel.findViewById(R.id.wheel_yes).performClick();
        // The label changes as soon as the wheel is confirmed, before anything is saved.
        assertEquals("30元/次", ActivityDoctorSettingConsultationTest.text(screen, R.id.doctor_user_info_plus_sign));

        screen.findViewById(R.id.navigate_bar_save).performClick();
        assertTrue(screen.isFinishing());
        // The result carries the switch state, the price id and the shown text together.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("isPlusSign", false));
        assertEquals("13", result.getStringExtra("plusSignId"));
        assertEquals("30元/次", result.getStringExtra("plusSignTextView"));
    }
}
