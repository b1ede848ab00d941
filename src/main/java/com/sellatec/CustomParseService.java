package com.sellatec;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.fentevik.mobileapp.LoadingActivity;
import com.fentevik.mobileapp.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Receives FCM token refreshes and messages, registers the token with the notification hub and
 * shows each message as a notification.
 */
public class CustomParseService extends FirebaseMessagingService {

    public static final String NOTIFICATION_ID_KEY = "com.fentevik.mobileapp.notificationId";
    private static final String TAG              = "CustomParseService";
    private static       NotificationChannel DEFAULT_NOTIFICATION_CHANNEL;
    private int     mNotificationId = 0;
    private NotificationManager mNotificationManager;
    private Set<String> mExistingChannelIds;
    private final String mDefaultChannelId;


    static {
        // The channel object exists only on API 26+, and stays null below that, so every use of it
        // is behind the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DEFAULT_NOTIFICATION_CHANNEL = new NotificationChannel("wa_lottery_mobile_notification_channel", "General", NotificationManager.IMPORTANCE_DEFAULT);
        } else {
            DEFAULT_NOTIFICATION_CHANNEL = null;
        }
    }


    public CustomParseService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mDefaultChannelId = DEFAULT_NOTIFICATION_CHANNEL.getId();
        } else {
            //just a placeholder for pre api 26 device
            mDefaultChannelId = "";
        }
    }

    /**
     * Called when the FCM registration token is generated or updated. Registers the token
     * with the notification hub when it is new or has changed.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        Log.d("CustomParseService", "Refreshing FCM Registration Token");
        // A missing "FCMtoken" reads as an empty string, so any real token counts as changed on
        // the first call.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String oldFCMToken = prefs.getString("FCMtoken", "");
        String regID = null;

        String message;

        try {
            Log.d("CustomParseService", "FCM Registration Token: " + token);

            // The stored registration ID indicates whether the device has already been
            // registered with the notification hub.
            if ((regID = prefs.getString("registrationID", null)) == null) {

                // No stored registration yet: register now, and retry on the next call if this
                // fails, since nothing is stored.
                NotificationHub hub = new NotificationHub(NotificationSettings.HubName,
                        NotificationSettings.HubListenConnectionString, this);
                Log.d("CustomParseService", "Attempting a new registration with NH using FCM token : " + token);
                regID = hub.register(token).getRegistrationId();

                Log.d("CustomParseService", "New NH Registration Successfully - RegId : " + regID);

                // Store the registration ID and the token it was made with.
                prefs.edit().putString("registrationID", regID).apply();
                prefs.edit().putString("FCMtoken", token).apply();

            } else if (!oldFCMToken.equals(token)) {

                NotificationHub hub = new NotificationHub(NotificationSettings.HubName,
                        NotificationSettings.HubListenConnectionString, this);
                Log.d("CustomParseService", "NH Registration refreshing with token : " + token);
                regID = hub.register(token).getRegistrationId();

                Log.d("CustomParseService", "New NH Registration Successfully - RegId : " + regID);

                // Store the refreshed registration ID and token.
                prefs.edit().putString("registrationID", regID).apply();
                prefs.edit().putString("FCMtoken", token).apply();

            } else {

                // Same token and already registered: no hub call is made.
                message = "Previously Registered Successfully - RegId : " + regID;

            }
        } catch (Exception e) {
            // Failures are only logged. Stored values keep their previous state, so a later token
            // callback tries again.
            Log.e("CustomParseService", "Failed to complete registration", e);
        }
    }

    /**
     * Called when a message is received from Firebase Cloud Messaging; shows it as a
     * notification.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        processPush(remoteMessage);
    }

    /**
     * Reads the notification and data fields of the incoming message, picks the
     * notification channel and shows the notification.
     *
     * @param remoteMessage - the RemoteMessage instance
     */
    private void processPush(RemoteMessage remoteMessage) {

        Context context = getApplicationContext();

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> dataMap = remoteMessage.getData();


        //the Data portion of the JSON contains the parameters we want to pass to our LoadingActivity, and will ultimately be used to navigate between fragments after the app loads.
        String page = dataMap.get("page");
        String contentId = dataMap.get("content_id");

        // Data-only messages have no notification part and show nothing.
        if (notification == null) {
            return;
        }
        String channelId = notification.getChannelId();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //pre api level 26 no notification channel is supported
            channelId = "";
        } else {
            //if we get a channelId from notification and its not one of our registered channels, we use the default channel
            if (channelId == null || !getExistingChannelIds(context).contains(channelId)) {
                channelId = mDefaultChannelId;
            }
        }
        // Only the default channel is created here. On older releases channelId and
        // mDefaultChannelId hold the same placeholder, so this call does nothing there.
        if (channelId.equals(mDefaultChannelId)) {
            assertDefaultChannelCreated(context);
        }

        sendNotification(context, notification.getTitle(), notification.getBody(), page, contentId, channelId);

    }

    /**
     * Builds and shows a notification that opens the LoadingActivity.
     *
     * @param context - the Context
     * @param title   - the notification's title
     * @param body    - the notification's body
     * @param page
     * @param contentId
     */
    private void sendNotification(Context context, String title, String body, String page, String contentId, String channelId) {

        Log.e(TAG, "Preparing to send notification " + title + ": " + body);

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //Create an intent to start the LoadingActivity
        Intent notificationIntent = new Intent(context, LoadingActivity.class);
        //Add FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP flags so an existing LoadingActivity is reused and the activities above it are cleared.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        //add the extra parameters from the notification message to the notificationIntent so they can be pulled from the LoadingActivity and applied as needed.
        notificationIntent.putExtra(LoadingActivity.PAGE_KEY, page);
        notificationIntent.putExtra(LoadingActivity.CONTENT_ID_KEY, contentId);
        // The ID lies between 0 and 100000. It is also put in the intent so the opened activity
        // receives the ID of the notification that started it.
        int notificationId = Math.round((float) Math.random() * 100000.0F);
        notificationIntent.putExtra(NOTIFICATION_ID_KEY, notificationId);

        // PendingIntents that differ only in extras match each other. A separate request code
        // keeps FLAG_UPDATE_CURRENT from overwriting the page and content_id of earlier
        // notifications.
        PendingIntent contentIntent = PendingIntent.getActivity(context, Math.round((float) Math.random() * 100000.0F),
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Create a notification builder for creating notifications to be displayed.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSmallIcon(R.drawable.notification_icon)
                .setVibrate(new long[]{500, 300, 500})
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(body));

        //Auto-cancel the notification when tapped
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(contentIntent);

        //Each notification is shown under its own random ID.
        mNotificationManager.notify(notificationId, notificationBuilder.build());

        Log.d(TAG, "Notification sent successfully.");

    }

    /**
     * The channel list is read once per service instance and cached. Channels created later are
     * not seen by this instance.
     */
    private Set<String> getExistingChannelIds(Context context) {
        if (mExistingChannelIds != null) return mExistingChannelIds;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notifyMgr = context.getSystemService(NotificationManager.class);
            if (notifyMgr == null) {
                // Without a manager no channel counts as existing, so every message uses the
                // default channel.
                mExistingChannelIds = Collections.emptySet();
            } else {
                mExistingChannelIds = new HashSet<>();
                for (NotificationChannel channel : notifyMgr.getNotificationChannels()) {
                    mExistingChannelIds.add(channel.getId());
                }
            }
        } else {
            mExistingChannelIds = Collections.emptySet();
        }
        return mExistingChannelIds;
    }

    private void assertDefaultChannelCreated(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creation is skipped when the device already lists the default channel ID.
            if (getExistingChannelIds(context).contains(DEFAULT_NOTIFICATION_CHANNEL.getId())) return;
            NotificationManager notifyMgr = context.getSystemService(NotificationManager.class);
            if (notifyMgr == null) return;
            notifyMgr.createNotificationChannel(DEFAULT_NOTIFICATION_CHANNEL);
        }
    }
}
