package com.fentevik.mobileapp;

import com.fentevik.mobileapp.events.NavigationEvent;

/**
 * Info screen showing where the numbers are on a draw ticket, with a link back to manual draw
 * ticket entry.
 */
public class ManualTicketDrawInfoFragment extends ManualTicketScratchInfoFragment
{
    public ManualTicketDrawInfoFragment() {
        layoutId = R.layout.fragment_content_area_manual_ticket_draw_info;
        manualPage = NavigationEvent.Page.TICKET_SCANNER_MANUAL_DRAW;
    }
}
