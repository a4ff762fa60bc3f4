/*
 * Immutable measurement record: the constructor copies all twenty values into private fields and
 * only getters follow, so changing any value means building a new instance. Besides the
 * measurements it carries the owning username and the table name it came from, which UserCodes
 * does not hold.
 */
package com.raltazo.iweight.entity;

/**
 * 一条未上传的测量记录
 */
public class DataInfo {
    private int id; // 在数据表中的id
    /**
     * The date is held in a field named data and read through getData; the constructor takes it
     * second, right after id.
     */
    private String data; // 日期 yyyy-MM-dd
    private String time;
    private int weekName;
    private int weekSerial;
    private float weight;
    private float bmi;
    private String username; // 用户名
    private String tablename; // 数据表名
    private float height;
    private float bfr;
    private float sfr;
    /**
     * uvi, bmr and bodyage are floats here but ints in UserCodes, so copying them there needs a
     * cast that drops the fraction, for example 1523.7 becoming 1523.
     */
    private float uvi;
    private float rom;
    private float bmr;
    private float bm;
    private float vwc;
    private float bodyage;
    private float pp;
    private float adc;

    /**
     * Arguments are positional and many share the float type, so swapping two of them, such as bfr
     * and sfr, still compiles; their order follows the field list above.
     */
    public DataInfo(int id, String data, String time, int weekName, int weekSerial, float weight, float bmi, String username, String tablename, float height, float bfr, float sfr, float uvi, float rom, float bmr, float bm, float vwc, float bodyage, float pp, float adc) {
        this.id = id;
        this.data = data;
        this.time = time;
        this.weekName = weekName;
        this.weekSerial = weekSerial;
        this.weight = weight;
        this.bmi = bmi;
        this.username = username;
        this.tablename = tablename;
        this.height = height;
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

    public int getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getTime() {
        return time;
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

    public float getBmi() {
        return bmi;
    }

    public String getUsername() {
        return username;
    }

    public String getTablename() {
        return tablename;
    }

    public float getHeight() {
        return height;
    }

    public float getBfr() {
        return bfr;
    }

    public float getSfr() {
        return sfr;
    }

    public float getUvi() {
        return uvi;
    }

    public float getRom() {
        return rom;
    }

    public float getBmr() {
        return bmr;
    }

    public float getBm() {
        return bm;
    }

    public float getVwc() {
        return vwc;
    }

    public float getBodyage() {
        return bodyage;
    }

    public float getPp() {
        return pp;
    }

    public float getAdc() {
        return adc;
    }
}
