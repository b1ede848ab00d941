/*
 * Robolectric tests drive the home screen from the launcher to the jackpots, winning numbers, game
 * details, scratch tiles and special offers, and compare the shown texts with the test server's
 * JSON. Each test edits that shared data through game() and draw(). Edits made before start() show
 * on first load; edits made after it reach the screen only through a refresh. Screens supplies the
 * shared steps: start() follows the loading screen's started intent into BaseActivity and records
 * the controller, and keepServerData() and restore() copy the data before each test and put it
 * back after it. Helpers click only shown views and run the main looper after each click, and they
 * wait for fragments that load asynchronously.
 */
package com.fentevik.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Scratch;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.ui.SquareImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Jobs 4-9: jackpots, winning numbers, pull to refresh, game details, scratch games, special offer. */
public class HomeTest extends Screens {

    /**
     * Lotto's jackpot set to zero is expected to read PENDING, with its amount hidden, both in the
     * list and on Lotto's details page; an inactive Match 4 is expected to lose its whole row.
     */
    @Test
    public void jackpotsListActiveGamesPendingAndRowOpensDetails() {
        // Zero is the value this test ties to the PENDING label rather than to an amount.
        game("Lotto").addProperty("NextJackpotNum", 0);
        game("Match 4").addProperty("isActive", false);
        // Both edits above are made before launch, so they are part of the first load.
        BaseActivity home = start();
        View j = jackpots(home);
        // One jackpot is spread over several views: the scaled figure, its unit word and the
        // option amount, joined here with spaces.
        assertEquals("245 MILLION $110.2 Million", text(j, R.id.powerball_amount) + " " + text(j, R.id.powerball_million) + " " + text(j, R.id.powerball_option_amount));
        assertEquals("1.2 BILLION", text(j, R.id.mega_millions_amount) + " " + text(j, R.id.mega_millions_million));
        assertEquals("Overall Odds: 1 in 24.87", text(j, R.id.powerball_odds));
        assertEquals("Next Drawing: 12/19/2026 7:59 PM 7:00 PM", text(j, R.id.powerball_drawing));
        assertEquals("180,000", text(j, R.id.hit5_amount));
        assertEquals("Draw Schedule: 8:00 PM DAILY 7:45 PM", text(j, R.id.daily_keno_drawing));
        assertEquals("PENDING", text(j, R.id.lotto_million));
        assertEquals(View.GONE, j.findViewById(R.id.lotto_amount).getVisibility());
        assertEquals(View.GONE, j.findViewById(R.id.jackpots_match4_row).getVisibility());
        assertEquals(View.VISIBLE, j.findViewById(R.id.promo_image).getVisibility());

        // click() asserts that the row is shown, so a hidden Lotto row fails here instead of at a
        // later lookup.
        click(j, R.id.jackpots_lotto_row);
        View news = frag(home, GameNewsFragment.class).getView();
        assertEquals("LOTTO", text(bar(home), R.id.game_title));
        assertEquals("PENDING", text(news, R.id.game_jackpot_label));
        assertEquals(View.GONE, news.findViewById(R.id.game_amount).getVisibility());
    }

