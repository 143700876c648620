/*
 * Declares getter/setter pairs for one serving of a food: a text description, a unit, an amount of
 * that unit, and a long run of nutrient values. The unit amount and every nutrient are primitive
 * doubles, so an unset value reads as 0.0 rather than null, and callers cannot tell a missing
 * figure from a real zero.
 */
package io.realm;

public interface RealmFoodServingRealmProxyInterface {
    public long realmGet$identifier();
    public void realmSet$identifier(long value);
    public String realmGet$servingDescription();
    public void realmSet$servingDescription(String value);
    public String realmGet$servingUnit();
    public void realmSet$servingUnit(String value);
    /**
     * The number is kept apart from servingUnit, so a serving of 2 of unit "cup" stores 2.0 here
     * and "cup" in servingUnit.
     */
    public double realmGet$servingUnitAmount();
    public void realmSet$servingUnitAmount(double value);
    public double realmGet$calories();
    public void realmSet$calories(double value);
    public double realmGet$carbohydrate();
    public void realmSet$carbohydrate(double value);
    public double realmGet$fat();
    public void realmSet$fat(double value);
    public double realmGet$protein();
    public void realmSet$protein(double value);
    public double realmGet$saturatedFat();
    public void realmSet$saturatedFat(double value);
    public double realmGet$polyunsaturatedFat();
    public void realmSet$polyunsaturatedFat(double value);
    public double realmGet$monounsaturatedFat();
    public void realmSet$monounsaturatedFat(double value);
    public double realmGet$transFat();
    public void realmSet$transFat(double value);
    public double realmGet$cholesterol();
    public void realmSet$cholesterol(double value);
    public double realmGet$sodium();
    public void realmSet$sodium(double value);
    public double realmGet$potassium();
    public void realmSet$potassium(double value);
    public double realmGet$fiber();
    public void realmSet$fiber(double value);
    public double realmGet$sugar();
    public void realmSet$sugar(double value);
    /**
     * This value is stored in its own field. Nothing here derives it from carbohydrate, fiber or
     * sugar, so the stored totals agree only if the code that writes them keeps them in step.
     */
    public double realmGet$otherCarbohydrate();
    public void realmSet$otherCarbohydrate(double value);
    public double realmGet$vitaminA();
    public void realmSet$vitaminA(double value);
    public double realmGet$vitaminC();
    public void realmSet$vitaminC(double value);
    public double realmGet$calcium();
    public void realmSet$calcium(double value);
    public double realmGet$iron();
    public void realmSet$iron(double value);
}
