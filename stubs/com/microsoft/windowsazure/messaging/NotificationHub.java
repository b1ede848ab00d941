// Stand-in for the Azure Notification Hubs client, older API (com.microsoft.windowsazure.messaging.NotificationHub),
// not served: keeps the device registrations per hub and push token, one registration id for each.
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NotificationHub {

    private static final String TAG = "NotificationHub";
    private static final Map<String, Registration> REGISTRATIONS = new HashMap<>();

    private final String hubName;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        this.hubName = notificationHubPath;
    }

    /** Registers the push token with this hub; the same token on the same hub keeps its registration id. */
    public Registration register(String pnsHandle) {
        synchronized (REGISTRATIONS) {
            String key = hubName + "\n" + pnsHandle;
            Registration registration = REGISTRATIONS.get(key);
            if (registration == null) {
                registration = new Registration(UUID.randomUUID().toString());
                REGISTRATIONS.put(key, registration);
            }
            Log.i(TAG, "registered " + registration.getRegistrationId() + " on hub " + hubName);
            return registration;
        }
    }
}