    @Test
    public void winningNumbersWithDoublePlayAndMultipliersAndScanOpensScanner() {
        BaseActivity home = start();
        View n = numbers(home);
        assertEquals("04 18 27 33 61 09", balls(n, "powerball_number_", 6));
        assertEquals("11 20 35 47 52 14", balls(n, "powerball_double_play_number_", 6));
        assertEquals(View.VISIBLE, n.findViewById(R.id.powerball_double_play_numbers).getVisibility());
        assertEquals("POWER PLAY 2X", text(n, R.id.powerball_multiplier));
        assertEquals("08 21 36 52 67 11", balls(n, "mega_millions_number_", 6));
        assertEquals("MEGAPLIER 3X", text(n, R.id.mega_millions_multiplier));
        assertEquals("4 0 7", balls(n, "daily_game_number_", 3));
        assertEquals("02 05 11", balls(n, "daily_keno_number_", 3));

        // With camera permission already granted, the click is expected to start
        // TicketScannerActivity for a result and to set the current page to the scanner landing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(n, R.id.scan_your_ticket_button);
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(TicketScannerActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(NavigationEvent.Page.TICKET_SCANNER_LANDING, DataManager.INSTANCE.getCurrentPage());
    }

    @Test
    public void pullToRefreshShowsNewValuesAndSpinnerStopsAlsoWhenRefreshFails() throws Exception {
        // First shown with Match 4 inactive and Pick 3 not yet drawn; the refresh brings both and a
        // Powerball draw without double play.
        game("Match 4").addProperty("isActive", false);
        draw("Pick 3").add("Numbers", new JsonArray());
        BaseActivity home = start();
        // These edits come after start(), so the screens can only show them once a refresh has
        // reloaded the data.
        game("Powerball").addProperty("NextJackpotNum", 300000000);
        draw("Pick 3").add("Numbers", JsonParser.parseString("[\"1\",\"2\",\"3\"]"));
        game("Match 4").addProperty("isActive", true);
        // Without DoublePlayNumbers in the latest draw, the double play row is expected to be GONE
        // after the refresh.
        draw("Powerball").remove("DoublePlayNumbers");
        View j = jackpots(home);
        SwipeRefreshLayout spinner = j.findViewById(R.id.jackpots_refresh);
        // pull() calls the listener directly and skips the swipe gesture, so the spinner being on
        // right after it is the app's own doing.
        pull(spinner);
        assertTrue(spinner.isRefreshing());
        waitFor(() -> !spinner.isRefreshing());
        // NextJackpotNum 300000000 is expected to show as "300", the figure in millions.
        assertEquals("300", text(j, R.id.powerball_amount));
        // isShown() is true only if the view and every ancestor are visible, so the re-enabled row
        // and its drop shadow must really be on screen.
        assertTrue(j.findViewById(R.id.jackpots_match4_row).isShown() && j.findViewById(R.id.match4_dropshadow).isShown());
        View n = numbers(home);
        assertEquals("1 2 3", balls(n, "daily_game_number_", 3));
        assertEquals("02 09 15 22", balls(n, "match4_number_", 4));
        assertTrue(n.findViewById(R.id.numbers_match4_row).isShown());
        assertEquals(View.GONE, n.findViewById(R.id.powerball_double_play_numbers).getVisibility());

        // The jackpots request path is listed as failing for the rest of the test, and a value the
        // failed load could have brought is set.
        data().getAsJsonArray("failPaths").add("WinningNumbers/Games.svc/jackpots/latest");
        game("Powerball").addProperty("NextJackpotNum", 400000000);
        // This pull happens on the numbers page. Its spinner must still stop although a request
        // fails, and the jackpots page must keep the old 300 rather than 400.
        SwipeRefreshLayout numbersSpinner = n.findViewById(R.id.numbers_refresh);
        pull(numbersSpinner);
        waitFor(() -> !numbersSpinner.isRefreshing());
        assertEquals("300", text(jackpots(home), R.id.powerball_amount));
    }

    @Test
    public void gameDetailsNewsHowToPlayAndPastDrawingsWithTiersAndTotals() {
        draw("Powerball").getAsJsonArray("Winners").set(0, new JsonPrimitive(2));
        BaseActivity home = start();
        click(jackpots(home), R.id.jackpots_powerball_row);
        assertEquals("POWERBALL", text(bar(home), R.id.game_title));
        View news = frag(home, GameNewsFragment.class).getView();
        assertEquals("245 MILLION", text(news, R.id.game_amount) + " " + text(news, R.id.game_million));
        assertEquals("12/19/2026 7:59 PM", text(news, R.id.game_next_drawing));
        assertEquals("04 18 27 33 61 09", balls(news, "game_number_", 6));
        assertEquals("11 20 35 47 52 14", balls(news, "doubleplay_news_number_", 6));
        assertEquals("POWER PLAY 2X", text(news, R.id.game_multiplier).trim());
        View details = frag(home, GameContentFragment.class).getView();
        click(details, R.id.how_to_play_button);
        assertTrue(texts(home).contains("How to Play Powerball"));
        click(details, R.id.past_drawings_button);
        ViewGroup past = frag(home, GameHistoryFragment.class).getView().findViewById(R.id.history_container);
        assertEquals(3, past.getChildCount());
        View last = past.getChildAt(0);
        assertEquals("12/16/2026", text(last, R.id.game_draw_date));
        // Tier 0 row fields in order: numbers matched, mega ball matched, prize, winners, tier
        // total.
        assertEquals("5 1 $230 MILLION 2 $230 MILLION", text(last, R.id.game_match_0) + " " + text(last, R.id.game_mega_ball_0) + " "
                + text(last, R.id.game_prize_amount_0) + " " + text(last, R.id.game_winners_0) + " " + text(last, R.id.game_total_0));
        assertEquals("12 $600,000", text(last, R.id.game_winners_2) + " " + text(last, R.id.game_total_2));
        assertEquals("237,836 $232,702,100", text(last, R.id.game_total_winners) + " " + text(last, R.id.game_total_amount));
        assertEquals("119,515 $803,700", text(last, R.id.game_doubleplay_total_winners) + " " + text(last, R.id.game_doubleplay_total_amount));

        // Each row holds the id stem, the title-bar text, the latest numbers and the expected
        // how-to-play text.
        String[][] games = {{"hit5", "HIT 5", "03 12 19 27 38", "How to Play Hit 5"},
                {"daily_game", "PICK 3", "4 0 7", "How to Play Daily Game"},
                {"daily_keno", "DAILY KENO", "02 05 11", "How to Play Daily Keno"}};
        for (String[] g : games) {
            // Going back to home first lets jackpots() select its tabs again before the next
            // game's row is clicked.
            click(bar(home), R.id.back_button);
            click(jackpots(home), id("jackpots_" + g[0] + "_row"));
            assertEquals(g[1], text(bar(home), R.id.game_title));
            news = frag(home, GameNewsFragment.class).getView();
            // The message is the game title. Among these three games only Hit 5 is expected to
            // show the jackpot group.
            assertEquals(g[1], g[0].equals("hit5"), news.findViewById(R.id.game_jackpot_group).isShown());
            // Daily Keno's news page uses its own id prefix. The ball count comes from the
            // expected string, so "4 0 7" gives 3.
            assertEquals(g[2], balls(news, g[0].equals("daily_keno") ? "daily_keno_number_" : "game_number_", g[2].split(" ").length));
            details = frag(home, GameContentFragment.class).getView();
            click(details, R.id.how_to_play_button);
            assertTrue(g[3], texts(home).contains(g[3]));
            click(details, R.id.past_drawings_button);
            past = frag(home, GameHistoryFragment.class).getView().findViewById(R.id.history_container);
            assertEquals(3, past.getChildCount());
            last = past.getChildAt(0);
            assertEquals(g[2], balls(last, "game_number_", g[2].split(" ").length));
            // Only Hit 5 is checked for prize level 3 and the draw totals.
            if (g[0].equals("hit5")) assertEquals("2 of 5 Free Hit5 Ticket 23,941 $31,300", text(last, R.id.game_prize_level_3) + " "
                    + text(last, R.id.game_prize_amount_3) + " " + text(last, R.id.game_total_winners) + " " + text(last, R.id.game_total_amount));
        }
    }

    @Test
    public void scratchTabsListOnlyTheirPriceAndTileOpensDetailsAndImages() {
        // A featured $5 game (id 107) is added to the server's scratch list before launch, so it
        // must appear among the new games and in the $5 tab next to 103.
        JsonObject fives = JsonParser.parseString("{\"Id\":107,\"GameName\":\"Lucky Fives\",\"Cost\":5,\"Featured\":\"1\",\"OverallOdds\":\"1 in 3.80\",\"TicketsPrinted\":\"500000\","
                + "\"Prizes\":[{\"PrizeAmount\":\"$25,000\",\"TotalPrizes\":\"6\",\"PrizesRemaining\":\"5\"},{\"PrizeAmount\":\"$50\",\"TotalPrizes\":\"900\",\"PrizesRemaining\":\"700\"}]}").getAsJsonObject();
        data().getAsJsonArray("scratch").add(fives);
        BaseActivity home = start();
        List<Integer> featured = new ArrayList<>();
        for (Scratch game : DataManager.INSTANCE.getNewScratchGames()) featured.add(game.getGameId());
        // 107 comes last in the featured list, after the games already there.
        assertEquals("[101, 103, 106, 107]", featured.toString());
        View content = frag(home, HomeContentFragment.class).getView();
        click(content, R.id.scratch_games_button);
        assertEquals("[101]", tiles(home, Scratch.ScratchType.DOLLAR_1).keySet().toString());
        click(content, R.id.scratch_5_button);
        // The $5 button is expected to move the content pager to item 5.
        assertEquals(5, ((ViewPager) content.findViewById(R.id.content_pager)).getCurrentItem());
        assertEquals("[103, 107]", tiles(home, Scratch.ScratchType.DOLLAR_5).keySet().toString());

        // tiles() maps each game id to its tile, so this opens game 103's details.
        tiles(home, Scratch.ScratchType.DOLLAR_5).get(103).performClick();
        idle();
        View details = frag(home, ScratchDetailsFragment.class).getView();
        assertEquals("$5 Cash Blast", text(details, R.id.scratch_game_name));
        assertEquals("Overall Odds: 1 in 3.90 Last Updated: 2026-12-03T09:00:00.000Z", text(details, R.id.scratch_odds) + " " + text(details, R.id.scratch_updated));
        // Each prize row is expected as amount, total and remaining on separate lines. The absence
        // of 107's "$25,000" shows that only 103's prizes are listed.
        assertTrue(texts(home).contains("$50,000\n4\n3\n$100\n3000\n2100\n"));
        assertFalse(texts(home).contains("$25,000"));

        click(details, R.id.scratch_image);
        ScratchImageContainerFragment images = frag(home, ScratchImageContainerFragment.class);
        List<String> urls = new ArrayList<>();
        // The supplier returns null until both image pages exist, and then the list of both.
        for (ScratchImageFragment f : waitFor(() -> frags(home, ScratchImageFragment.class).size() == 2 ? frags(home, ScratchImageFragment.class) : null)) {
            urls.add(f.getArguments().getString(ScratchImageFragment.SCRATCH_IMAGE_URL_KEY));
            // Each page's image must finish loading from the test server before its URL is
            // trusted.
            waitFor(() -> ((ImageView) f.getView().findViewById(R.id.scratch_image)).getDrawable());
        }
        // The unscratched image comes first and the scratched one second, which is why the
        // scratched button is expected to select pager item 1.
        assertEquals("[" + server() + "img/scratch-103-unscratched.png, " + server() + "img/scratch-103-scratched.png]", urls.toString());
        click(images.getView(), R.id.scratched_button);
        assertEquals(1, ((ViewPager) images.getView().findViewById(R.id.scratch_image_pager)).getCurrentItem());
        assertTrue(images.getView().findViewById(R.id.scratched_button).isActivated());

        // System back from the images returns to the scratch details, and the title bar's back
        // button from there returns to home with the $5 tab unchanged.
        home.onBackPressed();
        idle();
        assertEquals(NavigationEvent.Page.SCRATCH_DETAILS, DataManager.INSTANCE.getCurrentPage());
        click(bar(home), R.id.back_button);
        assertEquals(NavigationEvent.Page.HOME_LANDING, DataManager.INSTANCE.getCurrentPage());
        assertEquals("[103, 107]", tiles(home, Scratch.ScratchType.DOLLAR_5).keySet().toString());
    }

    @Test
    public void specialOfferFromBannerAsksToViewItsUrlOrHidesFullDetails() {
        BaseActivity home = start();
        Set<String> seen = new HashSet<>();
        // Two banner taps are expected to show the two offers; their order is not checked because
        // titles are gathered in a set.
        for (int i = 0; i < 2; i++) {
            click(jackpots(home), R.id.promo_image);
            View offer = frag(home, SpecialOfferFragment.class).getView();
            String title = text(offer, R.id.promo_title);
            seen.add(title);
            View details = offer.findViewById(R.id.full_details_button);
            // Only this offer has a URL: tapping full details must start an ACTION_VIEW intent for
            // it, while the other offer hides the button.
            if (title.equals("Holiday Second Chance")) {
                assertEquals("Enter your non-winning Powerball tickets for prize points.", text(offer, R.id.promo_content).trim());
                details.performClick();
                Intent view = shadowOf(home).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals("https://lottery.example/promotions/holiday", view.getDataString());
            } else {
                assertEquals(View.GONE, details.getVisibility());
            }
            click(bar(home), R.id.back_button);
        }
        assertEquals(Set.of("Holiday Second Chance", "Scratch Bonus Week"), seen);
    }

    /** The price tab's tiles (game id to tile) once its grid has loaded. */
    private static Map<Integer, View> tiles(BaseActivity home, Scratch.ScratchType price) {
        // The wanted tab is the HomeScratchFragment whose type argument equals the price's ordinal
        // and whose loader is gone, meaning its grid is filled.
        HomeScratchFragment f = waitFor(() -> {
            for (HomeScratchFragment s : frags(home, HomeScratchFragment.class))
                if (s.getArguments().getInt(HomeScratchFragment.TYPE_ID_KEY) == price.ordinal()
                        && s.getView().findViewById(R.id.scratch_loader).getVisibility() == View.GONE) return s;
            return null;
        });
        // LinkedHashMap keeps grid order, so keySet().toString() compares both the ids and their
        // order.
        Map<Integer, View> tiles = new LinkedHashMap<>();
        ViewGroup rows = f.getView().findViewById(R.id.scratch_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each grid row holds up to two tiles. A hidden second tile, as in a row with one
            // game, is skipped.
            for (int id : new int[]{R.id.image_1, R.id.image_2}) {
                SquareImageView tile = rows.getChildAt(i).findViewById(id);
                if (tile.getVisibility() == View.VISIBLE) tiles.put(tile.gameId, tile);
            }
        }
        return tiles;
    }

    /**
     * The private mListener field is read by reflection so that the refresh listener runs without
     * a touch gesture.
     */
    private static void pull(SwipeRefreshLayout spinner) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(spinner)).onRefresh();
    }
}

