/*
 * Drives the app's sign-in screens end to end and checks both what the player sees and what
 * DataManager holds. Each flow starts from Home and reaches the sign-in form through the 360
 * page's web view. It then fills the fields, presses the button of each expected message window by
 * its text, and checks the page shown. DataManager.INSTANCE is one shared singleton, so
 * signOutFully runs before and after every test. Records from player() are the server's live
 * objects, so tests that change one copy it first and put it back in finally; a server failure is
 * forced by adding a request path to the data's failPaths array.
 */
package com.fentevik.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.User;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.ui.ShowHidePasswordEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 12, 13, 14, 17, 18, 21: sign in, forgot and reset password, terms, the My Lottery landing, Facebook. */
public class SignInTest extends AppTest {

    /**
     * Fallback text of getErrorMessage for unlisted codes and null, and also the message shown
     * when a request fails outright.
     */
    private static final String GENERIC = "Unexpected server error. Please contact Player Services.";

    /** No signed-in player, remembered credentials or pending actions carry over to the next launch. */
    @Before
    @After
    public void signOutFully() {
        // Running as both @Before and @After means a test that fails halfway still leaves no
        // session for the next one.
        DataManager dm = DataManager.INSTANCE;
        dm.setUser(new User());
        dm.setShowTOS("NO");
        // preferences can be null (StartupTest nulls it to act as a fresh install); then there is
        // nothing stored to clear, while the in-memory user and terms flag above are reset either
        // way.
        if (dm.preferences == null) return;
        dm.clearUserData();
        dm.clearPrefLoginCredentials();
        dm.preferences.putBoolean("UPDATE_ACCOUNT", false);
        dm.preferences.putBoolean("CHANGE_PASSWORD", false);
    }

