/*
 * Declares the accessor contract for a stored food entry, with one realmGet$/realmSet$ pair per
 * persisted property so that Realm can route reads and writes through methods rather than direct
 * field access. A food holds an ordered RealmList of serving records, and a meal in turn holds
 * foods in its own list.
 */
package io.realm;

import com.mirotec.android.mybites.RealmFoodServing;

import java.util.Date;

public interface RealmFoodRealmProxyInterface {
    public long realmGet$identifier();
    public void realmSet$identifier(long value);
    public String realmGet$fatSecretIdentifier();
    public void realmSet$fatSecretIdentifier(String value);
    public String realmGet$fitbitIdentifier();
    public void realmSet$fitbitIdentifier(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$brandName();
    public void realmSet$brandName(String value);
    public String realmGet$brandType();
    public void realmSet$brandType(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public boolean realmGet$userCreated();
    public void realmSet$userCreated(boolean value);
    /**
     * The list holds RealmFoodServing objects that live in the same Realm, not plain Java objects.
     */
    public RealmList<RealmFoodServing> realmGet$servingsList();
    public void realmSet$servingsList(RealmList<RealmFoodServing> value);
    /**
     * This is a primitive int, so it reads as 0 if it was never set, and nothing in this contract
     * checks it against the size of servingsList.
     */
    public int realmGet$selectedFoodServingIndex();
    public void realmSet$selectedFoodServingIndex(int value);
    public double realmGet$servingAmount();
    public void realmSet$servingAmount(double value);
    public Date realmGet$dateCreated();
    public void realmSet$dateCreated(Date value);
    public String realmGet$mealTypeContainedIn();
    public void realmSet$mealTypeContainedIn(String value);
}
