/*
 * Reads and writes DaoUserInfo rows through the DaoUserInfoDao from the application's DaoSession,
 * with single and transactional batch insert-or-replace and update, and a lookup by UserId.
 */
package com.melraro.base.database;

import android.content.Context;

import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.greenrobot.dao.DaoUserInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GreenDaoUserInfoRepository {
	private DaoUserInfoDao daoUserInfoDao;

	public GreenDaoUserInfoRepository(Context context) {
		daoUserInfoDao = ((MyApplication) context.getApplicationContext()).getDaoSession().getDaoUserInfoDao();
	}

	public Long insertOrReplace(DaoUserInfo daoUserInfo) {
		return daoUserInfoDao.insertOrReplace(daoUserInfo);
	}

	public void insertOrReplace(List<DaoUserInfo> daoUserInfos) {
		daoUserInfoDao.insertOrReplaceInTx(daoUserInfos);
	}

	public void update(DaoUserInfo daoUserInfo) {
		daoUserInfoDao.update(daoUserInfo);
	}

	public void updateInTx(List<DaoUserInfo> daoUserInfos) {
		daoUserInfoDao.updateInTx(daoUserInfos);
	}

	public DaoUserInfo getUserInfo(String userId) {
		QueryBuilder<DaoUserInfo> queryBuilder = daoUserInfoDao.queryBuilder();
		queryBuilder.where(DaoUserInfoDao.Properties.UserId.eq(userId));
		// unique() throws if several rows share the UserId; when none does, a new empty
		// DaoUserInfo is returned so callers never get null.
		DaoUserInfo daoUserInfo = queryBuilder.unique();// 拿到唯一结果
		if (daoUserInfo == null) {
			daoUserInfo = new DaoUserInfo();
		}
		return daoUserInfo;

	}

}
