/*
 * Reads and writes per-user push-message records in the database opened by UserSQLiteOpenHelper.
 * getTableName finds a user's id by email in the user table and builds the table name that the
 * other methods take. The two insert methods map an empty name to defaultUser. Records are keyed
 * by an 8-character date plus a number, both cut from one string. insertSingleInfoOfXML and
 * insertSingleInfoOfIMG call existSingleInfo to choose between update and insert, so the XML text
 * and the image size of one record can arrive in either order and still end up in one row. Each
 * method fetches the database again into the shared sqLiteDatabase field and closes only its own
 * cursors.
 */
package com.raltazo.iweight.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltazo.iweight.db.UserSQLiteOpenHelper;
import com.raltazo.iweight.entity.PullMessageOfDB;
import com.raltazo.iweight.utils.L;

import java.util.ArrayList;

public class PullInfoDao {
    /**
     * Created once in the constructor; every query and write in this class goes through this
     * helper.
     */
    private UserSQLiteOpenHelper pullInfoOpenHelper;
    /**
     * Overwritten at the start of each method before use, so no method relies on an earlier call
     * having set it.
     */
    private SQLiteDatabase sqLiteDatabase;


    /**
     * 只使用context创建数据库帮助类，其余参数未使用
     */
    public PullInfoDao(Context context,String name,SQLiteDatabase.CursorFactory factory,int version) {
        L.i("bczdb","PullInfoDao");
        pullInfoOpenHelper = new UserSQLiteOpenHelper(context);
    }

    /**
     * 获取用户个人的推送消息，调用之前一定要先调用getTableName
     * @param tableName 用户表表名字
     */
    public ArrayList<PullMessageOfDB> getPullMessageOfDB(String tableName) {
        ArrayList<PullMessageOfDB> messages = new ArrayList<PullMessageOfDB>();
        sqLiteDatabase = pullInfoOpenHelper.getReadableDatabase();
        // Null columns and selection return every column of every row; rows created only by
        // insertSingleInfoOfIMG give null title and webUrl here.
        Cursor cursor = sqLiteDatabase.query(tableName,null,null,null,null,null,null);
        PullMessageOfDB messageOfDB;
        while (cursor.moveToNext()){
            messageOfDB = new PullMessageOfDB();
            messageOfDB.setId(cursor.getInt(cursor.getColumnIndex("id")));
            messageOfDB.setDate(cursor.getString(cursor.getColumnIndex("date")));
            messageOfDB.setNumber(cursor.getString(cursor.getColumnIndex("number")));
            messageOfDB.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            messageOfDB.setImgSize(cursor.getString(cursor.getColumnIndex("imgSize")));
            messageOfDB.setWebUrl(cursor.getString(cursor.getColumnIndex("webUrl")));
            messages.add(messageOfDB);
        }
        // An empty table yields an empty list, never null.
        cursor.close();
        return messages;
    }

