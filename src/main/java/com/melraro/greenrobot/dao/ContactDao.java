package com.melraro.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CONTACT.
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact, for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginUserId = new Property(1, String.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property UserNameRank = new Property(4, String.class, "userNameRank", false, "USER_NAME_RANK");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property Image = new Property(6, String.class, "image", false, "IMAGE");
        public final static Property Age = new Property(7, String.class, "age", false, "AGE");
        public final static Property UserType = new Property(8, String.class, "userType", false, "USER_TYPE");
        public final static Property ProvinceId = new Property(9, String.class, "provinceId", false, "PROVINCE_ID");
        public final static Property Province_title = new Property(10, String.class, "province_title", false, "PROVINCE_TITLE");
        public final static Property CityId = new Property(11, String.class, "cityId", false, "CITY_ID");
        public final static Property City_title = new Property(12, String.class, "city_title", false, "CITY_TITLE");
        public final static Property Hospital = new Property(13, String.class, "hospital", false, "HOSPITAL");
        public final static Property IsBuy = new Property(14, String.class, "isBuy", false, "IS_BUY");
        public final static Property Price = new Property(15, String.class, "price", false, "PRICE");
        public final static Property Tel_price = new Property(16, String.class, "tel_price", false, "TEL_PRICE");
        public final static Property Description = new Property(17, String.class, "description", false, "DESCRIPTION");
        public final static Property Is_verified = new Property(18, String.class, "is_verified", false, "IS_VERIFIED");
        public final static Property Is_volunteer = new Property(19, String.class, "is_volunteer", false, "IS_VOLUNTEER");
        public final static Property Rank = new Property(20, String.class, "rank", false, "RANK");
        public final static Property Office = new Property(21, String.class, "office", false, "OFFICE");
    };

    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'LOGIN_USER_ID' TEXT," + // 1: loginUserId
                "'USER_ID' TEXT," + // 2: userId
                "'USER_NAME' TEXT," + // 3: userName
                "'USER_NAME_RANK' TEXT," + // 4: userNameRank
                "'REMARK' TEXT," + // 5: remark
                "'IMAGE' TEXT," + // 6: image
                "'AGE' TEXT," + // 7: age
                "'USER_TYPE' TEXT," + // 8: userType
                "'PROVINCE_ID' TEXT," + // 9: provinceId
                "'PROVINCE_TITLE' TEXT," + // 10: province_title
                "'CITY_ID' TEXT," + // 11: cityId
                "'CITY_TITLE' TEXT," + // 12: city_title
                "'HOSPITAL' TEXT," + // 13: hospital
                "'IS_BUY' TEXT," + // 14: isBuy
                "'PRICE' TEXT," + // 15: price
                "'TEL_PRICE' TEXT," + // 16: tel_price
                "'DESCRIPTION' TEXT," + // 17: description
                "'IS_VERIFIED' TEXT," + // 18: is_verified
                "'IS_VOLUNTEER' TEXT," + // 19: is_volunteer
                "'RANK' TEXT," + // 20: rank
                "'OFFICE' TEXT);"); // 21: office
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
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

        String userNameRank = entity.getUserNameRank();
        if (userNameRank != null) {
            stmt.bindString(5, userNameRank);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(7, image);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(8, age);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(9, userType);
        }

        String provinceId = entity.getProvinceId();
        if (provinceId != null) {
            stmt.bindString(10, provinceId);
        }

        String province_title = entity.getProvince_title();
        if (province_title != null) {
            stmt.bindString(11, province_title);
        }

        String cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindString(12, cityId);
        }

        String city_title = entity.getCity_title();
        if (city_title != null) {
            stmt.bindString(13, city_title);
        }

        String hospital = entity.getHospital();
        if (hospital != null) {
            stmt.bindString(14, hospital);
        }

        String isBuy = entity.getIsBuy();
        if (isBuy != null) {
            stmt.bindString(15, isBuy);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(16, price);
        }

        String tel_price = entity.getTel_price();
        if (tel_price != null) {
            stmt.bindString(17, tel_price);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(18, description);
        }

        String is_verified = entity.getIs_verified();
        if (is_verified != null) {
            stmt.bindString(19, is_verified);
        }

        String is_volunteer = entity.getIs_volunteer();
        if (is_volunteer != null) {
            stmt.bindString(20, is_volunteer);
        }

        String rank = entity.getRank();
        if (rank != null) {
            stmt.bindString(21, rank);
        }

        String office = entity.getOffice();
        if (office != null) {
            stmt.bindString(22, office);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userNameRank
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // image
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // age
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // provinceId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // province_title
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cityId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // city_title
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // hospital
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // isBuy
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // price
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // tel_price
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // description
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // is_verified
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // is_volunteer
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // rank
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // office
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserNameRank(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAge(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProvinceId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProvince_title(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCityId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCity_title(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHospital(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsBuy(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPrice(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTel_price(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDescription(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIs_verified(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIs_volunteer(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setRank(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOffice(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Contact entity) {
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
