package com.melraro.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * The record step of the old (v1) case name screen, AddCaseActivity: ActivityCaseEditRecord under
 * the old extras "casename", "case_id" and "isedit" (a case not being edited is a new one).
 */
public class AddCaseRecordActivity extends ActivityCaseEditRecord {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        boolean isedit = intent.getBooleanExtra("isedit", false);
        intent.putExtra("INTENT_VALUE_CASE_NAME", intent.getStringExtra("casename"));
        intent.putExtra("INTENT_VALUE_CASE_ID", intent.getStringExtra("case_id"));
        intent.putExtra("INTENT_VALUE_IS_EDIT", isedit);
        intent.putExtra("INTENT_VALUE_IS_NEW", !isedit);
        super.onCreate(savedInstanceState);
    }
}
