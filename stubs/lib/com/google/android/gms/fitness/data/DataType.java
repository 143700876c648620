// Stand-in for Google Fit's DataType (Google's service is not served here): a data type and the
// OAuth scopes that read and write it.
package com.google.android.gms.fitness.data;

public final class DataType {

    public static final DataType TYPE_NUTRITION = new DataType("com.google.nutrition",
            "https://www.googleapis.com/auth/fitness.nutrition.read",
            "https://www.googleapis.com/auth/fitness.nutrition.write");

    private final String mName;
    private final String mReadScope;
    private final String mWriteScope;

    private DataType(String name, String readScope, String writeScope) {
        mName = name;
        mReadScope = readScope;
        mWriteScope = writeScope;
    }

    public String getName() { return mName; }
    public String getReadScope() { return mReadScope; }
    public String getWriteScope() { return mWriteScope; }
}
