/*
 * Shows an info page for manual ticket entry with two buttons. One posts a NavigationEvent to the
 * manual ticket page and the other posts one to the eligible games list, both on the default
 * EventBus. The fragment is an EventBus subscriber only while it has a view, registering in
 * onCreateView and unregistering in onDestroyView, and its one subscriber method just logs.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.ui.CustomTextView;

import de.greenrobot.event.EventBus;

public class ManualTicketInfoFragment extends Fragment
{
    private static final String TAG = "ScratchDetailsFragment";

    private EditText enteredDrawTicket;
    private View.OnClickListener infoTicketManualButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Log.i(TAG,"DrawButtonClicked");
            EventBus.getDefault().post( new NavigationEvent( NavigationEvent.Page.TICKET_SCANNER_MANUAL ) );
        }
    };

    private View.OnClickListener infoTicketEligibleGamesButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Log.i(TAG,"scratchButtonClicked");
            EventBus.getDefault().post( new NavigationEvent( NavigationEvent.Page.TICKET_SCANNER_ELIGIBLE_GAMES ) );
        }
    };


    public ManualTicketInfoFragment() {
        // Required empty public constructor
    }

    public static ManualTicketInfoFragment newInstance() {
        ManualTicketInfoFragment thisFragment = new ManualTicketInfoFragment();
        return thisFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_content_area_manual_ticket_info, container, false);

        try
        {
            // The fragment instance outlives its view; onDestroyView unregisters, so a recreated
            // view registers again. The check keeps a second registration out.
            if ( !EventBus.getDefault().isRegistered(this) )
            {
                EventBus.getDefault().register(this);
            }

            // Both buttons are cast to CustomTextView, so the layout must declare these ids with
            // that class; otherwise the ClassCastException lands in the catch below and the page
            // has no click handlers.
            CustomTextView infoTicketManualButton = (CustomTextView) rootView.findViewById(R.id.info_manual_ticket);
            CustomTextView eligibleGamesButton = (CustomTextView) rootView.findViewById(R.id.info_eligible_games);

            infoTicketManualButton.setOnClickListener(infoTicketManualButtonClicked);
            eligibleGamesButton.setOnClickListener(infoTicketEligibleGamesButtonClicked);
        }
        catch (Exception e)
        {
            Log.e(TAG,"Error creating view ", e);  // This prints stack trace to Logcat.
        }
        return rootView;
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Guarded so this is a no-op when the fragment is not registered, keeping it paired with
        // the registration in onCreateView across repeated view creation.
        if ( EventBus.getDefault().isRegistered(this) )
        {
            EventBus.getDefault().unregister(this);
        }
    }

    // This method will be called when a NavigationEvent is posted
    public void onEventMainThread(NavigationEvent event)
    {
        // Needed as a subscriber method so register() in onCreateView is accepted; any
        // NavigationEvent posted while the view exists, including the ones this page posts itself,
        // arrives here on the main thread and is only logged.
        Log.i(TAG,"ManualTicketscratchFragment onEventMainThread");
    }
}
