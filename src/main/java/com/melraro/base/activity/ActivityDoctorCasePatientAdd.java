/*
 * A form that creates or edits a patient's name, gender and birthday, optionally prefilled from
 * the local repository by user id. The "intent_type" extra picks the mode. value1 and value3 show
 * a button to pick an existing patient and a Next button that continues to record editing. value2
 * hides the button and submits an update from the action-bar "complete". Submission validates the
 * name, builds POST parameters and sends them through NetGetPost with this activity as the result
 * callback. doSuccessNew then shows a toast, or parses the created patient and opens record
 * editing, before closing. The fields userGender, date and doctorCasePatient are shared by the
 * dialogs, the prefill and the submit path.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renmetec.kuizhaoyi.utils.UtilsString;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoDoctorCasePatientRepository;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.ActivityCaseEditRecord;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDate;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.utils.UtilsJsonDoctorCasePatients;
import com.melraro.greenrobot.dao.DoctorCasePatient;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityDoctorCasePatientAdd extends BaseNavigateActivity implements NetGetPostResult {

    private static final String TAG = "ActivityDoctorCasePatientAdd";
    private Activity activity;
    private TextView patients_create_tv_gender_label_value;
    private TextView patients_create_tv_birthday_label_value;
    private Button patients_create_bt_complete;


    private View patients_create_iv_name_add;

    private EditText patients_create_et_name;
    private View patients_create_rl_gender;
    private View patients_create_rl_birthday;

    private UtilsDate utilsDate;
    /**
     * Case id, patient id and case name from the intent. They are forwarded to the record editor,
     * with caseUserId replaced by the chosen patient's id.
     */
    private String caseId, caseUserId, caseName;

    private final static int REQUEST_CODE_SELECTOR_PATIENT = 0;


    /**
     * Gender code sent to the server: "" while unset, otherwise a value from genderCode; an empty
     * value is submitted as "-1".
     */
    private String userGender = "";

    /**
     * Parallel with genderCode: index 0 is the female label with code "2", and index 1 is the male
     * label with code "1", so one wheel index picks both label and code.
     */
    private String[] gender;
    private String[] genderCode;

    private UtilsDialog utilsDialog;
    private UtilsJsonDoctorCasePatients utilsJsonDoctorCasePatients;


    private String type = "";
    /**
     * Patient loaded by upView or parsed from a create response; when non-null and the form is
     * unchanged, Next reuses it without a server call.
     */
    private DoctorCasePatient doctorCasePatient;

    /**
     * isEdit and isNew are only forwarded to the record editor.
     */
    private boolean isEdit = false;
    private boolean isNew = false;//是否是新添加患者
    private GreenDaoDoctorCasePatientRepository greenDaoDoctorCasePatientRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_case_patient_add);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        patients_create_et_name = (EditText) findViewById(R.id.patients_create_et_name);
        patients_create_rl_gender = findViewById(R.id.patients_create_rl_gender);
        patients_create_rl_birthday = findViewById(R.id.patients_create_rl_birthday);
        patients_create_tv_gender_label_value = (TextView) findViewById(R.id.patients_create_tv_gender_label_value);
        patients_create_tv_birthday_label_value = (TextView) findViewById(R.id.patients_create_tv_birthday_label_value);
        patients_create_bt_complete = (Button) findViewById(R.id.patients_create_bt_complete);

        patients_create_iv_name_add = findViewById(R.id.patients_create_iv_name_add);
    }

    private void initData() {
        activity = this;

        utilsJsonDoctorCasePatients = new UtilsJsonDoctorCasePatients(this);

        greenDaoDoctorCasePatientRepository = new GreenDaoDoctorCasePatientRepository(this);

        utilsDialog = new UtilsDialog(this);

        utilsDate = new UtilsDate(this);

        gender = new String[2];
        gender[0] = getString(R.string.female);
        gender[1] = getString(R.string.male);
        genderCode = new String[]{"2", "1"};

        Intent intent = getIntent();
        caseId = intent.getStringExtra("INTENT_VALUE_CASE_ID");
        caseUserId = intent.getStringExtra("INTENT_VALUE_USER_ID");
        caseName = intent.getStringExtra("INTENT_VALUE_CASE_NAME");
        isEdit = intent.getBooleanExtra("INTENT_VALUE_IS_EDIT", false);
        isNew = intent.getBooleanExtra("INTENT_VALUE_IS_NEW", false);
        type = intent.getStringExtra("intent_type");

        // Prefills the form when the caller passed a patient id.
        if (!TextUtils.isEmpty(caseUserId)) {
            upView(caseUserId);
        }


        // Picking and choosing modes label the button "next" and show the pick-existing-patient
        // button; edit mode moves submission to the action bar.
        if (!TextUtils.isEmpty(type) && (type.equals("intent_type_value1") || type.equals("intent_type_value3"))) {

            titleTextView.setText(getString(R.string.doctor_patient_create_2));
            patients_create_iv_name_add.setVisibility(View.VISIBLE);
            patients_create_bt_complete.setText(getString(R.string.doctor_patient_create_bt_next));
        } else if (!TextUtils.isEmpty(type) && type.equals("intent_type_value2")) {
            titleTextView.setText(getString(R.string.doctor_patient_create_3_edit));
            patients_create_bt_complete.setVisibility(View.GONE);
            action_bar_right_tv.setVisibility(View.VISIBLE);
            action_bar_right_tv.setText(getString(R.string.complete));
        }

    }

    private void upView(String userId) {
        doctorCasePatient = greenDaoDoctorCasePatientRepository.getDoctorCasePatient(userId);
        patients_create_et_name.setText(doctorCasePatient.getUserName());
        userGender = doctorCasePatient.getGender();
        String userGenderString = "";
        // An empty code gives an empty label, any code containing "1" shows the male label, and
        // everything else shows female; for example "2" gives the female label.
        userGenderString = "".equals(userGender) ? "" : userGender.contains("1") ?
                gender[1] : gender[0];
        patients_create_tv_gender_label_value.setText(userGenderString);

        // The same date field seeds the birthday dialog and receives its result.
        date = doctorCasePatient.getBirthday();
        patients_create_tv_birthday_label_value.setText(utilsDate.parseDateToString(date, "yyyy-MM-dd"));
    }

    private void initListener() {

        /*
         * 性别选择
		 */
        patients_create_rl_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userGenderString = "";
                // A local copy of the field, used to preselect the current gender label in the
                // wheel.
                String userGender = ActivityDoctorCasePatientAdd.this.userGender;
                userGenderString = "".equals(userGender) ? "" : userGender.contains("1") ?
                        gender[1] : gender[0];
                utilsDialog.showWheel(null, gender, null, (String[][]) null, null,
                        userGenderString, onClickListener, "", false);
            }
        });

        patients_create_rl_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.fragment_doctor_case_1_tv_age_dialog_title);
                utilsDialog.showDialogTime(title, date, onClickListenerTime, false, true, true
                        , false);
            }
        });

        patients_create_bt_complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(type) && (type.equals("intent_type_value1")
                        || type.equals("intent_type_value3"))) {
                    // In picking and choosing modes, an already loaded patient with an unchanged
                    // form goes straight to record editing; otherwise the form is submitted as a
                    // new patient.
                    if (doctorCasePatient != null && isNotChange()) {
//                        进入病例编辑界面
                        startActivityCaseAddRecord();
                    } else {
                        initNet();
                    }
                } else {
                    initNet();
                }
            }
        });

        patients_create_iv_name_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityDoctorCaseManagement.class);
                intent.putExtra("intent_type", "intent_type_value1");//选择患者
                startActivityForResult(intent, REQUEST_CODE_SELECTOR_PATIENT);
                Const.overridePendingTransition(activity);
            }
        });
    }


    public void onClickActionBarRightTv(View v) {
        initNet();
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            // -1 means no wheel item; otherwise the index selects both the stored code and the
            // shown label.
            int index = utilsDialog.getWheelViewCurrentItem();
            if (index != -1) {
                userGender = genderCode[index];
                patients_create_tv_gender_label_value.setText(gender[index]);
            }
        }
    };

    private DialogInterface.OnClickListener onClickListenerTime = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Storing the date makes the next dialog open on it, and the label uses yyyy-MM-dd,
            // the same text later sent as birthday.
            date = utilsDialog.getTimeDate();
            patients_create_tv_birthday_label_value.setText(utilsDate.parseDateToString(date, "yyyy-MM-dd"));
        }
    };


    /**
     * Requires doctorCasePatient to be set; an empty user id does nothing. The type is forwarded
     * only for value3, and finish drops this form from the back stack.
     */
    private void startActivityCaseAddRecord() {
        caseUserId = doctorCasePatient.getUserId();
        if (!TextUtils.isEmpty(caseUserId)) {
            Intent intent = new Intent(this, ActivityCaseEditRecord.class);
            intent.putExtra("INTENT_VALUE_CASE_NAME", caseName);
            intent.putExtra("INTENT_VALUE_CASE_ID", caseId);
            intent.putExtra("INTENT_VALUE_USER_ID", caseUserId);
            intent.putExtra("INTENT_VALUE_IS_EDIT", isEdit);
            intent.putExtra("INTENT_VALUE_IS_NEW", isNew);
            if (!TextUtils.isEmpty(type) && type.equals("intent_type_value3")) {
                intent.putExtra("intent_type", "intent_type_value3");//选择患者新建病历
            }
            startActivity(intent);
            Const.overridePendingTransition(this);
            finish();
        }
    }

    /**
     * True only when name, birthday label and gender are all non-empty and each equals the stored
     * patient; the name is normalised by StringUtil.format and birthdays are compared as
     * yyyy-MM-dd strings. For example, with a stored birthday of 1980-05-01 left alone the result
     * is true, while picking another date makes it false.
     */
    private boolean isNotChange() {
        String name = patients_create_et_name.getText().toString();
        String birthday = patients_create_tv_birthday_label_value.getText().toString();
        name = StringUtil.format(name);

        String birthdayOld = utilsDate.parseDateToString(doctorCasePatient.getBirthday(),
                "yyyy-MM-dd");
        return !(TextUtils.isEmpty(name) || TextUtils.isEmpty(birthday)
                || TextUtils.isEmpty(userGender)) && doctorCasePatient.getUserName().equals(name)
                && birthdayOld.equals(birthday) && doctorCasePatient.getGender().equals(userGender);
    }

    /**
     * Only the name is required; an empty one shows an OK-only dialog and blocks submission.
     */
    private boolean validate() {
        String name = patients_create_et_name.getText().toString();
        name = StringUtil.format(name);

        if (TextUtils.isEmpty(name)) {
            String title = getString(R.string.logout_dialog_title);
            String message = getString(R.string.doctor_patient_create_name_null);
            utilsDialog.showConfirmOnlyOk(title, message, "", doConfirmDialogOn, 1);
            return false;
        }
        return true;
    }


    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
        }
    };

    private Date date;

    /**
     * 创建或更新患者
     */
    private void initNet() {
        // Validation runs first, and nothing is sent from here when the network check fails.
        if (validate() && NetworkUtil.isNetworkAvailable(this)) {
            String name = patients_create_et_name.getText().toString();
            String birthday = patients_create_tv_birthday_label_value.getText().toString();
            // The submitted name is normalised with formatBlankSpace, while validation and the
            // change check use StringUtil.format.
            name = StringUtil.formatBlankSpace(name);
            Map<String, String> params = new HashMap<String, String>();

            String url = "";
            // Edit mode posts to the update URL and adds the id when known; every other mode posts
            // a new patient.
            if (!TextUtils.isEmpty(type) && type.equals("intent_type_value2")) {
                url = ServiceConstants.POST_DOCTOR_CASE_PATIENT_UPDATE;
                if (!TextUtils.isEmpty(caseUserId)) {
                    params.put("id", caseUserId);// 用户id
                }
            } else {
                url = ServiceConstants.POST_DOCTOR_CASE_ADD_PATIENT;
            }
            params.put("name", name);// 患者姓名
            if (!UtilsString.isEmpty(userGender)) {
                params.put("gender", userGender);
            } else {
                // An unset gender is sent as "-1" and an empty birthday as "1900-01-01", so both
                // keys are always present.
                params.put("gender", "-1");// 性别，1男 2女
            }
            if (!UtilsString.isEmpty(birthday)) {
                params.put("birthday", birthday);
            } else {
                params.put("birthday", "1900-01-01");
            }

            // This activity is passed as the NetGetPostResult, so the response arrives in
            // doNetGetPostResult.
            NetGetPost netGetPost = new NetGetPost(this, true, this);
            netGetPost.execute(url, params, getString(R.string.msg_loading), "POST");


        }
    }

    /**
     * 网络请求返回
     */
    public void doNetGetPostResult(Message msg) {

        // Only what == 1 is handled; any other result leaves the form open and unchanged.
        switch (msg.what) {
            case 1:
                doSuccessNew(msg.obj);
                break;
            default:
                break;
        }
    }

    private void doSuccessNew(Object obj) {

        try {
            // Edit mode only shows a toast; the response body is not read.
            if (!TextUtils.isEmpty(type) && type.equals("intent_type_value2")) {
                utilsDialog.showToast(getString(R.string.doctor_patient_edit_success));
            } else {
                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                    LogUtil.v(TAG, "##-->>创建患者成功：" + obj.toString());
                    // For a create, the response object is read as a JSONObject and becomes the
                    // current patient.
                    JSONObject jsonObject = (JSONObject) obj;
                    doctorCasePatient = utilsJsonDoctorCasePatients.JSONToDoctorCasePatient(jsonObject);

                    if (!TextUtils.isEmpty(type)
                            && (type.equals("intent_type_value1") || type.equals("intent_type_value3"))) {
                        startActivityCaseAddRecord();
                    } else {
                        utilsDialog.showToast(getString(R.string.doctor_patient_create_success));
                    }
                }

            }

            // Closes the form after every handled result, including when record editing was just
            // started.
            onClickTopBack(null);
        } catch (Exception e) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECTOR_PATIENT:
                    // The management screen in select mode returns the picked patient's "userId";
                    // reloading it sets doctorCasePatient, so an unchanged Next skips the network.
                    String id = data.getStringExtra("userId");
                    upView(id);
                    break;
            }
        }

    }
}
