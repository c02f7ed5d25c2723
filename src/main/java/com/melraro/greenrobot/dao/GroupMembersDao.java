/*
 * Maps GroupMembers objects to the GROUP_MEMBERS SQLite table through greenDAO's AbstractDao,
 * which calls bindValues when writing and readKey or readEntity when reading rows back.
 * createTable and dropTable handle the schema on their own. One column order links everything:
 * Property ordinal n is bound at index n+1 and read at cursor column offset+n. For example, remark
 * has ordinal 10, binds at 11 and is read at offset+10. After an insert, updateKeyAfterInsert
 * copies the row id into the entity so that getKey returns it.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GROUP_MEMBERS.
 */
public class GroupMembersDao extends AbstractDao<GroupMembers, Long> {

    /**
     * createTable and dropTable repeat this name as a literal rather than using the constant.
     */
    public static final String TABLENAME = "GROUP_MEMBERS";

    /**
     * Properties of entity GroupMembers, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only Property flagged as primary key. The other ten are plain TEXT columns and
         * are usable in QueryBuilder conditions by these constants.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginUserId = new Property(1, String.class, "loginUserId", false, "LOGIN_USER_ID");
        /**
         * The column name is GROUP_ID and the field name is group_id; only the Java side keeps the
         * underscore name.
         */
        public final static Property Group_id = new Property(2, String.class, "group_id", false, "GROUP_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(4, String.class, "userName", false, "USER_NAME");
        public final static Property UserNamePinyin = new Property(5, String.class, "userNamePinyin", false, "USER_NAME_PINYIN");
        public final static Property ShowName = new Property(6, String.class, "showName", false, "SHOW_NAME");
        public final static Property UserHead = new Property(7, String.class, "userHead", false, "USER_HEAD");
        /**
         * The field uType becomes column U_TYPE.
         */
        public final static Property UType = new Property(8, String.class, "uType", false, "U_TYPE");
        public final static Property IsAssistant = new Property(9, String.class, "isAssistant", false, "IS_ASSISTANT");
        public final static Property Remark = new Property(10, String.class, "remark", false, "REMARK");
    };

    public GroupMembersDao(DaoConfig config) {
        super(config);
    }

    public GroupMembersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so a second call on the same database is a no-op rather
        // than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is TEXT, so values such as isAssistant are stored and compared
        // as strings. _id, as INTEGER PRIMARY KEY, is filled by SQLite when no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "'GROUP_MEMBERS' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'LOGIN_USER_ID' TEXT," + // 1: loginUserId
                "'GROUP_ID' TEXT," + // 2: group_id
                "'USER_ID' TEXT," + // 3: userId
                "'USER_NAME' TEXT," + // 4: userName
                "'USER_NAME_PINYIN' TEXT," + // 5: userNamePinyin
                "'SHOW_NAME' TEXT," + // 6: showName
                "'USER_HEAD' TEXT," + // 7: userHead
                "'U_TYPE' TEXT," + // 8: uType
                "'IS_ASSISTANT' TEXT," + // 9: isAssistant
                "'REMARK' TEXT);"); // 10: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS; without it, dropping a missing table throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUP_MEMBERS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GroupMembers entity) {
        // Null fields are not bound below. Clearing makes them NULL instead of leaving a value
        // from an earlier use of the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An unbound id at index 1 lets SQLite choose the key on insert.
            stmt.bindLong(1, id);
        }

        String loginUserId = entity.getLoginUserId();
        if (loginUserId != null) {
            stmt.bindString(2, loginUserId);
        }

        String group_id = entity.getGroup_id();
        if (group_id != null) {
            // Index 3 is Group_id's ordinal 2 plus one. The String fields that follow keep the
            // same one-ahead numbering, up to remark at 11.
            stmt.bindString(3, group_id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(5, userName);
        }

        String userNamePinyin = entity.getUserNamePinyin();
        if (userNamePinyin != null) {
            stmt.bindString(6, userNamePinyin);
        }

        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(7, showName);
        }

        String userHead = entity.getUserHead();
        if (userHead != null) {
            stmt.bindString(8, userHead);
        }

        String uType = entity.getUType();
        if (uType != null) {
            stmt.bindString(9, uType);
        }

        String isAssistant = entity.getIsAssistant();
        if (isAssistant != null) {
            stmt.bindString(10, isAssistant);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(11, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which begins at offset. With offset 0 it
        // is column 0; with offset 11 it would be column 11.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupMembers readEntity(Cursor cursor, int offset) {
        // Values are passed in constructor order, and each String is tested with isNull so a NULL
        // column arrives as null.
        GroupMembers entity = new GroupMembers( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // group_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userNamePinyin
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // showName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userHead
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // uType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // isAssistant
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // remark
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupMembers entity, int offset) {
        // This does the same mapping as the two-argument readEntity but writes into a given
        // instance. Every field is set, including to null, so no stale value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroup_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserNamePinyin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShowName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserHead(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsAssistant(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRemark(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(GroupMembers entity, long rowId) {
        // SQLite's rowid for this table is the _id column, so rowId is the new key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupMembers entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true matches the setters used by updateKeyAfterInsert and the three-argument
        // readEntity.
        return true;
    }

}
