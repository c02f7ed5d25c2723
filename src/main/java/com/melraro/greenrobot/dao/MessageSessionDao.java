/*
 * Maps MessageSession entities to and from the MESSAGE_SESSION SQLite table, on top of greenDAO's
 * AbstractDao. Its 25 columns appear in one fixed order in four places: the Properties ordinals,
 * createTable, the 1-based positions in bindValues, and the cursor offsets in both readEntity
 * methods. Any schema change must keep those four in step, or values land in the wrong columns
 * without an error. AbstractDao drives the flow: bindValues fills the insert and update
 * statements, readKey and readEntity turn cursor rows back into entities, and updateKeyAfterInsert
 * stores the new row id on the entity. Only _id is the key; every other column accepts NULL, which
 * round-trips as a null field.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MESSAGE_SESSION.
 */
public class MessageSessionDao extends AbstractDao<MessageSession, Long> {

    /**
     * Holds the same name as the literal quoted in createTable and dropTable, but neither reads
     * this constant, so renaming the table means editing all three.
     */
    public static final String TABLENAME = "MESSAGE_SESSION";

    /**
     * Properties of entity MessageSession, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, the only property with the primary-key flag, maps to column _id. Each ordinal
         * is the column's index past the cursor offset, and one less than its bindValues parameter
         * position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Login_user_id = new Property(1, String.class, "login_user_id", false, "LOGIN_USER_ID");
        /**
         * This is the only Integer property. bindValues widens it to long for bindLong, and
         * readEntity reads it back with getInt, so stored values are meant to stay within int
         * range.
         */
        public final static Property Is_placed_top = new Property(2, Integer.class, "is_placed_top", false, "IS_PLACED_TOP");
        /**
         * A Long, like id, so it is bound with bindLong and read with getLong; the group and user
         * fields that follow are all text.
         */
        public final static Property Message_id = new Property(3, Long.class, "message_id", false, "MESSAGE_ID");
        public final static Property Group_id = new Property(4, String.class, "group_id", false, "GROUP_ID");
        public final static Property Group_title = new Property(5, String.class, "group_title", false, "GROUP_TITLE");
        public final static Property Group_logo = new Property(6, String.class, "group_logo", false, "GROUP_LOGO");
        public final static Property Private_user_id = new Property(7, String.class, "private_user_id", false, "PRIVATE_USER_ID");
        public final static Property Private_user_head = new Property(8, String.class, "private_user_head", false, "PRIVATE_USER_HEAD");
        public final static Property Private_user_name = new Property(9, String.class, "private_user_name", false, "PRIVATE_USER_NAME");
        public final static Property Private_user_type = new Property(10, String.class, "private_user_type", false, "PRIVATE_USER_TYPE");
        public final static Property User_id = new Property(11, String.class, "user_id", false, "USER_ID");
        public final static Property User_head = new Property(12, String.class, "user_head", false, "USER_HEAD");
        public final static Property User_name = new Property(13, String.class, "user_name", false, "USER_NAME");
        public final static Property User_type = new Property(14, String.class, "user_type", false, "USER_TYPE");
        public final static Property Content = new Property(15, String.class, "content", false, "CONTENT");
        /**
         * Stored as INTEGER milliseconds from Date.getTime(), which lets ORDER BY on this column
         * sort chronologically as plain numbers.
         */
        public final static Property Created_time = new Property(16, java.util.Date.class, "created_time", false, "CREATED_TIME");
        public final static Property Created_ip = new Property(17, String.class, "created_ip", false, "CREATED_IP");
        public final static Property Type = new Property(18, String.class, "type", false, "TYPE");
        public final static Property Extra = new Property(19, String.class, "extra", false, "EXTRA");
        public final static Property Extend = new Property(20, String.class, "extend", false, "EXTEND");
        public final static Property Is_send = new Property(21, String.class, "is_send", false, "IS_SEND");
        public final static Property Is_read = new Property(22, String.class, "is_read", false, "IS_READ");
        public final static Property Is_play = new Property(23, String.class, "is_play", false, "IS_PLAY");
        /**
         * Ordinal 24 is the last property, so a session row is 25 columns wide, starting at the
         * cursor offset.
         */
        public final static Property Voice_length = new Property(24, String.class, "voice_length", false, "VOICE_LENGTH");
    };

    /**
     * Passes the configuration with the table and column metadata to AbstractDao, without a
     * session.
     */
    public MessageSessionDao(DaoConfig config) {
        super(config);
    }

    /**
     * Like the other constructor, but also hands AbstractDao the DaoSession that owns this DAO.
     */
    public MessageSessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS
        // 'MESSAGE_SESSION' (...), so repeated calls on an existing database succeed instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is SQLite's rowid alias, so binding no id lets the database
        // choose one on insert. No column other than _id has NOT NULL, UNIQUE or a default.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_SESSION' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'LOGIN_USER_ID' TEXT," + // 1: login_user_id
                "'IS_PLACED_TOP' INTEGER," + // 2: is_placed_top
                "'MESSAGE_ID' INTEGER," + // 3: message_id
                "'GROUP_ID' TEXT," + // 4: group_id
                "'GROUP_TITLE' TEXT," + // 5: group_title
                "'GROUP_LOGO' TEXT," + // 6: group_logo
                "'PRIVATE_USER_ID' TEXT," + // 7: private_user_id
                "'PRIVATE_USER_HEAD' TEXT," + // 8: private_user_head
                "'PRIVATE_USER_NAME' TEXT," + // 9: private_user_name
                "'PRIVATE_USER_TYPE' TEXT," + // 10: private_user_type
                "'USER_ID' TEXT," + // 11: user_id
                "'USER_HEAD' TEXT," + // 12: user_head
                "'USER_NAME' TEXT," + // 13: user_name
                "'USER_TYPE' TEXT," + // 14: user_type
                "'CONTENT' TEXT," + // 15: content
                "'CREATED_TIME' INTEGER," + // 16: created_time
                "'CREATED_IP' TEXT," + // 17: created_ip
                "'TYPE' TEXT," + // 18: type
                "'EXTRA' TEXT," + // 19: extra
                "'EXTEND' TEXT," + // 20: extend
                "'IS_SEND' TEXT," + // 21: is_send
                "'IS_READ' TEXT," + // 22: is_read
                "'IS_PLAY' TEXT," + // 23: is_play
                "'VOICE_LENGTH' TEXT);"); // 24: voice_length
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws an SQLException when the table is absent; with true,
        // a missing table is ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_SESSION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageSession entity) {
        // The compiled statement is shared across calls, and null fields below are not bound at
        // all. Clearing first makes every unbound parameter NULL rather than a value left over
        // from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Positions are the property ordinal plus one, since SQLite numbers parameters from 1.
            // A null id leaves position 1 NULL, so SQLite assigns the rowid.
            stmt.bindLong(1, id);
        }

        String login_user_id = entity.getLogin_user_id();
        if (login_user_id != null) {
            stmt.bindString(2, login_user_id);
        }

        Integer is_placed_top = entity.getIs_placed_top();
        if (is_placed_top != null) {
            // The Integer is unboxed and widened to long. Example: an is_placed_top of 1 is bound
            // as 1L at position 3, and readEntity's getInt returns 1.
            stmt.bindLong(3, is_placed_top);
        }

        Long message_id = entity.getMessage_id();
        if (message_id != null) {
            stmt.bindLong(4, message_id);
        }

        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(5, group_id);
        }

        String group_title = entity.getGroup_title();
        if (group_title != null) {
            stmt.bindString(6, group_title);
        }

        String group_logo = entity.getGroup_logo();
        if (group_logo != null) {
            stmt.bindString(7, group_logo);
        }

        String private_user_id = entity.getPrivate_user_id();
        if (private_user_id != null) {
            stmt.bindString(8, private_user_id);
        }

        String private_user_head = entity.getPrivate_user_head();
        if (private_user_head != null) {
            stmt.bindString(9, private_user_head);
        }

        String private_user_name = entity.getPrivate_user_name();
        if (private_user_name != null) {
            stmt.bindString(10, private_user_name);
        }

        String private_user_type = entity.getPrivate_user_type();
        if (private_user_type != null) {
            stmt.bindString(11, private_user_type);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(12, user_id);
        }

        String user_head = entity.getUser_head();
        if (user_head != null) {
            stmt.bindString(13, user_head);
        }

        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(14, user_name);
        }

        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(15, user_type);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(16, content);
        }

        java.util.Date created_time = entity.getCreated_time();
        if (created_time != null) {
            // Only the epoch milliseconds are stored: a Date with getTime() of 2000 is written as
            // 2000 at position 17 and comes back as new Date(2000).
            stmt.bindLong(17, created_time.getTime());
        }

        String created_ip = entity.getCreated_ip();
        if (created_ip != null) {
            stmt.bindString(18, created_ip);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(19, type);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(20, extra);
        }

        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(21, extend);
        }

        String is_send = entity.getIs_send();
        if (is_send != null) {
            stmt.bindString(22, is_send);
        }

        String is_read = entity.getIs_read();
        if (is_read != null) {
            stmt.bindString(23, is_read);
        }

        String is_play = entity.getIs_play();
        if (is_play != null) {
            stmt.bindString(24, is_play);
        }

        String voice_length = entity.getVoice_length();
        if (voice_length != null) {
            // Position 25 is the final parameter, matching the 25 columns in createTable.
            stmt.bindString(25, voice_length);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block, at offset + 0. offset lets
        // callers read entities whose columns follow other columns in the same cursor row, and a
        // NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageSession readEntity(Cursor cursor, int offset) {
        // Creates a new entity through the all-fields constructor, so the argument order must
        // follow the column order exactly. Each isNull check maps SQL NULL to a Java null instead
        // of a value invented by the typed getter.
        MessageSession entity = new MessageSession( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login_user_id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // is_placed_top
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // message_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // group_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // group_title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // group_logo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // private_user_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // private_user_head
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // private_user_name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // private_user_type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // user_id
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // user_head
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // user_name
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // user_type
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // content
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // created_time
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // created_ip
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // type
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // extra
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // extend
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // is_send
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // is_read
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // is_play
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // voice_length
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageSession entity, int offset) {
        // Refills every field of an existing entity from the cursor at the same offsets. A NULL
        // column sets its field to null, so nothing from the entity's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogin_user_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIs_placed_top(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMessage_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setGroup_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroup_title(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroup_logo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPrivate_user_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPrivate_user_head(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPrivate_user_name(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPrivate_user_type(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUser_id(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUser_head(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUser_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUser_type(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setContent(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCreated_time(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setCreated_ip(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setType(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setExtra(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setExtend(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setIs_send(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIs_read(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIs_play(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setVoice_length(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageSession entity, long rowId) {
        // rowId is what SQLite returned for the insert. Since _id aliases the rowid, this is the
        // entity's primary key and is stored on it for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageSession entity) {
        // Returns null both for a null entity and for one whose id was never set, such as an
        // entity not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao change entities after creation, including writing the
        // generated key back through updateKeyAfterInsert.
        return true;
    }

}
