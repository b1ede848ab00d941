// Stand-in for the Tune attribution SDK (com.tune.Tune), not served (ads): each call is written to the log.
package com.tune;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Tune {

    private static final String TAG = "Tune";
    private static final Tune INSTANCE = new Tune();

    private String advertiserId;
    private boolean existingUser;

    /**
     * The conversion key is ignored here; the Tune SDK uses it with the advertiser id to report
     * measurements.
     */
    public static Tune init(Context context, String advertiserId, String conversionKey) {
        INSTANCE.advertiserId = advertiserId;
        Log.i(TAG, "init advertiser " + advertiserId + " for " + context.getPackageName());
        return INSTANCE;
    }

    public static Tune getInstance() {
        return INSTANCE;
    }

    public void setExistingUser(boolean existingUser) {
        this.existingUser = existingUser;
        Log.i(TAG, "existing user " + existingUser);
    }

    public void setReferralSources(Activity activity) {
        Log.i(TAG, "referral source " + activity.getCallingPackage());
    }

    public void measureSession() {
        Log.i(TAG, "session, advertiser " + advertiserId + ", existing user " + existingUser);
    }

    public void measureEvent(TuneEvent event) {
        Log.i(TAG, "event " + event);
    }
}
