// Stand-in for the Facebook SDK entry point (com.facebook.FacebookSdk): the served SDK does not join this build and
// its sign-in service can't be reached here. It keeps the application context; it starts no sign-in activity.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private static final String TAG = "FacebookSdk";
    private static Context applicationContext;

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        Log.i(TAG, "initialized; Facebook sign-in is not available here");
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    /** No request code is this stand-in's: it never starts an activity for a result. */
    public static boolean isFacebookRequestCode(int requestCode) {
        return false;
    }
}
