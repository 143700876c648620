/*
 * Three brand kinds, each holding a display string that value() returns.
 */
package com.mirotec.android.mybites;

enum BrandType {
    Manufacturer("Manufacturer"),
    Restaurant("Restaurant"),
    Supermarket("Supermarket");

    private String mValue;

    private BrandType(String value) {
        mValue = value;
    }

    public String value() {
        return mValue;
    }
}
