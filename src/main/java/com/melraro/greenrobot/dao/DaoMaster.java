/*
 * Defines the database schema for greenDAO. The two static helpers run each of the ten DAOs' table
 * DDL in the same fixed order, and OpenHelper connects table creation to SQLiteOpenHelper at
 * SCHEMA_VERSION. DevOpenHelper upgrades by dropping and recreating every table. The constructor
 * registers the same ten DAO classes so that newSession can build sessions sharing one config map.
 */
package com.melraro.greenrobot.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs and creates their tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value goes both to SQLiteOpenHelper and to AbstractDaoMaster. Raising it makes existing
     * databases run onUpgrade when they are next opened.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database tables using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is false, any table that already exists makes execSQL throw.
        DaoUserInfoDao.createTable(db, ifNotExists);
        DaoDoctorInfoDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        DoctorCasePatientDao.createTable(db, ifNotExists);
        GroupMembersDao.createTable(db, ifNotExists);
        DaoCaseDao.createTable(db, ifNotExists);
        MessageSystemDao.createTable(db, ifNotExists);
        MessagePrivateDao.createTable(db, ifNotExists);
        MessageGroupDao.createTable(db, ifNotExists);
        MessageSessionDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database tables using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Passing ifExists true lets an upgrade succeed even if some tables were never created.
        DaoUserInfoDao.dropTable(db, ifExists);
        DaoDoctorInfoDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        DoctorCasePatientDao.dropTable(db, ifExists);
        GroupMembersDao.dropTable(db, ifExists);
        DaoCaseDao.dropTable(db, ifExists);
        MessageSystemDao.dropTable(db, ifExists);
        MessagePrivateDao.dropTable(db, ifExists);
        MessageGroupDao.dropTable(db, ifExists);
        MessageSessionDao.dropTable(db, ifExists);
    }

    /**
     * This class is abstract because it leaves onUpgrade unimplemented, so each subclass has to
     * supply a migration policy.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only for a database that has no version yet, so plain CREATE
            // statements without IF NOT EXISTS are enough here.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade, then creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change discards every stored row. For example, going from 1 to 2 wipes
            // all ten tables before recreating them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // A new entity DAO must be added here, in createAllTables and in dropAllTables, or its
        // table and its session DAO will be out of step.
        registerDaoClass(DaoUserInfoDao.class);
        registerDaoClass(DaoDoctorInfoDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(DoctorCasePatientDao.class);
        registerDaoClass(GroupMembersDao.class);
        registerDaoClass(DaoCaseDao.class);
        registerDaoClass(MessageSystemDao.class);
        registerDaoClass(MessagePrivateDao.class);
        registerDaoClass(MessageGroupDao.class);
        registerDaoClass(MessageSessionDao.class);
    }

    public DaoSession newSession() {
        // The Session scope caches entities by key, so repeated loads within one session return
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * IdentityScopeType.None turns off that cache, so every load builds a fresh object.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
