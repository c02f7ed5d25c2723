/*
 * Keeps a local SQLite table of contacts and converts between its rows and Contact objects. A
 * single shared instance opens a writable database through the nested open helper. The helper
 * creates the table on first use and drops and recreates it when the version changes. saveContact
 * decides for each contact whether to insert or update by first checking for a row with the same
 * user id. listContacts reads every row back into new Contact objects, and every column except the
 * generated _id is stored as text.
 */
package com.melraro.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.melraro.base.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactManager {

    /**
     * Opens the database once; this handle is kept for every later query and write on the
     * instance.
     */
    private ContactManager(Context context) {
        DBHelper = new DatabaseHelper(context);
        db = DBHelper.getWritableDatabase();
    }

    private static ContactManager contactManager;

    /**
     * Creates the shared instance lazily on the first call, so only the context passed then
     * reaches the helper and later contexts are ignored.
     */
    public static ContactManager getInstant(Context context) {
        if (contactManager == null) {
            contactManager = new ContactManager(context);
        }
        return contactManager;
    }

    private static final String DATABASE_NAME = "DoctorPlus";
    private static final String CONTACT_TABLE = "contact";
    /**
     * Raising this makes onUpgrade run, which discards all stored contacts.
     */
    private static final int DATABASE_VERSION = 1;

    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public static final String ID = "_id";
    public static final String USER_ID = "user_id";
    public static final String USER_HEAD = "user_head";
    public static final String USER_NAME = "user_name";
    public static final String PROVINCE_ID = "province_id";
    public static final String CITY_ID = "city_id";
    public static final String USER_TYPE = "user_type";
    public static final String HOSPITAL = "hospital";
    public static final String AGE = "age";
    public static final String IS_BUY = "is_buy";
    public static final String PRICE = "price";

    /**
     * Both queries request these columns. Each name must also be a key in mMap, because the query
     * builder checks requested columns against its projection map.
     */
    public static final String[] CONTACT_PROJECTION = new String[]{
            ID, USER_ID, USER_HEAD, USER_NAME, PROVINCE_ID,
            CITY_ID, USER_TYPE, HOSPITAL, AGE, IS_BUY, PRICE};
    private static  final HashMap<String, String> mMap;


    static {
        // Every column maps to itself, so the builder accepts exactly the columns of
        // CONTACT_PROJECTION and keeps their names unchanged.
        mMap = new HashMap<>();
        mMap.put(ID, ID);
        mMap.put(USER_ID, USER_ID);
        mMap.put(USER_HEAD, USER_HEAD);
        mMap.put(USER_NAME, USER_NAME);
        mMap.put(PROVINCE_ID, PROVINCE_ID);
        mMap.put(CITY_ID, CITY_ID);
        mMap.put(USER_TYPE, USER_TYPE);
        mMap.put(HOSPITAL, HOSPITAL);
        mMap.put(AGE, AGE);
        mMap.put(IS_BUY, IS_BUY);
        mMap.put(PRICE, PRICE);

    }

    /**
     * The framework calls onCreate when the database file is new and onUpgrade when the stored
     * version is lower than DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            Log.w("ContactManager", "Upgrading database from version "
                    + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");

            // The drop must come before onCreate because the CREATE TABLE statement has no IF NOT
            // EXISTS and would fail on an existing table.
            db.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE);
            onCreate(db);
        }

        private void createTables(SQLiteDatabase db) {
            StringBuilder query;
            query = new StringBuilder();
            query.append("CREATE TABLE ");
            query.append(CONTACT_TABLE);
            // SQLite generates _id on insert, so insertContact never sets it.
            query.append("(_id integer primary key autoincrement, ");
            query.append("user_id TEXT, ");
            query.append("user_head TEXT, ");
            query.append("user_name TEXT, ");
            query.append("province_id TEXT, ");
            query.append("city_id TEXT, ");
            query.append("user_type TEXT, ");
            query.append("hospital TEXT, ");
            query.append("age TEXT, ");
            query.append("is_buy TEXT, ");
            query.append("price TEXT");
            query.append(");");
            db.execSQL(query.toString());
        }
    }

    /**
     * Upserts each contact keyed on user id: an id that already has a row is updated, otherwise it
     * is inserted. Each step is its own statement with no surrounding transaction, so an exception
     * midway leaves the earlier contacts saved.
     */
    public void saveContact(List<Contact> contactList) {
        for (Contact contact : contactList) {
            if (isExistContact(contact.getUserId())) {
                updateContact(contact);
            } else {
                insertContact(contact);
            }
        }
    }

    public boolean isExistContact(String userId) {
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(CONTACT_TABLE);
        sqlBuilder.setProjectionMap(mMap);
        // appendWhere adds the user id filter to the builder itself, so the selection passed to
        // query stays empty while selectionArgs still supplies the placeholder value.
        sqlBuilder.appendWhere(USER_ID + "=?");
        String[] selectionArgs={userId};
        Cursor c = sqlBuilder.query(db, CONTACT_PROJECTION, "", selectionArgs, null, null, null);
        int ret = c.getCount();
        c.close();
        // Any match counts, so two rows with the same user id also return true.
        return ret > 0;
    }

    public void insertContact(Contact contact) {
        ContentValues values = new ContentValues();
        values.put(USER_ID, contact.getUserId());
        values.put(USER_HEAD, contact.getImage());
        values.put(USER_NAME, contact.getUserName());
        values.put(PROVINCE_ID, contact.getProvinceId());
        values.put(CITY_ID, contact.getCityId());
        values.put(USER_TYPE, contact.getUserType());
        values.put(HOSPITAL, contact.getHospital());
        values.put(AGE, contact.getAge());
        values.put(IS_BUY, contact.getIsBuy());
        values.put("price", contact.getPrice());

        db.insert(CONTACT_TABLE, null, values);

    }



    /**
     * user_id is not among the values, so the key column keeps its value, and every row whose
     * user_id matches is rewritten.
     */
    public void updateContact(Contact contact) {
        ContentValues values = new ContentValues();
        values.put(USER_HEAD, contact.getImage());
        values.put(USER_NAME, contact.getUserName());
        values.put(PROVINCE_ID, contact.getProvinceId());
        values.put(CITY_ID, contact.getCityId());
        values.put(USER_TYPE, contact.getUserType());
        values.put(HOSPITAL, contact.getHospital());
        values.put(AGE, contact.getAge());
        values.put(IS_BUY, contact.getIsBuy());
        values.put("price", contact.getPrice());

        db.update(CONTACT_TABLE, values, "user_id =? ", new String[]{contact.getUserId()});

    }

    public List<Contact> listContacts() {
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables(CONTACT_TABLE);
        sqlBuilder.setProjectionMap(mMap);
        // No selection or order is given, so every row comes back in whatever order SQLite
        // produces.
        Cursor c = sqlBuilder.query(db, CONTACT_PROJECTION, null,null, null, null, null);

        List<Contact> contactList = new ArrayList<>();
        while (c.moveToNext()) {
            Contact contact = new Contact();
            // Columns are found by name rather than by position, so reordering CONTACT_PROJECTION
            // does not break this mapping.
            contact.setUserId(c.getString(c.getColumnIndex(USER_ID)));
            contact.setImage(c.getString(c.getColumnIndex(USER_HEAD)));
            contact.setUserName(c.getString(c.getColumnIndex(USER_NAME)));
            contact.setProvinceId(c.getString(c.getColumnIndex(PROVINCE_ID)));
            contact.setCityId(c.getString(c.getColumnIndex(CITY_ID)));
            contact.setUserType(c.getString(c.getColumnIndex(USER_TYPE)));
            contact.setHospital(c.getString(c.getColumnIndex(HOSPITAL)));
            contact.setAge(c.getString(c.getColumnIndex(AGE)));
            contact.setIsBuy(c.getString(c.getColumnIndex(IS_BUY)));
            contact.setPrice(c.getString(c.getColumnIndex("price")));
            contactList.add(contact);
        }
        c.close();

        return contactList;
    }

}
