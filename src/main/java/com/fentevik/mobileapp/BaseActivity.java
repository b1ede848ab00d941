/*
 * Hosts the app's main screen as three containers (title bar, content area and bottom navigation)
 * and swaps the first two in response to NavigationEvent posts on the EventBus, recording each
 * shown page in DataManager as the current page. DataManager holds the shared state: the current
 * page, a base page to return to, the selected game, a page requested by a notification link and
 * the scanning mode. onResumeFragments rebuilds whatever page DataManager holds. The activity also
 * turns MessageWindowEvent and LoadingWindowEvent posts into dialogs, launches the barcode scanner
 * once camera permission is held, and handles results from the scanner and the Facebook login.
 * Facebook sign-in runs as a chain: login result, Graph profile request, security-token check,
 * then the server login, whose response stores the user and registers it with NotificationHub. The
 * same token event can instead start a games reload whose listener rebuilds each game object while
 * keeping its draw history.
 */
package com.fentevik.mobileapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub;
import com.fentevik.mobileapp.data.DailyGame;
import com.fentevik.mobileapp.data.DailyKeno;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Game;
import com.fentevik.mobileapp.data.Hit5;
import com.fentevik.mobileapp.data.Lotto;
import com.fentevik.mobileapp.data.Match4;
import com.fentevik.mobileapp.data.MegaMillions;
import com.fentevik.mobileapp.data.Powerball;
import com.fentevik.mobileapp.data.Promotion;
import com.fentevik.mobileapp.data.User;
import com.fentevik.mobileapp.events.CameraPermissionsEvent;
import com.fentevik.mobileapp.events.DataRefreshEvent;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.MessageWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.events.SecurityTokenEvent;

import de.greenrobot.event.EventBus;

import eu.livotov.zxscan.ZXScanHelper;

import org.json.JSONObject;

/**
 * Subscribes to the default EventBus in onCreate (only when data is valid), onResume and
 * onActivityResult, and unsubscribes in onPause and onDestroy. Its onEventMainThread handlers
 * therefore run only while it is in the foreground or returning from another activity, and events
 * posted while it is paused do not reach it.
 */
