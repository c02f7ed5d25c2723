/*
 * Maps DaoDoctorInfo objects to and from rows of the DAO_DOCTOR_INFO SQLite table for greenDAO's
 * AbstractDao, which calls these overrides for every insert, update, load and refresh. createTable
 * and dropTable manage the schema. bindValues copies the 35 entity fields into a prepared
 * statement; readKey and the two readEntity variants rebuild entities from cursor rows;
 * updateKeyAfterInsert stores the generated key. Every column is addressed by position, so the
 * Properties ordinals, the CREATE TABLE order, the bind indexes and the cursor offsets must stay
 * in step.
 */
package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DAO_DOCTOR_INFO.
 */
public class DaoDoctorInfoDao extends AbstractDao<DaoDoctorInfo, Long> {

    /**
     * Must match the table name hard-coded in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "DAO_DOCTOR_INFO";

    /**
     * Properties of entity DaoDoctorInfo, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is marked as the primary key (fourth argument true). It maps to the _id column,
         * and its ordinal 0 is the offset readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * For each property, the first argument is its column position and cursor offset, and its
         * bind index is one more; UserId at 1 binds at 2.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DoctorId = new Property(2, String.class, "doctorId", false, "DOCTOR_ID");
        public final static Property HospitalId = new Property(3, String.class, "hospitalId", false, "HOSPITAL_ID");
        public final static Property HospitalTitle = new Property(4, String.class, "hospitalTitle", false, "HOSPITAL_TITLE");
        public final static Property PofficeId = new Property(5, String.class, "pofficeId", false, "POFFICE_ID");
        public final static Property PofficeTitle = new Property(6, String.class, "pofficeTitle", false, "POFFICE_TITLE");
        public final static Property OfficeId = new Property(7, String.class, "officeId", false, "OFFICE_ID");
        public final static Property OfficeTitle = new Property(8, String.class, "officeTitle", false, "OFFICE_TITLE");
        public final static Property RankId = new Property(9, String.class, "rankId", false, "RANK_ID");
        public final static Property RankTitle = new Property(10, String.class, "rankTitle", false, "RANK_TITLE");
        public final static Property RankRemark = new Property(11, String.class, "rankRemark", false, "RANK_REMARK");
        /**
         * Is_verified and the other flag properties are String typed, so query conditions on them
         * compare text values.
         */
        public final static Property Is_verified = new Property(12, String.class, "is_verified", false, "IS_VERIFIED");
        public final static Property Start_time = new Property(13, String.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(14, String.class, "end_time", false, "END_TIME");
        /**
         * Price properties are String, so ordering a query by Tel_price sorts as text: "100" comes
         * before "20".
         */
        public final static Property Tel_price = new Property(15, String.class, "tel_price", false, "TEL_PRICE");
        public final static Property Tel_unit = new Property(16, String.class, "tel_unit", false, "TEL_UNIT");
        public final static Property Tel_price_id = new Property(17, String.class, "tel_price_id", false, "TEL_PRICE_ID");
        public final static Property Tel_price_title = new Property(18, String.class, "tel_price_title", false, "TEL_PRICE_TITLE");
        public final static Property Talk_price = new Property(19, String.class, "talk_price", false, "TALK_PRICE");
        public final static Property Talk_unit = new Property(20, String.class, "talk_unit", false, "TALK_UNIT");
        public final static Property Talk_price_id = new Property(21, String.class, "talk_price_id", false, "TALK_PRICE_ID");
        public final static Property Talk_price_title = new Property(22, String.class, "talk_price_title", false, "TALK_PRICE_TITLE");
        public final static Property Description = new Property(23, String.class, "description", false, "DESCRIPTION");
        public final static Property Is_volunteer = new Property(24, String.class, "is_volunteer", false, "IS_VOLUNTEER");
        public final static Property Talk_enable = new Property(25, String.class, "talk_enable", false, "TALK_ENABLE");
        public final static Property Tel_enable = new Property(26, String.class, "tel_enable", false, "TEL_ENABLE");
        public final static Property Plus_enable = new Property(27, String.class, "plus_enable", false, "PLUS_ENABLE");
        public final static Property Plus_price_id = new Property(28, String.class, "plus_price_id", false, "PLUS_PRICE_ID");
        public final static Property Plus_price = new Property(29, String.class, "plus_price", false, "PLUS_PRICE");
        public final static Property Plus_price_title = new Property(30, String.class, "plus_price_title", false, "PLUS_PRICE_TITLE");
        public final static Property Plus_commission = new Property(31, String.class, "plus_commission", false, "PLUS_COMMISSION");
        public final static Property Talk_commission = new Property(32, String.class, "talk_commission", false, "TALK_COMMISSION");
        public final static Property Tel_commission = new Property(33, String.class, "tel_commission", false, "TEL_COMMISSION");
        /**
         * Highest ordinal, 34. Together with Id this makes 35 columns, the count that bindValues,
         * readEntity and createTable must each cover.
         */
        public final static Property Is_lecturer = new Property(34, String.class, "is_lecturer", false, "IS_LECTURER");
    };

