/*
 * Opens the user.db database that PullInfoDao reads and writes, at the version given by
 * StringConstant.userDBVersion. onCreate builds the login table, whose autoincrement id
 * PullInfoDao turns into per-user table names, and runs the default push-record table statement
 * from StringConstant.
 */
package com.raltazo.iweight.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.utils.L;

public class UserSQLiteOpenHelper extends SQLiteOpenHelper {
    public static String TAG = "UserSQLiteOpenHelper";

    /**
     * 数据库构造器
     */
    public UserSQLiteOpenHelper(Context context) {
        super(context, "user.db", null, StringConstant.userDBVersion);
    }

    //emailaddress行表示用户的邮箱地址
    @Override
    public void onCreate(SQLiteDatabase db) {
        L.i(TAG, "DBonCreate");
        /**
         * 追加emailaddress，用来登陆应用的邮箱，
         * password，登陆应用的密码
         * isremember，判断是否需要保存密码
         */
        db.execSQL("create table user (id integer primary key autoincrement, "+
        "emailaddress varchar(45), password varchar(200), isremember varchar(20))");
        db.execSQL(StringConstant.CreatDefaultUserPullInfoTable);//此处使用了Excsql语句直接创建的表
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No schema change runs here, and onCreate is not called again, so raising userDBVersion
        // leaves the existing tables unchanged.
        L.i(TAG, "onUpgrade");
    }
}
