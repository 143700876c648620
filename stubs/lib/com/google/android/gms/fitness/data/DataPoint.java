// Stand-in for Google Fit's DataPoint (Google's service is not served here): a time interval and
// field values from one data source.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataSource mDataSource;
    private final Map<Field, Value> mValues = new HashMap<>();
    private long mStartNanos;
    private long mEndNanos;

    private DataPoint(DataSource dataSource) { mDataSource = dataSource; }
    public static DataPoint create(DataSource dataSource) { return new DataPoint(dataSource); }
    public DataSource getDataSource() { return mDataSource; }
    public DataType getDataType() { return mDataSource.getDataType(); }

    /** A point in time: an interval that starts and ends there. */
    public DataPoint setTimestamp(long timestamp, TimeUnit timeUnit) {
        mStartNanos = timeUnit.toNanos(timestamp);
        mEndNanos = mStartNanos;
        return this;
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        mStartNanos = timeUnit.toNanos(startTime);
        mEndNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndNanos, TimeUnit.NANOSECONDS);
    }

    /** The field's value, created empty on first use so that it can be set. */
    public Value getValue(Field field) {
        Value value = mValues.get(field);
        if (value == null) {
            value = new Value();
            mValues.put(field, value);
        }
        return value;
    }
}
