/*
 * Shows the how-to-play page for the game selected in DataManager, choosing its layout and scroll
 * edge colour by resource names built from the game's type id.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Game;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectScrollView;

/**
 * GameHowToPlayFragment
 *
 */
public class GameHowToPlayFragment extends Fragment
{

	private static final String TAG = "GameHowToPlayFragment";	

	// Content vars
	private EdgeEffectScrollView mScroll;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Create view
		View v = inflater.inflate(R.layout.fragment_pager_how_to_play_powerball, container, false);
		
		try
		{
			// Get selected game
			Game game = DataManager.INSTANCE.getSelectedGame();
			Log.i(TAG, "HTP game is " + game.toString());
			String id = game.getType().id;
			
			// Dynamically inflate the how to play layout of the selected game
			String viewName = "fragment_pager_how_to_play_" + id;
			// Looks up a layout named fragment_pager_how_to_play_ plus the type id. If none exists
			// the id is 0, inflate throws, and the default layout inflated first is returned.
			int htpViewId = getResources().getIdentifier(viewName ,"layout", getActivity().getApplicationInfo().packageName);
			v = inflater.inflate(htpViewId, container, false);
			
			// Set up the edge effect color of the selected game
			int resID = getResources().getIdentifier(id + "_color" ,"color", getActivity().getApplicationInfo().packageName);	
			// The colour is resolved as in GameContentFragment, from the type id plus _color; a
			// missing colour throws after v has already been replaced by the game's layout.
			mScroll = (EdgeEffectScrollView) v.findViewById(R.id.how_to_play_scroller);
			mScroll.setEdgeEffectColor(getResources().getColor(resID));
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error creating view ", e);
		}
		
		return v;
	}	
}
