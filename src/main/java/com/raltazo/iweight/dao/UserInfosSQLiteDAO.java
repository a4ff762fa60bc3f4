/*
 * Persists user profiles and body-measurement history in SQLite. A users table keeps one row per
 * user per account email, including a copy of the newest measurement, and each user's records live
 * in a separate table named by that row's dataChartName. Most methods take the shared handle from
 * DatabaseManager.getInstance().openDatabase(), keep it in sqLiteDatabase and call closeDatabase()
 * afterwards, and several nest such calls through other methods here. Local records are written
 * with syncflag 0; getDataInfos gathers them and updateFlag stamps them with a sync time.
 * getDataAvg and getMaxData build aggregate SQL over the eleven AvgDataType columns.
 */
package com.raltazo.iweight.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.util.Log;

import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.db.UserInfosSQLiteOpenHelper;
import com.raltazo.iweight.entity.DataInfo;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.DateUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.ImageResizer;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.Transform;
import com.raltazo.iweight.utils.UtilsSundry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Profile queries go to userstable. Measurement queries take the per-user table name as a
 * parameter and concatenate it into the SQL, so it must be a valid SQLite identifier such as one
 * produced by the "user" + letters + id scheme in updateUserInfosBySync.
 */
public class UserInfosSQLiteDAO {

    private Context context;
    /**
     * Reassigned at the start of each database method. Because it is an instance field, a nested
     * call such as getUserInfos calling queryHasDate, or updateUserInfosBySync calling
     * getAIdForAddNewUser, overwrites it with whatever handle the manager returns before the outer
     * method continues using it.
     */
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Taken from the open helper, so the users table name is defined in one place; every profile
     * query and update here targets it.
     */
    private String userstable = UserInfosSQLiteOpenHelper.userInfosTableName;
    private String TAG = "UsersSQLiteDAO";

    public UserInfosSQLiteDAO() {
        super();
    }

    /**
     * Only the context is kept; the name, factory and version arguments are accepted but not
     * stored or passed on.
     */
    public UserInfosSQLiteDAO(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super();
        this.context = context;
    }

