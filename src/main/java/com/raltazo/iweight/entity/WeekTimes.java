/*
 * Pairs a month string with a week serial number; its fields are public as well as exposed through
 * getters and setters, and it has only an all-fields constructor.
 */
package com.raltazo.iweight.entity;

public class WeekTimes {
    public String month;
    public int weekSerial;

    public WeekTimes(String month, int weekSerial) {
        super();
        this.month = month;
        this.weekSerial = weekSerial;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getWeekSerial() {
        return weekSerial;
    }

    public void setWeekSerial(int weekSerial) {
        this.weekSerial = weekSerial;
    }

}
