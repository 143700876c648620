package com.mirotec.android.mybites;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A food with its servings. The totals are the selected serving's values times servingAmount, which
 * starts at one serving. Each instance gets a nanoTime identifier, like FoodServing.
 */
public class Food implements Serializable {
    /**
     * Changing this makes foods serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;
    private long identifier;
    public Date dateCreated = new Date();
    public String fatSecretIdentifier;
    public String name;
    public String brandName;
    public BrandType brandType;
    public MealType mealTypeContainedIn;
    /**
     * Number of selected servings; every total is multiplied by it.
     */
    public double servingAmount = 1;
    public String description;
    public List<FoodServing> servingsList = new ArrayList<>();
    public boolean userCreated = false;
    /**
     * Index into servingsList; past the end means no serving is selected and the totals read 0.
     */
    public int selectedFoodServingIndex = 0;
    public String fitbitIdentifier;

    public Food(String name) {
        this.identifier = System.nanoTime();
        this.name = name;
    }

    /**
     * Gives a copy its own identity, so adding it to a meal does not replace the food it came from.
     */
    public void generateNewIdentifier() {
        identifier = System.nanoTime();
    }

    /**
     * Null when the index is past the end of servingsList (a food with no servings yet).
     */
    public FoodServing getSelectedFoodServing() {
        return selectedFoodServingIndex < servingsList.size() ? servingsList.get(selectedFoodServingIndex) : null;
    }

    public double getCalories() {
        FoodServing serving = getSelectedFoodServing();
        // Example: a 120 kcal serving with servingAmount 1.5 gives 180 kcal.
        return serving == null ? 0 : serving.calories * servingAmount;
    }

    public double getCarbs() {
        FoodServing serving = getSelectedFoodServing();
        return serving == null ? 0 : serving.carbohydrate * servingAmount;
    }

    public double getProtein() {
        FoodServing serving = getSelectedFoodServing();
        return serving == null ? 0 : serving.protein * servingAmount;
    }

    public double getFat() {
        FoodServing serving = getSelectedFoodServing();
        return serving == null ? 0 : serving.fat * servingAmount;
    }

    public double getBites() {
        // Whole bites from the calories: 180 kcal is 3.6, rounded to 4 bites.
        return NutritionCalculator.getBitesForFood(this);
    }

    public long getIdentifier() {
        return identifier;
    }

    /**
     * Setting an identifier already in use makes the two foods share one identity.
     */
    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }
}
