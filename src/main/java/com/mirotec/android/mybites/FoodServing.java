/*
 * Holds one serving's description, unit, amount and nutrient values as public fields that callers
 * read and write directly. It also carries a long identifier that is set from System.nanoTime on
 * construction and can later be renewed or assigned. It is Serializable, with a fixed version id.
 */
package com.mirotec.android.mybites;

import java.io.Serializable;

public class FoodServing implements Serializable {

    public String servingDescription;
    public ServingUnit servingUnit;
    public double servingUnitAmount;

    //Nutrition Facts - Primary
    public double calories;
    public double fat;
    public double carbohydrate;
    public double protein;

    //Nutrition Facts - Secondary
    public double saturatedFat;
    public double polyunsaturatedFat;
    public double monounsaturatedFat;
    public double transFat;
    public double cholesterol;
    public double sodium;
    public double potassium;
    public double fiber;
    public double sugar;
    public double otherCarbohydrate;
    public double vitaminA;
    public double vitaminC;
    public double calcium;
    public double iron;

    /**
     * A System.nanoTime reading, so it carries no calendar meaning.
     */
    private long identifier;
    /**
     * Changing this makes instances serialized with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4L;

    public FoodServing() {
        identifier = System.nanoTime();
    }

    public void generateNewIdentifier() {
        identifier = System.nanoTime();
    }

    /**
     * Sets every nutrient field, primary and secondary, to the same value. The description, unit,
     * amount and identifier are left unchanged.
     */
    public void setDefaultValues(double defaultValue) {
        calories = defaultValue;
        fat = defaultValue;
        carbohydrate = defaultValue;
        protein = defaultValue;

        saturatedFat = defaultValue;
        polyunsaturatedFat = defaultValue;
        monounsaturatedFat = defaultValue;
        transFat = defaultValue;
        cholesterol = defaultValue;
        sodium = defaultValue;
        potassium = defaultValue;
        fiber = defaultValue;
        sugar = defaultValue;
        otherCarbohydrate = defaultValue;
        vitaminA = defaultValue;
        vitaminC = defaultValue;
        calcium = defaultValue;
        iron = defaultValue;
    }

    public long getIdentifier() {
        return identifier;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }
}
