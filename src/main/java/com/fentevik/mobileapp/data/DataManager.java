/*
 * Holds the app's shared in-memory state in one eagerly created singleton: the current result for
 * each draw game, scratch game lists by price, promotions, the logged-in player and user, session
 * values and the last server error. intialize must run first, because it creates the
 * SecurePreferences store that every store, get-stored, clear and validity method reads or writes,
 * and those calls throw a NullPointerException before it exists. Session values such as spat and
 * the bearer token live both in fields and in preferences, and their getters fall back to the
 * stored copy. Two Volley listeners feed security-token replies into the shared SecurityToken and
 * pass control to ServerManager. Two lookup methods turn raw server error text into messages for
 * the user.
 */
package com.fentevik.mobileapp.data;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.ErrorCodeExceptions;
import com.android.volley.Response;
import com.android.volley.TicketErrorCodeExceptions;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.fentevik.mobileapp.ServerManager;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.events.SecurityTokenEvent;
import com.fentevik.mobileapp.util.SecurePreferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

    private static final String TAG = "DataManager";

    /**
     * The single shared instance, built when the class loads. With the private constructor, every
     * caller shares the same state through it, and several methods below also reach their own
     * state through INSTANCE.
     */
    public static final DataManager INSTANCE = new DataManager();

    private Game selectedGame;
    /**
     * Scratch game id kept for later readers; it is 0 until set.
     */
    private int ScratchGameId;

    public int getScratchGameId() {
        return ScratchGameId;
    }

    public void setScratchGameId(int scratchGameId) {
        ScratchGameId = scratchGameId;
    }

    private NavigationEvent.Page currentPage;

    private NavigationEvent.Page baseActivityPage;

    private Powerball currentPowerball;
    private MegaMillions currentMegaMillions;
    private Lotto currentLotto;
    private Hit5 currentHit5;
    private Match4 currentMatch4;
    private DailyGame currentDailyGame;
    private DailyKeno currentDailyKeno;
    private Promotion currentPromotion;

    private String spat;

    private String token;

    private EGame[] eGame;

    private String scanningMode;

    /**
     * Returns the in-memory value when one is set; otherwise it reads the stored "spat" entry
     * without copying it into the field. Returns null when neither place holds a value.
     */
    public String getSpat() {
        if (spat == null) {
            return INSTANCE.getstorePrefSpat();
        }
        return spat;
    }

    /**
     * Assigns the field before persisting, because storePrefSpat reads back through getSpat;
     * storing first would save the old value. Passing null makes getSpat return the stored value,
     * which is then written back unchanged.
     */
    public void setSpat(String spat) {
        this.spat = spat;
        INSTANCE.storePrefSpat();
    }

    /**
     * Same fallback as getSpat, reading the stored "bearertoken" entry while the field is null.
     */
    public String getToken() {
        if (token == null) {
            return INSTANCE.getstorePrefBearerToken();
        }
        return token;
    }

    /**
     * Changes memory only; the token reaches preferences when storePrefBearerToken is called
     * afterwards.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public EGame[] geteGame() {
        return eGame;
    }

    public void seteGame(EGame[] eGame) {
        this.eGame = eGame;
    }

    public String getScanningMode() {
        return scanningMode;
    }

    public void setScanningMode(String scanningMode) {
        this.scanningMode = scanningMode;
    }

    private ArrayList<Promotion> allPromotions;
    /**
     * Position in allPromotions of the promotion that rotatePromotions made current; starts at 0.
     */
    private int currentPromotionIndex = 0;

    private ArrayList<Scratch> allScratchGames;
    private ArrayList<Scratch> newScratchGames;
    private ArrayList<Scratch> dollar1ScratchGames;
    private ArrayList<Scratch> dollar2ScratchGames;
    private ArrayList<Scratch> dollar3ScratchGames;
    private ArrayList<Scratch> dollar5ScratchGames;
    private ArrayList<Scratch> dollar10ScratchGames;
    private ArrayList<Scratch> dollar20ScratchGames;
    private ArrayList<Scratch> dollar30ScratchGames;

    /**
     * Defaults to an empty string rather than null, so readers can compare these without a null
     * check.
     */
    private String nextPage = "";
    private String contentId = "";

    private ShutdownError shutdownError;

    /**
     * Layout values shared between screens as public fields; the heights stay 0 until a caller
     * measures and assigns them.
     */
    public int homePagerIndex;
    public int powerballRowHeight = 0;
    public int promoImageRowHeight = 0;
    private String versionNumber = "";

    private DataManager() {}

    private Player player;
    /**
     * JSON of the last player passed to storePlayerPrefObjectFromResponse; storeUserData writes it
     * to the "playerobject" entry.
     */
    private String playerObjectResponse;
    private User user;
    private String cookie;
    private OptinsAll[] optinsAll;
    private String optinsAllResponse;
    private EnterTicketBonusResponse bonusResponse = null;
    private BalancePointsResponse[] balanceResponse = null;
    private DrawTicket drawTicket;
    private DrawTicket.DrawTicketSuccessResponse drawTicketResponse;

    /**
     * Details of the last server error, set by callers; getErrorMessage(String) also overwrites
     * errorMessage with the message it picks.
     */
    private Integer errorStatusCode;
    private String errorMessage;
    private String errorJsonString;
    private DrawTicket.DrawTicketSuccessResponse enterTickeTDataResponse;



    /**
     * Created once by intialize and null until then; every preference-backed method here depends
     * on it.
     */
    public SecurePreferences preferences;
    private String code;

    private String loadWebPageUri;


    private String gcmRegistrationId;
    private SecurityToken securityToken;
    /**
     * Held as the text "NO" by default; callers set and compare the string.
     */
    private String showTOS = "NO";

    private String salt = "SALT_PLACEHOLDER";


    /**
     * On a successful security-token reply, copies the token and its allowed time into the shared
     * SecurityToken and then asks ServerManager to check it. setSecurityToken must have been
     * called beforehand, because a null SecurityToken makes these calls throw.
     */
    public  Response.Listener<SecurityToken.SecurityTokenServerResponse> loadSecurityTokenResponse = new Response.Listener<SecurityToken.SecurityTokenServerResponse>() {
        @Override
        public void onResponse(SecurityToken.SecurityTokenServerResponse response) {
            DataManager.INSTANCE.getSecurityToken().setToken(response.SecurityToken);
            DataManager.INSTANCE.getSecurityToken().setExpires(response.AllowedTokenTime);
            ServerManager.INSTANCE.checkSecurityToken();
        }
    };
    /**
     * Every Volley failure is handled the same way whatever its cause: it is logged and posted on
     * the default EventBus as a NO_CONNECTION SecurityTokenEvent.
     */
    public Response.ErrorListener loadSecurityTokenError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Security Token  error is " + error);
            EventBus.getDefault().post(new SecurityTokenEvent(SecurityTokenEvent.TokenType.NO_CONNECTION));
        }
    };


    /**
     * Each step runs only when its object is missing, so repeated calls keep the existing player,
     * store and user. A new User is filled from preferences only when a stored user id exists;
     * otherwise it keeps its defaults. It ends by building versionNumber as versionName, a dot and
     * versionCode, so "2.1" and 14 give "2.1.14".
     */
    public void intialize(Context context) {
        if (getPlayer() == null) {
            setPlayer(new Player());
        }

        if (preferences  == null) {
            preferences = new SecurePreferences(context, "myPreferences", "PREFERENCES_SECRET_PLACEHOLDER", true);
        }

        if (getUser() == null) {
            setUser(new User());
            // These keys match the ones storeUserData writes and clearUserData removes. Renaming a
            // key in only one of those places loses the value.
            String userId = preferences.getString("com.coleweber.fentevik.User.userID");
            if (userId != null) {
                getUser().setUserId(userId);
                getUser().setBuddyId(preferences.getString("com.coleweber.fentevik.User.buddyID"));
                getUser().setParseInstallationId(preferences.getString("com.coleweber.fentevik.User.parseInstallationID"));
                Log.i(TAG, "Restore Parse Installation Id From Preferences: " + getUser().getParseInstallationId());
                getUser().getAccountSettings().powerballSettings.enabled = preferences.getBoolean("com.coleweber.fentevik.User.powerballEnabled");
                getUser().getAccountSettings().megaMillionsSettings.enabled = preferences.getBoolean("com.coleweber.fentevik.User.megaMillionsEnabled");
                getUser().getAccountSettings().lottoSettings.enabled = preferences.getBoolean("com.coleweber.fentevik.User.lottoEnabled");
                getUser().getAccountSettings().hit5Settings.enabled = preferences.getBoolean("com.coleweber.fentevik.User.hit5Enabled");
                getUser().getAccountSettings().match4Settings.enabled = preferences.getBoolean("com.coleweber.fentevik.User.match4Enabled");
                // The "pick3Enabled" key holds the daily game setting, as it does in
                // storeUserData.
                getUser().getAccountSettings().dailyGameSettings.enabled = preferences.getBoolean("com.coleweber.fentevik.User.pick3Enabled");
                getUser().getAccountSettings().dailyKenoSettings.enabled = preferences.getBoolean("com.coleweber.fentevik.User.dailyKenoEnabled");
            }
        }

        String versionName = "";
        int versionCode = 0;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (Exception ex) {
            // If the package lookup fails, versionCode drops to 0 and versionName keeps any value
            // it already had. A failure on the first lookup therefore yields ".0".
            Log.e(TAG, "Version info error: " + ex);
            versionCode = 0;
        }
        versionNumber = versionName + "." + versionCode;
    }





    /**
     * Writes the player JSON and the user's ids and per-game enabled flags under the keys
     * intialize reads back. It needs intialize to have run and a user to be set.
     */
    public void storeUserData() {

        preferences.put("playerobject", getPlayerObjectResponse());
        preferences.put("com.coleweber.fentevik.User.userID", getUser().getUserId());
        preferences.put("com.coleweber.fentevik.User.buddyID", getUser().getBuddyId());
        preferences.put("com.coleweber.fentevik.User.parseInstallationID", getUser().getParseInstallationId());

        preferences.putBoolean("com.coleweber.fentevik.User.powerballEnabled", getUser().getAccountSettings().powerballSettings.enabled);
        preferences.putBoolean("com.coleweber.fentevik.User.megaMillionsEnabled", getUser().getAccountSettings().megaMillionsSettings.enabled);
        preferences.putBoolean("com.coleweber.fentevik.User.lottoEnabled", getUser().getAccountSettings().lottoSettings.enabled);
        preferences.putBoolean("com.coleweber.fentevik.User.hit5Enabled", getUser().getAccountSettings().hit5Settings.enabled);
        preferences.putBoolean("com.coleweber.fentevik.User.match4Enabled", getUser().getAccountSettings().match4Settings.enabled);
        preferences.putBoolean("com.coleweber.fentevik.User.pick3Enabled", getUser().getAccountSettings().dailyGameSettings.enabled);
        preferences.putBoolean("com.coleweber.fentevik.User.dailyKenoEnabled", getUser().getAccountSettings().dailyKenoSettings.enabled);
    }

    /**
     * Persists the in-memory cookie; clearPrefCookie and clearUserData remove the stored entry.
     */
    public void storePrefCookie() {
        preferences.put("Cookie", getCookie());
    }

    public String getstorePrefCookie() {
        return preferences.getString("Cookie");
    }

    /**
     * Writes whatever getSpat returns, which is the stored value itself while the field is null.
     */
    public void storePrefSpat() {
        preferences.put("spat", getSpat());
    }

    public String getstorePrefSpat() {
        return preferences.getString("spat");
    }

    /**
     * Writes whatever getToken returns, which is the stored token itself while the field is null.
     */
    public void storePrefBearerToken() {
        preferences.put("bearertoken", getToken());
    }

    public String getstorePrefBearerToken() {
        return  preferences.getString("bearertoken");
    }

    /**
     * Skips the write when the player has no registrar id, so any id stored earlier stays in
     * place.
     */
    public void storePrefRegistrarId() {

        if(getPlayer().getRegistrarId() !=null) {
            preferences.put("REGISTRAR_ID", getPlayer().getRegistrarId());
        }

    }

    public String getstorePrefRegistrarId() {
        return  preferences.getString("REGISTRAR_ID");
    }


    public void clearPrefCookie() {
        preferences.removeValue("Cookie");
    }

    /**
     * Rebuilds a Player with Gson from the stored "playerobject" JSON and makes it the current
     * player. When nothing is stored, Gson returns null, and the current player becomes null as
     * well.
     */
    public Player getPlayerPrefObject(){
        Gson gson = new Gson();
        Player player = gson.fromJson(DataManager.INSTANCE.preferences.getString("playerobject"),Player.class);

        DataManager.INSTANCE.setPlayer(player);
        return player;

    }

    /**
     * Serializes the player to JSON and keeps it in playerObjectResponse for later storeUserData
     * calls. It also writes the JSON directly to the "playerobject" entry that getPlayerPrefObject
     * reads.
     */
    public void storePlayerPrefObjectFromResponse(Player playerObj){

        Gson gson = new Gson();
        String json = gson.toJson(playerObj);

        Log.d(TAG, "LoginPlayerObject stored");
        DataManager.INSTANCE.setPlayerObjectResponse(json);

        json = gson.toJson(playerObj);
        DataManager.INSTANCE.preferences.put("playerobject",json);

    }

    /**
     * This method and storePlayerPrefLoginCredentials write the same three keys, taking the email
     * and password from the user or from the player. clearPrefLoginCredentials removes all three.
     */
    public void storePrefLoginCredentials() {
        preferences.put("username", getUser().getEmail());
        preferences.put("password", getUser().getPassword());
        preferences.putBoolean("rememberme", true);
    }

    public void storePlayerPrefLoginCredentials() {

        preferences.put("username", getPlayer().getEmail());
        preferences.put("password", getPlayer().getPassword());
        preferences.putBoolean("rememberme", true);
    }

    public void clearPrefLoginCredentials() {
        preferences.removeValue("username");
        preferences.removeValue("password");
        preferences.removeValue("rememberme");
    }

    /**
     * Removes every key storeUserData writes, plus the stored cookie. It then logs out the player
     * and the user and replaces the user with a fresh one. The stored spat, bearer token and login
     * credentials stay in place; clearSpat, clearToken and clearPrefLoginCredentials remove those.
     */
    public void clearUserData() {
        preferences.removeValue("com.coleweber.fentevik.User.userID");
        preferences.removeValue("com.coleweber.fentevik.User.buddyID");
        preferences.removeValue("com.coleweber.fentevik.User.parseInstallationID");
        preferences.removeValue("com.coleweber.fentevik.User.powerballEnabled");
        preferences.removeValue("com.coleweber.fentevik.User.megaMillionsEnabled");
        preferences.removeValue("com.coleweber.fentevik.User.lottoEnabled");
        preferences.removeValue("com.coleweber.fentevik.User.hit5Enabled");
        preferences.removeValue("com.coleweber.fentevik.User.match4Enabled");
        preferences.removeValue("com.coleweber.fentevik.User.pick3Enabled");
        preferences.removeValue("com.coleweber.fentevik.User.dailyKenoEnabled");
        preferences.removeValue("playerobject");
        preferences.removeValue("Cookie");

        getPlayer().logOut();
        getUser().logOut();
        setUser(new User());

        // The LoginManager session is logged out only when a current access token exists.
        if (AccessToken.getCurrentAccessToken() != null){
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Counts game data as loaded as soon as the Powerball result is present; no other game is
     * checked.
     */
    public boolean dataIsValid() {
        if (getCurrentPowerball() == null) {
            return false;
        }

        return true;
    }

    public String getRequestVersionNumber() {
        return versionNumber;
    }

    public SecurityToken getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(SecurityToken value) {
        securityToken = value;
    }

    public String getGcmRegistrationId() {
        return gcmRegistrationId;
    }

    public void setGcmRegistrationId(String gcmRegistrationId) {
        this.gcmRegistrationId = gcmRegistrationId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Scans allScratchGames in order and returns the first game whose id equals scratchId, or null
     * when none matches. allScratchGames must be set before this is called.
     */
    public Scratch getScratchFromId(int scratchId) {
        for(Scratch scratchGame : getAllScratchGames()) {
            if(scratchGame.getGameId() == scratchId) {
                return scratchGame;
            }
        }

        return null;
    }

    public Game getSelectedGame() {
        return selectedGame;
    }

    public void setSelectedGame(Game selectedGame) {
        this.selectedGame = selectedGame;
    }

    /**
     * Compares against the id's decimal text, so "42" finds game 42 but "042" or " 42" finds
     * nothing.
     */
    public Scratch getScratchFromId(String scratchId) {
        for(Scratch scratchGame : getAllScratchGames()) {
            if(String.valueOf(scratchGame.getGameId()).equals(scratchId)) {
                return scratchGame;
            }
        }

        return null;
    }

    public ArrayList<Promotion> getAllPromotions() {
        return allPromotions;
    }

    public void setAllPromotions(ArrayList<Promotion> allPromotions) {
        this.allPromotions = allPromotions;
    }

    /**
     * Moves to the next promotion and wraps to 0 past the end. With 3 promotions, index 2 becomes
     * 3, wraps to 0, and the first promotion becomes current. With an empty list the index resets
     * to 0 and the current promotion stays unchanged.
     */
    public void rotatePromotions() {
        currentPromotionIndex++;
        if (currentPromotionIndex >= allPromotions.size()) {
            currentPromotionIndex = 0;
        }
        if (allPromotions.size() > 0 ) {
            setCurrentPromotion(allPromotions.get(currentPromotionIndex));
        }
    }

    public Promotion getCurrentPromotion() {
        return currentPromotion;
    }

    public void setCurrentPromotion(Promotion promotion) {
        currentPromotion = promotion;
    }

    /**
     * Uses the same decimal-text match as getScratchFromId(String), over allPromotions, and
     * returns null when nothing matches.
     */
    public Promotion getPromotionFromId(String promoId) {
        for(Promotion promotion : getAllPromotions()) {
            if(String.valueOf(promotion.getId()).equals(promoId)) {
                return promotion;
            }
        }

        return null;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String newNextPage) {
        nextPage = newNextPage;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String newContentId) {
        contentId = newContentId;
    }

    public NavigationEvent.Page getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(NavigationEvent.Page page) {
        currentPage = page;
    }

    public NavigationEvent.Page getBaseActivityPage() {
        return baseActivityPage;
    }

    public void setBaseActivityPage(NavigationEvent.Page page) {
        baseActivityPage = page;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DailyGame getCurrentDailyGame() {
        return currentDailyGame;
    }

    public void setCurrentDailyGame(DailyGame dailyGame) {
        currentDailyGame = dailyGame;
    }

    public DailyKeno getCurrentDailyKeno() {
        return currentDailyKeno;
    }

    public void setCurrentDailyKeno(DailyKeno dailyKeno) {
        currentDailyKeno = dailyKeno;
    }

    public Hit5 getCurrentHit5() {
        return currentHit5;
    }

    public void setCurrentHit5(Hit5 hit5) {
        currentHit5 = hit5;
    }

    public Lotto getCurrentLotto() {
        return currentLotto;
    }

    public void setCurrentLotto(Lotto lotto) {
        currentLotto = lotto;
    }

    public Match4 getCurrentMatch4() {
        return currentMatch4;
    }

    public void setCurrentMatch4(Match4 match4) {
        currentMatch4 = match4;
    }

    public MegaMillions getCurrentMegaMillions() {
        return currentMegaMillions;
    }

    public void setCurrentMegaMillions(MegaMillions megaMillions) {
        currentMegaMillions = megaMillions;
    }

    public Powerball getCurrentPowerball() {
        return currentPowerball;
    }

    public void setCurrentPowerball(Powerball powerball) {
        currentPowerball = powerball;
    }

    public ArrayList<Scratch> getAllScratchGames() {
        return allScratchGames;
    }

    public void setAllScratchGames(ArrayList<Scratch> allScratchGames) {
        this.allScratchGames = allScratchGames;
    }

    public ArrayList<Scratch> getNewScratchGames() {
        return newScratchGames;
    }

    public void setNewScratchGames(ArrayList<Scratch> newScratchGames) {
        this.newScratchGames = newScratchGames;
    }

    public ArrayList<Scratch> getDollar1ScratchGames() {
        return dollar1ScratchGames;
    }

    public void setDollar1ScratchGames(ArrayList<Scratch> dollar1ScratchGames) {
        this.dollar1ScratchGames = dollar1ScratchGames;
    }

    public ArrayList<Scratch> getDollar2ScratchGames() {
        return dollar2ScratchGames;
    }

    public void setDollar2ScratchGames(ArrayList<Scratch> dollar2ScratchGames) {
        this.dollar2ScratchGames = dollar2ScratchGames;
    }

    public ArrayList<Scratch> getDollar3ScratchGames() {
        return dollar3ScratchGames;
    }

    public void setDollar3ScratchGames(ArrayList<Scratch> dollar3ScratchGames) {
        this.dollar3ScratchGames = dollar3ScratchGames;
    }

    public ArrayList<Scratch> getDollar5ScratchGames() {
        return dollar5ScratchGames;
    }

    public void setDollar5ScratchGames(ArrayList<Scratch> dollar5ScratchGames) {
        this.dollar5ScratchGames = dollar5ScratchGames;
    }

    public ArrayList<Scratch> getDollar10ScratchGames() {
        return dollar10ScratchGames;
    }

    public void setDollar10ScratchGames(ArrayList<Scratch> dollar10ScratchGames) {
        this.dollar10ScratchGames = dollar10ScratchGames;
    }

    public ArrayList<Scratch> getDollar20ScratchGames() {
        return dollar20ScratchGames;
    }

    public void setDollar20ScratchGames(ArrayList<Scratch> dollar20ScratchGames) {
        this.dollar20ScratchGames = dollar20ScratchGames;
    }

    public ArrayList<Scratch> getDollar30ScratchGames() {
        return dollar30ScratchGames;
    }

    public void setDollar30ScratchGames(ArrayList<Scratch> dollar30ScratchGames) {
        this.dollar30ScratchGames = dollar30ScratchGames;
    }

    public ShutdownError getShutdownError() {
        return shutdownError;
    }

    public void setShutdownError(ShutdownError shutdownError) {
        this.shutdownError = shutdownError;
    }

    /**
     * Avoids repeating the maker when the model text already starts with it; the check is
     * case-sensitive. With maker "acme", model "acme X1" gives "Acme X1", and model "X1" is joined
     * to the maker to give "Acme X1".
     */
    public String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest alone: "acme" gives "Acme", "ACME"
     * comes back unchanged, and null or empty gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public String getPlayerObjectResponse() {
        return playerObjectResponse;
    }

    public void setPlayerObjectResponse(String playerObjectResponse) {
        this.playerObjectResponse = playerObjectResponse;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public OptinsAll[] getOptinsAll() {
        return optinsAll;
    }

    public void setOptinsAll(OptinsAll[] optinsAll) {
        this.optinsAll = optinsAll;
    }

    public String getOptinsAllResponse() {
        return optinsAllResponse;
    }

    public DrawTicket.DrawTicketSuccessResponse getEnterTickeTDataResponse() {
        return enterTickeTDataResponse;
    }

    public void setEnterTickeTDataResponse(DrawTicket.DrawTicketSuccessResponse enterTickeTDataResponse) {
        this.enterTickeTDataResponse = enterTickeTDataResponse;

    }

    public EnterTicketBonusResponse getBonusResponse() {
        return bonusResponse;
    }

    public void setBonusResponse(EnterTicketBonusResponse bonusResponse) {
        this.bonusResponse = bonusResponse;
    }

    public BalancePointsResponse[] getBalanceResponse() {
        return balanceResponse;
    }

    public void setBalanceResponse(BalancePointsResponse[] balanceResponse) {
        this.balanceResponse = balanceResponse;
    }

    public DrawTicket getDrawTicket() {
        return drawTicket;
    }

    public void setDrawTicket(DrawTicket drawTicket) {
        this.drawTicket = drawTicket;
    }

    public DrawTicket.DrawTicketSuccessResponse getDrawTicketResponse() {
        return drawTicketResponse;
    }

    public void setDrawTicketResponse(DrawTicket.DrawTicketSuccessResponse drawTicketResponse) {
        this.drawTicketResponse = drawTicketResponse;
    }

    public Integer getErrorStatusCode() {
        return errorStatusCode;
    }

    public void setErrorStatusCode(Integer errorStatusCode) {
        this.errorStatusCode = errorStatusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorJsonString() {
        return errorJsonString;
    }

    public void setErrorJsonString(String errorJsonString) {
        this.errorJsonString = errorJsonString;
    }

    public void setOptinsAllResponse(String optinsAllResponse) {
        this.optinsAllResponse = optinsAllResponse;
    }

    /**
     * Turns a server error into a message in three stages. The bare codes GENERIC and
     * _AUTHENTICATION map straight across. Other text is parsed as JSON and its "code" looked up,
     * with _UNKNOWN shown as the generic message. Anything still unresolved goes to a substring
     * search. The result is also stored in the errorMessage field, replacing what
     * getErrorMessage() returns.
     */
    public String getErrorMessage(String error)
    {
        ErrorCodeExceptions exc = new ErrorCodeExceptions();

        HashMap<String,String> msgCodes = exc.getErrorCode();

        try {

            // Checked before parsing because these two codes arrive as bare words, not JSON.
            if (error.equalsIgnoreCase("GENERIC")){
                return exc.getErrorMsg("GENERIC");
            }

            if (error.equalsIgnoreCase("_AUTHENTICATION")){
                return exc.getErrorMsg("_AUTHENTICATION");
            }

            JSONObject obj = new JSONObject(error);
            String codeError = obj.getString("code");

            // A known code returns at once. An unknown code falls through to the substring search
            // rather than going straight to the generic message.
            if (exc.getErrorMsg(codeError)!=null && codeError.equals("_UNKNOWN"))
                return exc.getErrorMsg("GENERIC");
            if (exc.getErrorMsg(codeError)!=null)
                return exc.getErrorMsg(codeError);

        } catch (Throwable t) {
            // Because Throwable is caught, a null error also ends up here, since its
            // equalsIgnoreCase call throws. The fallback below then yields the generic message.
            Log.e("My App", "Could not parse malformed JSON");

        }

        // Fall back to the first known error code found in the raw text
        errorMessage = null;
        // The first key found inside the raw text wins, and HashMap iteration order decides which
        // one that is when several match. For example, text containing only "_AUTHENTICATION" maps
        // to that code's message.
        if (error != null) {
            for (String key : msgCodes.keySet()) {
                if (error.contains(key)) {
                    errorMessage = msgCodes.get(key);
                    break;
                }
            }
        }

            // A missing or empty match falls back to the generic message.
            if (errorMessage == null)
                errorMessage = msgCodes.get("GENERIC");
            else if (errorMessage.equals(""))
                errorMessage = msgCodes.get("GENERIC");

        return errorMessage;
    }

    /**
     * This method and clearSpat remove only the stored entries. The token and spat fields keep
     * their values, and getToken and getSpat keep returning them while they are set.
     */
    public void clearToken() {
        preferences.removeValue("bearertoken");
    }

    public void clearSpat() {
        preferences.removeValue("spat");
    }

    /**
     * Follows the same stages as getErrorMessage but uses the ticket message table and is stricter
     * on JSON: any parsed code that is unknown or _UNKNOWN gives the generic message at once. Only
     * text that is not JSON, or JSON without a "code" member, reaches the substring search. The
     * errorMessage field is not touched.
     */
    public String getTicketErrorMessage(String error) {
        TicketErrorCodeExceptions exc = new TicketErrorCodeExceptions();
        String errMsg ="";
        if (error.equalsIgnoreCase("GENERIC")){
            return exc.getErrorMsg("GENERIC");
        }

        if (error.equalsIgnoreCase("_AUTHENTICATION")){
            return exc.getErrorMsg("_AUTHENTICATION");
        }

        try {
            // A parse failure and a missing "code" both throw JSONException, which is printed and
            // leads to the substring search.
            JSONObject obj = new JSONObject(error);
            String codeError = obj.getString("code");
            String codeMessage = exc.getErrorMsg(codeError);
            if (codeMessage != null && !codeError.equals("_UNKNOWN")) {
                return codeMessage;
            } else
                return exc.getErrorMsg("GENERIC");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String,String> msgCodes = exc.getErrorCode();

        // Fall back to the first known error code found in the raw text
        for (String key : msgCodes.keySet()){
            if (error.contains(key)){
                errMsg=msgCodes.get(key);
                break;
            }
        }

        // errMsg starts empty, so no match gives the generic message, and so does a match whose
        // table value is null or empty.
        if (errMsg==null)
            return msgCodes.get("GENERIC");
        else if (errMsg.equals(""))
            return msgCodes.get("GENERIC");
        else
            return errMsg;
    }

    /**
     * Checks the stored entries, not the fields: the player counts as valid only when both a
     * bearer token and a spat are saved in preferences, whatever setToken or setSpat hold in
     * memory.
     */
    public boolean playerIsValid() {
        if (preferences.getString("bearertoken") == null) {
            return false;
        }
        if (preferences.getString("spat") == null)
            return false;

        return true;
    }

    public String getLoadWebPageUri() {
        return loadWebPageUri;
    }

    public void setLoadWebPageUri(String loadWebPageUri) {
        this.loadWebPageUri = loadWebPageUri;
    }

    public String getShowTOS() { return showTOS; }

    public void setShowTOS(String showTOS) { this.showTOS = showTOS; }
    /**
     * Returns the salt field as held; no method here changes it.
     */
    public String getSalt(){return salt;}

}
