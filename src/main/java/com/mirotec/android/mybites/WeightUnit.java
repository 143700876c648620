package com.mirotec.android.mybites;

/**
 * Defines weight unit choices (pounds or kilograms)
 */
enum WeightUnit {

    /**
     * Pounds
     */
    Pounds("lbs"),

    /**
     * Kilograms
     */
    Kilograms("kgs");

    /**
     * Short unit label, either "lbs" or "kgs".
     */
    private String mValue;

    WeightUnit(String value) {
        mValue = value;
    }

    public String value() {
        return mValue;
    }
}
