/*
 * Orders alarms by ascending alarmid, so id 0 sorts before id 1.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.alarm.Alarm;

import java.util.Comparator;

/**
 * 按 alarmid（闹钟位置：0 早上，1 晚上）排序。
 */
public class AlarmComparator implements Comparator<Alarm> {
    @Override
    public int compare(Alarm lhs, Alarm rhs) {
        return lhs.alarmid - rhs.alarmid;
    }
}
