/*
 * Stores a Food in a Realm database and converts it back. update copies each Food field into this
 * object through the realmSet$ accessors. On the way it turns the brand and meal enums into their
 * value() strings and wraps each serving in a new RealmFoodServing. food() reads the fields back
 * through realmGet$ and rebuilds the enums and servings. The Food constructor injects the proxy's
 * object context before calling update, so writes on a proxy instance have that context.
 */
package com.mirotec.android.mybites;

import io.realm.RealmFoodRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RealmFood extends RealmObject implements RealmFoodRealmProxyInterface {

    /**
     * Realm primary key, copied from Food.getIdentifier(); Realm requires it to be unique among
     * stored objects of this class.
     */
    @PrimaryKey
    private long identifier;
    public Date dateCreated;
    public String fatSecretIdentifier;
    public String name;
    public String brandName;
    /**
     * brandType and mealTypeContainedIn hold the enums' value() strings, and getBrandType and
     * getMealType map them back.
     */
    public String brandType;
    public boolean userCreated;
    public String mealTypeContainedIn;
    /**
     * Index into servingsList, copied from Food as given with no range check here.
     */
    public int selectedFoodServingIndex;
    public double servingAmount;
    public String description;
    public RealmList<RealmFoodServing> servingsList;
    public String fitbitIdentifier;

    public RealmFood() {
        // Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmFood(Food food) {
        // The context is injected before update runs, because update writes through the accessors.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.update(food);
    }

    public Food food() {
        // Every field is read through realmGet$, so a proxy instance returns the values its
        // overrides supply; the enums come from getBrandType and getMealType rather than the raw
        // strings.
        Food food = new Food(this.realmGet$name());
        food.setIdentifier(this.realmGet$identifier());
        food.dateCreated = this.realmGet$dateCreated();
        food.fatSecretIdentifier = this.realmGet$fatSecretIdentifier();
        food.brandName = this.realmGet$brandName();
        food.brandType = this.getBrandType();
        food.mealTypeContainedIn = this.getMealType();
        food.servingAmount = this.realmGet$servingAmount();
        food.description = this.realmGet$description();
        List<FoodServing> servingsList = new ArrayList<FoodServing>();
        // servingsList must already be set, as update does, or this loop throws
        // NullPointerException; each stored serving becomes a FoodServing in the same order.
        for (RealmFoodServing realmFoodServing : (RealmList<RealmFoodServing>) this.realmGet$servingsList()) {
            servingsList.add(realmFoodServing.foodServing());
        }
        food.servingsList = servingsList;
        food.userCreated = this.realmGet$userCreated();
        food.selectedFoodServingIndex = this.realmGet$selectedFoodServingIndex();
        food.fitbitIdentifier = this.realmGet$fitbitIdentifier();
        return food;
    }

    public void update(Food food) {
        this.realmSet$identifier(food.getIdentifier());
        this.realmSet$dateCreated(food.dateCreated);
        this.realmSet$fatSecretIdentifier(food.fatSecretIdentifier);
        this.realmSet$name(food.name);
        this.realmSet$brandName(food.brandName);
        this.realmSet$userCreated(food.userCreated);
        this.realmSet$selectedFoodServingIndex(food.selectedFoodServingIndex);
        // A null enum leaves the stored string unchanged rather than clearing it; on a new object
        // that string is still null.
        if (food.brandType != null) {
            this.realmSet$brandType(food.brandType.value());
        }
        if (food.mealTypeContainedIn != null) {
            this.realmSet$mealTypeContainedIn(food.mealTypeContainedIn.value());
        }
        this.realmSet$servingAmount(food.servingAmount);
        this.realmSet$description(food.description);
        // A fresh list replaces the old one, so earlier servings are dropped; food.servingsList
        // must be non-null or the loop throws.
        this.realmSet$servingsList(new RealmList<>());
        for (FoodServing foodServing : food.servingsList) {
            this.realmGet$servingsList().add(new RealmFoodServing(foodServing));
        }
        this.realmSet$fitbitIdentifier(food.fitbitIdentifier);
    }

    public BrandType getBrandType() {
        // Any non-null string that matches neither Manufacturer nor Restaurant maps to
        // Supermarket, unknown text included.
        return (this.realmGet$brandType() == null) ? null
                : this.realmGet$brandType().equals(BrandType.Manufacturer.value()) ? BrandType.Manufacturer
                : this.realmGet$brandType().equals(BrandType.Restaurant.value()) ? BrandType.Restaurant
                : BrandType.Supermarket;
    }

    public MealType getMealType() {
        // Checked in the order Breakfast, Lunch, AfternoonSnack, Dinner; any other non-null
        // string, unknown text included, becomes LateSnack.
        return (this.realmGet$mealTypeContainedIn() == null) ? null
                : this.realmGet$mealTypeContainedIn().equals(MealType.Breakfast.value()) ? MealType.Breakfast
                : this.realmGet$mealTypeContainedIn().equals(MealType.Lunch.value()) ? MealType.Lunch
                : this.realmGet$mealTypeContainedIn().equals(MealType.AfternoonSnack.value()) ? MealType.AfternoonSnack
                : this.realmGet$mealTypeContainedIn().equals(MealType.Dinner.value()) ? MealType.Dinner
                : MealType.LateSnack;
    }

    /**
     * Each getter returns its field as is, meeting RealmFoodRealmProxyInterface.
     */
    @Override
    public String realmGet$brandName() {
        return brandName;
    }

    @Override
    public String realmGet$brandType() {
        return brandType;
    }

    @Override
    public Date realmGet$dateCreated() {
        return dateCreated;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$fatSecretIdentifier() {
        return fatSecretIdentifier;
    }

    @Override
    public String realmGet$fitbitIdentifier() {
        return fitbitIdentifier;
    }

    @Override
    public long realmGet$identifier() {
        return identifier;
    }

    @Override
    public String realmGet$mealTypeContainedIn() {
        return mealTypeContainedIn;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$selectedFoodServingIndex() {
        return selectedFoodServingIndex;
    }

    @Override
    public double realmGet$servingAmount() {
        return servingAmount;
    }

    /**
     * Returns the raw RealmList; food() casts it to RealmList<RealmFoodServing>.
     */
    @Override
    public RealmList realmGet$servingsList() {
        return servingsList;
    }

    @Override
    public boolean realmGet$userCreated() {
        return userCreated;
    }

    /**
     * Each setter stores its value directly with no check, and null is accepted for every
     * object-typed field.
     */
    @Override
    public void realmSet$brandName(String brandName) {
        this.brandName = brandName;
    }

    @Override
    public void realmSet$brandType(String brandType) {
        this.brandType = brandType;
    }

    @Override
    public void realmSet$dateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$fatSecretIdentifier(String fatSecretIdentifier) {
        this.fatSecretIdentifier = fatSecretIdentifier;
    }

    @Override
    public void realmSet$fitbitIdentifier(String fitbitIdentifier) {
        this.fitbitIdentifier = fitbitIdentifier;
    }

    @Override
    public void realmSet$identifier(long identifier) {
        this.identifier = identifier;
    }

    @Override
    public void realmSet$mealTypeContainedIn(String mealTypeContainedIn) {
        this.mealTypeContainedIn = mealTypeContainedIn;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$selectedFoodServingIndex(int selectedFoodServingIndex) {
        this.selectedFoodServingIndex = selectedFoodServingIndex;
    }

    @Override
    public void realmSet$servingAmount(double servingAmount) {
        this.servingAmount = servingAmount;
    }

    @Override
    public void realmSet$servingsList(RealmList servingsList) {
        this.servingsList = servingsList;
    }

    @Override
    public void realmSet$userCreated(boolean userCreated) {
        this.userCreated = userCreated;
    }
}
