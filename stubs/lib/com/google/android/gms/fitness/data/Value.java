// Stand-in for Google Fit's Value (Google's service is not served here): a field's text, number or
// map of nutrient values.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;

public final class Value {

    private String mString;
    private int mInt;
    private final Map<String, Float> mMap = new HashMap<>();

    public void setString(String value) { mString = value; }
    public String asString() { return mString; }
    public void setInt(int value) { mInt = value; }
    public int asInt() { return mInt; }
    public void setKeyValue(String key, float value) { mMap.put(key, value); }

    /** Null for a key never set. */
    public Float getKeyValue(String key) { return mMap.get(key); }
}
