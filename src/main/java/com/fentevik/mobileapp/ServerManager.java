package com.fentevik.mobileapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.collection.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.GsonRequest;
import com.android.volley.toolbox.ImageLoader;
import com.talbetix.captechbuzz.model.images.BitmapLruImageCache;
import com.google.gson.GsonBuilder;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.DrawTicket;
import com.fentevik.mobileapp.data.EGame;
import com.fentevik.mobileapp.data.EnterTicketBonusResponse;
import com.fentevik.mobileapp.data.Game;
import com.fentevik.mobileapp.data.History;
import com.fentevik.mobileapp.data.MyNotification;
import com.fentevik.mobileapp.data.Player;
import com.fentevik.mobileapp.data.Promotion;
import com.fentevik.mobileapp.data.Scratch;
import com.fentevik.mobileapp.data.SecurityToken;
import com.fentevik.mobileapp.data.ServerStatus;
import com.fentevik.mobileapp.data.Ticket;
import com.fentevik.mobileapp.data.User;
import com.fentevik.mobileapp.events.NoConnectionWindowEvent;
import com.fentevik.mobileapp.events.SecurityTokenEvent;

import de.greenrobot.event.EventBus;

/**
 * Server Manager is implemented as a Singleton. One instance is preserved during the whole application life-cycle.
 * <p>
 * Gson is used for parsing responses from the servers.
 * @see LotteryApplication
 */
public enum ServerManager {

    /**
     * The single enum constant gives one instance per process. The JVM creates it once, on first
     * use of the enum.
     */
    INSTANCE;
    private static final String TAG = "ServerManager";
    /* ---------------- Ticket service ---------------- */
    //Base url of the ticket service, taken from LotteryApplication.
    public static final String CW_BASEURL = LotteryApplication.CWBASEURL;
    //URL for loading security token from server. token is used for all subsequent requests
    private static final String loadSecurityTokenURL = CW_BASEURL + "Security/Authentication.svc/token";
    //URL for loading server status information from server.
    private static final String loadServerStatusURL = CW_BASEURL + "Status/Status.svc/availability";
    //URL for submitting ticket
    private static final String submitTicketURL = CW_BASEURL + "WinningNumbers/CheckYourNumbers.svc/ticket";
    //URL for loading game history information from server.
    private static final String loadGameHistoryURL = CW_BASEURL + "WinningNumbers/Games.svc/jackpots/history";
    //URL for loading game's information from server.
    private static final String loadGamesURL = CW_BASEURL + "WinningNumbers/Games.svc/jackpots/latest";
    //URL for loading promotions information from server.
    private static final String loadPromotionsURL = CW_BASEURL + "Promotions/Data.svc/get";
    //URL for loading scratch information from server.
    private static final String loadScratchURL = CW_BASEURL + "Games/Scratch.svc/all";
    //URL for reset password to change new password again server
    private static final String resetPasswordURL = CW_BASEURL + "Members/User.svc/update/password";
    private static final String getUserInfoURL = CW_BASEURL + "Members/User.svc/get";
    /* ---------------- Player API ---------------- */
    //Base url of the player API, taken from LotteryApplication.
    public static final String BASEURL = LotteryApplication.BASEURL;
    /**
     * These paths are appended to BASEURL with no separator, so BASEURL must end with a slash. The
     * same holds for CW_BASEURL and its paths above.
     */
    private static final String createAccountURL = BASEURL + "api/player/register";
    private static final String loginURL = BASEURL + "api/player/login";
    private static final String updateAccountURL = BASEURL + "api/player/update";

    public static final String eligibleGamesURL = BASEURL + "api/ticket/games";
    public static final String signOutURL = BASEURL + "api/player/logout";

    /**
     * Ends with a slash so that the notification id appended later forms the next path segment.
     */
    private static final String subscribeNotificationURL = BASEURL + "api/player/optins/subscribe/";
    private static final String unSubscribeNotificationURL = BASEURL + "api/player/optins/unsubscribe/";
    public static final String optinsAllURL = BASEURL + "api/player/optins/all";
    public static final String optinsURL = BASEURL + "api/player/optins";

    private static final String drawTicketURL = BASEURL + "api/ticket/check";
    private static final String enterTicketURL = BASEURL + "api/ticket/enter";

