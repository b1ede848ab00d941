// Stand-in for the Facebook app-events logger (com.facebook.appevents.AppEventsLogger): events go to the log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    /**
     * The context goes unused here; the SDK's logger reads its Facebook app ID from it.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        Log.i(TAG, "app activated: " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        Log.i(TAG, "app deactivated: " + context.getPackageName());
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "event " + eventName + " " + parameters);
    }
}
