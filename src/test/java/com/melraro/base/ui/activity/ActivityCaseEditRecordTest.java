/*
 * Covers the two-step case editor: ActivityCaseEditName, then ActivityCaseEditRecord, working on
 * the Cases data in the shared Store. Each test logs a doctor in and adds one patient. The helper
 * types a name, presses next, checks that the name step starts the record step and finishes, and
 * builds the record step from that intent. The tests check that a case is created or renamed and
 * that a record of the category chosen on the wheel is saved field by field. Fields are saved
 * through the editor's done action, a date dialog, a text dialog and a separate voice screen. A
 * contact's case is also copied, with its records, to a picked patient. Every field value is
 * stored as JSON with a "text" member.
 */
package com.melraro.base.ui.activity;

import static com.melraro.backend.Sessions.loginDoctor;
import static com.melraro.backend.Sessions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.img.download.GlobalFlag;
import com.melraro.backend.Backend;
import com.melraro.backend.Cases;
import com.melraro.backend.Store;
import com.melraro.base.R;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A case's name step, then its record step: the case saved, a record of a category, its fields by kind. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCaseEditRecordTest {
    private Store.User doctor;
    private Cases cases;
    private Cases.Patient wang;

    @Before
    public void setUp() throws Exception {
        Backend backend = Backend.shared();
        // loginDoctor logs in the doctor whose id must own everything created below.
        doctor = loginDoctor();
        cases = Cases.of(backend.store);
        wang = cases.addPatient(doctor.id, "王芳", "2", "1980-05-01");
    }

    /** The name step with the given extras, the name typed, and the record step it opens. */
    private ActivityController<ActivityCaseEditRecord> nameThenRecord(Intent extras, String name) {
        // setup() runs the activity through onResume, so its views can be used straight away.
        ActivityCaseEditName step = Robolectric.buildActivity(ActivityCaseEditName.class, extras).setup().get();
        ((EditText) step.findViewById(R.id.case_edit_name_et)).setText(name);
        step.findViewById(R.id.case_edit_name_bt_next).performClick();
        Intent next = shadowOf(step).getNextStartedActivity();
        assertEquals(ActivityCaseEditRecord.class.getName(), next.getComponent().getClassName());
        // The name step must finish itself once it has started the record step.
        assertTrue(step.isFinishing());
        return Robolectric.buildActivity(ActivityCaseEditRecord.class, next).setup();
    }

    private static String text(Cases.Record record, String field) throws Exception {
        // A field value is a JSON string, and the text shown on screen is its "text" member.
        return new JSONObject(record.values.get(field)).getString("text");
    }

    @Test
    public void aNewCaseGetsARecordOfTheChosenCategoryWhoseFieldsAreSavedByKind() throws Exception {
        Intent extras = new Intent().putExtra("INTENT_VALUE_IS_NEW", true).putExtra("INTENT_VALUE_USER_ID", wang.id);
        ActivityController<ActivityCaseEditRecord> controller = nameThenRecord(extras, "糖尿病视网膜病变");
        ActivityCaseEditRecord screen = controller.get();
        // The click is repeated inside waitFor until it opens a dialog holding the wheel. By the
        // time that dialog shows, the test expects the new case to be in the store.
        waitFor(() -> {
            screen.findViewById(R.id.case_edit_record_tv_category).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.wheel) != null;
        });
        Cases.Case k = cases.cases.values().iterator().next();
        assertEquals("糖尿病视网膜病变", k.title);
        assertEquals(wang.id, k.patient);
        assertEquals(doctor.id, k.owner);

        Dialog category = ShadowDialog.getLatestDialog();
        ((WheelView) category.findViewById(R.id.wheel)).setCurrentItem(1);
        category.findViewById(R.id.title_bar_dialog_tv_right).performClick();
        ListView fields = (ListView) screen.findViewById(R.id.case_edit_record_lv);
        // The list fills asynchronously once the record exists, and the chosen category has seven
        // fields.
        waitFor(() -> fields.getAdapter().getCount() == 7);
        Cases.Record record = cases.records.values().iterator().next();
        assertEquals(k.id, record.caseId);
        assertEquals("2", record.catId);

        // getView with a null convertView builds a new row, as the list does when it first shows
        // one.
        EditText complaint = (EditText) fields.getAdapter().getView(0, null, fields).findViewById(R.id.edit1);
        complaint.setText("视物模糊");
        // The typed complaint is saved on the done action, and the test then waits for the value
        // to reach the record.
        complaint.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> record.values.containsKey("complaint"));
        assertEquals("视物模糊", text(record, "complaint"));
        // the row bound again (as on a scroll) still shows what was typed
        assertEquals("视物模糊", ((EditText) fields.getAdapter().getView(0, null, fields).findViewById(R.id.edit1)).getText().toString());

        // Row 4 is the date field, and its dialog holds a DatePicker.
        shadowOf(fields).performItemClick(4);
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2024, 2, 5);
        // DatePicker months count from zero, so the date set as (2024, 2, 5) is saved as
        // 2024-03-05.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click before the poll below
        // starts.
        ShadowLooper.idleMainLooper();
        waitFor(() -> record.values.containsKey("visit_date"));
        assertEquals("2024-03-05", text(record, "visit_date"));

        // Row 5 opens a text dialog, and its confirm button saves the hospital.
        shadowOf(fields).performItemClick(5);
        Dialog hospital = ShadowDialog.getLatestDialog();
        ((EditText) hospital.findViewById(R.id.confirm_edit)).setText("北京同仁医院");
        hospital.findViewById(R.id.confirm_bt_on).performClick();
        waitFor(() -> record.values.containsKey("hospital"));
        assertEquals("北京同仁医院", text(record, "hospital"));

        // Row 2, the voice field, is edited in ImgTextEditActivity rather than in the list. The
        // intent carries kind 3, the record id and the field key.
        shadowOf(fields).performItemClick(2);
        Intent voice = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImgTextEditActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals(3, voice.getIntExtra("kind", 0));
        assertEquals(record.id, voice.getStringExtra("record_id"));
        assertEquals("voice", voice.getStringExtra("field"));
        // needRefresh set to true plus a pause and resume makes the screen reload. The flag going
        // back to false shows the reload ran, and the typed complaint must still be there after
        // it.
        GlobalFlag.needRefresh = true;
        controller.pause().resume();
        waitFor(() -> !GlobalFlag.needRefresh);
        waitFor(() -> "视物模糊".equals(((EditText) fields.getAdapter().getView(0, null, fields)
                .findViewById(R.id.edit1)).getText().toString()));
    }

    @Test
    public void aCaseIsRenamedButNotToAnEmptyName() throws Exception {
        // A case that already exists is opened in edit mode with its id and current title.
        Cases.Case k = cases.addCase(doctor.id, wang.id, "糖尿病");
        Intent extras = new Intent().putExtra("INTENT_VALUE_CASE_ID", k.id).putExtra("INTENT_VALUE_CASE_NAME", k.title)
                .putExtra("INTENT_VALUE_IS_EDIT", true);
        ActivityCaseEditName step = Robolectric.buildActivity(ActivityCaseEditName.class, extras).setup().get();
        EditText name = (EditText) step.findViewById(R.id.case_edit_name_et);
        assertEquals("糖尿病", name.getText().toString());
        // A name made of only a space counts as empty, so pressing next starts nothing.
        name.setText(" ");
        step.findViewById(R.id.case_edit_name_bt_next).performClick();
        assertNull(shadowOf(step).getNextStartedActivity());

        // The same extras with a real name rename the case in place, and no second case is
        // created.
        nameThenRecord(extras, "2型糖尿病");
        waitFor(() -> "2型糖尿病".equals(k.title));
        assertEquals(1, cases.cases.size());
    }

    @Test
    public void aContactsCaseIsCopiedWithItsRecordsToThePickedPatient() throws Exception {
        // The contact owns a case with no patient and one record of category "1" that holds a
        // complaint.
        Store.User contact = Backend.shared().store.addUser("13900000002", "secret", "2");
        Cases.Case own = cases.addCase(contact.id, null, "白内障");
        cases.addRecord(own.id, "1").values.put("complaint", "{\"text\":\"视力下降\"}");
        // intent_type_value3 with the contact's case and the patient's id opens the record step
        // directly, skipping the name step, and makes it copy the case.
        Intent intent = new Intent().putExtra("intent_type", "intent_type_value3").putExtra("INTENT_VALUE_CASE_ID", own.id)
                .putExtra("INTENT_VALUE_CASE_NAME", own.title).putExtra("INTENT_VALUE_USER_ID", wang.id);
        Robolectric.buildActivity(ActivityCaseEditRecord.class, intent).setup();
        waitFor(() -> cases.cases.size() == 2);

        Cases.Case copy = null;
        for (Cases.Case k : cases.cases.values()) {
            if (!k.id.equals(own.id)) copy = k;
        }
        assertEquals("白内障", copy.title);
        assertEquals(wang.id, copy.patient);
        assertEquals(doctor.id, copy.owner);
        for (Cases.Record r : cases.records.values()) {
            if (r.caseId.equals(copy.id)) assertEquals("视力下降", text(r, "complaint"));
        }
        // The original record plus one copy make two, so exactly one record was copied.
        assertEquals(2, cases.records.size());
    }
}
