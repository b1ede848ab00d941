/*
 * Builds the ticket scanner's title bar and adds a back button only while the DataManager
 * singleton reports the scanner help page as current. Tapping it posts a NavigationEvent for the
 * scanner landing page to the default EventBus. Help therefore always leads back to the landing
 * page, and the subscriber to that event performs the switch.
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

public class ScannerTitleBarFragment extends TitleBarFragment {

    private static final String TAG = "ScannerTitleBarFragment";

    private ImageView mBackButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_title_bar_scanner, container, false);

        try {

            if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_HELP) {
                mBackButton = (ImageView) v.findViewById(R.id.back_button);
                mBackButton.setOnClickListener(backButtonClicked);
                mBackButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Errors while wiring the button are logged and swallowed, and the title bar is
            // returned either way.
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

}
