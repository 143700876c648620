/*
 * Lists the five meal types in order through the day, each with a display label, returned by
 * value, that spells the name with spaces.
 */
package com.mirotec.android.mybites;

enum MealType {
    Breakfast("Breakfast"),
    Lunch("Lunch"),
    AfternoonSnack("Afternoon Snack"),
    Dinner("Dinner"),
    LateSnack("Late Snack");

    private String mValue;

    MealType(String value) {
        this.mValue = value;
    }

    public String value() {
        return mValue;
    }
}
