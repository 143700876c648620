/*
 * Declares the accessors for a user profile: body measurements and goals, an activity level as an
 * int, a birth date, account fields and a referral string. Reference-typed fields such as Date and
 * String can be null, while the primitive ones default to 0 or false.
 */
package io.realm;

import java.util.Date;

public interface RealmUserRealmProxyInterface {
    public long realmGet$identifier();
    public void realmSet$identifier(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public double realmGet$weightInKgs();
    public void realmSet$weightInKgs(double value);
    public double realmGet$goalWeightInKgs();
    public void realmSet$goalWeightInKgs(double value);
    public double realmGet$heightInCentimeters();
    public void realmSet$heightInCentimeters(double value);
    public int realmGet$exerciseLevel();
    public void realmSet$exerciseLevel(int value);
    public Date realmGet$birthDate();
    public void realmSet$birthDate(Date value);
    /**
     * Gender is a plain boolean, so it has only two values, and this contract does not say which
     * value means which.
     */
    public boolean realmGet$gender();
    public void realmSet$gender(boolean value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    /**
     * This is an int, unlike the double weight fields, so the weekly change is stored as a whole
     * number.
     */
    public int realmGet$weeklyWeightChange();
    public void realmSet$weeklyWeightChange(int value);
    public String realmGet$referral();
    public void realmSet$referral(String value);
}
