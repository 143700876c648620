/*
 * Keeps a food serving's unit, description and nutrient amounts as a Realm record and converts it
 * to and from the plain FoodServing model. The FoodServing constructor hands off to update, which
 * copies the identifier and every value into this record, while foodServing() builds a fresh
 * FoodServing from the stored fields. The serving unit is kept as its string value and turned back
 * into an enum by getServingUnit. Unlike the intake goal, reminder and user records, update opens
 * no transaction of its own.
 */
package com.mirotec.android.mybites;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmFoodServing extends RealmObject {

    /**
     * Primary key, copied both by update and by foodServing(), so a round trip keeps the same
     * record identity.
     */
    @PrimaryKey
    private long identifier;

    /**
     * Null means no unit has been stored yet; foodServing() then leaves the model's unit as its
     * own constructor set it.
     */
    public String servingUnit; //value stored as ServingUnit
    public double servingUnitAmount;
    public String servingDescription;
    public double calories;
    public double fat;
    public double carbohydrate;

    public double protein;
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

    public RealmFoodServing() {

    }

    public RealmFoodServing(FoodServing foodServing) {
        update(foodServing);
    }

    public FoodServing foodServing() {
        FoodServing foodServing = new FoodServing();
        foodServing.setIdentifier(this.identifier);
        // The null check is needed because getServingUnit calls equals on the stored string and
        // would throw on null.
        if (this.servingUnit != null) foodServing.servingUnit = getServingUnit();
        foodServing.servingUnitAmount = this.servingUnitAmount;
        foodServing.servingDescription = this.servingDescription;

        foodServing.calories = this.calories;
        foodServing.fat = this.fat;
        foodServing.carbohydrate = this.carbohydrate;
        foodServing.protein = this.protein;
        foodServing.saturatedFat = this.saturatedFat;
        foodServing.polyunsaturatedFat = this.polyunsaturatedFat;
        foodServing.monounsaturatedFat = this.monounsaturatedFat;
        foodServing.transFat = this.transFat;
        foodServing.cholesterol = this.cholesterol;
        foodServing.sodium = this.sodium;
        foodServing.potassium = this.potassium;
        foodServing.fiber = this.fiber;
        foodServing.sugar = this.sugar;

        foodServing.otherCarbohydrate = this.otherCarbohydrate;
        foodServing.vitaminA = this.vitaminA;
        foodServing.vitaminC = this.vitaminC;
        foodServing.calcium = this.calcium;
        foodServing.iron = this.iron;
        return foodServing;
    }

    /**
     * Overwrites every field. A null unit on the source keeps the unit string already stored.
     */
    public void update(FoodServing foodServing) {
        this.identifier = foodServing.getIdentifier();
        if (foodServing.servingUnit != null) this.servingUnit = foodServing.servingUnit.value();
        this.servingUnitAmount = foodServing.servingUnitAmount;
        this.servingDescription = foodServing.servingDescription;

        this.calories = foodServing.calories;
        this.fat = foodServing.fat;
        this.carbohydrate = foodServing.carbohydrate;
        this.protein = foodServing.protein;
        this.saturatedFat = foodServing.saturatedFat;
        this.polyunsaturatedFat = foodServing.polyunsaturatedFat;
        this.monounsaturatedFat = foodServing.monounsaturatedFat;
        this.transFat = foodServing.transFat;
        this.cholesterol = foodServing.cholesterol;
        this.sodium = foodServing.sodium;
        this.potassium = foodServing.potassium;
        this.fiber = foodServing.fiber;
        this.sugar = foodServing.sugar;

        this.otherCarbohydrate = foodServing.otherCarbohydrate;
        this.vitaminA = foodServing.vitaminA;
        this.vitaminC = foodServing.vitaminC;
        this.calcium = foodServing.calcium;
        this.iron = foodServing.iron;
    }

    private ServingUnit getServingUnit() {
        // Only the gram and ounces strings are matched; any other non-null string, including an
        // unrecognised one, falls through to milliliter.
        return (servingUnit.equals(ServingUnit.gram.value()) ? ServingUnit.gram : (servingUnit.equals(ServingUnit.ounces.value()) ? ServingUnit.ounces : ServingUnit.milliliter));
    }
}
