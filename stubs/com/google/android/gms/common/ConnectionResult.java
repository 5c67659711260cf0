// Stand-in for Google Play services (needs the Play services app on a device): only what this app calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Why a connection failed. The stand-in client never fails to connect, so it never makes one;
 * the type exists for the signatures of the app's OnConnectionFailedListener code.
 */
public class ConnectionResult {

    private final int errorCode = 0;

    private ConnectionResult() {
    }

    public boolean hasResolution() {
        return false;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Does nothing: there is no sign-in screen to start. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
