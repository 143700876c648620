/*
 * Five weekly weight-change goals, from losing a lot to gaining a lot, with codes 0 to 4.
 */
package com.mirotec.android.mybites;

enum WeeklyWeightChange {
    LoseALot(0),
    LoseALittle(1),
    Maintain(2),
    GainALittle(3),
    GainALot(4);

    private int mValue;

    WeeklyWeightChange(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
