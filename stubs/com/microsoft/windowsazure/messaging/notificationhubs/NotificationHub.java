// Stand-in for the Azure Notification Hubs client, static API
// (com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub), not served: keeps the hub started, the
// user id and tags, and hands each received push to the registered listener. There is no push service here:
// deliverMessage is the stand-in's entry point, called as the hub's messaging service would on a push.
package com.microsoft.windowsazure.messaging.notificationhubs;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.LinkedHashSet;
import java.util.Set;

public final class NotificationHub {

    private static final String TAG = "NotificationHub";

    private static String hubName;
    private static String userId;
    private static final Set<String> tags = new LinkedHashSet<>();
    private static NotificationListener listener;

    public static synchronized void start(Application application, String hubName, String connectionString) {
        NotificationHub.hubName = hubName;
        Log.i(TAG, "started hub " + hubName + " for " + application.getPackageName());
    }

    public static synchronized void setUserId(String userId) {
        NotificationHub.userId = userId;
    }

    public static synchronized boolean addTag(String tag) {
        return tags.add(tag);
    }

    public static synchronized void setListener(NotificationListener notificationListener) {
        listener = notificationListener;
    }

    /** A push arrived for this device: the started hub hands it to the listener. False when none can take it. */
    public static boolean deliverMessage(Context context, RemoteMessage message) {
        NotificationListener target;
        synchronized (NotificationHub.class) {
            if (hubName == null || listener == null) {
                Log.w(TAG, "push dropped: hub " + (hubName == null ? "not started" : "has no listener"));
                return false;
            }
            target = listener;
        }
        target.onPushNotificationReceived(context, message);
        return true;
    }
}
