/*
 * Tests push handling from arrival to the page it opens. An FCM message run through
 * CustomParseService, or a broadcast to CustomParseReceiver, posts a notification. Tapping it
 * starts LoadingActivity with the notification's saved intent, and LoadingActivity starts
 * BaseActivity. The helpers fetch the single posted notification, replay the tap through activity
 * controllers in lifecycle order, and return the current page name followed by the screen's texts.
 */
package com.fentevik.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.fentevik.mobileapp.data.DataManager;
import com.sellatec.CustomParseService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class PushTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The one notification showing. */
    private Notification posted() {
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification must be showing. tap() cancels them all, so the next push is
        // counted on its own.
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** Taps the notification as the system runs it (LoadingActivity with its intent, then BaseActivity): the page and its texts. */
    private String tap(Notification n) {
        app.getSystemService(NotificationManager.class).cancelAll(); // the user clears the shade
        // The saved intent inside contentIntent is what the tap would deliver, so LoadingActivity
        // gets the extras the push set.
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        Intent next = waitFor(() -> shadowOf(loading.get()).getNextStartedActivity());
        // BaseActivity is built before LoadingActivity stops, in Android's order when one activity
        // starts another: pause the old one, start the new one, then stop the old one.
        ActivityController<BaseActivity> base = Robolectric.buildActivity(BaseActivity.class, next);
        loading.pause();
        base.setup();
        loading.stop().destroy();
        // The page name comes first on its own line, so tests can match it with startsWith.
        String shown = DataManager.INSTANCE.getCurrentPage() + "\n" + texts(base.get());
        base.pause().stop().destroy();
        return shown;
    }

    /** An FCM push as the system hands it to the app's messaging service. */
    private void fcm(String page, String contentId, boolean notification) {
        // The page and content_id extras make a data message. The gcm.notification keys add a
        // title and body that the posted notification shows.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("page", page).putExtra("content_id", contentId);
        if (notification) push.putExtra("gcm.notification.title", "Lottery").putExtra("gcm.notification.body", "News: " + page);
        // The service is created, given the intent once through startCommand, and destroyed, as
        // for a single delivered message.
        Robolectric.buildService(CustomParseService.class, push).create().startCommand(0, 1).destroy();
    }

    @Test
    public void fcmPushOpensGameDetailsAndPromotion() {
        fcm("Powerball", "", true);
        Notification n = posted();
        assertEquals("News: Powerball", shadowOf(n).getContentText());
        String shown = tap(n);
        assertTrue(shown, shown.startsWith("GAME_DETAILS\n") && shown.contains("How to Play Powerball"));
        fcm("MyLottery", "", false); // data only: no notification
        // content_id picks which promotion the tap opens.
        fcm("Promotion", "2", true);
        shown = tap(posted());
        assertTrue(shown, shown.startsWith("SPECIAL_OFFER\n") && shown.contains("Scratch Bonus Week"));
    }

    @Test
    public void parsePushOpensScratchGame() {
        Intent push = new Intent(CustomParseReceiver.intentAction).setPackage(app.getPackageName());
        // The first broadcast uses a copy of the intent, so its extra does not leak into the
        // second broadcast, which reuses the original.
        app.sendBroadcast(new Intent(push).putExtra("com.parse.Data", "{\"title\":\"Lottery\",\"message\":\"No payload\"}"));
        // The payload is a JSON string nested inside the Parse data, hence the escaped quotes. It
        // names the Scratch page and content id 103.
        app.sendBroadcast(push.putExtra("com.parse.Data",
                "{\"title\":\"Lottery\",\"message\":\"New game\",\"payload\":\"{\\\"page\\\":\\\"Scratch\\\",\\\"content_id\\\":\\\"103\\\"}\"}"));
        // The broadcasts are handled on the main looper, which is idled before the notification is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = posted(); // the push without a payload is dropped
        assertEquals("New game", shadowOf(n).getContentText());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId())); // shown from API 26
        String shown = tap(n);
        assertTrue(shown, shown.startsWith("SCRATCH_DETAILS\n") && shown.contains("Cash Blast"));
    }
}