/** Shared steps of the home and navigation tests; restores the server's data after each test. */
abstract class Screens extends AppTest {

    /**
     * The controllers of every home launched by start(), closed in restore().
     */
    private final List<ActivityController<BaseActivity>> homes = new ArrayList<>();
    private JsonObject saved;

    /**
     * The deep copy and the copy-back in restore() both lock on the server object.
     */
    @Before
    public void keepServerData() {
        synchronized (TestLotteryApplication.server) {
            saved = data().deepCopy();
        }
    }

    /**
     * Homes are closed before the data is put back. Each saved top-level key replaces the current
     * value, while keys added only during a test remain.
     */
    @After
    public void restore() {
        for (ActivityController<BaseActivity> c : homes) close(c);
        synchronized (TestLotteryApplication.server) {
            for (String k : saved.keySet()) data().add(k, saved.get(k));
        }
        DataManager dm = DataManager.INSTANCE;
        dm.homePagerIndex = 0;
        // When preferences were never set up, there is no stored user data or flag to reset.
        if (dm.preferences == null) return;
        dm.clearUserData();
        dm.preferences.putBoolean("UPDATE_ACCOUNT", false);
        dm.preferences.putBoolean("CHANGE_PASSWORD", false);
        dm.setShowTOS("NO");
    }

