/*
 * Stores login accounts in the user table of the UserSQLiteOpenHelper database, keyed by email
 * address, together with the password and a remember flag. Each method gets the database from the
 * helper and queries or writes by the emailaddress column. add also creates a per-account table
 * named from the new row id. findPassword and findId fall back to "" and 0 when the email is not
 * found.
 */
package com.raltazo.iweight.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltazo.iweight.db.UserSQLiteOpenHelper;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.utils.L;

/**
 * 登录账号表（user.db 的 user 表）的操作：保存账号和密码（是否记住密码）
 */
public class UserDao {
    private static final String TAG = "UserDao";
    private UserSQLiteOpenHelper helper;

    public UserDao(Context context) {
        helper = new UserSQLiteOpenHelper(context);
    }

    /**
     * 查询账号是否已经保存
     */
    public boolean find(String email) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only the existence of a row matters, so just the id column is fetched.
        Cursor cursor = db.query("user", new String[]{"id"}, "emailaddress=?", new String[]{email}, null, null, null);
        boolean result = cursor.moveToNext();
        cursor.close();
        return result;
    }

    /**
     * 添加账号，并创建这个账号的推送消息表 pullrecord+id
     */
    public void add(String email, String pwd, boolean remember) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("emailaddress", email);
        values.put("password", pwd);
        // Stored as the text "true" or "false", not as 1 or 0, so readers must compare strings.
        values.put("isremember", String.valueOf(remember));
        // insert returns the new row id, or -1 when the insert fails, and only a positive id leads
        // to the table being created.
        long id = db.insert("user", null, values);
        L.i(TAG, "add " + email + " id=" + id);
        if (id > 0) {
            // Every occurrence of "defaultuser" in the shared CREATE statement becomes
            // "pullrecord" plus the id, so id 3 gives pullrecord3.
            db.execSQL(StringConstant.CreatDefaultUserPullInfoTable.replace("defaultuser", "pullrecord" + id));
        }
    }

    /**
     * 更新账号的密码和是否记住密码
     */
    public void update(String email, String pwd, boolean remember) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("password", pwd);
        values.put("isremember", String.valueOf(remember));
        // If no row has this email, nothing changes, and no row is inserted.
        db.update("user", values, "emailaddress=?", new String[]{email});
    }

    /**
     * 查询账号保存的密码，没有时返回""
     */
    public String findPassword(String email) {
        String password = "";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("user", new String[]{"password"}, "emailaddress=?", new String[]{email}, null, null, null);
        // If several rows share the email, the first one the query returns is used.
        if (cursor.moveToNext()) {
            password = cursor.getString(0);
        }
        cursor.close();
        // A NULL password column also comes back as "".
        return password == null ? "" : password;
    }

    /**
     * 查询账号在 user 表中的 id，没有时返回0
     */
    public int findId(String email) {
        int id = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("user", new String[]{"id"}, "emailaddress=?", new String[]{email}, null, null, null);
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }
}
