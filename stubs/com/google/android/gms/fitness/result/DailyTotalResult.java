// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

/** Answer to a daily-total read. */
public interface DailyTotalResult {

    Status getStatus();

    DataSet getTotal();
}
