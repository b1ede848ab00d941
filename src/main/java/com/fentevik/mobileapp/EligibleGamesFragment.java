/*
 * Fetches the eligible games from the server and shows their names as a sorted list that a
 * game-type spinner filters. onCreateView wires the views, opens the loading window and starts the
 * request. The Volley response is parsed with Gson into EGame objects, stored in DataManager and
 * filtered by the scanning mode DataManager holds. Each later filter change reads the stored array
 * back from DataManager, rebuilds eligibleGamesNamesListSort and rebinds it through
 * eligibleGamesSorting. Parse and network failures post a MessageWindowEvent that leads to the
 * ticket scanner landing page, and the loading window is closed on success, parse failure and
 * network error.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.EGame;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.MessageWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.events.SecurityTokenEvent;
import com.fentevik.mobileapp.ui.CustomTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EligibleGamesFragment extends Fragment {


	private static final String TAG = "EligibleGamesFragment";

	private ListView listView;
	/**
	 * Bound to the first adapter in onCreateView; eligibleGamesSorting later swaps the displayed
	 * list for eligibleGamesNamesListSort.
	 */
	private List<String>eligibleGamesNamesList= new ArrayList<String>();
	/**
	 * Holds the names currently shown, already filtered and sorted; each filter change clears it
	 * and refills it.
	 */
	private List<String>eligibleGamesNamesListSort= new ArrayList<String>();
	private ArrayAdapter<String> listAdapter;
	private ArrayList<String> eligibleGamesTypeList = new ArrayList<String>();
	private ArrayAdapter<String> spinnerAdapter;
	private Spinner spinnerGameType;
	private FrameLayout filterFrame;
	private CustomTextView filterButton;

	/**
	 * Factory method to create a new instance of this fragment.
	 *
	 * @return A new instance of fragment EligibleGamesFragment.
	 */
	public static EligibleGamesFragment newInstance() {
		EligibleGamesFragment fragment = new EligibleGamesFragment();
		return fragment;
	}

	public EligibleGamesFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_content_area_eligible_games, container, false);

		try
		{
			// Events
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}

			filterFrame =(FrameLayout) v.findViewById(R.id.filter_eligible_games);

			listView = (ListView) v.findViewById(R.id.listView);
			listAdapter = new ArrayAdapter<String>(getContext(), R.layout.view_eligible_game_list_item,R.id.textView, eligibleGamesNamesList);
			listView.setAdapter(listAdapter);

			// Filter button
			filterButton = (CustomTextView) v.findViewById(R.id.filter_logo_eligible_games);
			filterButton.setOnClickListener(filterButtonClicked);

			// Game type spinner
			spinnerGameType = (Spinner) v.findViewById(R.id.spinner_eligible_games);
			spinnerGameType.setOnItemSelectedListener(spinnerGameTypeSelected);

			// Set up game types on query spinner; a recreated view starts the kept list afresh
			eligibleGamesTypeList.clear();
			eligibleGamesTypeList.add("All");
			eligibleGamesTypeList.add("DRAW GAMES");
			eligibleGamesTypeList.add("SCRATCH GAMES");

			spinnerAdapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_list_item_1,android.R.id.text1,eligibleGamesTypeList);
			spinnerGameType.setAdapter(spinnerAdapter);
			spinnerGameType.setPrompt("Choose Game *");

			// Opened here and closed by whichever request callback in loadGameData runs.
			LoadingWindowEvent loadingEvent = new LoadingWindowEvent(
					LoadingWindowEvent.Action.OPEN);
			EventBus.getDefault().post(loadingEvent);

			// Kickoff load eligible games  service
			loadGameData();

		}
		catch (Exception e)
		{
			Log.e(TAG, "Error creating view ", e);
		}

		return v;
	}

	/**
	 * Load eligible game data from server
	 */
	public void loadGameData() {
		// Volley delivers onResponse and onErrorResponse on the main thread, so both callbacks can
		// post to EventBus and update views directly.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				ServerManager.eligibleGamesURL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Gson gson = new Gson();
					// Gson maps a top-level JSON array onto EGame[]; a body that is not valid JSON
					// throws JsonSyntaxException, which is handled below with the GENERIC error
					// text.
					EGame[] eligibleGames = gson.fromJson(response, EGame[].class);
					bindEligibleGames(eligibleGames);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					String mErrorCode = "GENERIC";
					String errorMessage = DataManager.INSTANCE.getErrorMessage(mErrorCode);
					EventBus.getDefault().post(new MessageWindowEvent("Error", errorMessage, "CONTINUE", MessageWindowEvent.NO_ERROR_CODE, new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING)));
				}

				// Reached after both the bind and the parse-failure branch, so the loading window
				// closes either way.
				LoadingWindowEvent loadingEvent = new LoadingWindowEvent(
						LoadingWindowEvent.Action.CLOSE);
				EventBus.getDefault().post(loadingEvent);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// Hide loading dialog
				Log.e(TAG, "Fetch Eligible Games error is " + error);
				LoadingWindowEvent loadingEvent = new LoadingWindowEvent(
						LoadingWindowEvent.Action.CLOSE);
				EventBus.getDefault().post(loadingEvent);

				// The error code is whatever error JSON string DataManager currently holds; it is
				// reset after being read so a later failure does not reuse it.
				String mErrorCode = DataManager.INSTANCE.getErrorJsonString();
				String errorMessage = DataManager.INSTANCE.getErrorMessage(mErrorCode);
				DataManager.INSTANCE.setErrorJsonString("");
				EventBus.getDefault().post(new MessageWindowEvent("Error", errorMessage, "CONTINUE", MessageWindowEvent.NO_ERROR_CODE, new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING)));

			}
		}){

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}
			/** Passing some request headers **/
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json; charset=utf-8");
				headers.put("User-Agent", "Mdi Native Shell");
				return headers;
			}

		};
		// The app's one request queue.
		RequestQueue rq = VolleyManager.getInstance(getContext()).getRequestQueue();
		// Queued on the queue from VolleyManager; the request runs asynchronously and loadGameData
		// returns at once.
		rq.add(stringRequest);
	}

	/**
	 * Event from loading window to get security Token.
	 * @param event
	 */
	public void onEventMainThread(SecurityTokenEvent event) {

		// Only logs; this fragment does nothing else with the token event.
		Log.i(TAG, "ManualTicketEligibleGamesFragment onEventMainThread");
	}

	/**
	 * Stores the server response in the data manager and shows the filtered game names.
	 * @param eligibleGames
	 */
	private void bindEligibleGames(EGame[] eligibleGames){
		// Stored first because applyFiletr reads the games back from DataManager rather than
		// taking this array as a parameter.
		DataManager.INSTANCE.seteGame(eligibleGames);

		for (EGame eligibleGame : eligibleGames) {
			eligibleGamesNamesListSort.add(eligibleGame.getName());
		}
		String gameType = "";


		// Case-insensitively, a Draw mode gives Draw and a Scratch mode gives Scratch; a null or
		// any other mode leaves gameType empty, and applyFiletr then falls through to ALL.
		if (DataManager.INSTANCE.getScanningMode() != null) {
			if (DataManager.INSTANCE.getScanningMode().equalsIgnoreCase("Draw")) {
				gameType = "Draw";
			} else if (DataManager.INSTANCE.getScanningMode().equalsIgnoreCase("Scratch")) {
				gameType = "Scratch";
			}
		}

		// applyFiletr clears eligibleGamesNamesListSort before refilling it, so the names added by
		// the loop above are replaced by the filtered set.
		applyFiletr(gameType);

		//Sort the eligibleGamesNamesListSort
		eligibleGamesSorting();

	}

	/**
	 * filterButtonClicked
	 */
	private View.OnClickListener filterButtonClicked = new View.OnClickListener() {
		public void onClick(View v) {
			Log.i(TAG, "filterButtonClicked");

			/**
			 * If it is visible we are hiding it , if not we are showing.
			 */
			if (filterFrame.getVisibility() == View.VISIBLE) {
				filterFrame.setVisibility(View.GONE);

			} else {
				filterFrame.setVisibility(View.VISIBLE);

			}

		}
	};

	/***
	 * spinnerGameTypeSelected
	 */
	private AdapterView.OnItemSelectedListener spinnerGameTypeSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
			// Passes the spinner label, for example SCRATCH GAMES, which applyFiletr maps to the
			// Instant type.
			String type = adapterView.getSelectedItem().toString();
			applyFiletr(type);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	/**
	 *
	 * @param type draw or scratch
	 */
	private void applyFiletr(String type) {
		// Accepts both spinner labels and scanning-mode words. For example, SCRATCH GAMES or
		// Scratch yields Instant, keeping only games whose type equals instant ignoring case. All,
		// an empty string or any unknown label yields ALL, which keeps every game.
		String filterName;

		if (type.equalsIgnoreCase("DRAW GAMES") || type.equalsIgnoreCase("Draw")) {
			filterName = "Draw";
		} else if (type.equalsIgnoreCase("SCRATCH GAMES") || type.equalsIgnoreCase("Scratch")) {
			filterName = "Instant";
		} else {
			filterName = "ALL";
		}

		EGame[] eligibleGames = DataManager.INSTANCE.geteGame();
		eligibleGamesNamesListSort.clear();

		for (EGame eligibleGame : eligibleGames) {
			if (filterName.equalsIgnoreCase("All")) {
				eligibleGamesNamesListSort.add(eligibleGame.getName());

			} else if(eligibleGame.getType().equalsIgnoreCase(filterName)){
				eligibleGamesNamesListSort.add(eligibleGame.getName());
			}
		}
		eligibleGamesSorting();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration made in onCreateView, so events stop reaching this fragment
		// once its views are gone.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//Reset this so that next time if we came with home button filter should work
		DataManager.INSTANCE.setScanningMode("");
	}

	/**
	 * Sorts in natural String order, which is case-sensitive, then binds a new adapter to the
	 * sorted list. The list view's context serves even when the answer comes after the page is
	 * left.
	 */
	public void eligibleGamesSorting(){
		// Sort the eligibleGamesNamesListSort and show in list view
		Collections.sort(eligibleGamesNamesListSort);

		// A new adapter is built on each call; the first adapter from onCreateView wraps
		// eligibleGamesNamesList, so the sorted names appear only once they are rebound here.
		listAdapter = new ArrayAdapter<String>(listView.getContext(), R.layout.view_eligible_game_list_item,R.id.textView, eligibleGamesNamesListSort);
		listView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
	}
}
