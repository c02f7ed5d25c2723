/*
 * Drives the three-level hospital picker. SelectProvinceScreen lists provinces from the PROVINCE
 * table and opens SelectCityScreen for a result; that screen opens SelectHospitalScreen for a
 * result, passing the city code. The picked hospital travels back up as result intents until the
 * province screen finishes with the hospital's name and code. A search on the province screen
 * lists matching hospitals from the backend and returns the one tapped. setUp logs in a doctor,
 * builds the PROVINCE table, and opens the province screen with type PROVINCE.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.clickRow;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.melraro.backend.Sessions;
import com.melraro.base.R;
import com.melraro.base.utils.SQLiteDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.HashMap;
import java.util.Map;

/** Picking a hospital: province, then city, then the hospitals the stand-in lists; or a search. */
@RunWith(RobolectricTestRunner.class)
public class SelectProvinceScreenTest {

    private Context app;
    private SelectProvinceScreen province;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Sessions.loginDoctor();
        // The province table, as SplashScreen fills it on the first start.
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("code", "text");
        fields.put("title", "text");
        SQLiteDBUtil.genCommonData(new SQLiteDBUtil(app), "PROVINCE", fields, app);
        // The type extra PROVINCE is what the screen is opened with here.
        province = Robolectric.buildActivity(SelectProvinceScreen.class,
                new Intent(app, SelectProvinceScreen.class).putExtra("type", "PROVINCE")).setup().get();
    }

    /** Taps a province and returns the city screen it opens. */
    private IntentForResult tapGuangdong() {
        // Nothing is awaited here, unlike the first tap in the test, so a non-null result means
        // the city screen was started at once.
        clickRow((ListView) province.findViewById(R.id.selectPronvince_list), 2);
        return shadowOf(province).getNextStartedActivityForResult();
    }

    @Test
    public void theHospitalPickedInACityGoesBackToTheCaller() throws Exception {
        clickRow((ListView) province.findViewById(R.id.selectPronvince_list), 2);
        // The first time, the city screen is started only after an answer in the background, so
        // the test polls for it.
        waitFor(() -> shadowOf(province).peekNextStartedActivityForResult() != null);
        IntentForResult toCity = shadowOf(province).getNextStartedActivityForResult();
        assertEquals(SelectCityScreen.class.getName(), toCity.intent.getComponent().getClassName());

        SelectCityScreen city = Robolectric.buildActivity(SelectCityScreen.class, toCity.intent).setup().get();
        ListView cities = (ListView) city.findViewById(R.id.selectPronvince_list);
        // The adapter counts two entries beyond the data rows, so this means exactly two cities
        // are listed.
        assertEquals(2, cities.getAdapter().getCount() - 2);
        clickRow(cities, 0);
        IntentForResult toHospital = shadowOf(city).getNextStartedActivityForResult();
        // Tapping the first city starts the hospital screen with that city's code, 440100.
        assertEquals("440100", toHospital.intent.getStringExtra("cityCode"));

        SelectHospitalScreen hospitals = Robolectric.buildActivity(SelectHospitalScreen.class, toHospital.intent).setup().get();
        ListView list = (ListView) hospitals.findViewById(R.id.selectPronvince_list);
        // The hospitals come from the backend, so the test waits until there are more entries than
        // the two extra ones.
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals(2, list.getAdapter().getCount() - 2);
        clickRow(list, 0);
        // Tapping a hospital finishes its screen with the pick as the result.
        assertTrue(hospitals.isFinishing());

        // Robolectric does not pass results between activities, so each result intent is delivered
        // to its caller by hand, first to the city screen and then to the province screen, and
        // each finishes once it receives the result.
        shadowOf(city).receiveResult(toHospital.intent, Activity.RESULT_OK, shadowOf(hospitals).getResultIntent());
        assertTrue(city.isFinishing());
        shadowOf(province).receiveResult(toCity.intent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        assertTrue(province.isFinishing());
        Intent picked = shadowOf(province).getResultIntent();
        assertEquals("中山大学中山眼科中心", picked.getStringExtra("hospital"));
        assertEquals("203", picked.getStringExtra("hospitalCode"));

        // The cities are kept: the same province opens its cities at once, without asking again.
        assertNotNull(tapGuangdong());
    }

    @Test
    public void aSearchListsTheMatchingHospitals() throws Exception {
        EditText search = (EditText) province.findViewById(R.id.selectProvince_search);
        search.setText("北京");
        // Fires the search action on the field, as pressing search on the keyboard would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) province.findViewById(R.id.selectPronvince_search_list);
        waitFor(() -> found.getAdapter().getCount() > 2);
        assertEquals(2, found.getAdapter().getCount() - 2);

        // The second hospital found is the one with code 202; tapping a search result sets the
        // province screen's result directly, without any city step.
        clickRow(found, 1);
        Intent picked = shadowOf(province).getResultIntent();
        assertEquals("北京同仁医院", picked.getStringExtra("hospital"));
        assertEquals("202", picked.getStringExtra("hospitalCode"));
    }
}
