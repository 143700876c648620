package com.mirotec.android.mybites;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm-stored copy of a WeightEntry; identifier is its primary key.
 */
public class RealmWeightEntry extends RealmObject {

    public double weightInKgs;
    public Date date;
    public double bodyMassIndex;
    public double bodyFatPercentage;

    @PrimaryKey
    private long identifier;

    // Convenience
    public WeightEntry weightEntry() {
        WeightEntry weightEntry = new WeightEntry(this.weightInKgs, this.date, this.bodyMassIndex, this.bodyFatPercentage);
        weightEntry.setIdentifier(this.identifier);
        return weightEntry;
    }

    /**
     * Writes every field, the primary key included, inside one transaction on the default Realm,
     * which is cancelled on a failure and closed after. The second constructor goes through here
     * too.
     */
    public void update(WeightEntry weightEntry) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            this.identifier = weightEntry.getIdentifier();
            this.weightInKgs = weightEntry.weightInKgs;
            this.date = weightEntry.date;
            this.bodyMassIndex = weightEntry.bodyMassIndex;
            this.bodyFatPercentage = weightEntry.bodyFatPercentage;
            realm.commitTransaction();
        } catch (RuntimeException e) {
            realm.cancelTransaction();
            throw e;
        } finally {
            realm.close();
        }
    }

    public RealmWeightEntry() {
    }

    public RealmWeightEntry(WeightEntry weightEntry) {
        update(weightEntry);
    }

}
