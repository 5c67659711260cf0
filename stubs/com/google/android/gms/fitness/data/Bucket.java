// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.fitness.data;

import java.util.List;

/** The data of one time slice of an aggregated read. */
public interface Bucket {

    List<DataSet> getDataSets();
}
