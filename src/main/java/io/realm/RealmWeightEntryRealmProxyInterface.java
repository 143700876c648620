/*
 * Declares the accessors for one dated weight record. Body mass index and body-fat percentage are
 * stored as their own doubles next to the weight, not computed from it here.
 */
package io.realm;

import java.util.Date;

public interface RealmWeightEntryRealmProxyInterface {
    public long realmGet$identifier();
    public void realmSet$identifier(long value);
    public double realmGet$weightInKgs();
    public void realmSet$weightInKgs(double value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
    public double realmGet$bodyMassIndex();
    public void realmSet$bodyMassIndex(double value);
    public double realmGet$bodyFatPercentage();
    public void realmSet$bodyFatPercentage(double value);
}
