// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.fitness.data;

/** The value of one field of a data point. */
public interface Value {

    int asInt();

    /** The number itself, e.g. "1234". */
    @Override
    String toString();
}
