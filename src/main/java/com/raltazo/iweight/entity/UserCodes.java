/*
 * One measurement record: date, time, week position, weight and body-composition values, plus a
 * display-type code and a sync flag. It has an empty constructor and a full one taking all
 * twenty-two fields in order; most measurement values also have setters, but some fields can only
 * be set through the full constructor.
 */
package com.raltazo.iweight.entity;

/**
 * 一条测量记录
 */
public class UserCodes {
    /**
     * No getter reads id, so it is only carried inside the object once the full constructor sets
     * it.
     */
    private int id;
    private String date; // 日期 yyyy-MM-dd
    private String time; // 时间 HH:mm:ss
    private int weekName; // 星期 0=周日
    private int weekSerial; // 当月第几周
    private float weight; // 体重
    private float bmi;
    /**
     * Stored as given; nothing here checks that it lies in 0 to 3.
     */
    private int code_type; // 日期显示类型 0日 1周 2月 3年
    private String syncflag; // 同步标志
    private float height; // 身高
    /**
     * age and sex have no getter or setter, so they are set only by the full constructor and
     * cannot be read from outside.
     */
    private float age; // 年龄
    private int sex; // 性别
    private float bfr; // 体脂率
    private float sfr; // 皮下脂肪率
    /**
     * uvi, bmr and bodyage are ints here but floats in UserInfos and DataInfo, so copying from
     * those needs a cast that drops the fraction, for example 3.8 becoming 3.
     */
    private int uvi; // 内脏脂肪等级
    private float rom; // 骨骼肌率
    private int bmr; // 基础代谢率
    private float bm; // 肌肉量
    private float vwc; // 水分
    private int bodyage; // 体年龄
    private float pp; // 蛋白质
    private float adc; // 阻抗

    /**
     * Every field keeps its Java default. weekName, weekSerial, code_type, syncflag and height
     * have no setters, so an object built here keeps them at 0 or null for good.
     */
    public UserCodes() {
    }

    /**
     * Arguments are positional, and many share int or float types, so swapping two still compiles;
     * the order follows the field list, with code_type and syncflag between bmi and height.
     */
    public UserCodes(int id, String date, String time, int weekName, int weekSerial, float weight, float bmi, int code_type, String syncflag, float height, float age, int sex, float bfr, float sfr, int uvi, float rom, int bmr, float bm, float vwc, int bodyage, float pp, float adc) {
        this.id = id;
        this.date = date;
        this.time = time;
        this.weekName = weekName;
        this.weekSerial = weekSerial;
        this.weight = weight;
        this.bmi = bmi;
        this.code_type = code_type;
        this.syncflag = syncflag;
        this.height = height;
        this.age = age;
        this.sex = sex;
        this.bfr = bfr;
        this.sfr = sfr;
        this.uvi = uvi;
        this.rom = rom;
        this.bmr = bmr;
        this.bm = bm;
        this.vwc = vwc;
        this.bodyage = bodyage;
        this.pp = pp;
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

    public int getWeekName() {
        return weekName;
    }

    public int getWeekSerial() {
        return weekSerial;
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

    public int getCode_type() {
        return code_type;
    }

    public String getSyncflag() {
        return syncflag;
    }

    public float getHeight() {
        return height;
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

    public int getUvi() {
        return uvi;
    }

    public void setUvi(int uvi) {
        this.uvi = uvi;
    }

    public float getRom() {
        return rom;
    }

    public void setRom(float rom) {
        this.rom = rom;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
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

    public int getBodyage() {
        return bodyage;
    }

    public void setBodyage(int bodyage) {
        this.bodyage = bodyage;
    }

    public float getPp() {
        return pp;
    }

    public void setPp(float pp) {
        this.pp = pp;
    }

    public float getAdc() {
        return adc;
    }

    public void setAdc(float adc) {
        this.adc = adc;
    }
}
