/*
 * Lists what the BLE manager needs from its owner beyond BleManagerCallbacks: sinks for
 * measurements, ADC, result strings, AicareWei objects, BLE info and RSSI, plus the current user
 * and the user list it reads.
 */
package com.raltazo.iweight.wby;

import com.raltazo.iweight.bleprofile.BleManagerCallbacks;
import com.raltazo.iweight.entity.AicareWei;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.UserInfos;

import java.util.ArrayList;

public interface WBYManagerCallbacks extends BleManagerCallbacks {
    void setBodyFatData(int result, int fatState, BodyFatData bodyFatData);

    UserInfos getUserInfo();

    void setADC(double adc);

    void setResult(String result);

    void setAicareWei(AicareWei aicareWei);

    void setBleInfo(String bleInfo);

    ArrayList<UserInfos> getUserList();

    void onRssiValueReceived(String device, String RSSI, int PER);
}
