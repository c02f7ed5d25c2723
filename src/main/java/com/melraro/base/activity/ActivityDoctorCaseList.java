/*
 * Shows a patient's case records by placing a case-list fragment in the screen, titled with the
 * patient name when one is passed. The user id and "intent_type" extras go to the fragment. The
 * action-bar add button opens a case editor in new-case mode for the same user.
 */
package com.melraro.base.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.fragment.FragmentDoctorCase2;
import com.melraro.base.ui.activity.ActivityCaseEditName;

public class ActivityDoctorCaseList extends BaseNavigateActivity {

    private FragmentManager fragmentManager;
    private FragmentDoctorCase2 fragmentDoctorCase2;

    private String userId;
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_list);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initView() {

    }

    private void initData() {
        Intent intent = getIntent();

        userId = intent.getStringExtra("userId");

        String userName = intent.getStringExtra("userName");

        type = intent.getStringExtra("intent_type");

        // With a name, the name becomes the main title and a fixed case-list caption becomes the
        // second line; without one, only a generic title is set.
        if (!TextUtils.isEmpty(userName)) {
            titleTextView.setText(userName);
            titleTextView2.setText(getString(R.string.doctor_case_list_title));
        } else {
            titleTextView.setText(getString(R.string.doctor_case_list));
        }
        action_bar_right_iv.setImageResource(R.drawable.selector_top_title_bar_add);
        action_bar_right_iv.setVisibility(View.VISIBLE);

        fragmentManager = getFragmentManager();
        // A recreated screen keeps the fragment the manager restored instead of adding another.
        fragmentDoctorCase2 = (FragmentDoctorCase2) fragmentManager.findFragmentById(R.id.case_list_rl);
        if (fragmentDoctorCase2 != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment gets the user id through its constructor and the type through a setter,
        // both before it is added.
        fragmentDoctorCase2 = new FragmentDoctorCase2(userId);
        fragmentDoctorCase2.setType(type);
        transaction.add(R.id.case_list_rl, fragmentDoctorCase2);
        transaction.commit();
    }

    private void initListener() {
    }

    /**
     * Starts a new case rather than editing one; the editor receives the user id that this screen
     * was opened with.
     */
    public void onClickActionBarRightIv(View view) {
        Intent intent = new Intent(this, ActivityCaseEditName.class);
        intent.putExtra("INTENT_VALUE_IS_NEW", true);
        intent.putExtra("INTENT_VALUE_USER_ID", userId);
        startActivity(intent);
        Const.overridePendingTransition(this);
    }
}
