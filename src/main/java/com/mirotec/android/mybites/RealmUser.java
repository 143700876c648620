/*
 * Keeps a user's account details, body measurements and goals as a Realm record and converts it to
 * and from User. Enum settings are flattened: gender to a boolean, and exercise level and weekly
 * weight change to ints where -1 means not set. user() turns them back through the private getters
 * and skips any -1 field. update writes inside its own transaction on the default Realm.
 */
package com.mirotec.android.mybites;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class RealmUser extends RealmObject {

    @PrimaryKey
    private long identifier;

    public String email;
    public String password;
    public String referral;
    public String name;
    public Date birthDate;
    public boolean gender; //value stored as Gender
    public double heightInCentimeters;
    public double weightInKgs;
    public double goalWeightInKgs;
    public int exerciseLevel; //-1 when not set
    public int weeklyWeightChange; //-1 when not set

    public RealmUser() {
        // The -1 sentinels must be set here because 0 may be a real enum value; an unset field
        // then stays distinct from a chosen one.
        this.exerciseLevel = -1;
        this.weeklyWeightChange = -1;
    }

    public RealmUser(User user) {
        // The sentinels are set before update, since update skips null enums and so leaves the -1
        // in place.
        this.exerciseLevel = -1;
        this.weeklyWeightChange = -1;
        update(user);
    }

    public User user() {
        User user = new User(this.email, this.password);
        user.setIdentifier(this.identifier);
        user.referral = this.referral;
        user.name = this.name;
        user.birthDate = this.birthDate;
        user.gender = getGender();
        user.heightInCentimeters = this.heightInCentimeters;
        user.weightInKgs = this.weightInKgs;
        // Without this check a stored -1 would reach getExerciseLevel and come back as VeryActive,
        // its fallthrough; skipping it leaves the User's own default.
        if (this.exerciseLevel != -1) user.exerciseLevel = getExerciseLevel();
        user.goalWeightInKgs = this.goalWeightInKgs;
        if (this.weeklyWeightChange != -1) user.weeklyWeightChange = getWeeklyWeightChange();
        return user;
    }

    /**
     * Opens, commits and closes its own transaction on the default Realm. The identifier is not
     * copied, and a null enum keeps the value already stored.
     */
    public void update(User user) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        this.email = user.email;
        this.password = user.password;
        this.referral = user.referral;
        this.name = user.name;
        this.birthDate = user.birthDate;
        if (user.gender != null) this.gender = user.gender.value();
        this.heightInCentimeters = user.heightInCentimeters;
        this.weightInKgs = user.weightInKgs;
        if (user.exerciseLevel != null) this.exerciseLevel = user.exerciseLevel.value();
        this.goalWeightInKgs = user.goalWeightInKgs;
        if (user.weeklyWeightChange != null)
            this.weeklyWeightChange = user.weeklyWeightChange.value();
        realm.commitTransaction();
        realm.close();
    }

    private Gender getGender() {
        // Gender has no unset state: only a value equal to Male's maps to Male, and every other
        // value, including the default false of a record never given a gender, maps to Female.
        return (this.gender == Gender.Male.value() ? Gender.Male : Gender.Female);
    }

    private ExerciseLevel getExerciseLevel() {
        // Only called when the value is not -1; any int matching none of the first three values
        // falls through to VeryActive.
        return (this.exerciseLevel == ExerciseLevel.Sedentary.value() ? ExerciseLevel.Sedentary : (this.exerciseLevel == ExerciseLevel.Light.value() ? ExerciseLevel.Light : (this.exerciseLevel == ExerciseLevel.Active.value() ? ExerciseLevel.Active : ExerciseLevel.VeryActive)));
    }

    private WeeklyWeightChange getWeeklyWeightChange() {
        // Only called when the value is not -1; any int matching none of the first four values
        // falls through to GainALot.
        return (this.weeklyWeightChange == WeeklyWeightChange.LoseALot.value() ? WeeklyWeightChange.LoseALot : (this.weeklyWeightChange == WeeklyWeightChange.LoseALittle.value() ? WeeklyWeightChange.LoseALittle : (this.weeklyWeightChange == WeeklyWeightChange.Maintain.value() ? WeeklyWeightChange.Maintain : (this.weeklyWeightChange == WeeklyWeightChange.GainALittle.value() ? WeeklyWeightChange.GainALittle : WeeklyWeightChange.GainALot))));
    }
}