    /**
     * 获取用户的Id，然后通过id+表名字拼接拿到用户的表名字
     * @return 用户不存在时为null
     */
    public String getTableName(String email) {
        String tableName = null; //用户对应的表名字
        sqLiteDatabase = pullInfoOpenHelper.getReadableDatabase();
        // The email is passed as a bound argument; if several rows match, only the first one's id
        // is used.
        Cursor cursor = sqLiteDatabase.query("user",null,"emailaddress=?",new String[]{email},null,null,null);
        if (cursor.moveToNext()) {
            // For example, user id 7 gives the table name "pullrecord7".
            tableName = "pullrecord"+cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();
        return tableName;
    }

    /**
     * 获取了XML的某一段内容之后，需要更新下数据库
     * @param infos 0-日期和编号；1-标题；2-URL
     */
    public boolean insertSingleInfoOfXML(String tableName, ArrayList<String> infos) {
        boolean flag = true;
        // A null name throws NullPointerException here, before any database access.
        if (tableName.equals("")) {
            tableName = "defaultUser";
        }
        sqLiteDatabase = pullInfoOpenHelper.getWritableDatabase();
        ContentValues contentValues;
        // The first entry must hold at least 8 characters, or substring throws; for example
        // "2016053101" splits into date "20160531" and number "01", and exactly 8 characters gives
        // number "".
        String date = infos.get(0).substring(0,8);
        String number = infos.get(0).substring(8);
        // Both a found id and -2 lead to an update of title and webUrl only, which leaves any
        // stored imgSize untouched.
        if (existSingleInfo(tableName, date, number) != -1) {
            contentValues = new ContentValues();
            contentValues.put("title",infos.get(1));
            contentValues.put("webUrl",infos.get(2));
            if (sqLiteDatabase.update(tableName,contentValues,"date=? and number=?", new String[]{date,number})<0) {//更新已经存在的某条消息失败
                L.i("bczpull","\u66f4\u65b0\u5df2\u7ecf\u5b58\u5728\u7684\u67d0\u6761\u6d88\u606f\u5931\u8d25");
                flag = false;
            }
        } else {
            contentValues = new ContentValues();
            contentValues.put("date",date);
            contentValues.put("number",number);
            contentValues.put("title",infos.get(1));
            contentValues.put("webUrl",infos.get(2));
            // A new row gets no imgSize; insertSingleInfoOfIMG later fills it in through its
            // update branch.
            if (sqLiteDatabase.insert(tableName,null,contentValues)<0){//未存在该条信息，然后插入信息失败
                L.i("bczpull","\u672a\u5b58\u5728\u8be5\u6761\u4fe1\u606f\uff0c\u7136\u540e\u63d2\u5165\u4fe1\u606f\u5931\u8d25");
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 判断是否存在一条从服务器获取的信息。
     * @return -1为不存在；-2为title为null；>0为id
     */
    public int existSingleInfo(String tableName, String date, String number) {
        sqLiteDatabase = pullInfoOpenHelper.getReadableDatabase();
        Cursor cursor;
        L.i("bczpull","existSingleInfo.tableName="+tableName);
        // Rows are filtered by date only; the number is compared in Java, and the first row with
        // an equal number decides the result, so a null number always gives -1.
        cursor = sqLiteDatabase.query(tableName,null,"date=?",new String[]{date},null,null,null);
        try {
            while (cursor.moveToNext()){
                String number_DB = cursor.getString(cursor.getColumnIndex("number"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                if (number!=null&&number.equals(number_DB)) {//当前编号在该日数据已存在
                    if (title != null) {
                        return cursor.getInt(cursor.getColumnIndex("id"));
                    } else {
                        return -2;
                    }

                }
            }
        } finally {
            // Runs on the early returns inside the loop as well, so the cursor is closed on every
            // path.
            cursor.close();
        }
        return -1;
    }

    //下面分为两类table类型：1、个人对应的pullrecord；2、默认的defaultUser
    /**
     * 插入或更新某一条信息的图片大小
     * @param dn 日期和编号
     */
    public boolean insertSingleInfoOfIMG(String tableName, String dn, long imgSize) {
        boolean flag = true;
        if (tableName.equals("")) {
            tableName = "defaultUser";
        }
        sqLiteDatabase = pullInfoOpenHelper.getWritableDatabase();
        ContentValues contentValues;
        String date = dn.substring(0,8);
        String number = dn.substring(8);
        // Both an id and -2 (row present, title null) lead to an update. Only -1 leads to an insert
        // of a new row with this date and number.
        if (existSingleInfo(tableName, date, number) != -1) {
            contentValues = new ContentValues();
            contentValues.put("imgSize",imgSize);
            if (sqLiteDatabase.update(tableName,contentValues, "date=? and number=?", new String[]{date,number})<0) {//更新已经存在的某条消息的imgSize失败
                L.i("bczpull","\u66f4\u65b0\u5df2\u7ecf\u5b58\u5728\u7684\u67d0\u6761\u6d88\u606f\u7684imgSize\u5931\u8d25");
                flag = false;
            }
        } else {
            contentValues = new ContentValues();
            contentValues.put("date",date);
            contentValues.put("number",number);
            contentValues.put("imgSize",imgSize);
            if (sqLiteDatabase.insert(tableName,null,contentValues)<0) {//未存在该条信息，然后插入信息的imgSize失败
                L.i("bczpull","\u672a\u5b58\u5728\u8be5\u6761\u4fe1\u606f\uff0c\u7136\u540e\u63d2\u5165\u4fe1\u606f\u7684imgSize\u5931\u8d25");
                flag = false;

            }
        }
        return flag;
    }

    /**
     * 更新一条从XML得到的信息，尚未实现，始终返回false
     * @param number 编号
     * @param date 年月
     */
    public boolean updateSingleInfoOfXML(String tableName, String number, String date, ArrayList<String> infos) {
        return false;
    }

    /**
     * 获取拥有数据的时间列表
     */
    public ArrayList<String> getLocationDaysList(String tableName) {
        ArrayList<String> dates = new ArrayList<String>();
        String dateTemp;
        sqLiteDatabase = pullInfoOpenHelper.getReadableDatabase();
        // Only the date column is read; contains() drops repeated dates, so each date appears
        // once, in the order first seen.
        Cursor cursor = sqLiteDatabase.query(tableName,new String[]{"date"},null,null,null,null,null);
        while (cursor.moveToNext()){
            dateTemp = cursor.getString(0);
            if (!dates.contains(dateTemp)) {
                dates.add(dateTemp);
            }
        }
        cursor.close();
        return dates;
    }

}
