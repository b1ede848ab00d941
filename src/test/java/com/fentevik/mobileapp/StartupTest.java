/*
 * Launches the app's loading screen under several server and network states and checks what the
 * player sees before Home opens. The server's data object is changed in place (status, failPaths,
 * gateway) to force a state, and each such test puts it back in finally. Dialogs are found through
 * Robolectric's dialog shadow by a view they hold. The tests then follow the started activity from
 * the loading screen to Home, which counts as loaded once it lists Powerball. The last test checks
 * that the device registers with the gateway once and that its id is stored in preferences.
 */
package com.fentevik.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.fentevik.mobileapp.data.DataManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

public class StartupTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherLoadsServerDataOntoHome() {
        BaseActivity home = startApp();
        String shown = texts(home);
        // These values come from the server's data, so their presence shows the loads reached
        // Home.
        assertTrue(shown, shown.contains("Mega Millions") && shown.contains("$110.2 Million") && shown.contains("POWER PLAY 2X"));
    }

    private LoadingActivity launcher() {
        // Starts LoadingActivity directly, so the tests can watch it before it hands over to Home.
        return launch(LoadingActivity.class, new Intent(app, LoadingActivity.class));
    }

    private static Dialog dialogWith(int id) {
        // Only the latest dialog is checked, and only once it contains the view, so a kind of
        // dialog is told apart by a view such as its link button.
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(id) != null ? d : null;
        });
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private void home(LoadingActivity from) {
        BaseActivity home = follow(from, BaseActivity.class);
        // follow gives the Home activity started from the loading screen; Home counts as loaded
        // once its text lists Powerball.
        waitFor(() -> texts(home).contains("Powerball"));
    }

    @Test
    public void statusDownShowsShutdownWindowThenRetryLoads() {
        JsonObject status = data().getAsJsonObject("status");
        // With Available false the app shows its maintenance window, which has a link button.
        status.addProperty("Available", false);
        try {
            LoadingActivity loading = launcher();
            Dialog d = dialogWith(R.id.link_button);
            assertTrue(text(d, R.id.message_content).startsWith("The Lottery app is down for maintenance."));
            assertEquals("VISIT WEBSITE", text(d, R.id.link_button));
            d.findViewById(R.id.link_button).performClick();
            // The link starts an activity whose data is the maintenance page.
            assertEquals("https://lottery.example/maintenance", shadowOf(loading).getNextStartedActivity().getDataString());
            status.addProperty("Available", true);
            d.findViewById(R.id.retry_button).performClick();
            // Retry closes the window and finishes this loading screen; a new one is followed and
            // goes on to Home.
            assertTrue(!d.isShowing() && loading.isFinishing());
            home(follow(loading, LoadingActivity.class));
        } finally {
            status.addProperty("Available", true);
        }
    }

    @Test
    public void failedLoadShowsErrorCodeAndTryAgainReloads() {
        JsonArray fail = data().getAsJsonArray("failPaths");
        // Failing the first two paths shows codes 101 and 102; the third, failing alone later,
        // shows 103.
        JsonPrimitive scratch = new JsonPrimitive("Games/Scratch.svc/all"), promotions = new JsonPrimitive("Promotions/Data.svc/get"),
                history = new JsonPrimitive("WinningNumbers/Games.svc/jackpots/history");
        fail.add(scratch);
        fail.add(promotions);
        try {
            LoadingActivity loading = launcher();
            Dialog d = dialogWith(R.id.message_code);
            assertEquals("We're Sorry.", text(d, R.id.message_title));
            // Loads failing together share one dialog.
            waitFor(() -> text(d, R.id.message_code).matches("Error Code: (101, 102|102, 101)"));
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
            assertEquals("TRY AGAIN", text(d, R.id.message_button));
            fail.remove(scratch);
            fail.remove(promotions);
            fail.add(history);
            d.findViewById(R.id.message_button).performClick();
            // The failing set is swapped before the press, so the retry meets a new failure.
            assertTrue(!d.isShowing());
            // The retry counts its own loads only: with history failing now, Home does not open.
            Dialog again = waitFor(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
            assertEquals("Error Code: 103", text(again, R.id.message_code));
            // Running the main looper a second ahead lets delayed steps run, and still no activity
            // has been started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(shadowOf(loading).getNextStartedActivity());
            fail.remove(history);
            again.findViewById(R.id.message_button).performClick();
            // This time the same loading screen goes on to Home, unlike the maintenance and
            // offline retries, which finish it and start a new one.
            home(loading);
            assertTrue(DataManager.INSTANCE.getAllScratchGames().size() > 0);
        } finally {
            // Removing an element already gone is harmless, so all three are removed whatever
            // point the test reached.
            fail.remove(scratch);
            fail.remove(promotions);
            fail.remove(history);
        }
    }

    @Test
    public void offlineShowsNoConnectionAndReloadsWhenNetworkReturns() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app counts as offline and shows its No Connection dialog by
        // the time launch returns.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoadingActivity loading = launcher();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && withText(d.getWindow().getDecorView(), "No Connection") != null);
        // A network still connecting counts as offline: the dialog stays.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        // The connectivity broadcast makes the app check again; idling the main looper delivers it
        // before the asserts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.isShowing());
        assertNull(shadowOf(loading).getNextStartedActivity());
        // With the original network back, the dialog closes and the loading screen is restarted.
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!d.isShowing() && loading.isFinishing());
        home(follow(loading, LoadingActivity.class));
    }

    @Test
    public void startRegistersDeviceOnceWithGateway() {
        // The device id the app reads; the server keys its device records by it, as
        // devices.getAsJsonObject("device-33") below shows.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-33");
        // startApp must set preferences again, since they are read after the first start.
        DataManager.INSTANCE.preferences = null; // a fresh install: nothing stored yet
        JsonObject gateway = data().getAsJsonObject("gateway");
        JsonObject devices = data().getAsJsonObject("devices");
        gateway.addProperty("sharedKey", "other-key");
        try {
            startApp(); // the server refuses the signature: nothing is stored
            assertNull(DataManager.INSTANCE.preferences.getString("SgiWebGatewayService1"));
        } finally {
            // Set back before the next start so registration can succeed.
            gateway.addProperty("sharedKey", "demo-shared-key");
        }
        startApp();
        // The server records the device under its id, and the app stores the AppRegID it gets
        // back, which the next wait checks.
        JsonObject device = waitFor(() -> devices.getAsJsonObject("device-33"));
        String id = device.get("AppRegID").getAsString();
        waitFor(() -> id.equals(DataManager.INSTANCE.preferences.getString("SgiWebGatewayService1")));
        // A third start with the id stored must not register again, so the count stays 1.
        startApp();
        assertEquals(1, device.get("registrations").getAsInt());
    }
}
