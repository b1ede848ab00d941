/*
 * Turns each connectivity broadcast into a NoConnectionWindowEvent on the default EventBus: CLOSE
 * when the active network is connected, OPEN otherwise.
 */
package com.fentevik.mobileapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.fentevik.mobileapp.events.NoConnectionWindowEvent;

import de.greenrobot.event.EventBus;

public class ConnectivityChangedReceiver extends WakefulBroadcastReceiver {
    public static final String TAG = "ConnectivityChangedReceiver";

    /**
     * The system creates manifest-declared receivers through a public no-argument constructor.
     */
    public ConnectivityChangedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // No active network counts as disconnected, and so does one that is only connecting, since
        // isConnected is tested rather than isConnectedOrConnecting.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            Log.e(TAG, "CONNECTIVITY CHANGED: isConnectedOrConnecting");
            EventBus.getDefault().post(new NoConnectionWindowEvent(NoConnectionWindowEvent.Action.CLOSE));
        } else {
            Log.e(TAG, "CONNECTIVITY CHANGED: isConnectedOrConnecting == false");
            EventBus.getDefault().post(new NoConnectionWindowEvent(NoConnectionWindowEvent.Action.OPEN));
        }
    }
}
