/*
 * Reports user activity from the app's screens to analytics services through one shared singleton.
 * Each page method writes a log line, passes a screen key to trackGoogleScreen and logs a Facebook
 * app event with the same name. trackTicketScanned also sends a Tune event, and trackSpecialOffer
 * sends only a Facebook event. The Facebook logger is created lazily on first use and then reused
 * by every method.
 */
package com.fentevik.mobileapp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.tune.Tune;
import com.tune.TuneEvent;

/**
 * As an enum with a single constant, this is a process-wide singleton, built when the class is
 * first used.
 */
public enum TrackingManager {
  INSTANCE;

  private static final String TAG = "TrackingManager";

  // Tune specific variables
  private boolean sessionStarted = false;
  private String sessionRequestId;

  private static final String TUNE_TICKET_SCANNED_EVENT = "ticket-scanned";

  /**
   * Cached Facebook logger, shared by every tracking call once getFacebookLogger has created it.
   */
  private AppEventsLogger mFacebookLogger;

  /**
   * Enum constructors run exactly once, when INSTANCE is created.
   */
  TrackingManager() {
    Log.i(TAG, "TrackingManager constructor");
    sessionStarted = false;
  }

  public void initialize(Context context) {

  }

  // Facebook
  public synchronized AppEventsLogger getFacebookLogger(Context context) {
    if (mFacebookLogger == null) {
      mFacebookLogger = AppEventsLogger.newLogger(context);
    }
    Log.i(TAG, "getFacebookLogger: " + mFacebookLogger);
    return mFacebookLogger;
  }

  /**
   * Logs the event with no parameters. Events that need parameters build a Bundle and call the
   * logger directly.
   */
  public void trackFacebookEvent(Context context, String eventKey) {
    getFacebookLogger(context).logEvent(eventKey);
  }

  // Page track methods

  public void trackLoadingScreen(Context context) {
    Log.i(TAG, "trackLoadingScreen");
    trackGoogleScreen(context, GOOGLE_LAUNCH_KEY);
  }

  public void trackSessionStart() {
    // Only logs the current sessionStarted flag.
    Log.e(TAG, "trackSessionStart: " + sessionStarted);
  }

  public void trackSessionEnd() {
    Log.e(TAG, "trackSessionEnd: " + sessionStarted);
  }

  public void trackTicketScanned(String game, Context context) {
    Log.i(TAG, "trackTicketScanned: " + game);
    // The game goes to both services under one name. For example, game "Powerball" logs the
    // Facebook event "ticket-scanned" with param game=Powerball, and the Tune event
    // "ticket-scanned" with content id Powerball.
    Bundle params = new Bundle();
    params.putString("game", game);
    getFacebookLogger(context).logEvent("ticket-scanned", params);
    Tune.getInstance().measureEvent(new TuneEvent(TUNE_TICKET_SCANNED_EVENT).withContentId(game));
    Log.d(TAG, "tracked Tune " + TUNE_TICKET_SCANNED_EVENT + ", " + game);
  }

  public void trackSpecialOffer(String offerId, Context context) {
    Log.i(TAG, "trackSpecialOffer: " + offerId);
    // Sent only to Facebook, with the offer id under the "offer-id" parameter.
    Bundle params = new Bundle();
    params.putString("offer-id", offerId);
    getFacebookLogger(context).logEvent("special-offer", params);
  }

  public void trackCreateUserStart(Context context) {
    Log.i(TAG, "trackCreateUserStart");
    // The screen key and the Facebook event name carry the same string ("create-user-start"), and
    // the page methods below follow this same pairing.
    trackGoogleScreen(context, GOOGLE_CREATE_USER_START_KEY);
    trackFacebookEvent(context, "create-user-start");
  }

  public void trackCreateUserSubmit(Context context) {
    Log.i(TAG, "trackCreateUserSubmit");
    trackGoogleScreen(context, GOOGLE_CREATE_USER_SUBMIT_KEY);
    trackFacebookEvent(context, "create-user-submit");
  }

  public void trackFindRetailer(Context context) {
    Log.i(TAG, "trackFindRetailer");
    trackGoogleScreen(context, GOOGLE_FIND_RETAILER_KEY);
    trackFacebookEvent(context, "find-retailer");
  }

  public void trackAboutLottery(Context context) {
    Log.i(TAG, "trackAboutLottery");
    trackGoogleScreen(context, GOOGLE_ABOUT_LOTTERY_KEY);
    trackFacebookEvent(context, "about-lottery");
  }

  // Login page
  public void trackUserLogin(Context context) {
    Log.i(TAG, "trackUserLogin");
    trackGoogleScreen(context, GOOGLE_USER_LOGIN_KEY);
    trackFacebookEvent(context, "user-login");
  }

