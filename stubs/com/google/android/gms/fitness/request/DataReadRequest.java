// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

/**
 * A read of step data over a time range, aggregated into buckets. The stand-in only holds step
 * data, so the aggregate types are accepted as given and every request is answered with steps.
 */
public class DataReadRequest {

    public static class Builder {

        private long startMillis;
        private long endMillis;
        private long bucketMillis;
        private boolean hasTimeRange;

        public Builder() {
        }

        public Builder aggregate(DataType inputType, DataType outputType) {
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            if (duration <= 0) {
                throw new IllegalArgumentException("bucket duration must be positive: " + duration);
            }
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            hasTimeRange = true;
            return this;
        }

        public DataReadRequest build() {
            if (!hasTimeRange || endMillis < startMillis) {
                throw new IllegalStateException("a valid time range must be set");
            }
            return new DataReadRequest(startMillis, endMillis, bucketMillis);
        }
    }

    private final long startMillis;
    private final long endMillis;
    private final long bucketMillis;

    private DataReadRequest(long startMillis, long endMillis, long bucketMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.bucketMillis = bucketMillis;
    }

    /** Start of the range (used by the History API). */
    public long getStartTimeMillis() {
        return startMillis;
    }

    /** End of the range, included (used by the History API). */
    public long getEndTimeMillis() {
        return endMillis;
    }

    /** Bucket length from bucketByTime, or 0 when none was asked (used by the History API). */
    public long getBucketDurationMillis() {
        return bucketMillis;
    }
}
