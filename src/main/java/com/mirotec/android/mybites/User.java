package com.mirotec.android.mybites;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.UUID;

/**
 * The app's single user: account details and the profile the intake goal is computed from. The
 * enums stay null until the user chooses them.
 */
public class User {

    private long identifier;

    public String email;
    public String password;
    /**
     * Empty rather than null by default, unlike the other strings.
     */
    public String referral = "";
    public String name;
    public Date birthDate;
    public Gender gender;
    public double heightInCentimeters;
    public double weightInKgs;
    public double goalWeightInKgs;
    public ExerciseLevel exerciseLevel;
    public WeeklyWeightChange weeklyWeightChange;

    public User() {
        // Clock time in milliseconds; two users built in the same millisecond get the same
        // identifier.
        this.identifier = System.currentTimeMillis();
    }

    public User(String email, String password) {
        this();
        this.email = email;
        this.password = password;
    }

    public long getIdentifier() {
        return identifier;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    /**
     * The Parse account is named by the email address.
     */
    public String getUsername() {
        return email;
    }

    public String getMirotecPassword() {
        return password;
    }

    /**
     * Derived from the email, so the same account always gets the same UUID; the identifier can't
     * serve, as RealmUser does not store it.
     */
    public String getUUID() {
        // Needs a non-null email. nameUUIDFromBytes gives a version 3 UUID, so the same email
        // always gives the same string.
        return UUID.nameUUIDFromBytes(email.getBytes(Charset.forName("UTF-8"))).toString();
    }
}
