/*
 * Drives the account screens end to end through the running app against the server that
 * TestLotteryApplication starts. It covers creating an account from My Lottery, the order in which
 * the sign-up form reports broken rules, updating settings and the password, and an update after
 * the server has ended the session. Helpers fill and submit forms, read the field error or toast
 * that a submit produces, and tap the app's message window. Tests that add server members remove
 * them in finally, so later tests start from the same data.
 */
package com.fentevik.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentevik.mobileapp.data.DataManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Jobs 15 (create account) and 16 (update account, change password), with the rules they rest on. */
public class AccountTest extends AppTest {

    @Before
    public void freshInstall() {
        freshProcess();
    }

    @Test
    public void createAccountFromMyLotteryLandsOnSignIn() {
        String email = "kim.vale@example.com";
        try {
            BaseActivity a = startApp();
            View form = openForm(a);
            // A null value suits views that take none: the date field opens the picker, and each
            // of the two check boxes is clicked once, which ticks it.
            for (String[] f : new String[][]{{"first_name", "Kim"}, {"last_name", "Vale"}, {"date_of_birth", null}, {"address_1", "12 Elm St"},
                    {"city", "Olympia"}, {"zip_code", "98501"}, {"phone_number", "3605550123"}, {"email_address", email},
                    {"confirm_email_address", "kim.vale@example.co"}, {"password", "Bright#Day42"}, {"confirm_password", "Bright#Day42"},
                    {"state", "Washington - WA"}, {"gender", "Female"}, {"age_confirm", null}, {"agreement", null}})
                set(form, id(f[0]), f[1]);
            toggle(form, 0, 1); // Powerball Jackpot Alert, beside the preselected Show on Home Screen
            // The confirmation differs from the address only by its last letter, so the form stops
            // on this field error before anything reaches the server.
            assertEquals("Email address must match", submit(form, R.id.submit_button));
            set(form, R.id.confirm_email_address, email);
            form.findViewById(R.id.submit_button).performClick();
            assertEquals("Success: Email has been sent to your email id.", answer());
            waitFor(() -> content(a) instanceof MyLotterySignInFragment);
            JsonObject p = player(email);
            // Reads what the server stored: the birthdate is the picker's choice, since set passes
            // month 6 and the picker counts months from zero, giving July; opt-in 1 holds push and
            // email, and opt-in 2 only push.
            assertEquals("1990-07-04 WA Female 1[push, email] 2[push] ", p.get("birthdate").getAsString() + " "
                    + p.getAsJsonObject("address").get("state").getAsString() + " " + p.getAsJsonObject("extra").get("gender").getAsString()
                    + " " + optins(p));
        } finally {
            // Runs even when an assert fails, so the created account never leaks into the data
            // that later tests see.
            removeMember(email);
        }
    }

