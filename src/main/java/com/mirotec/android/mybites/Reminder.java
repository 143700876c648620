package com.mirotec.android.mybites;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds a time of day for a reminder notification and whether it is on; Serializable so it can be
 * passed in serialized form.
 */
public class Reminder implements Serializable {
    private static final long serialVersionUID = 1L;

    private long identifier;

    public Date reminderTime;
    public boolean isEnabled;

    public Reminder(Date reminderTime, boolean isEnabled) {
        // A new reminder's identifier is the creation time in milliseconds, so two reminders made
        // in the same millisecond share one.
        this.identifier = System.currentTimeMillis();
        this.reminderTime = reminderTime;
        this.isEnabled = isEnabled;
    }

    public long getIdentifier() {
        return identifier;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    /**
     * The hour of the day, 0 to 23.
     */
    public int getHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(reminderTime);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        // Like getHour, reads the stored time in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(reminderTime);
        return calendar.get(Calendar.MINUTE);
    }
}
