/*
 * Tests the older record editor, ListRecordOfCaseActivity, on a record of category "1" with
 * complaint and office already filled. open() starts the screen with the record id as an int and
 * waits for its eight field rows. The tests type a diagnosis, pick a date, choose a hospital
 * through Location1Activity and GlobalFlag, pick an office from a wheel popup, and delete the
 * record. Each change is checked in the record's JSON values through their "text" member.
 */
package com.melraro.base.ui.activity;

import static com.melraro.backend.Sessions.loginDoctor;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.img.download.GlobalFlag;
import com.melraro.backend.Backend;
import com.melraro.backend.Cases;
import com.melraro.backend.Store;
import com.melraro.base.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The old (v1) record editor: fields loaded; typed text, a date, a picked hospital and its department saved; the record deleted. */
@RunWith(RobolectricTestRunner.class)
public class ListRecordOfCaseActivityTest {
    private Cases cases;
    private Cases.Record record;

    @Before
    public void setUp() throws Exception {
        Backend backend = Backend.shared();
        Store.User doctor = loginDoctor();
        cases = Cases.of(backend.store);
        Cases.Case k = cases.addCase(doctor.id, null, "糖尿病");
        record = cases.addRecord(k.id, "1");
        record.values.put("complaint", "{\"text\":\"视物模糊\"}");
        record.values.put("office", "{\"text\":\"眼科\"}");
        // The static GlobalFlag hospital fields carry the picker's choice back to the screen, so
        // they are cleared to keep one test's pick out of the next.
        GlobalFlag.hospital_id = null;
        GlobalFlag.hospital_name = null;
    }

    private ActivityController<ListRecordOfCaseActivity> open() throws Exception {
        // Record ids are strings in the store, but the screen takes an int extra, so the id is
        // parsed.
        Intent intent = new Intent().putExtra("record_id", Integer.parseInt(record.id)).putExtra("casename", "门诊");
        ActivityController<ListRecordOfCaseActivity> controller =
                Robolectric.buildActivity(ListRecordOfCaseActivity.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.record_case_listview);
        // The rows load asynchronously, and category "1" gives eight of them.
        waitFor(() -> list.getAdapter().getCount() == 8);
        return controller;
    }

    private String text(String field) throws Exception {
        return new JSONObject(record.values.get(field)).getString("text");
    }

    @Test
    public void fieldsAreSavedAsTheyAreTypedPickedOrChosen() throws Exception {
        ActivityController<ListRecordOfCaseActivity> controller = open();
        ListRecordOfCaseActivity screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.record_case_listview);

        ((EditText) list.getAdapter().getView(3, null, list).findViewById(R.id.edit1)).setText("糖尿病视网膜病变");
        // Row 3 is the diagnosis, and here setText alone leads to the save, with no done action.
        waitFor(() -> record.values.containsKey("diagnosis"));
        assertEquals("糖尿病视网膜病变", text("diagnosis"));

        shadowOf(list).performItemClick(4);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate counts months from zero, so (2024, 2, 5) is saved as 2024-03-05.
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click before the poll below
        // starts.
        ShadowLooper.idleMainLooper();
        waitFor(() -> record.values.containsKey("visit_date") && "2024-03-05".equals(text("visit_date")));

        // Row 5 starts Location1Activity rather than a dialog. Its result is stood in for by
        // setting the GlobalFlag fields and then pausing and resuming the screen.
        shadowOf(list).performItemClick(5);
        assertEquals(Location1Activity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        GlobalFlag.hospital_id = "201";
        GlobalFlag.hospital_name = "北京协和医院";
        controller.pause().resume();
        // Choosing a hospital also resets office to "", so this wait covers both updates.
        waitFor(() -> record.values.containsKey("hospital") && "".equals(text("office")));
        assertEquals("北京协和医院", text("hospital"));
        // The hospital id is saved as extid next to the name.
        assertEquals("201", new JSONObject(record.values.get("hospital")).getString("extid"));

        // Row 6 opens a wheel popup of offices, and tapping right_wheel_img must store "内分泌科" as
        // the office.
        shadowOf(list).performItemClick(6);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.right_wheel_img)
                .performClick();
        waitFor(() -> "内分泌科".equals(text("office")));
    }

    @Test
    public void theRecordIsDeleted() throws Exception {
        ListRecordOfCaseActivity screen = open().get();
        // Delete asks for confirmation, and the dialog's positive button confirms it.
        screen.findViewById(R.id.del_record).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.isFinishing());
        assertFalse(cases.records.containsKey(record.id));
        // Only the record is removed; its case stays in the store.
        assertTrue(cases.cases.size() == 1);
    }
}
