/*
 * Maps MessagePrivate entities to and from the MESSAGE_PRIVATE SQLite table, on top of greenDAO's
 * AbstractDao. Four places describe the same 22 columns in the same order: the Properties
 * ordinals, the column order in createTable, the 1-based parameter positions in bindValues, and
 * the cursor offsets in both readEntity methods. A column that is added or moved has to change in
 * all four together. Writes go through bindValues and reads through readKey and readEntity; after
 * an insert, updateKeyAfterInsert copies the row id SQLite assigned back into the entity. Every
 * column except _id is nullable, and a null field is stored as SQL NULL and read back as null.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MESSAGE_PRIVATE.
 */
public class MessagePrivateDao extends AbstractDao<MessagePrivate, Long> {

    /**
     * Holds the same name as the literal quoted inside createTable and dropTable, but that SQL
     * does not read this constant, so a rename has to touch both.
     */
    public static final String TABLENAME = "MESSAGE_PRIVATE";

    /**
     * Properties of entity MessagePrivate, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, marked by the true flag and stored in column _id. Each
         * ordinal is also the column's index within this entity's part of a cursor row, and
         * bindValues uses ordinal plus one as its parameter position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Login_user_id = new Property(1, String.class, "login_user_id", false, "LOGIN_USER_ID");
        /**
         * This is the only other Long field, so it is bound with bindLong and read with getLong;
         * the remaining fields except created_time are plain text.
         */
        public final static Property Message_id = new Property(2, Long.class, "message_id", false, "MESSAGE_ID");
        public final static Property Private_user_id = new Property(3, String.class, "private_user_id", false, "PRIVATE_USER_ID");
        public final static Property Private_user_head = new Property(4, String.class, "private_user_head", false, "PRIVATE_USER_HEAD");
        public final static Property Private_user_name = new Property(5, String.class, "private_user_name", false, "PRIVATE_USER_NAME");
        public final static Property Private_user_type = new Property(6, String.class, "private_user_type", false, "PRIVATE_USER_TYPE");
        public final static Property User_id = new Property(7, String.class, "user_id", false, "USER_ID");
        public final static Property User_head = new Property(8, String.class, "user_head", false, "USER_HEAD");
        public final static Property User_name = new Property(9, String.class, "user_name", false, "USER_NAME");
        public final static Property User_type = new Property(10, String.class, "user_type", false, "USER_TYPE");
        public final static Property Content = new Property(11, String.class, "content", false, "CONTENT");
        /**
         * Dates are kept as an INTEGER count of milliseconds from Date.getTime(), so ordering
         * queries on this column compare numbers, not formatted text.
         */
        public final static Property Created_time = new Property(12, java.util.Date.class, "created_time", false, "CREATED_TIME");
        public final static Property Created_ip = new Property(13, String.class, "created_ip", false, "CREATED_IP");
        public final static Property Type = new Property(14, String.class, "type", false, "TYPE");
        public final static Property Extra = new Property(15, String.class, "extra", false, "EXTRA");
        public final static Property Extend = new Property(16, String.class, "extend", false, "EXTEND");
        public final static Property Is_send = new Property(17, String.class, "is_send", false, "IS_SEND");
        public final static Property Is_read = new Property(18, String.class, "is_read", false, "IS_READ");
        public final static Property Is_play = new Property(19, String.class, "is_play", false, "IS_PLAY");
        public final static Property Voice_length = new Property(20, String.class, "voice_length", false, "VOICE_LENGTH");
        public final static Property Msg = new Property(21, String.class, "msg", false, "MSG");
    };

    /**
     * Hands the configuration, which carries the table and column metadata, straight to
     * AbstractDao without a session.
     */
    public MessagePrivateDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the other constructor, but also passes the DaoSession this DAO belongs to into
     * AbstractDao.
     */
    public MessagePrivateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS 'MESSAGE_PRIVATE'
        // (...), so running it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as an alias of the rowid, so an
        // insert with a NULL id gets a fresh key. No other column carries NOT NULL, UNIQUE or a
        // default.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_PRIVATE' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'LOGIN_USER_ID' TEXT," + // 1: login_user_id
                "'MESSAGE_ID' INTEGER," + // 2: message_id
                "'PRIVATE_USER_ID' TEXT," + // 3: private_user_id
                "'PRIVATE_USER_HEAD' TEXT," + // 4: private_user_head
                "'PRIVATE_USER_NAME' TEXT," + // 5: private_user_name
                "'PRIVATE_USER_TYPE' TEXT," + // 6: private_user_type
                "'USER_ID' TEXT," + // 7: user_id
                "'USER_HEAD' TEXT," + // 8: user_head
                "'USER_NAME' TEXT," + // 9: user_name
                "'USER_TYPE' TEXT," + // 10: user_type
                "'CONTENT' TEXT," + // 11: content
                "'CREATED_TIME' INTEGER," + // 12: created_time
                "'CREATED_IP' TEXT," + // 13: created_ip
                "'TYPE' TEXT," + // 14: type
                "'EXTRA' TEXT," + // 15: extra
                "'EXTEND' TEXT," + // 16: extend
                "'IS_SEND' TEXT," + // 17: is_send
                "'IS_READ' TEXT," + // 18: is_read
                "'IS_PLAY' TEXT," + // 19: is_play
                "'VOICE_LENGTH' TEXT," + // 20: voice_length
                "'MSG' TEXT);"); // 21: msg
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException; with true it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_PRIVATE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessagePrivate entity) {
        // The statement is reused from one entity to the next, and null fields below are skipped
        // rather than bound. Clearing first is what turns those skipped parameters into NULL
        // instead of leaving the previous entity's value in place.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters start at 1, so each position is the property ordinal plus one. A
            // null id leaves this parameter NULL, which lets SQLite assign the rowid on insert.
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

        String private_user_id = entity.getPrivate_user_id();
        if (private_user_id != null) {
            stmt.bindString(4, private_user_id);
        }

        String private_user_head = entity.getPrivate_user_head();
        if (private_user_head != null) {
            stmt.bindString(5, private_user_head);
        }

        String private_user_name = entity.getPrivate_user_name();
        if (private_user_name != null) {
            stmt.bindString(6, private_user_name);
        }

        String private_user_type = entity.getPrivate_user_type();
        if (private_user_type != null) {
            stmt.bindString(7, private_user_type);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(8, user_id);
        }

        String user_head = entity.getUser_head();
        if (user_head != null) {
            stmt.bindString(9, user_head);
        }

        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(10, user_name);
        }

        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(11, user_type);
        }

        String content = entity.getContent();
        if (content != null) {
            // Example: Content has ordinal 11, so it binds at position 12, the twelfth column in
            // createTable.
            stmt.bindString(12, content);
        }

        java.util.Date created_time = entity.getCreated_time();
        if (created_time != null) {
            // Only the millisecond value is stored. A Date whose getTime() is 1000 is written as
            // 1000 and rebuilt by readEntity as new Date(1000); no time zone is kept.
            stmt.bindLong(13, created_time.getTime());
        }

        String created_ip = entity.getCreated_ip();
        if (created_ip != null) {
            stmt.bindString(14, created_ip);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(15, type);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(16, extra);
        }

        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(17, extend);
        }

        String is_send = entity.getIs_send();
        if (is_send != null) {
            stmt.bindString(18, is_send);
        }

        String is_read = entity.getIs_read();
        if (is_read != null) {
            stmt.bindString(19, is_read);
        }

        String is_play = entity.getIs_play();
        if (is_play != null) {
            stmt.bindString(20, is_play);
        }

        String voice_length = entity.getVoice_length();
        if (voice_length != null) {
            stmt.bindString(21, voice_length);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            // Position 22 is the last parameter, matching the 22 columns created by createTable.
            stmt.bindString(22, msg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the same code works
        // when other columns come first. The key is always the first of them, and a NULL _id gives
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessagePrivate readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity through its all-fields constructor, whose argument order must
        // match the column order. Each isNull check keeps SQL NULL as Java null instead of
        // whatever the typed getter returns for a NULL cell.
        MessagePrivate entity = new MessagePrivate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // message_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // private_user_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // private_user_head
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // private_user_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // private_user_type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // user_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // user_head
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // user_name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // user_type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // content
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // created_time
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // created_ip
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // type
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // extra
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // extend
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // is_send
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // is_read
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // is_play
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // voice_length
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // msg
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessagePrivate entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets and null
        // handling as the constructor form. A column that is NULL sets its field to null rather
        // than leaving the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogin_user_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPrivate_user_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrivate_user_head(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrivate_user_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrivate_user_type(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUser_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUser_head(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUser_name(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUser_type(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreated_time(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setCreated_ip(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExtra(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExtend(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIs_send(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIs_read(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIs_play(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setVoice_length(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMsg(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    protected Long updateKeyAfterInsert(MessagePrivate entity, long rowId) {
        // rowId is the id SQLite reported for the insert. Because _id aliases the rowid, it is the
        // primary key, and it is written back so the entity carries its key from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessagePrivate entity) {
        // A null entity gives a null key instead of a NullPointerException; an entity never
        // inserted also gives null, through getId.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write generated keys back into entities, through
        // updateKeyAfterInsert, and update entities in place.
        return true;
    }

}
