/*
 * Builds a greenDAO session for one open SQLiteDatabase that owns ten DAOs, one per entity type,
 * such as MessagePrivate and MessageSession. For each DAO class, the constructor takes the shared
 * DaoConfig from the map, clones it, and sets up the clone's identity scope with the requested
 * type. It then builds the DAO on that clone and registers it in the base session under its entity
 * class. clear() later empties those same ten identity scopes, and the getters return the DAO
 * instances fixed at construction.
 */
package com.melraro.greenrobot.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is this session's own clone. It holds the identity scope that the matching DAO
     * caches entities in and that clear() empties.
     */
    private final DaoConfig daoUserInfoDaoConfig;
    private final DaoConfig daoDoctorInfoDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig doctorCasePatientDaoConfig;
    private final DaoConfig groupMembersDaoConfig;
    private final DaoConfig daoCaseDaoConfig;
    private final DaoConfig messageSystemDaoConfig;
    private final DaoConfig messagePrivateDaoConfig;
    private final DaoConfig messageGroupDaoConfig;
    private final DaoConfig messageSessionDaoConfig;

    /**
     * Each DAO is created once, from the config field of the same entity and this session, and is
     * the instance its getter returns for the session's whole life.
     */
    private final DaoUserInfoDao daoUserInfoDao;
    private final DaoDoctorInfoDao daoDoctorInfoDao;
    private final ContactDao contactDao;
    private final DoctorCasePatientDao doctorCasePatientDao;
    private final GroupMembersDao groupMembersDao;
    private final DaoCaseDao daoCaseDao;
    private final MessageSystemDao messageSystemDao;
    private final MessagePrivateDao messagePrivateDao;
    private final MessageGroupDao messageGroupDao;
    private final MessageSessionDao messageSessionDao;

    /**
     * The map must hold an entry for every one of the ten DAO classes. A missing key makes get
     * return null, so the clone() call throws NullPointerException and no session is built. The
     * same type is applied to all ten identity scopes.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps db, so every DAO registered below works against this one
        // database.
        super(db);

        // Cloning first means initIdentityScope sets up the copy kept by this session, not the
        // map's entry. The config must be ready before the DAO constructor below receives it.
        daoUserInfoDaoConfig = daoConfigMap.get(DaoUserInfoDao.class).clone();
        daoUserInfoDaoConfig.initIdentityScope(type);

        daoDoctorInfoDaoConfig = daoConfigMap.get(DaoDoctorInfoDao.class).clone();
        daoDoctorInfoDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        doctorCasePatientDaoConfig = daoConfigMap.get(DoctorCasePatientDao.class).clone();
        doctorCasePatientDaoConfig.initIdentityScope(type);

        groupMembersDaoConfig = daoConfigMap.get(GroupMembersDao.class).clone();
        groupMembersDaoConfig.initIdentityScope(type);

        daoCaseDaoConfig = daoConfigMap.get(DaoCaseDao.class).clone();
        daoCaseDaoConfig.initIdentityScope(type);

        messageSystemDaoConfig = daoConfigMap.get(MessageSystemDao.class).clone();
        messageSystemDaoConfig.initIdentityScope(type);

        messagePrivateDaoConfig = daoConfigMap.get(MessagePrivateDao.class).clone();
        messagePrivateDaoConfig.initIdentityScope(type);

        messageGroupDaoConfig = daoConfigMap.get(MessageGroupDao.class).clone();
        messageGroupDaoConfig.initIdentityScope(type);

        messageSessionDaoConfig = daoConfigMap.get(MessageSessionDao.class).clone();
        messageSessionDaoConfig.initIdentityScope(type);

        // DAOs are built only after all ten configs are initialised, and each also receives this
        // session.
        daoUserInfoDao = new DaoUserInfoDao(daoUserInfoDaoConfig, this);
        daoDoctorInfoDao = new DaoDoctorInfoDao(daoDoctorInfoDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        doctorCasePatientDao = new DoctorCasePatientDao(doctorCasePatientDaoConfig, this);
        groupMembersDao = new GroupMembersDao(groupMembersDaoConfig, this);
        daoCaseDao = new DaoCaseDao(daoCaseDaoConfig, this);
        messageSystemDao = new MessageSystemDao(messageSystemDaoConfig, this);
        messagePrivateDao = new MessagePrivateDao(messagePrivateDaoConfig, this);
        messageGroupDao = new MessageGroupDao(messageGroupDaoConfig, this);
        messageSessionDao = new MessageSessionDao(messageSessionDaoConfig, this);

        // Registering by entity class lets the base session find the DAO for an entity from its
        // class. An entity class left out here has no DAO in that lookup.
        registerDao(DaoUserInfo.class, daoUserInfoDao);
        registerDao(DaoDoctorInfo.class, daoDoctorInfoDao);
        registerDao(Contact.class, contactDao);
        registerDao(DoctorCasePatient.class, doctorCasePatientDao);
        registerDao(GroupMembers.class, groupMembersDao);
        registerDao(DaoCase.class, daoCaseDao);
        registerDao(MessageSystem.class, messageSystemDao);
        registerDao(MessagePrivate.class, messagePrivateDao);
        registerDao(MessageGroup.class, messageGroupDao);
        registerDao(MessageSession.class, messageSessionDao);
    }
    
    /**
     * Empties the cached entities of all ten identity scopes; database rows are left as they are,
     * so later loads read them again.
     */
    public void clear() {
        daoUserInfoDaoConfig.getIdentityScope().clear();
        daoDoctorInfoDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        doctorCasePatientDaoConfig.getIdentityScope().clear();
        groupMembersDaoConfig.getIdentityScope().clear();
        daoCaseDaoConfig.getIdentityScope().clear();
        messageSystemDaoConfig.getIdentityScope().clear();
        messagePrivateDaoConfig.getIdentityScope().clear();
        messageGroupDaoConfig.getIdentityScope().clear();
        messageSessionDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the instance made in the constructor, the same object on every call.
     */
    public DaoUserInfoDao getDaoUserInfoDao() {
        return daoUserInfoDao;
    }

    public DaoDoctorInfoDao getDaoDoctorInfoDao() {
        return daoDoctorInfoDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public DoctorCasePatientDao getDoctorCasePatientDao() {
        return doctorCasePatientDao;
    }

    public GroupMembersDao getGroupMembersDao() {
        return groupMembersDao;
    }

    public DaoCaseDao getDaoCaseDao() {
        return daoCaseDao;
    }

    public MessageSystemDao getMessageSystemDao() {
        return messageSystemDao;
    }

    public MessagePrivateDao getMessagePrivateDao() {
        return messagePrivateDao;
    }

    public MessageGroupDao getMessageGroupDao() {
        return messageGroupDao;
    }

    public MessageSessionDao getMessageSessionDao() {
        return messageSessionDao;
    }

}
