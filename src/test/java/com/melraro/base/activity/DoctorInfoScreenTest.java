/*
 * Tests a doctor's profile reached through the find-doctor search. The Store holds the logged-in
 * doctor, a profiled doctor with both services on, and a second doctor with both off. search and
 * tap are static so that DoctorCalendarTest opens its calendar the same way. The cases check the
 * shown details, the extras each service row passes on, the hidden services and the link the share
 * sheet copies.
 */
package com.melraro.base.activity;

import static com.melraro.backend.Sessions.waitFor;
import static com.melraro.base.activity.ScreenTestSupport.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A colleague's profile as the contacts tab's search opens it: details and services from the stand-in, sharing. */
@RunWith(RobolectricTestRunner.class)
public class DoctorInfoScreenTest {
    /**
     * The profiled doctor, whose id the service intents and the shared link must carry.
     */
    private Store.User doctor;
    private DoctorInfoScreen screen;

    @Before
    public void setUp() throws Exception {
        Backend backend = Sessions.backend();
        Store store = backend.store;
        Sessions.logIn(store.addUser("13800000001", "pw", "1").set("realname", "李医生"));
        // tel_enable and plus_enable "200" keep both services shown; the second doctor's "100"
        // values hide them.
        doctor = store.addUser("13900000002", "pw", "1").set("realname", "王医生")
                .setDoctor("hospital_title", "人民医院").setDoctor("poffice_title", "内科").setDoctor("office_title", "心内科")
                .setDoctor("rank_title", "主任医师").setDoctor("is_verified", "1").setDoctor("description", "冠心病")
                .setDoctor("tel_enable", "200").setDoctor("tel_price", "50").setDoctor("tel_unit", "15")
                .setDoctor("plus_enable", "200").setDoctor("plus_price", "100");
        store.addUser("13900000003", "pw", "1").set("realname", "赵医生").setDoctor("tel_enable", "100").setDoctor("tel_price", "50")
                .setDoctor("plus_enable", "100").setDoctor("plus_price", "100");
        screen = search("王医生");
    }

    /** The profile as the contacts tab's search opens it: the name searched, its only row tapped. */
    static DoctorInfoScreen search(String name) throws Exception {
        FindDoctorScreen find = Robolectric.buildActivity(FindDoctorScreen.class).setup().get();
        EditText search = (EditText) find.findViewById(R.id.finddoctor_search);
        search.setText(name);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) find.findViewById(R.id.finddoctor_listview);
        // A count of 3 means one found doctor plus the list's header and footer rows, as rows() in
        // FindDoctorScreenTest counts them. The searched names are unique here.
        waitFor(() -> list.getAdapter().getCount() == 3);
        Sessions.clickRow(list, 0);
        // The profile is built from the intent that the row click started, so it gets the same
        // extras the search screen passes.
        DoctorInfoScreen profile = Robolectric.buildActivity(DoctorInfoScreen.class, shadowOf(find).getNextStartedActivity()).setup().get();
        // The name appears only once the profile has loaded, so waiting for it means the details
        // are in place.
        waitFor(() -> text(profile, R.id.doctorinfo_name).equals(name));
        return profile;
    }

    /** Taps a service row of the profile as a finger does, so only a shown row opens its screen. */
    static Intent tap(DoctorInfoScreen profile, int row) {
        // performClick alone would also fire on a hidden row. The shown check makes a GONE service
        // fail the test instead of opening a screen.
        assertTrue(profile.findViewById(row).isShown());
        profile.findViewById(row).performClick();
        return shadowOf(profile).getNextStartedActivity();
    }

    private String text(int id) {
        return text(screen, id);
    }

    private static String text(DoctorInfoScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsAndServicesOpenTheirBookings() throws Exception {
        assertEquals("人民医院", text(R.id.doctorinfo_hospital));
        // The office line joins poffice_title and office_title with a space. The phone line
        // combines tel_price 50 and tel_unit 15.
        assertEquals("内科 心内科", text(R.id.doctorinfo_office));
        assertEquals("主任医师", text(R.id.doctorinfo_rank));
        assertEquals("冠心病", text(R.id.doctorinfo_goodat_tv_content));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.doctorinfo_certification).getVisibility());
        assertEquals("电话预约：50元/15分钟", text(R.id.doctorinfo_service_tel));

        Intent calendar = tap(screen, R.id.doctorinfo_service_tel);
        assertEquals(DoctorCalendar.class.getName(), calendar.getComponent().getClassName());
        assertEquals("王医生", calendar.getStringExtra("name"));
        assertEquals(doctor.id, calendar.getStringExtra("userId"));
        assertEquals(doctor.id, calendar.getStringExtra("doctorId"));

        Intent plus = tap(screen, R.id.doctorinfo_service_plus);
        assertEquals(ActivityToApplyForPlusSign.class.getName(), plus.getComponent().getClassName());
        assertEquals(doctor.id, plus.getStringExtra("doctorId"));
        // Only the "100元" part of the plus_price extra is checked, not its whole text.
        assertTrue(plus.getStringExtra("plus_price").contains("100元"));
    }

    @Test
    public void servicesThatAreOffAreHidden() throws Exception {
        DoctorInfoScreen off = search("赵医生");
        assertEquals(View.GONE, off.findViewById(R.id.doctorinfo_service_tel).getVisibility());
        assertEquals(View.GONE, off.findViewById(R.id.doctorinfo_service_plus).getVisibility());
    }

    @Test
    public void shareCopiesTheDoctorsLink() throws Exception {
        screen.findViewById(R.id.navigate_bar_save).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the share sheet copies the doctor's link to the clipboard and shows the copy
        // toast.
        shadowOf(sheet).clickOnItem(0);
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/jump/member/" + doctor.id));
        assertEquals(str(R.string.copy_successful), Sessions.toast());
    }
}
