/*
 * Keeps one shared helper and one writable SQLiteDatabase behind synchronized methods. Callers
 * must call initializeInstance before getInstance, and then pair each openDatabase with one
 * closeDatabase.
 */
package com.raltazo.iweight.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * users.db 的单例管理，按打开次数计数，最后一次关闭时才真正关闭数据库，
 * 以便多处（包括嵌套的）同时使用同一个连接
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    private int mOpenCounter;
    private SQLiteDatabase mDatabase;

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        // Passing a different helper replaces the manager, so the new one starts with a zero count
        // and no open database.
        if (instance == null || mDatabaseHelper != helper) {
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter++;
        // Opens the database again if it was closed elsewhere.
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Extra calls to close do nothing once the count is zero. For example, two opens followed
        // by three closes close the database once, on the second close.
        if (mOpenCounter > 0)
            mOpenCounter--;
        if (mOpenCounter == 0 && mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }
}
