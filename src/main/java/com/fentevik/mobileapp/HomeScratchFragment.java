/*
 * Shows a two-column grid of scratch game images for one game category and opens a game's details
 * when its image is tapped. onCreateView picks the game list from DataManager by the type id
 * passed through newInstance, inflates one row per pair of games and registers with EventBus. A
 * loader view covers the grid until a grid image has loaded. onEventMainThread hides it when an
 * ImageLoadedEvent names a grid image URL, and onResume does the same for images that loaded while
 * the fragment was unregistered. Tapping an image stores its game id in DataManager and posts a
 * navigation event.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Scratch;
import com.fentevik.mobileapp.events.ImageLoadedEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.ui.SquareImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Home > Scratch fragment implementation
 */
public class HomeScratchFragment extends Fragment {
	// -----------------------------------------------------------------------------
	// Constants
	// -----------------------------------------------------------------------------
	private static final String TAG = "HomeScratchFragment";
	/**
	 * Bundle key under which newInstance stores the category ordinal that onCreateView reads back.
	 */
	public static final String TYPE_ID_KEY = "HomeScratchFragment.typeId";
	
	// -----------------------------------------------------------------------------
	// Fields
	// -----------------------------------------------------------------------------
	private int mTypeId;
	/**
	 * Games shown in the grid, chosen by mTypeId; onEventMainThread also scans it to match loaded
	 * image URLs.
	 */
	private ArrayList<Scratch> mGames;
	/**
	 * Parent of the inflated rows; onResume walks its children to find images that already have a
	 * drawable.
	 */
	private LinearLayout mScratchContainer;
	/**
	 * Loader shown over the grid; its visibility is the flag that decides whether image events
	 * still need handling.
	 */
	private FrameLayout mScratchLoader;

	// -----------------------------------------------------------------------------
	// Static
	// -----------------------------------------------------------------------------

	/**
	 * Use this factory method to create a new instance of this fragment using the provided
	 * parameters.
	 * 
	 * @return A new instance of fragment HomeScratchFragment.
	 */
	public static HomeScratchFragment newInstance(int typeId) {
	    // The type id travels in the arguments Bundle, so the category is read from the arguments
	    // when the view is created.
	    HomeScratchFragment fragment = new HomeScratchFragment();
	    Bundle args = new Bundle();
	    args.putInt(TYPE_ID_KEY, typeId);
	    fragment.setArguments(args);
	    return fragment;
	}

