// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/** A result of a call. The stand-in computes results at once, so await never waits. */
public interface PendingResult<R> {

    R await(long time, TimeUnit unit);
}
