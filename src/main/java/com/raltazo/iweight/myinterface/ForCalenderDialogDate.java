/*
 * Callbacks that pass a date string and a month string back.
 */
package com.raltazo.iweight.myinterface;

/**
 * 日历中的两个数据都是通过接口回调的
 */

public interface ForCalenderDialogDate {
	public void getDate(String strdate);
	public void getMonth(String strmonth);
}
