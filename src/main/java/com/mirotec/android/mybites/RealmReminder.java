/*
 * Keeps a reminder's time and enabled flag as a Realm record and converts it to and from Reminder.
 * The Reminder constructor hands off to update, which writes inside its own transaction on the
 * default Realm.
 */
package com.mirotec.android.mybites;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class RealmReminder extends RealmObject {

    @PrimaryKey
    private long identifier;

    public Date reminderTime;
    public boolean isEnabled;

    public RealmReminder() {
    }

    public RealmReminder(Reminder reminder) {
        update(reminder);
    }

    public Reminder reminder() {
        // The identifier is set after construction, so the rebuilt Reminder keeps this record's
        // primary key.
        Reminder reminder = new Reminder(this.reminderTime, this.isEnabled);
        reminder.setIdentifier(this.identifier);
        return reminder;
    }

    /**
     * Opens, commits and closes its own transaction on the default Realm. Unlike the intake goal,
     * this copies the identifier too.
     */
    public void update(Reminder reminder) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        this.identifier = reminder.getIdentifier();
        this.reminderTime = reminder.reminderTime;
        this.isEnabled = reminder.isEnabled;
        realm.commitTransaction();
        realm.close();
    }
}
