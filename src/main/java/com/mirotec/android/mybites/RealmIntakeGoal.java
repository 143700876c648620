/*
 * Keeps a daily intake goal (bites, macronutrients, calories and weekly bonus bites) as a Realm
 * record and converts it to and from IntakeGoal. The IntakeGoal constructor hands off to update,
 * which writes the values inside a transaction on the default Realm. intakeGoal() rebuilds the
 * model and sets its identifier afterwards.
 */
package com.mirotec.android.mybites;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmIntakeGoal extends RealmObject {

    @PrimaryKey
    private long identifier;

    public int bites;
    public int carbohydrates;
    public int protein;
    public int fat;
    public int calories;
    public int weeklyBonusBites;

    public RealmIntakeGoal() {
    }

    public RealmIntakeGoal(IntakeGoal intakeGoal) {
        // Building from an IntakeGoal therefore runs update's transaction on the default Realm.
        update(intakeGoal);
    }

    public IntakeGoal intakeGoal() {
        // The IntakeGoal constructor takes calories second and carbohydrates third, which is not
        // the field order here, so keep this argument order if either side changes.
        IntakeGoal intakeGoal = new IntakeGoal(this.bites, this.calories, this.carbohydrates, this.protein, this.fat, this.weeklyBonusBites);
        intakeGoal.setIdentifier(this.identifier);
        return intakeGoal;
    }

    /**
     * Opens, commits and closes its own transaction on the default Realm. The identifier is never
     * copied, so a new instance keeps the default 0.
     */
    public void update(IntakeGoal intakeGoal) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        this.bites = intakeGoal.bites;
        this.calories = intakeGoal.calories;
        this.carbohydrates = intakeGoal.carbohydrates;
        this.protein = intakeGoal.protein;
        this.fat = intakeGoal.fat;
        this.weeklyBonusBites = intakeGoal.weeklyBonusBites;
        realm.commitTransaction();
        realm.close();
    }
}
