// Stand-in for the Facebook SDK's analytics (needs Facebook's servers): only what this app calls.
package com.facebook.appevents;

import android.app.Activity;
import android.util.Log;

/** Analytics events. The stand-in sends nothing: it only logs. */
public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Activity activity) {
        Log.i("AppEventsLogger", "activateApp " + activity.getClass().getSimpleName());
    }
}
