/*
 * Two genders, each paired with a boolean: Male true, Female false.
 */
package com.mirotec.android.mybites;

enum Gender {
    Male(true),
    Female(false);
    private boolean mValue;

    Gender(boolean gender) {
        this.mValue = gender;
    }

    public boolean value() {
        return mValue;
    }
}
