/*
 * Shows three bottom navigation buttons, for home, my lottery and the ticket scanner, and marks
 * the one for the current section as activated. A click posts a NavigationEvent for its landing
 * page on the default EventBus unless an account update or password change is pending. While
 * registered, the fragment receives each NavigationEvent on the main thread and re-marks its
 * buttons from the event's page section. Registration happens in onCreateView when data is valid
 * and again in onResume, and is dropped in onPause and onDestroy, so onResume also re-reads the
 * current page from DataManager to catch up on events missed while paused.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.NavigationEvent;

import de.greenrobot.event.EventBus;

public class BottomNavFragment extends Fragment {

    private static final String TAG = "BottomNavFragment";
    private ViewGroup mHomeButton;
    private ViewGroup mMyLotteryButton;
    private ViewGroup mTicketScannerButton;

    /**
     * The three listeners differ only in the page they post. The fragment is itself a subscriber,
     * so a click also updates these buttons when the event comes back, if it is registered at that
     * moment.
     */
    private View.OnClickListener homeButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "homeButtonClicked");
            if (isUserActionsPending()) {
                return;
            }
            NavigationEvent navigationEvent = new NavigationEvent(NavigationEvent.Page.HOME_LANDING);
            EventBus.getDefault().post(navigationEvent);
        }
    };

    private View.OnClickListener myLotteryButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "myLotteryButtonClicked");
            if (isUserActionsPending()) {
                return;
            }
            NavigationEvent navigationEvent = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING_WA360);
            EventBus.getDefault().post(navigationEvent);
        }
    };

    private View.OnClickListener ticketScannerButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "ticketScannerButtonClicked");
            if (isUserActionsPending()) {
                return;
            }
            NavigationEvent navigationEvent = new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING);
            EventBus.getDefault().post(navigationEvent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bottom_nav, container, false);
        // The button fields are always set, since onResume and navigation events set their states.
        mHomeButton = (ViewGroup) rootView.findViewById(R.id.home_button);
        mMyLotteryButton = (ViewGroup)rootView.findViewById(R.id.my_lottery_button);
        mTicketScannerButton = (ViewGroup) rootView.findViewById(R.id.ticket_scanner_button);

        // When data is not valid, no listeners are attached.
        if (DataManager.INSTANCE.dataIsValid()) {
            try {
                // Registering the same subscriber twice makes EventBus throw, and onResume
                // registers too, hence the check.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }

                mHomeButton.setOnClickListener(homeButtonClicked);

                mMyLotteryButton.setOnClickListener(myLotteryButtonClicked);

                mTicketScannerButton.setOnClickListener(ticketScannerButtonClicked);

                // Sets the first highlight from the page DataManager holds.
                setButtonStates(DataManager.INSTANCE.getCurrentPage());

            } catch (Exception e) {
                // A failure here is only logged; listeners attached before it stay attached.
                Log.e(TAG, "Error creating view ", e);
            }
        }

        return rootView;
    }

    /**
     * EventBus finds this handler by its name, and the MainThread suffix makes it run on the main
     * thread, so renaming it stops delivery.
     */
    public void onEventMainThread(NavigationEvent event) {
        Log.i(TAG, "Navigation Event Received, " + this.toString() + ".isResumed = " + this.isResumed());
        setButtonStates(event.page);
    }

    protected void setButtonStates(NavigationEvent.Page activePage) {

        // A null page throws before the switch; sections not listed fall to default and leave the
        // buttons as they were.
        switch (activePage.section) {
            case HOME:
                mHomeButton.setActivated(true);
                mMyLotteryButton.setActivated(false);
                mTicketScannerButton.setActivated(false);
                break;
            case MY_LOTTERY:
                mHomeButton.setActivated(false);
                mMyLotteryButton.setActivated(true);
                mTicketScannerButton.setActivated(false);
                break;
            case TICKET_SCANNER:
                mHomeButton.setActivated(false);
                mMyLotteryButton.setActivated(false);
                mTicketScannerButton.setActivated(true);
                break;
            // Settings has no button of its own, so all three are cleared.
            case SETTINGS:
                mHomeButton.setActivated(false);
                mMyLotteryButton.setActivated(false);
                mTicketScannerButton.setActivated(false);
                break;
            default:
                break;
        }
    }

    /**
     * True while either preference flag is set; each click listener then returns without
     * navigating.
     */
    private boolean isUserActionsPending() {
        return DataManager.INSTANCE.preferences.getBoolean("UPDATE_ACCOUNT")
                || DataManager.INSTANCE.preferences.getBoolean("CHANGE_PASSWORD");

    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // onPause unregisters, so registration is restored here before the current page is read.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setButtonStates(DataManager.INSTANCE.getCurrentPage());
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        // The check is repeated here so that a fragment registered in onCreateView but never
        // resumed and paused is still unregistered; if it is already unregistered, nothing
        // happens.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
