// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Reads the step history of the client's device. The device is the application: step samples
 * are kept per application context, so a new application starts with none. Results are
 * computed at once, so await() returns straight away.
 */
public class HistoryApi {

    private static final Status SUCCESS = new Status() {
        @Override
        public boolean isSuccess() {
            return true;
        }
    };

    /** Step samples per application context (the device). Guarded by itself. */
    private static final Map<Context, List<Sample>> SAMPLES = new WeakHashMap<>();

    HistoryApi() {
    }

    /**
     * The device side's way to record samples (a run or a test): not called by the app.
     * Records that the device of the given context counted the given steps between the two
     * times (milliseconds since the epoch). A sample counts in the bucket, or the day, that its
     * start time falls in.
     */
    public void recordSteps(Context device, long startMillis, long endMillis, int steps) {
        if (endMillis < startMillis || steps < 0) {
            throw new IllegalArgumentException("bad sample: " + startMillis + ".." + endMillis
                    + ", " + steps + " steps");
        }
        Context key = deviceOf(device);
        synchronized (SAMPLES) {
            List<Sample> list = SAMPLES.get(key);
            if (list == null) {
                list = new ArrayList<>();
                SAMPLES.put(key, list);
            }
            list.add(new Sample(startMillis, steps));
        }
    }

    /**
     * One bucket per bucket length over the request's range [start, end], oldest first. Each
     * bucket holds one data set with one point (the bucket's start, the steps in it), or no
     * point when no sample falls in the bucket. Buckets of whole days follow the local
     * calendar days. Without bucketByTime the whole range is one bucket.
     */
    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        List<Sample> samples = samplesOf(client);
        long start = request.getStartTimeMillis();
        long end = request.getEndTimeMillis();
        long duration = request.getBucketDurationMillis();

        List<Bucket> buckets = new ArrayList<>();
        long bucketStart = start;
        while (bucketStart <= end) {
            long next = (duration > 0) ? nextBucketStart(bucketStart, duration) : end + 1;
            long bucketEnd = Math.min(next, end + 1);
            DataSet set = stepsBetween(samples, bucketStart, bucketEnd,
                    DataType.AGGREGATE_STEP_COUNT_DELTA);
            buckets.add(new StepBucket(set));
            bucketStart = next;
        }
        final DataReadResult result = new StepReadResult(buckets);
        return new PendingResult<DataReadResult>() {
            @Override
            public DataReadResult await(long time, TimeUnit unit) {
                return result;
            }
        };
    }

    /**
     * Today's total (local midnight to the end of today) as a data set with one point, or an
     * empty data set when no sample was recorded today. The status is always successful.
     */
    public PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType dataType) {
        List<Sample> samples = samplesOf(client);
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long dayStart = midnight.getTimeInMillis();
        midnight.add(Calendar.DATE, 1);
        long dayEnd = midnight.getTimeInMillis();

        final DataSet total = stepsBetween(samples, dayStart, dayEnd, dataType);
        final DailyTotalResult result = new DailyTotalResult() {
            @Override
            public Status getStatus() {
                return SUCCESS;
            }

            @Override
            public DataSet getTotal() {
                return total;
            }
        };
        return new PendingResult<DailyTotalResult>() {
            @Override
            public DailyTotalResult await(long time, TimeUnit unit) {
                return result;
            }
        };
    }

    private static Context deviceOf(Context context) {
        Context app = context.getApplicationContext();
        return (app != null) ? app : context;
    }

    private static List<Sample> samplesOf(GoogleApiClient client) {
        Context key = deviceOf(client.getContext());
        synchronized (SAMPLES) {
            List<Sample> list = SAMPLES.get(key);
            return (list == null) ? new ArrayList<Sample>() : new ArrayList<>(list);
        }
    }

    /** Start of the next bucket: whole days step by local calendar days, so DST doesn't shift them. */
    private static long nextBucketStart(long bucketStart, long duration) {
        long day = TimeUnit.DAYS.toMillis(1);
        if (duration % day != 0) {
            return bucketStart + duration;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(bucketStart);
        c.add(Calendar.DATE, (int) (duration / day));
        return c.getTimeInMillis();
    }

    /** The steps of the samples starting in [from, to) as one point at from, or no point. */
    private static DataSet stepsBetween(List<Sample> samples, long from, long to, DataType type) {
        int steps = 0;
        boolean any = false;
        for (Sample sample : samples) {
            if (sample.startMillis >= from && sample.startMillis < to) {
                steps += sample.steps;
                any = true;
            }
        }
        List<DataPoint> points = new ArrayList<>();
        if (any) {
            points.add(new StepPoint(type, from, steps));
        }
        return new StepSet(points);
    }

    private static final class Sample {
        final long startMillis;
        final int steps;

        Sample(long startMillis, int steps) {
            this.startMillis = startMillis;
            this.steps = steps;
        }
    }

    private static final class StepValue implements Value {
        private final int steps;

        StepValue(int steps) {
            this.steps = steps;
        }

        @Override
        public int asInt() {
            return steps;
        }

        @Override
        public String toString() {
            return Integer.toString(steps);
        }
    }

    private static final class StepPoint implements DataPoint {
        private final DataType type;
        private final long startMillis;
        private final Value value;

        StepPoint(DataType type, long startMillis, int steps) {
            this.type = type;
            this.startMillis = startMillis;
            this.value = new StepValue(steps);
        }

        @Override
        public DataType getDataType() {
            return type;
        }

        @Override
        public Value getValue(Field field) {
            return value;
        }

        @Override
        public long getStartTime(TimeUnit unit) {
            return unit.convert(startMillis, TimeUnit.MILLISECONDS);
        }
    }

    private static final class StepSet implements DataSet {
        private final List<DataPoint> points;

        StepSet(List<DataPoint> points) {
            this.points = Collections.unmodifiableList(points);
        }

        @Override
        public boolean isEmpty() {
            return points.isEmpty();
        }

        @Override
        public List<DataPoint> getDataPoints() {
            return points;
        }
    }

    private static final class StepBucket implements Bucket {
        private final List<DataSet> sets;

        StepBucket(DataSet set) {
            this.sets = Collections.singletonList(set);
        }

        @Override
        public List<DataSet> getDataSets() {
            return sets;
        }
    }

    private static final class StepReadResult implements DataReadResult {
        private final List<Bucket> buckets;

        StepReadResult(List<Bucket> buckets) {
            this.buckets = Collections.unmodifiableList(buckets);
        }

        @Override
        public List<Bucket> getBuckets() {
            return buckets;
        }

        @Override
        public List<DataSet> getDataSets() {
            return Collections.emptyList();
        }
    }
}
