/*
 * Wraps one writable SQLite connection, opened through SQLiteDBUtil, for tables whose rows are
 * described by BaseObject field maps. Creating and dropping tables goes through the utility, while
 * inserts, updates, queries and deletes run directly on the held database. Each BaseObject
 * supplies its table name and a map from column name to string value, and those pairs become the
 * ContentValues written. beginTransaction and endTransaction let a caller group several single
 * inserts.
 */
package com.melraro.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melraro.base.database.po.BaseObject;
import com.melraro.base.utils.SQLiteDBUtil;

import java.util.List;
import java.util.Map;

public class DBManager {

    private SQLiteDBUtil sqLiteDBUtil;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        sqLiteDBUtil = new SQLiteDBUtil(context);
        db = sqLiteDBUtil.getWritableDatabase();
    }

    /**
     * Creates the table only when SQLiteDBUtil reports it missing, so repeated calls do nothing
     * and an existing table keeps its columns.
     */
    public void create(String tableName, Map<String, String> fields) {
        if (!sqLiteDBUtil.isExistTable(tableName))
            sqLiteDBUtil.createTextTable(tableName, fields);
    }

    public void create(BaseObject baseObject) {
        if (!sqLiteDBUtil.isExistTable(baseObject.getTableName()))
            sqLiteDBUtil.createTextTable(baseObject.getTableName(),
                    baseObject.getFields());
    }
    public void drop(BaseObject baseObject) {
        sqLiteDBUtil.dropTable(baseObject.getTableName());
    }

    public void drop(String tableName) {
        sqLiteDBUtil.dropTable(tableName);
    }

    public void clear(String tableName) {
        sqLiteDBUtil.deleteAllRecord(tableName);
    }

    /**
     * All objects are written inside one transaction, which is committed after the loop. The
     * objects may belong to different tables, since each supplies its own table name.
     */
    public void insert(List<? extends BaseObject> list) {
        db.beginTransaction();
        for (BaseObject baseObject : list) {
            ContentValues cv = new ContentValues();
            for (String field : baseObject.getFields().keySet()) {
                cv.put(field, baseObject.getFields().get(field));
            }
            db.insert(baseObject.getTableName(), null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void update(List<BaseObject> list) {
    }

    public void delete(List<BaseObject> list) {
    }


    public void beginTransaction() {
        db.beginTransaction();
    }

    /**
     * Always marks the transaction successful before ending it, so everything written since
     * beginTransaction is committed.
     */
    public void endTransaction() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails.
     */
    public long insert(BaseObject baseObject) {

        ContentValues cv = new ContentValues();
        for (String field : baseObject.getFields().keySet()) {
            cv.put(field, baseObject.getFields().get(field));
        }
        return db.insert(baseObject.getTableName(), null, cv);


    }
    public void update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        db.beginTransaction();
        db.update(tableName, values, whereClause, whereArgs);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Only non-empty fields other than id are written, so blank values never overwrite stored
     * data. For fields {id: "3", name: "", age: "40"}, only age is set.
     */
    public void update(String tableName, BaseObject baseObject, String whereClause, String[] whereArgs) {
        ContentValues cv = new ContentValues();
        for (String field : baseObject.getFields().keySet()) {
            if (!field.equals("id") && !TextUtils.isEmpty(baseObject.getFields().get(field)))
                cv.put(field, baseObject.getFields().get(field));
        }
        db.beginTransaction();
        db.update(tableName, cv, whereClause, whereArgs);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void delete(BaseObject baseObject) {
    }

    /**
     * The shorter overloads pass null for the clauses they omit. The caller owns the returned
     * cursor and must close it.
     */
    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs)
    {
        return query(tableName, columns, selection, selectionArgs, null, null, null, null);
    }
    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
    {
        return query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }
    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
    {
        return db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
    public void delete(String table, String whereClause, String[] whereArgs)
    {
        db.delete(table, whereClause, whereArgs);
    }

    /**
     * Closes the shared connection, after which no other method on this instance can run.
     */
    public void close() {
        db.close();
    }
}