    @Test
    public void createAccountRulesInTheirOrderThenATakenEmail() {
        BaseActivity a = startApp();
        View form = openForm(a);
        // The form reports one rule per submit in a fixed order, so each row's message is the
        // first rule still broken, and its fix exposes the next. For example, the four-digit zip
        // passes the empty check but then fails as invalid, and the 8-character password passes
        // until the length rule comes up after the confirmation is filled.
        String[][] steps = { // message on submit, then the field the user mends and how
                {"Please enter your first name", "first_name", "Pat"},
                {"Please enter your last name", "last_name", "Lee"},
                {"Please select your birth date", "date_of_birth", null},
                {"Please enter your street address", "address_1", "1 Main St"},
                {"Please enter your zip code", "zip_code", "9850"},
                {"Please provide valid zip code", "zip_code", "98501"},
                {"Please enter your city", "city", "Olympia"},
                {"Please enter your phone number", "phone_number", "555010"},
                {"Please enter a valid email address", "email_address", "pat.example.com"},
                {"Please enter a valid email address", "email_address", "pat@example.com"},
                {"Please enter a valid email address", "confirm_email_address", "pat@example.org"},
                {"Please accept the age confirmation", "age_confirm", null},
                {"Please accept the Terms & Conditions", "agreement", null},
                {"Email address must match", "confirm_email_address", "pat@example.com"},
                {"Please enter a valid password", "password", "Lucky#26"},
                {"Please confirm your password", "confirm_password", "Lucky#26"},
                {"Enter at least 10 characters", "password", "Pat#Lucky2026"},
                {"First Name cannot be part of the password", "password", "Lee#Lucky2026"},
                {"Last Name cannot be part of the password", "password", "pat@example.com#1X"},
                {"Email Address cannot be part of the password", "password", "lucky#2026x"},
                {"Password must match", "confirm_password", "lucky#2026x"},
                {"Enter valid phone number", "phone_number", "3605550100"},
                {"Include the following character classes: uppercase, lowercase, number and special characters !@#$%^&*()+=-[]\\/", "password", "Lucky#2026x"},
                {"Password must match", "confirm_password", "Lucky#2026x"},
                {"Please select your gender", "gender", "Male"},
                {"Please enter your state", "state", "Washington - WA"},
                {"Please select atleast one of the \"Show on Home Screen\" notification for a game !!", null, null},
        };
        // With no Show on Home Screen opt-in ticked, the last rule in the table can be reached.
        toggle(form, 0, 0); // unticks the preselected Show on Home Screen
        for (String[] s : steps) {
            assertEquals(s[0], submit(form, R.id.submit_button));
            // A null field marks the last row, which only checks its message.
            if (s[1] != null) set(form, id(s[1]), s[2]);
        }
        // Clicking the same box again ticks it back, so the only thing left to stop the account is
        // the server's check.
        toggle(form, 0, 0);
        form.findViewById(R.id.submit_button).performClick();
        // The address used already belongs to an existing server player, the one addMember copies,
        // so the server refuses it.
        assertEquals("ERROR: The email address is already in use.", answer());
        assertTrue(content(a) instanceof MyLotteryUserAccountFragment);
    }

    @Test
    public void updateAccountAndChangePassword() {
        String email = "lane.update@example.com";
        try {
            // A 7-digit phone, so the update form's phone rule fails once the password rules pass.
            addMember(email, "5550100");
            BaseActivity a = signIn(this, email, "Lucky#2026");
            View form = editSettings(a);
            // The form opens filled from the member's record, which addMember copied apart from
            // e-mail, password and phone.
            assertEquals("Pat Lee " + email + " 1980-04-02 1 Main St Olympia 98501 Washington - WA Female", value(form, "first_name")
                    + " " + value(form, "last_name") + " " + value(form, "email_address") + " " + value(form, "date_of_birth") + " "
                    + value(form, "address_1") + " " + value(form, "city") + " " + value(form, "zip_code") + " "
                    + value(form, "state") + " " + value(form, "gender"));
            // Same scheme as the sign-up table; the new password starts equal to the old one so
            // that the rule forbidding this is reached.
            String[][] steps = { // message on submit, then the field the user mends and how
                    {"Please provide your password", "old_password", "Lucky#2026"},
                    {"Please Confirm Password", "confirm_password", "Lucky#2026"},
                    {"Old Password and New Password can't be same", "password", "Shiny#Day2027"},
                    {"Passwords Do Not Match", "confirm_password", "Shiny#Day2027"},
                    {"Enter Correct Phone Number", "phone_number", "3605550100"},
            };
            set(form, R.id.password, "Lucky#2026");
            for (String[] s : steps) {
                assertEquals(s[0], submit(form, R.id.update_button));
                set(form, id(s[1]), s[2]);
            }
            form.findViewById(R.id.update_button).performClick();
            assertEquals("Success: Your settings have been updated.", answer());
            waitFor(() -> content(a) instanceof MyLottery360PageFragment);
            JsonObject p = player(email);
            assertEquals("Shiny#Day2027 3605550100", p.get("password").getAsString() + " " + p.get("phone").getAsString());
            // going back to the first password: the server's _RECENT_PASSWORD message, as the app unwraps it
            form = editSettings(a);
            for (String[] f : new String[][]{{"old_password", "Shiny#Day2027"}, {"password", "Lucky#2026"}, {"confirm_password", "Lucky#2026"}})
                set(form, id(f[0]), f[1]);
            form.findViewById(R.id.update_button).performClick();
            assertEquals("ERROR: You used this password recently. Please choose another one.", answer());
        } finally {
            removeMember(email);
        }
    }

