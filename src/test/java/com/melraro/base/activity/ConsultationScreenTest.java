/*
 * Checks that each of four rows on the consultations screen starts the expected activity. Row ids
 * and expected class names sit in two arrays and are paired by index.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.melraro.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "My consultations": each row opens the list its manifest meta-data names. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationScreenTest {

    @Test
    public void eachRowOpensItsList() {
        ConsultationScreen screen = Robolectric.buildActivity(ConsultationScreen.class).setup().get();
        int[] rows = {R.id.consultation_layout_order, R.id.consultation_layout_book, R.id.consultation_layout_plus_sign,
                R.id.consultation_layout_referral};
        String[] opens = {OrderListScreen.class.getName(), ConsultationListScreen.class.getName(),
                "com.melraro.doctor.activity.ActivityListPlusSign", "com.melraro.doctor.activity.ActivityListPlusSign"};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only the activity its own click started. The last two rows both expect the same
            // plus-sign class name.
            assertEquals(opens[i], shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
