// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.common.api;

/** Outcome of a call. */
public interface Status {

    boolean isSuccess();
}
