/*
 * Height units, each carrying the short label that value() returns, such as "ft" for Feet.
 */
package com.mirotec.android.mybites;

enum HeightUnit {
    Feet("ft"),
    Centimeters("cm");

    private String mValue;

    private HeightUnit(String value) {
        this.mValue = value;
    }

    public String value() {
        return mValue;
    }
}
