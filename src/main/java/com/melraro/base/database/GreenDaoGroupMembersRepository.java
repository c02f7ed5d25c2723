/*
 * Reads and writes group member rows through the GroupMembersDao taken from the application's
 * shared DaoSession in the constructor. Every lookup is scoped by login user ID and group ID, and
 * conditions from successive where calls are combined with AND. Lookups never return null: a
 * missing member becomes a new empty GroupMembers, and a missing list becomes an empty one. The
 * two name-ordered queries sort ascending by pinyin in SQL, then pass the result through sort so
 * that members without pinyin end up last.
 */
package com.melraro.base.database;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.GroupMembers;
import com.melraro.greenrobot.dao.GroupMembersDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class GreenDaoGroupMembersRepository {
	private GroupMembersDao dao;

	public GreenDaoGroupMembersRepository(Context context) {
		// The cast throws ClassCastException if the application class is not MyApplication; the
		// DAO is fetched once here and reused by every method.
		dao = ((MyApplication) context.getApplicationContext()).getDaoSession().getGroupMembersDao();
	}

	public Long insertOrReplace(GroupMembers doctorCasePatient) {
		return dao.insertOrReplace(doctorCasePatient);
	}

	public void insertOrReplace(List<GroupMembers> doctorCasePatients) {
		dao.insertOrReplaceInTx(doctorCasePatients);
	}

	public void update(GroupMembers doctorCasePatient) {
		dao.update(doctorCasePatient);
	}

	public void updateInTx(List<GroupMembers> doctorCasePatients) {
		dao.updateInTx(doctorCasePatients);
	}

	public GroupMembers getGroupMember(String loginUserId, String groupId, String userId) {
		QueryBuilder<GroupMembers> queryBuilder = dao.queryBuilder();
		queryBuilder.where(GroupMembersDao.Properties.LoginUserId.eq(loginUserId));
		queryBuilder.where(GroupMembersDao.Properties.Group_id.eq(groupId));
		queryBuilder.where(GroupMembersDao.Properties.UserId.eq(userId));
		// unique() returns null when no row matches and throws when more than one does, so the
		// three keys together are expected to identify a single member.
		GroupMembers doctorCasePatient = queryBuilder.unique();// 拿到唯一结果
		if (doctorCasePatient == null) {
			doctorCasePatient = new GroupMembers();
		}
		return doctorCasePatient;

	}

	public List<GroupMembers> getAll(String loginUserId, String groupId) {

		QueryBuilder<GroupMembers> queryBuilder = dao.queryBuilder();
		queryBuilder.where(GroupMembersDao.Properties.LoginUserId.eq(loginUserId));
		queryBuilder.where(GroupMembersDao.Properties.Group_id.eq(groupId));
		List<GroupMembers> doctorCasePatients = queryBuilder.list();
		if (doctorCasePatients == null) {
			doctorCasePatients = new ArrayList<GroupMembers>();
		}
		return doctorCasePatients;
	}

	public List<GroupMembers> getAllNamePinyin(String loginUserId, String groupId) {
		QueryBuilder<GroupMembers> queryBuilder = dao.queryBuilder();
		queryBuilder.where(GroupMembersDao.Properties.LoginUserId.eq(loginUserId));
		queryBuilder.where(GroupMembersDao.Properties.Group_id.eq(groupId));
		queryBuilder.orderAsc(GroupMembersDao.Properties.UserNamePinyin);
		List<GroupMembers> doctorCasePatients = queryBuilder.list();
		if (doctorCasePatients == null) {
			doctorCasePatients = new ArrayList<GroupMembers>();
		}
		return sort(doctorCasePatients);
	}
	public List<GroupMembers> getAllSearch(String loginUserId, String groupId,String userName) {
		QueryBuilder<GroupMembers> queryBuilder = dao.queryBuilder();
		queryBuilder.where(GroupMembersDao.Properties.LoginUserId.eq(loginUserId));
		queryBuilder.where(GroupMembersDao.Properties.Group_id.eq(groupId));
		if(!TextUtils.isEmpty(userName)){
			// The search text is wrapped in % on both sides for a substring match on ShowName; an
			// empty or null userName skips this filter and lists the whole group.
			queryBuilder.where(GroupMembersDao.Properties.ShowName.like("%"+userName+"%"));
		}
		queryBuilder.orderAsc(GroupMembersDao.Properties.UserNamePinyin);
		List<GroupMembers> doctorCasePatients = queryBuilder.list();
		if (doctorCasePatients == null) {
			doctorCasePatients = new ArrayList<GroupMembers>();
		}
		return sort(doctorCasePatients);
	}

	public void delete(String loginUserId, String groupId) {
		List<GroupMembers> doctorCasePatients = getAll(loginUserId,
				groupId);
		// Rows are loaded first and then removed in one transaction, so only this login user's
		// copy of the group is deleted.
		dao.deleteInTx(doctorCasePatients);
	}
	public void clear() {
		dao.deleteAll();
	}

	/**
	 * Stable partition that keeps the incoming order but moves entries whose pinyin is null or
	 * empty behind the rest, since SQLite sorts NULL and empty strings before any text. Example:
	 * pinyin null, "", "li", "wang" comes back as "li", "wang", null, "".
	 */
	private List<GroupMembers> sort(List<GroupMembers> groupMembers) {
		List<GroupMembers> groupMembersDemp = new ArrayList<GroupMembers>();
		List<GroupMembers> groupMembersDemp2 = new ArrayList<GroupMembers>();
		for (int i = 0; i < groupMembers.size(); i++) {
			GroupMembers groupMember = groupMembers.get(i);
			String userNamePinYin = groupMember.getUserNamePinyin();
			if(TextUtils.isEmpty(userNamePinYin)){
				groupMembersDemp2.add(groupMember);
			}else{
				groupMembersDemp.add(groupMember);
			}
		}
		groupMembersDemp.addAll(groupMembersDemp2);
		return groupMembersDemp;
	}

}
