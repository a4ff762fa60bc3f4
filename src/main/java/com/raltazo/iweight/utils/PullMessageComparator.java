/*
 * Orders entries newest date first, parsing the date and number strings as integers; entries
 * sharing a date are ordered by ascending number.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.entity.PullMessageOfDB;

import java.util.Comparator;

public class PullMessageComparator implements Comparator<PullMessageOfDB> {
	@Override
	public int compare(PullMessageOfDB lhs, PullMessageOfDB rhs) {
		// A non-numeric date or number throws NumberFormatException out of the sort.
		Integer lhsValue = Integer.valueOf(lhs.getDate());
		Integer rhsValue = Integer.valueOf(rhs.getDate());
		int flag = rhsValue.compareTo(lhsValue);// 按时间倒序排列
		if(flag == 0){
			lhsValue = Integer.valueOf(lhs.getNumber());
			rhsValue = Integer.valueOf(rhs.getNumber());
			flag = lhsValue.compareTo(rhsValue);//按天内序号排列
			return flag;
		}else{
			return flag;
		}
	}
}
