/*
 * Fills the COUNTRY table, opens the picker, and taps the row titled 美国 (United States). It
 * expects RESULT_OK with the country's name and its dialling code 1 in the result intent. The list
 * must hold exactly five entries from that table.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.utils.SQLiteDBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The country picker lists the COUNTRY table that the splash downloads, and returns the pick. */
@RunWith(RobolectricTestRunner.class)
public class SelectCountryScreenTest {

    @Test
    public void aTappedCountryIsReturnedWithItsCode() {
        Backend.shared().store = new Store();
        Map<String, String> cols = new HashMap<String, String>();
        cols.put("zh_title", "text");
        cols.put("pre_tele", "text");
        // The table is built on the application context before the picker starts, because the
        // picker reads it when it is created.
        SQLiteDBUtil.genCommonData(new SQLiteDBUtil(RuntimeEnvironment.getApplication()), "COUNTRY", cols,
                RuntimeEnvironment.getApplication());

        SelectCountryScreen screen = Robolectric.buildActivity(SelectCountryScreen.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.select_country_list);
        assertEquals(5, list.getAdapter().getCount());
        int us = -1;
        // Finds the row by its title, so the test does not depend on the table's row order; if no
        // row matches, us stays -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("美国".equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("zh_title"))) us = i;
        }
        shadowOf(list).performItemClick(us);

        Intent result = shadowOf(screen).getResultIntent();
        // Clicking a row sets the result on the screen itself, so it can be read without any
        // hand-off.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("美国", result.getStringExtra("selected_country"));
        assertEquals("1", result.getStringExtra("selected_country_code"));
    }
}