    public static final String balancePointsURL = BASEURL + "api/player/balances/points";
    public static final String forgotPasswordURL = BASEURL + "api/password/forgot";
    public static final String tosURL = BASEURL + "api/tos/accept";
    public static final String spatURL = BASEURL + "api/player/spat";
    public static final String addressValidateURL = BASEURL + "api/address/validate";

    /* ---------------- Web Views ---------------- */
    //Base Url used for webviews
    public static final String homeURL = BASEURL;
    /**
     * These paths are also joined to BASEURL directly, so each depends on its trailing slash.
     */
    public static final String ticketHistoryUrl = BASEURL + "history/";
    public static final String achievementHistoryUrl = BASEURL + "account/achievements";
    public static final String feedbackUrl = BASEURL + "feedback/";
    public static final String helpUrl = BASEURL + "help/";

    public static final String PFPSTOREURL = LotteryApplication.PFPSTOREURL;
    public static final String pfpStoreUrl = PFPSTOREURL;
    public static final String orderHistoryUrl = PFPSTOREURL + "users/orders.php";
    public static final String FIND_A_RETAILER_URL = "https://www.tickets.example/WhereToPlay/";
    public static final String ABOUT_LOTTERY_URL = "http://www.tickets.example/AboutUs/default.aspx?r=mobile";
    public static final String PRIVACY_POLICY_URL = "http://www.tickets.example/Privacy/default.aspx?r=mobile";
    public static final String FORGOT_PASSWORD_URL = "http://www.tickets.example/VIP/ForgotPassword.aspx?r=mobile";

    //HTTP methods (Volley Request.Method values) used by each endpoint.
    private static final int loadSecurityTokenMethod = Method.POST;
    private static final int loadServerStatusMethod = Method.POST;
    private static final int submitTicketMethod = Method.POST;
    private static final int loadGameHistoryMethod = Method.POST;
    private static final int loadGamesMethod = Method.POST;
    private static final int loadPromotionsMethod = Method.POST;
    private static final int loadScratchMethod = Method.POST;
    private static final int createAccountMethod = Method.POST;
    public static final int forgotPasswordMethod = Method.POST;
    private static final int updateAccountMethod = Method.PUT;
    public static final int signOutMethod = Method.PUT;
    private static final int resetPasswordMethod = Method.POST;
    private static final int loginMethod = Method.POST;
    private static final int getUserInfoMethod = Method.POST;
    private static final int subscribeNotificationMethod = Method.POST;
    private static final int unSubscribeNotificationMethod = Method.POST;
    //list of methods for notification status
    public static final int optinsAllMethod = Method.GET;
    public static final int optinsMethod = Method.GET;
    private static final int drawTicketMethod = Method.POST;
    public static final int balancePointsMethod = Method.GET;
    private static final int enterTicketMethod = Method.POST;
    public static final int tosMethod = Method.POST;
    public static final int spatMethod = Method.GET;
    public static final int addressValidateMethod = Method.GET;
    public static final int eligibleGamesMethod = Method.GET;

    //Request Queue & Image Loader used across the entire server communication
    private static ImageLoader mImageLoader;
    private static RequestQueue mRequestQueue;
    /**
     * Every request queued here carries this tag, and clear() cancels by it.
     */
    public static final String REQUEST_TAG = "ServerManagerRequests";

    //Disk image cache size
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 15;
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private static int DISK_IMAGECACHE_QUALITY = 70;

    private boolean isInitialized = false;
    private Context mApplicationContext;
    /**
     * This is set only by checkSecurityToken and starts false, so every request method here does
     * nothing until that check has seen a connected network. It is a snapshot: it is not refreshed
     * per request, and isNetworkAvailable does not update it.
     */
    private boolean isConnected = false;

