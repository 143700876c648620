/*
 * Keeps a meal and its foods as a Realm record and converts it to and from Meal. update copies the
 * scalar fields, stores the meal type as its string value and rebuilds the food list by wrapping
 * each Food in a new RealmFood. meal() reverses this, turning each RealmFood back with food() and
 * the type string back with getMealType. No transaction is opened here.
 */
package com.mirotec.android.mybites;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RealmMeal extends RealmObject {

    @PrimaryKey
    private long identifier;

    public String name;
    public Date dateCreated;
    public String description;
    public String mealType; //value stored as MealType
    public boolean userCreated;
    public RealmList<RealmFood> foodList;

    public RealmMeal() {
    }

    public RealmMeal(Meal meal) {
        update(meal);
    }

    public void update(Meal meal) {
        this.identifier = meal.getIdentifier();
        this.name = meal.name;
        this.dateCreated = meal.dateCreated;
        this.description = meal.description;
        // A null meal type leaves the stored string unchanged, so update cannot clear a type once
        // set.
        if (meal.mealType != null) this.mealType = meal.mealType.value();
        this.userCreated = meal.userCreated;

        // The list is replaced, not appended to, so calling update twice does not duplicate foods;
        // meal.foodList must not be null or the loop throws.
        this.foodList = new RealmList<>();
        for (Food food : meal.foodList) {
            this.foodList.add(new RealmFood(food));
        }
    }

    public Meal meal() {
        Meal meal = new Meal();
        meal.setIdentifier(this.identifier);
        meal.name = this.name;
        meal.dateCreated = this.dateCreated;
        meal.description = this.description;
        meal.mealType = getMealType();
        meal.userCreated = this.userCreated;

        List<Food> foods = new ArrayList<>();
        for (RealmFood realmFood : this.foodList) {
            foods.add(realmFood.food());
        }
        meal.foodList = foods;

        return meal;
    }

    private MealType getMealType() {
        // A null string gives a null type; any string matching none of the first four values,
        // including an unknown one, falls through to LateSnack.
        return (mealType == null ? null : (this.mealType.equals(MealType.Breakfast.value()) ? MealType.Breakfast : (this.mealType.equals(MealType.Lunch.value()) ? MealType.Lunch : (this.mealType.equals(MealType.AfternoonSnack.value()) ? MealType.AfternoonSnack : (this.mealType.equals(MealType.Dinner.value()) ? MealType.Dinner : MealType.LateSnack)))));
    }
}
