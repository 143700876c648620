/*
 * Declares the accessors for a set of intake targets. Unlike the serving nutrients, every target
 * here is an int, so a value such as 2000.5 calories has to become a whole number before it can be
 * stored.
 */
package io.realm;

public interface RealmIntakeGoalRealmProxyInterface {
    public long realmGet$identifier();
    public void realmSet$identifier(long value);
    public int realmGet$calories();
    public void realmSet$calories(int value);
    public int realmGet$carbohydrates();
    public void realmSet$carbohydrates(int value);
    public int realmGet$fat();
    public void realmSet$fat(int value);
    public int realmGet$protein();
    public void realmSet$protein(int value);
    public int realmGet$bites();
    public void realmSet$bites(int value);
    public int realmGet$weeklyBonusBites();
    public void realmSet$weeklyBonusBites(int value);
}