    @Test
    public void updateWithAnExpiredSessionGoesToSignIn() throws Exception {
        String email = "lane.expired@example.com";
        try {
            addMember(email, "3605550100");
            BaseActivity a = signIn(this, email, "Lucky#2026");
            View form = editSettings(a);
            // Ends the session directly at the server, using the bearer token the app keeps in
            // DataManager, so only the server knows the session is gone.
            HttpURLConnection c = (HttpURLConnection) new URL(TestLotteryApplication.server.url() + "api/player/logout").openConnection();
            c.setRequestMethod("PUT"); // the session ends on the server (as a sign-out elsewhere would end it)
            c.setRequestProperty("Authorization", "Bearer " + DataManager.INSTANCE.getstorePrefBearerToken());
            assertEquals(200, c.getResponseCode());
            form.findViewById(R.id.update_button).performClick();
            // The app learns of the ended session only from the update's answer, and then sends
            // the user to sign in.
            assertEquals("ERROR: Authentication unsuccessful!", answer());
            waitFor(() -> content(a) instanceof MyLotterySignInFragment);
        } finally {
            removeMember(email);
        }
    }

    // ------------------------------------------------------------ helpers (MyLotteryPagesTest uses them too)

    /** As after a new install: DataManager (a singleton) keeps its stored preferences, and so the last
     *  test's signed-in member, unless LoadingActivity opens them afresh with this test's context. */
    static void freshProcess() {
        // Null preferences make LoadingActivity open them again from this test's context. This
        // runs after AppTest.resetPlayer, because JUnit runs superclass @Before methods first, so
        // its null user replaces the empty User set there.
        DataManager.INSTANCE.preferences = null;
        DataManager.INSTANCE.setUser(null);
        // Static fields outlive a test, so the 360 page's remembered URLs are cleared too;
        // otherwise the page could reopen the previous test's page.
        MyLottery360PageFragment.currentPageUrl = MyLottery360PageFragment.historyUrl = null;
    }

    /** My Lottery tab, then the 360 page's link to the given path, as the web view hands it to the app. */
    static void openLink(BaseActivity a, String path) {
        a.findViewById(R.id.my_lottery_button).performClick();
        WebView web = page(a, MyLottery360PageFragment.class).getView().findViewById(R.id.wa_fragment_webview);
        String url = TestLotteryApplication.server.url() + path;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calls the client hook a real WebView calls for a link; when the app does not take the
        // URL over, the page is loaded and the visit is reported as a WebView would report it.
        if (!client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
            client.doUpdateVisitedHistory(web, url, false);
        }
    }

    static View openForm(BaseActivity a) {
        // The register link makes the app show its account form in the content area.
        openLink(a, "register");
        return page(a, MyLotteryUserAccountFragment.class).getView();
    }

    /** Signs the member in through the app (My Lottery, Sign In) and returns on the 360 page. */
    static BaseActivity signIn(AppTest t, String email, String password) {
        BaseActivity a = t.startApp();
        openLink(a, "login");
        View form = page(a, MyLotterySignInFragment.class).getView();
        set(form, R.id.username, email);
        set(form, R.id.password, password);
        form.findViewById(R.id.sign_in_button).performClick();
        assertEquals("Congratulations!: Welcome back to My Lottery.", answer());
        page(a, MyLottery360PageFragment.class);
        return a;
    }

    /** Hamburger menu, then a button of the settings page. */
    static void menu(BaseActivity a, int button) {
        a.findViewById(R.id.hamburger_menu_button).performClick();
        page(a, SettingsFragment.class).getView().findViewById(button).performClick();
    }

    static View editSettings(BaseActivity a) {
        menu(a, R.id.edit_account_button);
        return page(a, MyLotteryUserAccountFragment.class).getView();
    }

