/*
 * Mutable profile of one person together with the values of their latest measurement, with a
 * getter and a setter for every field. There are two constructors: an empty one and a
 * thirty-argument one that sets every field except disWeight, so disWeight stays 0 until its
 * setter runs. toString prints most fields on one line but leaves out the headion bitmap, the two
 * status codes and disWeight.
 */
package com.raltazo.iweight.entity;

import android.graphics.Bitmap;

/**
 * 一个用户（人）及其最近一次测量
 */
public class UserInfos {
    /**
     * 0 after the empty constructor, so within this class a 0 id cannot be told apart from one
     * that was never set.
     */
    private int id; // 在userinfos表中的id
    private String name; // 用户名
    /**
     * Nothing here enforces 1 or 2; the empty constructor leaves 0, which matches neither.
     */
    private int sex; // 性别 1男 2女
    /**
     * age and birthday are stored separately and neither is derived from the other, so setting one
     * leaves the other unchanged.
     */
    private float age; // 年龄
    private String birthday; // 生日 yyyy-MM-dd
    /**
     * The Bitmap reference is stored as given, so the caller and this object share the same image.
     */
    private Bitmap headion; // 头像
    private float height; // 身高
    /**
     * weight is the stored reading and disWeight is a separate field; no code here converts
     * between them or applies weidanwei.
     */
    private float weight; // 体重
    private float bmi;
    /**
     * wei_status and bmi_status are plain int codes with no range check, and neither is recomputed
     * when weight or bmi changes.
     */
    private int wei_status; // 体重状态
    private int bmi_status; // BMI状态
    private String dataChartName; // 测量数据表名
    private String email; // 所属账号
    /**
     * Held as a String, so any flag value, including null, is accepted.
     */
    private String syncflag; // 同步标志
    private float mubiao; // 目标体重
    /**
     * weidanwei and tdanwei are plain int codes with no range check; the empty constructor leaves
     * both at 0.
     */
    private int weidanwei; // 体重单位
    private int tdanwei; // 温度单位
    private float bfr; // 体脂率
    private float sfr; // 皮下脂肪率
    /**
     * uvi, bmr and bodyage are floats here but ints in UserCodes, so copying them there needs a
     * cast that drops the fraction, for example 1523.7 becoming 1523.
     */
    private float uvi; // 内脏脂肪等级
    private float rom; // 骨骼肌率
    private float bmr; // 基础代谢率
    private float bm; // 肌肉量
    private float vwc; // 水分
    private float bodyage; // 体年龄
    private float pp; // 蛋白质
    /**
     * Values outside 1 to 8 are stored as given, and the empty constructor leaves 0.
     */
    private int number; // 秤上的用户编号 1..8
    private float adc; // 阻抗
    /**
     * date and time are kept as two strings with no format check; the full constructor takes them
     * as its last two arguments.
     */
    private String date; // 最近测量日期
    private String time; // 最近测量时间
    /**
     * The only field the full constructor skips, so it reads 0 until setDisWeight runs.
     */
    private float disWeight; // 显示用体重

    /**
     * Leaves numbers at 0 and strings and the Bitmap at null.
     */
    public UserInfos() {
    }