    @Test
    public void signInRefusesBadInputShowsMappedErrorThenWelcomesAndRemembers() {
        BaseActivity a = toSignIn();
        EditText user = a.findViewById(R.id.username), password = a.findViewById(R.id.password);
        // a tap just inside the show/hide icon's hit zone of the field, which sits inside the page's padding
        ShowHidePasswordEditText shown = (ShowHidePasswordEditText) password;
        // The hit zone spans the right-hand compound drawable, the right padding and the extra
        // touch margin, and the tap lands 5 px inside its left edge: for a 500 px field with a 48
        // px icon, 16 px padding and a 20 px margin, zone is 84 and x is 421.
        int zone = shown.getCompoundDrawables()[2].getBounds().width() + shown.getPaddingRight() + shown.getAdditionalTouchTargetSizePixels();
        // obtain(downTime, eventTime, action, x, y, metaState) builds a lone ACTION_UP at y = 5,
        // and that alone toggles the field, as the next assert shows.
        shown.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, shown.getWidth() - zone + 5, 5, 0));
        assertTrue(shown.isShowingPassword());
        // Empty email, an address without @ and an empty password are each reported as the error
        // of their field; String.valueOf turns a missing error into "null", so a failed assert
        // prints a readable value.
        signIn(a, "", "x", false);
        assertEquals("Please Enter Email", String.valueOf(user.getError()));
        signIn(a, "pat.example.com", "x", false);
        assertEquals("Invalid Email Address", String.valueOf(user.getError()));
        signIn(a, "pat@example.com", "", false);
        assertEquals("Please Enter Valid Password", String.valueOf(password.getError()));
        // A password one digit off is refused by the server; the mapped message window appears and
        // the player stays signed out.
        signIn(a, "pat@example.com", "Lucky#2025", false);
        tap("Authentication unsuccessful!");
        assertFalse(DataManager.INSTANCE.getPlayer().isLoggedIn());

        // The right password with remember-me checked gives the welcome window, then the 360
        // landing, with the registrar id taken from the server's record.
        signIn(a, "pat@example.com", "Lucky#2026", true);
        tap("Welcome back to My Lottery.");
        page(a, MyLottery360PageFragment.class);
        assertEquals(NavigationEvent.Page.MY_LOTTERY_LANDING_WA360, DataManager.INSTANCE.getCurrentPage());
        assertEquals("1001", DataManager.INSTANCE.getPlayer().getRegistrarId());

        // Reopening the form shows both remembered values and the box still checked.
        openLogin(a);
        assertEquals("pat@example.com", ((EditText) a.findViewById(R.id.username)).getText().toString());
        assertEquals("Lucky#2026", ((EditText) a.findViewById(R.id.password)).getText().toString());
        assertTrue(((CheckBox) a.findViewById(R.id.remember_me)).isChecked());
    }

    @Test
    public void forgotPasswordRefusesMalformedEmailMapsUnknownAndSendsLinkForKnown() {
        BaseActivity a = toSignIn();
        a.findViewById(R.id.forgot_password).performClick();
        // waitFor keeps trying until the lambda gives a non-null view, which exists once the
        // forgot-password page is shown.
        EditText email = waitFor(() -> a.findViewById(R.id.email_address));
        email.setText("pat.example.com");
        a.findViewById(R.id.submit_button).performClick();
        assertEquals("Please enter a valid email address", String.valueOf(email.getError()));
        // An unknown address is answered with an error; the form stays, so the same field is
        // reused.
        email.setText("nobody@example.com");
        a.findViewById(R.id.submit_button).performClick();
        tap("Password not reset. Please contact Player Services.");
        assertTrue(a.getContentFragment() instanceof MyLotteryForgotPasswordFragment);
        // A known address gets the link message and the app returns to the sign-in page.
        email.setText("pat@example.com");
        a.findViewById(R.id.submit_button).performClick();
        tap("We just emailed you a link!");
        waitFor(() -> a.findViewById(R.id.username));
        assertEquals(NavigationEvent.Page.MY_LOTTERY_SIGN_IN, DataManager.INSTANCE.getCurrentPage());
    }

    @Test
    public void flaggedMemberIsSentToResetPageWhosePasswordRulesRefuseUntilAGoodOneIsSent() {
        // deepCopy is taken before any change so finally can put the record back; player() hands
        // out the live record, which is why the new password shows up in it at the end.
        JsonObject rio = player("rio@example.com"), saved = rio.deepCopy();
        // Path of the password-update request, added to failPaths below to make that call fail
        // once.
        JsonPrimitive reset = new JsonPrimitive("Members/User.svc/update/password");
        try {
            BaseActivity a = toResetPage(rio);
            EditText password = a.findViewById(R.id.password);
            // Each pair is a password and the start of the error it must raise: the first has 9
            // characters, the next three contain the account's first name, last name or email, and
            // the last has only lowercase letters and digits, two classes where 3 are asked for.
            String[][] refused = {
                    {"Rainy#202", "Enter at least 10 characters"},
                    {"Rio#Sunny2027", "First Name cannot be part of the password"},
                    {"Park#Sunny2027", "Last Name cannot be part of the password"},
                    {"xrio@example.com1", "Email Address cannot be part of the password"},
                    {"cloudydays2027", "Include 3 of the following character classes"}};
            for (String[] r : refused) {
                password.setText(r[0]);
                a.findViewById(R.id.submit_button).performClick();
                // The password is the assert message, so a failure names its case; startsWith lets
                // the error go on past the quoted start.
                assertTrue(r[0], String.valueOf(password.getError()).startsWith(r[1]));
            }
            // 11 characters with upper and lower case, digits and a symbol, and none of the
            // account's names or email, so only the server can refuse it.
            password.setText("Cloudy#2027");
            data().getAsJsonArray("failPaths").add(reset);
            a.findViewById(R.id.submit_button).performClick();
            tap(GENERIC); // the server fails: the player is told and stays on the form to send again
            // Removing the path lets a second press of the same form go through without retyping.
            data().getAsJsonArray("failPaths").remove(reset);
            a.findViewById(R.id.submit_button).performClick();
            tap("Your My Lottery password has been reset");
            page(a, MyLottery360PageFragment.class);
            // The server's record holds the new password and no longer flags a reset.
            assertEquals("Cloudy#2027", rio.get("password").getAsString());
            assertFalse(rio.get("resetPassword").getAsBoolean());
        } finally {
            // Repeated here so a failure between add and remove can't leave the path failing for
            // later tests; removing an absent element just returns false.
            data().getAsJsonArray("failPaths").remove(reset);
            restore(rio, saved);
        }
    }

    @Test
    public void agreeingToTermsPostsTheAcceptanceAndThanksThePlayer() {
        // After signing in, this account is asked to accept the terms; agreeing must drop "tos"
        // from its server record's actions and set the app's terms flag back to NO.
        JsonObject sam = player("sam@example.com"), saved = sam.deepCopy();
        try {
            BaseActivity a = toSignIn();
            signIn(a, "sam@example.com", "Sunny#2026", false);
            tap("Kindly accept our Terms Of Services");
            // dialog waits for a window holding this text; AGREE is its positive button.
            AlertDialog terms = dialog("Tap AGREE to accept");
            terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            tap("Thank you for accepting Terms of Services");
            assertFalse(sam.getAsJsonArray("actions").contains(new JsonPrimitive("tos")));
            assertEquals("NO", DataManager.INSTANCE.getShowTOS());
        } finally {
            restore(sam, saved);
        }
    }

    @Test
    public void landingShowsSignOutWhenSignedInAndSignOutClearsThePlayer() {
        BaseActivity a = toSignIn();
        signIn(a, "pat@example.com", "Lucky#2026", false);
        tap("Welcome back to My Lottery.");
        page(a, MyLottery360PageFragment.class);
        // the event the app's Facebook and update answers post on CONTINUE
        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING_REFRESH));
        View signOut = waitFor(() -> a.findViewById(R.id.sign_out_button));
        String shown = texts(a);
        // The page text is the assert message, so a failure prints what was on screen.
        assertTrue(shown, shown.contains("EDIT SETTINGS") && !shown.contains("CREATE ACCOUNT"));
        signOut.performClick();
        tap("You are now signed out from My Lottery.");
        // Both the player and the user DataManager holds are signed out, and the app returns to
        // the sign-in page.
        assertFalse(DataManager.INSTANCE.getPlayer().isLoggedIn());
        assertFalse(DataManager.INSTANCE.getUser().isLoggedIn());
        waitFor(() -> a.findViewById(R.id.username));
        assertEquals(NavigationEvent.Page.MY_LOTTERY_SIGN_IN, DataManager.INSTANCE.getCurrentPage());
    }

    @Test
    public void signedOutLandingOffersSignInAndFacebookWhoseRefusalLeavesNoLoadingWindow() {
        JsonObject rio = player("rio@example.com"), saved = rio.deepCopy();
        try {
            // toResetPage leaves this account signed in on the reset page, whose sign-out button
            // leads to the signed-out landing.
            BaseActivity a = toResetPage(rio);
            a.findViewById(R.id.sign_out_button).performClick();
            tap("You are now signed out from My Lottery.");
            View facebook = waitFor(() -> a.findViewById(R.id.login_button));
            String shown = texts(a);
            assertTrue(shown, shown.contains("SIGN IN") && shown.contains("CREATE ACCOUNT") && !shown.contains("SIGN OUT"));
            // The click ends in the sign-in callback's onError, which the app logs under the
            // BaseActivity tag; the test waits for that line, then checks that no dialog, the
            // loading window included, is still showing and the landing stays.
            facebook.performClick();
            waitFor(() -> ShadowLog.getLogsForTag("BaseActivity").stream().anyMatch(l -> l.msg.startsWith("facebookLoginCallback.onError")));
            for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
            assertTrue(a.getContentFragment() instanceof MyLotteryLandingFragment);
            assertFalse(DataManager.INSTANCE.getPlayer().isLoggedIn());
        } finally {
            restore(rio, saved);
        }
    }

    @Test
    public void serverErrorCodesMapToTheirMessages() {
        DataManager dm = DataManager.INSTANCE;
        // Input may be JSON whose code is looked up (its message is ignored), a bare code, or HTML
        // holding a code; an unlisted code and null both give GENERIC.
        assertEquals("The email address is already in use.", dm.getErrorMessage("{\"code\":\"_DUPLICATE_EMAIL\",\"message\":\"x\"}"));
        assertEquals(GENERIC, dm.getErrorMessage("{\"code\":\"_UNKNOWN\"}"));
        assertEquals("Authentication unsuccessful!", dm.getErrorMessage("_authentication"));
        assertEquals("Account login locked. Contact Player Services.", dm.getErrorMessage("<html>_LOGIN_LOCKED</html>"));
        assertEquals(GENERIC, dm.getErrorMessage("{\"code\":\"_NOT_LISTED\"}"));
        assertEquals(GENERIC, dm.getErrorMessage(null));
    }

    /** Home, the My Lottery tab, then the 360 page's login link. */
    private BaseActivity toSignIn() {
        BaseActivity a = startApp();
        a.findViewById(R.id.my_lottery_button).performClick();
        openLogin(a);
        return a;
    }

    /** The 360 page's web view reports its "login" link, as it does when the player taps it. */
    private void openLogin(BaseActivity a) {
        // Rather than tapping inside the web page, this calls the web view's client as if it had
        // visited BASEURL + "login", which the app answers by opening the sign-in form; the wait
        // ends once the username field exists.
        WebView web = page(a, MyLottery360PageFragment.class).getView().findViewById(R.id.wa_fragment_webview);
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, ServerManager.BASEURL + "login", false);
        waitFor(() -> a.findViewById(R.id.username));
    }

    /** Rio, whom the server flags for a reset, signs in (its change-password action set aside) and lands on the reset page. */
    private BaseActivity toResetPage(JsonObject rio) {
        // The callers' finally blocks restore the actions removed here.
        rio.add("actions", new JsonArray());
        BaseActivity a = toSignIn();
        signIn(a, "rio@example.com", "Rainy#2026", false);
        tap("Welcome back to My Lottery.");
        // The lambda gives null until the reset page is the content fragment with its sign-out
        // button in place, so waitFor keeps waiting.
        waitFor(() -> a.getContentFragment() instanceof MyLotteryResetPasswordFragment ? a.findViewById(R.id.sign_out_button) : null);
        return a;
    }

    /**
     * Sets all three inputs on every call, remember-me included, so state from an earlier attempt
     * doesn't carry over, then presses sign-in.
     */
    private static void signIn(BaseActivity a, String email, String password, boolean remember) {
        ((EditText) a.findViewById(R.id.username)).setText(email);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        ((CheckBox) a.findViewById(R.id.remember_me)).setChecked(remember);
        a.findViewById(R.id.sign_in_button).performClick();
    }

    /** Waits for the message window holding the text and presses its button. */
    private static void tap(String text) {
        dialog(text).findViewById(R.id.message_button).performClick();
    }

    private static void restore(JsonObject p, JsonObject saved) {
        // Keys come from a deep copy since removing from p while walking its own keySet would
        // throw ConcurrentModificationException; p is cleared and refilled in place so the server,
        // which holds this same object, sees the saved values.
        for (String k : p.deepCopy().keySet()) p.remove(k);
        for (String k : saved.keySet()) p.add(k, saved.get(k));
    }
}
