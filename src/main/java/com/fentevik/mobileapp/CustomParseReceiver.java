/*
 * Turns incoming push broadcasts into system notifications. onReceive hands non-null intents to
 * processPush, which acts only on the receive action, reads the JSON string from the
 * com.parse.Data extra and takes its message, title and payload. The payload is a nested JSON
 * string that Gson decodes into page and content ids, which sendNotification puts into an intent
 * for LoadingActivity together with a random notification id. The notification is posted on a
 * fixed channel, and tapping it opens that activity.
 */
package com.fentevik.mobileapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fentevik.mobileapp.data.NotificationPayload;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomParseReceiver extends BroadcastReceiver {
    private static final String TAG = "CustomParseReceiver";
    public static final String intentAction = "com.parse.push.intent.RECEIVE";

    private NotificationManager mNotificationManager;

    public static final String PAGE_KEY = "com.fentevik.mobileapp.page";
    /**
     * The launch intent carries the notification id under this key.
     */
    public static final String NOTIFICATION_ID_KEY = "com.fentevik.mobileapp.notificationId";
    public static final String CONTENT_ID_KEY = "com.fentevik.mobileapp.content";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null)
        {
            Log.d(TAG, "Receiver intent null");
        }
        else
        {
            processPush(context,intent);
        }
    }

    private void processPush(Context context, Intent intent) {

        String action = intent.getAction();
        Log.d(TAG, "got action " + action );
        // A null action throws here.
        if (action.equals(intentAction)) {
            try {
                // JSONObject.getString throws JSONException when a key is absent, so message,
                // title and payload are all required; if any is missing, nothing is shown and the
                // failure is only logged below.
                JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
                String content = json.getString("message");
                String title = json.getString("title");

                String pageId = "";
                String contentId = "";

                if (json.getString("payload") != null) {
                    String payloadStr = json.getString("payload");

                    Gson gson = new GsonBuilder().create();
                    // The payload is JSON inside a JSON string; its pageId and contentId replace
                    // the empty defaults. Gson reports a malformed payload with its own runtime
                    // exception, which the JSONException handler below does not catch.
                    NotificationPayload payload = gson.fromJson(payloadStr, NotificationPayload.class);
                    pageId = payload.pageId;
                    contentId = payload.contentId;
                }
                sendNotification(context, title, content, pageId, contentId);

            } catch (JSONException e) {
                Log.d(TAG, "JSON parsing failed: " + e);
                Log.d(TAG, "JSON parsing failed: " + e.getMessage());
                Log.d(TAG, "JSON parsing failed: " + e.toString());
            }
        }

    }

    // Put the push message into a notification that opens the loading screen.
    private void sendNotification(Context context, String title, String msg, String pageId, String contentId) {

        Log.e(TAG, "Preparing to send notification " + title + ": " + msg);
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, LoadingActivity.class);
        // If LoadingActivity is already on top it is reused and gets this intent through
        // onNewIntent; otherwise activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(LoadingActivity.PAGE_KEY, pageId);
        intent.putExtra(LoadingActivity.CONTENT_ID_KEY, contentId);
        // Math.random is below 1, so rounding the float product gives an id from 0 to 100000, e.g.
        // 0.12345 gives 12345. Distinct ids let several pushes stay visible, and a repeated id
        // replaces the earlier notification.
        int NOTIFICATIONID = Math.round((float) Math.random() * 100000);

        intent.putExtra(NOTIFICATION_ID_KEY, NOTIFICATIONID);

        // A separate random request code keeps pending intents apart: with FLAG_UPDATE_CURRENT,
        // one with the same request code and an equal intent would be reused with its extras
        // overwritten, changing where an older notification leads.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                    Math.round((float) Math.random() * 100000), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // From API 26 a notification shows only on a channel: the same "General" channel as FCM pushes.
            String channelId = "wa_lottery_mobile_notification_channel";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating an existing channel again leaves the settings the user chose unchanged,
                // so this call runs on every push.
                mNotificationManager.createNotificationChannel(new NotificationChannel(channelId, "General", NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The vibration pattern reads as wait 500 ms, vibrate 300 ms, pause 500 ms. From API
            // 26 the channel's settings, not these builder values, decide sound and vibration.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setVibrate(new long[]{500, 300, 500})
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setContentText(msg);

            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(NOTIFICATIONID, mBuilder.build());
            Log.d(TAG, "Notification sent successfully.");

    }
}
