// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.common.api;

/** An access scope, named by its address. The stand-in grants every scope. */
public class Scope {

    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
