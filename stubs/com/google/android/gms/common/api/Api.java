// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.common.api;

/** An API a client can be built with (see Fitness.HISTORY_API). */
public interface Api {
}
