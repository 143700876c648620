package com.mirotec.android.mybites;

/**
 * Metric serving units; value() is the short label FatSecret uses ("g", "ml", "oz").
 */
enum ServingUnit {
    gram("g"),
    milliliter("ml"),
    ounces("oz");

    private String mValue;

    ServingUnit(String value) {
        mValue = value;
    }

    /**
     * Returns the label the constant was built with, e.g. "ml" for milliliter.
     */
    public String value() {
        return mValue;
    }
}
