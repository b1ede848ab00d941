/*
 * Runs the barcode capture screen for ticket scanning and ties it into the app's EventBus
 * navigation. onCreate checks DataManager's data, marks the scanner landing as the current page
 * and sets the scanning area. Button handlers post NavigationEvents, and the activity's own
 * NavigationEvent handler closes the scanner for a fixed set of pages while keeping DataManager's
 * current page up to date. Back closes it and restores the base activity's page, and the activity
 * listens on EventBus while resumed, and from onCreate when data is valid.
 */
package com.fentevik.mobileapp;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.manateeworks.BarcodeScanner;
import com.manateeworks.cameraDemo.ActivityCapture;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.NavigationEvent;

import de.greenrobot.event.EventBus;

public class TicketScannerActivity extends ActivityCapture{

    private static final String TAG = "TicketScannerActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"Creating Ticket Scanner Activity");
        // Without valid data the app restarts through LoadingActivity and this activity finishes.
        // super.onCreate and the scanning rectangle still run on both paths, since Android
        // requires super.onCreate to be called.
        if (!DataManager.INSTANCE.dataIsValid()) {
            Log.e(TAG,"RESTART");
            Intent loadingIntent = new Intent(this, LoadingActivity.class);
            startActivity(loadingIntent);
            finish();
        } else {
            DataManager.INSTANCE.setCurrentPage(NavigationEvent.Page.TICKET_SCANNER_LANDING);
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            TrackingManager.INSTANCE.trackTicketScannerPage(getApplicationContext());
        }
        super.onCreate(savedInstanceState);

        adjustScanningRect();
    }

    /**
     * Passes a fixed height percentage and cropping rectangle to the scanner library; it runs
     * after super.onCreate on every start.
     */
    private void adjustScanningRect() {
        int heightPercent = 64;
        Rect croppingRect = new Rect(40, 5, 20, 90);
        BarcodeScanner.MWBsetScanningRect(heightPercent, croppingRect);
    }

    /**
     * finish() is called before posting, but the activity stays registered until onPause. Its own
     * handler therefore still records TICKET_SCANNER_INFO as the current page, without closing
     * again.
     */
    public void infoButtonClicked(View v) {
        finish();
        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_INFO));
        overridePendingTransition(R.anim.slide_in_left, R.anim.none);
    }

    public void hamburgerMenuClicked(View v) {
        finish();
        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.SETTINGS_LANDING));
        overridePendingTransition(R.anim.slide_in_left, R.anim.none);
    }

    /**
     * This does not finish directly: the posted page is one the activity's own handler closes the
     * scanner for, provided the activity is registered at the time.
     */
    public void fileButtonClicked(View v) {
        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_ELIGIBLE_GAMES));
        overridePendingTransition(R.anim.slide_in_left, R.anim.none);

    }

    public void mTicketButtonClicked(View v) {
        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_MANUAL));
        overridePendingTransition(R.anim.slide_in_left, R.anim.none);
    }

    public void onEventMainThread(NavigationEvent event) {
        Log.i(TAG,"Navigation Event Received");
        // A repeated event for the page already shown is ignored, including its page update.
        if(event.page == DataManager.INSTANCE.getCurrentPage()) {
            // don't do anything - already on this page
        } else {
            // Only these five pages close the scanner; any other page just becomes the current
            // page while the scanner stays open. For example, TICKET_SCANNER_MANUAL from the
            // landing page finishes the activity and records MANUAL.
            switch(event.page) {
                case HOME_LANDING:
                    closeScanner();
                    break;
                case MY_LOTTERY_LANDING:
                    closeScanner();
                    break;
                case TICKET_SCANNER_ELIGIBLE_GAMES:
                    closeScanner();
                    break;
                case TICKET_SCANNER_MANUAL:
                    closeScanner();
                    break;
                case MY_LOTTERY_LANDING_WA360:
                    closeScanner();
                    break;
            }
            DataManager.INSTANCE.setCurrentPage(event.page);
        }


    }

    /**
     * overridePendingTransition follows finish() so the exit uses the slide-out-top animation
     * instead of the default.
     */
    private void closeScanner() {
        finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_top);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: it closes the scanner and restores the base activity's page. Other
        // keys, such as volume, go on to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e(TAG,"Back button pressed! return to base activity "+DataManager.INSTANCE.getBaseActivityPage().toString());
               closeScanner();
            // The base activity's page becomes current again, so DataManager reports the screen
            // beneath the scanner.
            DataManager.INSTANCE.setCurrentPage(DataManager.INSTANCE.getBaseActivityPage());
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
