/*
 * Holds one user's profile as stored in the user table: name, sex, birthday, photo path, email,
 * height, weight, target weight, weight and temperature unit codes, and a sync flag. It has a
 * single constructor taking all eleven values in that order, then a getter and setter for each;
 * nothing is validated, so unit codes outside the documented ranges pass through unchanged.
 */
package com.raltazo.iweight.entity;

/**
 * user表存储的用户信息子类
 */

public class SubUserInfo {
    private String username; //用户名
    private int sex; //用户性别
    private String birthday; //用户出身日期
    private String photo; //用户头像保存的地址
    private String emailaddress;//用户电子邮箱
    private float height;//身高
    private float weight;//体重
    private float target;//目标体重
    /**
     * Weight and target are plain floats and nothing here converts them when this code changes, so
     * setting weightUnit alone does not rescale the stored values.
     */
    private int weightUnit;//体重单位  0位KG  1位LB  2位ST:LB
    private int tmpUnit; //温度单位0为℃，1位℉
    private String syncflag;//同步标志

    /**
     * Several neighbouring parameters share a type (three floats for height, weight and target,
     * two ints for the unit codes), so swapping two of them still compiles; callers must keep this
     * order.
     */
    public SubUserInfo(String username, int sex, String birthday, String photo, String emailaddress, float height, float weight, float target, int weightUnit, int tmpUnit, String syncflag) {
        super();
        this.username = username;
        this.sex = sex;
        this.birthday = birthday;
        this.photo = photo;
        this.emailaddress = emailaddress;
        this.height = height;
        this.weight = weight;
        this.target = target;
        this.weightUnit = weightUnit;
        this.tmpUnit = tmpUnit;
        this.syncflag = syncflag;
    }

    public String getSyncflag() {
        return syncflag;
    }

    public void setSyncflag(String syncflag) {
        this.syncflag = syncflag;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEmailaddress() {
        return emailaddress;
    }

    public void setEmailaddress(String emailaddress) {
        this.emailaddress = emailaddress;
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

    public float getTarget() {
        return target;
    }

    public void setTarget(float target) {
        this.target = target;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getTmpUnit() {
        return tmpUnit;
    }

    public void setTmpUnit(int tmpUnit) {
        this.tmpUnit = tmpUnit;
    }

    @Override
    public String toString() {
        // Lists every field except syncflag, so two records that differ only in sync state print
        // the same text.
        return "SubUserInfo [" +
                "username=" + username +
                ", sex=" + sex +
                ", birthday=" + birthday +
                ", photo=" + photo +
                ", emailaddress=" + emailaddress +
                ", height=" + height +
                ", weight=" + weight +
                ", target=" + target +
                ", weightUnit=" + weightUnit +
                ", tmpUnit=" + tmpUnit +
                "]";
    }
}
