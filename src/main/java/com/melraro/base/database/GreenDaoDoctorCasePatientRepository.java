/*
 * Keeps patient records in greenDAO, each scoped to the logged-in user who owns it. It supports
 * inserts, updates, a single lookup by user id and list queries filtered by owner. getAllSearch
 * builds one query from whichever of name, gender and birthday are given. delete reuses the single
 * lookup to find the entity it removes.
 */
package com.melraro.base.database;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.UtilsDate;
import com.melraro.greenrobot.dao.DoctorCasePatient;
import com.melraro.greenrobot.dao.DoctorCasePatientDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GreenDaoDoctorCasePatientRepository {

    private DoctorCasePatientDao dao;
    private UtilsDate utilsDate;

    public GreenDaoDoctorCasePatientRepository(Context context) {
        dao = ((MyApplication) context.getApplicationContext()).getDaoSession().getDoctorCasePatientDao();
        utilsDate = new UtilsDate(context);
    }


    public Long insertOrReplace(DoctorCasePatient doctorCasePatient) {
        return dao.insertOrReplace(doctorCasePatient);
    }

    public void insertOrReplace(List<DoctorCasePatient> doctorCasePatients) {
        dao.insertOrReplaceInTx(doctorCasePatients);
    }

    public void update(DoctorCasePatient doctorCasePatient) {
        dao.update(doctorCasePatient);
    }

    public void updateInTx(List<DoctorCasePatient> doctorCasePatients) {
        dao.updateInTx(doctorCasePatients);
    }
    /**
     * Returns an unsaved empty entity when no row matches, and delete relies on that entity having
     * no key.
     */
    public DoctorCasePatient getDoctorCasePatient(String userId){
        QueryBuilder<DoctorCasePatient> queryBuilder = dao.queryBuilder();
        queryBuilder.where(DoctorCasePatientDao.Properties.UserId.eq(userId));
        DoctorCasePatient doctorCasePatient = queryBuilder.unique();
        if(doctorCasePatient == null){
            doctorCasePatient = new DoctorCasePatient();
        }
        return doctorCasePatient;
    }

    public List<DoctorCasePatient> getAll(String loginUserId){
        List<DoctorCasePatient> doctorCasePatients=dao.queryBuilder().
                where(DoctorCasePatientDao.Properties.LoginUserId.eq(loginUserId)).list();
        if(doctorCasePatients == null){
            doctorCasePatients = new ArrayList<>();
        }
        return doctorCasePatients;
    }
    public List<DoctorCasePatient> getAllNamePinyin(String loginUserId){
        List<DoctorCasePatient> doctorCasePatients=dao.queryBuilder().
                where(DoctorCasePatientDao.Properties.LoginUserId.eq(loginUserId)).
                orderAsc(DoctorCasePatientDao.Properties.UserNamePinyin).list();
        if(doctorCasePatients == null){
            doctorCasePatients = new ArrayList<>();
        }
        return doctorCasePatients;
    }

    /**
     * Each where call is ANDed with the owner filter. An empty name or gender, or a null birthday,
     * adds no condition.
     */
    public List<DoctorCasePatient> getAllSearch(String loginUserId,String userName,String userGender,Date birthDay){
        QueryBuilder<DoctorCasePatient> queryBuilder = dao.queryBuilder();
        queryBuilder.where(DoctorCasePatientDao.Properties.LoginUserId.eq(loginUserId));
        if (!TextUtils.isEmpty(userName)) {
            // The name matches as a substring, so "Li" becomes the pattern %Li% and matches any
            // name that contains it.
            queryBuilder.where(DoctorCasePatientDao.Properties.UserName.like("%" + userName + "%"));
        }
        if (!TextUtils.isEmpty(userGender)) {
            queryBuilder.where(DoctorCasePatientDao.Properties.Gender.eq(userGender));
        }
        if(birthDay != null){
            // The birthday is first passed through utilsDate with the pattern yyyy-MM-dd, then
            // tested for exact equality against the stored value.
            queryBuilder.where(DoctorCasePatientDao.Properties.Birthday.eq(
                    utilsDate.parseDateToDate(birthDay, "yyyy-MM-dd")));
        }
        // Results are sorted ascending by the pinyin column, the same order getAllNamePinyin uses.
        queryBuilder.orderAsc(DoctorCasePatientDao.Properties.UserNamePinyin);
        List<DoctorCasePatient> doctorCasePatients=queryBuilder.list();
        if(doctorCasePatients == null){
            doctorCasePatients = new ArrayList<>();
        }
        return doctorCasePatients;
    }

    public void delete(String loginUserId,String userId){
        DoctorCasePatient doctorCasePatient = getDoctorCasePatient(userId);
        // A missing patient yields the new entity from getDoctorCasePatient, whose key is null, so
        // only a stored row is ever deleted.
        if (dao.getKey(doctorCasePatient) != null) {
            dao.delete(doctorCasePatient);
        }
    }

    public void clear() {
        dao.deleteAll();
    }

}
