/*
 * Declares the accessors for a stored meal, which groups foods through a RealmList of RealmFood
 * objects and adds a name, a description, a creation date and a meal type held as a String.
 */
package io.realm;

import com.mirotec.android.mybites.RealmFood;

import java.util.Date;

public interface RealmMealRealmProxyInterface {
    public long realmGet$identifier();
    public void realmSet$identifier(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public boolean realmGet$userCreated();
    public void realmSet$userCreated(boolean value);
    public RealmList<RealmFood> realmGet$foodList();
    public void realmSet$foodList(RealmList<RealmFood> value);
    public Date realmGet$dateCreated();
    public void realmSet$dateCreated(Date value);
    public String realmGet$mealType();
    public void realmSet$mealType(String value);
}
