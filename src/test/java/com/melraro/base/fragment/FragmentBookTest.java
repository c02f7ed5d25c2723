/*
 * Seeds three doctors with hospital, poffice and office codes, logs in a patient, and opens
 * ActivityMain on tab 2 to reach the doctor list. After each step, waitFor compares the list's
 * doctor names against an expected string. The steps are a hospital picked through
 * SelectProvinceScreen, an office chosen on a two-wheel dialog, the all control that clears the
 * filters, and a name typed into a confirm dialog. MyApplication.isDoctor is set to false for the
 * patient view and restored afterwards.
 */
package com.melraro.base.fragment;

import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.SelectProvinceScreen;
import com.melraro.base.database.UserInfoManager;
import com.melraro.base.model.Contact;
import com.melraro.base.ui.activity.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

/** The patient's doctor search: the doctors of the server, narrowed by hospital, office and name. */
@RunWith(RobolectricTestRunner.class)
public class FragmentBookTest {

    /**
     * isDoctor is static and outlives the test, so it is put back to true even when an assertion
     * fails.
     */
    @After
    public void tearDown() {
        MyApplication.isDoctor = true;
    }

    /**
     * Joins only Contact items, in adapter order, skipping any other adapter item; three doctors
     * give [张医生, 李医生, 王医生].
     */
    private static String names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Contact) names.add(((Contact) adapter.getItem(i)).getUserName());
        }
        return names.toString();
    }

    /**
     * Sets the realname and the three doctor fields that the hospital and office filters compare
     * against.
     */
    private static void doctor(Store store, String phone, String name, String hospital, String poffice, String office) {
        store.addUser(phone, "d", "1").set("realname", name).setDoctor("hospital", hospital)
                .setDoctor("poffice", poffice).setDoctor("office", office);
    }

    @Test
    public void theDoctorsAreListedAndNarrowedByHospitalOfficeAndName() throws Exception {
        Store store = Backend.shared().store = new Store();
        // 张 and 李 share hospital 201 but differ in poffice, while 王 sits at 202, so each filter
        // step leaves a different subset.
        doctor(store, "13900000061", "张医生", "201", "1", "11");
        doctor(store, "13900000062", "李医生", "201", "2", "21");
        doctor(store, "13900000063", "王医生", "202", "1", "12");
        Sessions.logIn(store.addUser("13900000060", "secret", "2").set("realname", "病人").set("nickname", "p"));
        MyApplication.isDoctor = false;
        UserInfoManager.createTable(RuntimeEnvironment.getApplication()); // as the splash does at start

        final ActivityMain main = Robolectric.buildActivity(ActivityMain.class,
                new Intent().putExtra("setCurrentTab", 2)).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.book_listview);
        waitFor(() -> "[张医生, 李医生, 王医生]".equals(names(list)));
        // main_tv_all stays hidden while no filter is set and becomes visible once the hospital is
        // chosen.
        assertEquals(View.GONE, main.findViewById(R.id.main_tv_all).getVisibility());

        // The hospital comes back from the picker to the main screen (request 3).
        main.findViewById(R.id.doctor_all_rl_hospital).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectProvinceScreen.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3, pick.requestCode);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("hospital", "北京协和医院").putExtra("hospitalCode", "201"));
        waitFor(() -> "[张医生, 李医生]".equals(names(list)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tv_all).getVisibility());

        // That hospital's offices on two wheels: 内科 - 内分泌科.
        main.findViewById(R.id.doctor_all_rl_office).performClick();
        // The wait needs the latest dialog to be the wheel dialog, recognised by its wheel_yes
        // button, and to be showing before the wheels are set.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wheel_yes) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.wheel_two_a)).setCurrentItem(0);
        ((WheelView) wheels.findViewById(R.id.wheel_two_b)).setCurrentItem(0);
        wheels.findViewById(R.id.wheel_yes).performClick();
        waitFor(() -> "[张医生]".equals(names(list)));

        // "All" clears the filters; then a name narrows the list.
        main.findViewById(R.id.main_tv_all).performClick();
        waitFor(() -> "[张医生, 李医生, 王医生]".equals(names(list)));
        main.findViewById(R.id.doctor_all_rl_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.confirm_edit)).setText("王");
        name.findViewById(R.id.confirm_bt_on).performClick();
        waitFor(() -> "[王医生]".equals(names(list)));
    }
}
