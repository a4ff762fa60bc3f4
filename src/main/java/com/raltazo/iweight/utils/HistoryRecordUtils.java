/*
 * Reduces a user's stored measurements to one value per calendar day for the history screen, and
 * reads one of eleven measurement kinds by numeric type. setDaysValuesListOfMonth collects the
 * distinct dates, sorts them, then for each date trims the day's highest and lowest reading and
 * averages the rest. Results are appended to two caller-supplied lists kept index-aligned: a value
 * and a one-day date range per date. getValue and getValueByCursor share the numbering 0 to 10,
 * and any other type yields 0.
 */
package com.raltazo.iweight.utils;

import android.database.Cursor;

import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.WeekNewTimes;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryRecordUtils {

       /*设置历史记录页面各天信息*/
    public static void setDaysValuesListOfMonth(int date_number, int data_type,
                                                ArrayList<UserCodes> userCodesList, ArrayList<Float> days_values, ArrayList<WeekNewTimes> days_describe) {
        // Dates keep first-seen order here, and contains skips each repeat so every day is
        // processed once.
        ArrayList<String> daysList = new ArrayList<String>();// 把所有日期加入list，消除重复日期
        for (int i = 0; i < userCodesList.size(); i++) {
            if (!daysList.contains(userCodesList.get(i).getDate())) {
                daysList.add(userCodesList.get(i).getDate());
            }
        }
        for (int i = 0; i < daysList.size(); i++) {
            L.i("HistoryNewActivity","HistoryRecordUtils.0.daysList[" + i + "]="+ daysList.get(i));
        }
        // Sorting compares strings, so days come out chronological only when the date strings sort
        // that way.
        Collections.sort(daysList);// 把日期放入列表后从小到大排序
        float maxValue = 0;
        float minValue = 0;
        float totalValue = 0;
        float number = 0;
        // Each day rescans the whole list and resets the four accumulators, so values never leak
        // from one day into the next.
        for (int i = 0; i < daysList.size(); i++) {
            maxValue = 0;
            minValue = 0;
            totalValue = 0;
            number = 0;
            for (int j = 0; j < userCodesList.size(); j++) {
                UserCodes userCodes = userCodesList.get(j);
                if(userCodes.getDate().equals(daysList.get(i))){
                    float value = getValue(data_type, userCodes);
                    // The first nonzero reading seeds both max and min; zero readings still add to
                    // the total but never count toward number or lower the min.
                    if(maxValue == 0 && value != 0){
                        maxValue = value;
                    }
                    if(minValue == 0 && value != 0){
                        minValue = value;
                    }
                    if(maxValue <= value ){
                        maxValue = value;
                    }
                    totalValue = totalValue + value;
                    if(value > 0){//只统计大于0的值
                        number = number + 1;
                        if(minValue >= value){
                            minValue = value;
                        }
                    }
                    L.i("HistoryNewActivity","HistoryRecordUtils.maxValue="+ maxValue);
                    L.i("HistoryNewActivity","HistoryRecordUtils.minValue="+ minValue);
                    L.i("HistoryNewActivity","HistoryRecordUtils.totalValue="+ totalValue);
                    L.i("HistoryNewActivity","HistoryRecordUtils.number="+ number);

                }
            }
            L.i("HistoryNewActivity","HistoryRecordUtils.maxValue===" + maxValue);
            L.i("HistoryNewActivity","HistoryRecordUtils.minValue===" + minValue);
            L.i("HistoryNewActivity","HistoryRecordUtils.totalValue===" + totalValue);
            L.i("HistoryNewActivity","HistoryRecordUtils.number===" + number);
            // Example: readings 70, 72, 71 give max 72, min 70, total 213 > 142, so (213 − 72 −
            // 70) / (3 − 2) = 71. Readings 70 and 72 give total 142, not above 142, so (70 + 72) /
            // 2 = 71. A single 70 gives max = min = 70, and 140 / 2 = 70.
            float daysParaValue = maxValue+minValue;
            if(totalValue>daysParaValue){//正确取值，去日的最大值和最小值
                daysParaValue = (totalValue - maxValue - minValue) / (number-2);
            }else{
                daysParaValue = daysParaValue / 2;
            }
            // The day's value goes through UtilsSundry.baoLiuYiWei before storage.
            days_values.add(UtilsSundry.baoLiuYiWei(daysParaValue));
            // Begin and end are the same date because each entry stands for a single day.
            days_describe.add(new WeekNewTimes(daysList.get(i), daysList.get(i)));

        }
        for (int i = 0; i < days_values.size(); i++) {
            L.i("HistoryNewActivity","HistoryRecordUtils.0.days_values[" + i + "]="+ days_values.get(i));
        }
        for (int i = 0; i < days_describe.size(); i++) {
            L.i("HistoryNewActivity","HistoryRecordUtils.0.days_describe[" + i + "]=begintime="+ days_describe.get(i).getBeginDate()+",endtime="+days_describe.get(i).getEndDate());
        }
    }

    /**
     * Maps the type number to one field of the record; the order matches getValueByCursor.
     */
    public static float getValue(int data_type, UserCodes userCodes) {
        switch (data_type) {
            case 0:
                return userCodes.getWeight();
            case 1:
                return userCodes.getBmi();
            case 2:
                return userCodes.getBfr();
            case 3:
                return userCodes.getSfr();
            case 4:
                return userCodes.getUvi();
            case 5:
                return userCodes.getRom();
            case 6:
                return userCodes.getBmr();
            case 7:
                return userCodes.getBm();
            case 8:
                return userCodes.getVwc();
            case 9:
                return userCodes.getBodyage();
            case 10:
                return userCodes.getPp();
            default:
                return 0;
        }
    }

    /**
     * The cursor must already sit on a row. Weight is read as a string and parsed, so a
     * non-numeric value throws NumberFormatException; bmi alone passes through
     * UtilsSundry.baoLiuYiWei, and the other columns are returned as stored.
     */
    public static float getValueByCursor(int type, Cursor cursor) {
        float result = 0;
        switch (type) {
            case 0:
                result = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
                break;
            case 1:
                result = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
                break;
            case 2:
                result = cursor.getFloat(cursor.getColumnIndex("bfr"));
                break;
            case 3:
                result = cursor.getFloat(cursor.getColumnIndex("sfr"));
                break;
            case 4:
                result = cursor.getFloat(cursor.getColumnIndex("uvi"));
                break;
            case 5:
                result = cursor.getFloat(cursor.getColumnIndex("rom"));
                break;
            case 6:
                result = cursor.getFloat(cursor.getColumnIndex("bmr"));
                break;
            case 7:
                result = cursor.getFloat(cursor.getColumnIndex("bm"));
                break;
            case 8:
                result = cursor.getFloat(cursor.getColumnIndex("vwc"));
                break;
            case 9:
                result = cursor.getFloat(cursor.getColumnIndex("bodyage"));
                break;
            case 10:
                result = cursor.getFloat(cursor.getColumnIndex("pp"));
                break;
            default:
                break;
        }
        return result;
    }
}
