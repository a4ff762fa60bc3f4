/*
 * Sorts by date string in descending order lexicographically, so dates order in time only when
 * they share one fixed-width format.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.entity.PullMessageInfoOfDate;

import java.util.Comparator;

public class PullMessageDateComparator implements Comparator<PullMessageInfoOfDate> {
	@Override
	public int compare(PullMessageInfoOfDate lp, PullMessageInfoOfDate rp) {
		return rp.getDate().compareTo(lp.getDate()); //降序
	}
}
