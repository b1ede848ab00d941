/*
 * Drives the app through Robolectric to check its navigation: the home tabs and their
 * sub-navigation, the bottom bar, the title bar's menu and back buttons, the system back key, a
 * signed-in player's first launch, and the settings menu. Most tests start the app, click views by
 * id, then read back the pager position, which buttons are activated, the activities started and
 * the current page. The current page lives in the shared DataManager.INSTANCE, and fragments
 * listen on the default EventBus. Assertions on getCurrentPage and isRegistered therefore check
 * that shared state after each step.
 */
package com.fentevik.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.events.NavigationEvent.Page;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 10, 11 and 30: navigation, the first launch while signed in, the settings menu. */
public class NavigationTest extends Screens {

    /**
     * One long walk through the app in a fixed order. Later steps rely on the pager item, page and
     * back stack that earlier steps leave behind, so reordering them changes what each back press
     * does.
     */
    @Test
    public void homeTabsBottomNavBackAndMenuRouteAsCoded() {
        BaseActivity home = start();
        View content = frag(home, HomeContentFragment.class).getView();
        ViewPager pager = content.findViewById(R.id.content_pager);
        jackpots(home);
        click(content, R.id.numbers_button);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(content.findViewById(R.id.numbers_button).isActivated());
        click(content, R.id.scratch_games_button);
        // The scratch tab shows its own row of buttons: the jackpots sub-navigation goes and the 1
        // button is marked.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, content.findViewById(R.id.jackpots_sub_nav).getVisibility());
        assertTrue(content.findViewById(R.id.scratch_1_button).isActivated());
        click(content, R.id.scratch_20_button);
        // Choosing the 20 scratch button moves the pager to item 7 and takes the activated mark
        // off the 1 button.
        assertEquals(7, pager.getCurrentItem());
        assertFalse(content.findViewById(R.id.scratch_1_button).isActivated());
        // Back from a later pager item returns to item 0 and brings back the jackpots
        // sub-navigation, instead of finishing the activity.
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, content.findViewById(R.id.jackpots_sub_nav).getVisibility());
        assertFalse(home.isFinishing());

        click(nav(home), R.id.my_lottery_button);
        frag(home, MyLottery360PageFragment.class);
        assertEquals(Page.MY_LOTTERY_LANDING_WA360, DataManager.INSTANCE.getCurrentPage());
        assertTrue(nav(home).findViewById(R.id.my_lottery_button).isActivated());
        // The menu opens over My Lottery, and the title bar's back then returns to that page, not
        // to home.
        click(bar(home), R.id.hamburger_menu_button);
        SettingsFragment settings = frag(home, SettingsFragment.class);
        click(bar(home), R.id.back_button);
        assertFalse(EventBus.getDefault().isRegistered(settings)); // the menu left behind hears no more events
        assertEquals(Page.MY_LOTTERY_LANDING_WA360, DataManager.INSTANCE.getCurrentPage());
        // The system back key pops My Lottery itself. The idle call lets the pending work of the
        // back press finish before the page is read.
        home.onBackPressed();
        idle();
        assertEquals(Page.HOME_LANDING, DataManager.INSTANCE.getCurrentPage());

        // The camera permission is granted first so the scanner tab starts TicketScannerActivity
        // for a result instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(nav(home), R.id.ticket_scanner_button);
        assertEquals(TicketScannerActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(nav(home).findViewById(R.id.ticket_scanner_button).isActivated());
        click(nav(home), R.id.home_button);
        assertEquals(Page.HOME_LANDING, DataManager.INSTANCE.getCurrentPage());
        assertTrue(nav(home).findViewById(R.id.home_button).isActivated());

        // A jackpot row opens that game's details with its name in the title bar. Both the bar's
        // back button and the system back key lead to HOME_LANDING.
        click(jackpots(home), R.id.jackpots_mega_millions_row);
        assertEquals("MEGA MILLIONS", text(bar(home), R.id.game_title));
        click(bar(home), R.id.back_button);
        assertEquals(Page.HOME_LANDING, DataManager.INSTANCE.getCurrentPage());
        click(jackpots(home), R.id.jackpots_hit5_row);
        home.onBackPressed();
        idle();
        assertEquals(Page.HOME_LANDING, DataManager.INSTANCE.getCurrentPage());
        click(bar(home), R.id.hamburger_menu_button);
        assertTrue(texts(bar(home)).contains("SETTINGS"));
        click(bar(home), R.id.back_button);
        // The menu opened from home goes back to the jackpots page. A back press there has nothing
        // left to pop and finishes the activity.
        frag(home, HomeJackpotsFragment.class);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Hosts BottomNavFragment in a plain FragmentActivity with no Powerball data. The bar must
     * still mark its section from DataManager's current page alone, then follow NavigationEvents
     * posted on the default bus.
     */
    @Test
    public void bottomNavCreatedWithoutGameDataStillMarksTheSection() {
        DataManager.INSTANCE.setCurrentPowerball(null);
        DataManager.INSTANCE.setCurrentPage(Page.HOME_LANDING);
        FragmentActivity host = launch(FragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class));
        // commitNow builds the fragment's view at once, so the buttons exist when the next line
        // looks them up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BottomNavFragment()).commitNow();
        assertTrue(host.findViewById(R.id.home_button).isActivated());
        EventBus.getDefault().post(new NavigationEvent(Page.MY_LOTTERY_LANDING_WA360));
        // Moving to another section clears the old button's activated mark as well as setting the
        // new one.
        assertTrue(host.findViewById(R.id.my_lottery_button).isActivated() && !host.findViewById(R.id.home_button).isActivated());
    }

