/*
 * Sorts records newest first by reading each sequence as a number, e.g. 240210083000 before
 * 240209220000.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.entity.BodyFatData;

import java.util.Comparator;

/**
 * 秤上的历史记录按测量时间（序列号 yyMMddHHmmss）排序，最新的在前
 */
public class SyncHistoryRecordListComparator implements Comparator<BodyFatData> {
    @Override
    public int compare(BodyFatData lhs, BodyFatData rhs) {
        return Double.compare(Double.parseDouble(rhs.getSequence()), Double.parseDouble(lhs.getSequence()));
    }
}
