/*
 * Builds the title bar for the eligible-games step of the ticket scanner. Only when the
 * DataManager singleton reports that page as current does it show a back button. A tap on that
 * button posts a NavigationEvent for the scanner landing page to the default EventBus, and
 * whichever subscriber handles that event does the actual page switch.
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

public class ScannerTitleBarEligibleGamesFragment extends TitleBarFragment {

    private static final String TAG = "ScnrTitEliGamesBarFra";

    private ImageView mBackButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_title_bar_eligible_games, container, false);

        try {

            // On any other current page mBackButton stays null and the button keeps the visibility
            // the layout gives it.
            if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_ELIGIBLE_GAMES) {
                mBackButton = (ImageView) v.findViewById(R.id.back_button);
                mBackButton.setOnClickListener(backButtonClicked);
                mBackButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A failed lookup or cast is only logged, so the inflated view is still returned.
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
