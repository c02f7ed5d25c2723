/*
 * Maps DaoCase objects to and from rows of the DAO_CASE SQLite table for greenDAO's AbstractDao,
 * which runs every insert, update and query through these overrides. createTable and dropTable
 * manage the schema. bindValues writes an entity into a prepared statement, and readKey and the
 * two readEntity variants turn cursor rows back into entities. Columns are addressed by position,
 * not name, so the Properties order, the CREATE TABLE text, the bind indexes and the cursor
 * offsets must all agree.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DAO_CASE.
 */
public class DaoCaseDao extends AbstractDao<DaoCase, Long> {

    /**
     * Must match the table name hard-coded in the createTable and dropTable SQL; renaming only one
     * leaves them pointing at different tables.
     */
    public static final String TABLENAME = "DAO_CASE";

    /**
     * Properties of entity DaoCase, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, used as the cursor offset in readEntity; the
         * bind index in bindValues is one more than that.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CaseId = new Property(1, String.class, "caseId", false, "CASE_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property CaseName = new Property(4, String.class, "caseName", false, "CASE_NAME");
        public final static Property Gender = new Property(5, String.class, "gender", false, "GENDER");
        public final static Property Age = new Property(6, String.class, "age", false, "AGE");
        public final static Property Birthday = new Property(7, java.util.Date.class, "birthday", false, "BIRTHDAY");
        public final static Property Created_time = new Property(8, java.util.Date.class, "created_time", false, "CREATED_TIME");
    };

    public DaoCaseDao(DaoConfig config) {
        super(config);
    }

    public DaoCaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every open without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DAO_CASE' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'CASE_ID' TEXT," + // 1: caseId
                "'USER_ID' TEXT," + // 2: userId
                "'USER_NAME' TEXT," + // 3: userName
                "'CASE_NAME' TEXT," + // 4: caseName
                "'GENDER' TEXT," + // 5: gender
                "'AGE' TEXT," + // 6: age
                "'BIRTHDAY' INTEGER," + // 7: birthday
                "'CREATED_TIME' INTEGER);"); // 8: created_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DAO_CASE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DaoCase entity) {
        // The statement is reused for each entity. Clearing it first makes a null field, which is
        // skipped below, go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so column 0 (_id) binds at 1. A null id leaves the
            // parameter NULL, and SQLite then assigns a new row id on insert.
            stmt.bindLong(1, id);
        }

        String caseId = entity.getCaseId();
        if (caseId != null) {
            stmt.bindString(2, caseId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }

        String caseName = entity.getCaseName();
        if (caseName != null) {
            stmt.bindString(5, caseName);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(6, gender);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(7, age);
        }

        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            // Dates go into INTEGER columns as epoch milliseconds; a Date one day after the epoch
            // binds as 86400000.
            stmt.bindLong(8, birthday.getTime());
        }

        java.util.Date created_time = entity.getCreated_time();
        if (created_time != null) {
            stmt.bindLong(9, created_time.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check matters because getLong returns 0 for a NULL column, which would turn a
        // missing key into id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DaoCase readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column, which allows other columns to come
        // before it; with offset 3, caseId is read from column 4 and created_time from column 11.
        // NULL dates come back as null rather than as new Date(0).
        DaoCase entity = new DaoCase( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // caseId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // caseName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gender
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // age
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // birthday
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)) // created_time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DaoCase entity, int offset) {
        // Overwrites every field of an existing instance; a NULL column sets its field to null and
        // discards the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCaseId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCaseName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAge(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBirthday(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setCreated_time(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
    }

    @Override
    protected Long updateKeyAfterInsert(DaoCase entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, which SQLite makes an alias of the row id, so the insert's
        // rowId is the key. An entity inserted with a null id that lands in row 7 leaves here with
        // id 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DaoCase entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refresh existing instances in place through the setters
        // and the three-argument readEntity.
        return true;
    }

}