    /** Types into a field, ticks a box, chooses a spinner item or picks the birth date (7/4/1990) in the date picker. */
    static void set(View form, int id, String value) {
        View v = form.findViewById(id);
        // Selects the item whose text equals the value; with no match, the selection stays as it
        // was.
        if (v instanceof Spinner) {
            Spinner s = (Spinner) v;
            for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).equals(value)) s.setSelection(i);
        } else if (v instanceof CheckBox || v instanceof EditText) {
            // A CheckBox click toggles, so setting a ticked box again unticks it; for boxes the
            // value is ignored.
            if (v instanceof EditText) ((EditText) v).setText(value); else v.performClick();
        } else {
            // Any other view is taken to be the birth-date field, whose click opens a
            // DatePickerDialog.
            v.performClick();
            DatePickerDialog d = waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog ? (DatePickerDialog) ShadowDialog.getLatestDialog() : null);
            // The month is zero-based, so 6 is July and the birth date becomes 1990-07-04.
            d.updateDate(1990, 6, 4);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idles the main looper so any work the OK click queued runs before the next step.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String value(View form, String name) {
        View v = form.findViewById(id(name));
        // Spinners report their selected item; every other field is read as a TextView, which
        // covers EditText and the date field.
        return v instanceof Spinner ? ((Spinner) v).getSelectedItem().toString() : ((TextView) v).getText().toString();
    }

    /** Ticks or unticks an opt-in of the form's notification list. */
    static void toggle(View form, int group, int child) {
        ExpandableListView list = form.findViewById(R.id.lvCategory);
        list.expandGroup(group);
        ((CheckBox) list.getExpandableListAdapter().getChildView(group, child, false, null, list)).performClick();
    }

    /** Clicks the button; returns the error the form shows on a field, or its toast. */
    static String submit(View form, int button) {
        // Clears errors left by earlier submits so an old one is not read back as the result of
        // this submit.
        errors(form, true);
        ShadowToast.reset();
        form.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String e = errors(form, false);
        // A field error takes precedence over any toast the same click showed.
        return e != null ? e : ShadowToast.getTextOfLatestToast();
    }

    /**
     * With clear set, the whole tree is walked and every error removed, since nothing is returned;
     * without it, the first error in depth-first order is returned.
     */
    private static String errors(View v, boolean clear) {
        if (v instanceof TextView && ((TextView) v).getError() != null) {
            if (!clear) return ((TextView) v).getError().toString();
            ((TextView) v).setError(null);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String e = errors(((ViewGroup) v).getChildAt(i), clear);
                if (e != null) return e;
            }
        return null;
    }

    /** Waits for the app's message window; returns "title: content" and taps its button. */
    static String answer() {
        // Looks at the newest showing dialog first and accepts only one with a message_content
        // view, so the date picker and older message windows are skipped.
        AlertDialog d = waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--)
                if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.message_content) != null) return (AlertDialog) shown.get(i);
            return null;
        });
        String said = ((TextView) d.findViewById(R.id.message_title)).getText() + ": " + ((TextView) d.findViewById(R.id.message_content)).getText();
        d.findViewById(R.id.message_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return said;
    }

    /** A member like pat@example.com (password Lucky#2026) under another e-mail, so tests can change it freely. */
    static void addMember(String email, String phone) {
        // deepCopy keeps the copied member's record unchanged when the new one is edited.
        JsonObject p = player("pat@example.com").deepCopy();
        p.addProperty("email", email);
        p.addProperty("password", "Lucky#2026");
        p.addProperty("phone", phone);
        // hashCode % 100 lies in -99..99 and abs makes it 0..99, so the id is 19 followed by one
        // or two digits; for example, 7 gives 197 and 42 gives 1942.
        p.addProperty("registrar_id", "19" + Math.abs(email.hashCode() % 100));
        data().getAsJsonArray("players").add(p);
    }

    /** The member's opt-ins as the server keeps them: "id[channels] ...". */
    static String optins(JsonObject p) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement o : p.getAsJsonArray("optins")) {
            List<String> types = new ArrayList<>();
            for (JsonElement s : o.getAsJsonObject().getAsJsonArray("subscriptions")) types.add(s.getAsJsonObject().get("type").getAsString());
            // Opt-ins without subscriptions are left out, and the list prints in brackets, giving
            // entries like 1[push, email] followed by a space.
            if (!types.isEmpty()) sb.append(o.getAsJsonObject().get("id").getAsString()).append(types).append(' ');
        }
        return sb.toString();
    }

    static void removeMember(String email) {
        JsonObject p = player(email);
        // player returns null when the member was never created, so the guard lets finally blocks
        // run after early failures.
        if (p != null) data().getAsJsonArray("players").remove(p);
    }
}
