/*
 * Maps DoctorCasePatient objects to the DOCTOR_CASE_PATIENT SQLite table by filling in the hooks
 * of greenDAO's AbstractDao. createTable and dropTable manage the schema, bindValues copies an
 * entity into a statement, and readKey and readEntity turn a cursor row back into a key or an
 * entity. Four things must agree by position: the Property ordinals, the column order in
 * createTable, the bind indexes, which are the ordinal plus one because SQLite parameters start at
 * 1, and the cursor columns, which are offset plus the ordinal.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DOCTOR_CASE_PATIENT.
 */
public class DoctorCasePatientDao extends AbstractDao<DoctorCasePatient, Long> {

    /**
     * The same name is written again as a literal inside createTable and dropTable, so renaming
     * the table means changing all three.
     */
    public static final String TABLENAME = "DOCTOR_CASE_PATIENT";

    /**
     * Properties of entity DoctorCasePatient, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are the ordinal, the Java type, the field name, the primary-key flag and
         * the column name. Id is the only key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginUserId = new Property(1, String.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property UserNamePinyin = new Property(4, String.class, "userNamePinyin", false, "USER_NAME_PINYIN");
        public final static Property Gender = new Property(5, String.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(6, java.util.Date.class, "birthday", false, "BIRTHDAY");
        public final static Property CaseNumber = new Property(7, String.class, "caseNumber", false, "CASE_NUMBER");
    };

    public DoctorCasePatientDao(DaoConfig config) {
        super(config);
    }

    public DoctorCasePatientDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, running this against a database that already has the table
        // does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite treats an INTEGER PRIMARY KEY column as the rowid, so an insert that binds no id
        // gets a key chosen by SQLite. BIRTHDAY is INTEGER because it holds milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'DOCTOR_CASE_PATIENT' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'LOGIN_USER_ID' TEXT," + // 1: loginUserId
                "'USER_ID' TEXT," + // 2: userId
                "'USER_NAME' TEXT," + // 3: userName
                "'USER_NAME_PINYIN' TEXT," + // 4: userNamePinyin
                "'GENDER' TEXT," + // 5: gender
                "'BIRTHDAY' INTEGER," + // 6: birthday
                "'CASE_NUMBER' TEXT);"); // 7: caseNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOCTOR_CASE_PATIENT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DoctorCasePatient entity) {
        // Null fields are skipped below rather than bound. Clearing first turns each skipped
        // parameter into NULL; if the statement is reused, it would otherwise keep the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Index 1 is ordinal 0 plus one; each later field follows the same rule, for example
            // userName with ordinal 3 binds at 4.
            stmt.bindLong(1, id);
        }

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(2, loginUserId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String userNamePinyin = entity.getUserNamePinyin();
        if (userNamePinyin != null) {
            stmt.bindString(5, userNamePinyin);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(6, gender);
        }

        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            // A Date whose getTime is 86400000 is written as the integer 86400000.
            stmt.bindLong(7, birthday.getTime());
        }

        String caseNumber = entity.getCaseNumber();
        if (caseNumber != null) {
            stmt.bindString(8, caseNumber);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the column where this entity starts in the cursor: 0 for a plain query, higher
        // when other columns come first. The key is the first of its columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DoctorCasePatient readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL id or birthday becomes null instead
        // of whatever getLong returns for NULL.
        DoctorCasePatient entity = new DoctorCasePatient( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userNamePinyin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gender
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // birthday
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // caseNumber
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DoctorCasePatient entity, int offset) {
        // This uses the same mapping as the two-argument readEntity but overwrites an existing
        // instance, so a column left out here would keep its stale value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserNamePinyin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setCaseNumber(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(DoctorCasePatient entity, long rowId) {
        // rowId is what SQLite returned for the insert, and for this table that equals _id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DoctorCasePatient entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True, which matches the setters that updateKeyAfterInsert and the three-argument
        // readEntity write through.
        return true;
    }

}
