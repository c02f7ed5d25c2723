/*
 * Stores and reads user rows in the USERINFO table through DBManager, keyed by the user_id column.
 * Each public method creates its own DBManager, runs one create, drop, clear, query, insert or
 * update, and closes it, so no connection is shared between calls. The static column list is used
 * in two places: it defines the schema, with every column declared as text, and it is the
 * projection that getUser reads. save with a Userinfo first calls isExistRecord, then either
 * updates the row from the object's field map or inserts the object. The other save overload and
 * the updateUserIdNameHead overloads only update chosen columns of a row that already exists.
 */
package com.melraro.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melraro.base.database.po.Userinfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers over the USERINFO table. Each call opens its own DBManager and closes it
 * again.
 */
public class UserInfoManager {

    /**
     * Table name shared by every query, update and schema call in this class.
     */
    private static String TABLE_USERINFO = "USERINFO";
    /**
     * Ordered column list: the static block turns it into the schema, and getUser uses it as the
     * projection. parse reads only some of these, so columns such as email or nickname are
     * selected but never copied into the Userinfo.
     */
    private static String[] columns = new String[]{"user_id", "email", "nickname", "telephone", "country", "head", "realname", "province",
            "city", "address", "gender", "utype", "birthday",
            "reg_ip", "reg_time", "hospital", "poffice", "office", "rank", "age", "a", "b", "c", "d"};
    /**
     * Column-name-to-SQL-type map handed to DBManager.create; filled once when the class loads.
     */
    private static Map<String, String> fileds = new HashMap<String, String>();

    static {
        // Every column is declared as text, including numeric-looking ones such as age, so values
        // are written and read back as strings.
        for (String column : columns) {
            fileds.put(column, "text");
        }
    }

    public static void createTable(Context context) {
        DBManager dBManager = new DBManager(context);
        dBManager.create(TABLE_USERINFO, fileds);
        dBManager.close();
    }

    public static void dropTable(Context context) {
        DBManager dBManager = new DBManager(context);
        dBManager.drop(TABLE_USERINFO);
        dBManager.close();
    }

    public static void clearTable(Context context) {
        DBManager dBManager = new DBManager(context);
        dBManager.clear(TABLE_USERINFO);
        dBManager.close();
    }

    /**
     * Saves each item through save(Context, Userinfo), so each one does its own existence check
     * and opens its own DBManager; an empty list does nothing.
     */
    public static void save(Context context, List<Userinfo> userList) {
        for (Userinfo userinfo : userList) {
            save(context, userinfo);
        }
    }

    /**
     * Selects every column for rows matching userId and parses the first. With no match,
     * moveToFirst returns false, the first getString in parse throws, and the caught exception
     * leaves a Userinfo on which parse has set nothing.
     */
    public static Userinfo getUser(Context context, String userId) {
        String selection = "user_id=?";
        String[] selectionArgs = new String[]{userId};
        DBManager dBManager = new DBManager(context);
        Cursor cursor = dBManager.query(TABLE_USERINFO, columns, selection, selectionArgs);
        // A fresh cursor sits before the first row, so it has to be positioned before parse reads
        // it.
        cursor.moveToFirst();
        Userinfo userinfo = parse(cursor);
        dBManager.close();
        return userinfo;
    }

    /**
     * Reads the cursor's current row by column name, so the order of the projection does not
     * matter. The cursor is closed on both success and failure, so a caller must not use it
     * afterwards.
     */
    private static Userinfo parse(Cursor cursor) {
        Userinfo userinfo = new Userinfo();
        try {

            userinfo.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            userinfo.setHospital(cursor.getString(cursor.getColumnIndex("hospital")));
            userinfo.setPoffice(cursor.getString(cursor.getColumnIndex("poffice")));
            userinfo.setOffice(cursor.getString(cursor.getColumnIndex("office")));
            userinfo.setRank(cursor.getString(cursor.getColumnIndex("rank")));
            userinfo.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            userinfo.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
            userinfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            userinfo.setA(cursor.getString(cursor.getColumnIndex("a")));
            userinfo.setB(cursor.getString(cursor.getColumnIndex("b")));
            userinfo.setC(cursor.getString(cursor.getColumnIndex("c")));
            userinfo.setD(cursor.getString(cursor.getColumnIndex("d")));
            cursor.close();
        } catch (Exception e) {
            // Closing again in the catch means a failed read still releases the cursor; a failure
            // during that close is swallowed.
            try {
                cursor.close();
            } catch (Exception e1) {

            }
        }
        return userinfo;
    }

    /**
     * Only updates age and address where user_id matches; it never inserts, so an unknown id
     * leaves the table unchanged.
     */
    public static void save(Context context, String id, String age, String address) {
        DBManager dBManager = new DBManager(context);
        ContentValues cv = new ContentValues();
        cv.put("age", age);
        cv.put("address", address);
        String where = "user_id=?";
        String[] args = new String[]{id};
        dBManager.update(TABLE_USERINFO, cv, where, args);
        dBManager.close();
    }

