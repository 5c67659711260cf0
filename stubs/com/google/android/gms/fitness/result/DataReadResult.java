// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.List;

/** Answer to a read: buckets for a bucketed request (then getDataSets() is empty). */
public interface DataReadResult {

    List<Bucket> getBuckets();

    List<DataSet> getDataSets();
}