    public DaoDoctorInfoDao(DaoConfig config) {
        super(config);
    }

    public DaoDoctorInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column other than _id is TEXT, so no value is converted on the way in. _id, as
        // INTEGER PRIMARY KEY, becomes SQLite's row id alias.
        db.execSQL("CREATE TABLE " + constraint + "'DAO_DOCTOR_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'DOCTOR_ID' TEXT," + // 2: doctorId
                "'HOSPITAL_ID' TEXT," + // 3: hospitalId
                "'HOSPITAL_TITLE' TEXT," + // 4: hospitalTitle
                "'POFFICE_ID' TEXT," + // 5: pofficeId
                "'POFFICE_TITLE' TEXT," + // 6: pofficeTitle
                "'OFFICE_ID' TEXT," + // 7: officeId
                "'OFFICE_TITLE' TEXT," + // 8: officeTitle
                "'RANK_ID' TEXT," + // 9: rankId
                "'RANK_TITLE' TEXT," + // 10: rankTitle
                "'RANK_REMARK' TEXT," + // 11: rankRemark
                "'IS_VERIFIED' TEXT," + // 12: is_verified
                "'START_TIME' TEXT," + // 13: start_time
                "'END_TIME' TEXT," + // 14: end_time
                "'TEL_PRICE' TEXT," + // 15: tel_price
                "'TEL_UNIT' TEXT," + // 16: tel_unit
                "'TEL_PRICE_ID' TEXT," + // 17: tel_price_id
                "'TEL_PRICE_TITLE' TEXT," + // 18: tel_price_title
                "'TALK_PRICE' TEXT," + // 19: talk_price
                "'TALK_UNIT' TEXT," + // 20: talk_unit
                "'TALK_PRICE_ID' TEXT," + // 21: talk_price_id
                "'TALK_PRICE_TITLE' TEXT," + // 22: talk_price_title
                "'DESCRIPTION' TEXT," + // 23: description
                "'IS_VOLUNTEER' TEXT," + // 24: is_volunteer
                "'TALK_ENABLE' TEXT," + // 25: talk_enable
                "'TEL_ENABLE' TEXT," + // 26: tel_enable
                "'PLUS_ENABLE' TEXT," + // 27: plus_enable
                "'PLUS_PRICE_ID' TEXT," + // 28: plus_price_id
                "'PLUS_PRICE' TEXT," + // 29: plus_price
                "'PLUS_PRICE_TITLE' TEXT," + // 30: plus_price_title
                "'PLUS_COMMISSION' TEXT," + // 31: plus_commission
                "'TALK_COMMISSION' TEXT," + // 32: talk_commission
                "'TEL_COMMISSION' TEXT," + // 33: tel_commission
                "'IS_LECTURER' TEXT);"); // 34: is_lecturer
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists avoids an error when the table is missing; dropping the table deletes every
        // stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DAO_DOCTOR_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DaoDoctorInfo entity) {
        // The statement is reused across entities. Clearing first resets every parameter to NULL,
        // so a null field that is skipped below goes in as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        // Bind indexes are 1-based while column positions are 0-based, hence index 1 for column 0.
        // A null id leaves NULL, so SQLite picks a new row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Every remaining field follows the same pattern: read the getter, and bind only when the
        // value is non-null.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindString(3, doctorId);
        }

        // hospitalId and hospitalTitle bind to separate columns, 4 and 5; nothing here keeps a
        // title consistent with its id.
        String hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindString(4, hospitalId);
        }

        String hospitalTitle = entity.getHospitalTitle();
        if (hospitalTitle != null) {
            stmt.bindString(5, hospitalTitle);
        }

        String pofficeId = entity.getPofficeId();
        if (pofficeId != null) {
            stmt.bindString(6, pofficeId);
        }

        String pofficeTitle = entity.getPofficeTitle();
        if (pofficeTitle != null) {
            stmt.bindString(7, pofficeTitle);
        }

        String officeId = entity.getOfficeId();
        if (officeId != null) {
            stmt.bindString(8, officeId);
        }

        String officeTitle = entity.getOfficeTitle();
        if (officeTitle != null) {
            stmt.bindString(9, officeTitle);
        }

        String rankId = entity.getRankId();
        if (rankId != null) {
            stmt.bindString(10, rankId);
        }

        String rankTitle = entity.getRankTitle();
        if (rankTitle != null) {
            stmt.bindString(11, rankTitle);
        }

        String rankRemark = entity.getRankRemark();
        if (rankRemark != null) {
            stmt.bindString(12, rankRemark);
        }

        // Flags are bound as the exact strings set on the entity; nothing maps them to 0 or 1.
        String is_verified = entity.getIs_verified();
        if (is_verified != null) {
            stmt.bindString(13, is_verified);
        }

        // Start and end times are text columns, unlike the millisecond INTEGER dates in DAO_CASE,
        // so they are stored exactly as the caller formatted them.
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(14, start_time);
        }

        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(15, end_time);
        }

        // Prices go in as text, so a value such as "12.50" is stored verbatim, with no rounding or
        // numeric check.
        String tel_price = entity.getTel_price();
        if (tel_price != null) {
            stmt.bindString(16, tel_price);
        }

        // tel_unit and talk_unit have no counterpart in the plus_ group.
        String tel_unit = entity.getTel_unit();
        if (tel_unit != null) {
            stmt.bindString(17, tel_unit);
        }

        String tel_price_id = entity.getTel_price_id();
        if (tel_price_id != null) {
            stmt.bindString(18, tel_price_id);
        }

        String tel_price_title = entity.getTel_price_title();
        if (tel_price_title != null) {
            stmt.bindString(19, tel_price_title);
        }

        String talk_price = entity.getTalk_price();
        if (talk_price != null) {
            stmt.bindString(20, talk_price);
        }

        String talk_unit = entity.getTalk_unit();
        if (talk_unit != null) {
            stmt.bindString(21, talk_unit);
        }

        String talk_price_id = entity.getTalk_price_id();
        if (talk_price_id != null) {
            stmt.bindString(22, talk_price_id);
        }

        String talk_price_title = entity.getTalk_price_title();
        if (talk_price_title != null) {
            stmt.bindString(23, talk_price_title);
        }

        // description can be any length; SQLite TEXT has no declared size here.
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(24, description);
        }

        String is_volunteer = entity.getIs_volunteer();
        if (is_volunteer != null) {
            stmt.bindString(25, is_volunteer);
        }

        // An enable flag and its price fields are bound independently; neither is checked against
        // the other.
        String talk_enable = entity.getTalk_enable();
        if (talk_enable != null) {
            stmt.bindString(26, talk_enable);
        }

        String tel_enable = entity.getTel_enable();
        if (tel_enable != null) {
            stmt.bindString(27, tel_enable);
        }

        String plus_enable = entity.getPlus_enable();
        if (plus_enable != null) {
            stmt.bindString(28, plus_enable);
        }

        // The plus_ group binds id, price and title at 29 to 31. That order differs from the tel_
        // and talk_ groups (price, unit, id, title), because each group follows its own column
        // order.
        String plus_price_id = entity.getPlus_price_id();
        if (plus_price_id != null) {
            stmt.bindString(29, plus_price_id);
        }

        String plus_price = entity.getPlus_price();
        if (plus_price != null) {
            stmt.bindString(30, plus_price);
        }

        String plus_price_title = entity.getPlus_price_title();
        if (plus_price_title != null) {
            stmt.bindString(31, plus_price_title);
        }

        // Commissions bind at 32 to 34 in the order plus, talk, tel, while the enable flags at 26
        // to 28 run talk, tel, plus. The indexes follow column order, not a shared pattern.
        String plus_commission = entity.getPlus_commission();
        if (plus_commission != null) {
            stmt.bindString(32, plus_commission);
        }

        String talk_commission = entity.getTalk_commission();
        if (talk_commission != null) {
            stmt.bindString(33, talk_commission);
        }

        String tel_commission = entity.getTel_commission();
        if (tel_commission != null) {
            stmt.bindString(34, tel_commission);
        }

        // Index 35 is the last. It matches the 35 columns in createTable, one placeholder per
        // column in property order.
        String is_lecturer = entity.getIs_lecturer();
        if (is_lecturer != null) {
            stmt.bindString(35, is_lecturer);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check matters because getLong returns 0 for NULL, which would make a missing
        // key look like id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DaoDoctorInfo readEntity(Cursor cursor, int offset) {
        // offset is the column where this entity's data starts, which allows other columns before
        // it; with offset 0 is_lecturer is read from column 34, with offset 5 from column 39.
        // Arguments are passed positionally, so their order must track the constructor's parameter
        // list.
        DaoDoctorInfo entity = new DaoDoctorInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // doctorId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hospitalId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hospitalTitle
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pofficeId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pofficeTitle
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // officeId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // officeTitle
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // rankId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // rankTitle
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // rankRemark
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // is_verified
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // start_time
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // end_time
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // tel_price
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // tel_unit
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // tel_price_id
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // tel_price_title
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // talk_price
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // talk_unit
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // talk_price_id
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // talk_price_title
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // description
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // is_volunteer
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // talk_enable
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // tel_enable
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // plus_enable
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // plus_price_id
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // plus_price
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // plus_price_title
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // plus_commission
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // talk_commission
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // tel_commission
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34) // is_lecturer
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DaoDoctorInfo entity, int offset) {
        // Refreshes an existing instance in place. Every field is overwritten, and a NULL column
        // sets its field to null rather than keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDoctorId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHospitalId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHospitalTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPofficeId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPofficeTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOfficeId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOfficeTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRankId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRankTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRankRemark(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIs_verified(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStart_time(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEnd_time(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTel_price(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTel_unit(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTel_price_id(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTel_price_title(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // talk_ fields start at offset 19, right after the tel_ group at 15 to 18.
        entity.setTalk_price(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTalk_unit(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTalk_price_id(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTalk_price_title(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDescription(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIs_volunteer(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTalk_enable(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setTel_enable(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setPlus_enable(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setPlus_price_id(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setPlus_price(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setPlus_price_title(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setPlus_commission(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setTalk_commission(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setTel_commission(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        // Offset 34 is the last column; the offsets here must match those in the constructor-based
        // readEntity.
        entity.setIs_lecturer(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
    }

    @Override
    protected Long updateKeyAfterInsert(DaoDoctorInfo entity, long rowId) {
        // Since _id aliases the SQLite row id, the insert's rowId is the key. An entity inserted
        // with a null id that lands in row 12 leaves here with id 12, and 12 is returned to
        // AbstractDao.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DaoDoctorInfo entity) {
        // A null entity yields a null key instead of throwing; an entity that was never saved also
        // yields null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update and refresh existing instances in place through
        // the setters and the three-argument readEntity.
        return true;
    }

}
