/*
 * Represents one meal as a list of foods plus its type, name, description and creation date. It
 * derives carbs, protein, fat, calories and bites by summing each food's value, so an empty
 * foodList gives 0 for every total.
 */
package com.mirotec.android.mybites;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Meal implements Serializable {
    private static final long serialVersionUID = 2L;
    /**
     * Defaults to the creation time in milliseconds, so two meals made in the same millisecond
     * share an identifier unless setIdentifier changes one.
     */
    private long identifier = System.currentTimeMillis();
    public Date dateCreated = new Date();
    public MealType mealType;
    public String name;
    public String description;
    public List<Food> foodList = new ArrayList<>();
    public boolean userCreated = false;

    /**
     * Each total is recomputed on every call from the current foodList; nothing is cached.
     */
    public double getCarbs() {
        double result = 0;
        for (Food food : foodList) {
            result += food.getCarbs();
        }

        return result;
    }

    public double getProtein() {
        double result = 0;
        for (Food food : foodList) {
            result += food.getProtein();
        }

        return result;
    }

    public double getFat() {
        double result = 0;
        for (Food food : foodList) {
            result += food.getFat();
        }

        return result;
    }

    public double getCalories() {
        double result = 0;
        for (Food food : foodList) {
            result += food.getCalories();
        }

        return result;
    }

    public double getBites() {
        double result = 0;
        for (Food food : foodList) {
            result += food.getBites();
        }

        return result;
    }

    public long getIdentifier() {
        return identifier;
    }

    public void setIdentifier (long identifier) {
        this.identifier = identifier;
    }
}
