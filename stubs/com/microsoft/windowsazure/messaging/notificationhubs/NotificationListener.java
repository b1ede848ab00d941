// Stand-in for the Azure Notification Hubs listener (com.microsoft.windowsazure.messaging.notificationhubs.
// NotificationListener), not served: in the form the app implements it.
package com.microsoft.windowsazure.messaging.notificationhubs;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public interface NotificationListener {
    void onPushNotificationReceived(Context context, RemoteMessage message);
}
