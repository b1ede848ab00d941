/*
 * Runs the splash screen that loads the app's lottery data before the main screen opens. onCreate
 * starts a security-token check, whose result arrives as a SecurityTokenEvent and leads to a
 * server-status request. That request either opens the shutdown window or starts the games,
 * promotions, scratch and opt-in loads, and history follows once games succeed. Each counted
 * success raises mProcessedRequests until checkAllRequests reaches mTotalRequests and fades into
 * BaseActivity. Any failure, or a 25-second timeout armed in onResume, opens one shared error
 * dialog whose button resets the count and reruns the chain from the token check.
 */
package com.fentevik.mobileapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sellatec.NotificationSettings;
import com.facebook.FacebookSdk;
import com.google.firebase.messaging.RemoteMessage;
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub;
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationListener;
import com.tune.Tune;
import com.fentevik.mobileapp.data.DailyGame;
import com.fentevik.mobileapp.data.DailyKeno;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Game;
import com.fentevik.mobileapp.data.History;
import com.fentevik.mobileapp.data.Hit5;
import com.fentevik.mobileapp.data.Lotto;
import com.fentevik.mobileapp.data.Match4;
import com.fentevik.mobileapp.data.MegaMillions;
import com.fentevik.mobileapp.data.Player;
import com.fentevik.mobileapp.data.Powerball;
import com.fentevik.mobileapp.data.Promotion;
import com.fentevik.mobileapp.data.Scratch;
import com.fentevik.mobileapp.data.ServerStatus;
import com.fentevik.mobileapp.data.ShutdownError;
import com.fentevik.mobileapp.data.User;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.MessageWindowEvent;
import com.fentevik.mobileapp.events.SecurityTokenEvent;
import com.fentevik.mobileapp.events.ShutdownWindowEvent;
import com.fentevik.mobileapp.util.SgiMobileGatewayService;

