/*
 * Maps DaoUserInfo to the SQLite table DAO_USER_INFO for greenDAO's AbstractDao. Properties lists
 * the 19 columns with ordinals 0 to 18, and createTable and dropTable issue the DDL. bindValues
 * writes an entity into an insert or update statement, and readKey and the two readEntity methods
 * rebuild one from a cursor. Four things must agree for every column: the ordinal, its position in
 * the DDL, its bind index (ordinal plus one) and its cursor position (offset plus ordinal). Adding
 * a column means changing all four. After an insert, updateKeyAfterInsert copies the new rowid
 * back into the entity.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DAO_USER_INFO.
 */
public class DaoUserInfoDao extends AbstractDao<DaoUserInfo, Long> {

    /**
     * The DDL strings below repeat this name as a literal, so renaming the table means changing
     * them as well.
     */
    public static final String TABLENAME = "DAO_USER_INFO";

    /**
     * Properties of entity DaoUserInfo, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are the ordinal, the Java type, the field name, whether the
         * column is the primary key, and the column name. The _id name follows the Android
         * convention that CursorAdapter relies on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 becomes bind index 2 in bindValues and cursor column offset + 1 in readEntity.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property UserNameNickname = new Property(3, String.class, "userNameNickname", false, "USER_NAME_NICKNAME");
        public final static Property UserNamePinyin = new Property(4, String.class, "userNamePinyin", false, "USER_NAME_PINYIN");
        public final static Property TelePhone = new Property(5, String.class, "telePhone", false, "TELE_PHONE");
        public final static Property UserHead = new Property(6, String.class, "userHead", false, "USER_HEAD");
        public final static Property Gender = new Property(7, String.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(8, String.class, "birthday", false, "BIRTHDAY");
        public final static Property UserType = new Property(9, String.class, "userType", false, "USER_TYPE");
        public final static Property ProvinceId = new Property(10, String.class, "provinceId", false, "PROVINCE_ID");
        public final static Property ProvinceTitle = new Property(11, String.class, "provinceTitle", false, "PROVINCE_TITLE");
        public final static Property CityId = new Property(12, String.class, "cityId", false, "CITY_ID");
        public final static Property CityTitle = new Property(13, String.class, "cityTitle", false, "CITY_TITLE");
        public final static Property Address = new Property(14, String.class, "address", false, "ADDRESS");
        public final static Property Dme_enable = new Property(15, String.class, "dme_enable", false, "DME_ENABLE");
        public final static Property Group_invater_vip = new Property(16, String.class, "group_invater_vip", false, "GROUP_INVATER_VIP");
        public final static Property Balance_fund = new Property(17, String.class, "balance_fund", false, "BALANCE_FUND");
        public final static Property Frozen_fund = new Property(18, String.class, "frozen_fund", false, "FROZEN_FUND");
    };

    /**
     * This form is built from a DaoConfig alone, without a session.
     */
    public DaoUserInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * This is the form a DaoSession uses, so the DAO can reach its session.
     */
    public DaoUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS, calling this again on an existing table does nothing instead of
        // throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias of the rowid, so a row inserted with a NULL key
        // gets one from SQLite; in an empty table that key is 1. No other column is NOT NULL or
        // UNIQUE.
        db.execSQL("CREATE TABLE " + constraint + "'DAO_USER_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'USER_NAME' TEXT," + // 2: userName
                "'USER_NAME_NICKNAME' TEXT," + // 3: userNameNickname
                "'USER_NAME_PINYIN' TEXT," + // 4: userNamePinyin
                "'TELE_PHONE' TEXT," + // 5: telePhone
                "'USER_HEAD' TEXT," + // 6: userHead
                "'GENDER' TEXT," + // 7: gender
                "'BIRTHDAY' TEXT," + // 8: birthday
                "'USER_TYPE' TEXT," + // 9: userType
                "'PROVINCE_ID' TEXT," + // 10: provinceId
                "'PROVINCE_TITLE' TEXT," + // 11: provinceTitle
                "'CITY_ID' TEXT," + // 12: cityId
                "'CITY_TITLE' TEXT," + // 13: cityTitle
                "'ADDRESS' TEXT," + // 14: address
                "'DME_ENABLE' TEXT," + // 15: dme_enable
                "'GROUP_INVATER_VIP' TEXT," + // 16: group_invater_vip
                "'BALANCE_FUND' TEXT," + // 17: balance_fund
                "'FROZEN_FUND' TEXT);"); // 18: frozen_fund
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DAO_USER_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DaoUserInfo entity) {
        // The statement is reused across entities. Without clearing it, a null field would leave
        // the previous entity's value bound, and that value would be written to this row.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, which inserts NULL so that SQLite assigns the rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            // SQLite binding indexes start at 1, so each index is the column's ordinal plus one.
            stmt.bindString(2, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String userNameNickname = entity.getUserNameNickname();
        if (userNameNickname != null) {
            stmt.bindString(4, userNameNickname);
        }

        String userNamePinyin = entity.getUserNamePinyin();
        if (userNamePinyin != null) {
            stmt.bindString(5, userNamePinyin);
        }

        String telePhone = entity.getTelePhone();
        if (telePhone != null) {
            stmt.bindString(6, telePhone);
        }

        String userHead = entity.getUserHead();
        if (userHead != null) {
            stmt.bindString(7, userHead);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(8, gender);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(9, birthday);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(10, userType);
        }

        String provinceId = entity.getProvinceId();
        if (provinceId != null) {
            stmt.bindString(11, provinceId);
        }

        String provinceTitle = entity.getProvinceTitle();
        if (provinceTitle != null) {
            stmt.bindString(12, provinceTitle);
        }

        String cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindString(13, cityId);
        }

        String cityTitle = entity.getCityTitle();
        if (cityTitle != null) {
            stmt.bindString(14, cityTitle);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(15, address);
        }

        String dme_enable = entity.getDme_enable();
        if (dme_enable != null) {
            stmt.bindString(16, dme_enable);
        }

        String group_invater_vip = entity.getGroup_invater_vip();
        if (group_invater_vip != null) {
            stmt.bindString(17, group_invater_vip);
        }

        String balance_fund = entity.getBalance_fund();
        if (balance_fund != null) {
            stmt.bindString(18, balance_fund);
        }

        String frozen_fund = entity.getFrozen_fund();
        if (frozen_fund != null) {
            // Index 19 is the last placeholder and corresponds to ordinal 18.
            stmt.bindString(19, frozen_fund);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which is not always 0 when
        // other columns come first. With offset 5, the key is read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DaoUserInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getLong on a NULL column can return 0,
        // which would look like a real key. Checking keeps a SQL NULL as a Java null.
        DaoUserInfo entity = new DaoUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userNameNickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userNamePinyin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // telePhone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userHead
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // gender
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // birthday
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // provinceId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // provinceTitle
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // cityId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // cityTitle
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // address
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // dme_enable
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // group_invater_vip
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // balance_fund
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // frozen_fund
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DaoUserInfo entity, int offset) {
        // This fills an existing object instead of creating one, so other references to the same
        // object see the reloaded values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserNameNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserNamePinyin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTelePhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserHead(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGender(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBirthday(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProvinceId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProvinceTitle(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCityId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCityTitle(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAddress(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDme_enable(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setGroup_invater_vip(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBalance_fund(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFrozen_fund(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    protected Long updateKeyAfterInsert(DaoUserInfo entity, long rowId) {
        // Because _id aliases the rowid, the value SQLite returns from the insert is exactly the
        // new key, and it is written back even when the entity was inserted with a null id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DaoUserInfo entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements for this entity as well as
        // inserts.
        return true;
    }

}
