/*
 * Robolectric tests that sign in through the app from a fresh process and check the My Lottery
 * pages. The web pages must load with the token cookie, and links inside them must route to native
 * screens. The notification opt-in list must change a member's opt-ins on the test server and show
 * the new state. The history pages must load their URLs with the right titles. Sign-in, navigation
 * and member helpers come in through AccountTest's static members. openNotifications() waits until
 * the opt-in list has its adapter, and shown() turns that adapter's contents into text for
 * comparison.
 */
package com.fentevik.mobileapp;

import static com.fentevik.mobileapp.AccountTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.NavigationEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 19 (360 and store pages), 20 (notification opt-ins) and 22 (history pages), signed in through the app. */
public class MyLotteryPagesTest extends AppTest {

    @Before
    public void freshInstall() {
        // Each test begins from a fresh process state, so sign-in and stored tokens never carry
        // over between tests.
        freshProcess();
    }

    @Test
    public void myLotteryTabsLoadTheirPagesWithTheTokenCookiesAndRouteLinks() {
        BaseActivity a = signIn(this, "pat@example.com", "Lucky#2026");
        // The server root and the bearer token saved at sign-in, used to check the cookies and the
        // loaded URLs.
        String root = TestLotteryApplication.server.url(), token = DataManager.INSTANCE.getstorePrefBearerToken();
        View page = page(a, MyLottery360PageFragment.class).getView();
        WebView web = page.findViewById(R.id.wa_fragment_webview);
        assertEquals(root, shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(root).contains("tokenCookie=" + token));
        page.findViewById(R.id.pfp_store_button).performClick();
        assertEquals(root + "store/", shadowOf(web).getLastLoadedUrl());
        String spat = DataManager.INSTANCE.getstorePrefSpat();
        // The store session value must appear nowhere in the log lines tagged MyLottery360.
        assertTrue(ShadowLog.getLogsForTag("MyLottery360").stream().noneMatch(l -> l.msg.contains(spat))); // no session value in the log
        // On the store path the cookie is expected to contain JSON with a "spat" field holding the
        // stored value.
        assertTrue(CookieManager.getInstance().getCookie(root + "store/").contains("\"spat\":\"" + DataManager.INSTANCE.getstorePrefSpat()));
        page.findViewById(R.id.lottery360_button).performClick();
        assertEquals(root, shadowOf(web).getLastLoadedUrl());

        // Each link is expected to route to a native screen rather than load in the web view: a
        // terms dialog with a help view, the ticket scanner, the account page and the sign-in
        // page.
        openLink(a, "terms-of-service");
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing() && terms.findViewById(R.id.help) != null);
        terms.dismiss();
        openLink(a, "enter");
        waitFor(() -> DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_LANDING);
        openLink(a, "register");
        page(a, MyLotteryUserAccountFragment.class);
        openLink(a, "login");
        page(a, MyLotterySignInFragment.class);
    }

    @Test
    public void notificationOptInsSubscribeUnsubscribeAndShowTheNewState() {
        String email = "noa.optins@example.com";
        // The finally block removes the added member even when an assertion fails.
        try {
            addMember(email, "3605550100"); // with pat's opt-ins: Powerball's Show on Home Screen by push and e-mail
            BaseActivity a = signIn(this, email, "Lucky#2026");
            View list = openNotifications(a);
            assertEquals("POWERBALL: Show on Home Screen+ Jackpot Alert- MEGA MILLIONS: Show on Home Screen- Winning Numbers- ", shown(list));
            // toggle(list, group, child). Unticking Powerball's Show on Home Screen leaves no game
            // on the home screen, so the update must be refused with the quoted message.
            toggle(list, 0, 0);
            assertEquals("Please select atleast one of the \"Show on Home Screen\" notification for a game !!", submit(list, R.id.notifications_update_button));
            toggle(list, 1, 0);
            toggle(list, 0, 1);
            list.findViewById(R.id.notifications_update_button).performClick();
            assertEquals("Success: Your settings have been updated.", answer());
            // Each opt-in is expected as an id followed by its channels, in the format produced by
            // optins().
            assertEquals("2[push] 3[email, push] ", optins(player(email)));
            list = openNotifications(a);
            assertEquals("POWERBALL: Show on Home Screen- Jackpot Alert+ MEGA MILLIONS: Show on Home Screen+ Winning Numbers- ", shown(list));
            toggle(list, 0, 1); // a push-only opt-in, then one by push and e-mail, both unticked in one update
            toggle(list, 1, 0);
            toggle(list, 0, 0);
            list.findViewById(R.id.notifications_update_button).performClick();
            assertEquals("Success: Your settings have been updated.", answer());
            assertEquals("1[email, push] ", optins(player(email)));
            list = openNotifications(a);
            player(email).remove("optins"); // meanwhile unsubscribed elsewhere: the server refuses to unsubscribe again
            toggle(list, 0, 0);
            toggle(list, 1, 0);
            list.findViewById(R.id.notifications_update_button).performClick();
            // Unsubscribing opt-ins that the server no longer holds is expected to produce the
            // generic server error message.
            assertEquals("ERROR: Unexpected server error. Please contact Player Services.", answer());
        } finally {
            removeMember(email);
        }
    }

    @Test
    public void historyPagesLoadTheirUrlsWithCookiesAndTitles() {
        BaseActivity a = signIn(this, "pat@example.com", "Lucky#2026");
        String root = TestLotteryApplication.server.url(), token = DataManager.INSTANCE.getstorePrefBearerToken();
        // Each entry holds the menu button id name, the path under the server root and the
        // expected page title.
        String[][] pages = {{"ticket_history_button", "history/", "TICKET HISTORY"},
                {"achievement_history_button", "account/achievements", "ACHIEVEMENT HISTORY"},
                {"order_history_button", "store/users/orders.php", "ORDER HISTORY"}};
        for (String[] p : pages) {
            menu(a, id(p[0]));
            WebView web = page(a, FenteVikWebViewPageFragment.class).getView().findViewById(R.id.wa_fragment_webview);
            // Title, loaded URL and token-cookie presence are joined into one string, so a failure
            // shows all three together.
            assertEquals(p[2] + " " + root + p[1] + " true", ((TextView) a.findViewById(R.id.webPageTitle)).getText() + " "
                    + shadowOf(web).getLastLoadedUrl() + " " + CookieManager.getInstance().getCookie(root + p[1]).contains("tokenCookie=" + token));
            // Back must return to the home content before the next menu entry is opened.
            a.onBackPressed();
            page(a, HomeContentFragment.class);
        }
    }

    private static View openNotifications(BaseActivity a) {
        menu(a, R.id.notifications_button);
        View v = page(a, MyLotteryUserNotificationsFragment.class).getView();
        // The page is usable only after its list has an adapter, which arrives once the opt-ins
        // are loaded.
        waitFor(() -> ((ExpandableListView) v.findViewById(R.id.lvCategory)).getExpandableListAdapter());
        return v;
    }

    /** The opt-in list as shown: each group, then each box with + when ticked. */
    private static String shown(View v) {
        // Views are built from the adapter with no convertView, so every group and box is read
        // even when groups are collapsed on screen.
        ExpandableListView list = v.findViewById(R.id.lvCategory);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            sb.append(((TextView) adapter.getGroupView(g, false, null, list)).getText()).append(':');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                CheckBox box = (CheckBox) adapter.getChildView(g, c, false, null, list);
                sb.append(' ').append(box.getText()).append(box.isChecked() ? '+' : '-');
            }
            sb.append(' ');
        }
        return sb.toString();
    }
}
