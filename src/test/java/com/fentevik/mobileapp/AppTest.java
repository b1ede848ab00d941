package com.fentevik.mobileapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Player;
import com.fentevik.mobileapp.data.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Starts the app as its users do, against the stand-in server, and runs the main looper while answers arrive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLotteryApplication.class)
public abstract class AppTest {

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetPlayer() {
        // As in a new process: LoadingActivity opens this test's stored preferences afresh.
        DataManager.INSTANCE.preferences = null;
        DataManager.INSTANCE.setUser(new User());
        DataManager.INSTANCE.setPlayer(new Player());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> c : controllers) close(c);
    }

    protected static void close(ActivityController<?> c) {
        try {
            c.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // already finished by the app
        }
    }

    protected static JsonObject data() {
        return TestLotteryApplication.server.data();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Runs the main looper in real time until the value is there (non-null and not false). */
    protected static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The activity that the given one starts next, launched as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity());
        // A finished activity goes away first, so its onDestroy (LoadingActivity's cancels the pending
        // server calls) can't cancel the calls of the one that follows.
        for (ActivityController<?> c : controllers) {
            if (c.get() == from && from.isFinishing()) c.pause().stop().destroy();
        }
        return launch(type, next);
    }

    /** Launcher to Home. */
    protected BaseActivity startApp() {
        LoadingActivity loading = launch(LoadingActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
        BaseActivity base = follow(loading, BaseActivity.class);
        waitFor(() -> texts(base).contains("Powerball") ? true : null);
        return base;
    }

    /** Every text the screen shows, in order. */
    protected static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    protected static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The view under v whose text is exactly the given one, or null. */
    protected static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The showing message window whose texts hold the given one, once there. */
    protected static AlertDialog dialog(String shows) {
        return waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--)
                if (shown.get(i).isShowing() && texts(shown.get(i).getWindow().getDecorView()).contains(shows)) return (AlertDialog) shown.get(i);
            return null;
        });
    }

    protected static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    protected static Fragment content(BaseActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_area_container);
    }

    /** BaseActivity's content fragment once it is of that type and has its view. */
    protected static <T extends Fragment> T page(BaseActivity a, Class<T> type) {
        return waitFor(() -> {
            Fragment f = content(a);
            return type.isInstance(f) && f.getView() != null ? type.cast(f) : null;
        });
    }

    /** The server's player with that e-mail, or null. */
    protected static JsonObject player(String email) {
        for (JsonElement p : data().getAsJsonArray("players"))
            if (email.equals(p.getAsJsonObject().get("email").getAsString())) return p.getAsJsonObject();
        return null;
    }
}
