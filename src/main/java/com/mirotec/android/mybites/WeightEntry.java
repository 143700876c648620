/*
 * Holds one weight measurement with its date and optional BMI and body-fat values, storing weight
 * in kilograms and converting it to pounds on request.
 */
package com.mirotec.android.mybites;

import java.util.Date;

public class WeightEntry {
    public double weightInKgs;
    public Date date;
    public double bodyMassIndex;
    public double bodyFatPercentage;

    /**
     * Defaults to the creation time in milliseconds, so two entries made in the same millisecond
     * share an identifier unless setIdentifier replaces it.
     */
    private long identifier = System.currentTimeMillis();

    public WeightEntry(double weight, Date date, double bodyMassIndex, double bodyFatPercentage){
        this.weightInKgs = weight;
        this.date = date;
        this.bodyMassIndex = bodyMassIndex;
        this.bodyFatPercentage = bodyFatPercentage;
    }

    public long getIdentifier() {
        return identifier;
    }

    public double getWeightInKg() {
        return weightInKgs;
    }

    public double getWeightInLbs() {
        return NutritionCalculator.kgToLbs(weightInKgs);
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }
}
