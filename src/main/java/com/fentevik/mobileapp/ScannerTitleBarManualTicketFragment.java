/*
 * Builds the title bar for manual ticket entry in the scanner. When the DataManager singleton
 * reports that page as current, it wires two buttons to the default EventBus. The back button
 * posts a NavigationEvent for the scanner landing page, and the hamburger menu button posts one
 * for the settings landing page. On any other page neither button is wired.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.NavigationEvent;

import de.greenrobot.event.EventBus;

public class ScannerTitleBarManualTicketFragment extends TitleBarFragment {

    private static final String TAG = "ScnrTitleBarManTicFrag";

    private ImageView mBackButton;
    protected TitleBarFragment mTitleBarFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_title_bar_manual_ticket, container, false);

        try {

            if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_MANUAL) {
                mBackButton = (ImageView) v.findViewById(R.id.back_button);
                mBackButton.setOnClickListener(backButtonClicked);
                mBackButton.setVisibility(View.VISIBLE);

                // Unlike the back button, the hamburger button is null-checked, so a layout
                // without it leaves only the back button wired.
                mHamburgerMenuButton = (ImageView) v.findViewById(R.id.hamburger_menu_button);
                if (mHamburgerMenuButton != null) {
                    mHamburgerMenuButton.setOnClickListener(settingsButtonClicked);

                    if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_MANUAL) {
                        mHamburgerMenuButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the partly wired view is still returned.
            Log.e(TAG, "Error creating view ", e);
        }

        return v;
    }

    // Set the OnClickListener for the back button
    private View.OnClickListener backButtonClicked = new View.OnClickListener() {
        public void onClick(View v) {
            Log.i(TAG, "backButtonClicked");

            NavigationEvent navigationEvent = new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING);
            EventBus.getDefault().post(navigationEvent);
        }
    };

    /**
     * Public, unlike the back listener; it holds no state, so each tap just publishes a request
     * for the settings landing page.
     */
    public View.OnClickListener settingsButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Pull in the settings landing fragment here
            NavigationEvent navigationEventSettings = new NavigationEvent(NavigationEvent.Page.SETTINGS_LANDING);
            EventBus.getDefault().post(navigationEventSettings);
        }
    };

}
