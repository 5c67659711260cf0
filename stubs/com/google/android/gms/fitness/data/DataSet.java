// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.fitness.data;

import java.util.List;

/** Data points of one data type. */
public interface DataSet {

    boolean isEmpty();

    List<DataPoint> getDataPoints();
}
