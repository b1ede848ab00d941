/*
 * Shows the manual-entry choice between a draw ticket and a scratch ticket and turns each button
 * tap into a NavigationEvent on the default EventBus, leaving the page switch to whatever
 * subscribes to those events. The fragment registers with EventBus once its view is built and
 * again on each resume, and unregisters on pause or destroy. Its only subscriber method logs and
 * does nothing else. The click listeners are held as fields, and onCreateView binds the draw and
 * scratch listeners to the layout's two TextViews.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentevik.mobileapp.events.NavigationEvent;

import de.greenrobot.event.EventBus;

public class ManualTicketFragment extends Fragment
{
    private static final String TAG = "ScratchDetailsFragment";

    private View.OnClickListener mTicketDrawButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Log.i(TAG,"DrawButtonClicked");
            EventBus.getDefault().post( new NavigationEvent( NavigationEvent.Page.TICKET_SCANNER_MANUAL_DRAW ) );
        }
    };

    private View.OnClickListener mTicketScratchButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Log.i(TAG,"scratchButtonClicked");
            EventBus.getDefault().post( new NavigationEvent( NavigationEvent.Page.TICKET_SCANNER_MANUAL_SCRATCH ) );
        }
    };


    private View.OnClickListener backButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.i(TAG,"backButtonClicked");
            NavigationEvent navigationEvent = new NavigationEvent( NavigationEvent.Page.TICKET_SCANNER_LANDING);
            EventBus.getDefault().post( navigationEvent );
        }
    };

    public View.OnClickListener settingsButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            NavigationEvent navigationEvent = new NavigationEvent( NavigationEvent.Page.SETTINGS_LANDING );
            EventBus.getDefault().post( navigationEvent );
        }
    };

    public ManualTicketFragment() {
        // Required empty public constructor
    }

    public static ManualTicketFragment newInstance() {
        ManualTicketFragment thisFragment = new ManualTicketFragment();
        return thisFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_content_area_manual_ticket, container, false);

        // Any failure below, such as a missing id or a view of another type failing the cast, is
        // logged and the inflated view is still returned, just without click handlers.
        try
        {
            // The isRegistered check matters because EventBus throws if the same object registers
            // twice, and onResume repeats this registration after the view is built.
            if ( !EventBus.getDefault().isRegistered(this) )
            {
                EventBus.getDefault().register(this);
            }

            TextView manualTicketDrawButton = (TextView) rootView.findViewById(R.id.manual_ticket_draw);
            TextView manualTicketScratchButton = (TextView) rootView.findViewById(R.id.manual_ticket_scratch);

            manualTicketDrawButton.setOnClickListener(mTicketDrawButtonClicked);
            manualTicketScratchButton.setOnClickListener(mTicketScratchButtonClicked);
        }
        catch (Exception e)
        {
            Log.e(TAG,"Error creating view ", e);  // This prints stack trace to Logcat.
        }
        return rootView;
    }


    // This method will be called when a NavigationEvent is posted
    public void onEventMainThread(NavigationEvent event)
    {
        // Having this public onEventMainThread method is what lets register() accept the fragment,
        // since EventBus 2 rejects subscribers with no onEvent methods; the event itself is only
        // logged.
        Log.i(TAG,"ManualTicketFragment onEventMainThread");
    }


    @Override
    public void onResume()
    {
        Log.i(TAG,"onResume");
        super.onResume();
        if ( !EventBus.getDefault().isRegistered(this) )
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause()
    {
        Log.i(TAG,"onPause");
        super.onPause();
        // Unregistering on pause means navigation events posted while the fragment is in the
        // background are not delivered to it; onResume registers it again.
        if ( EventBus.getDefault().isRegistered(this) )
        {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG,"onDestroy");
        super.onDestroy();
        // onPause normally has already unregistered by now, so the guard makes this a no-op unless
        // the fragment is still registered.
        if ( EventBus.getDefault().isRegistered(this) ) {
            EventBus.getDefault().unregister(this);
        }
    }
}