    public void initialize(Context context) {
        // Once a call succeeds, later calls are skipped unless the image loader is null, so the
        // context from the first call is kept. This must run before any request, clear() or loader
        // lookup, because those read the static queue and loader set here.
        if (!isInitialized || mImageLoader == null) {
            //Initialize the server manager singleton instance
            mApplicationContext = context;
            // The queue is static, so it is shared by every caller of getRequestQueue, not only
            // this instance.
            mRequestQueue = VolleyManager.getInstance(context).getRequestQueue();
            //will contain mini thumbnail images which are small in mem size & thus can be
            //stored in a larger amount.
            mImageLoader = new ImageLoader(mRequestQueue,
                    new ImageLoader.ImageCache() {
                        private final LruCache<String, Bitmap>
                                mCache = new LruCache<String, Bitmap>(10);

                        @Override
                        public void putBitmap(String url, Bitmap bitmap) {
                            mCache.put(url, bitmap);
                        }

                        @Override
                        public Bitmap getBitmap(String url) {
                            return mCache.get(url);
                        }
                    });
            // replaced by an image loader backed by a bitmap LRU cache
            mImageLoader = new ImageLoader(mRequestQueue,
                    new BitmapLruImageCache(this.DISK_IMAGECACHE_SIZE));

            // Set a flag to indicate that the instance was initialized
            isInitialized = true;
        }
    }

    /**
     * Cancels every pending request queued by this class, since each one carries REQUEST_TAG.
     * Cancelled requests get no listener callback. initialize must have run first, because the
     * queue field is read directly here.
     */
    public void clear(){
        mRequestQueue.cancelAll(REQUEST_TAG);
    }

    /**
     * This function checks for both network connectivity & the presence of a security token.
     * If the token is not present, token request is made to the server
     *
     * @see LotteryApplication
     */
    public void checkSecurityToken() {
        //Check for network connectivity
        ConnectivityManager cm = (ConnectivityManager) mApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, hence the null check
        // before isConnected().
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // isConnected() is false while a network is still connecting, so that state counts as
        // offline.
        isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (!isConnected)
            //No internet connectivity alert the System.
            EventBus.getDefault().post(new NoConnectionWindowEvent(NoConnectionWindowEvent.Action.OPEN));
        else {
            //If token is not loaded/present then make a fresh token request.
            if (DataManager.INSTANCE.getSecurityToken() == null || !DataManager.INSTANCE.getSecurityToken().isValid()) {
                // isConnected was just set true, so loadSecurityToken will send the request. The
                // outcome goes to the token listeners taken from DataManager, not to a VALID event
                // posted here.
                loadSecurityToken();
            }
            else
                //Valid token is already present no need to post request.
                EventBus.getDefault().post(new SecurityTokenEvent(SecurityTokenEvent.TokenType.VALID));
        }
    }

    public DefaultRetryPolicy getDefaultRetryPolicy(){
        // A negative retry count leaves Volley no retry attempts, so each request is sent once and
        // fails through its error listener after 40,000 ms (40 s) without a response. The backoff
        // multiplier of 1 then never applies. A new policy is built per call because
        // DefaultRetryPolicy keeps its current timeout and retry count as state.
        return new DefaultRetryPolicy(40000, -1, 1f);
    }

