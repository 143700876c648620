/*
 * Mutable set of daily intake targets plus a weekly bonus-bite allowance; the goals screen edits
 * the public fields in place.
 */
package com.mirotec.android.mybites;

public class IntakeGoal {

    private long identifier;

    public int bites;
    public int calories;
    public int carbohydrates;
    public int protein;
    public int fat;
    public int weeklyBonusBites;


    public IntakeGoal(int bites, int calories, int carbohydrates, int protein, int fat, int weeklyBonusBites) {
        // Defaults the identifier to the construction time in milliseconds, so two goals built in
        // the same millisecond share it; setIdentifier can replace it with a stored value.
        this.identifier = System.currentTimeMillis();
        this.bites = bites;
        this.calories = calories;
        this.carbohydrates = carbohydrates;
        this.protein = protein;
        this.fat = fat;
        this.weeklyBonusBites = weeklyBonusBites;
    }

    public long getIdentifier() {
        return identifier;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }
}
