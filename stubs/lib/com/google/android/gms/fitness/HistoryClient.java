// Stand-in for Google Fit's HistoryClient (Google's service is not served here): keeps the data
// points it is given in memory for the process; nothing is sent anywhere.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {

    /** Every data point inserted and not deleted yet, in insertion order, for all accounts. */
    public static final List<DataPoint> STORED_DATA_POINTS = new ArrayList<>();

    HistoryClient() {
    }

    public Task<Void> insertData(DataSet dataSet) {
        STORED_DATA_POINTS.addAll(dataSet.getDataPoints());
        // Returns an already completed task, where Google Fit's finishes later and can fail.
        return Tasks.forResult(null);
    }

    /** Removes the points of the request's data types whose interval lies inside the request's. */
    public Task<Void> deleteData(DataDeleteRequest request) {
        long start = request.getStartTime(TimeUnit.NANOSECONDS);
        long end = request.getEndTime(TimeUnit.NANOSECONDS);
        Iterator<DataPoint> iterator = STORED_DATA_POINTS.iterator();
        while (iterator.hasNext()) {
            DataPoint point = iterator.next();
            if (request.getDataTypes().contains(point.getDataType())
                    && point.getStartTime(TimeUnit.NANOSECONDS) >= start
                    && point.getEndTime(TimeUnit.NANOSECONDS) <= end) {
                iterator.remove();
            }
        }
        return Tasks.forResult(null);
    }
}