    /**
     * Update-or-insert: the existence check decides the path, and it opens a second DBManager of
     * its own while this one is already open.
     */
    public static void save(Context context, Userinfo userinfo) {

        DBManager dBManager = new DBManager(context);
        if (isExistRecord(context, userinfo.getUser_id())) {
            ContentValues cv = new ContentValues();
            // Only the keys present in getFields are part of the update, so columns absent from
            // that map are left out of this write.
            for (String key : userinfo.getFields().keySet()) {
                cv.put(key, userinfo.getFields().get(key));
            }
            String where = "user_id=?";
            String[] whereArgs = new String[]{userinfo.getUser_id()};
            dBManager.update(TABLE_USERINFO, cv, where, whereArgs);
        } else {
            // The insert path passes the whole object to DBManager rather than a ContentValues
            // built here.
            dBManager.insert(userinfo);
        }
        dBManager.close();
    }


    /**
     * Sets realname and head for an existing user_id; it never inserts a row.
     */
    public static void updateUserIdNameHead(Context context, String user_id, String from_user_realname, String from_user_head) {
        DBManager dBManager = new DBManager(context);
        ContentValues cv = new ContentValues();
        cv.put("realname", from_user_realname);
        cv.put("head", from_user_head);
        String where = "user_id=?";
        String[] args = new String[]{user_id};
        dBManager.update(TABLE_USERINFO, cv, where, args);
        dBManager.close();
    }

    public static void updateUserIdNameHead(Context context, String user_id, String from_user_realname, String from_user_head, String a) {
        DBManager dBManager = new DBManager(context);
        ContentValues cv = new ContentValues();
        cv.put("realname", from_user_realname);
        cv.put("head", from_user_head);
        cv.put("a", a);
        String where = "user_id=?";
        String[] args = new String[]{user_id};
        dBManager.update(TABLE_USERINFO, cv, where, args);
        dBManager.close();
    }

    /**
     * Despite the shared name, this overload writes only column a.
     */
    public static void updateUserIdNameHead(Context context, String user_id, String a) {
        DBManager dBManager = new DBManager(context);
        ContentValues cv = new ContentValues();
        cv.put("a", a);
        String where = "user_id=?";
        String[] args = new String[]{user_id};
        dBManager.update(TABLE_USERINFO, cv, where, args);
        dBManager.close();
    }

    public static void update() {
    }

    /**
     * Projects only head and returns "" when no row matches; if several rows match, the first
     * row's value is used.
     */
    public static String getHead(Context context, String userId) {
        String head = "";
        String[] columns = new String[]{"head"};
        String selection = "user_id=?";
        String[] selectionArgs = new String[]{userId};
        DBManager dBManager = new DBManager(context);
        Cursor cursor = dBManager.query(TABLE_USERINFO, columns, selection, selectionArgs);
        cursor.moveToFirst();
        // moveToFirst's result is not checked, so this count check keeps getString from running on
        // an empty cursor.
        if (cursor.getCount() > 0) {
            head = cursor.getString(cursor.getColumnIndex("head"));
        }
        cursor.close();
        dBManager.close();
        return head;
    }

    /**
     * Same pattern as getHead, reading the realname column.
     */
    public static String getRealName(Context context, String userId) {
        String realName = "";
        String[] columns = new String[]{"realname"};
        String selection = "user_id=?";
        String[] selectionArgs = new String[]{userId};
        DBManager dBManager = new DBManager(context);
        Cursor cursor = dBManager.query(TABLE_USERINFO, columns, selection, selectionArgs);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            realName = cursor.getString(cursor.getColumnIndex("realname"));
        }
        cursor.close();
        dBManager.close();
        return realName;
    }

    /**
     * Same pattern as getHead, reading column a.
     */
    public static String getA(Context context, String userId) {
        String realName = "";
        String[] columns = new String[]{"a"};
        String selection = "user_id=?";
        String[] selectionArgs = new String[]{userId};
        DBManager dBManager = new DBManager(context);
        Cursor cursor = dBManager.query(TABLE_USERINFO, columns, selection, selectionArgs);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            realName = cursor.getString(cursor.getColumnIndex("a"));
        }
        cursor.close();
        dBManager.close();
        return realName;
    }
    /**
     * 检查是否存在相同的userId
     **/
    public static boolean isExistRecord(Context context, String userId) {
        boolean isExist = false;
        String[] columns = new String[]{"user_id"};
        String selection = "user_id=?";
        String[] selectionArgs = new String[]{userId};
        DBManager dBManager = new DBManager(context);
        // Any exception from the query or count leaves isExist as false, which sends save down the
        // insert path.
        try {
            Cursor cursor = dBManager.query(TABLE_USERINFO, columns, selection, selectionArgs);
            if (cursor.getCount() > 0) {
                isExist = true;
            }
            cursor.close();
            dBManager.close();
        } catch (Exception e) {
            isExist = false;
        }
        return isExist;
    }

}
