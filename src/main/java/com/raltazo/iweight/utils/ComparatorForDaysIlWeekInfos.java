/*
 * Orders DaysIncludeWeekInfos by date alone, via the date's compareTo; entries with equal dates
 * compare as equal.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.entity.DaysIncludeWeekInfos;

import java.util.Comparator;

public class ComparatorForDaysIlWeekInfos implements Comparator<DaysIncludeWeekInfos> {
    @Override
    public int compare(DaysIncludeWeekInfos daysIncludeWeekInfos1, DaysIncludeWeekInfos daysIncludeWeekInfos2) {
        return daysIncludeWeekInfos1.getDate().compareTo(daysIncludeWeekInfos2.getDate());
    }
}
