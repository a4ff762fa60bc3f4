/*
 * Plain holder for a scale's Bluetooth name, MAC address, firmware version and isCheck flag, with
 * a getter and a setter for each field. Because it is Serializable, it can travel in Intent extras
 * or Bundles.
 */
package com.raltazo.iweight.entity;

import java.io.Serializable;

/**
 * 连接的秤的信息
 */
public class BleInfo implements Serializable {
    private String name; // 蓝牙名
    private String address; // MAC地址
    private String version; // 固件版本
    private int isCheck; // 是否正品 1是 0否

    public BleInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }
}
