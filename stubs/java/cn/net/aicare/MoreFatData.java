/*
 * Carries the seven figures GetMoreFatData computes; only code in this package can call the
 * constructor, nothing changes them afterwards, and toString prints every one.
 */
package cn.net.aicare;

import java.io.Serializable;

/**
 * Stand-in for the scale maker's MoreFatData (closed SDK, not served): the derived body-composition
 * figures computed by GetMoreFatData (masses in kg).
 */
public class MoreFatData implements Serializable {

    /** Body shape by weight against the standard weight. */
    public enum FatLevel {
        THIN, NORMAL, OVER, FAT
    }

    private double standardWeight;
    private double controlWeight;
    private double fat;
    private double removeFatWeight;
    private double muscleMass;
    private double protein;
    private FatLevel fatLevel;

    MoreFatData(double standardWeight, double controlWeight, double fat, double removeFatWeight,
                double muscleMass, double protein, FatLevel fatLevel) {
        this.standardWeight = standardWeight;
        this.controlWeight = controlWeight;
        this.fat = fat;
        this.removeFatWeight = removeFatWeight;
        this.muscleMass = muscleMass;
        this.protein = protein;
        this.fatLevel = fatLevel;
    }

    public double getStandardWeight() {
        return standardWeight;
    }

    public double getControlWeight() {
        return controlWeight;
    }

    public double getFat() {
        return fat;
    }

    public double getRemoveFatWeight() {
        return removeFatWeight;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public double getProtein() {
        return protein;
    }

    public FatLevel getFatLevel() {
        return fatLevel;
    }

    @Override
    public String toString() {
        return "MoreFatData{standardWeight=" + standardWeight + ", controlWeight=" + controlWeight + ", fat=" + fat
                + ", removeFatWeight=" + removeFatWeight + ", muscleMass=" + muscleMass + ", protein=" + protein
                + ", fatLevel=" + fatLevel + '}';
    }
}
