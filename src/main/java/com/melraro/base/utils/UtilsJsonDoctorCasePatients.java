package com.melraro.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.database.GreenDaoDoctorCasePatientRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.DoctorCasePatient;
import com.renmetec.kuizhaoyi.utils.UtilsMy;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the doctor's patients of /anamnesis/patient ({id, name, gender, birthday, case_number})
 * into stored DoctorCasePatient rows of the login user, merged into the row of the same id.
 */
public class UtilsJsonDoctorCasePatients {
    private GreenDaoDoctorCasePatientRepository greenDaoDoctorCasePatientRepository;
    private UtilsDate utilsDate;
    private static final String TAG = "UtilsJsonDoctorCasePatients";

    public UtilsJsonDoctorCasePatients(Context context) {
        greenDaoDoctorCasePatientRepository = new GreenDaoDoctorCasePatientRepository(context);
        utilsDate = new UtilsDate(context);
    }

    public void JSONToDoctorCasePatients(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONToDoctorCasePatient(jsonArray.optJSONObject(i));
        }
    }

    /**
     * Returns null when the patient has no id. Keys absent from the JSON keep the stored values;
     * the birthday is kept as its day.
     */
    public DoctorCasePatient JSONToDoctorCasePatient(JSONObject jsonObject) {
        String userId = UtilsMy.JSONGetString(jsonObject, "id", "");
        if (TextUtils.isEmpty(userId)) {
            LogUtil.e(TAG, "JSONToDoctorCasePatient(); appear Error:id is NULL");
            return null;
        }
        DoctorCasePatient patient = greenDaoDoctorCasePatientRepository.getDoctorCasePatient(userId);
        patient.setUserId(userId);
        patient.setLoginUserId(MyApplication.loginUserId);
        patient.setUserName(UtilsMy.JSONGetString(jsonObject, "name", patient.getUserName()));
        patient.setUserNamePinyin(PingYinUtil.getPingYin(patient.getUserName()));
        patient.setGender(UtilsMy.JSONGetString(jsonObject, "gender", patient.getGender()));
        patient.setCaseNumber(UtilsMy.JSONGetString(jsonObject, "case_number", patient.getCaseNumber()));
        String birthday = UtilsMy.JSONGetString(jsonObject, "birthday", "");
        if (!TextUtils.isEmpty(birthday)) {
            patient.setBirthday(utilsDate.parseStringToDate(birthday, UtilsDate.YMD));
        }
        patient.setId(greenDaoDoctorCasePatientRepository.insertOrReplace(patient));
        return patient;
    }
}