public class BaseActivity extends DataActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Request code given to ActivityCompat.requestPermissions for the camera;
     * onRequestPermissionsResult switches on it to recognise the answer.
     */
    protected static final int CAMERA_PERMISSIONS_REQUEST_CODE = 128;
    /**
     * Request code for the scanner started through ZXScanHelper.scan; onActivityResult reads a
     * scanned code only for this code with RESULT_OK. Facebook request codes are tested first
     * there, so this value must not be one FacebookSdk.isFacebookRequestCode accepts.
     */
    protected static final int TICKET_SCANNER_REQUEST_CODE = 12345;
    /**
     * Static and public, so one value is shared by every instance of this activity and can be set
     * from other classes.
     */
    public static boolean showManualTicketOnLogin = false;
    private boolean scratchmode = false;
    private boolean manualmode = false;
    /**
     * The scanning mode used by the scanner pages lives in DataManager, set through
     * setScanningMode to "Scanner", "Draw" or "Scratch", not in this field.
     */
    private boolean scanningMode = false;
    /**
     * True between onResume and onPause, false otherwise.
     */
    private boolean isResumed = false;
    /**
     * Marks a Facebook login result in progress. onActivityResult sets it before handing the
     * result to the callback manager, and the login callback requests profile data only while it
     * is set. The SecurityTokenEvent handler clears it once it has sent the server login.
     */
    private boolean needsFacebookLogin = false;
    /**
     * Public so other code can ask for a games reload. The SecurityTokenEvent handler acts on it
     * only when no Facebook login is pending, and clears it right after starting loadGamesData.
     */
    public boolean needsGameData = false;
    /**
     * When true, the next onPause skips trackSessionEnd. It starts true and onResume resets it to
     * false. The scanner launch sets it true just before the scanner activity pauses this one, so
     * that pause does not end the session. onActivityResult also sets it.
     */
    private boolean dontEndSession = true;
    /**
     * Set through stopFragmenetReloading in onPause when the page being left must keep its
     * content; the next onResumeFragments skips one rebuild and clears it.
     */
    private boolean isPageReload = false;
    /**
     * Carries the Facebook login activity result from onActivityResult to facebookLoginCallback;
     * created only when onCreate finds valid data.
     */
    private CallbackManager mCallbackManager;
    /**
     * The fragments currently in each container. setPageContent replaces the title-bar and content
     * references on most navigations. The bottom navigation reference is assigned only on a fresh
     * onCreate.
     */
    protected TitleBarFragment mTitleBarFragment;
    protected Fragment mContentFragment;
    protected BottomNavFragment mBottomNavFragment;
    /**
     * The one loading dialog, or null when none is showing; the LoadingWindowEvent handler uses
     * the null test to ignore repeated OPEN or CLOSE actions.
     */
    private Dialog mLoadingDialog;

    /**
     * Sends the user to LoadingActivity when DataManager holds no valid data. Otherwise it wires
     * Facebook login, subscribes to events, builds the home page and follows any page requested by
     * a notification link.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialises the Facebook SDK once per process; later activity creations skip it.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(this.getApplicationContext());
        }

        // With invalid data the activity finishes immediately and nothing below runs: there is no
        // callback manager, no EventBus subscription and no layout.
        if (!DataManager.INSTANCE.dataIsValid()) {
            Log.e(TAG, "RESTART");
            Intent intent = new Intent(this, LoadingActivity.class);
            startActivity(intent);
            finish();
        } else {

            mCallbackManager = CallbackManager.Factory.create();
            // Registers facebookLoginCallback with the shared LoginManager through this activity's
            // callback manager; results reach it only via mCallbackManager.onActivityResult.
            LoginManager.getInstance().registerCallback(mCallbackManager, facebookLoginCallback);

            // The isRegistered check avoids a second registration, since onResume and
            // onActivityResult register as well.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // Starts at HOME_LANDING to match the fragments added below. The deep-link branches
            // post events for other pages, so the same-page check in onEventMainThread lets them
            // through.
            DataManager.INSTANCE.setCurrentPage(NavigationEvent.Page.HOME_LANDING);

            // The layout supplies the three containers that the fragment transactions fill.
            setContentView(R.layout.activity_base);
            if (savedInstanceState != null) {
                // Nothing is added on restore. The fields keep their initial nulls until
                // setPageContent assigns the title-bar and content references; the bottom
                // navigation reference is set only in the fresh-start branch.
                Log.e(TAG, "restored from previous state, do I need to set fragments here?");
            } else {
                // A fresh start adds, rather than replaces, the home title bar, the home content
                // and the bottom navigation. Later navigation only replaces the first two.
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_home);
                fragmentTransaction.add(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new HomeContentFragment();
                fragmentTransaction.add(R.id.content_area_container, mContentFragment);
                mBottomNavFragment = new BottomNavFragment();
                fragmentTransaction.add(R.id.bottom_nav_container, mBottomNavFragment);
                // Transactions queued by the deep-link navigation below are committed after this
                // one, so their replace calls find these fragments already added.
                fragmentTransaction.commit();

                // Follows a page named by a notification link, stored in DataManager as a next
                // page plus an optional content id. Each matching branch picks its target, posts a
                // navigation event, then clears both values so the link is followed only once. A
                // next page that matches no branch stays stored.
                if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.POWERBALL)) {
                    Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                    DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentPowerball());
                    // The activity is already registered and this runs on the main thread, so the
                    // event goes straight to onEventMainThread, which builds GAME_DETAILS around
                    // the game just selected.
                    NavigationEvent event = new NavigationEvent(NavigationEvent.Page.GAME_DETAILS);
                    EventBus.getDefault().post(event);
                    // Cleared after posting so a later onCreate does not follow the same link
                    // again.
                    DataManager.INSTANCE.setNextPage("");
                    DataManager.INSTANCE.setContentId("");
                } else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.MEGA_MILLIONS)) {
                    Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                    DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentMegaMillions());
                    NavigationEvent event = new NavigationEvent(NavigationEvent.Page.GAME_DETAILS);
                    EventBus.getDefault().post(event);
                    DataManager.INSTANCE.setNextPage("");
                    DataManager.INSTANCE.setContentId("");
                } else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.LOTTO)) {
                    Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                    DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentLotto());
                    NavigationEvent event = new NavigationEvent(NavigationEvent.Page.GAME_DETAILS);
                    EventBus.getDefault().post(event);
                    DataManager.INSTANCE.setNextPage("");
                    DataManager.INSTANCE.setContentId("");
                } else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.HIT5)) {
                    Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                    DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentHit5());
                    NavigationEvent event = new NavigationEvent(NavigationEvent.Page.GAME_DETAILS);
                    EventBus.getDefault().post(event);
                    DataManager.INSTANCE.setNextPage("");
                    DataManager.INSTANCE.setContentId("");
                } else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.MATCH4)) {
                    Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                    DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentMatch4());
                    NavigationEvent event = new NavigationEvent(NavigationEvent.Page.GAME_DETAILS);
                    EventBus.getDefault().post(event);
                    DataManager.INSTANCE.setNextPage("");
                    DataManager.INSTANCE.setContentId("");
                } else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.DAILY_GAME)) {
                    Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                    DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentDailyGame());
                    NavigationEvent event = new NavigationEvent(NavigationEvent.Page.GAME_DETAILS);
                    EventBus.getDefault().post(event);
                    DataManager.INSTANCE.setNextPage("");
                    DataManager.INSTANCE.setContentId("");
                } else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.DAILY_KENO)) {
                    Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                    DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentDailyKeno());
                    NavigationEvent event = new NavigationEvent(NavigationEvent.Page.GAME_DETAILS);
                    EventBus.getDefault().post(event);
                    DataManager.INSTANCE.setNextPage("");
                    DataManager.INSTANCE.setContentId("");
                } else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.MY_LOTTERY)) {
                    Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                    // No game is selected for this link. The My Lottery landing case in
                    // setPageContent may itself redirect to the reset-password page.
                    NavigationEvent event = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING);
                    EventBus.getDefault().post(event);
                    DataManager.INSTANCE.setNextPage("");
                    DataManager.INSTANCE.setContentId("");
                } else if (DataManager.INSTANCE.getNextPage().startsWith(NavigationEvent.PROMOTION_ID)) {
                    Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                    String promotionId = DataManager.INSTANCE.getContentId();
                    Log.i(TAG, "promotionId is " + promotionId);
                    Promotion promo = DataManager.INSTANCE.getPromotionFromId(promotionId);
                    if (promo != null) {
                        Log.i(TAG, "promo is " + promo);
                        DataManager.INSTANCE.setCurrentPromotion(promo);
                        NavigationEvent event = new NavigationEvent(NavigationEvent.Page.SPECIAL_OFFER);
                        EventBus.getDefault().post(event);
                    }
                    DataManager.INSTANCE.setNextPage("");
                    DataManager.INSTANCE.setContentId("");

                } else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.SCRATCH) && !DataManager.INSTANCE.getContentId().equals("")) {
                    Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                    String scratchId = DataManager.INSTANCE.getContentId();
                    Log.i(TAG, "scratchId is " + scratchId);
                    // The id is checked against the known scratch games before Integer.parseInt
                    // turns it into the scratch game id, so it must be a decimal integer string:
                    // "1234" becomes 1234.
                    if (DataManager.INSTANCE.getScratchFromId(scratchId) != null) {
                        DataManager.INSTANCE.setScratchGameId(Integer.parseInt(scratchId));
                        NavigationEvent event = new NavigationEvent(NavigationEvent.Page.SCRATCH_DETAILS);
                        EventBus.getDefault().post(event);
                    }
                    DataManager.INSTANCE.setNextPage("");
                    DataManager.INSTANCE.setContentId("");
                }
            }
        }
    }

    /**
     * Runs on the main thread for each NavigationEvent. A request for the page already stored as
     * current is dropped, so posting the same page twice builds it once. onResumeFragments
     * bypasses this check by calling setPageContent directly.
     */
    public void onEventMainThread(NavigationEvent event) {
        Log.i(TAG, "Navigation Event Received");
        if (event.page == DataManager.INSTANCE.getCurrentPage()) {
                return;
        }

        setPageContent(event.page);
    }

    /**
     * Builds the requested page by replacing the title-bar and content fragments in one
     * transaction, with slide animations chosen by the page being left. It then stores the page as
     * DataManager's current page. Some cases redirect by posting another NavigationEvent or start
     * the scanner instead. The animation checks read getCurrentPage before the final
     * setCurrentPage overwrites it, so they see the page being left.
     */
    private void setPageContent(NavigationEvent.Page page) {
        switch (page) {

            case HOME_LANDING:
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Slides back to the right only when leaving one of the three detail pages; from
                // any other page the swap has no animation.
                if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.SPECIAL_OFFER ||
                        DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.SCRATCH_DETAILS ||
                        DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.GAME_DETAILS) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
                }
                // Resets the base page, which the scanner launch and settings also write, to home.
                DataManager.INSTANCE.setBaseActivityPage(NavigationEvent.Page.HOME_LANDING);
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_home);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new HomeContentFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.HOME_LANDING;
                break;

            case SPECIAL_OFFER:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                // The two-argument form sets only enter and exit animations; most other cases pass
                // four, which also sets the pop animations.
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_special_offer);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new SpecialOfferFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.SPECIAL_OFFER;
                break;

            case GAME_DETAILS:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                // The game title bar is its own fragment class rather than a TitleBarFragment
                // built from a layout id, and the game content fragment receives no arguments
                // here.
                mTitleBarFragment = new GameTitleBarFragment();
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new GameContentFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.GAME_DETAILS;
                break;

            case SCRATCH_DETAILS:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
            // returning from the image view keeps the scratch title bar
            if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.SCRATCH_IMAGE) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_scratch);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
            }
            // The scratch id is read from DataManager, so a caller sets it before posting
            // SCRATCH_DETAILS, as the scratch deep link in onCreate does.
            mContentFragment = ScratchDetailsFragment.newInstance(DataManager.INSTANCE.getScratchGameId());
            fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
            fragmentTransaction.commit();
            page = NavigationEvent.Page.SCRATCH_DETAILS;
            break;

            case SCRATCH_IMAGE:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
                // Only the content area is replaced, so the title bar of the page being left,
                // normally the scratch details one, stays on screen. Back from this page posts
                // SCRATCH_DETAILS.
                mContentFragment = ScratchImageContainerFragment.newInstance(DataManager.INSTANCE.getScratchGameId());
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.SCRATCH_IMAGE;

                break;

            case MY_LOTTERY_LANDING:
                // A signed-in player whose user is flagged for a password reset is redirected to
                // the reset page instead. This call still stores MY_LOTTERY_LANDING as current,
                // and the posted event then builds the reset page.
                if ((DataManager.INSTANCE.getPlayer().isLoggedIn()) &&
                        (DataManager.INSTANCE.getUser().getResetPassword())) {
                    NavigationEvent event = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_RESET_PASSWORD);
                    EventBus.getDefault().post(event);
                } else {
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();

                    // Slides back to the right when arriving from sign-in or create-account; from
                    // elsewhere the swap has no animation.
                    if ((DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT) || (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_SIGN_IN)) {
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
                    }

                    mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_my_lottery);
                    fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                    mContentFragment = new MyLottery360PageFragment();
                    fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                    fragmentTransaction.commit();
                    page = NavigationEvent.Page.MY_LOTTERY_LANDING;
                }
                break;

            // Builds the same page as MY_LOTTERY_LANDING, with one extra redirect: when the base
            // page is the scanner landing, TICKET_SCANNER_LANDING is posted instead. No branch
            // reassigns page, so MY_LOTTERY_LANDING_WA360 itself is stored as current.
            case MY_LOTTERY_LANDING_WA360:
                if ((DataManager.INSTANCE.getUser().isLoggedIn()) &&
                        (DataManager.INSTANCE.getUser().getResetPassword())) {
                    NavigationEvent event = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_RESET_PASSWORD);
                    EventBus.getDefault().post(event);
                }  else if (DataManager.INSTANCE.getBaseActivityPage() == NavigationEvent.Page.TICKET_SCANNER_LANDING) {
                    NavigationEvent event = new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING);
                    EventBus.getDefault().post(event);
                } else {
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();

                    if ((DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT) || (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_SIGN_IN)) {
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
                    }

                    mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_my_lottery);
                    fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                    mContentFragment = new MyLottery360PageFragment();
                    fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                    fragmentTransaction.commit();
                }
                break;

            // Builds MyLotteryLandingFragment rather than the MyLottery360PageFragment of the
            // other landings, then stores MY_LOTTERY_LANDING as current. REFRESH is never stored,
            // so every REFRESH event passes the same-page check and rebuilds the page. A
            // MY_LOTTERY_LANDING event that follows is dropped as a repeat.
            case MY_LOTTERY_LANDING_REFRESH:
                if ((DataManager.INSTANCE.getUser().isLoggedIn()) &&
                        (DataManager.INSTANCE.getUser().getResetPassword())) {
                    NavigationEvent event = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_RESET_PASSWORD);
                    EventBus.getDefault().post(event);
                }  else if (DataManager.INSTANCE.getBaseActivityPage() == NavigationEvent.Page.TICKET_SCANNER_LANDING) {
                    NavigationEvent event = new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING);
                    EventBus.getDefault().post(event);
                } else {
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();

                    if ((DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT) || (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_SIGN_IN)) {
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
                    }

                    mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_my_lottery);
                    fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                    mContentFragment = new MyLotteryLandingFragment();
                    fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                    page = NavigationEvent.Page.MY_LOTTERY_LANDING;
                    fragmentTransaction.commit();
                }
                break;

            case MY_LOTTERY_SIGN_IN:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                // Coming back from forgot-password slides right; arriving from anywhere else
                // slides left.
                if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_FORGOT_PASSWORD) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
                } else {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
                }
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_my_lottery);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new MyLotterySignInFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.MY_LOTTERY_SIGN_IN;
                break;

            case NOTIFICATIONS:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_notifications);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new MyLotteryUserNotificationsFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.NOTIFICATIONS;
                break;

            case MY_LOTTERY_FORGOT_PASSWORD:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_forgot_password);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new MyLotteryForgotPasswordFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.MY_LOTTERY_FORGOT_PASSWORD;
                break;

            case MY_LOTTERY_RESET_PASSWORD:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                // Slides right when coming from create-account or sign-in. From other pages,
                // including the landing redirects, no animation is set.
                if ((DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT) || (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_SIGN_IN)) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
                }
            mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_my_lottery);
            fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new MyLotteryResetPasswordFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.MY_LOTTERY_RESET_PASSWORD;
                break;

            case MY_LOTTERY_CREATE_ACCOUNT:
                // Opens the loading dialog before building the account page; this case posts no
                // CLOSE.
                EventBus.getDefault().post(new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN));
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
                // Signed-in players get the edit-account title bar and others the create-account
                // one; both use the same content fragment.
                if (DataManager.INSTANCE.getPlayer().isLoggedIn()) {
                    mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_edit_account);
                } else {
                    mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_create_account);
                }
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new MyLotteryUserAccountFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT;
                break;

            // The results and draw-results pages share TicketScannerResultsFragment and differ
            // only in title bar and in the page stored as current. No animation is set for the
            // scanner pages.
            case TICKET_SCANNER_RESULTS:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_scanner_scanned);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new TicketScannerResultsFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.TICKET_SCANNER_RESULTS;
                break;

            case TICKET_SCANNER_DRAW_RESULTS:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_scanner);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new TicketScannerResultsFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.TICKET_SCANNER_DRAW_RESULTS;
                break;

            case TICKET_SCANNER_SCRATCH_RESULTS:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_enter_ticket_result);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new MyLotteryScratchTicketSuccessFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.TICKET_SCANNER_SCRATCH_RESULTS;
                break;

            case TICKET_SCANNER_API:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_scanner_scanned);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new TicketScannerAPICallFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.TICKET_SCANNER_API;
                break;

            // Sets scanner mode, then either asks for camera permission or starts the scanner
            // activity. TICKET_SCANNER_LANDING is stored as current either way. When the activity
            // resumes after the permission prompt, onResumeFragments runs this case again and,
            // with the permission now held, starts the scanner.
            case TICKET_SCANNER_LANDING:
                DataManager.INSTANCE.setScanningMode("Scanner");
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    // When the system says a rationale should be shown, an event is posted for the
                    // explanation instead of prompting. Otherwise the system prompt appears and
                    // its answer arrives in onRequestPermissionsResult.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        Log.e(TAG, "need permission and explanation");
                        CameraPermissionsEvent cameraPermissionsEvent = new CameraPermissionsEvent(CameraPermissionsEvent.Action.OPEN);
                        EventBus.getDefault().post(cameraPermissionsEvent);
                    } else {
                        Log.e(TAG, "need permission no explanation");
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS_REQUEST_CODE);
                    }
                } else {
                    // Set before the scanner activity pauses this one, so that onPause does not
                    // record a session end.
                    dontEndSession = true;
                    // Records where to return after scanning. If the scanner landing is itself
                    // current, as on a relaunch, home is recorded so the return target is never
                    // the scanner page.
                    if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_LANDING) {
                        DataManager.INSTANCE.setBaseActivityPage(NavigationEvent.Page.HOME_LANDING);
                    } else {
                        DataManager.INSTANCE.setBaseActivityPage(DataManager.INSTANCE.getCurrentPage());
                    }
                    // Scanner options are static settings on ZXScanHelper and are set on every
                    // launch: vibrate but no sound on a read, rotation allowed, and the app's own
                    // layout and TicketScannerActivity used in place of the library defaults.
                    ZXScanHelper.setPlaySoundOnRead(false);
                    ZXScanHelper.setVibrateOnRead(true);
                    ZXScanHelper.setBlockCameraRotation(false);
                    ZXScanHelper.setCustomScanLayout(R.layout.view_ticket_scanner);
                    ZXScanHelper.setCustomActivityClass(TicketScannerActivity.class);

                    // The scanned code comes back in onActivityResult under
                    // TICKET_SCANNER_REQUEST_CODE.
                    ZXScanHelper.scan(this, TICKET_SCANNER_REQUEST_CODE);
                }
                break;

            case TICKET_SCANNER_INFO:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_scanner);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new ManualTicketInfoFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.TICKET_SCANNER_INFO;
                break;

            case TICKET_SCANNER_SCRATCH_INFO:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_manual_ticket);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new ManualTicketScratchInfoFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.TICKET_SCANNER_SCRATCH_INFO;
                break;

            case TICKET_SCANNER_DRAW_INFO:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_manual_ticket);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new ManualTicketDrawInfoFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.TICKET_SCANNER_DRAW_INFO;
                break;

            case TICKET_SCANNER_MANUAL:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_manual_ticket);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new ManualTicketFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.TICKET_SCANNER_MANUAL;
                break;

            case TICKET_SCANNER_MANUAL_DRAW:
                // Manual draw entry switches DataManager's scanning mode to "Draw"; the manual
                // scratch case sets "Scratch" and the scanner landing sets "Scanner".
                DataManager.INSTANCE.setScanningMode("Draw");
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_manual_ticket_draw);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new ManualTicketDrawFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.TICKET_SCANNER_MANUAL_DRAW;
                break;

            case TICKET_SCANNER_MANUAL_SCRATCH:
                DataManager.INSTANCE.setScanningMode("Scratch");
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_manual_ticket_scratch);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new ManualTicketScratchFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.TICKET_SCANNER_MANUAL_SCRATCH;
                break;

            case TICKET_SCANNER_ELIGIBLE_GAMES:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_eligible_games);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new EligibleGamesFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.TICKET_SCANNER_ELIGIBLE_GAMES;
                break;

            case SETTINGS_LANDING:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_settings);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                mContentFragment = new SettingsFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                // Records the page being left as the base page. It is read before the final
                // setCurrentPage, so opening settings from home stores HOME_LANDING.
                DataManager.INSTANCE.setBaseActivityPage(DataManager.INSTANCE.getCurrentPage());
                page = NavigationEvent.Page.SETTINGS_LANDING;
                break;

            case TICKET_HISTORY:
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_ticket_history);
                fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment);
                // Ticket history is one of the pages whose content is kept, not rebuilt, across a
                // pause and resume.
                mContentFragment = new FenteVikWebViewPageFragment();
                fragmentTransaction.replace(R.id.content_area_container, mContentFragment);
                fragmentTransaction.commit();
                page = NavigationEvent.Page.TICKET_HISTORY;
                break;
        }

        // Stored last so the animation and base-page checks above saw the page being left. Pages
        // that redirected or asked for permission are stored too, even though their own content
        // was not built.
        DataManager.INSTANCE.setCurrentPage(page);
    }


    /**
     * Only the camera request is handled. A grant is just logged; the scanner starts when the
     * activity resumes and onResumeFragments rebuilds the stored scanner landing page. A denial,
     * or an empty result array from an interrupted request, posts the same CameraPermissionsEvent
     * used for the rationale.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            case CAMERA_PERMISSIONS_REQUEST_CODE: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "permission granted");
                } else {
                    Log.e(TAG, "permission denied");
                    CameraPermissionsEvent cameraPermissionsEvent = new CameraPermissionsEvent(CameraPermissionsEvent.Action.OPEN);
                    EventBus.getDefault().post(cameraPermissionsEvent);
                }
                return;
            }
        }
    }

    /**
     * Shows one modal dialog per event from view_message_dialog, filling in the title, body,
     * optional error code and button label from the event. No dialog is tracked, so several events
     * produce several stacked dialogs.
     */
    public void onEventMainThread(MessageWindowEvent messageEvent) {
        Log.i(TAG, "Message Window Event Received");
        View layout = LayoutInflater.from(this).inflate(R.layout.view_message_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog message = builder.create();
        TextView title = (TextView) layout.findViewById(R.id.message_title);
        title.setText(messageEvent.messageTitle);
        TextView content = (TextView) layout.findViewById(R.id.message_content);
        content.setText(messageEvent.messageContent);
        TextView code = (TextView) layout.findViewById(R.id.message_code);
        // The error line is blank for NO_ERROR_CODE and otherwise prefixed: a code of "500 " is
        // shown as "Error Code: 500 ".
        if (messageEvent.errorCode.equals(MessageWindowEvent.NO_ERROR_CODE)) {
            code.setText("");
        } else {
            code.setText("Error Code: " + messageEvent.errorCode);
        }
        Button button = (Button) layout.findViewById(R.id.message_button);
        button.setText(messageEvent.buttonLabel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is the only way out. It posts nextContent, if any, before dismissing.
                // nextContent is posted as a plain event; the callers here pass a NavigationEvent.
                if (messageEvent.nextContent != null) {
                    EventBus.getDefault().post(messageEvent.nextContent);
                    message.dismiss();
                } else {
                    message.dismiss();
                }
            }
        });

        // Neither back nor a tap outside closes the dialog.
        message.setCancelable(false);
        message.setCanceledOnTouchOutside(false);
        message.setView(layout);
        message.show();
    }


    /**
     * Keeps at most one loading dialog. OPEN while one is showing and CLOSE while none is showing
     * are both ignored, and opens are not counted. Two OPENs followed by one CLOSE leave no
     * dialog, which is why the Facebook flow can post OPEN more than once and still finish with a
     * single CLOSE.
     */
    public void onEventMainThread(LoadingWindowEvent event) {
        Log.i(TAG, "Loading Window Event Received " + event.action);
        if ((mLoadingDialog == null) && (event.action == LoadingWindowEvent.Action.OPEN)) {
            View layout = LayoutInflater.from(this).inflate(R.layout.view_loading_dialog, null);
            mLoadingDialog = new Dialog(this);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            // requestWindowFeature must come before setContentView, or the framework throws. The
            // transparent background leaves only the inflated layout visible.
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mLoadingDialog.setContentView(layout);
            mLoadingDialog.show();
        } else if ((mLoadingDialog != null) && (event.action == LoadingWindowEvent.Action.CLOSE)) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
            // Reset to null so the next OPEN builds a new dialog.
            mLoadingDialog = null;
        }
    }

    /**
     * Replaces the default back behaviour with page-level navigation, and super is never called.
     * Home delegates to its content fragment, a few pages step back to a parent page, and any
     * other page goes to home.
     */
    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        // Relies on the content fragment being a HomeContentFragment whenever home is current, as
        // onCreate and setPageContent install for that page.
        if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.HOME_LANDING) {
            ((HomeContentFragment)mContentFragment).onBackPressed();
        } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.SCRATCH_IMAGE) {
            // Going back from the full scratch image rebuilds the scratch details page, and
            // setPageContent keeps the title bar for this transition.
            NavigationEvent event = new NavigationEvent(NavigationEvent.Page.SCRATCH_DETAILS);
            EventBus.getDefault().post(event);
        } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_SIGN_IN) {
            NavigationEvent event = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING);
            EventBus.getDefault().post(event);
        } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_FORGOT_PASSWORD) {
            NavigationEvent event = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN);
            EventBus.getDefault().post(event);
        } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT) {
            // Back does nothing on the account page while the UPDATE_ACCOUNT or CHANGE_PASSWORD
            // preference flag is true; otherwise it returns to the My Lottery landing.
            if (!((DataManager.INSTANCE.preferences.getBoolean("UPDATE_ACCOUNT") == true) || (DataManager.INSTANCE.preferences.getBoolean("CHANGE_PASSWORD") == true))) {
                NavigationEvent event = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING);
                EventBus.getDefault().post(event);
            }
        } else {
            NavigationEvent event = new NavigationEvent(NavigationEvent.Page.HOME_LANDING);
            EventBus.getDefault().post(event);
        }
    }


    /**
     * Receives the Facebook login outcome from mCallbackManager. Only a success with
     * needsFacebookLogin set moves on to the profile request; cancel and error are only logged.
     */
    private FacebookCallback<LoginResult> facebookLoginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d(TAG, "facebookLoginCallback.onSuccess " + loginResult);
            Log.d(TAG, "needsFacebookLogin " + needsFacebookLogin);
            if (needsFacebookLogin) {
                Log.i(TAG, "Request Facebook Data");
                // Opens the loading dialog, or keeps the one onActivityResult already opened,
                // while the Graph request runs; a repeat OPEN is ignored.
                LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
                EventBus.getDefault().post(loadingWindowEvent);
                requestFacebookData();
            }
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "facebookLoginCallback.onCancel ");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, "facebookLoginCallback.onError " + error);
        }
    };



    /**
     * Handles Facebook login and scanner results. It runs before onResume, while the
     * unregistration done in onPause is still in force, which is why the Facebook branch registers
     * with EventBus itself before posting.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "Got Result, request: " + requestCode + ", result: " + resultCode);
        dontEndSession = true;
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful Facebook results are forwarded. A cancelled one never reaches
        // mCallbackManager, so onCancel is not reached from here.
        boolean facebookRequest = FacebookSdk.isFacebookRequestCode(requestCode);
        if ((facebookRequest) && (resultCode == Activity.RESULT_OK)) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
            EventBus.getDefault().post(loadingWindowEvent);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Hides the current content while the login chain runs. The hidden fragment stays
            // until a later navigation replaces the content area.
            fragmentTransaction.hide(mContentFragment);
            fragmentTransaction.commit();
            // Set before the result is forwarded, so the login callback invoked from
            // mCallbackManager sees it.
            needsFacebookLogin = true;
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else if ((resultCode == Activity.RESULT_OK) && (requestCode == TICKET_SCANNER_REQUEST_CODE)) {
            String code = ZXScanHelper.getScannedCode(data);
            Log.i(TAG,"Code is " + code);
            DataManager.INSTANCE.setScanningMode("Scanner");
            DataManager.INSTANCE.setCurrentPage(NavigationEvent.Page.TICKET_SCANNER_API);
            DataManager.INSTANCE.setCode(code);
            overridePendingTransition(R.anim.none, R.anim.slide_out_top);
        }
    }

    public TitleBarFragment getTitleBarFragment() {
        return mTitleBarFragment;
    }

    /**
     * The setters change the references only. setPageContent reassigns the title-bar and content
     * fields on navigation, so a value set here lasts until the next page change.
     */
    public void setTitleBarFragment(TitleBarFragment titleBarFragment) {
        this.mTitleBarFragment = titleBarFragment;
    }

    public Fragment getContentFragment() {
        return mContentFragment;
    }

    public void setContentFragment(Fragment contentFragment) {
        this.mContentFragment = contentFragment;
    }

    public BottomNavFragment getBottomNavFragment() {
        return mBottomNavFragment;
    }

    public void setBottomNavFragment(BottomNavFragment bottomNavFragment) {
        this.mBottomNavFragment = bottomNavFragment;
    }

    /**
     * Asks the Graph API for the signed-in user's id, first and last name and email, using the
     * access token the login left. The callback copies them into DataManager's user with
     * optString, which does not throw on a missing field. It then starts the security-token check,
     * whose SecurityTokenEvent continues the login.
     */
    private void requestFacebookData() {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        DataManager.INSTANCE.getUser().setFirstName(object.optString("first_name"));
                        DataManager.INSTANCE.getUser().setLastName(object.optString("last_name"));
                        DataManager.INSTANCE.getUser().setFacebookId(object.optString("id"));
                        DataManager.INSTANCE.getUser().setEmail(object.optString("email"));
                        ServerManager.INSTANCE.checkSecurityToken();
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Continues whichever flow is waiting for a usable token. A pending Facebook login takes
     * precedence over a pending games reload, so if both are set the reload waits for a later
     * token event. Each flag is cleared once its request is sent, so one event starts at most one
     * request. NO_CONNECTION and any type other than LOADED or VALID do nothing.
     */
    public void onEventMainThread(SecurityTokenEvent event) {
        Log.i(TAG, "onEventMainThread type is: " + event.type.name());
        if (event.type != SecurityTokenEvent.TokenType.NO_CONNECTION) {
            if ((event.type == SecurityTokenEvent.TokenType.LOADED) || (event.type == SecurityTokenEvent.TokenType.VALID)) {
                if (needsFacebookLogin) {
                    // Opens the loading dialog for the server login, or keeps it open; the server
                    // response and error listeners below close it.
                    LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
                    EventBus.getDefault().post(loadingWindowEvent);
                    ServerManager.INSTANCE.facebookLogin(facebookLoginResponse, facebookLoginError);
                    needsFacebookLogin = false;
                } else if (needsGameData) {
                    ServerManager.INSTANCE.loadGamesData(loadGamesResponse, loadGamesError);
                    needsGameData = false;
                }
            }
        }
    }

    /**
     * On success, wraps each game from the server in its typed class and replaces the matching
     * current game in DataManager, so screens reading DataManager afterwards get the new objects.
     * Names that match no type are logged and skipped.
     */
    public Response.Listener<Game.GamesServerResponse> loadGamesResponse = new Response.Listener<Game.GamesServerResponse>() {
        @Override
        public void onResponse(Game.GamesServerResponse response) {
            Log.i(TAG, "Games Response is " + response);
            if (response.isSuccess()) {
                for (Game game : response.Games) {
                    Log.i(TAG, "parsing game " + game.getGameName());
                    // Names are compared with all whitespace removed: "Hit 5" and "Hit5" both
                    // become "Hit5". The current game must already exist in DataManager, because
                    // its history is read before the new object replaces it.
                    if (game.getGameName().replaceAll("\\s+","").equals(Game.GameType.POWERBALL.gameName)) {
                        Powerball powerball = new Powerball(game);
                        // keep the history already held for this game
                        powerball.setHistory(DataManager.INSTANCE.getCurrentPowerball().getHistory());
                        DataManager.INSTANCE.setCurrentPowerball(powerball);
                    } else if (game.getGameName().replaceAll("\\s+","").equals(Game.GameType.MEGA_MILLIONS.gameName)) {
                        MegaMillions megaMillions = new MegaMillions(game);
                        megaMillions.setHistory(DataManager.INSTANCE.getCurrentMegaMillions().getHistory());
                        DataManager.INSTANCE.setCurrentMegaMillions(megaMillions);
                    } else if (game.getGameName().replaceAll("\\s+","").equals(Game.GameType.LOTTO.gameName)) {
                        Lotto lotto = new Lotto(game);
                        lotto.setHistory(DataManager.INSTANCE.getCurrentLotto().getHistory());
                        DataManager.INSTANCE.setCurrentLotto(lotto);
                    } else if (game.getGameName().replaceAll("\\s+","").equals(Game.GameType.HIT5.gameName)) {
                        Hit5 hit5 = new Hit5(game);
                        hit5.setHistory(DataManager.INSTANCE.getCurrentHit5().getHistory());
                        DataManager.INSTANCE.setCurrentHit5(hit5);
                    } else if (game.getGameName().replaceAll("\\s+","").equals(Game.GameType.MATCH4.gameName)) {
                        Match4 match4 = new Match4(game);
                        match4.setHistory(DataManager.INSTANCE.getCurrentMatch4().getHistory());
                        DataManager.INSTANCE.setCurrentMatch4(match4);
                    } else if (game.getGameName().replaceAll("\\s+","").equals(Game.GameType.PICK3.gameName)) {
                        DailyGame dailyGame = new DailyGame(game);
                        dailyGame.setHistory(DataManager.INSTANCE.getCurrentDailyGame().getHistory());
                        DataManager.INSTANCE.setCurrentDailyGame(dailyGame);
                    } else if (game.getGameName().replaceAll("\\s+","").equals(Game.GameType.DAILY_KENO.gameName)) {
                        DailyKeno dailyKeno = new DailyKeno(game);
                        dailyKeno.setHistory(DataManager.INSTANCE.getCurrentDailyKeno().getHistory());
                        DataManager.INSTANCE.setCurrentDailyKeno(dailyKeno);
                    } else {
                        Log.e(TAG, "Can't match Game Name " + game.getGameName());
                    }
                }
                // The refresh event is posted only while home is the current page, for success and
                // for a server-reported failure alike.
                if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.HOME_LANDING) {
                    EventBus.getDefault().post(new DataRefreshEvent(DataRefreshEvent.Type.SUCCESS));
                }
            } else {
                // Only the first server error's message is logged.
                if ((response.Errors != null) && (response.Errors.size() > 0)) {
                    Log.e(TAG, "Games error is " + response.Errors.get(0).Message);
                } else {
                    Log.e(TAG, "Games error unknown");
                }
                if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.HOME_LANDING) {
                    EventBus.getDefault().post(new DataRefreshEvent(DataRefreshEvent.Type.ERROR));
                }
            }
        }
    };

    /**
     * A transport error is logged and reported as a failed refresh, so the home spinner stops. No
     * dialog is closed.
     */
    public Response.ErrorListener loadGamesError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Games error is " + error);
            // Unlike the server-error path above, this posts ERROR whatever page is current.
            EventBus.getDefault().post(new DataRefreshEvent(DataRefreshEvent.Type.ERROR));
        }
    };

    /**
     * Completes the Facebook sign-in. An error list closes the loading dialog and leads either to
     * MY_LOTTERY_CREATE_ACCOUNT or to one message dialog listing every error. Success stores the
     * user, registers it for push, closes the loading dialog and shows a welcome message.
     */
    public Response.Listener<User.UserInfoServerResponse> facebookLoginResponse = new Response.Listener<User.UserInfoServerResponse>() {
        @Override
        public void onResponse(User.UserInfoServerResponse response) {
            Log.i(TAG, "Facebook Login Response is " + response);
            if ((response.Errors != null) && (response.Errors.size() > 0)) {
                LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                EventBus.getDefault().post(loadingWindowEvent);
                boolean invalidUserInfo = false;
                for (User.UserInfoServerResponseError error: response.Errors) {
                    // One error with code "500" is enough and the loop stops there. Codes are
                    // compared as strings, so only the exact text "500" matches.
                    if (error.Code.equals("500")) {
                        invalidUserInfo = true;
                        break;
                    }
                }
                if (invalidUserInfo) {
                    NavigationEvent event = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT);
                    EventBus.getDefault().post(event);
                } else {
                    MessageWindowEvent messageEvent = new MessageWindowEvent();
                    messageEvent.messageTitle = "Error";
                    messageEvent.buttonLabel = "CONTINUE";
                    for (User.UserInfoServerResponseError error: response.Errors) {
                        // Each error appends its message and a newline to the body, and its code
                        // and a space to the code line, so two errors give two body lines and two
                        // space-separated codes.
                        messageEvent.messageContent += error.Message + "\n";
                        messageEvent.errorCode += error.Code + " ";
                    }
                    EventBus.getDefault().post(messageEvent);
                }
            } else {
                // The member returned by the server becomes the current user and is persisted
                // through storeUserData.
                DataManager.INSTANCE.setUser(response.Member);
                DataManager.INSTANCE.storeUserData();
                Log.i(TAG, "Informing MS Azure of the UserId: " + response.Member.getUserId());


                // When the player has a registrar id, NotificationHub receives it as the user id
                // and as a tag made of "id:" plus the id, so an id of 42 gives the tag "id:42".
                if (DataManager.INSTANCE.getPlayer().getRegistrarId() != null){
                    NotificationHub.setUserId(DataManager.INSTANCE.getPlayer().getRegistrarId());
                    NotificationHub.addTag("id:"+DataManager.INSTANCE.getPlayer().getRegistrarId());
                }

                LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                EventBus.getDefault().post(loadingWindowEvent);
                // The button posts MY_LOTTERY_LANDING_REFRESH, which rebuilds the landing page
                // with the new user even when a My Lottery page is already current.
                MessageWindowEvent messageEvent = new MessageWindowEvent("Congratulations!",
                        "Welcome back to My Lottery.", "CONTINUE", MessageWindowEvent.NO_ERROR_CODE,
                        new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING_REFRESH));
                EventBus.getDefault().post(messageEvent);
            }
        }
    };

    /**
     * A transport failure closes the loading dialog and logs it. A 401 or 403 only gets its own
     * log line; no message is shown and no retry is made here.
     */
    public Response.ErrorListener facebookLoginError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Facebook Login error is " + error);
            LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingWindowEvent);
            NetworkResponse response = error.networkResponse;
            if (response != null && (response.statusCode == 401 || response.statusCode == 403)) {
                Log.e(TAG, "Facebook Login Authentication Error, request new token and try again! ");
            }
        }
    };

    /**
     * Listener for an account update. It closes the loading dialog first, then shows either all
     * server errors in one message dialog or the same welcome message as the Facebook login, whose
     * button rebuilds the My Lottery landing.
     */
    public Response.Listener<User.UserInfoServerResponse> updateAccountResponse = new Response.Listener<User.UserInfoServerResponse>() {
        @Override
        public void onResponse(User.UserInfoServerResponse response) {
            Log.i(TAG, "Update Account Response is " + response);
            LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingWindowEvent);
            if ((response.Errors != null) && (response.Errors.size() > 0)) {
                MessageWindowEvent messageEvent = new MessageWindowEvent();
                messageEvent.messageTitle = "Error";
                messageEvent.buttonLabel = "CONTINUE";
                for (User.UserInfoServerResponseError error: response.Errors) {
                    messageEvent.messageContent += error.Message + "\n";
                    messageEvent.errorCode += error.Code + " ";
                }
                EventBus.getDefault().post(messageEvent);
            } else {
                MessageWindowEvent messageEvent = new MessageWindowEvent("Congratulations!",
                        "Welcome back to My Lottery.", "CONTINUE", MessageWindowEvent.NO_ERROR_CODE,
                        new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING_REFRESH));
                EventBus.getDefault().post(messageEvent);
            }
        }
    };

    /**
     * Mirrors facebookLoginError: it closes the loading dialog and logs, with an extra line for
     * 401 or 403.
     */
    public Response.ErrorListener updateAccountError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Update Account error is " + error);
            LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingWindowEvent);
            NetworkResponse response = error.networkResponse;
            if (response != null && (response.statusCode == 401 || response.statusCode == 403)) {
                Log.e(TAG, "Update Account Authentication Error, request new token and try again! ");
            }
        }
    };

    /**
     * Only logs and delegates; setIntent is not called, so getIntent keeps returning the intent
     * that created the activity.
     */
    public void onNewIntent (Intent intent) {
        Log.e(TAG,"onNewIntent");
        super.onNewIntent(intent);
    }

    /**
     * Subscribes to EventBus again after the unregistration in onPause, and clears dontEndSession
     * so the next ordinary pause ends the session. It keeps the soft keyboard hidden when the
     * window gains focus and reports activation to the Facebook app events logger.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume " + dontEndSession);
        super.onResume();
        isResumed = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (dontEndSession) {
            dontEndSession = false;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.i(TAG, "Facebook activateApp");
        AppEventsLogger.activateApp(this);
    }

    /**
     * Rebuilds the page stored as current on each fragment resume, through setPageContent and past
     * the same-page check; this is how scanner results and permission grants become screens. When
     * onPause flagged the page to be kept, this resume skips the rebuild and clears the flag. On a
     * first start it replaces the home fragments onCreate added with new ones.
     */
    @Override
    public void onResumeFragments() {
        Log.i(TAG, "onResumeFragments, setPageContent to " + DataManager.INSTANCE.getCurrentPage().toString());
        super.onResumeFragments();
        if (!isPageReload) {
            setPageContent(DataManager.INSTANCE.getCurrentPage());
        } else if (isPageReload) {
            isPageReload = false;
        }
    }

    /**
     * Flags pages whose content must survive, unsubscribes from EventBus so nothing is handled
     * while paused, and records a session end unless dontEndSession is set. It then reports
     * deactivation to the Facebook logger.
     */
    @Override
    public void onPause() {
        Log.i(TAG, "onPause " + dontEndSession);
        super.onPause();
        // Runs before the unregistration and reads the page being left; the flag it may set is
        // consumed by the next onResumeFragments.
        stopFragmenetReloading();
        isResumed = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (!dontEndSession) {
            TrackingManager.INSTANCE.trackSessionEnd();
        }
        Log.i(TAG, "Facebook deactivateApp");
        AppEventsLogger.deactivateApp(this);
    }

    // these pages keep their content when the activity resumes
    private void stopFragmenetReloading(){
        // Pages not listed, such as home and the scanner landing, are rebuilt on resume. The
        // scanner landing relies on that to start the scanner after a permission grant.
        if((DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_RESULTS
                || DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_HISTORY
                || DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT
                || DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_LANDING
                || DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_FORGOT_PASSWORD
                || DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_LANDING_WA360
                || DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_SIGN_IN)) {
            isPageReload = true;
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        // The check makes this a no-op when onPause has already unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Defers to the superclass; no field of this class is saved, so a recreated activity starts
     * with needsFacebookLogin, dontEndSession and isPageReload at their initial values.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
