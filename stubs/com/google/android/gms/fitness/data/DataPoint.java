// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/** One reading: a data type, a start time and a value per field. */
public interface DataPoint {

    DataType getDataType();

    Value getValue(Field field);

    long getStartTime(TimeUnit unit);
}
