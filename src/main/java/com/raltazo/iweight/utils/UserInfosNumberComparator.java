/*
 * Orders UserInfos ascending by the numeric value of getNumber, compared as Integer objects.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.entity.UserInfos;

import java.util.Comparator;

public class UserInfosNumberComparator implements Comparator<UserInfos> {

	@Override
	public int compare(UserInfos userInfos1, UserInfos userInfos2) {
		Integer a = Integer.valueOf(userInfos1.getNumber());
		Integer b = Integer.valueOf(userInfos2.getNumber());
		return a.compareTo(b);
	}

}