	// -----------------------------------------------------------------------------
	// Public
	// -----------------------------------------------------------------------------
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_pager_scratch, container, false);

		try {
			// set type
			mTypeId = Scratch.ScratchType.ALL.ordinal();
			// A missing key and a stored 0 both read as 0, so either case keeps the ALL ordinal
			// set just above.
			if (getArguments() != null && getArguments().getInt(TYPE_ID_KEY) != 0) {
				mTypeId = getArguments().getInt(TYPE_ID_KEY);
			}
			
			// Get game data
			mGames = DataManager.INSTANCE.getNewScratchGames();
			// The ordinal is matched against each ScratchType in turn; an id matching none keeps
			// the new-games list fetched just above.
			if (mTypeId == Scratch.ScratchType.ALL.ordinal()) {
				mGames = DataManager.INSTANCE.getAllScratchGames();
			} else if (mTypeId == Scratch.ScratchType.NEW.ordinal()) {
				mGames = DataManager.INSTANCE.getNewScratchGames();
			} else if (mTypeId == Scratch.ScratchType.DOLLAR_1.ordinal()) {
				mGames = DataManager.INSTANCE.getDollar1ScratchGames();
			} else if (mTypeId == Scratch.ScratchType.DOLLAR_2.ordinal()) {
				mGames = DataManager.INSTANCE.getDollar2ScratchGames();
			} else if (mTypeId == Scratch.ScratchType.DOLLAR_3.ordinal()) {
				mGames = DataManager.INSTANCE.getDollar3ScratchGames();
			} else if (mTypeId == Scratch.ScratchType.DOLLAR_5.ordinal()) {
				mGames = DataManager.INSTANCE.getDollar5ScratchGames();
			} else if (mTypeId == Scratch.ScratchType.DOLLAR_10.ordinal()) {
				mGames = DataManager.INSTANCE.getDollar10ScratchGames();
			} else if (mTypeId == Scratch.ScratchType.DOLLAR_20.ordinal()) {
				mGames = DataManager.INSTANCE.getDollar20ScratchGames();
			} else if (mTypeId == Scratch.ScratchType.DOLLAR_30.ordinal()) {
				mGames = DataManager.INSTANCE.getDollar30ScratchGames();
			}
			
			// Each step in this try block depends on the ones before it, so an exception, such as
			// a null game list, is logged and the view is returned partly built.
			mScratchContainer = (LinearLayout)view.findViewById(R.id.scratch_container);
			
			// Add games
			int totalObjects = (int)Math.ceil(mGames.size()/2.0);
			// Each row holds two games, so the row count rounds up: 5 games give ceil(5/2.0) = 3
			// rows, and j runs from 0 to 5 across them.
			for (int i = 0, j = 0; i < totalObjects; i++) {
				// Instantiate row
				LinearLayout row = (LinearLayout)View.inflate(getActivity(), R.layout.view_scratch_grid_row_1, null);

				// get image views
				SquareImageView image1 = (SquareImageView)row.findViewById(R.id.image_1);
				SquareImageView image2 = (SquareImageView)row.findViewById(R.id.image_2);
				
				// set left
				Scratch game = mGames.get(j);
				// The game id is kept on the view itself so the shared click listener can read it
				// back from whichever image was tapped.
				image1.gameId = game.getGameId();
				image1.setOnClickListener(scratchImageClicked);
				image1.setImageUrl(game.getGridImageUrl(), ServerManager.INSTANCE.getImageLoader());
				j++;
				// With an odd count the last row has only a left game: for 5 games j reaches 5
				// here in row 3, so the right image is hidden, the row is still added, and the
				// loop ends.
				if (j >= mGames.size()) {
					image2.setVisibility(View.INVISIBLE);
					mScratchContainer.addView(row);
					break;
				}
				
				// set right
				game = mGames.get(j);
				image2.gameId = game.getGameId();
				image2.setOnClickListener(scratchImageClicked);
				image2.setImageUrl(game.getGridImageUrl(), ServerManager.INSTANCE.getImageLoader());
				j++;
				
				// add to parent view
				mScratchContainer.addView(row);
			}
			
			// Looked up after the rows are built, so if building the rows throws, this stays null;
			// onResume checks for that.
			mScratchLoader = (FrameLayout)view.findViewById(R.id.scratch_loader);
			
			// Guarded because onResume registers too and registering the same subscriber twice is
			// not allowed.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "Error creating view ", e);
		}

		return view;
	} // end onCreateView

	/**
	 * Listener that is called when an image has loaded successfully.
	 * @param event
	 */
	public void onEventMainThread(ImageLoadedEvent event) {
		// Once the loader is hidden, later image events are ignored.
		if (mScratchLoader.getVisibility() == View.VISIBLE) {
			for (Scratch game : mGames) {
				// get first image
				if (game.getGridImageUrl().equals(event.url)) {
					mScratchLoader.setVisibility(View.GONE);
					mScratchContainer.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Shared by every image in the grid; the cast assumes it is attached only to SquareImageView
	 * instances.
	 */
	private View.OnClickListener scratchImageClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			int gameId = ((SquareImageView)v).gameId;
			// The id is stored in DataManager before the navigation event is posted.
			DataManager.INSTANCE.setScratchGameId(gameId);
			Log.i(TAG, "Clicked Scratch Game Id: " + gameId);
			// Navigate to scratch details
			EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.SCRATCH_DETAILS));
			return;
		}	
	};
	
	// -----------------------------------------------------------------------------
	// Lifecycle
	// -----------------------------------------------------------------------------

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Image events posted while paused were dropped, so a grid image that loaded meanwhile
		// shows the grid now, as its event would have.
		for (int i = 0; mScratchLoader != null && mScratchLoader.getVisibility() == View.VISIBLE && i < mScratchContainer.getChildCount(); i++) {
			View row = mScratchContainer.getChildAt(i);
			// A row whose right image was hidden still has that view, so both lookups return a
			// view; a non-null drawable on either image means that image has loaded.
			if (((ImageView) row.findViewById(R.id.image_1)).getDrawable() != null || ((ImageView) row.findViewById(R.id.image_2)).getDrawable() != null) {
				mScratchLoader.setVisibility(View.GONE);
				mScratchContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
		
		// Image events posted while paused are not delivered. onResume registers again and shows
		// the grid if an image loaded meanwhile.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		
		// Unregisters here too in case the fragment is still registered, for example after
		// onCreateView registered without a later onPause.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
}
