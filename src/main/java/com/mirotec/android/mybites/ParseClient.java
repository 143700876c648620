/*
 * Mirrors the app's User onto a Parse user account. signUpUser creates a new account, and
 * updateUser first logs in with the user's email and password, then saves. Both copy the same set
 * of fields through updateParseUserWithUser. Every call is asynchronous and the outcome is only
 * logged, so callers get no result or error back.
 */
package com.mirotec.android.mybites;

import android.util.Log;

import com.parse.LogInCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

public class ParseClient {


    public static void signUpUser(final User user) {
        ParseUser parseUser = new ParseUser();
        parseUser = updateParseUserWithUser(parseUser, user);
        // No public read access: only the user reads the account and its fields.
        parseUser.setACL(new ParseACL());

        parseUser.signUpInBackground(new SignUpCallback() {
            public void done(ParseException e) {
                if (e == null) {
                    Log.d("parse", "successfully signed up user with email " + user.email);
                } else {
                    Log.d("parse", "error signing up user with email " + user.email + ": " + e.toString());
                }
            }
        });
    }

    public static void updateUser(final User user) {
        // The ParseUser handed to the callback after login is the object that gets updated and
        // saved. If login fails, nothing is saved and only the error is logged.
        ParseUser.logInInBackground(user.email, user.password, new LogInCallback() {
            @Override
            public void done(ParseUser parseUser, ParseException e) {
                if (e == null) {
                    parseUser = updateParseUserWithUser(parseUser, user);

                    parseUser.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Log.d("parse", "successfully updated user with email " + user.email);
                            } else {
                                Log.d("parse", "error updating user with email " + user.email + ": " + e.toString());
                            }
                        }
                    });
                } else {
                    Log.d("parse", "error logging user with email " + user.email + ": " + e.toString());
                }
            }
        });
    }

    /**
     * Mutates the given ParseUser and returns that same object. The string keys are the backend
     * field names. gender and exerciseLevel must be non-null because value() is called on them,
     * and the password is set again on every call.
     */
    private static ParseUser updateParseUserWithUser(ParseUser parseUser, User user) {
        parseUser.setEmail(user.email);
        parseUser.setUsername(user.getUsername());
        parseUser.setPassword(user.password);
        parseUser.put("referral", user.referral);
        parseUser.put("mirotecPassword", user.getMirotecPassword());
        parseUser.put("name", user.name);
        parseUser.put("birthdate", user.birthDate);
        parseUser.put("gender", user.gender.value());
        parseUser.put("height", user.heightInCentimeters);
        parseUser.put("weight", user.weightInKgs);
        parseUser.put("exercise", user.exerciseLevel.value());
        parseUser.put("goalWeight", user.goalWeightInKgs);
        parseUser.put("UUID", user.getUUID());
        return parseUser;
    }
}
