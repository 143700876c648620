// Stand-in for Google Fit's DataDeleteRequest (Google's service is not served here): data types and
// the time interval to delete.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataDeleteRequest {

    private final List<DataType> mDataTypes = new ArrayList<>();
    private long mStartNanos;
    private long mEndNanos;

    public List<DataType> getDataTypes() { return mDataTypes; }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndNanos, TimeUnit.NANOSECONDS);
    }

    public static final class Builder {

        private final DataDeleteRequest mRequest = new DataDeleteRequest();

        public Builder addDataType(DataType dataType) {
            mRequest.mDataTypes.add(dataType);
            return this;
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
            mRequest.mStartNanos = timeUnit.toNanos(startTime);
            mRequest.mEndNanos = timeUnit.toNanos(endTime);
            return this;
        }

        /**
         * Returns the request without checks, unlike Google Fit, whose build() throws without a
         * valid time interval or anything to delete.
         */
        public DataDeleteRequest build() { return mRequest; }
    }
}
