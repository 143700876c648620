// Stand-in for Google Fit's DataSource (Google's service is not served here): where data points come
// from.
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {

    public static final int TYPE_RAW = 0;

    private DataType mDataType;
    private int mType;
    private String mAppPackageName;

    public DataType getDataType() { return mDataType; }
    public int getType() { return mType; }
    public String getAppPackageName() { return mAppPackageName; }

    public static final class Builder {

        private final DataSource mDataSource = new DataSource();

        public Builder setDataType(DataType dataType) {
            mDataSource.mDataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            mDataSource.mType = type;
            return this;
        }

        public Builder setAppPackageName(Context context) {
            mDataSource.mAppPackageName = context.getPackageName();
            return this;
        }

        /**
         * Returns the builder's single object without checks, unlike Google Fit, where build()
         * fails if no data type was set.
         */
        public DataSource build() { return mDataSource; }
    }
}
