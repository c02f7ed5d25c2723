/*
 * Runs the three-step hospital picker under Robolectric and follows it from province to city to
 * hospital. Each step's activity is built from the intent the step before it started, and the tap
 * helper picks a row in it. The test checks the extras passed between steps. It relies on
 * loginDoctor having set up data with four provinces, where index 2 is Guangdong. At the end it
 * reads the chosen hospital from GlobalFlag and checks that all three steps are finishing.
 */
package com.melraro.base.ui.activity;

import static com.melraro.backend.Sessions.loginDoctor;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.img.download.GlobalFlag;
import com.melraro.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old (v1) hospital picker: province, city, hospital; the whole chain closes on the pick. */
@RunWith(RobolectricTestRunner.class)
public class Location1ActivityTest {

    /** Waits for the step's list, taps a row and returns the intent of the next step. */
    private static Intent tap(Activity step, int count, int position) throws Exception {
        ListView list = (ListView) step.findViewById(R.id.location_listview);
        // The adapter fills through waitFor polling, so the row count must match before the click;
        // a tap on a list that is still empty would hit no row.
        waitFor(() -> list.getAdapter().getCount() == count);
        shadowOf(list).performItemClick(position);
        // Robolectric returns null here when the tap started nothing, which the last step can
        // ignore.
        return shadowOf(step).getNextStartedActivity();
    }

    @Test
    public void aHospitalIsPickedThroughProvinceAndCity() throws Exception {
        loginDoctor();
        Location1Activity provinces = Robolectric.buildActivity(Location1Activity.class).setup().get();
        // Row 2 of the four provinces is the one whose code and name the next two asserts expect.
        Intent city = tap(provinces, 4, 2);
        assertEquals("440000", city.getStringExtra("province_code"));
        assertEquals("广东省", city.getStringExtra("province_name"));
        Location2Activity cities = Robolectric.buildActivity(Location2Activity.class, city).setup().get();
        Intent hospital = tap(cities, 2, 0);
        assertEquals(HospitalListActivity.class.getName(), hospital.getComponent().getClassName());
        assertEquals("440100", hospital.getStringExtra("city_code"));
        HospitalListActivity hospitals = Robolectric.buildActivity(HospitalListActivity.class, hospital).setup().get();
        // The return value is dropped because the result of this last tap is read from GlobalFlag
        // below.
        tap(hospitals, 2, 0);

        assertEquals("203", GlobalFlag.hospital_id);
        assertEquals("中山大学中山眼科中心", GlobalFlag.hospital_name);
        // The pick must close every step, the two earlier screens included, and not only the
        // hospital list.
        assertTrue(hospitals.isFinishing() && cities.isFinishing() && provinces.isFinishing());
    }
}
