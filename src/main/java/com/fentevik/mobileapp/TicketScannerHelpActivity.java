/*
 * Shows the ticket scanner help page, with links to the manual ticket entry and to the list of
 * eligible games. If DataManager's data is not valid, it opens LoadingActivity and closes itself.
 * Otherwise it registers with EventBus, records the current page, adds the title bar and bottom
 * nav fragments on a fresh start, and wires the two links to post NavigationEvents. Navigation
 * events always close this activity. Landing and manual events also record which page becomes
 * current. EventBus registration follows onResume and onPause.
 */
package com.fentevik.mobileapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.ui.CustomTextView;

import de.greenrobot.event.EventBus;

public class TicketScannerHelpActivity extends FragmentActivity {
	
	private static final String TAG = "TicketScannerHelpAct";
	
	protected TitleBarFragment mTitleBarFragment;
	protected BottomNavFragment mBottomNavFragment;
	
	private TextView mManualTicket;
	private TextView mEligibleGames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // On this path nothing is registered or bound, and the activity just finishes.
	    if (!DataManager.INSTANCE.dataIsValid()) {
			Log.e(TAG, "RESTART");
	    	startActivity(new Intent(this, LoadingActivity.class));
			finish();
	    }
	    else {
	    	// onResume registers too, so the check keeps the two points from registering twice.
	    	if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			
			DataManager.INSTANCE.setCurrentPage(NavigationEvent.Page.TICKET_SCANNER_HELP);
		        
			setContentView(R.layout.activity_ticket_scanner_help);
			
			if(savedInstanceState != null) {
				Log.e(TAG, "restored from previous state, do I need to set fragments here?");
			}
			
			// Install the title bar and bottom nav fragments; after a restore the fragment manager
			// has brought back the old ones
			mTitleBarFragment = new ScannerTitleBarFragment();
			// Adding only on a fresh start avoids stacking a second title bar over the one the
			// fragment manager restores.
			if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.title_bar_container, mTitleBarFragment).commit();
			
			mManualTicket = (CustomTextView) findViewById(R.id.info_manual_ticket);
			mManualTicket.setOnClickListener(manualTicketClicked);
			
			mEligibleGames = (CustomTextView) findViewById(R.id.info_eligible_games);
			mEligibleGames.setOnClickListener(eligibleGamesClicked);
			
			mBottomNavFragment = new BottomNavFragment();
			if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.bottom_nav, mBottomNavFragment).commit();
	    }
	}
    
    private View.OnClickListener eligibleGamesClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// When this activity is registered, this event reaches the last branch of
			// onEventMainThread and the activity finishes.
			EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_ELIGIBLE_GAMES));
			overridePendingTransition(R.anim.slide_in_left, R.anim.none);
		}
	};
    
    private View.OnClickListener manualTicketClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Handled below by goManualTicket, which closes this page and records the manual page.
			EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_MANUAL));
		}
	};
    
    /************** EventBus **************/
	public void onEventMainThread(NavigationEvent event) {
		if (event.page == NavigationEvent.Page.TICKET_SCANNER_LANDING) {
			goBack();
		}
		else if (event.page == NavigationEvent.Page.TICKET_SCANNER_MANUAL) {
			goManualTicket();
		}
		else {
			finish();
		}
	}
	
	public void goBack() {
		finish();
		overridePendingTransition(R.anim.none, R.anim.slide_out_right);
		
		DataManager.INSTANCE.setCurrentPage(NavigationEvent.Page.TICKET_SCANNER_LANDING);
	}
	
	/**
	 * The same exit as goBack, but it records the manual page; it does not start that screen
	 * itself.
	 */
	public void goManualTicket() {
		finish();
		overridePendingTransition(R.anim.none, R.anim.slide_out_right);
		
		DataManager.INSTANCE.setCurrentPage(NavigationEvent.Page.TICKET_SCANNER_MANUAL);
	}
	
	/**
	 * The back key takes the same path as a landing event.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}
	
	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
		// Unregistering while paused stops events posted while this activity is not in front from
		// closing it.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
	@Override
	public void onDestroy() {
		// Guarded so it works whether or not onPause already unregistered.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
}
