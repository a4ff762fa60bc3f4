/*
 * Defines and migrates users.db, which holds the userinfos table of user profiles and measurements
 * and the alarms table. Both tables are created with "if not exists", so onUpgrade can end by
 * calling onCreate to create any table still missing. onUpgrade runs migrations chosen by
 * oldVersion. Below 3 it adds alarmid to alarms. Up to and including 3 it adds the measurement
 * columns to the user tables and numbers the users of each email. When the target is
 * userInfosDBVersion it adds the date and time columns. checkColumnExist and tableIsExist read the
 * schema so that those single-column additions run only when the column is absent.
 */
package com.raltazo.iweight.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltazo.iweight.utils.L;

import java.util.ArrayList;

public class UserInfosSQLiteOpenHelper extends SQLiteOpenHelper{
    /**
     * Both constructors pass this to the superclass, so raising it makes Android call onUpgrade on
     * existing installs.
     */
    public static int userInfosDBVersion = 5;
    public static String userInfosDBName = "users.db";
    public static String userInfosTableName = "userinfos";
    private String TAG = "UserInfosSQLiteOpenHelper";
    /**
     * Column names added by onUpgrade for upgrades to version 5.
     */
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_TIME = "time";

    public UserInfosSQLiteOpenHelper(Context context) {
        super(context, userInfosDBName, null, userInfosDBVersion);
    }

    public UserInfosSQLiteOpenHelper(Context context, DatabaseErrorHandler errorHandler) {
        super(context, userInfosDBName, null, userInfosDBVersion, errorHandler);
    }

    /**
     * Already lists every column the upgrade steps add, so a fresh install reaches the current
     * schema through onCreate alone.
     */
    public static String CreateUserInfosDB = "create table if not exists "+ userInfosTableName +" (id integer primary key autoincrement," +
            "name varchar(20),photo BLOB,sex integer,birthday varchar(20),height varchar(20),weight varchar(20),dataChartName varchar(20)," +
            "email varchar(20),syncflag integer,mubiao integer,weidanwei integer,tdanwei integer,bfr float,sfr float,uvi float,rom float," +
            "bmr float,bm float,vwc float,bodyage float,pp float,number integer,adc float, date varchar(20), time varchare(20));";
    /**
     * Includes alarmid from the start, matching what the pre-3 upgrade step adds to older
     * databases.
     */
    public static String CreatAlarmTable= "CREATE TABLE if not exists alarms (" +
            "_id INTEGER PRIMARY KEY," +
            "hour INTEGER, " +
            "minutes INTEGER, " +
            "daysofweek INTEGER, " +
            "alarmtime INTEGER, " +
            "enabled INTEGER, " +
            "vibrate INTEGER, " +
            "message TEXT, " +
            "alert TEXT," +
            "username varchar(20)," +
            "emailaddress varchar(20)," +
            "mubiao float," +
            "alarmid INTEGER" +
            ");";

    @Override
    public void onCreate(SQLiteDatabase db) {
        L.i(TAG,TAG+".onCreate");
        L.i("bczshujuku","\u6570\u636e\u5e93\u521b\u5efaonCreate");
        // Also reached at the end of onUpgrade; "if not exists" keeps that second call from
        // failing on tables that are already there.
        db.execSQL(CreateUserInfosDB);
        db.execSQL(CreatAlarmTable);//此处使用了Excsql语句直接创建的表

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.i(TAG,TAG+".onUpgrade");
        if (oldVersion<3) {//从3以前的版本更新时，要增加alarmid这个字段
            if (!checkColumnExist(db,"alarms","alarmid")) {//判断字段是否存在，然后决定是否添加
                // Only existing alarms receive the values below: alarmid 0 and daysofweek
                // overwritten with 127 for every row.
                db.execSQL("alter table alarms add alarmid INTEGER");//增加一个字段,值默认为null
                db.execSQL("update alarms set alarmid=0");
                db.execSQL("update alarms set daysofweek=127");
            }



        }
        if (oldVersion<=3) {//从3及以前的版本更新时，给所有用户表增加多个字段
            // Lists every table in sqlite_master, including userinfos and any other user tables.
            Cursor cursor_1 = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
            while (cursor_1.moveToNext()) {//遍历所有的表
                String tableName = cursor_1.getString(0);
                L.i(TAG,"tableName="+tableName);
                if ("alarms".equals(tableName) || "android_metadata".equals(tableName) || "sqlite_sequence".equals(tableName)) {
                    continue;
                }
                // Each table except the three skipped system and alarm tables gets the eleven new
                // columns.
                alterMultParamsToTable(db, tableName);
            }
            cursor_1.close();

            //根据邮箱给用户编号：同一email下的用户number字段依次设置为1、2、3……
            //获取邮箱
            ArrayList<String> emails = new ArrayList<String>();

            // DISTINCT treats all null emails as one value, which is handled separately below.
            Cursor cursorEmail = db.rawQuery("select distinct email from "+userInfosTableName,null);
            while (cursorEmail.moveToNext()) {
                emails.add(cursorEmail.getString(0));
                L.i("0530",TAG+"\u3002onUpgrade\u3002\u66f4\u65b0\u8001\u6570\u636e\u5e93\u4e2d\u7528\u6237\u7f16\u53f7\u3002email="+cursorEmail.getString(0));
            }
            cursorEmail.close();
            int emailId = 0;
            for (int i = 0;i<emails.size();i++) {
                // Numbering restarts at 1 for each email; for example, three rows sharing one
                // email become 1, 2 and 3 in query order.
                emailId = 1;
                String email = emails.get(i);
                // A null email needs "is null", because "email=?" never matches a null value in
                // SQL.
                Cursor cursor = email == null
                        ? db.query(userInfosTableName,null,"email is null",null,null,null,null)
                        : db.query(userInfosTableName,null,"email=?",new String[]{email},null,null,null);
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("number",emailId);
                    // Updating by id numbers each row on its own, even when rows share the same
                    // email.
                    db.update(userInfosTableName,values,"id=?",new String[]{""+cursor.getInt(cursor.getColumnIndex("id"))});
                    L.i("0530",TAG+"\u3002onUpgrade\u3002\u66f4\u65b0\u8001\u6570\u636e\u5e93\u4e2d\u7528\u6237\u7f16\u53f7\u3002email="+email+"\uff0c\u88ab\u63d2\u5165number="+emailId+",\u88ab\u66f4\u65b0\u7684id="+cursor.getInt(cursor.getColumnIndex("id"))+",\u7528\u6237\u540d\u5b57="+cursor.getString(cursor.getColumnIndex("name")));
                    emailId++;
                }
                cursor.close();
            }
        }