import de.greenrobot.event.EventBus;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LoadingActivity extends DataActivity {

    public static final String TAG = "LoadingActivity";

    /**
     * Public static flag that other classes can read. This file never sets it, so it stays false
     * unless code elsewhere changes it.
     */
    public static boolean isPushSupported = false;

    /**
     * Preference key under which storeRegistrationId saves the versionCode that goes with the
     * stored registration id.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";

    public static final String SENDER_ID = "YOUR_SENDER_ID";

    private ImageView mLoaderImage;

    private Animation mLoaderAnimation;

    private ImageView mLogoImage;

    /**
     * Counted loads finished in the current run, and the number that must finish before the screen
     * closes. Retry resets only the processed count.
     */
    private int mProcessedRequests, mTotalRequests;

    /**
     * Created in onResume, so both stay null until the first resume. Every use checks
     * timeoutHandler for null first.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    /**
     * Last error dialog shown. It is kept so that later failures append their codes to it instead
     * of stacking new dialogs.
     */
    private AlertDialog mErrorDialog;

    /**
     * Key for the registration id in the preferences that getGCMPreferences returns.
     */
    public static final String PROPERTY_REG_ID = "registration_id";

    /**
     * The same two keys are read from launch extras in onCreate and from push payloads here, so
     * both routes set the next page in the same way.
     */
    public static final String PAGE_KEY = "page";
    public static final String CONTENT_ID_KEY = "content_id";

    /**
     * Copies the page and content id from an incoming push payload into DataManager. A message or
     * payload that is null, or a key that is absent, leaves the current value as it is.
     */
    private NotificationListener pushListener= new NotificationListener() {
        @Override
        public void onPushNotificationReceived(Context context, RemoteMessage message) {
            if (message != null) {
                Map<String,String> data = message.getData();
                if (data != null) {
                    if (data.containsKey(PAGE_KEY)) {
                        DataManager.INSTANCE.setNextPage(data.get(PAGE_KEY));
                    }
                    if (data.containsKey(CONTENT_ID_KEY)) {
                        DataManager.INSTANCE.setContentId(data.get(CONTENT_ID_KEY));
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both bounds are Build.VERSION_CODES.O, so only API level 26 skips the portrait lock.
        // Every other level locks the screen before super.onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O)){
            // Only apply the screen orientation for Android OS excluding Android 8.0
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        /*************************************************
         * USED TO PREVENT "DOUBLE LAUNCH"
        *************************************************/
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Ends here, before registering on EventBus or starting any network call, so a second
            // instance does not run the loading chain again.
            finish();
            return;
        }
        /*************************************************/

        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration comes before checkSecurityToken further down, so the SecurityTokenEvent
            // cannot be posted before this activity listens for it.
            EventBus.getDefault().register(this);
        }

        setContentView(R.layout.activity_loading);

//      REGISTER PUSH NOTIFICATION
        NotificationHub.start(this.getApplication(), NotificationSettings.HubName, NotificationSettings.HubListenConnectionString);
        // Push payloads received while the app runs go to pushListener, which fills the same
        // DataManager fields as the launch extras below.
        NotificationHub.setListener(pushListener);

        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }

        TrackingManager.INSTANCE.trackLoadingScreen(getApplicationContext());
        TrackingManager.INSTANCE.trackSessionStart();

        // DataManager must be initialised before any call below reads the player or preferences.
        DataManager.INSTANCE.intialize(this);

        // With no registrar id in memory, the player is restored from stored preferences. A new
        // Player is created if that still leaves none, so the later isLoggedIn calls have an
        // object.
        if (DataManager.INSTANCE.getPlayer().getRegistrarId() == null || DataManager.INSTANCE.getPlayer().getRegistrarId().isEmpty()){
            DataManager.INSTANCE.getPlayerPrefObject();
            if (DataManager.INSTANCE.getPlayer() == null) {
                DataManager.INSTANCE.setPlayer(new Player());
            }
        }

        Tune.init(this, "YOUR_TUNE_ADVERTISER_ID", "YOUR_TUNE_CONVERSION_KEY");
        Log.d(TAG, "Tune init");
        // A logged-in player is reported to Tune as an existing user. Otherwise Tune is only told
        // about the session in onResume.
        if(DataManager.INSTANCE.getPlayer().isLoggedIn()){
            Tune.getInstance().setExistingUser(true);
            Log.d(TAG, "Tune existing user");
        }else{
            Log.d(TAG, "Tune new user ");
        }

        Bundle bundle = getIntent().getExtras();

        // Clears any page left over from an earlier launch, so only this launch's extras or a
        // later push can set it.
        DataManager.INSTANCE.setNextPage("");

        if(bundle != null)
        {
            if (bundle.containsKey(PAGE_KEY)) {
                DataManager.INSTANCE.setNextPage(bundle.getString(PAGE_KEY));
            }
            if (bundle.containsKey(CONTENT_ID_KEY)) {
                DataManager.INSTANCE.setContentId(bundle.getString(CONTENT_ID_KEY));
            }
        }

        mLoaderImage = (ImageView) findViewById(R.id.loader_image);
        mLoaderAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_clockwise);
        // The rotation keeps running until closeLoadingActivity's fade ends and cancels it.
        mLoaderImage.startAnimation(mLoaderAnimation);

        mLogoImage = (ImageView) findViewById(R.id.logo_image);

        ServerManager.INSTANCE.initialize(getApplicationContext());

        // Starts the chain. Its result comes back through onEventMainThread(SecurityTokenEvent).
        ServerManager.INSTANCE.checkSecurityToken();

        // The counted loads are games, promotions, scratch and history. All four must succeed
        // before checkAllRequests closes the screen.
        mTotalRequests = 4;
        mProcessedRequests = 0;

        String langPref = "en";
        // Forces English as the default locale and the resource configuration, whatever the device
        // language is.
        updateLanguage(getApplicationContext(), langPref);

        SgiMobileGatewayService smgs = new SgiMobileGatewayService(getApplicationContext());
        smgs.registerMobileDevice();
    }

    /**
     * Returns the Base64 SHA digest of the first signing certificate of the named package. Flag 0
     * is Base64.DEFAULT, so the text ends with a line break. A missing package, a missing
     * algorithm or an empty signature array all return the literal "error".
     */
    public static String printHashKey(Context pContext, String nameFB) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(nameFB,
                    PackageManager.GET_SIGNATURES);

            if (info.signatures.length > 0) {
                Signature signature = info.signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = Base64.encodeToString(md.digest(), 0);
                return hashKey;
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.d(nameFB, "keyHash: name:" + e);
        } catch (NoSuchAlgorithmException e) {
            Log.d(nameFB, "keyHash: name:" + e);
        }
        return "error";
    }

    public static void updateLanguage(Context ctx, String lang)
    {
        // Sets both the JVM default locale and the resources' configuration, so formatting and
        // string lookups both follow the language code given.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
    }

    /**
     * NO_CONNECTION shows an error. LOADED and VALID go on to server status. Any other type leaves
     * the screen waiting until the timeout armed in onResume (or by the retry) fires.
     */
    public void onEventMainThread(SecurityTokenEvent event) {
        Log.i(TAG, "onEventMainThread type is: " + event.type.name());

        if (event.type == SecurityTokenEvent.TokenType.NO_CONNECTION) {
            // A missing connection shows the dialog at once. It does not wait for the timeout.
            showLoadingError("140");
        } else if ((event.type == SecurityTokenEvent.TokenType.LOADED)
                    || (event.type == SecurityTokenEvent.TokenType.VALID)){
            // Passes this activity's listener fields, so the result lands in
            // loadServerStatusResponse or loadServerStatusError.
            ServerManager.INSTANCE.loadServerStatusData(loadServerStatusResponse, loadServerStatusError);
        }
    }

    public Response.Listener<ServerStatus.ServerStatusServerResponse> loadServerStatusResponse = new Response.Listener<ServerStatus.ServerStatusServerResponse>() {
        @Override
        public void onResponse(ServerStatus.ServerStatusServerResponse response) {
            Log.i(TAG, "Server Status Response is " + response);

            // A shutdown reply stores the message, cancels pending calls and opens the shutdown
            // window. Nothing is counted, so the screen stays put. The timeout runnable sees the
            // stored ShutdownError and does not stack an error dialog on top.
            if (response.isError()) {
                ShutdownError shutdownError = new ShutdownError(response.Message, response.ButtonLabel, response.AndroidLink);
                DataManager.INSTANCE.setShutdownError(shutdownError);

                ServerManager.INSTANCE.clear();

                EventBus.getDefault().post(new ShutdownWindowEvent(ShutdownWindowEvent.Action.OPEN));

            } else {

                // The three loads run in parallel. Their replies can arrive in any order, because
                // each one only adds to the shared count.
                ServerManager.INSTANCE.loadGamesData(loadGamesResponse, loadGamesError);

                ServerManager.INSTANCE.loadPromotionsData(loadPromotionsResponse, loadPromotionsError);

                ServerManager.INSTANCE.loadScratchData(loadScratchResponse, loadScratchError);

                // Not counted toward mTotalRequests, so this load can neither hold up nor fail the
                // loading screen.
                loadOptinsAllData();


                if (DataManager.INSTANCE.getPlayer().isLoggedIn()) {
                    Log.i(TAG, "User exists loading data from server.");
                    // Only logged-in players get this flag and, if a registrar id is stored, get
                    // tagged on the notification hub with "id:" followed by that id.
                    DataManager.INSTANCE.preferences.putBoolean("FIRST_LAUNCH", true);
                    if (DataManager.INSTANCE.getstorePrefRegistrarId() != null) {
                        Log.i(TAG, "getstorePrefRegistrarId==" + DataManager.INSTANCE.getstorePrefRegistrarId());
                        NotificationHub.setUserId(DataManager.INSTANCE.getstorePrefRegistrarId());
                        NotificationHub.addTag("id:" + DataManager.INSTANCE.getstorePrefRegistrarId());
                    }

                }
            }
        }
    };

    /**
     * Fetches the opt-ins list through the app's Volley queue rather than ServerManager. Errors are
     * ignored and the result is not counted, so the loading screen never waits on it.
     */
    public void loadOptinsAllData(){
        StringRequest sr = new StringRequest(Request.Method.GET, ServerManager.optinsAllURL, new com.android.volley.Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                Log.i(TAG, "loadOptinsAllData Response== " + response);
                DataManager.INSTANCE.setOptinsAllResponse(response);
            }
        }, new com.android.volley.Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                // Delegates unchanged, so the body is parsed exactly as a plain StringRequest
                // parses it.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // These two headers replace Volley's default empty header map for this request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("User-Agent", "Mdi Native Shell");
                return params;
            }
        };
        // The app's one RequestQueue, not a new one per call.
        RequestQueue queue = VolleyManager.getInstance(this).getRequestQueue();
        queue.add(sr);
    }

    public Response.ErrorListener loadServerStatusError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Server Status error is " + error);
            showLoadingError("105");
        }
    };

    public Response.Listener<User.UserInfoServerResponse> loadUserInfoResponse = new Response.Listener<User.UserInfoServerResponse>() {
        @Override
        public void onResponse(User.UserInfoServerResponse response) {

            // On success the user is stored and persisted before being counted. On failure the
            // first server error code is shown, or 114 if the server sent none. The other response
            // handlers follow the same pattern.
            if (response.isSuccess()) {

                DataManager.INSTANCE.setUser(response.Member);
                DataManager.INSTANCE.storeUserData();
                mProcessedRequests += 1;
                checkAllRequests();

            } else {
                if (response.Errors != null && response.Errors.size() > 0) {
                    showLoadingError(response.Errors.get(0).Code);
                } else {
                    showLoadingError("114");
                }
            }
        }
    };

    public Response.ErrorListener loadUserInfoError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Load User info error is " + error);
            showLoadingError("104");
        }
    };

    public Response.Listener<User.UserInfoServerResponse> updateAccountResponse = new Response.Listener<User.UserInfoServerResponse>() {
        @Override
        public void onResponse(User.UserInfoServerResponse response) {
            // The loading window is closed before the result is checked, so it closes on both
            // success and failure.
            LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingWindowEvent);

            if (response.isSuccess()) {
                mProcessedRequests += 1;
                checkAllRequests();

            } else {
                if (response.Errors != null && response.Errors.size() > 0) {
                    showLoadingError(response.Errors.get(0).Code);
                } else {
                    showLoadingError("115");
                }
            }
        }
    };

    public Response.ErrorListener updateAccountError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingWindowEvent);

            NetworkResponse response = error.networkResponse;
            // Only logs for 401 and 403. No code is counted and no dialog is opened, so the screen
            // waits until the timeout fires.
            if (response != null && (response.statusCode == 401 || response.statusCode == 403)) {
                Log.e(TAG, "Update Account Authentication Error, request new token and try again! ");
            }
        }
    };

    public Response.Listener<History.HistoryServerResponse> loadHistoryResponse = new Response.Listener<History.HistoryServerResponse>() {
        @Override
        public void onResponse(History.HistoryServerResponse response) {

            if (response.isSuccess()) {

                // Each history game is mapped to its type by name and written into the current
                // game object that loadGamesResponse created earlier. An unknown type is logged
                // and skipped, but the reply still counts once.
                for (Game game : response.Games) {
                    Game.GameType type = Game.GameType.getGameTypeFromName(game.getGameName());

                    switch(type){
                        case PICK3:
                            DataManager.INSTANCE.getCurrentDailyGame().setHistory(game.getHistory());
                            break;
                        case DAILY_KENO:
                            DataManager.INSTANCE.getCurrentDailyKeno().setHistory(game.getHistory());
                            break;
                        case LOTTO:
                            DataManager.INSTANCE.getCurrentLotto().setHistory(game.getHistory());
                            break;
                        case MEGA_MILLIONS:
                            DataManager.INSTANCE.getCurrentMegaMillions().setHistory(game.getHistory());
                            break;
                        case POWERBALL:
                            DataManager.INSTANCE.getCurrentPowerball().setHistory(game.getHistory());
                            break;
                        case HIT5:
                            DataManager.INSTANCE.getCurrentHit5().setHistory(game.getHistory());
                            break;
                        case MATCH4:
                            DataManager.INSTANCE.getCurrentMatch4().setHistory(game.getHistory());
                            break;
                        default:
                            Log.e(TAG, "Unhandled GameType in History Response: " + type);
                    }
                }

                mProcessedRequests += 1;
                checkAllRequests();

            } else {
                if (response.Errors != null && response.Errors.size() > 0) {
                    showLoadingError(response.Errors.get(0).Code);
                } else {
                    showLoadingError("113");
                }
            }
        }
    };

    public Response.ErrorListener loadHistoryError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "History error is " + error);
            showLoadingError("103");
        }
    };

    public Response.Listener<Scratch.ScratchServerResponse> loadScratchResponse = new Response.Listener<Scratch.ScratchServerResponse>() {
        @Override
        public void onResponse(Scratch.ScratchServerResponse response) {

            if (response.isSuccess()) {

                ArrayList<Scratch> newGames = new ArrayList<Scratch>();
                ArrayList<Scratch> dollar1Games = new ArrayList<Scratch>();
                ArrayList<Scratch> dollar2Games = new ArrayList<Scratch>();
                ArrayList<Scratch> dollar3Games = new ArrayList<Scratch>();
                ArrayList<Scratch> dollar5Games = new ArrayList<Scratch>();
                ArrayList<Scratch> dollar10Games = new ArrayList<Scratch>();
                ArrayList<Scratch> dollar20Games = new ArrayList<Scratch>();
                ArrayList<Scratch> dollar30Games = new ArrayList<Scratch>();

                // Games are grouped by an exact cost match. A cost outside 1, 2, 3, 5, 10, 20 and
                // 30 leaves a game only in the all-games list. Featured status is checked
                // separately, so a featured 5-dollar game goes into both the 5-dollar list and the
                // new list.
                for (Scratch scratchGame : response.Games) {
                    if (scratchGame.getCost().equals(1.0)) {
                        dollar1Games.add(scratchGame);
                    } else if (scratchGame.getCost().equals(2.0)) {
                        dollar2Games.add(scratchGame);
                    } else if (scratchGame.getCost().equals(3.0)) {
                        dollar3Games.add(scratchGame);
                    } else if (scratchGame.getCost().equals(5.0)) {
                        dollar5Games.add(scratchGame);
                    } else if (scratchGame.getCost().equals(10.0)) {
                        dollar10Games.add(scratchGame);
                    } else if (scratchGame.getCost().equals(20.0)) {
                        dollar20Games.add(scratchGame);
                    } else if (scratchGame.getCost().equals(30.0)) {
                        dollar30Games.add(scratchGame);
                    }

                    if (scratchGame.isFeatured()) {
                        newGames.add(scratchGame);
                    }
                }

                // The full list is stored as received, including games that matched no price
                // group.
                DataManager.INSTANCE.setAllScratchGames(response.Games);
                DataManager.INSTANCE.setNewScratchGames(newGames);
                DataManager.INSTANCE.setDollar1ScratchGames(dollar1Games);
                DataManager.INSTANCE.setDollar2ScratchGames(dollar2Games);
                DataManager.INSTANCE.setDollar3ScratchGames(dollar3Games);
                DataManager.INSTANCE.setDollar5ScratchGames(dollar5Games);
                DataManager.INSTANCE.setDollar10ScratchGames(dollar10Games);
                DataManager.INSTANCE.setDollar20ScratchGames(dollar20Games);
                DataManager.INSTANCE.setDollar30ScratchGames(dollar30Games);

                mProcessedRequests += 1;
                checkAllRequests();

            } else {
                if (response.Errors != null && response.Errors.size() > 0) {
                    showLoadingError(response.Errors.get(0).Code);
                } else {
                    showLoadingError("111");
                }
            }
        }
    };

    public Response.ErrorListener loadScratchError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Scratch error is " + error);
            showLoadingError("101");
        }
    };

    public Response.Listener<Game.GamesServerResponse> loadGamesResponse = new Response.Listener<Game.GamesServerResponse>() {
        @Override
        public void onResponse(Game.GamesServerResponse response) {

            if (response.isSuccess()) {

                for(Game game: response.Games) {
                    // Whitespace is removed from the name before the comparison, so a name sent as
                    // "Mega Millions" is compared as "MegaMillions". Names that match no type are
                    // logged and dropped.
                    if (game.getGameName().replaceAll("\\s+", "").equals(Game.GameType.POWERBALL.gameName)) {
                        Powerball powerball = new Powerball(game);
                        DataManager.INSTANCE.setCurrentPowerball(powerball);
                    } else if (game.getGameName().replaceAll("\\s+", "").equals(Game.GameType.MEGA_MILLIONS.gameName)) {
                        MegaMillions megaMillions = new MegaMillions(game);
                        DataManager.INSTANCE.setCurrentMegaMillions(megaMillions);
                    } else if (game.getGameName().replaceAll("\\s+", "").equals(Game.GameType.LOTTO.gameName)) {
                        Lotto lotto = new Lotto(game);
                        DataManager.INSTANCE.setCurrentLotto(lotto);
                    } else if (game.getGameName().replaceAll("\\s+", "").equals(Game.GameType.HIT5.gameName)) {
                        Hit5 hit5 = new Hit5(game);
                        DataManager.INSTANCE.setCurrentHit5(hit5);
                    } else if (game.getGameName().replaceAll("\\s+", "").equals(Game.GameType.MATCH4.gameName)) {
                        Match4 match4 = new Match4(game);
                        DataManager.INSTANCE.setCurrentMatch4(match4);
                    } else if (game.getGameName().replaceAll("\\s+", "").equals(Game.GameType.PICK3.gameName)) {
                        DailyGame dailyGame = new DailyGame(game);
                        DataManager.INSTANCE.setCurrentDailyGame(dailyGame);
                    } else if (game.getGameName().replaceAll("\\s+", "").equals(Game.GameType.DAILY_KENO.gameName)) {
                        DailyKeno dailyKeno = new DailyKeno(game);
                        DataManager.INSTANCE.setCurrentDailyKeno(dailyKeno);
                    } else {
                        Log.e(TAG, "Can't match Game Name " + game.getGameName());
                    }
                }

                // Games count once here. History is requested only afterwards, because its handler
                // writes into the game objects set above. With games, promotions and scratch done,
                // the history reply brings the count to 4 and closes the screen.
                mProcessedRequests += 1;
                checkAllRequests();

                ServerManager.INSTANCE.loadGameHistoryData(loadHistoryResponse, loadHistoryError);

            } else {
                if (response.Errors != null && response.Errors.size() > 0) {
                    showLoadingError(response.Errors.get(0).Code);
                } else {
                    showLoadingError("110");
                }
            }
        }
    };

    public Response.ErrorListener loadGamesError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Games error is " + error);
            showLoadingError("100");
        }
    };

    public Response.Listener<Promotion.PromotionsServerResponse> loadPromotionsResponse = new Response.Listener<Promotion.PromotionsServerResponse>() {
        @Override
        public void onResponse(Promotion.PromotionsServerResponse response) {

            if (response.isSuccess()) {

                // Only promotions whose isValid returns true are kept. If none pass, an empty list
                // is stored.
                ArrayList<Promotion> safePromotions = new ArrayList<Promotion>();
                for (Promotion promotion : response.Promotions) {
                    if (promotion.isValid()) {
                        safePromotions.add(promotion);
                    }
                }
                DataManager.INSTANCE.setAllPromotions(safePromotions);

                mProcessedRequests += 1;
                checkAllRequests();

            } else {
                if (response.Errors != null && response.Errors.size() > 0) {
                    showLoadingError(response.Errors.get(0).Code);
                } else {
                    showLoadingError("112");
                }
            }
        }
    };

    public Response.ErrorListener loadPromotionsError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Promotions error is " + error);
            showLoadingError("102");
        }
    };


    public void showLoadingError(String code) {
        Log.i(TAG, "Error Message Window Event Received");
        // Loads that fail together share one dialog, whose code line gathers their codes, so one
        // TRY AGAIN reruns the chain once.
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            ((TextView) mErrorDialog.findViewById(R.id.message_code)).append(", " + code);
            return;
        }
        MessageWindowEvent event = new MessageWindowEvent("We're Sorry.",
                "The latest Lottery data is currently unavailable. Please try again later.",
                "TRY AGAIN", code, null);

        // Code 150 comes from the timeout runnable, and it gets the text that mentions the data
        // connection.
        if (code.equals("150")) {
            event = new MessageWindowEvent("We're Sorry.",
                    "The latest Lottery data is currently unavailable. Please check your data connection and try again later.",
                    "TRY AGAIN", code, null);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View messageDialog = inflater.inflate(R.layout.view_message_dialog, null);

        final AlertDialog dialogBox = new AlertDialog.Builder(this).create();
        // Stored before show, so a failure that arrives while this dialog is up takes the append
        // branch above.
        mErrorDialog = dialogBox;
        TextView title = (TextView) messageDialog.findViewById(R.id.message_title);
        title.setText(event.messageTitle);

        TextView message = (TextView) messageDialog.findViewById(R.id.message_content);
        message.setText(event.messageContent);

        TextView codeText = (TextView) messageDialog.findViewById(R.id.message_code);
        // NO_ERROR_CODE leaves the code line blank instead of printing it.
        if (code.equals(MessageWindowEvent.NO_ERROR_CODE)) {
            codeText.setText("");
        } else {
            codeText.setText("Error Code: " + event.errorCode);
        }

        Button button = (Button) messageDialog.findViewById(R.id.message_button);
        button.setText(event.buttonLabel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBox.dismiss();
                // Retry reruns the whole chain from the token check. Calls still pending from the
                // failed run are cancelled, the loads are counted afresh and the timeout is armed
                // again.
                ServerManager.INSTANCE.clear();
                mProcessedRequests = 0;
                if (timeoutHandler != null) {
                    // Rearms the same runnable for a fresh 25 seconds. This is skipped if onResume
                    // has never run.
                    timeoutHandler.postDelayed(timeoutRunnable, 25 * 1000);
                }
                ServerManager.INSTANCE.checkSecurityToken();
            }
        });

        // The dialog cannot be dismissed by back or an outside touch, so the button is the only
        // way forward.
        dialogBox.setCancelable(false);
        dialogBox.setCanceledOnTouchOutside(false);
        dialogBox.setView(messageDialog);
        dialogBox.show();

        // A pending timeout is cancelled so it cannot open a second dialog over this one. The retry
        // arms it again.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    private void checkAllRequests() {
        // Uses >= so the close happens once the count reaches the total, for example when the
        // fourth of four loads succeeds.
        if (mProcessedRequests >= mTotalRequests) {
            closeLoadingActivity();
        }
    }

    private void closeLoadingActivity() {
        // The loader and logo fade out over 500 ms in parallel. Only the loader's animation
        // carries the listener that moves on to the next screen.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides both images and stops the rotation before starting BaseActivity. The fade
                // transition then plays, and finish removes this screen from the back stack.
                mLoaderImage.setVisibility(View.GONE);
                mLogoImage.setVisibility(View.GONE);
                mLoaderAnimation.cancel();
                mLoaderAnimation.reset();
                mLoaderImage.clearAnimation();
                mLoaderImage.setRotation(0f);

                Intent intent = new Intent(LoadingActivity.this, BaseActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });
        mLoaderImage.startAnimation(animation);

        AlphaAnimation logoAnimation = new AlphaAnimation(1.0f, 0.0f);
        logoAnimation.setInterpolator(new LinearInterpolator());
        logoAnimation.setDuration(500);
        mLogoImage.startAnimation(logoAnimation);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent");
        // The new intent is not passed to setIntent, so getIntent keeps returning the first
        // launch's intent and its extras.
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Registers again here because onPause unregisters, so token events are received only
        // while this screen is in the foreground.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Tune.getInstance().setReferralSources(this);
        Tune.getInstance().measureSession();
        Log.d(TAG, "Tune session");

        // A stored shutdown error means the user left from the shutdown window. It is cleared, the
        // window is closed and the chain reruns. In that case no new timeout is armed here.
        if (DataManager.INSTANCE.getShutdownError() != null) {
            Log.i(TAG, "RESTART and check server status again!");
            DataManager.INSTANCE.setShutdownError(null);
            EventBus.getDefault().post(new ShutdownWindowEvent(ShutdownWindowEvent.Action.CLOSE));
            ServerManager.INSTANCE.checkSecurityToken();
        } else {
            // A new handler and runnable are created on every such resume. onPause removes the
            // earlier runnable first, so only one timeout is pending at a time.
            timeoutHandler = new Handler();
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "Timeout error!");
                    // Stays silent while the shutdown window is showing. Otherwise it cancels the
                    // pending calls and opens the dialog with code 150.
                    if (DataManager.INSTANCE.getShutdownError() == null) {
                        ServerManager.INSTANCE.clear();
                        showLoadingError("150");
                    }
                }
            };

            timeoutHandler.postDelayed(timeoutRunnable, 25 * 1000);
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Cancels the pending timeout, so it cannot fire while the screen is hidden. onResume arms
        // a new one.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.i(TAG, "Clearing Network Calls");
        // Clears ServerManager's pending calls, so their replies do not run against this finished
        // activity.
        ServerManager.INSTANCE.clear();
    }

    private String getRegistrationId(Context context) {
        // Returns "" when no id is stored, or when the id was stored under a different
        // versionCode. For example, an id saved at version 12 and read at version 13 gives "".
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getGCMPreferences(Context context) {
        // A private preferences file named after the class's simple name. It is shared by
        // getRegistrationId and storeRegistrationId.
        return getSharedPreferences(LoadingActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        // The current versionCode is saved with the id, so getRegistrationId can reject the id
        // after an app update.
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously before returning, so a read right afterwards sees both
        // values.
        editor.commit();
    }

}