    /**
     * Thirty positional arguments, many of them floats: swapping two, such as bfr and sfr, still
     * compiles, so callers must follow the field order, with headion sixth and number third from
     * the end.
     */
    public UserInfos(int id, String name, int sex, float age, String birthday, Bitmap headion, float height, float weight, float bmi, int wei_status, int bmi_status, String dataChartName, String email, String syncflag, float mubiao, int weidanwei, int tdanwei, float bfr, float sfr, float uvi, float rom, float bmr, float bm, float vwc, float bodyage, float pp, int number, float adc, String date, String time) {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.age = age;
        this.birthday = birthday;
        this.headion = headion;
        this.height = height;
        this.weight = weight;
        this.bmi = bmi;
        this.wei_status = wei_status;
        this.bmi_status = bmi_status;
        this.dataChartName = dataChartName;
        this.email = email;
        this.syncflag = syncflag;
        this.mubiao = mubiao;
        this.weidanwei = weidanwei;
        this.tdanwei = tdanwei;
        this.bfr = bfr;
        this.sfr = sfr;
        this.uvi = uvi;
        this.rom = rom;
        this.bmr = bmr;
        this.bm = bm;
        this.vwc = vwc;
        this.bodyage = bodyage;
        this.pp = pp;
        this.number = number;
        this.adc = adc;
        this.date = date;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public float getAge() {
        return age;
    }

    public void setAge(float age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Bitmap getHeadion() {
        return headion;
    }

    public void setHeadion(Bitmap headion) {
        this.headion = headion;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public int getWei_status() {
        return wei_status;
    }

    public void setWei_status(int wei_status) {
        this.wei_status = wei_status;
    }

    public int getBmi_status() {
        return bmi_status;
    }

    public void setBmi_status(int bmi_status) {
        this.bmi_status = bmi_status;
    }

    public String getDataChartName() {
        return dataChartName;
    }

    public void setDataChartName(String dataChartName) {
        this.dataChartName = dataChartName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSyncflag() {
        return syncflag;
    }

    public void setSyncflag(String syncflag) {
        this.syncflag = syncflag;
    }

    public float getMubiao() {
        return mubiao;
    }

    public void setMubiao(float mubiao) {
        this.mubiao = mubiao;
    }

    public int getWeidanwei() {
        return weidanwei;
    }

    public void setWeidanwei(int weidanwei) {
        this.weidanwei = weidanwei;
    }

    public int getTdanwei() {
        return tdanwei;
    }

    public void setTdanwei(int tdanwei) {
        this.tdanwei = tdanwei;
    }

    public float getBfr() {
        return bfr;
    }

    public void setBfr(float bfr) {
        this.bfr = bfr;
    }

    public float getSfr() {
        return sfr;
    }

    public void setSfr(float sfr) {
        this.sfr = sfr;
    }

    public float getUvi() {
        return uvi;
    }

    public void setUvi(float uvi) {
        this.uvi = uvi;
    }

    public float getRom() {
        return rom;
    }

    public void setRom(float rom) {
        this.rom = rom;
    }

    public float getBmr() {
        return bmr;
    }

    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    public float getBm() {
        return bm;
    }

    public void setBm(float bm) {
        this.bm = bm;
    }

    public float getVwc() {
        return vwc;
    }

    public void setVwc(float vwc) {
        this.vwc = vwc;
    }

    public float getBodyage() {
        return bodyage;
    }

    public void setBodyage(float bodyage) {
        this.bodyage = bodyage;
    }

    public float getPp() {
        return pp;
    }

    public void setPp(float pp) {
        this.pp = pp;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public float getAdc() {
        return adc;
    }

    public void setAdc(float adc) {
        this.adc = adc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getDisWeight() {
        return disWeight;
    }

    public void setDisWeight(float disWeight) {
        this.disWeight = disWeight;
    }

    @Override
    public String toString() {
        // Example: after the empty constructor and setName("A"), the output begins UserInfos
        // [id=0, name=A, sex=0, age=0.0, birthday=null and ends date=null, time=null].
        return "UserInfos [id=" + id + ", name=" + name + ", sex=" + sex + ", age=" + age + ", birthday=" + birthday
                + ", height=" + height + ", weight=" + weight + ", bmi=" + bmi + ", dataChartName=" + dataChartName
                + ", email=" + email + ", syncflag=" + syncflag + ", mubiao=" + mubiao + ", weidanwei=" + weidanwei
                + ", tdanwei=" + tdanwei + ", bfr=" + bfr + ", sfr=" + sfr + ", uvi=" + uvi + ", rom=" + rom + ", bmr=" + bmr
                + ", bm=" + bm + ", vwc=" + vwc + ", bodyage=" + bodyage + ", pp=" + pp + ", number=" + number
                + ", adc=" + adc + ", date=" + date + ", time=" + time + "]";
    }
}
