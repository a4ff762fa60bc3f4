/*
 * Holds one weighing record as a mutable bean: a time string, weight, temp, adc and an integer id,
 * with paired getters and setters and a toString that prints every field in declaration order.
 */
package com.raltazo.iweight.entity;

public class AicareWei {

    private String time;//时间
    private double wei;//体重
    private double temp;
    private double adc;// 阻抗
    private int id;


    /**
     * The no-arg form leaves time null and every number zero, so fields must then be filled
     * through the setters; the five-argument form takes them in declaration order.
     */
    public AicareWei() {

    }

    public AicareWei(String time, double wei, double temp, double adc, int id) {
        super();
        this.time = time;
        this.wei = wei;
        this.temp = temp;
        this.adc = adc;
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getWei() {
        return wei;
    }

    public void setWei(double wei) {
        this.wei = wei;
    }

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public double getAdc() {
        return adc;
    }

    public void setAdc(double adc) {
        this.adc = adc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "AicareWei [time=" + time + ", wei=" + wei + ", temp=" + temp + ", adc=" + adc + ", id=" + id + "]";
    }

}