    /** Launcher to Home. The launcher screen finishes itself; it is stopped and destroyed as the system does. */
    protected BaseActivity start() {
        // setup() runs the loading screen through its startup. The intent it starts next, with
        // whatever it carries, is what Home is built from.
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)).setup();
        Intent next = waitFor(() -> shadowOf(loading.get()).getNextStartedActivity());
        assertTrue(loading.get().isFinishing());
        // The loading screen has finished itself, so it is stopped and destroyed here as the
        // system would do.
        loading.pause().stop().destroy();
        ActivityController<BaseActivity> home = Robolectric.buildActivity(BaseActivity.class, next).setup();
        homes.add(home);
        // Waiting for HomeContentFragment means every caller gets a home whose content is already
        // in place.
        frag(home.get(), HomeContentFragment.class);
        return home.get();
    }

    /** The user leaves the app: its screen goes to the background and is destroyed. */
    protected void leave(BaseActivity home) {
        for (ActivityController<BaseActivity> c : homes) if (c.get() == home) close(c);
    }

    protected static String server() {
        return TestLotteryApplication.server.url();
    }

    /**
     * The returned object is the live entry in the server data, so changes to it alter later
     * server answers. An unknown name fails the test.
     */
    protected static JsonObject game(String name) {
        for (JsonElement g : data().getAsJsonArray("games"))
            if (g.getAsJsonObject().get("GameName").getAsString().equals(name)) return g.getAsJsonObject();
        throw new AssertionError(name);
    }

    /**
     * The first entry of Draws is the draw the screens show as the latest.
     */
    protected static JsonObject draw(String name) {
        return game(name).getAsJsonArray("Draws").get(0).getAsJsonObject();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, so effects posted by a click are applied
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        // isShown() also checks the ancestors, so a click inside a hidden page fails instead of
        // passing silently.
        assertTrue("not shown: " + v, v.isShown());
        v.performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the views named prefix0, prefix1, ... joined by spaces. */
    protected static String balls(View root, String prefix, int count) {
        StringBuilder sb = new StringBuilder();
        // With prefix "game_number_" and count 3, this reads game_number_0 to game_number_2 and
        // returns, for example, "4 0 7".
        for (int i = 0; i < count; i++) sb.append(i > 0 ? " " : "").append(text(root, id(prefix + i)));
        return sb.toString();
    }

    protected static View bar(FragmentActivity a) {
        return a.findViewById(R.id.title_bar_container);
    }

    protected static View nav(FragmentActivity a) {
        return a.findViewById(R.id.bottom_nav_container);
    }

    /**
     * Searches the activity's fragments depth-first, descending into each child fragment manager.
     */
    protected static <T extends Fragment> List<T> frags(FragmentActivity a, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(a.getSupportFragmentManager(), type, found);
        return found;
    }

    private static <T extends Fragment> void collect(FragmentManager fm, Class<T> type, List<T> found) {
        for (Fragment f : fm.getFragments()) {
            // A fragment that is not added or has no view is skipped together with its children.
            if (!f.isAdded() || f.getView() == null) continue;
            if (type.isInstance(f)) found.add(type.cast(f));
            collect(f.getChildFragmentManager(), type, found);
        }
    }

    /** The shown fragment of that type, once there. */
    protected static <T extends Fragment> T frag(FragmentActivity a, Class<T> type) {
        // Returns the first match in depth-first order.
        return waitFor(() -> frags(a, type).isEmpty() ? null : frags(a, type).get(0));
    }

    /** Home's jackpots page, chosen with the tabs as a user does. */
    protected static View jackpots(BaseActivity home) {
        // The games button is clicked before the jackpots tab so that the tab row is shown and
        // click() accepts it.
        View content = frag(home, HomeContentFragment.class).getView();
        click(content, R.id.jackpot_games_button);
        click(content, R.id.jackpots_button);
        return frag(home, HomeJackpotsFragment.class).getView();
    }

    protected static View numbers(BaseActivity home) {
        View content = frag(home, HomeContentFragment.class).getView();
        click(content, R.id.jackpot_games_button);
        click(content, R.id.numbers_button);
        return frag(home, HomeNumbersFragment.class).getView();
    }

    /** Signs in through the menu's Sign In page and closes the welcome message. */
    protected static void signIn(BaseActivity home, String email, String password) {
        // The Sign In page is reached from the hamburger menu's settings page, as a user would
        // reach it.
        click(bar(home), R.id.hamburger_menu_button);
        click(frag(home, SettingsFragment.class).getView(), R.id.sign_in_button);
        View page = frag(home, MyLotterySignInFragment.class).getView();
        ((TextView) page.findViewById(R.id.username)).setText(email);
        ((TextView) page.findViewById(R.id.password)).setText(password);
        click(page, R.id.sign_in_button);
        // The welcome message is a dialog, so its button is found in the dialog window's decor
        // view.
        click(dialog("Welcome back to My Lottery.").getWindow().getDecorView(), R.id.message_button);
    }
}