    public void loadSecurityToken() {
        if (isConnected) {
            // A fresh SecurityToken replaces the stored one first, because the request body below
            // is built from the stored token. Until the response arrives, DataManager holds this
            // new token.
            DataManager.INSTANCE.setSecurityToken(new SecurityToken());
            //setup custom gson request for loading security token
            GsonRequest<SecurityToken.SecurityTokenServerResponse> customGsonRequest = new GsonRequest<SecurityToken.SecurityTokenServerResponse>(Method.POST, loadSecurityTokenURL, DataManager.INSTANCE.getSecurityToken().getSecurityRequestJsonString(), SecurityToken.SecurityTokenServerResponse.class,
                    DataManager.INSTANCE.loadSecurityTokenResponse, DataManager.INSTANCE.loadSecurityTokenError);
            // No Volley cache entry is written or read for this request, so each call reaches the
            // server.
            customGsonRequest.setShouldCache(false);
            // The tag lets clear() cancel this request together with all others from this class.
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    /**
     * Method which receive a response listener for parsing response from server when request successfully loads as well
     * as for send the error code to be parsed when the request fail / error out.
     * @param responseListener listener for success response
     * @param responseErrorListener Listener for error response
     * @see Response
     * @see Listener
     * @see RequestQueue
     */
    public void loadServerStatusData(Listener<ServerStatus.ServerStatusServerResponse> responseListener, ErrorListener responseErrorListener) {
        // When isConnected is false the request is dropped and neither listener is called, so
        // callers must not wait on a callback. The same holds for every request method below.
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonobject
            GsonRequest<ServerStatus.ServerStatusServerResponse> customGsonRequest = new GsonRequest<>(Method.POST, loadServerStatusURL, ServerStatus.getServerStatusRequestJsonString(),
                    ServerStatus.ServerStatusServerResponse.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(false);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    public void enterTicket(DrawTicket drawTicketInfo, Listener<EnterTicketBonusResponse> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonarray
            GsonRequest<EnterTicketBonusResponse> customGsonRequest = new GsonRequest<>(Method.POST, enterTicketURL, drawTicketInfo.getJsonString(),
                    EnterTicketBonusResponse.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(false);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            new GsonBuilder().serializeNulls().excludeFieldsWithoutExposeAnnotation().create();
            try {
                // getHeaders is declared to throw AuthFailureError. That case is only logged, and
                // the request is still queued.
                customGsonRequest.getHeaders().put("Accept", "application/json");
            } catch (AuthFailureError authFailureError) {
                authFailureError.printStackTrace();
            }
            getRequestQueue().add(customGsonRequest);
        }
    }

    public void drawTicket(DrawTicket drawTicketInfo, Listener<DrawTicket.DrawTicketSuccessResponse> responseListener, ErrorListener responseErrorListener) {
        // The check body is built with the application context stored by initialize.
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonarray
            GsonRequest<DrawTicket.DrawTicketSuccessResponse> customGsonRequest = new GsonRequest<DrawTicket.DrawTicketSuccessResponse>(Method.POST, drawTicketURL, drawTicketInfo.getCheckTicketBody(mApplicationContext),
                    DrawTicket.DrawTicketSuccessResponse.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(false);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            new GsonBuilder().serializeNulls().excludeFieldsWithoutExposeAnnotation().create();
            try {
                customGsonRequest.getHeaders().put("Accept", "application/json");
            } catch (AuthFailureError authFailureError) {
                authFailureError.printStackTrace();
            }
            getRequestQueue().add(customGsonRequest);
        }
    }

    public void loadGameHistoryData(Listener<History.HistoryServerResponse> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonobject
            GsonRequest<History.HistoryServerResponse> customGsonRequest = new GsonRequest<History.HistoryServerResponse>(Method.POST, loadGameHistoryURL, History.getHistoryRequestJsonString(),
                    History.HistoryServerResponse.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(false);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    public void loadGamesData(Listener<Game.GamesServerResponse> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonobject
            GsonRequest<Game.GamesServerResponse> customGsonRequest = new GsonRequest<>(Method.POST, loadGamesURL, Game.getGamesRequestJsonString(),
                    Game.GamesServerResponse.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(false);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    public void loadPromotionsData(Listener<Promotion.PromotionsServerResponse> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonobject
            GsonRequest<Promotion.PromotionsServerResponse> customGsonRequest = new GsonRequest<>(Method.POST, loadPromotionsURL, Promotion.getPromotionsRequestJsonString(),
                    Promotion.PromotionsServerResponse.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(false);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    public void loadScratchData(Listener<Scratch.ScratchServerResponse> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonobject
            GsonRequest<Scratch.ScratchServerResponse> customGsonRequest = new GsonRequest<>(Method.POST, loadScratchURL, Scratch.getScratchRequestJsonString(),
                    Scratch.ScratchServerResponse.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(false);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    /**
     * The ticket service answers with a JSON array, so the response type is an array of
     * Ticket.ServerResponse.
     */
    public void submitTicket(Ticket ticket, Listener<Ticket.ServerResponse[]> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonarray
            GsonRequest<Ticket.ServerResponse[]> customGsonRequest = new GsonRequest<>(Method.POST, submitTicketURL, ticket.getJsonString(),
                    Ticket.ServerResponse[].class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(false);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    public void createAccount(Player player, Listener<User.CreateAccountServerResponse> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonobject
            GsonRequest<User.CreateAccountServerResponse> customGsonRequest = new GsonRequest<>(Method.POST, createAccountURL, player.getCreateAccountRequestJsonString(),
                    User.CreateAccountServerResponse.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(false);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    /**
     * Sent as PUT, unlike the POST requests around it, and with caching left on.
     */
    public void updateAccount(Player player, Listener<Player.UserInfoServerResponse> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonobject
            GsonRequest<Player.UserInfoServerResponse> customGsonRequest = new GsonRequest<>(Method.PUT, updateAccountURL, player.getUpdateAccountRequestJsonString(),
                    Player.UserInfoServerResponse.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(true);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    public void resetPassword(User user, Listener<User.UserInfoServerResponse> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonobject
            GsonRequest<User.UserInfoServerResponse> customGsonRequest = new GsonRequest<>(Method.POST, resetPasswordURL, user.getResetPasswordRequestJsonString(),
                    User.UserInfoServerResponse.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(false);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    public void getUserInfo(User user, Listener<User.UserInfoServerResponse> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonobject
            GsonRequest<User.UserInfoServerResponse> customGsonRequest = new GsonRequest<>(Method.POST, getUserInfoURL, user.getUserInfoRequestJsonString(),
                    User.UserInfoServerResponse.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(false);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    public void login(User user, Listener<User.UserInfoServerResponse> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonobject
            GsonRequest<User.UserInfoServerResponse> customGsonRequest = new GsonRequest<>(Method.POST, loginURL, user.getLoginRequestJsonString(),
                    User.UserInfoServerResponse.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(true);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    public void tos(Listener<User.tosInfoServerResponse> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonobject
            GsonRequest<User.tosInfoServerResponse> customGsonRequest = new GsonRequest<>(Method.POST, tosURL, "",
                    User.tosInfoServerResponse.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(true);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    /**
     * Delegates to login with the user DataManager currently holds. The connectivity check repeats
     * the one inside login.
     */
    public void facebookLogin(Listener<User.UserInfoServerResponse> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Log in with the user currently held by the DataManager
            login(DataManager.INSTANCE.getUser(), responseListener, responseErrorListener);
        }
    }

    /**
     * Static, so callers can reach the queue without the instance. Every request method goes
     * through here, and it logs and throws IllegalStateException if initialize has not yet run.
     */
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null)
            return mRequestQueue;
        else {
            Log.e(TAG, "Queue requested before initialization!");
            throw new IllegalStateException("Server Manager Request Queue Not Initialized Before A Request Was Made.");
        }
    }

    /**
     * Throws IllegalStateException if initialize has not yet run. Unlike getRequestQueue, it logs
     * nothing first.
     */
    public static ImageLoader getImageLoader() {
        if (mImageLoader != null)
            return mImageLoader;
        else
            throw new IllegalStateException("Server Manager Image Loader Not Initialized Before A Request Was Made.");
    }

    /**
     * A GET with an empty body. The response is parsed straight into EGame.
     */
    public void getEligibleGames(Listener<EGame> listener, ErrorListener errorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonobject
            GsonRequest<EGame> customGsonRequest = new GsonRequest<>(Request.Method.GET, eligibleGamesURL, "",
                    EGame.class, listener, errorListener);
            customGsonRequest.setShouldCache(false);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }

    }

    /**
     * The id becomes the last path segment, after the trailing slash of subscribeNotificationURL,
     * so id "42" gives subscribeNotificationURL + "42". The JSON string goes in the body.
     */
    public void subscribeNotification(String id, String notificationJsonBody, Listener<MyNotification> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonobject
            GsonRequest<MyNotification> customGsonRequest = new GsonRequest<>(Request.Method.POST, subscribeNotificationURL + id, notificationJsonBody,
                    MyNotification.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(true);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    public void unSubscribeNotification(String id, String notificationJsonBody, Listener<MyNotification> responseListener, ErrorListener responseErrorListener) {
        if (isConnected) {
            //Build a request & add to standard request made incase of jsonobject
            GsonRequest<MyNotification> customGsonRequest = new GsonRequest<>(Request.Method.POST, unSubscribeNotificationURL + id + "/" + notificationJsonBody, "",
                    MyNotification.class, responseListener, responseErrorListener);
            customGsonRequest.setShouldCache(true);
            customGsonRequest.setTag(REQUEST_TAG);
            customGsonRequest.setRetryPolicy(getDefaultRetryPolicy());
            getRequestQueue().add(customGsonRequest);
        }
    }

    /**
     * Reads connectivity afresh on each call and leaves isConnected unchanged, so its result can
     * differ from the request guards until checkSecurityToken runs again. It needs the context
     * stored by initialize.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }
}
