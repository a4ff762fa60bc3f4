/*
 * Orders list entries so that those with a non-zero value come before those whose value is zero.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.entity.MyMainListViewEntity;

import java.util.Comparator;

public class MyMainListViewComparator implements Comparator<MyMainListViewEntity> {  
	  
    /**
     * Every other pair compares equal, so a stable sort keeps their order. NaN counts as zero,
     * because Math.abs(NaN) > 0 is false.
     */
    @Override
    public int compare(MyMainListViewEntity lhs, MyMainListViewEntity rhs) {
        // 仅当右侧值为0而左侧值不为0时，左侧排在前面
        int value = !(Math.abs(rhs.getValue_float())>0) && Math.abs(lhs.getValue_float())>0 ? -1
                : (!(Math.abs(lhs.getValue_float())>0) && Math.abs(rhs.getValue_float())>0 ? 1 : 0);

        L.i("bijiao", "lhs.name="+lhs.getName()); 
        L.i("bijiao", "rhs.name="+rhs.getName()); 
        L.i("bijiao", "value="+value); 
        return value;  
    }  

}
