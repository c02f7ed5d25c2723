/*
 * Maps case JSON from the server into MyCase view objects and DaoCase database records.
 * JSONToDaoCase merges the JSON into the stored record with the same case_id and saves it, keeping
 * stored values for fields the JSON lacks. JSONToMyCase and JSONToDaoCases both go through it, so
 * each conversion also writes to the local database.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renmetec.kuizhaoyi.utils.UtilsMy;
import com.melraro.base.database.GreenDaoCaseRepository;
import com.melraro.base.model.MyCase;
import com.melraro.greenrobot.dao.DaoCase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilsJsonCase {
    private Context context;
    private GreenDaoCaseRepository greenDaoCaseRepository;
    private UtilsDate utilsDate;

    public UtilsJsonCase(Context context) {
        this.context = context;
        greenDaoCaseRepository = new GreenDaoCaseRepository(context);
        utilsDate = new UtilsDate(context);
    }

    public MyCase JSONToMyCase(JSONObject jsonObject) {
        MyCase mc;
        if (jsonObject == null) {
            mc = null;
        } else {
            try {
                // also stores the case in the local database
                JSONToDaoCase(jsonObject);
                // JSONToDaoCase catches its own exceptions, so the MyCase is still built even if
                // that write fails. Fields missing from the JSON become empty strings here, unlike
                // in the merged database record.
                mc = new MyCase();
                mc.setCase_id(UtilsMy.JSONGetString(jsonObject, "case_id", ""));
                mc.setUser_id(UtilsMy.JSONGetString(jsonObject, "user_id", ""));
                mc.setName(UtilsMy.JSONGetString(jsonObject, "name", ""));
                mc.setTitle(UtilsMy.JSONGetString(jsonObject, "title", ""));
                mc.setGender(UtilsMy.JSONGetString(jsonObject, "gender", ""));
                mc.setAge(UtilsMy.JSONGetString(jsonObject, "age", ""));
                mc.setCreated_time(UtilsMy.JSONGetString(jsonObject, "created_time", ""));
            } catch (Exception e) {
                mc = null;
            }
        }

        return mc;
    }

    public List<DaoCase> JSONToDaoCases(JSONArray jsonArray) {
        List<DaoCase> daoCases = new ArrayList<DaoCase>();

        try {
            // An exception on any element ends the loop and returns the cases gathered so far. A
            // null array gives an empty list, and entries with an empty case_id are skipped.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DaoCase daoCase = JSONToDaoCase(jsonObject);
                if (daoCase != null)
                    daoCases.add(daoCase);
            }
        } catch (Exception e) {

        }

        return daoCases;
    }

    public DaoCase JSONToDaoCase(JSONObject jsonObject) {
        DaoCase daoCase = null;

        try {
            String caseId = UtilsMy.JSONGetString(jsonObject, "case_id", "");
            if (!TextUtils.isEmpty(caseId)) {
                // If the repository returns null, the next line throws, the catch swallows the
                // exception, and the method returns null without saving.
                daoCase = greenDaoCaseRepository.getDaoCase(caseId);
                daoCase.setCaseId(caseId);
                daoCase.setUserId(UtilsMy.JSONGetString(jsonObject, "user_id", daoCase.getUserId()));
                daoCase.setUserName(UtilsMy.JSONGetString(jsonObject, "name", daoCase.getUserName()));
                daoCase.setCaseName(UtilsMy.JSONGetString(jsonObject, "title", daoCase.getCaseName()));
                daoCase.setGender(UtilsMy.JSONGetString(jsonObject, "gender", daoCase.getGender()));
                daoCase.setAge(UtilsMy.JSONGetString(jsonObject, "age", daoCase.getAge()));
                Date date = daoCase.getBirthday();
                String time = utilsDate.parseDateToString(date, UtilsDate.YMD);
                // With no stored birthday the fallback is "", so JSON that lacks birthday makes
                // parseStringToDate return the current time as the birthday.
                String birthday = UtilsMy.JSONGetString(jsonObject, "birthday", time);
                date = utilsDate.parseStringToDate(birthday, UtilsDate.YMD);
                daoCase.setBirthday(date);
                String createdTime = utilsDate.parseDateToString(daoCase.getCreated_time(), UtilsDate.YMDHMS);
                createdTime = UtilsMy.JSONGetString(jsonObject, "created_time", createdTime);
                // created_time is overwritten only when some value exists; an unparseable value
                // still becomes the current time.
                if (!TextUtils.isEmpty(createdTime)) {
                    daoCase.setCreated_time(utilsDate.parseStringToDate(createdTime, UtilsDate.YMDHMS));
                }
                // An exception before this line returns the partly updated object without saving
                // it.
                greenDaoCaseRepository.insertOrReplace(daoCase);
            }
        } catch (Exception e) {

        }

        return daoCase;
    }

}
