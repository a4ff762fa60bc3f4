/*
 * Exposes the alarms table through a ContentProvider and opens the database lazily through the
 * helper created in onCreate. Each operation passes its selection and arguments straight to
 * SQLiteDatabase and does not read the Uri. One URI therefore addresses the whole table, and
 * callers narrow rows only through the selection.
 */
package com.raltazo.iweight.alarm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.raltazo.iweight.db.UserInfosSQLiteOpenHelper;

/**
 * 提供 users.db 里的 alarms 表（content://com.raltazo.iweight.alarm/alarm），供 Alarms 读写。
 */
public class AlarmProvider extends ContentProvider {
    private static final String TABLE = "alarms";
    private UserInfosSQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new UserInfosSQLiteOpenHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mOpenHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // One fixed directory type, matching the single table URI.
        return "vnd.android.cursor.dir/alarms";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // MESSAGE is passed as the null-column hack: if values is empty, the insert still writes a
        // row with that column set to null.
        long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, Alarm.Columns.MESSAGE, values);
        // When the insert fails, SQLite returns -1, and that value becomes the id appended here.
        return ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mOpenHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mOpenHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
