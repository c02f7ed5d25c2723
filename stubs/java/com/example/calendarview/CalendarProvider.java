/*
 * Stand-in for com.example.calendarview.CalendarProvider (part of a calendar library port that no
 * registry serves): a small working replacement written from the app's calls. A SQLite
 * ContentProvider of the calendar's events, declared in the manifest.
 */
package com.example.calendarview;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * One table of events: event_id, event (title), description, location, start and end (epoch
 * ms), start_day and end_day (Julian days), start_time and end_time (minutes of the day),
 * event_type and calendar_id. Every change is told to the observers of CONTENT_URI.
 */
public class CalendarProvider extends ContentProvider {

    public static final String AUTHORITY = "com.example.calendarview.calendarprovider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/events");
    public static final String[] EVENT_PRIVATE_PROJECTION = {"_id", "event_id", "event_type", "description", "event",
            "location", "start", "end"};
    private static final String TABLE = "events";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "calendar_events.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER DEFAULT 1,"
                        + " event_id INTEGER, event TEXT, description TEXT, location TEXT, start INTEGER, end INTEGER,"
                        + " start_day INTEGER, end_day INTEGER, start_time INTEGER, end_time INTEGER, event_type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        changed();
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        changed();
        return n;
    }

    /** Not used by the app. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
    }
}
