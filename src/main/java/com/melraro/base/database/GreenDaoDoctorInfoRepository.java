/*
 * Persists doctor profile entities through the application's greenDAO session, with single or
 * batched insert-or-replace and update and a lookup by user id.
 */
package com.melraro.base.database;

import android.content.Context;

import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoDoctorInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoDoctorInfoRepository {
    private DaoDoctorInfoDao daoDoctorInfoDao;

    public GreenDaoDoctorInfoRepository(Context context) {
        daoDoctorInfoDao = ((MyApplication) context.getApplicationContext()).getDaoSession().getDaoDoctorInfoDao();
    }

    /**
     * Returns the row id of the written entity; insertOrReplace overwrites any row with the same
     * primary key.
     */
    public Long insertOrReplace(DaoDoctorInfo user) {
        return daoDoctorInfoDao.insertOrReplace(user);
    }

    public void insertOrReplace(List<DaoDoctorInfo> users) {
        daoDoctorInfoDao.insertOrReplaceInTx(users);
    }

    public void update(DaoDoctorInfo user) {
        daoDoctorInfoDao.update(user);
    }

    public void updateInTx(List<DaoDoctorInfo> users) {
        daoDoctorInfoDao.updateInTx(users);
    }

    /**
     * Falls back to a new empty DaoDoctorInfo when no row matches, so callers never receive null.
     * More than one match makes unique throw.
     */
    public DaoDoctorInfo getDoctorInfo(String userId){
        QueryBuilder<DaoDoctorInfo> queryBuilder = daoDoctorInfoDao.queryBuilder();
        queryBuilder.where(DaoDoctorInfoDao.Properties.UserId.eq(userId));
        DaoDoctorInfo daoDoctorInfo = queryBuilder.unique();
        if(daoDoctorInfo == null){
            daoDoctorInfo = new DaoDoctorInfo();
        }
        return daoDoctorInfo;
    }
}