    /**
     * Signs in once, then restarts the app with different player data each time. Each entry under
     * actions shows a message on launch whose button leads to the matching page. A failing spat
     * request on launch signs the player out.
     */
    @Test
    public void firstLaunchSignedInChecksSpatAndFollowsItsActions() {
        BaseActivity home = start();
        signIn(home, "pat@example.com", "Lucky#2026");
        assertTrue(DataManager.INSTANCE.getPlayer().isLoggedIn());

        // The player's stored record gets an actions array. After the app is left and started
        // again, the launch check answers with the tos action, which leads to My Lottery and the
        // terms dialog.
        player("pat@example.com").add("actions", JsonParser.parseString("[\"tos\"]"));
        leave(home);
        home = start();
        click(dialog("Kindly accept our Terms Of Services").getWindow().getDecorView(), R.id.message_button);
        frag(home, MyLottery360PageFragment.class);
        AlertDialog terms = dialog("TERMS OF SERVICE");
        assertEquals("AGREE", terms.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(Page.MY_LOTTERY_LANDING_WA360, DataManager.INSTANCE.getCurrentPage());

        // A second action, update-account, replaces the first and sends the player to the account
        // editor instead.
        player("pat@example.com").add("actions", JsonParser.parseString("[\"update-account\"]"));
        leave(home);
        home = start();
        click(dialog("Kindly update your account").getWindow().getDecorView(), R.id.message_button);
        frag(home, MyLotteryUserAccountFragment.class);
        assertTrue(texts(bar(home)).contains("EDIT ACCOUNT"));
        click(nav(home), R.id.home_button);
        // Pressing Home from the edit-account page leaves the current page at
        // MY_LOTTERY_CREATE_ACCOUNT, and the assertion pins that behaviour.
        assertEquals(Page.MY_LOTTERY_CREATE_ACCOUNT, DataManager.INSTANCE.getCurrentPage());

        assertTrue(DataManager.INSTANCE.getPlayer().isLoggedIn());
        // Listing the spat path under failPaths makes that request fail on the next launch.
        // waitFor polls until the player reads as signed out.
        data().getAsJsonArray("failPaths").add("api/player/spat");
        leave(home);
        start();
        waitFor(() -> !DataManager.INSTANCE.getPlayer().isLoggedIn());
    }

    /**
     * Compares the menu before and after sign-in. Signed out, it offers Sign In and Create
     * Account. Signed in, it offers account items and Sign Out, and Sign Out clears the stored
     * player.
     */
    @Test
    public void settingsMenuItemsBySignInStateVersionLinksAndSignOut() {
        BaseActivity home = start();
        click(bar(home), R.id.hamburger_menu_button);
        View menu = frag(home, SettingsFragment.class).getView();
        String items = texts(menu);
        // The items are joined into one newline-separated string, so the contains check also fixes
        // their order and adjacency.
        assertTrue(items, items.contains("Sign In\nCreate Account\n") && !items.contains("Sign Out") && !items.contains("Ticket History"));
        assertEquals("1.0.1", text(menu, R.id.version_text));
        // Each pair is a button id and the address its click must open with ACTION_VIEW. The help
        // and feedback addresses are built from server().
        Object[][] links = {{R.id.help_button, server() + "help/"}, {R.id.send_feedback_button, server() + "feedback/"},
                {R.id.find_retailer_button, "https://www.fentevik.com/WhereToPlay/"},
                {R.id.privacy_button, "http://www.fentevik.com/Privacy/default.aspx?r=mobile"},
                {R.id.about_button, "http://www.fentevik.com/AboutUs/default.aspx?r=mobile"}};
        for (Object[] link : links) {
            click(menu, (Integer) link[0]);
            // getNextStartedActivity consumes the intent it returns, so each iteration reads the
            // one started by its own click.
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }

        click(bar(home), R.id.back_button);
        signIn(home, "pat@example.com", "Lucky#2026");
        click(bar(home), R.id.hamburger_menu_button);
        menu = frag(home, SettingsFragment.class).getView();
        items = texts(menu);
        // After sign-in the three account items appear together and in this order, and Sign In is
        // gone.
        assertTrue(items, items.contains("Edit Account\nNotifications\nTicket History\n") && items.contains("Sign Out") && !items.contains("Sign In"));
        click(menu, R.id.sign_out_button);
        frag(home, MyLotterySignInFragment.class);
        assertEquals(Page.MY_LOTTERY_SIGN_IN, DataManager.INSTANCE.getCurrentPage());
        assertFalse(DataManager.INSTANCE.getPlayer().isLoggedIn());
        // Signing out also drops the saved player object from preferences, so a later launch finds
        // no player.
        assertNull(DataManager.INSTANCE.preferences.getString("playerobject"));
    }
}
