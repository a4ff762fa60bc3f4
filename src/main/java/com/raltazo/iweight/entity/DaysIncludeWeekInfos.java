/*
 * Pairs a date string with two week numbers, weekName and weekSerial. The fields are public and
 * also reachable through getters and setters, so both paths read and write the same state, and the
 * only constructor needs all three values.
 */
package com.raltazo.iweight.entity;

public class DaysIncludeWeekInfos {
    public String date;
    public int weekName;
    public int weekSerial;

    public DaysIncludeWeekInfos(String date, int weekName, int weekSerial) {
        super();
        this.date = date;
        this.weekName = weekName;
        this.weekSerial = weekSerial;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getWeekName() {
        return weekName;
    }

    public void setWeekName(int weekName) {
        this.weekName = weekName;
    }

    public int getWeekSerial() {
        return weekSerial;
    }

    public void setWeekSerial(int weekSerial) {
        this.weekSerial = weekSerial;
    }

}
