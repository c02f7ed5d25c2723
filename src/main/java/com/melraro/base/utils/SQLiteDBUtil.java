/*
 * Wraps the doctor.db database with helpers that build SQL from table names and field maps. They
 * create tables, read rows into lists of string maps, batch-insert rows in one transaction, and
 * delete rows or tables. genCommonData fills the COUNTRY, PROVINCE or CITY table once from a
 * server response, using the static provinceId for CITY. onCreate makes no tables, so tables exist
 * only after createTable, createTextTable or genCommonData; onUpgrade adds columns to MESSAGE and
 * USERINFO one version at a time.
 */
package com.melraro.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melraro.base.application.ServiceConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLite操作封装
 */
public class SQLiteDBUtil extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "doctor.db";

    /**
     * Raising this needs a matching case in onUpgrade; a version with no case adds nothing.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * Static, so setProvinceId on any instance changes the value every instance and genCommonData
     * use.
     */
    private static String provinceId;

    public SQLiteDBUtil(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The version argument is not passed on; super always gets DATABASE_VERSION, so every instance
     * opens the same schema version.
     */
    public SQLiteDBUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, DATABASE_VERSION);
    }

    /**
     * 通过tableName，判断当前表是否存在
     *
     * @param tableName
     * @return
     */
    public boolean isExistTable(String tableName) {
        // Counts sqlite_master entries of type table with the trimmed name; a null name or any
        // exception gives false, and the cursor is closed in finally either way.
        boolean exist = false;
        if (tableName != null) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
                cursor = db.rawQuery(sql, new String[]{tableName.trim()});
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        exist = true;
                    }
                }
            } catch (Exception e) {
                exist = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return exist;
    }

    /**
     * 判断表是否有记录
     *
     * @param tableName 表名
     * @param where     条件语句
     * @return
     */
    public boolean isExistRecord(String tableName, String where) {
        boolean exist = false;
        if (tableName != null && isExistTable(tableName)) {
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                // where is appended verbatim, so it must begin with a space: " where id=3" gives
                // "select count(*) as c from T where id=3". Any error gives false.
                String sql = "select count(*) as c from " + tableName.trim();
                if (StringUtil.isNotEmpty(where)) {
                    sql += where;
                }
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        exist = true;
                    }
                }
                cursor.close();
            } catch (Exception e) {
                exist = false;
            }

        }
        return exist;
    }

    /**
     * 创建表
     *
     * @param tableName 表名
     * @param fields    字段键值对
     */
    public void createTable(String tableName, Map<String, String> fields) {
        // Each map entry becomes "name type" after an id autoincrement key, so {name: "text"}
        // gives "CREATE TABLE if not exists T (id INTEGER primary key autoincrement,name text);".
        // The if not exists clause turns repeat calls into no-ops.
        String sql = "CREATE TABLE if not exists " + tableName + " (id INTEGER primary key autoincrement,";
        // With an empty map the loop adds nothing, so the trim below removes the comma after
        // autoincrement and the table gets only id.
        for (String field : fields.keySet()) {
            sql += field + " " + fields.get(field) + ",";
        }
        // 去掉末尾的逗号
        sql = sql.substring(0, sql.length() - 1) + ");";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }

    /**
     * 创建全字符串字段表
     *
     * @param tableName 表名
     * @param fields    字段集合
     */
    public void createTextTable(String tableName, Map<String, String> fields) {
        // Works like createTable, but every column is text and the map's values are never read.
        String sql = "CREATE TABLE if not exists " + tableName + " (id INTEGER primary key autoincrement,";
        for (String field : fields.keySet()) {
            sql += field + " text,";
        }
        // 去掉末尾的逗号
        sql = sql.substring(0, sql.length() - 1) + ");";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }

    /**
     * 查询所有数据
     *
     * @param tableName 表名
     * @param fields    字段集合
     * @return
     */
    public Cursor selectRecord(String tableName, String[] fields) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns every column of every row; the caller owns the cursor and must close it.
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        return cursor;
    }

    /**
     * 查询所有数据
     *
     * @param tableName 表名
     * @param fields    字段集合
     * @return
     */
    public List<HashMap<String, Object>> getAllRecords(String tableName, String[] fields) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Builds " a, b," from the fields and drops the last comma, giving "select  a, b from T".
        String fieldStr = "";
        for (String field : fields) {
            fieldStr += " " + field + ",";
        }
        Cursor c = db.rawQuery("select " + fieldStr.substring(0, fieldStr.length() - 1) + " from " + tableName, null);
        int columnsSize = c.getColumnCount();
        List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
        while (c.moveToNext()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < columnsSize; i++) {
                for (String field : fields) {
                    // Values are read with getString by column name, so numeric columns come back
                    // as strings.
                    map.put(field, c.getString(c.getColumnIndex(field)));
                }
            }
            listData.add(map);
        }
        c.close();
        return listData;
    }

    /**
     * 查询所有数据
     *
     * @param tableName 表名
     * @param fields    字段集合
     * @param where     条件语句
     * @return
     */
    public List<HashMap<String, Object>> getAllRecords(String tableName, String[] fields, Map<String, Object> where) {
        SQLiteDatabase db = this.getReadableDatabase();
        String fieldStr = "";
        String whereStr = "";
        List<String> whereArgs = new ArrayList<String>();
        for (String field : fields) {
            fieldStr += " " + field + ",";
        }
        // For {a: 1, b: null} in that iteration order, the loop builds " where a=? and b is null
        // and ". The 4-character trim below then leaves " where a=? and b is null " with args
        // ["1"]. A single entry adds no " and ", so nothing is trimmed, and a null map selects
        // every row.
        if (null != where) {
            whereStr += " where ";
            for (String key : where.keySet()) {
                Object value = where.get(key);
                if (value == null) {
                    whereStr += key + " is null";
                } else {
                    whereStr += key + "=?";
                    // Values are bound through ? placeholders as strings; a null value becomes an
                    // is null test instead, because null cannot be matched with =.
                    whereArgs.add(String.valueOf(value));
                }
                if (where.size() > 1) {
                    whereStr += " and ";
                }
            }
            if (where.size() > 1) {
                whereStr = whereStr.substring(0, whereStr.length() - 4);
            }
        }
        Cursor c = db.rawQuery("select " + fieldStr.substring(0, fieldStr.length() - 1) + " from " + tableName + whereStr, whereArgs.toArray(new String[whereArgs.size()]));
        int columnsSize = c.getColumnCount();
        List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
        while (c.moveToNext()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < columnsSize; i++) {
                for (String field : fields) {
                    map.put(field, c.getString(c.getColumnIndex(field)));
                }
            }
            listData.add(map);
        }
        if (c != null)
            c.close();
        return listData;
    }

    /**
     * 插入指定数据
     *
     * @param tableName  表名
     * @param fieldsList 字段键值对集合
     */
    public void insertRecord(String tableName, List<Map<String, String>> fieldsList) {
        SQLiteDatabase db = this.getWritableDatabase();
        // All rows go in one transaction. insert() returns -1 for a row it cannot add instead of
        // throwing, so such rows are skipped and the rest still commit when endTransaction follows
        // setTransactionSuccessful.
        db.beginTransaction();


        for (Map<String, String> fields : fieldsList) {
            ContentValues cv = new ContentValues();
            for (String field : fields.keySet()) {
                cv.put(field, fields.get(field));
            }
            db.insert(tableName, null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 删除指定数据
     *
     * @param tableName
     * @param id
     */
    public void deleteRecord(String tableName, int id) {
        // Deletes the row whose autoincrement id matches, then closes the database.
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "id = ?";
        String[] whereValue = {Integer.toString(id)};
        db.delete(tableName, where, whereValue);
        db.close();
    }

    public void deleteAllRecord(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row but keeps the table.
        db.delete(tableName, null, null);
        db.close();
    }

    /**
     * 删除表
     *
     * @param tableName 表名
     */
    public void dropTable(String tableName) {
        // Drops the table if present, then calls onCreate, which creates nothing.
        String sql = "DROP TABLE IF EXISTS " + tableName;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * The table name picks the endpoint: COUNTRY and PROVINCE have fixed paths, and CITY adds
     * ?province=<provinceId> only when provinceId is set. Any other name, or CITY without a
     * province, requests BASEURL alone.
     */
    public static void genCommonData(SQLiteDBUtil sqLiteDBUtil, String tableName, Map<String, String> fieldsMap, Context context) {
        // Fetches only while the table is absent. The table is created only after a response with
        // stat true and non-empty data, so an empty response means the next call fetches again. A
        // JSON field missing from any record leaves no table behind, so the next call fetches
        // again.
        if (!sqLiteDBUtil.isExistTable(tableName)) {
            try {
                String url = ServiceConstants.BASEURL;

                if ("COUNTRY".equals(tableName)) {
                    url += ServiceConstants.GET_COUNTRY;
                } else if ("PROVINCE".equals(tableName)) {
                    url += ServiceConstants.GET_PROVINCE;
                } else if ("CITY".equals(tableName)) {
                    if (StringUtil.isNotEmpty(provinceId)) {
                        url += ServiceConstants.GET_CITY + "?province=" + provinceId;
                    }
                }
                String result = HttpClientUtil.get(url, context);
                JSONObject object = new JSONObject(result);
                if (object.getBoolean("stat")) {
                    JSONArray jsonArray = object.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        List<Map<String, String>> fieldsList = new ArrayList<Map<String, String>>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> fields = new HashMap<String, String>();
                            for (String filed : fieldsMap.keySet()) {
                                // The keys of fieldsMap name both the JSON fields to read and the
                                // table's columns; a record lacking one throws JSONException,
                                // caught below, before anything is written.
                                fields.put(filed, jsonArray.getJSONObject(i).getString(filed));
                            }
                            if ("CITY".equals(tableName) && StringUtil.isNotEmpty(provinceId)) {
                                // This provinceId value gets a column only if fieldsMap also has a
                                // provinceId entry, since createTable builds its columns from
                                // fieldsMap alone.
                                fields.put("provinceId", provinceId);
                            }
                            fieldsList.add(fields);
                        }
                        if ("COUNTRY".equals(tableName)) {
                            // COUNTRY rows are ordered with CountryComparator before insertion, so
                            // their ids follow that order.
                            Collections.sort(fieldsList, new CountryComparator());
                        }
                        sqLiteDBUtil.createTable(tableName, fieldsMap);
                        sqLiteDBUtil.insertRecord(tableName, fieldsList);
                    }
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies each step after oldVersion up to newVersion in order, so upgrading from 2 to 5
        // runs cases 3, 4 and 5, each adding text columns to MESSAGE or USERINFO.
        for (int j = oldVersion + 1; j <= newVersion; j++) {
            switch (j) {
                case 2:
                    db.execSQL("ALTER TABLE MESSAGE ADD COLUMN extend text");
                    break;
                case 3:
                    db.execSQL("ALTER TABLE MESSAGE ADD COLUMN group_id text");
                    db.execSQL("ALTER TABLE MESSAGE ADD COLUMN group_title text");
                    db.execSQL("ALTER TABLE MESSAGE ADD COLUMN group_logo text");
                    db.execSQL("ALTER TABLE MESSAGE ADD COLUMN user_type text");
                    db.execSQL("ALTER TABLE MESSAGE ADD COLUMN user_head text");
                    break;
                case 4:
                    db.execSQL("ALTER TABLE MESSAGE ADD COLUMN voice_length text");
                    db.execSQL("ALTER TABLE MESSAGE ADD COLUMN is_play text");
                    break;
                case 5:
                    db.execSQL("ALTER TABLE USERINFO ADD COLUMN a text");
                    db.execSQL("ALTER TABLE USERINFO ADD COLUMN b text");
                    db.execSQL("ALTER TABLE USERINFO ADD COLUMN c text");
                    db.execSQL("ALTER TABLE USERINFO ADD COLUMN d text");
                    break;
                default:
                    break;
            }
        }
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        SQLiteDBUtil.provinceId = provinceId;
    }

}
