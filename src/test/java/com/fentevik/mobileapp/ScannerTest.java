/*
 * Drives the ticket scanner flow through Robolectric activity controllers. BaseActivity is
 * launched from LoadingActivity, and the scanner tab starts TicketScannerActivity for a result.
 * The test then pauses BaseActivity, runs the scan screen, hands its result back and resumes
 * BaseActivity, as Android would. Pages are recognised by their texts, and every lookup polls with
 * waitFor because page changes and server answers land later. The fields base, scan and request
 * carry that state between helpers, so scannerStarted must come before scannerClosed or press, and
 * closeOwn tears down whatever controllers a test left open.
 */
package com.fentevik.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevik.mobileapp.data.Bonus;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

/** Ticket scanner jobs 23-29: the camera scan, manual tickets, prize points, eligible games, info pages, permission. */
public class ScannerTest extends AppTest {

    /**
     * Draw ticket numbers that the test data answers as a $100 winner and as not a winner. The
     * losing one is also used for prize point entries.
     */
    private static final String PB_WIN = "200020161226000000000001", PB_LOSE = "200020161226000000000002";
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * The controllers are kept so the test can move both activities through their lifecycle by
     * hand. request holds the scanner's start request, so its result goes back under that same
     * request.
     */
    private ActivityController<BaseActivity> base;
    private ActivityController<TicketScannerActivity> scan;
    private ShadowActivity.IntentForResult request;

    @After
    public void closeOwn() {
        // scan is closed before base, the reverse of opening. scannerClosed sets scan to null, so
        // a scan screen already closed is skipped here.
        for (ActivityController<?> c : new ActivityController<?>[]{scan, base}) if (c != null) close(c);
    }

