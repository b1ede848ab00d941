package com.fentevik.mobileapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fentevik.mobileapp.events.NavigationEvent;

import de.greenrobot.event.EventBus;

/**
 * Info screen showing where the numbers are on a scratch ticket, with a link back to manual
 * scratch ticket entry (requested through a NavigationEvent).
 */
public class ManualTicketScratchInfoFragment extends Fragment
{
    protected int layoutId = R.layout.fragment_content_area_manual_ticket_scratch_info;
    protected NavigationEvent.Page manualPage = NavigationEvent.Page.TICKET_SCANNER_MANUAL_SCRATCH;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutId, container, false);
        rootView.findViewById(R.id.info_manual_ticket).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EventBus.getDefault().post( new NavigationEvent( manualPage ) );
            }
        });
        return rootView;
    }
}
