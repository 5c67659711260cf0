// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

/** Entry point of the fitness APIs. */
public final class Fitness {

    public static final Api HISTORY_API = new Api() {
        @Override
        public String toString() {
            return "Fitness.HISTORY_API";
        }
    };

    public static final HistoryApi HistoryApi = new HistoryApi();

    private Fitness() {
    }
}