    /**
     * The strings are measurement column names. getAvgTypeSql and getMaxTypeSql use each one both
     * as the source column and as the result alias, which is why getAvg and getMaxData can read
     * results back with the same constants. Source retention means the annotation only serves
     * compile-time checks on String parameters.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AvgDataType {
        String TYPE_WEIGHT = "weight";
        String TYPE_BMI = "bmi";
        String TYPE_BFR = "bfr";
        String TYPE_SFR = "sfr";
        String TYPE_UVI = "uvi";
        String TYPE_ROM = "rom";
        String TYPE_BMR = "bmr";
        String TYPE_BM = "bm";
        String TYPE_VWC = "vwc";
        String TYPE_BODY_AGE = "bodyage";
        /**
         * Must stay the last metric in the select lists. Both SQL helpers omit the trailing comma
         * only for this value, so a new column appended after it would leave a dangling comma
         * before " from ".
         */
        String TYPE_PP = "pp";
    }

    /**
     * Period granularity for getDataAvg. getAvgSql and getAvg both switch on these four values,
     * and any other int produces no period column at all.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AvgType {
        int TYPE_DAY = 0;
        int TYPE_WEEK = 1;
        int TYPE_MONTH = 2;
        int TYPE_YEAR = 3;
    }

    /**
     * Returns the rows with positive weight whose date text lies between beginDate and endDate
     * inclusive, oldest first. The comparison is textual, so both bounds must use the stored date
     * format. Returns null when nothing matches.
     */
    public ArrayList<UserInfos> queryDateIntervalUserInfos(String tableName, String beginDate, String endDate) {
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        // 根据用户Data表名查询该user在日期区间内的称重记录
        Cursor cursor = sqLiteDatabase.query(tableName, null, "weight>0.0 and date>=?" +
                " and date<=?", new String[]{beginDate, endDate}, null, null, "date, time");
        // The list is created lazily, so a caller gets null rather than an empty list when no row
        // matches.
        ArrayList<UserInfos> userInfosList = null;
        if (cursor.moveToFirst()) {
            userInfosList = new ArrayList<UserInfos>();
            do {
                UserInfos userInfos = new UserInfos();
                // Unlike queryUserInfos, this mapping does not read the adc column, so adc on
                // these objects stays at whatever UserInfos starts with.
                userInfos.setDate(cursor.getString(cursor.getColumnIndex("date")));
                userInfos.setId(cursor.getInt(cursor.getColumnIndex("id")));
                userInfos.setTime(cursor.getString(cursor.getColumnIndex("time")));
                userInfos.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
                userInfos.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                userInfos.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
                userInfos.setSyncflag(cursor.getString(cursor.getColumnIndex("syncflag")));
                userInfos.setAge(cursor.getFloat(cursor.getColumnIndex("age")));
                userInfos.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                userInfos.setBfr(cursor.getFloat(cursor.getColumnIndex("bfr")));
                userInfos.setSfr(cursor.getFloat(cursor.getColumnIndex("sfr")));
                userInfos.setUvi(cursor.getFloat(cursor.getColumnIndex("uvi")));
                userInfos.setRom(cursor.getFloat(cursor.getColumnIndex("rom")));
                userInfos.setBmr(cursor.getFloat(cursor.getColumnIndex("bmr")));
                userInfos.setBm(cursor.getFloat(cursor.getColumnIndex("bm")));
                userInfos.setVwc(cursor.getFloat(cursor.getColumnIndex("vwc")));
                userInfos.setBodyage(cursor.getFloat(cursor.getColumnIndex("bodyage")));
                userInfos.setPp(cursor.getFloat(cursor.getColumnIndex("pp")));
                userInfosList.add(userInfos);
                Log.e("TAG", "queryUserInfos: info= " + userInfos);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return userInfosList;
    }

    /**
     * Counts positive-weight rows whose date text falls between the two bounds, compared as
     * strings. getUserInfos uses the result only as a greater-than-zero gate. It opens and closes
     * the database itself, so when called from getUserInfos it runs nested inside the caller's
     * open handle and cursor.
     */
    public int queryHasDate(String tableName, String beginDate, String endDate) {
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        // Only the two dates are bound as arguments; the table name is spliced into the text and
        // must be a valid identifier.
        String sql = "select count(id) from " + tableName + " where weight>0.0 and date>=?" +
                " and date<=?";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{beginDate, endDate});
        int count = 0;
        if (cursor.moveToFirst()) {
            // Looking up column 0 by its own name is the same as getInt(0). count(id) always
            // yields exactly one row, so moveToFirst succeeds even when nothing matches, and count
            // then stays 0.
            count = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0)));
            Log.e("TAG", "queryHasDate: count " + count);
        }
        if (cursor != null)
            cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return count;
    }

    /**
     * Returns up to limitNumber of the newest positive-weight records, newest first, or null when
     * none qualify. setUserInfo calls it with 1 to get just the most recent record. limitNumber is
     * concatenated into the SQL, so a value of 0 returns null.
     */
    public ArrayList<UserInfos> queryUserInfos(String tableName, int limitNumber) {
        Log.i("TAG", "queryUserInfos: " + tableName);
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        // 根据用户Data表名查询该user最近的称重记录
        String sql = "select strftime('%Y/%m/%d', date) as strdate, * from " + tableName +
                " where weight > 0.0 and strdate is not null " +
                "and strdate <= strftime('%Y/%m/%d', date('now', 'localtime')) " +
                "order by date desc, time desc limit " + limitNumber + ";";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        ArrayList<UserInfos> userInfosList = null;
        if (cursor.moveToFirst()) {
            userInfosList = new ArrayList<UserInfos>();
            do {
                UserInfos userInfos = new UserInfos();
                userInfos.setId(cursor.getInt(cursor.getColumnIndex("id")));
                userInfos.setDate(cursor.getString(cursor.getColumnIndex("date")));
                userInfos.setTime(cursor.getString(cursor.getColumnIndex("time")));
                userInfos.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
                userInfos.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                userInfos.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
                userInfos.setSyncflag(cursor.getString(cursor.getColumnIndex("syncflag")));
                userInfos.setAge(cursor.getFloat(cursor.getColumnIndex("age")));
                userInfos.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                userInfos.setBfr(cursor.getFloat(cursor.getColumnIndex("bfr")));
                userInfos.setSfr(cursor.getFloat(cursor.getColumnIndex("sfr")));
                userInfos.setUvi(cursor.getFloat(cursor.getColumnIndex("uvi")));
                userInfos.setRom(cursor.getFloat(cursor.getColumnIndex("rom")));
                userInfos.setBmr(cursor.getFloat(cursor.getColumnIndex("bmr")));
                userInfos.setBm(cursor.getFloat(cursor.getColumnIndex("bm")));
                userInfos.setVwc(cursor.getFloat(cursor.getColumnIndex("vwc")));
                userInfos.setBodyage(cursor.getFloat(cursor.getColumnIndex("bodyage")));
                userInfos.setPp(cursor.getFloat(cursor.getColumnIndex("pp")));
                userInfos.setAdc(cursor.getFloat(cursor.getColumnIndex("adc")));
                userInfosList.add(userInfos);
                Log.e("TAG", "queryUserInfos: info= " + userInfos);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return userInfosList;
    }

    /**
     * Returns the last row the email query yields, or null when the account has no users. There is
     * no order by clause, so "last" is whatever row SQLite happens to return last.
     * updateUserInfosBySync relies on this method for the name it reports when the user cap is
     * hit.
     */
    public UserInfos getLastUser(String email) {
        L.i("yichang", "getLastUser");
        L.i("bczshujuku", "getLastUser");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        UserInfos finalUsers = null;
        Cursor cursor = sqLiteDatabase.query(userstable, null, "email=?", new String[]{email}, null,
                null, null);
        // The transaction wraps only reads. Marking it successful lets endTransaction commit
        // instead of roll back, and nothing is written either way.
        sqLiteDatabase.beginTransaction();
        try {
            if (cursor.moveToLast())
                finalUsers = getUserInfos(cursor);
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            cursor.close();
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return finalUsers;
    }

    /**
     * Maps the cursor's current users-table row into a UserInfos and derives age, BMI and status
     * values through HandleData. The cursor must be positioned on a row that carries every
     * users-table column, which is why every caller queries with a null projection.
     */
    @SuppressWarnings("deprecation")
    private UserInfos getUserInfos(Cursor cursor) {
        UserInfos userInfos = new UserInfos();
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        // The photo blob is decoded into a Bitmap through ImageResizer on every row read, so
        // listing many users decodes many images.
        Bitmap photo = ImageResizer.decodeSampledBitmapForByteArray(cursor.getBlob(cursor.getColumnIndex("photo")));
        int sex = cursor.getInt(cursor.getColumnIndex("sex"));
        // A stored sex of 0 is reported as 2, so callers only ever see 2 where either 0 or 2 was
        // stored. For example, a row with sex 0 yields getSex() == 2, and that remapped value also
        // feeds the HandleData calls below.
        if (sex == 0)
            sex = 2;
        String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        String height = cursor.getString(cursor.getColumnIndex("height"));
        String dataChartName = cursor.getString(cursor.getColumnIndex("dataChartName"));
        String email = cursor.getString(cursor.getColumnIndex("email"));
        String syncflag = cursor.getString(cursor.getColumnIndex("syncflag"));
        Float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));
        int weidanwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
        int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));
        // Height is stored as text. Float.valueOf throws NumberFormatException for non-numeric
        // text and NullPointerException for a null column, and either exception aborts the whole
        // calling query.
        float height_float = Float.valueOf(height);
        // Age is recomputed from the birthday text on every read instead of being taken from a
        // stored column.
        float date_age = HandleData.returnUserAge(birthday);
        int number = cursor.getInt(cursor.getColumnIndex("number"));

        userInfos.setId(id);
        userInfos.setName(name);
        userInfos.setHeadion(photo);
        userInfos.setSex(sex);
        userInfos.setAge(date_age);
        userInfos.setBirthday(birthday);
        userInfos.setHeight(height_float);
        userInfos.setDataChartName(dataChartName);
        userInfos.setEmail(email);
        userInfos.setSyncflag(syncflag);
        userInfos.setMubiao(mubiao);
        userInfos.setWeidanwei(weidanwei);
        userInfos.setTdanwei(tdanwei);
        userInfos.setNumber(number);

        // Measurement fields are filled only when the user's data table has a positive-weight row
        // within these bounds. Otherwise weight, BMI, status and the body metrics keep their
        // UserInfos defaults, and callers like initusers and fillCurrentUser then overlay them
        // through setUserInfo.
        if (queryHasDate(dataChartName, "", "") > 0) {
            // The weight is read from this users row, not from the data table; it is the snapshot
            // written by adduser, updateOneUserInfos or updateOneUserInfos_byUserCodes.
            String weight = cursor.getString(cursor.getColumnIndex("weight"));
            float weight_float = Float.valueOf(weight);
            float bmi_float = -1;
            int weight_status = -1;
            int bmi_status = -1;
            // The derived values are computed only when both weight and height are positive;
            // otherwise all three stay at -1. For example, a reset row with weight 0 and height
            // 170 yields bmi -1, weight status -1 and BMI status -1.
            if (!(weight_float <= 0 || height_float <= 0)) {
                // Re-parses the same height and weight strings already held in height_float and
                // weight_float, so it gives the same numbers.
                bmi_float = HandleData.returnBmiValue(date_age, Float.valueOf(height), Float.valueOf(weight));
                weight_status = HandleData.returnWeiStatus(height_float, weight_float, sex, date_age);
                bmi_status = HandleData.returnBmiStatus(sex, date_age, height_float, weight_float);
            }
            float bfr = cursor.getFloat(cursor.getColumnIndex("bfr")); // 体脂率
            float sfr = cursor.getFloat(cursor.getColumnIndex("sfr")); // 皮下脂肪率
            float uvi = cursor.getFloat(cursor.getColumnIndex("uvi")); // 内脏脂肪等级
            float rom = cursor.getFloat(cursor.getColumnIndex("rom")); // 骨骼肌率
            float bmr = cursor.getFloat(cursor.getColumnIndex("bmr")); // 基础代谢率
            float bm = cursor.getFloat(cursor.getColumnIndex("bm")); // 肌肉量
            float vwc = cursor.getFloat(cursor.getColumnIndex("vwc")); // 水分
            float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage")); // 体年龄
            float pp = cursor.getFloat(cursor.getColumnIndex("pp")); // 蛋白质
            float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
            String date = null;
            String time = null;
            // Gated on the helper's schema version constant rather than on the cursor's columns.
            // Below version 5, date and time stay null on the result.
            if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
                date = cursor.getString(cursor.getColumnIndex("date")); // 测量日期
                time = cursor.getString(cursor.getColumnIndex("time")); // 测量时间
            }

            userInfos.setWeight(weight_float);
            userInfos.setBmi(bmi_float);
            userInfos.setWei_status(weight_status);
            userInfos.setBmi_status(bmi_status);
            userInfos.setBfr(bfr);
            userInfos.setUvi(uvi);
            userInfos.setRom(rom);
            userInfos.setBmr(bmr);
            userInfos.setBm(bm);
            userInfos.setVwc(vwc);
            userInfos.setBodyage(bodyage);
            userInfos.setPp(pp);
            userInfos.setAdc(adc);
            userInfos.setDate(date);
            userInfos.setTime(time);
        }
        return userInfos;
    }

    /**
     * True when any user under the email has the given name, ignoring case. For example, "abc"
     * matches a stored "ABC". A null name throws NullPointerException from toUpperCase, and so
     * does a stored null name.
     */
    public boolean queryUserExist(String name, String email) {
        L.i("bczshujuku", "queryUserExist");
        boolean exist = false;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        // Executes the helper's users-table creation statement on every call before the lookup.
        // That statement must not fail when the table already exists, or this method throws.
        sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
        Cursor cursor = sqLiteDatabase.query(userstable, new String[]{"name"}, "email=?", new String[]{email}, null, null, null);
        sqLiteDatabase.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                String usersername = cursor.getString(cursor.getColumnIndex("name"));
                // toUpperCase uses the default locale, so the case-insensitive match follows that
                // locale's casing rules.
                if (name.toUpperCase().equals(usersername.toUpperCase())) {
                    exist = true;
                    break;
                }
            }
            cursor.close();
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return exist;
    }

    /**
     * Returns the id of the last row the query yields plus one, or 1 when the users table is
     * empty. For example, if the last row has id 5 the result is 6. updateUserInfosBySync calls it
     * before inserting and uses the result as the suffix of a new data table name.
     */
    public int getAIdForAddNewUser() {
        int number = 1;
        L.i("bczshujuku", "getAIdForAddNewUser");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqLiteDatabase.query(userstable, new String[]{"id"}, null, null, null, null, null);
        if (cursor.moveToLast()) {
            int avilable_Number = cursor.getInt(cursor.getColumnIndex("id"));
            number = avilable_Number + 1;
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return number;
    }

    /**
     * Creates one user's measurement table. Its columns are the ones every measurement query here
     * reads. Height and weight are varchar, which is why readers parse them with Float.valueOf and
     * getMaxTypeSql casts them before taking a maximum. Returns false when SQLite rejects the
     * statement.
     */
    public boolean creatNewTable(String tableName) {
        L.i("bczshujuku", "creatNewTable");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        try {
            // "if not exists" means a repeated call for an existing name leaves that table and its
            // rows unchanged and still returns true.
            String createTable = "create table if not exists " + tableName
                    + " (id integer primary key autoincrement,"
                    + "date varchar(20)," + "time varchar(20)," + "weekname integer,"
                    + "weekserial integer,"
                    + "height varchar(20),"
                    + "weight varchar(20)," + "bmi float decimal(3,1)," + "syncflag integer,"
                    + "age float," + "sex integer," + "bfr float," + "sfr float," + "uvi float,"
                    + "rom float," + "bmr float," + "bm float," + "vwc float," + "bodyage float,"
                    + "pp float," + "adc float" + ");";
            sqLiteDatabase.execSQL(createTable);

            DatabaseManager.getInstance().closeDatabase();
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * Inserts one users row and returns true when insert gives a positive row id.
     * SQLiteDatabase.insert returns -1 on failure instead of throwing, which yields false. The
     * bitmap is converted to bytes before the database is opened.
     */
    public boolean adduser(String name, Bitmap headion, int sex, String birthday, String height,
                           String weight, String dataChartName, String email, String syncflag, float mubiao, int weidanwei,
                           int tdanwei, float bfr, float sfr, float uvi, float rom, float bmr, float bm, float vwc,
                           float bodyage, float pp, int number, float adc, String measureDate, String measureTime) {
        byte[] head = Transform.Bitmap2Bytes(headion);
        boolean add = false;
        L.i(TAG, "adduser");
        L.i("bczshujuku", "adduser");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("photo", head);
            values.put("sex", sex);
            values.put("birthday", birthday);
            values.put("height", height);
            values.put("weight", weight);
            values.put("dataChartName", dataChartName);
            values.put("email", email);
            // The syncflag argument is not used; the row always gets MatchTools.getCurrentTime(),
            // the same stamp the update methods write.
            values.put("syncflag", MatchTools.getCurrentTime());// 记录创建本地的时间
            values.put("mubiao", mubiao);
            values.put("weidanwei", weidanwei);
            values.put("tdanwei", tdanwei);
            values.put("bfr", bfr);
            values.put("sfr", sfr);
            values.put("uvi", uvi);
            values.put("rom", rom);
            values.put("bmr", bmr);
            values.put("bm", bm);
            values.put("vwc", vwc);
            values.put("bodyage", bodyage);
            values.put("pp", pp);
            values.put("number", number);
            values.put("adc", adc);
            values.put("date", measureDate);
            values.put("time", measureTime);

            long lresult = sqLiteDatabase.insert(userstable, null, values);
            // The transaction is marked successful before the row id is checked, so it commits
            // whether or not the insert succeeded; lresult only decides the return value.
            sqLiteDatabase.setTransactionSuccessful();
            if (lresult > 0) {
                add = true;
                L.i(TAG, "addusertrue");
            } else {
                add = false;
                L.i(TAG, "adduserfalse");
            }
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return add;
    }

    /**
     * 获取指定用户
     */
    public UserInfos fillCurrentUser(String name, String email) {
        // Loads the first users row with this exact name and email, then overlays it with the
        // newest measurement through setUserInfo. Returns null when no row matches.
        L.i("bczshujuku", "fillCurrentUser");
        UserInfos finalUserInfos = null;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            Cursor cursor = sqLiteDatabase.query(userstable, null, "name=? and email=?", new String[]{name, email}, null, null, null);
            if (cursor.moveToNext()) {
                finalUserInfos = getUserInfos(cursor);
            }
            //关闭资源
            cursor.close();
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        // Runs after the handle is released; queryUserInfos inside setUserInfo opens and closes
        // its own.
        setUserInfo(finalUserInfos);
        return finalUserInfos;
    }

    /**
     * Copies date, time, weight, BMI and the body metrics from the newest record in the user's
     * data table onto the given object. It does nothing when the object is null or the table has
     * no positive-weight, non-future row. Height, name and the other profile fields keep the
     * users-table values.
     */
    private void setUserInfo(UserInfos userInfos) {
        if (userInfos == null) return;
        List<UserInfos> userInfoss = queryUserInfos(userInfos.getDataChartName(), 1);
        if (userInfoss == null || userInfoss.size() <= 0)
            return;
        if (userInfos != null) {
            userInfos.setDate(userInfoss.get(0).getDate());
            userInfos.setTime(userInfoss.get(0).getTime());
            userInfos.setWeight(userInfoss.get(0).getWeight());
            // BMI comes from the stored record, passed through UtilsSundry.baoLiuYiWei, rather
            // than the value getUserInfos computed from height and weight.
            userInfos.setBmi(UtilsSundry.baoLiuYiWei(userInfoss.get(0).getBmi())); // BMI
            userInfos.setBfr(userInfoss.get(0).getBfr());
            userInfos.setSfr(userInfoss.get(0).getSfr());
            userInfos.setUvi(userInfoss.get(0).getUvi());
            userInfos.setRom(userInfoss.get(0).getRom());
            userInfos.setBmr(userInfoss.get(0).getBmr());
            userInfos.setBm(userInfoss.get(0).getBm());
            userInfos.setVwc(userInfoss.get(0).getVwc());
            userInfos.setBodyage(userInfoss.get(0).getBodyage());
            userInfos.setPp(userInfoss.get(0).getPp());
            userInfos.setAdc(userInfoss.get(0).getAdc());
        }
    }

    /**
     * Empties the caller's list and refills it, in query order, with every user under the email,
     * each overlaid by setUserInfo. The list is mutated in place and nothing is returned.
     * setUserInfo opens and closes the database while this cursor and transaction are still
     * active.
     */
    public void initusers(ArrayList<UserInfos> UsersList, String email) {
        L.i("bczshujuku", "initusers");
        UsersList.clear();
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            Cursor cursor = sqLiteDatabase.query(userstable, null, "email=?", new String[]{email}, null, null, null);
            L.i("bczinitdata", "initusers");
            while (cursor.moveToNext()) {
                UserInfos userInfos = getUserInfos(cursor);
                setUserInfo(userInfos);
                UsersList.add(userInfos);
            }
            L.i("bczinitdata", "initusers结束");
            cursor.close();
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Inserts one measurement row into the named data table and returns SQLite's row id, which is
     * -1 on failure. Height and weight go in as text; for example, 60.5f is stored as "60.5",
     * which queryDatas_ofDay and getDataInfos later parse back with Float.valueOf.
     */
    public long addDataIntoDataTable(String dataChartName, String measureDate, String dataTime,
                                     int weekName, int weekSerial, float height, float weight, float bmi, int syncflag, float age,
                                     int sex, float bfr, float sfr, float uvi, float rom, float bmr, float bm, float vwc,
                                     float bodyage, float pp, float adc) {
        long datainsertnu = 0;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("bczshujuku", "addDataIntoDataTable");
        // 添加一条数据
        ContentValues model_values = new ContentValues();
        model_values.put("date", measureDate);
        model_values.put("time", dataTime);
        model_values.put("weekname", weekName);
        model_values.put("weekserial", weekSerial);
        model_values.put("height", "" + height);
        model_values.put("weight", "" + weight);
        model_values.put("bmi", UtilsSundry.baoLiuYiWei(bmi));// 保留一位小数
        // The syncflag argument is ignored; 0 marks the record as not yet uploaded, which is the
        // condition getDataInfos selects until updateFlag replaces it with a sync time.
        model_values.put("syncflag", 0);
        model_values.put("age", age);
        model_values.put("sex", sex);
        model_values.put("bfr", bfr);
        model_values.put("sfr", sfr);
        model_values.put("uvi", uvi);
        model_values.put("rom", rom);
        model_values.put("bmr", bmr);
        model_values.put("bm", bm);
        model_values.put("vwc", vwc);
        model_values.put("bodyage", bodyage);
        model_values.put("pp", pp);
        model_values.put("adc", adc);

        datainsertnu = sqLiteDatabase.insert(dataChartName, null, model_values);
        DatabaseManager.getInstance().closeDatabase();
        return datainsertnu;
    }

    /**
     * Writes the object's measurement snapshot and a fresh syncflag timestamp into the users row
     * matched by its email and name, and returns the number of rows updated. The result is 0 when
     * no row matches. Height, BMI, photo and the other profile fields are left untouched.
     */
    public int updateOneUserInfos(UserInfos cur_userInfos) {
        L.i("0701", "updateOneUserInfos");
        L.i("0701", "updateOneUserInfos。本地刷新了一次用户更新时间：" + MatchTools.getCurrentTime());
        int result = 0;
        UserInfos model_userInfos = cur_userInfos;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        L.i("0701", "updateOneUserInfos。cur_userInfos.name=" + cur_userInfos.getName());
        L.i("0701", "updateOneUserInfos。cur_userInfos.weight=" + cur_userInfos.getWeight());
        values.put("weight", "" + cur_userInfos.getWeight());
        values.put("syncflag", MatchTools.getCurrentTime());
        values.put("bfr", cur_userInfos.getBfr());
        values.put("sfr", cur_userInfos.getSfr());
        values.put("uvi", cur_userInfos.getUvi());
        values.put("rom", cur_userInfos.getRom());
        values.put("bmr", cur_userInfos.getBmr());
        values.put("bm", cur_userInfos.getBm());
        values.put("vwc", cur_userInfos.getVwc());
        values.put("bodyage", cur_userInfos.getBodyage());
        values.put("pp", cur_userInfos.getPp());
        // A non-positive adc leaves the stored adc unchanged instead of overwriting it with 0 or a
        // negative value.
        if (cur_userInfos.getAdc() > 0)
            values.put("adc", cur_userInfos.getAdc());
        values.put("date", cur_userInfos.getDate());
        values.put("time", cur_userInfos.getTime());

        result = sqLiteDatabase.update(userstable, values,
                "email = ? and name = ?",
                new String[]{model_userInfos.getEmail(), model_userInfos.getName()});
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    /**
     * For each downloaded user, first tries to update the row matching its email and name. If no
     * row changes, it inserts a new user with a freshly built data table. Returns the name of the
     * last user processed, or StringConstant.updateUserResult when the list is empty or the first
     * insert fails.
     */
    public String updateUserInfosBySync(List<UserInfos> userInfos, String useremail,
                                        UserInfosSQLiteDAO userInfosSQLiteDAO) {
        L.i("bczshujuku", "updateOneUserInfos");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        // Returned unchanged when the list is empty; each processed user replaces it with that
        // user's name.
        String result = StringConstant.updateUserResult;
        for (int i = 0; i < userInfos.size(); i++) {
            UserInfos model_userInfos = userInfos.get(i);
            ContentValues values = new ContentValues();
            String name = model_userInfos.getName();
            L.i("yy", "更新或插入的用户名为:" + name);
            byte[] head = Transform.Bitmap2Bytes(model_userInfos.getHeadion());
            L.i("yy", "0");
            values.put("photo", head);
            values.put("sex", model_userInfos.getSex());
            values.put("birthday", model_userInfos.getBirthday());
            values.put("height", "" + model_userInfos.getHeight());
            values.put("weight", "" + model_userInfos.getWeight());
            values.put("mubiao", model_userInfos.getMubiao());
            values.put("weidanwei", model_userInfos.getWeidanwei());
            values.put("tdanwei", model_userInfos.getTdanwei());
            values.put("syncflag", model_userInfos.getSyncflag());
            L.i("yy",
                    "更新下来的该用户的syncflag为:"
                            + model_userInfos.getSyncflag());
            // The update matches the user's own email, while the capacity check below counts rows
            // for the useremail argument; the two are assumed to be the same account.
            int uresult = sqLiteDatabase.update(userstable, values,
                    "email = ? and name = ?",
                    new String[]{model_userInfos.getEmail(), model_userInfos.getName()});

            if (uresult > 0) {// 如果更新成功
                L.i("yy", "更新成功时更新的位置:" + uresult);
            } else {// 没有发现该用户
                L.i("yy", "更新失败时，没有发现该用户:" + uresult);
                L.i("yy", "插入的用户名为:" + name);
                Cursor cursor = sqLiteDatabase.query(userstable,
                        new String[]{"name"}, "email = ?",
                        new String[]{useremail}, null, null, null);

                // Once the account already holds 8 or more users, the whole sync stops here and
                // the remaining users in the list are not processed. Because at least 8 rows exist
                // for useremail, getLastUser finds one, and its name is returned.
                if (cursor.getCount() >= 8) {// 用户总数超过8个，无法插入
                    cursor.close();
                    L.e(TAG, "updateUserInfosBySync: user size >= 8");
                    return getLastUser(useremail).getName();
                }
                cursor.close();

                // values still holds the keys put for the update. Putting the same keys again
                // overwrites them, so the insert carries the full set of profile and measurement
                // columns.
                values.put("name", name);
                values.put("photo", head);
                values.put("sex", model_userInfos.getSex());
                values.put("birthday", model_userInfos.getBirthday());
                values.put("dataChartName", model_userInfos.getDataChartName());
                values.put("email", model_userInfos.getEmail());
                values.put("syncflag", model_userInfos.getSyncflag());

                values.put("height", "" + model_userInfos.getHeight());
                values.put("weight", "" + model_userInfos.getWeight());
                // The suffix is the last existing id plus one, read before this insert through a
                // nested open and close of the database.
                int id_table = getAIdForAddNewUser();
                // Strips every character except ASCII letters and digits so the name can be part
                // of an SQL identifier. For example, name "Ab c-2" with id_table 7 gives the table
                // "userAbc27". A name with no such characters still gives a valid name like
                // "user7".
                String temp_name = name.replaceAll("[^a-zA-Z0-9]", "");

                String _dataChartName = "user" + temp_name + id_table;
                // Written back onto the input object so the caller sees the data table name that
                // was actually assigned.
                model_userInfos.setDataChartName(_dataChartName);

                // Overwrites the dataChartName taken from the downloaded object a few lines above,
                // so the server's table name is never stored for a newly inserted user.
                values.put("dataChartName", _dataChartName);
                values.put("email", model_userInfos.getEmail());
                values.put("mubiao", model_userInfos.getMubiao());
                values.put("weidanwei", model_userInfos.getWeidanwei());
                values.put("tdanwei", model_userInfos.getTdanwei());
                values.put("bfr", model_userInfos.getBfr());
                values.put("sfr", model_userInfos.getSfr());
                values.put("uvi", model_userInfos.getUvi());
                values.put("rom", model_userInfos.getRom());
                values.put("bmr", model_userInfos.getBmr());
                values.put("bm", model_userInfos.getBm());
                values.put("vwc", model_userInfos.getVwc());
                values.put("bodyage", model_userInfos.getBodyage());
                values.put("pp", model_userInfos.getPp());
                // Calls the DAO passed in, which takes the lowest free user number for the account
                // through its own open and close of the database.
                values.put("number",
                        userInfosSQLiteDAO.getUserNumberLimit8(useremail));
                values.put("adc", model_userInfos.getAdc());

                values.put("date", model_userInfos.getDate());
                values.put("time", model_userInfos.getTime());

                long lresult = sqLiteDatabase.insert(userstable, null, values);
                // The table is created before the insert result is checked, so it exists even when
                // the users row was not inserted.
                creatNewTable(_dataChartName);
                // On a failed insert, the method returns the previous user's name, or the constant
                // if this is the first user in the list.
                if (lresult < 0)
                    return result;
                L.i("yy", "插入成功时插入的位置:" + lresult);
            }
            result = name;
        }
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    /**
     * 更新指定用户的目标体重
     */
    public int updateOneUserMubiao(String email, String name, float mubiao, int syncflag) {
        L.i("bczshujuku", "updateOneUserMubiao");
        int result = 0;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("mubiao", mubiao);
        values.put("syncflag", MatchTools.getCurrentTime());
        result = sqLiteDatabase.update(userstable, values, "email = ? and name = ?", new String[]{email, name});
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    /**
     * 根据用户的ID，删除用户及其数据表
     */
    public boolean deleteUser(int id, String dbtablename) {
        L.i("bczshujuku", "deleteUser");
        boolean result = false;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        try {
            int uresult = sqLiteDatabase.delete(userstable, "id=?", new String[]{id + ""});
            if (uresult > 0) {
                sqLiteDatabase.execSQL("drop table " + dbtablename.toString());
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }

    /**
     * Plain "drop table" without "if exists" makes this throw SQLiteException when the table does
     * not exist; the exception propagates to the caller.
     */
    public void deleteTable(String dbtablename) {
        L.i("bczshujuku", "deleteTable");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.execSQL("drop table " + dbtablename.toString());
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Appends to alldatas, sorted by time text, every record whose date matches the LIKE pattern.
     * A plain date selects that day, and a value ending in % selects every date starting with the
     * given prefix. Existing list entries are kept.
     */
    public void queryDatas_ofDay(String tablename, String date, ArrayList<UserCodes> alldatas, int sex) {
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqLiteDatabase.query(tablename, null, "date like ?", new String[]{date}, null, null, "time asc");
        sqLiteDatabase.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String xinlv_date = cursor.getString(cursor.getColumnIndex("date"));
                String xinlv_time = cursor.getString(cursor.getColumnIndex("time"));
                int weekname = cursor.getInt(cursor.getColumnIndex("weekname"));
                int weekserial = cursor.getInt(cursor.getColumnIndex("weekserial"));
                String bmitemp = cursor.getString(cursor.getColumnIndex("weight"));
                // The stored weight text is parsed into a local named bmi, and the stored bmi into
                // avg, before both are passed to UserCodes in those positions. A null weight
                // column throws NullPointerException.
                float bmi = Float.valueOf(bmitemp);
                float avg = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
                int disconnection = cursor.getInt(cursor.getColumnIndex("syncflag"));
                String disconnection1 = "" + disconnection;
                String height = cursor.getString(cursor.getColumnIndex("height"));
                // A null height column falls back to 160 instead of throwing, unlike getDataInfos,
                // which parses height without a check.
                float height1_fl = 160;
                if (height != null)
                    height1_fl = Float.valueOf(height);
                float age = cursor.getFloat(cursor.getColumnIndex("age"));
                int sex1 = cursor.getInt(cursor.getColumnIndex("sex"));
                if (sex1 == 0)
                    sex1 = 2;
                L.i("deletedata", "查询的id=" + id);
                float bfr = cursor.getFloat(cursor.getColumnIndex("bfr")); // 体脂率
                float sfr = cursor.getFloat(cursor.getColumnIndex("sfr")); // 皮下脂肪率
                float uvi = cursor.getFloat(cursor.getColumnIndex("uvi")); // 内脏脂肪等级
                float rom = cursor.getFloat(cursor.getColumnIndex("rom")); // 骨骼肌率
                float bmr = cursor.getFloat(cursor.getColumnIndex("bmr")); // 基础代谢率
                float bm = cursor.getFloat(cursor.getColumnIndex("bm")); // 肌肉量
                float vwc = cursor.getFloat(cursor.getColumnIndex("vwc")); // 水分
                float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage")); // 体年龄
                float pp = cursor.getFloat(cursor.getColumnIndex("pp")); // 蛋白质
                float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
                // uvi, bmr and the second bodyage argument are cast to int, which truncates; for
                // example, a stored 9.7 becomes 9. The caller's sex argument and the stored sex1
                // are both passed to the constructor.
                UserCodes info = new UserCodes(id, xinlv_date, xinlv_time, weekname, weekserial, bmi, avg, sex, disconnection1, height1_fl,
                        bodyage, sex1, bfr, sfr, (int)uvi, rom, (int)bmr, bm, vwc, (int)bodyage, pp, adc);
                alldatas.add(info);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /*
     * user中根据email和username获取用户体重
     */
    public float getWeightOfUser(String email, String username) {
        // Returns the weight text of the first matching users row parsed as a float. The result is
        // 0 when no row matches, so a missing user looks the same as a stored zero weight.
        L.i("bczshujuku", "getWeightOfUser");
        float weight = 0;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        try {
            sqLiteDatabase.beginTransaction();
            Cursor cursor = sqLiteDatabase.query(userstable, new String[]{"weight"}, "email=? and name=?", new String[]{email, username}, null, null, null);
            if (cursor.moveToNext()) {
                String swight = cursor.getString(cursor.getColumnIndex("weight"));
                weight = Float.valueOf(swight);
            }
            cursor.close();
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return weight;
    }

    /*
     * 更新指定用户体重单位
     */
    public void updateOneUserWeiDanWei(String email, String name, int weidanwei) {
        // Writes the weight-unit code for the matched user. The update count is discarded, so a
        // missing user goes unnoticed.
        L.i("bczshujuku", "updateOneUserWeiDanWei");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("weidanwei", weidanwei);
        sqLiteDatabase.update(userstable, values, "email=? and name=?", new String[]{email, name});
        DatabaseManager.getInstance().closeDatabase();
    }

    /*
     * 更新指定用户的温度单位
     */
    public void updateOneUserTempDanWei(String email, String name, int weidanwei) {
        // The third argument, despite its parameter name, is written to the tdanwei column. As
        // with the weight unit, the update count is discarded.
        L.i("bczshujuku", "updateOneUserTempDanWei");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("tdanwei", weidanwei);
        sqLiteDatabase.update(userstable, values, "email=? and name=?", new String[]{email, name});
        DatabaseManager.getInstance().closeDatabase();
    }

    /*
     * 获取指定用户的体重单位，斤/公斤
     */
    public int getWeiDanWeiOfUser(String email, String name) {
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("bczshujuku", "getWeiDanWeiOfUser");
        // Stays 0 when no row matches, which cannot be told apart from a stored unit code of 0.
        int weidanwei = 0;
        try {
            sqLiteDatabase.beginTransaction();
            Cursor cursor = sqLiteDatabase.query(userstable,
                    new String[]{"weidanwei"}, "email=? and name=?",
                    new String[]{email, name}, null, null, null);
            if (cursor.moveToNext()) {
                int sweidanwei = cursor.getInt(cursor
                        .getColumnIndex("weidanwei"));
                weidanwei = sweidanwei;
            }
            cursor.close();
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return weidanwei;
    }

    /**
     * 更新指定用户信息：头像，性别，生日，身高
     */
    public int updateUserInfoInEditACTUI(String email, String name, int sex,
                                         String birthday, float height, Bitmap headion) {
        // Updates photo, sex, birthday, height and the syncflag timestamp for the matched user,
        // and returns the number of rows updated. Height is stored as text; for example, 170.0f
        // becomes "170.0".
        L.i("bczshujuku", "updateUserInfoInEditACTUI");
        L.i("bczshujuku", "updateUserInfoInEditACTUI,本地更新用户时间："
                + MatchTools.getCurrentTime());
        int result = 0;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        byte[] head = Transform.Bitmap2Bytes(headion);
        values.put("photo", head);
        values.put("sex", sex);
        values.put("birthday", birthday);
        values.put("height", "" + height);
        values.put("syncflag", MatchTools.getCurrentTime());// 更新本地时间
        result = sqLiteDatabase.update(userstable, values,
                "email = ? and name = ?", new String[]{email, name});
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    /**
     * Returns every user under the email, read through getUserInfos only. Unlike initusers, it
     * does not overlay them through setUserInfo, so measurement fields come solely from the users
     * row and the queryHasDate gate. The result is an empty list when there are none.
     */
    public ArrayList<UserInfos> getAllUserInfos(String email) {
        ArrayList<UserInfos> userInfosArray = new ArrayList<UserInfos>();
        L.i("bczshujuku", "getAllUserInfos");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqLiteDatabase.query(userstable,
                null, "email = ?", new String[]{email}, null, null, null);
        sqLiteDatabase.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                UserInfos userInfos = getUserInfos(cursor);
                userInfosArray.add(userInfos);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            cursor.close();
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return userInfosArray;
    }

    /**
     * 根据获得的id以及表名，更新当前对应的同步标志
     */
    public void updateFlag(List<DataInfo> sync_find, String sync_time) {
        // Stamps sync_time into the syncflag of each listed record, addressed by its table name
        // and id, so those rows no longer match getDataInfos' syncflag=0 filter. All updates share
        // one transaction. An SQLException skips setTransactionSuccessful, so endTransaction rolls
        // back every update in the batch.
        L.i("bczshujuku", "updateFlag");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.beginTransaction();
        ContentValues values = null;
        try {
            for (DataInfo info : sync_find) {
                values = new ContentValues();
                values.put("syncflag", sync_time);
                L.i("yy", "Tablename=" + info.getTablename());
                L.i("yy", "id=" + info.getId());
                sqLiteDatabase.update(info.getTablename(), values, "id = ?",
                        new String[]{String.valueOf(info.getId())});
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 根据用户名及登录邮箱，得到User表中的DataChartName表名
     */
    public String getDataChartName(String username, String useremail) {
        // When several rows share this name and email, the loop keeps the last one's table name.
        // Returns null when nothing matches or when an SQLiteException occurs; the finally block
        // still closes the cursor and database before that null is returned.
        L.i("bczshujuku", "getDataChartName");
        String name = null;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = sqLiteDatabase.query(userstable,
                new String[]{"dataChartName"}, "name = ? and email = ?",
                new String[]{username, useremail}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("dataChartName"));
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            cursor.close();
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return name;
    }

    /**
     * 获得User表中所有与useremail完全匹配的dataChartName表名
     */
    public List<String> getAllDataChartName(String useremail) {
        // Returns one table name per user row under the email, in query order. The result is an
        // empty list for an unknown email.
        L.i("bczshujuku", "getAllDataChartName");
        List<String> names = new ArrayList<String>();
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqLiteDatabase.query(userstable,
                new String[]{"dataChartName"}, "email = ?",
                new String[]{useremail}, null, null, null);
        sqLiteDatabase.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            cursor.close();
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return names;
    }

    /**
     * 根据dataChartName在完全匹配的状况下获得name
     */
    public String getUserNameByDataChartName(String string) {
        // Returns the name from the last row whose dataChartName equals the argument, or null when
        // none does.
        L.i("bczshujuku", "getUserNameByDataChartName");
        String name = null;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqLiteDatabase.query(userstable,
                new String[]{"name"}, "dataChartName = ?", new String[]{string},
                null, null, null);
        sqLiteDatabase.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                name = cursor.getString(0);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            cursor.close();
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return name;
    }

    /**
     * 根据表名，查询不重复的表的同步时间
     */
    public List<String> getFlag(String tablename) {
        // query(true, ...) requests DISTINCT, so each syncflag value appears once, in no
        // guaranteed order. A null flag comes back as a null entry.
        List<String> nsync = new ArrayList<String>();
        L.i("bczshujuku", "getFlag");
        L.i("yy", TAG + ",开始获取同步时间");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqLiteDatabase.query(true, tablename,
                new String[]{"syncflag"}, null, null, null, null, null, null,
                null);
        sqLiteDatabase.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                String temp = cursor.getString(0);
                L.i("yy", TAG + ",获取到的同步时间=" + temp);
                nsync.add(temp);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        return nsync;
    }

    /**
     * 根据下载到的历史数据，插入对应表名的表
     */
    public void insertList(String dataChartName, List<UserCodes> raw_dataInfo) {
        // Inserts every downloaded record into the table inside one transaction, reusing a single
        // ContentValues. Every key is put again on each iteration, so no value carries over from
        // the previous record. Age and sex are never put and are left empty in these rows.
        L.i("bczshujuku", "insertList");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        sqLiteDatabase.beginTransaction();
        try {
            for (UserCodes info : raw_dataInfo) {
                values.put("date", info.getDate());
                values.put("time", info.getTime());
                values.put("syncflag", info.getSyncflag());
                values.put("weekname", info.getWeekName());
                values.put("weekserial", info.getWeekSerial());
                values.put("weight", "" + info.getWeight());
                values.put("bmi", info.getBmi());
                values.put("height", "" + info.getHeight());

                values.put("bfr", info.getBfr());
                values.put("sfr", info.getSfr());
                values.put("uvi", info.getUvi());
                values.put("rom", info.getRom());
                values.put("bmr", info.getBmr());
                values.put("bm", info.getBm());
                values.put("vwc", info.getVwc());
                values.put("bodyage", info.getBodyage());
                values.put("pp", info.getPp());
                values.put("adc", info.getAdc());
                // insert reports failure by returning -1 instead of throwing, and the result is
                // ignored here, so a rejected record is skipped while the rest are still
                // committed.
                sqLiteDatabase.insert(dataChartName, null, values);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 查询user表，在email所对应的邮箱下，syncflag=1的所有的name值
     */
    public List<String> getUsernamesIsSynced(String email) {
        List<String> usernames = new ArrayList<String>();
        // Matches the literal value 1, which insertList(List<UserInfos>) writes. The other user
        // writers store MatchTools timestamps or downloaded values in syncflag, so those rows only
        // match if their stored value equals 1.
        L.i("bczshujuku", "getUsernamesIsSynced");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqLiteDatabase.query(userstable,
                new String[]{"name"}, "syncflag = 1 and email = ?",
                new String[]{email}, null, null, null);
        sqLiteDatabase.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                usernames.add(cursor.getString(0));
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            cursor.close();
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return usernames;
    }

    /**
     * 将userLists中的用户逐条插入USER表，返回最后插入的用户名
     */
    public String insertList(List<UserInfos> userLists) {
        // Inserts each user with syncflag 1 inside one transaction and returns the last user's
        // name, or null for an empty list. Body metrics, number and adc are never put, so those
        // columns start empty for these users. A rejected insert returns -1 and is silently
        // skipped.
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("bczshujuku", "insertList");
        ContentValues values = new ContentValues();
        sqLiteDatabase.beginTransaction();
        String name = null;
        try {
            for (UserInfos info : userLists) {
                name = info.getName();
                values.put("name", name);
                byte[] headion = Transform.Bitmap2Bytes(info.getHeadion());
                values.put("photo", headion);
                values.put("sex", info.getSex());
                values.put("birthday", info.getBirthday());

                values.put("dataChartName", info.getDataChartName());
                values.put("email", info.getEmail());
                values.put("syncflag", 1);
                values.put("height", "" + info.getHeight());
                values.put("weight", "" + info.getWeight());
                values.put("dataChartName", info.getDataChartName());
                values.put("email", info.getEmail());
                values.put("mubiao", info.getMubiao());

                values.put("weidanwei", info.getWeidanwei());
                values.put("tdanwei", info.getTdanwei());

                values.put("date", info.getDate());
                values.put("time", info.getTime());

                sqLiteDatabase.insert(userstable, null, values);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return name;
    }

    /**
     * 对于userlist中的用户表，查询其对应的DataChartName下，syncflag为0的待同步数据集merge
     */
    public List<DataInfo> getDataInfos(List<UserInfos> userList) {
        // For each user, collects that user's data-table rows with syncflag 0 into DataInfo
        // objects that carry the user name and table name. updateFlag later relies on that table
        // name and id pair. Everything is read inside one transaction, and each per-table cursor
        // is closed before the next user.
        List<DataInfo> merge = new ArrayList<DataInfo>();
        L.i("bczshujuku", "getDataInfos");
        L.i("yy", TAG + ",getDataInfos");
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            for (int i = 0; i < userList.size(); i++) {
                UserInfos info = userList.get(i);
                String name = info.getName();
                String tablename = info.getDataChartName();
                Cursor cursor = sqLiteDatabase.query(
                        info.getDataChartName(), null, "syncflag=0", null, null,
                        null, null);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String xinlv_date = cursor.getString(cursor
                            .getColumnIndex("date"));
                    String xinlv_time = cursor.getString(cursor
                            .getColumnIndex("time"));
                    int weekname = cursor.getInt(cursor
                            .getColumnIndex("weekname"));
                    int weekserial = cursor.getInt(cursor
                            .getColumnIndex("weekserial"));

                    // As in queryDatas_ofDay, the stored weight text is parsed into a local named
                    // bmi and the stored bmi into avg. Null weight or height text throws
                    // NullPointerException and aborts the whole collection.
                    String bmitemp = cursor.getString(cursor.getColumnIndex("weight"));
                    float bmi = Float.valueOf(bmitemp);

                    float avg = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
                    String height = cursor.getString(cursor.getColumnIndex("height"));
                    float height1_fl = Float.valueOf(height);
                    float bfr = cursor.getFloat(cursor.getColumnIndex("bfr")); // 体脂率
                    float sfr = cursor.getFloat(cursor.getColumnIndex("sfr")); // 皮下脂肪率
                    float uvi = cursor.getFloat(cursor.getColumnIndex("uvi")); // 内脏脂肪等级
                    float rom = cursor.getFloat(cursor.getColumnIndex("rom")); // 骨骼肌率
                    float bmr = cursor.getFloat(cursor.getColumnIndex("bmr")); // 基础代谢率
                    float bm = cursor.getFloat(cursor.getColumnIndex("bm")); // 肌肉量
                    float vwc = cursor.getFloat(cursor.getColumnIndex("vwc")); // 水分
                    float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage")); // 体年龄
                    float pp = cursor.getFloat(cursor.getColumnIndex("pp")); // 蛋白质
                    float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
                    DataInfo meInfo = new DataInfo(id, xinlv_date, xinlv_time,
                            weekname, weekserial, bmi, avg, name, tablename,
                            height1_fl, bfr, sfr, uvi, rom, bmr, bm, vwc,
                            bodyage, pp, adc);
                    merge.add(meInfo);
                }
                cursor.close();
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return merge;
    }


    /**
     * Appends to the caller's list, without clearing it first, each user under the email whose age
     * computed by getUserInfos is below StringConstant.Limit_isChild.
     */
    public void getAllChildUserInfos(ArrayList<UserInfos> userInfosArray, String email) {
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        L.i("bczshujuku", "getAllChildUserInfos");
        Cursor cursor = sqLiteDatabase.query(userstable, null, "email = ?", new String[]{email}, null, null, null);
        sqLiteDatabase.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                UserInfos userInfos = getUserInfos(cursor);
                if (userInfos.getAge() < StringConstant.Limit_isChild)
                    userInfosArray.add(userInfos);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            cursor.close();
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 判断某个用户是否存在
     */
    public boolean isTheUserExist(String email, String username) {
        // The initial true is always replaced. The result is true only when a row with this email
        // and name exists, and false when none does or the lookup throws.
        boolean exist = true;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqLiteDatabase.query(userstable, new String[]{"name"}, "email=? and name=?", new String[]{email, username}, null, null, null);
        try {
            if (cursor.moveToNext())
                exist = true;
            else
                exist = false;
        } catch (Exception e) {
            exist = false;
        } finally {
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        return exist;
    }

    /**
     * 获取一个可用的用户编号
     */
    public int getUserNumberLimit8(String email) {
        // Returns the smallest number from 1 to MaxUserNumber that no user under the email holds.
        // For example, existing numbers 1, 2 and 4 give 3. When every number in that range is
        // taken, it returns MaxUserNumber itself, which duplicates an existing number.
        int limitnumber = StringConstant.MaxUserNumber;
        ArrayList<String> snumbers = new ArrayList<>();
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqLiteDatabase.query(userstable, new String[]{"number"}, "email=?", new String[]{email}, null, null, null);
        String sNumber = "";
        while (cursor.moveToNext()) {
            // Numbers are kept as strings, so the search below compares i + "" against them; for
            // example, a stored 3 becomes "3".
            sNumber = cursor.getInt(0) + "";
            L.i("0530", TAG + "。getUserNumberLimit8.已经存在的编号sNumber=" + sNumber);
            snumbers.add(sNumber);
        }
        for (int i = 1; i < limitnumber + 1; i++) {
            if (!snumbers.contains(i + "")) {
                L.i("0530", TAG + "。getUserNumberLimit8.得到新的编号i=" + i);
                cursor.close();
                DatabaseManager.getInstance().closeDatabase();
                return i;
            }
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return limitnumber;
    }

    /**
     * Decrements the number of every user under the email whose number is above the deleted one,
     * so numbering stays contiguous. For example, numbers 1, 2, 3, 4 with 2 deleted become 1, 2,
     * 3. Each update runs separately, without a transaction, while the cursor over the same table
     * is still open.
     */
    public void updateUsersNumber(String email, int deleteNumber) {
        L.i("0530", TAG + "，updateUsersNumber被删除用户的编号=" + deleteNumber);
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = sqLiteDatabase.query(userstable, null, "email=?", new String[]{email}, null, null, null);
        while (cursor.moveToNext()) {
            int temp_number = cursor.getInt(cursor.getColumnIndex("number"));
            if (temp_number > deleteNumber) {
                L.i("0530",
                        TAG
                                + "，updateUsersNumber.temp_number=" + temp_number + ",该编号对应用户名="
                                + cursor.getString(cursor.getColumnIndex("name")));
                --temp_number;
                ContentValues values = new ContentValues();
                values.put("number", temp_number);
                sqLiteDatabase.update(userstable, values, "id=?", new String[]{cursor.getInt(cursor.getColumnIndex("id")) + ""});
            }
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 在同步后下载外部历史记录，获取最新的一条历史记录
     */
    public UserCodes getLastUserCodes(String tablename) {
        UserCodes kinds = null;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        String sql = "select * from " + tablename + " order by date desc,time desc limit 1";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        L.i("yy", "getLastUserCodes");
        if (cursor.moveToNext()) {
            L.i("yy", "下载历史记录之后，tableName=" + tablename + ",获取最新的历史数据的时间为："
                    + cursor.getString(cursor.getColumnIndex("date")) + " "
                    + cursor.getString(cursor.getColumnIndex("time")));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            // The weight column holds text, and getFloat lets SQLite convert it to a number. uvi,
            // bmr and bodyage are read with getInt, so any fraction is dropped.
            float weight = cursor.getFloat(cursor.getColumnIndex("weight"));
            float bmi = cursor.getFloat(cursor.getColumnIndex("bmi"));
            float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
            float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
            int uvi = cursor.getInt(cursor.getColumnIndex("uvi"));
            float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
            int bmr = cursor.getInt(cursor.getColumnIndex("bmr"));
            float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
            float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
            int bodyage = cursor.getInt(cursor.getColumnIndex("bodyage"));
            float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
            float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
            kinds = new UserCodes();
            kinds.setDate(date);
            kinds.setTime(time);
            kinds.setWeight(weight);
            kinds.setBmi(bmi);
            kinds.setBfr(bfr);
            kinds.setSfr(sfr);
            kinds.setUvi(uvi);
            kinds.setRom(rom);
            kinds.setBmr(bmr);
            kinds.setBm(bm);
            kinds.setVwc(vwc);
            kinds.setBodyage(bodyage);
            kinds.setPp(pp);
            kinds.setAdc(adc);
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return kinds;
    }

    /**
     * Copies a record's metrics into the users row matched by email and name, and returns the
     * number of rows updated. A null record resets every metric to 0 and, under schema version 5
     * or later, clears date and time, so getUserInfos then sees a non-positive weight and reports
     * -1 for BMI and statuses.
     */
    public int updateOneUserInfos_byUserCodes(UserCodes userCodes, String email, String name) {
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        if (userCodes != null) {
            values.put("weight", "" + userCodes.getWeight());
            values.put("bfr", userCodes.getBfr());
            values.put("sfr", userCodes.getSfr());
            values.put("uvi", userCodes.getUvi());
            values.put("rom", userCodes.getRom());
            values.put("bmr", userCodes.getBmr());
            values.put("bm", userCodes.getBm());
            values.put("vwc", userCodes.getVwc());
            values.put("bodyage", userCodes.getBodyage());
            values.put("pp", userCodes.getPp());
            // A non-positive adc leaves the stored value as is, matching updateOneUserInfos; only
            // the null branch forces adc to 0.
            if (userCodes.getAdc() > 0)
                values.put("adc", userCodes.getAdc());
            if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
                values.put("date", userCodes.getDate());
                values.put("time", userCodes.getTime());
            }

        } else {
            // Stored as an integer here, though weight is text elsewhere. getUserInfos reads it
            // back with getString as "0", which parses to 0.
            values.put("weight", 0);
            values.put("bfr", 0);
            values.put("sfr", 0);
            values.put("uvi", 0);
            values.put("rom", 0);
            values.put("bmr", 0);
            values.put("bm", 0);
            values.put("vwc", 0);
            values.put("bodyage", 0);
            values.put("pp", 0);
            values.put("adc", 0);
            if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
                // The String cast selects the ContentValues.put(String, String) overload, so the
                // column is set to SQL NULL.
                values.put("date", (String)null);
                values.put("time", (String)null);
            }
        }

        int result = sqLiteDatabase.update(userstable, values,
                "email = ? and name = ?",
                new String[]{email, name});
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    /**
     * Deletes every record whose date and time text equal the arguments exactly. Returns true even
     * when no row matched; false only when the delete throws, for example for a missing table.
     */
    public boolean deleteSingleData(String dataChartName, String measuredate,
                                    String measuretime) {
        L.e("20151031", "删除本地单条数据");
        boolean result = false;
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        try {
            sqLiteDatabase.delete(dataChartName,
                    "date = ? and time = ?", new String[]{measuredate,
                            measuretime});
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }

    /**
     * Returns per-period averages of the eleven metrics, oldest period first. Only the four
     * AvgType values produce valid SQL.
     */
    public List<UserCodes> getDataAvg(String dataChartName, @AvgType int avgType) {
        return getAvg(dataChartName, avgType);
    }

    /**
     * Runs the SQL from getAvgSql and turns each grouped row into a UserCodes with a period label
     * and averaged metrics. adc is not averaged and is left unset. The result is an empty list
     * when no row has a parseable, non-future date.
     */
    private List<UserCodes> getAvg(String dataChartName, int avgType) {
        List<UserCodes> disResultList = new ArrayList<>();
        String sqlStr = getAvgSql(dataChartName, avgType);
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            Cursor cursor = sqLiteDatabase.rawQuery(sqlStr, null);
            while (cursor.moveToNext()) {
                UserCodes data = new UserCodes();
                String disdate = cursor.getString(cursor.getColumnIndex("disdate"));
                // For any avgType other than the four constants, getAvgSql emits no disdate column
                // while its where clause still refers to disdate, so rawQuery fails before this
                // switch is ever reached.
                switch (avgType) {
                    case AvgType.TYPE_YEAR:
                    case AvgType.TYPE_MONTH:
                        data.setDate(disdate);
                        break;
                    case AvgType.TYPE_WEEK:
                        // Week rows carry the %W week number plus one day from the group. The year
                        // is taken from the first "/"-separated part of that YYYY/MM/DD day and
                        // passed with the week number to DateUtils.getWeek to build the label.
                        int disWeek = cursor.getInt(cursor.getColumnIndex("disweek"));
                        String year = disdate.split("/")[0];
                        data.setDate(DateUtils.getWeek(disWeek, Integer.valueOf(year)));
                        break;
                    case AvgType.TYPE_DAY:
                        data.setDate(disdate);
                        break;
                }

                // A period where every value of a metric was zero or negative averages to NULL.
                // The value read here for such a metric is whatever the cursor yields for NULL.
                float weight = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_WEIGHT));
                float bmi = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_BMI));
                float bfr = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_BFR));
                float sfr = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_SFR));
                // uvi, bmr and bodyage were rounded to 0 decimals in the SQL, so reading them with
                // getInt loses nothing beyond that rounding.
                int uvi = cursor.getInt(cursor.getColumnIndex(AvgDataType.TYPE_UVI));
                float rom = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_ROM));
                int bmr = cursor.getInt(cursor.getColumnIndex(AvgDataType.TYPE_BMR));
                float bm = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_BM));
                float vwc = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_VWC));
                int bodyage = cursor.getInt(cursor.getColumnIndex(AvgDataType.TYPE_BODY_AGE));
                float pp = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_PP));

                data.setWeight(weight);
                data.setBmi(bmi);
                data.setBfr(bfr);
                data.setSfr(sfr);
                data.setUvi(uvi);
                data.setRom(rom);
                data.setBmr(bmr);
                data.setBm(bm);
                data.setVwc(vwc);
                data.setBodyage(bodyage);
                data.setPp(pp);
                disResultList.add(data);
            }
            cursor.close();
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return disResultList;
    }

    /**
     * Builds the grouped average query. For TYPE_MONTH it yields: select distinct
     * strftime('%Y/%m', date) as disdate, round(avg(case when weight > 0.0 then weight end), 1) as
     * weight, ... as pp from T where disdate is not null and disdate <= today as YYYY/MM/DD group
     * by disdate order by disdate asc.
     */
    private String getAvgSql(String dataChartName, int avgType) {
        //【千万不要擅自修改，读者要修改需要充分了解平均值相关的SQL语句】
        StringBuilder sb = new StringBuilder();
        // Each group already produces a single row, so distinct has no effect on the result rows.
        sb.append("select distinct ");
        switch (avgType) {
            case AvgType.TYPE_YEAR:
                // 每年平均值的SQL语句
                sb.append("strftime('%Y', date) as disdate, ");
                break;
            case AvgType.TYPE_MONTH:
                // 每月平均值的SQL语句
                sb.append("strftime('%Y/%m', date) as disdate, ");
                break;
            case AvgType.TYPE_WEEK:
                // 每周平均值的SQL语句
                sb.append("strftime('%W', date) as disweek, strftime('%Y/%m/%d', date) as disdate, ");
                break;
            case AvgType.TYPE_DAY:
                // 每日平均值的SQL语句
                sb.append("strftime('%Y/%m/%d', date) as disdate, ");
                break;
        }
        sb.append(getAvgTypeSql(AvgDataType.TYPE_WEIGHT));
        sb.append(getAvgTypeSql(AvgDataType.TYPE_BMI));
        sb.append(getAvgTypeSql(AvgDataType.TYPE_BFR));
        sb.append(getAvgTypeSql(AvgDataType.TYPE_SFR));
        sb.append(getAvgTypeSql(AvgDataType.TYPE_UVI));
        sb.append(getAvgTypeSql(AvgDataType.TYPE_ROM));
        sb.append(getAvgTypeSql(AvgDataType.TYPE_BMR));
        sb.append(getAvgTypeSql(AvgDataType.TYPE_BM));
        sb.append(getAvgTypeSql(AvgDataType.TYPE_VWC));
        sb.append(getAvgTypeSql(AvgDataType.TYPE_BODY_AGE));
        sb.append(getAvgTypeSql(AvgDataType.TYPE_PP));

        sb.append(" from ");
        sb.append(dataChartName);// 表名
        sb.append(" where ");
        // 过滤条件
        sb.append("disdate is not null ");
        // For year and month keys, a shorter key compares as a prefix of today's YYYY/MM/DD text,
        // so the current period still passes. For example, this month's YYYY/MM sorts before
        // today's YYYY/MM/DD, and next month's does not.
        sb.append("and disdate <= strftime('%Y/%m/%d', date('now', 'localtime'))");
        // 分组
        switch (avgType) {
            case AvgType.TYPE_YEAR:
                sb.append(" group by disdate ");
                break;
            case AvgType.TYPE_MONTH:
                sb.append(" group by disdate ");
                break;
            case AvgType.TYPE_WEEK:
                // Week groups are keyed by the year and the %W week number (00 to 53, weeks
                // starting on Monday). The disdate in such a row is a day taken from one of the
                // group's rows, and getAvg reads the year from it.
                sb.append(" group by strftime('%Y', date), disweek ");
                break;
            case AvgType.TYPE_DAY:
                sb.append(" group by disdate ");
                break;
        }
        // Every group-by string above ends with a space because this clause is appended without a
        // leading one.
        sb.append("order by disdate asc");

        return sb.toString();
    }

    /**
     * Produces one select-list fragment: round(avg(case when col > 0.0 then col end), digits) as
     * col. The case expression turns zero and negative values into NULL, and avg skips NULLs, so
     * missing readings do not drag the average down. For example, weights 60, 0 and 62 average to
     * 61.0, not 40.7.
     */
    private String getAvgTypeSql(@AvgDataType String avgType) {
        StringBuilder sb = new StringBuilder();
        sb.append("round(avg(");
        sb.append("case when ");
        sb.append(avgType);
        sb.append(" > 0.0 then ");
        sb.append(avgType);
        sb.append(" end)");
        sb.append(", ");
        // 体年龄、基础代谢、内脏脂肪等级取整，其余保留一位小数
        sb.append((avgType.equals(AvgDataType.TYPE_BODY_AGE)  || avgType.equals(AvgDataType.TYPE_BMR)  || avgType.equals(AvgDataType.TYPE_UVI)) ? 0 : 1);
        sb.append(") as ");

        sb.append(avgType);
        // Every fragment except pp ends with ", ". pp is the last one getAvgSql appends, so the
        // list ends cleanly before " from ".
        if(!avgType.equals(AvgDataType.TYPE_PP))
            sb.append(", ");
        return sb.toString();
    }

    /**
     * Returns the maximum of each metric over the whole table. The aggregate query yields exactly
     * one row, so the loop body runs once. The returned object is always non-null; for an empty
     * table it holds whatever the cursor yields for NULL aggregates. adc, date and time are not
     * set.
     */
    public UserCodes getMaxData(String dataChartName) {
        UserCodes resultUser = new UserCodes();
        String sqlStr = getMaxSql(dataChartName);
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
        try {
            Cursor cursor = sqLiteDatabase.rawQuery(sqlStr, null);
            while (cursor.moveToNext()) {
                float weight = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_WEIGHT));
                float bmi = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_BMI));
                float bfr = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_BFR));
                float sfr = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_SFR));
                int uvi = cursor.getInt(cursor.getColumnIndex(AvgDataType.TYPE_UVI));
                float rom = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_ROM));
                int bmr = cursor.getInt(cursor.getColumnIndex(AvgDataType.TYPE_BMR));
                float bm = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_BM));
                float vwc = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_VWC));
                int bodyage = cursor.getInt(cursor.getColumnIndex(AvgDataType.TYPE_BODY_AGE));
                float pp = cursor.getFloat(cursor.getColumnIndex(AvgDataType.TYPE_PP));

                resultUser.setWeight(weight);
                resultUser.setBmi(bmi);
                resultUser.setBfr(bfr);
                resultUser.setSfr(sfr);
                resultUser.setUvi(uvi);
                resultUser.setRom(rom);
                resultUser.setBmr(bmr);
                resultUser.setBm(bm);
                resultUser.setVwc(vwc);
                resultUser.setBodyage(bodyage);
                resultUser.setPp(pp);
            }
            cursor.close();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return resultUser;
    }

    /**
     * Unlike the average query, there is no where clause, so future-dated rows and zero values are
     * included in the maxima.
     */
    private String getMaxSql(String dataChartName) {
        return "select " + getMaxTypeSql(AvgDataType.TYPE_WEIGHT)
                + getMaxTypeSql(AvgDataType.TYPE_BMI)
                + getMaxTypeSql(AvgDataType.TYPE_BFR)
                + getMaxTypeSql(AvgDataType.TYPE_SFR)
                + getMaxTypeSql(AvgDataType.TYPE_UVI)
                + getMaxTypeSql(AvgDataType.TYPE_ROM)
                + getMaxTypeSql(AvgDataType.TYPE_BMR)
                + getMaxTypeSql(AvgDataType.TYPE_BM)
                + getMaxTypeSql(AvgDataType.TYPE_VWC)
                + getMaxTypeSql(AvgDataType.TYPE_BODY_AGE)
                + getMaxTypeSql(AvgDataType.TYPE_PP)
                + " from "
                + dataChartName;
    }

    /**
     * Casting before max makes the comparison numeric even though height and weight are stored as
     * text. As text, "9.5" would beat "60.0", since '9' > '6'; as floats, 60.0 wins. For bodyage,
     * bmr and uvi, the int cast truncates each value before comparing, so 72.8 counts as 72.
     */
    private String getMaxTypeSql(String maxType) {
        StringBuilder sb = new StringBuilder();
        if (maxType.equals(AvgDataType.TYPE_BODY_AGE)  || maxType.equals(AvgDataType.TYPE_BMR)  || maxType.equals(AvgDataType.TYPE_UVI)) {
            sb.append("max(cast(");
            sb.append(maxType);
            sb.append(" as int))");
        }
        else {
            sb.append("round(max(cast(");
            sb.append(maxType);
            sb.append(" as float)), 1)");
        }
        sb.append(" as ");
        sb.append(maxType);
        // As in getAvgTypeSql, pp gets no trailing comma because getMaxSql places it last before "
        // from ".
        if(!maxType.equals(AvgDataType.TYPE_PP))
            sb.append(", ");

        return sb.toString();
    }
}
