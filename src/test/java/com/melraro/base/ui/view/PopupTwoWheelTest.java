/*
 * Opens PopupTwoWheel over a bare activity, gives it groups and a map from each group to its
 * items, turns both wheels and taps OK. The listener stores the reported text, and the test then
 * checks that the popup window closed.
 */
package com.melraro.base.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.melraro.base.R;

import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two linked wheels: the second lists the first's chosen group, and OK reports its item. */
@RunWith(RobolectricTestRunner.class)
public class PopupTwoWheelTest {

    @Test
    public void aPairIsPicked() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PopupTwoWheel popup = new PopupTwoWheel(screen);
        // A one-element array lets the anonymous listener write the result, since a captured local
        // must be effectively final.
        final String[] picked = new String[1];
        popup.setResultListener(new PopupTwoWheel.ResultListener() {
            @Override
            public void result(String text) {
                picked[0] = text;
            }
        });
        // The map keys match the first wheel's entries, and the second wheel lists the array of
        // whichever key is current.
        Map<String, String[]> offices = new HashMap<String, String[]>();
        offices.put("内科", new String[]{"心内科", "消化内科"});
        offices.put("外科", new String[]{"骨科", "普外科", "神经外科"});
        popup.setParams(new String[]{"内科", "外科"}, offices);
        popup.showPopupWindow(screen.getWindow().getDecorView());

        // poup is the popup's window field, read directly to reach its content view and its
        // showing state.
        View view = popup.poup.getContentView();
        ((WheelView) view.findViewById(R.id.wheelView1)).setCurrentItem(1);
        ((WheelView) view.findViewById(R.id.wheelView2)).setCurrentItem(2);
        view.findViewById(R.id.right_wheel_img).performClick();
        // Trace: wheel 1 at index 1 is 外科, whose array holds 骨科, 普外科, 神经外科, so index 2 gives 神经外科.
        assertEquals("神经外科", picked[0]);
        assertFalse(popup.poup.isShowing());
    }
}