  public void trackJackpotsPage(Context context) {
    Log.i(TAG, "trackJackpotsPage");
    trackGoogleScreen(context, GOOGLE_JACKPOTS_PAGE_KEY);
    trackFacebookEvent(context, "jackpots");
  }

  public void trackNumbersPage(Context context) {
    Log.i(TAG, "trackNumbersPage");
    trackGoogleScreen(context, GOOGLE_NUMBERS_PAGE_KEY);
    trackFacebookEvent(context, "numbers");
  }

  public void trackScratchPage(Context context) {
    Log.i(TAG, "trackScratchPage");
    trackGoogleScreen(context, GOOGLE_SCRATCH_PAGE_KEY);
    trackFacebookEvent(context, "scratch");
  }

  public void trackMyLotteryPage(Context context) {
    Log.i(TAG, "trackMyLotteryPage");
    trackGoogleScreen(context, GOOGLE_MY_LOTTERY_PAGE_KEY);
    trackFacebookEvent(context, "my-lottery");
  }

  public void trackTicketScannerPage(Context context) {
    Log.i(TAG, "trackTicketScannerPage");
    trackGoogleScreen(context, GOOGLE_TICKET_SCANNER_PAGE_KEY);
    trackFacebookEvent(context, "ticket-scanner");
  }

  // GOOGLE ANALYTICS

  public void trackGoogleScreen(Context context, String screenName) {

  }

  public class SessionStartResult {
    public String id;
  }

//        ------------------------Google Analytic CONSTANTS

  private static final String GOOGLE_LAUNCH_KEY = "launch";
  /**
   * Each Google key has the same value as the Facebook event name that the matching track method
   * logs.
   */
  private static final String GOOGLE_CREATE_USER_START_KEY = "create-user-start";
  private static final String GOOGLE_CREATE_USER_SUBMIT_KEY = "create-user-submit";
  private static final String GOOGLE_FIND_RETAILER_KEY = "find-retailer";
  private static final String GOOGLE_ABOUT_LOTTERY_KEY = "about-lottery";
  // Login page
  private static final String GOOGLE_USER_LOGIN_KEY = "user-login";
  private static final String GOOGLE_JACKPOTS_PAGE_KEY = "jackpots";
  private static final String GOOGLE_NUMBERS_PAGE_KEY = "numbers";
  private static final String GOOGLE_SCRATCH_PAGE_KEY = "scratch";
  private static final String GOOGLE_MY_LOTTERY_PAGE_KEY = "my-lottery";
  private static final String GOOGLE_TICKET_SCANNER_PAGE_KEY = "ticket-scanner";
  private static final String GOOGLE_SPECIAL_OFFER_KEY = "special-offer";
  private static final String GOOGLE_TICKET_SCANNED_KEY = "ticket-scanned";
  private static final String GOOGLE_SESSION_KEY = "session";
  private static final String GOOGLE_TICKET_SCANNED_CATEGORY = "ticket-scanner";
  private static final String GOOGLE_TICKET_SCANNED_ACTION = "ticket-scanned";

  // -------------------------Metrics event path CONSTANTS

  private static final String LAUNCH_KEY = "/metrics/events/launch";
  /**
   * Each metrics path is "/metrics/events/" followed by the matching Google key. For example,
   * CREATE_USER_START_KEY is "/metrics/events/" plus "create-user-start".
   */
  private static final String CREATE_USER_START_KEY = "/metrics/events/create-user-start";
  private static final String CREATE_USER_SUBMIT_KEY = "/metrics/events/create-user-submit";
  private static final String FIND_RETAILER_KEY = "/metrics/events/find-retailer";
  private static final String ABOUT_LOTTERY_KEY = "/metrics/events/about-lottery";
  // Login page
  private static final String USER_LOGIN_KEY = "/metrics/events/user-login";
  private static final String JACKPOTS_PAGE_KEY = "/metrics/events/jackpots";
  private static final String NUMBERS_PAGE_KEY = "/metrics/events/numbers";
  private static final String SCRATCH_PAGE_KEY = "/metrics/events/scratch";
  private static final String MY_LOTTERY_PAGE_KEY = "/metrics/events/my-lottery";
  private static final String TICKET_SCANNER_PAGE_KEY = "/metrics/events/ticket-scanner";
  private static final String SPECIAL_OFFER_KEY = "/metrics/events/special-offer";
  private static final String TICKET_SCANNED_KEY = "/metrics/events/ticket-scanned";
  private static final String SESSION_KEY = "/metrics/events/session";
}
