/*
 * Collects and checks a case title, then passes it on with the case id, the patient id and the
 * edit and new flags, and closes itself. onCreate reads the extras and fills the field. next()
 * checks the trimmed title and then picks where to go: the record step when editing or when a
 * patient id came in, otherwise the patient step tagged intent_type_value1.
 */
package com.melraro.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melraro.base.R;
import com.melraro.base.activity.ActivityDoctorCasePatientAdd;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.utils.UtilsDialog;

/**
 * The name step of a case: a new case's title, or a new title for an existing case
 * (INTENT_VALUE_IS_EDIT). Next goes on to the record step, ActivityCaseEditRecord, which saves
 * the case; a new case without a patient first goes through the patient step.
 */
public class ActivityCaseEditName extends BaseNavigateActivity {

    /** The longest title the server takes. */
    private static final int NAME_MAX = 15;

    private EditText case_edit_name_et;
    private UtilsDialog utilsDialog;
    /**
     * These extras are kept as received and passed on unchanged by next(), so a missing id stays
     * null in the next step.
     */
    private String caseId, caseName, userId;
    private boolean isEdit, isNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_edit_name);
        case_edit_name_et = (EditText) findViewById(R.id.case_edit_name_et);
        utilsDialog = new UtilsDialog(this);

        Intent intent = getIntent();
        caseId = intent.getStringExtra("INTENT_VALUE_CASE_ID");
        caseName = intent.getStringExtra("INTENT_VALUE_CASE_NAME");
        userId = intent.getStringExtra("INTENT_VALUE_USER_ID");
        isEdit = intent.getBooleanExtra("INTENT_VALUE_IS_EDIT", false);
        isNew = intent.getBooleanExtra("INTENT_VALUE_IS_NEW", false);

        titleTextView.setText(getString(isEdit ? R.string.case_edit_name_title_edit : R.string.case_edit_name_title_new));
        // A title is filled in only when the extra is non-empty, so a new case starts with a blank
        // field.
        if (!TextUtils.isEmpty(caseName)) {
            case_edit_name_et.setText(caseName);
        }
        findViewById(R.id.case_edit_name_bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void next() {
        // The title is trimmed first, so a title of only spaces counts as empty and is rejected.
        // The length check also uses the trimmed text: 16 characters fails and 15 passes.
        String name = case_edit_name_et.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            utilsDialog.showToast(getString(R.string.case_edit_name_null));
            return;
        }
        if (name.length() > NAME_MAX) {
            utilsDialog.showToast(getString(R.string.case_edit_name_max));
            return;
        }
        Intent intent;
        // An edited case has a case already, and a known patient needs no picking. For example, a
        // new case with no user id goes to the patient step.
        if (isEdit || !TextUtils.isEmpty(userId)) {
            intent = new Intent(this, ActivityCaseEditRecord.class);
        } else {
            intent = new Intent(this, ActivityDoctorCasePatientAdd.class);
            intent.putExtra("intent_type", "intent_type_value1");
        }
        intent.putExtra("INTENT_VALUE_CASE_NAME", name);
        intent.putExtra("INTENT_VALUE_CASE_ID", caseId);
        intent.putExtra("INTENT_VALUE_USER_ID", userId);
        intent.putExtra("INTENT_VALUE_IS_EDIT", isEdit);
        intent.putExtra("INTENT_VALUE_IS_NEW", isNew);
        startActivity(intent);
        Const.overridePendingTransition(this);
        // finish() takes this screen off the back stack, so Back from the next step does not
        // return here.
        finish();
    }
}
