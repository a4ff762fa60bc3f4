/*
 * Orders UserCodes by date, then by time within the same date, using each field's compareTo, so
 * both fields must be non-null.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.entity.UserCodes;

import java.util.Comparator;

public class ComparatorForCodes implements Comparator<UserCodes> {
    @Override
    public int compare(UserCodes userCodes1, UserCodes userCodes2) {
        if (userCodes1.getDate().compareTo(userCodes2.getDate()) == 0) {
            return userCodes1.getTime().compareTo(userCodes2.getTime());
        } else {
            return userCodes1.getDate().compareTo(userCodes2.getDate());
        }

    }
}