    /** Launcher to Home, keeping BaseActivity's controller so the scanner can pause and resume it. */
    private BaseActivity home() {
        // The intent LoadingActivity starts is reused to build BaseActivity, so BaseActivity's
        // controller stays in the test's hands.
        LoadingActivity loading = launch(LoadingActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
        Intent next = waitFor(() -> shadowOf(loading).getNextStartedActivity());
        base = Robolectric.buildActivity(BaseActivity.class, next).setup();
        // Waiting for the Powerball text makes sure home has loaded before any test step.
        page("Powerball");
        return base.get();
    }

    /**
     * Polls until the activity's texts contain the wanted text and returns all of them. On timeout
     * it rethrows with the texts it saw, so a failure shows what was on screen.
     */
    private String page(String shown) {
        try {
            return waitFor(() -> texts(base.get()).contains(shown) ? texts(base.get()) : null);
        } catch (AssertionError e) {
            throw new AssertionError("no " + shown + " in\n" + texts(base.get()));
        }
    }

    /** The shown view with that id (a page being replaced may still hold a hidden one). */
    private <V extends View> V view(int id) {
        return waitFor(() -> {
            V v = base.get().findViewById(id);
            return v != null && v.isShown() ? v : null;
        });
    }

    /** The eligible games list as its adapter holds it. */
    private void games(String expected) {
        ListView list = view(R.id.listView);
        StringBuilder names = new StringBuilder();
        try {
            waitFor(() -> {
                // The builder is cleared on each poll, so a timeout reports the last listing
                // rather than an accumulation of all of them.
                names.setLength(0);
                for (int i = 0; i < list.getAdapter().getCount(); i++) names.append(list.getAdapter().getItem(i)).append(',');
                // Each name is followed by a comma, so expected strings end with one too.
                // Returning null keeps waitFor polling.
                return names.toString().equals(expected) ? true : null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(names + " is not " + expected);
        }
    }

    private void click(int id) {
        view(id).performClick();
    }

    /** The message window's text; its button is pressed. */
    private static String message(String button) {
        // Only the latest alert dialog counts, and only while it is showing, so a dialog dismissed
        // earlier is not read again.
        Dialog d = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing() ? ShadowAlertDialog.getLatestAlertDialog() : null);
        String text = ((TextView) d.findViewById(R.id.message_content)).getText().toString();
        withText(d.getWindow().getDecorView(), button).performClick();
        return text;
    }

    /** Scanner tab with the camera allowed. */
    private TicketScannerActivity openScanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        click(R.id.ticket_scanner_button);
        return scannerStarted();
    }

    /** BaseActivity started the scan screen: it opens for a result over the paused BaseActivity. */
    private TicketScannerActivity scannerStarted() {
        request = waitFor(this::startedScanner);
        assertEquals(BaseActivity.TICKET_SCANNER_REQUEST_CODE, request.requestCode);
        // BaseActivity is paused before the scan screen is built, the order Android uses when one
        // activity covers another.
        base.pause();
        scan = Robolectric.buildActivity(TicketScannerActivity.class, request.intent).setup();
        return scan.get();
    }

    /** The next activity started for a result that is the scan screen (the permission prompt's are passed over). */
    private ShadowActivity.IntentForResult startedScanner() {
        ShadowActivity.IntentForResult r;
        // Requests started for a result are consumed one at a time until the scanner's turns up. A
        // request with no component never matches. A null result means no scanner was started.
        do r = shadowOf(base.get()).getNextStartedActivityForResult();
        while (r != null && !TicketScannerActivity.class.getName().equals(r.intent.getComponent() == null ? null : r.intent.getComponent().getClassName()));
        return r;
    }

    /** The scan screen closed itself: its result goes back and BaseActivity resumes. */
    private void scannerClosed() {
        // The scan screen must have finished itself. Its result code and data go to BaseActivity
        // under the original request intent before BaseActivity resumes.
        assertTrue(scan.get().isFinishing());
        scan.pause();
        shadowOf(base.get()).receiveResult(request.intent, shadowOf(scan.get()).getResultCode(), shadowOf(scan.get()).getResultIntent());
        base.resume();
        scan.stop().destroy();
        // Cleared so closeOwn does not close the scan screen a second time.
        scan = null;
    }

    private void press(String button) {
        // The button is found by its label on the scan screen's window. Pressing it must close the
        // screen, which scannerClosed then checks.
        withText(scan.get().getWindow().getDecorView(), button).performClick();
        scannerClosed();
    }

    private void scratchPage() {
        openScanner();
        press("ENTER MANUALLY");
        page("MANUAL ENTRY");
        click(R.id.manual_ticket_scratch);
        page("SCRATCH TICKET");
    }

    private void check(int field, String number, int submit) {
        ((EditText) view(field)).setText(number);
        click(submit);
    }

    private CharSequence error(int field) {
        return ((EditText) view(field)).getError();
    }

    @Test
    public void cameraScanIsCheckedAndResultsShow() {
        home();
        // deliverCode hands the scan screen a code as if the camera had read it.
        openScanner().deliverCode(PB_WIN);
        scannerClosed();
        String shown = page("$100.00");
        assertTrue(shown, shown.contains("Powerball TICKET") && shown.contains("PLEASE SEE CLERK"));

        // Back from this result opens the scan screen again, so scannerStarted picks it up without
        // the tab being pressed.
        click(R.id.back_button);
        scannerStarted().deliverCode("999999999999999999999999");
        scannerClosed();
        assertNotNull(page("Please see lottery"));
    }

    @Test
    public void manualDrawTicketRulesAndResults() {
        home();
        openScanner();
        press("ENTER MANUALLY");
        page("MANUAL ENTRY");
        click(R.id.manual_ticket_draw);
        page("DRAW TICKET");
        // Empty input and input shorter than 24 digits are refused in the field itself, each with
        // its own error.
        check(R.id.draw_ticket, "", R.id.draw_ticket_submit);
        assertEquals("Ticket number cannot be empty", String.valueOf(error(R.id.draw_ticket)));
        check(R.id.draw_ticket, "20002016122600000000", R.id.draw_ticket_submit);
        assertEquals("Enter at least 24 digits", String.valueOf(error(R.id.draw_ticket)));

        // Each row holds a ticket number, a text showing the result page has loaded, and a second
        // text that must also appear. No result may show the $1,500.00 amount.
        String[][] tickets = {
                {PB_WIN, "$100.00", "PLEASE SEE CLERK"},
                {"110011161226000000000003", "CLAIM AT LOTTERY", "Lotto TICKET"},
                {"190019161226000000000004", "1 FREE TICKET!", "PLEASE SEE CLERK"},
                {"150015161226000000000006", "$5.00", "Daily Keno TICKET"},
                {PB_LOSE, "SORRY NOT A WINNER\nTHANK YOU FOR PLAYING POWERBALL", "Powerball TICKET"},
                {"160016191226000000000005", "Results not in.", "Pick 3 TICKET"},
                {"999999999999999999999999", "Please see lottery", "TICKET SCANNER"},
                {"ABCDEFGHIJKLMNOPQRSTUVWX", "Invalid ticket.", "TICKET SCANNER"}};
        for (String[] t : tickets) {
            check(R.id.draw_ticket, t[0], R.id.draw_ticket_submit);
            String shown = page(t[1]);
            assertTrue(shown, shown.contains(t[2]) && !shown.contains("$1,500.00"));
            // Back from each result must land on DRAW TICKET again, so every row starts from the
            // same form.
            click(R.id.back_button);
            page("DRAW TICKET");
        }
    }

    @Test
    public void manualScratchTicketRulesAndResults() {
        home();
        scratchPage();
        // Each row holds a ticket number, a PIN, the field expected to show the error, and that
        // error. The first two rows show the ticket number is checked before the PIN, even when
        // the PIN is empty.
        Object[][] refused = {{"", "", R.id.scratch_ticket, "Ticket number cannot be empty"},
                {"3101030000", "123", R.id.scratch_ticket, "Enter at least 24 digits"},
                {"310103000000000000000101", "", R.id.scratch_ticket_second_part, "PIN number cannot be empty"},
                {"310103000000000000000101", "12", R.id.scratch_ticket_second_part, "Enter at least 3 digits"}};
        for (Object[] r : refused) {
            ((EditText) view(R.id.scratch_ticket_second_part)).setText((String) r[1]);
            check(R.id.scratch_ticket, (String) r[0], R.id.scratch_ticket_submit);
            assertEquals(r[3], String.valueOf(error((Integer) r[2])));
        }
        // The same ticket number is checked with two PINs: one gives the $20 win, the other the
        // see-Lottery answer.
        String[][] tickets = {{"123", "$20.00", "Cash Blast TICKET"}, {"999", "Please see Lottery", "TICKET SCANNER"}};
        for (String[] t : tickets) {
            ((EditText) view(R.id.scratch_ticket_second_part)).setText(t[0]);
            check(R.id.scratch_ticket, "310103000000000000000101", R.id.scratch_ticket_submit);
            String shown = page(t[1]);
            assertTrue(shown, shown.contains(t[2]));
            click(R.id.back_button);
            page("SCRATCH TICKET");
        }
        ((EditText) view(R.id.scratch_ticket_second_part)).setText("456");
        check(R.id.scratch_ticket, "310101000000000000000102", R.id.scratch_ticket_submit);
        assertNotNull(page("SORRY NOT A WINNER\nTHANK YOU FOR PLAYING Lucky 7s"));
    }

    /**
     * Native graphics at 400dpi make the gauge bitmap really drawn, so its pixels can be read. The
     * entries object in the test data is shared, so the finally block removes this ticket's entry
     * for the tests that follow.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "400dpi")
    public void losingTicketEnteredForPrizePointsAfterSignIn() {
        JsonObject entries = data().getAsJsonObject("entries");
        try {
            home();
            openScanner();
            press("ENTER MANUALLY");
            page("MANUAL ENTRY");
            click(R.id.manual_ticket_draw);
            page("DRAW TICKET");
            check(R.id.draw_ticket, PB_LOSE, R.id.draw_ticket_submit);
            page("SORRY NOT A WINNER");
            // The entry button on a losing result sends a signed-out player to sign-in first, and
            // the Forgot text marks that page.
            click(R.id.enter_another_scratch_ticket_button);
            page("Forgot");
            ((EditText) view(R.id.username)).setText("pat@example.com");
            ((EditText) view(R.id.password)).setText("Lucky#2026");
            click(R.id.sign_in_button);
            assertEquals("Welcome back to My Lottery.", message("CONTINUE"));
            String shown = page("25 PRIZE POINTS");
            assertTrue(shown, shown.contains("TICKET ENTERED") && shown.contains("You have a total of 25 prize points.")
                    && shown.contains("You can collect up to 475 more prize points this day."));
            ((RecyclerView) view(R.id.recyclerView_scratch_ticket)).scrollToPosition(1);
            assertTrue(page("YOU'RE ON YOUR WAY!").contains("Prize Points"));
            // the gauge draws its current points in green above "OF", also at a density its table does not list
            Bitmap gauge = ((BitmapDrawable) ((ImageView) view(R.id.progessBitmap)).getDrawable()).getBitmap();
            int green = 0;
            // Counts pixels of that exact green inside a region of the bitmap. A single one is
            // enough to pass.
            for (int x = 100; x < 300; x++) for (int y = 20; y < 170; y++) if (gauge.getPixel(x, y) == Color.parseColor("#72DA21")) green++;
            assertTrue(green > 0);
            // a message row bound to a failed award and then to a credited one shows the prize-points title again
            Bonus failed = new Bonus(), credited = new Bonus();
            failed.setPromotionTitle("Bonus");
            credited.setPromotionTitle("Bonus");
            credited.setState("complete");
            credited.setIntentAmount("25");
            credited.setActualAmount("25");
            BonusAdapter rows = new BonusAdapter(new ArrayList<>(Arrays.asList(failed, credited)), base.get());
            RecyclerView.ViewHolder row = rows.onCreateViewHolder(new FrameLayout(base.get()), rows.getItemViewType(0));
            // One view holder is bound twice, the way RecyclerView reuses rows, so whatever the
            // first bind did to the title must be undone by the second.
            rows.onBindViewHolder(row, 0);
            rows.onBindViewHolder(row, 1);
            assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.message_card_title).getVisibility());
            // The entry was recorded under the ticket number with the signed-in player's email.
            assertEquals("pat@example.com", entries.getAsJsonObject(PB_LOSE).get("email").getAsString());

            // the same ticket again: the check no longer offers the entry, and an entry made elsewhere meanwhile is refused
            click(R.id.back_button);
            page("Powerball");
            openScanner().deliverCode(PB_LOSE);
            scannerClosed();
            page("SORRY NOT A WINNER");
            // The same player's ticket, checked again, shows no entry button.
            assertEquals(View.GONE, base.get().findViewById(R.id.enter_another_scratch_ticket_button).getVisibility());
            // Removing the entry lets the next check offer the button again.
            entries.remove(PB_LOSE);
            click(R.id.back_button);
            scannerStarted().deliverCode(PB_LOSE);
            scannerClosed();
            View enter = view(R.id.enter_another_scratch_ticket_button);
            // An entry by another player is added after the button is shown, so the refusal comes
            // from the entry request, not from the check.
            JsonObject elsewhere = new JsonObject();
            elsewhere.addProperty("email", "sam@example.com");
            elsewhere.addProperty("points", 25);
            entries.add(PB_LOSE, elsewhere);
            enter.performClick();
            assertNotNull(page("Ticket already entered."));
        } finally {
            entries.remove(PB_LOSE);
        }
    }

    @Test
    public void eligibleGamesFromServerSortedAndFiltered() {
        home();
        // Home tapped before the games arrive: the late answer finds its page gone, and no page left stays on the bus
        scratchPage();
        Fragment scratch = content(base.get());
        // Clearing the cached games makes the eligible games page ask the server instead of using
        // loaded data.
        DataManager.INSTANCE.seteGame(null);
        click(R.id.scratch_eligible_ticket);
        // Pending transactions are run so content() returns the eligible games page before Home
        // replaces it.
        base.get().getSupportFragmentManager().executePendingTransactions();
        Fragment early = content(base.get());
        base.get().findViewById(R.id.home_button).performClick();
        base.get().getSupportFragmentManager().executePendingTransactions();
        // Waiting until the games are cached again means the late answer has arrived before both
        // pages are checked.
        waitFor(() -> DataManager.INSTANCE.geteGame());
        assertTrue(early instanceof EligibleGamesFragment && early.getView() == null);
        assertFalse(EventBus.getDefault().isRegistered(scratch) || EventBus.getDefault().isRegistered(early));
        page("Powerball");

        scratchPage();
        click(R.id.scratch_eligible_ticket);
        // With no filter chosen, the list holds the scratch games. Spinner item 1 shows draw
        // games, 0 shows all games and 2 shows scratch games, each sorted by name.
        games("Cash Blast,Lucky 7s,");
        click(R.id.filter_logo_eligible_games);
        Spinner filter = view(R.id.spinner_eligible_games);
        filter.setSelection(1);
        games("Lotto,Mega Millions,Powerball,");
        filter.setSelection(0);
        games("Cash Blast,Lotto,Lucky 7s,Mega Millions,Powerball,");
        filter.setSelection(2);
        games("Cash Blast,Lucky 7s,");
    }

    @Test
    public void infoPagesOpenFromTheirButtonsAndGoBack() {
        home();
        openScanner();
        // INFO on the scan screen closes it onto the scanner info page.
        press("INFO");
        page("TICKET SCANNER INFO");
        Fragment info = content(base.get());
        click(R.id.info_manual_ticket);
        page("MANUAL ENTRY");
        // The info page must leave the bus once it is replaced.
        assertFalse(EventBus.getDefault().isRegistered(info));
        click(R.id.manual_ticket_draw);
        page("DRAW TICKET");
        click(R.id.info_button);
        page("Where to find the numbers on a draw ticket");
        click(R.id.back_button);
        page("DRAW TICKET");
        click(R.id.back_button);
        page("MANUAL ENTRY");
        click(R.id.manual_ticket_scratch);
        page("SCRATCH TICKET");
        click(R.id.info_tic_No_button);
        page("Where to find the numbers on a scratch ticket");
        // On the scratch info page this button returns to SCRATCH TICKET, whereas the same id on
        // the scanner info page leads to MANUAL ENTRY.
        click(R.id.info_manual_ticket);
        assertNotNull(page("SCRATCH TICKET"));
    }

    @Test
    public void cameraPermissionDeniedShowsRationaleTryAgainAndCancel() {
        home();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        click(R.id.ticket_scanner_button);
        ShadowActivity.PermissionsRequest asked = waitFor(() -> shadowOf(base.get()).getLastRequestedPermission());
        // The tab asks for the camera under request code 128, which the test reuses when
        // answering.
        assertEquals(128, asked.requestCode);
        // the system's prompt pauses the app; denied, Android then asks for a rationale
        base.pause();
        // The denial goes straight to BaseActivity, and the rationale flag is set before resume,
        // so the resumed activity sees both.
        base.get().onRequestPermissionsResult(128, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(base.get().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        base.resume();
        Dialog rationale = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertNotNull(withText(rationale.getWindow().getDecorView(), "Camera Access Needed"));

        rationale.findViewById(R.id.try_again_button).performClick();
        assertFalse(rationale.isShowing());
        // Try again must issue a new permission request, a different object from the first one.
        assertTrue(shadowOf(base.get()).getLastRequestedPermission() != asked);
        base.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        base.get().onRequestPermissionsResult(128, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        base.resume();
        // The back key on the scan screen closes it back to home.
        scannerStarted().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        scannerClosed();
        page("Powerball");

        // Denied once more, the tab shows a new rationale dialog, a different object from the
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        click(R.id.ticket_scanner_button);
        Dialog again = waitFor(() -> ShadowDialog.getLatestDialog() != rationale && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        again.findViewById(R.id.cancel_button).performClick();
        assertFalse(again.isShowing());
        // Cancel starts no scanner and leaves the page at HOME_LANDING.
        assertNull(startedScanner());
        assertEquals(NavigationEvent.Page.HOME_LANDING, DataManager.INSTANCE.getCurrentPage());
        click(R.id.ticket_scanner_button); // Home again: the tab asks once more
        assertNotNull(waitFor(() -> ShadowDialog.getLatestDialog() != again && ShadowDialog.getLatestDialog().isShowing() ? true : null));
    }

    @Test
    public void scannerButtonsAndBackCloseOntoTheirPages() {
        home();
        // Each pair is a scan screen button and a text from the page that button closes onto.
        String[][] buttons = {{"INFO", "TICKET SCANNER INFO"}, {"MENU", "SETTINGS"}, {"ELIGIBLE GAMES", "Mega Millions\nPowerball"},
                {"ENTER MANUALLY", "MANUAL ENTRY"}};
        for (String[] b : buttons) {
            openScanner();
            press(b[0]);
            page(b[1]);
        }
        // The back key on a scan screen opened from MANUAL ENTRY, the page the last loop step
        // left, returns to that page.
        openScanner().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        scannerClosed();
        assertNotNull(page("MANUAL ENTRY"));
    }
}
