/* Stand-in for a Google Fit data point: a time interval and one value per field. */
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DataPoint {
    private final HashMap<Field, Value> values = new HashMap<>();
    private long startNanos, endNanos;

    DataPoint(DataSource source) {
        for (Field field : source.getDataType().getFields()) {
            values.put(field, new Value());
        }
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        startNanos = timeUnit.toNanos(startTime);
        endNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public Value getValue(Field field) {
        return values.get(field);
    }
}
