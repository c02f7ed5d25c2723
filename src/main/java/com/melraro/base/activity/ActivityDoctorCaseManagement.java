/*
 * Hosts one or two list fragments on one screen and chooses a mode from the "intent_type" extra.
 * onCreate runs initView, initData and initListener in that order. initData adds the fragments,
 * reusing any the fragment manager restored by tag, then sets the title and action-bar controls.
 * In the two-list modes it also shows a radio group whose listener swaps the visible fragment
 * through replace. An overflow dialog built from three shared menu items dispatches by item id to
 * add a patient, add a record, or reopen this screen in manage mode.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.fragment.FragmentDoctorCase1;
import com.melraro.base.fragment.FragmentDoctorCase2;
import com.melraro.base.model.DoctorCaseTitleRightListViewItem;
import com.melraro.base.ui.activity.ActivityCaseEditName;
import com.melraro.base.utils.UtilsDialog;

import java.util.ArrayList;
import java.util.List;

public class ActivityDoctorCaseManagement extends BaseNavigateActivity {
    /**
     * Mode from the "intent_type" extra; a null or unrecognised value falls into the default
     * branch, which shows both lists and the overflow icon.
     */
    private String type;
    private Activity activity;
    private FragmentDoctorCase1 fragmentDoctorCase1;
    private FragmentDoctorCase2 fragmentDoctorCase2;
    private FragmentManager fragmentManager;
    /**
     * Overflow-menu entries created only by initDataItem, so they exist only in the two-list
     * modes; their ids 0, 1 and 2 are what onItemClickListener switches on.
     */
    private DoctorCaseTitleRightListViewItem
        titleRight1,
        titleRight2,
        titleRight3;

    /**
     * Reused buffer of the entries shown in the overflow dialog; onItemClickListener reads the
     * clicked entry from it by position, so its order must match what the dialog displays.
     */
    private List<DoctorCaseTitleRightListViewItem> list;
    private UtilsDialog utilsDialog;

    private static final String TAG_FRAGMENT_CASE_1 = "case1";
    private static final String TAG_FRAGMENT_CASE_2 = "case2";

    /**
     * Request code whose OK result onActivityResult forwards to this screen's caller.
     */
    private final static int SELECT_CASE_REQUEST = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_case_management);
        initView();
        initData();
        initListener();
    }

    private void initView() {

    }

    private void initData() {

        Intent intent = getIntent();
        type = intent.getStringExtra("intent_type");

        activity = this;
        utilsDialog = new UtilsDialog(this);
        list = new ArrayList<DoctorCaseTitleRightListViewItem>();
        fragmentManager = getFragmentManager();
        // One transaction collects the fragment adds, and each mode branch commits it before
        // showing or hiding anything.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A recreated screen keeps the fragments the manager restored instead of adding others.
        fragmentDoctorCase1 = (FragmentDoctorCase1) fragmentManager.findFragmentByTag(TAG_FRAGMENT_CASE_1);
        if (fragmentDoctorCase1 == null) {
            fragmentDoctorCase1 = new FragmentDoctorCase1();
            transaction.add(R.id.activity_doctor_case_management_ll, fragmentDoctorCase1, TAG_FRAGMENT_CASE_1);
        }
        fragmentDoctorCase1.setType(type);


        // "intent_type_value1" (select a patient) and "intent_type_value2" (manage patients) show
        // only the first list, with no tabs or overflow menu.
        if (!TextUtils.isEmpty(type) && type.equals("intent_type_value1")) {
            //选择患者,只显示第一个列表
            transaction.commit();
            titleTextView.setText(getString(R.string.doctor_case_select_patient));

        } else if (!TextUtils.isEmpty(type) && type.equals("intent_type_value2")) {
            //管理患者
            transaction.commit();
            titleTextView.setText(getString(R.string.doctor_case_edit_patient));

            //管理患者，右上角「删除」
            action_bar_right_tv.setVisibility(View.VISIBLE);
            action_bar_right_tv.setText(getString(R.string.delete));

        } else {
            // "intent_type_value3" only changes the title; any other type gets the overflow "more"
            // icon instead.
            if (!TextUtils.isEmpty(type) && type.equals("intent_type_value3")) {
                //选择病历
                titleTextView.setText(getString(R.string.doctor_case_management_choose_case));
            } else {
                action_bar_right_iv.setImageResource(R.drawable.selector_top_title_bar_more);
                action_bar_right_iv.setVisibility(View.VISIBLE);
            }

            fragmentDoctorCase2 = (FragmentDoctorCase2) fragmentManager.findFragmentByTag(TAG_FRAGMENT_CASE_2);
            if (fragmentDoctorCase2 == null) {
                fragmentDoctorCase2 = new FragmentDoctorCase2();
                transaction.add(R.id.activity_doctor_case_management_ll, fragmentDoctorCase2, TAG_FRAGMENT_CASE_2);
            }
            fragmentDoctorCase2.setType(type);
            // The add must be committed before replace, which opens its own transaction to hide
            // both fragments and show the first, so the first tab starts visible.
            transaction.commit();
            replace(fragmentDoctorCase1);
            // The menu items are built only in this branch, which is also the only one that shows
            // the tab radio group.
            initDataItem();
            navigate_bar_title_rg_option.setVisibility(View.VISIBLE);

        }


    }

    private void initListener() {


        // Maps the two radio ids to their fragments; any other id leaves the current fragment
        // shown.
        navigate_bar_title_rg_option.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.navigate_bar_title_rb_1) {

                    replace(fragmentDoctorCase1);
                } else if (checkedId == R.id.navigate_bar_title_rb_2) {
                    replace(fragmentDoctorCase2);
                }
            }
        });
    }

    /**
     * Rebuilds the menu for the checked tab. The first tab gives [add patient, add record], plus
     * "manage patients" only when the first fragment has data: with 3 patients there are three
     * entries, with none there are two. The second tab gives [add record, add patient] and never
     * offers manage.
     */
    public void onClickActionBarRightIv(View v) {
        int id = navigate_bar_title_rg_option.getCheckedRadioButtonId();
        list.clear();
        if (id == R.id.navigate_bar_title_rb_1) {
            list.add(titleRight1);
            list.add(titleRight2);
            //如果列表有患者则出现管理患者
            if (fragmentDoctorCase1 != null) {
                if (fragmentDoctorCase1.getData() != null && !(fragmentDoctorCase1.getData().size() == 0)) {
                    list.add(titleRight3);
                }
            }

        } else if (id == R.id.navigate_bar_title_rb_2) {
            list.add(titleRight2);
            list.add(titleRight1);
        }

        utilsDialog.showDialogListTitle(list, onItemClickListener);
    }

    /**
     * Toggles the first fragment's selection mode; the label reads "complete" while selection is
     * on and "delete" while it is off.
     */
    public void onClickActionBarRightTv(View v) {
        String t1 =getString(R.string.complete);
        String t2 =getString(R.string.delete);
        if (fragmentDoctorCase1 != null) {
            if (fragmentDoctorCase1.isShowSele()) {
                action_bar_right_tv.setText(t2);
                fragmentDoctorCase1.setShowSele(false);
            }else {
                action_bar_right_tv.setText(t1);
                fragmentDoctorCase1.setShowSele(true);
            }
        }

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            utilsDialog.dismissConfirm();
            // Dispatches on the item id rather than the position, because the two tabs list the
            // same items in different orders.
            int mId = list.get(position).getId();
            switch (mId) {
                case 0://添加患者
                    Intent intent = new Intent(activity, ActivityDoctorCasePatientAdd.class);
                    startActivity(intent);
                    Const.overridePendingTransition(activity);
                    break;
                case 1://添加诊断记录（病历名称）
                    Intent intent1 = new Intent(activity, ActivityCaseEditName.class);
                    intent1.putExtra("INTENT_VALUE_IS_NEW", true);
                    startActivity(intent1);
                    Const.overridePendingTransition(activity);
                    break;
                case 2://管理患者

                    // Opens a new instance of this screen in manage mode, which shows only the
                    // first list and the delete toggle.
                    Intent intent2 = new Intent(activity, ActivityDoctorCaseManagement.class);
                    intent2.putExtra("intent_type", "intent_type_value2");
                    startActivity(intent2);
                    Const.overridePendingTransition(activity);

                    break;
            }
        }
    };


    /**
     * Hides every existing fragment, then shows the given one, so exactly one is visible; hidden
     * fragments stay added and keep their state.
     */
    private void replace(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentDoctorCase1 != null) {
            transaction.hide(fragmentDoctorCase1);
        }
        if (fragmentDoctorCase2 != null) {
            transaction.hide(fragmentDoctorCase2);
        }
        transaction.show(fragment);
        transaction.commit();
    }


    private void initDataItem() {

        //		设置列表标题

        titleRight1 = new DoctorCaseTitleRightListViewItem();
        titleRight1.setId(0);
        titleRight1.setString(getString(R.string.doctor_case_management_title_right_item1));
        titleRight1.setDrawableId(R.drawable.action_bar_title_right_menu_item_add_patient);

        titleRight2 = new DoctorCaseTitleRightListViewItem();
        titleRight2.setId(1);
        titleRight2.setString(getString(R.string.doctor_case_management_title_right_item2));
        titleRight2.setDrawableId(R.drawable.action_bar_title_right_menu_item_add_case);

        titleRight3 = new DoctorCaseTitleRightListViewItem();
        titleRight3.setId(2);
        titleRight3.setString(getString(R.string.doctor_case_management_title_right_item3));
        titleRight3.setDrawableId(R.drawable.action_bar_title_right_menu_item_edit);
    }


    /**
     * Only RESULT_OK results are handled, and the super call sits inside that check as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_CASE_REQUEST:
                    setResult(RESULT_OK, data);
                    // Passes the returned data straight through to this screen's caller and then
                    // leaves via the base class's back handler.
                    onClickTopBack(null);
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
