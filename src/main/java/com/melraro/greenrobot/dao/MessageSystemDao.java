/*
 * Maps MessageSystem objects to and from the MESSAGE_SYSTEM SQLite table for greenDAO's
 * AbstractDao, which decides when each method is called. createTable and dropTable manage the
 * schema. bindValues fills insert or update statements, and readEntity and readKey read rows back
 * from a cursor at a given offset. updateKeyAfterInsert copies the new row id into the entity. The
 * ordinals in Properties, the column order in CREATE TABLE, the 1-based bind positions and the
 * cursor offsets must all agree, so a new column has to be added in all four places.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MESSAGE_SYSTEM.
 */
public class MessageSystemDao extends AbstractDao<MessageSystem, Long> {

    public static final String TABLENAME = "MESSAGE_SYSTEM";

    /**
     * Properties of entity MessageSystem, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property maps to _id, the column name Android cursor adapters expect for row
         * ids.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Login_user_id = new Property(1, String.class, "login_user_id", false, "LOGIN_USER_ID");
        public final static Property Message_id = new Property(2, Long.class, "message_id", false, "MESSAGE_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Extra = new Property(5, String.class, "extra", false, "EXTRA");
        public final static Property Created_time = new Property(6, java.util.Date.class, "created_time", false, "CREATED_TIME");
        public final static Property Is_read = new Property(7, String.class, "is_read", false, "IS_READ");
    };

    public MessageSystemDao(DaoConfig config) {
        super(config);
    }

    public MessageSystemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'MESSAGE_SYSTEM'
        // (...), so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns the next id
        // when an insert leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_SYSTEM' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'LOGIN_USER_ID' TEXT," + // 1: login_user_id
                "'MESSAGE_ID' INTEGER," + // 2: message_id
                "'CONTENT' TEXT," + // 3: content
                "'TYPE' TEXT," + // 4: type
                "'EXTRA' TEXT," + // 5: extra
                "'CREATED_TIME' INTEGER," + // 6: created_time
                "'IS_READ' TEXT);"); // 7: is_read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_SYSTEM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageSystem entity) {
        // Clearing first means every field skipped below goes in as NULL rather than keeping a
        // value bound for an earlier entity.
        stmt.clearBindings();

        // Bind positions are 1-based, one above the Properties ordinal: id binds at 1 but is
        // column 0.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String login_user_id = entity.getLogin_user_id();
        if (login_user_id != null) {
            stmt.bindString(2, login_user_id);
        }

        Long message_id = entity.getMessage_id();
        if (message_id != null) {
            stmt.bindLong(3, message_id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }

        java.util.Date created_time = entity.getCreated_time();
        if (created_time != null) {
            // The date is bound as epoch milliseconds; a Date 1000 ms after the epoch is stored as
            // 1000.
            stmt.bindLong(7, created_time.getTime());
        }

        String is_read = entity.getIs_read();
        if (is_read != null) {
            stmt.bindString(8, is_read);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, nonzero when other columns
        // come before it; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageSystem readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL in the table comes back as null in
        // the entity rather than as whatever getLong or getString returns for it.
        MessageSystem entity = new MessageSystem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // message_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extra
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // created_time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // is_read
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageSystem entity, int offset) {
        // Overwrites every field of the given entity, nulls included, so the object fully mirrors
        // the row afterward.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogin_user_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreated_time(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setIs_read(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageSystem entity, long rowId) {
        // rowId is the value SQLite assigned, which equals the id when one was bound. Storing it
        // on the entity lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageSystem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