        // Since the constructors always pass userInfosDBVersion, this holds on every upgrade
        // through this helper; addColumn makes a repeated run harmless.
        if (newVersion == userInfosDBVersion) {
            L.e("\u6570\u636e\u5e93\u5347\u7ea7\uff0c\u7248\u672c\u53f7\uff1a"+userInfosDBVersion);
            addColumn(db,userInfosTableName, COLUMN_DATE);
            addColumn(db,userInfosTableName, COLUMN_TIME);
        }


        // Creates any table that the steps above did not already create.
        onCreate(db);
    }

    /**
     * @param tableName 所要添加字段的table
     * @param columnName 所要添加的字段名
     */
    private void addColumn(SQLiteDatabase db, String tableName, String columnName) {
        if (tableIsExist(db, tableName)) {
            //查询是否存在
            if(!checkColumnExist(db,tableName,columnName)){
                //添加字段
                db.execSQL("alter table " + tableName + " add " + columnName);
                L.i("FinalDao","\u6dfb\u52a0\u5b57\u6bb5\uff01");
            }else {
                L.i("FinalDao","\u5b57\u6bb5\u5df2\u5b58\u5728\uff01");
            }
        }else {
            L.i("FinalDao","\u8868\u4e0d\u5b58\u5728\uff01");
        }
    }

    // 判断表是否存在
    private boolean tableIsExist(SQLiteDatabase db, String tableName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // The table name is matched as a literal inside the SQL text; a count above zero means
            // the table exists.
            String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='" + tableName + "' ";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * 将多个字段alter到表里面
     */
    public void alterMultParamsToTable(SQLiteDatabase sqLiteDatabase, String tableName) {

        // Precondition: none of these columns may already exist, because ALTER TABLE fails on a
        // duplicate column and execSQL then throws.
        sqLiteDatabase.execSQL("alter table " + tableName + " add bfr float");
        sqLiteDatabase.execSQL("alter table " + tableName + " add sfr float");
        sqLiteDatabase.execSQL("alter table " + tableName + " add uvi float");
        sqLiteDatabase.execSQL("alter table " + tableName + " add rom float");
        sqLiteDatabase.execSQL("alter table " + tableName + " add bmr float");
        sqLiteDatabase.execSQL("alter table " + tableName + " add bm float");
        sqLiteDatabase.execSQL("alter table " + tableName + " add vwc float");
        sqLiteDatabase.execSQL("alter table " + tableName + " add bodyage float");
        sqLiteDatabase.execSQL("alter table " + tableName + " add pp float");
        sqLiteDatabase.execSQL("alter table " + tableName + " add number integer");//为了区分同一个账号下的多个用户，特作此处理
        sqLiteDatabase.execSQL("alter table " + tableName + " add adc float");
        // Existing rows get 0 instead of null in the new measurement columns; number is left null
        // here and filled in for userinfos by onUpgrade.
        sqLiteDatabase.execSQL("update " + tableName + " set bfr=0, sfr=0, uvi=0, rom=0, bmr=0, bm=0, vwc=0, bodyage=0, pp=0, adc=0");

    }



    /**
     * 检查 某表列是否存在
     * @param tableName  表名
     * @param columnName  列名
     */
    public static boolean checkColumnExist(SQLiteDatabase db, String tableName
            , String columnName) {
        boolean result = false ;
        Cursor cursor = null ;
        try{
            //只查询表结构，不取数据
            cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0"
                    , null );
            // A LIMIT 0 query still carries the table's column names, and getColumnIndex returns
            // -1 for an absent column; a missing table throws and ends up as false.
            result = cursor != null && cursor.getColumnIndex(columnName) != -1 ;
        }catch (Exception e){
            //查询失败时视为列不存在
        }finally{
            if(null != cursor && !cursor.isClosed()){
                cursor.close() ;
            }
        }

        return result ;
    }
}
