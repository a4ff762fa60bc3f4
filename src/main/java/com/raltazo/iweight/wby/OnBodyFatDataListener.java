/*
 * Declares the callbacks a client implements to receive scale output from WBYService: body-fat
 * measurements, ADC readings, result strings, AicareWei objects, device info and signal-strength
 * reports.
 */
package com.raltazo.iweight.wby;

import com.raltazo.iweight.entity.AicareWei;
import com.raltazo.iweight.entity.BodyFatData;

public interface OnBodyFatDataListener {
	public void getBodyFatData(int reslut, int fatState, BodyFatData bodyFatData);

	public void getADC(double adcnum);
	public void getResult(String result);
	public void getAicareWei(AicareWei aicareWei);
	public void getBleInfo(String bleInfo);
	public void onRssiReceived(String device, String RSSI, int PER);
}
