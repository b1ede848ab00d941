/*
 * Hosts a three-page nested pager for the selected game, with news, how-to-play and past-drawings
 * pages, plus three text buttons that act as tabs. The pager's edge glow uses the colour resource
 * named after the selected game's type id. A button tap moves the pager, and the page-change
 * listener then calls checkNavButtonStates, which activates the one button matching the current
 * page. The current page index is saved in onSaveInstanceState and restored in onCreateView.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Game;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectViewPager;

/**
 * GameContentFragment
 *
 */
public class GameContentFragment extends Fragment
{

	private static final String TAG = "GameContentFragment";	

	/* Keys for state saving */
	public static final String GAME_PAGE_INDEX_KEY = "com.coleweber.fentevik.GameContentFragment.GamePageIndexKey";

	// Views
	private EdgeEffectViewPager mPager;
	private GamePagerAdapter mPagerAdapter;
	private TextView mNewsButton;
	private TextView mHowToPlayButton;
	private TextView mPastDrawingsButton;
	
	// State vars
	private int adapterIndex;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Create view
		View v = inflater.inflate(R.layout.fragment_content_area_game_details, container, false);
		
		try
		{
			// Nested pager
			mPager = (EdgeEffectViewPager) v.findViewById(R.id.content_pager);
			// Uses the child fragment manager because the pages are fragments nested inside this
			// fragment.
			mPagerAdapter = new GamePagerAdapter(getChildFragmentManager());	    
	        mPager.setAdapter(mPagerAdapter);
	        mPager.setOnPageChangeListener(mPageChangeListener);
	        
	        // Set the edge effect color of the selected game
	        Game game = DataManager.INSTANCE.getSelectedGame();
	    	Log.i(TAG, "Content game is " + game.toString());
	    	String id = game.getType().id;
	    	// Resolves the colour by name, so a type id of x looks up x_color in this package. If
	    	// no such colour exists, getIdentifier returns 0, getColor throws, and the catch below
	    	// logs the error, leaving the buttons unset.
	    	int resID = getResources().getIdentifier(id + "_color" ,"color", getActivity().getApplicationInfo().packageName);
			mPager.setEdgeEffectColor(getResources().getColor(resID));
	    	
	    	// Restore saved state
			if(savedInstanceState != null)
			{
				adapterIndex = savedInstanceState.getInt(GameContentFragment.GAME_PAGE_INDEX_KEY);
				Log.i(TAG, "restore saved instance state " + adapterIndex);
				
				// This runs before the buttons are looked up. setCurrentItem can fire
				// onPageSelected here, and checkNavButtonStates then does nothing while
				// mNewsButton is still null.
				mPager.setCurrentItem(adapterIndex);
			}
	        
			// News btn
			mNewsButton = (TextView) v.findViewById(R.id.news_button);
			mNewsButton.setClickable(true);
			mNewsButton.setOnClickListener(newsButtonClicked);
			
			// How to play btn
			mHowToPlayButton = (TextView) v.findViewById(R.id.how_to_play_button);
			mHowToPlayButton.setClickable(true);
			mHowToPlayButton.setOnClickListener(howToPlayButtonClicked);
			
			mPastDrawingsButton = (TextView) v.findViewById(R.id.past_drawings_button);
			mPastDrawingsButton.setClickable(true);
			mPastDrawingsButton.setOnClickListener(pastDrawingsButtonClicked);
			
			// Set default btn states
			checkNavButtonStates();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error creating view ", e);
		}
		
		return v;
	}
	
	private View.OnClickListener newsButtonClicked = new View.OnClickListener() {
		public void onClick(View v) 
		{	
			// An activated button already matches the current page, so the tap is ignored.
			if (!mNewsButton.isActivated())
			{
				Log.i(TAG, "newsButtonClicked");
				mPager.setCurrentItem(0);
			}
		}
	};
	
	private View.OnClickListener howToPlayButtonClicked = new View.OnClickListener() {
		public void onClick(View v) 
		{	
			if (!mHowToPlayButton.isActivated())
			{
				Log.i(TAG, "howToPlayButtonClicked");
				mPager.setCurrentItem(1);
			}
		}
	};
	
	private View.OnClickListener pastDrawingsButtonClicked = new View.OnClickListener() {
		public void onClick(View v) 
		{	
			if (!mPastDrawingsButton.isActivated())
			{
				Log.i(TAG, "pastDrawingsButtonClicked");
				mPager.setCurrentItem(2);
			}
		}
	};
	
	/**
	 * Update nav button states to toggle on and off color states for current tab. View pager listener.
	 * Keeps nav buttons in sync with current page.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {

			Log.i(TAG, "onPageSelected " + position);
			checkNavButtonStates();
		}

		public void onPageScrollStateChanged(int state) {}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	};

	/**
	 * Helper to check state of nav buttons and their color states.
	 */
	private void checkNavButtonStates()
	{
		// Also called from onCreateView, because no page-change event fires for the page the pager
		// starts on. The null check covers calls made before the buttons are looked up, and
		// positions outside 0 to 2 change nothing.
		Log.i(TAG, "checkNavButtonStates" + mPager.getCurrentItem());
		
		if (mNewsButton != null)
		{
			if (mPager.getCurrentItem() == 0)
			{
				mNewsButton.setActivated(true);
				mHowToPlayButton.setActivated(false);
				mPastDrawingsButton.setActivated(false);
			}
			else if (mPager.getCurrentItem() == 1)
			{
				mNewsButton.setActivated(false);
				mHowToPlayButton.setActivated(true);
				mPastDrawingsButton.setActivated(false);
			}
			else if (mPager.getCurrentItem() == 2)
			{
				mNewsButton.setActivated(false);
				mHowToPlayButton.setActivated(false);
				mPastDrawingsButton.setActivated(true);
			}
		}
	}
	
	/** Helper inner class to manage nested Fragment Statepager. */
	private class GamePagerAdapter extends FragmentStatePagerAdapter
	{
		public ViewPager parentViewPager;

		public GamePagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int i)
		{
			// Each call builds a new page fragment, and getCount limits positions to 0 to 2, so
			// the final null is not returned for any position the pager asks for.
			if (i == 0)
			{
				return new GameNewsFragment(); // Display news first page
			}
			else if (i == 1)
			{
				return new GameHowToPlayFragment(); // Display how to play second page
			}
			else if (i == 2)
			{
				return new GameHistoryFragment(); // Display past drawings third page
			}
			
			return null;
		}

		@Override
		public int getCount()
		{
			// Three pages
			return 3;
		}
	}

	/**
	 * Save pager state across any change event.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Save view pager state
		if (mPager != null)
		{
			Log.i(TAG, "onSaveInstanceState " + mPager.getCurrentItem());
			// Read back under the same key in onCreateView. When the pager was never created
			// nothing is stored, and the restore then gets 0, getInt's default.
			outState.putInt(GameContentFragment.GAME_PAGE_INDEX_KEY, mPager.getCurrentItem());
		}
	}
}
