/*
 * Mutable, serializable record of one measurement from the scale. It holds the weight and the
 * composition values named by the string constants, the profile used for them (number, sex, age,
 * height) and the impedance. The full constructor fills everything except name and temp.
 * setAllInit resets an instance so it can be filled again for the next measurement, and showString
 * and toString render it as text.
 */
package com.raltazo.iweight.entity;

import java.io.Serializable;

/**
 * 一次测量的体重和身体成分数据（秤上传）
 */
public class BodyFatData implements Serializable {
    /** 各项指标的名字（主界面列表、分析页用） */
    public static final String WEIGHT = "weight";
    /**
     * The text of each key equals the name of the matching field below, for example "bfr" for bfr.
     */
    public static final String BMI = "bmi";
    public static final String BFR = "bfr";
    public static final String SFR = "sfr";
    public static final String UVI = "uvi";
    public static final String ROM = "rom";
    public static final String BMR = "bmr";
    public static final String BM = "bm";
    public static final String VWC = "vwc";
    public static final String BODYAGE = "bodyage";
    public static final String PP = "pp";

    private String sequence; // 测量时间序列号 yyMMddHHmmss
    private float weight; // 体重
    private float bmi;
    private float bfr; // 体脂率
    private float sfr; // 皮下脂肪率
    private float uvi; // 内脏脂肪等级
    private float rom; // 骨骼肌率
    private float bmr; // 基础代谢率
    private float bm; // 肌肉量
    private float vwc; // 水分
    private float bodyage; // 体年龄
    private float pp; // 蛋白质
    /**
     * number has no getter or setter. It is set by the full constructor, cleared by setAllInit and
     * read by toString.
     */
    private int number; // 用户编号
    /**
     * sex, age and height have getters but no setters, so only the full constructor sets them to
     * values other than zero.
     */
    private int sex; // 性别
    private float age; // 年龄
    private float height; // 身高
    private float adc; // 阻抗
    private String name; // 所属用户名
    private String temp; // 温度

    public BodyFatData() {
    }

    /**
     * Parameters are in this order: sequence, then the eleven values in the same order as the keys
     * above, then number, sex, age, height and adc. Most of them are floats, so swapping two float
     * arguments still compiles.
     */
    public BodyFatData(String sequence, float weight, float bmi, float bfr, float sfr, float uvi, float rom, float bmr, float bm, float vwc, float bodyage, float pp, int number, int sex, float age, float height, float adc) {
        this.sequence = sequence;
        this.weight = weight;
        this.bmi = bmi;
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
        this.sex = sex;
        this.age = age;
        this.height = height;
        this.adc = adc;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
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

    public float getPp() {
        return pp;
    }

    public void setPp(float pp) {
        this.pp = pp;
    }

    public int getSex() {
        return sex;
    }

    public float getAge() {
        return age;
    }

    public float getHeight() {
        return height;
    }

    public float getAdc() {
        return adc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setBodyage(float bodyage) {
        this.bodyage = bodyage;
    }

    public void setAdc(float adc) {
        this.adc = adc;
    }

    /**
     * 新一次测量开始，清空上一次的数据
     */
    public void setAllInit() {
        // Restores the values of a fresh object, so each getter returns what it would after the
        // no-arg constructor.
        sequence = null;
        // The int 0 widens to float through the chained assignment, so every float field becomes
        // 0.0f.
        weight = bmi = bfr = sfr = uvi = rom = bmr = bm = vwc = bodyage = pp = age = height = adc = 0;
        number = sex = 0;
        name = null;
        temp = null;
    }

    public String showString() {
        // Puts one value per line. sequence, number, sex, age, height, name and temp are left out,
        // while adc is included.
        return "weight=" + weight + "\nbmi=" + bmi + "\nbfr=" + bfr + "\nsfr=" + sfr + "\nuvi=" + uvi + "\nrom=" + rom
                + "\nbmr=" + bmr + "\nbm=" + bm + "\nvwc=" + vwc + "\nbodyage=" + bodyage + "\npp=" + pp + "\nadc=" + adc;
    }

    @Override
    public String toString() {
        // Lists every field, including name and temp, which stay null unless their setters are
        // called.
        return "BodyFatData [sequence=" + sequence + ", weight=" + weight + ", bmi=" + bmi + ", bfr=" + bfr + ", sfr=" + sfr
                + ", uvi=" + uvi + ", rom=" + rom + ", bmr=" + bmr + ", bm=" + bm + ", vwc=" + vwc + ", bodyage=" + bodyage
                + ", pp=" + pp + ", number=" + number + ", sex=" + sex + ", age=" + age + ", height=" + height + ", adc=" + adc
                + ", name=" + name + ", temp=" + temp + "]";
    }
}
