/*
 * Drives the order-price screen under Robolectric against the in-process backend reached through
 * Sessions. A logged-in user opens it, and saving before any price is picked shows a dialog and
 * leaves the screen open. Picking the second wheel entry and saving again finishes the screen with
 * the chosen price in its result.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.melraro.backend.Sessions;
import com.melraro.base.R;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The picture-text price with free clinic: a price is required while free clinic is on. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDoctorOrderSettingTest {

    @Test
    public void loadsThePricesAndReturnsThePickedOne() throws Exception {
        Sessions.logIn(Sessions.backend().store.addUser("13900000001", "pw", "1"));
        ActivityDoctorOrderSetting screen = Robolectric.buildActivity(ActivityDoctorOrderSetting.class, new Intent()).setup().get();
        // Waits until the price list has its three entries, so the wheel has items to pick from.
        Sessions.waitFor(() -> screen.orderList.size() == 3);

        screen.findViewById(R.id.navigate_bar_save).performClick();
        assertEquals(screen.getString(R.string.order_price_null), Sessions.dialogMessage());
        assertFalse(screen.isFinishing());

        // Opens the wheel dialog. Index 1 is the second loaded price, which the result below
        // reports as id 12 and text 10元/次.
        screen.findViewById(R.id.order_price_rl).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheel)).setCurrentItem(1);
        wheel.findViewById(R.id.wheel_yes).performClick();
        screen.findViewById(R.id.navigate_bar_save).performClick();

        // The screen was started with an empty intent, yet isFreeClinic comes back true alongside
        // the picked price.
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("isFreeClinic", false));
        assertEquals("12", result.getStringExtra("orderId"));
        assertEquals("10元/次", result.getStringExtra("orderTextView"));
    }
}
