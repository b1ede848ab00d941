/*
 * Shows the outcome of a scanned or manually entered lottery ticket and, for a promoted
 * non-winning ticket, submits it for a bonus entry. Ticket data comes through DataManager, either
 * stored before the view is created or stored by the Volley listeners here. onCreateView,
 * initializeTitleBar and initializeUIContainer bind the views and colour the top bar from the game
 * id, then initializeResultsContainer builds a one-page ScannerResultsPagerAdapter whose
 * instantiateItem picks a winner, non-winner or error layout. The bonus path runs
 * makeEnterTicketCall, then drawTicketSuccessResponse, then getBalancePoints, which moves on to
 * the scratch results page. While the player is signed out, the static checkEnterTicketOnLogin
 * flag carries that request across sign-in, and loading, message and navigation changes are posted
 * on the default EventBus.
 */
package com.fentevik.mobileapp;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TicketErrorCodeExceptions;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.fentevik.mobileapp.data.BalancePointsResponse;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.DrawTicket;
import com.fentevik.mobileapp.data.EnterTicketBonusResponse;
import com.fentevik.mobileapp.data.Game;
import com.fentevik.mobileapp.data.Ticket;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.MessageWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.events.SecurityTokenEvent;
import com.fentevik.mobileapp.ui.CustomButton;
import com.fentevik.mobileapp.ui.DeactivatableViewPager;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectScrollView;

public class TicketScannerResultsFragment extends Fragment 
{
	private TextView txtTicketScannedTitle;
	private DrawTicket drawTicket;
	private FrameLayout mResultsContainer;
	private DeactivatableViewPager mResultsPager;
	private ScannerResultsPagerAdapter mResultsPagerAdapter;
	private ImageView mSwipeImage;
	private View mSwipeBackground;
	private FrameLayout mSwipeContainer;
	private FrameLayout mTopNavContainer;
	/**
	 * Guards hideSwipeOverlay so its fade runs once for each time the overlay is shown;
	 * submitTicketResponse resets it to false when it opens the overlay.
	 */
	private boolean swipeFadeStarted;
	private RelativeLayout mLoadingOverlay;
	private RelativeLayout mSwipeParent;
	private static final String TAG = "ScannerResultsFragment";
	/**
	 * Set true by makeEnterTicketCall and cleared again by onEventMainThread once a token event
	 * reports LOADED or VALID.
	 */
	private boolean enterTicketClicked = false;
	private boolean ticketScanned = false;
	private boolean swipeTimeUp = false;
	/**
	 * True while the swipe hint covers a multi-page result and paging is disabled;
	 * hideSwipeOverlay and initializeResultsContainer set it back to false.
	 */
	private boolean swipeOverlayOpen = false;
	/**
	 * Static so it outlives this fragment instance: makeEnterTicketCall sets it before sending the
	 * player to sign-in, and the next onCreateView consumes and clears it.
	 */
	public static boolean checkEnterTicketOnLogin;
	/**
	 * Root view inflated in onCreateView; every findViewById in the init methods goes through it,
	 * so those methods only work after onCreateView has assigned it.
	 */
	View view;
	
	/**
	 * Assigned in onCreateView; sendFATrackingEvent uses it, so analytics events can only be sent
	 * after the view has been created.
	 */
	public FirebaseAnalytics mFirebaseAnalytics;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_content_area_ticket_scanner_results, container, false);

		// Any exception during setup is logged and the inflated view is still returned, so the
		// screen appears even if some views were left unbound.
		try {
			 mFirebaseAnalytics= FirebaseAnalytics.getInstance( getActivity());
			 mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
			// Resume the pending enter-ticket call after a successful sign-in
			if(DataManager.INSTANCE.getPlayer().isLoggedIn() && checkEnterTicketOnLogin)
			{
				// The flag is cleared before the call so that a later recreation of the fragment
				// does not send the same entry a second time.
				checkEnterTicketOnLogin = false;
				makeEnterTicketCall();
			}
			else
			{
				// Also cleared on this path, so a request left pending while the player stayed
				// signed out is dropped rather than fired on some later visit.
				checkEnterTicketOnLogin = false;
				drawTicket = new DrawTicket();
				DrawTicket.DrawTicketSuccessResponse drawTicketSuccessResponse = DataManager.INSTANCE.getDrawTicketResponse();
				// With no stored response nothing is bound; the bare inflated layout is returned.
				if (drawTicketSuccessResponse != null) {
					Log.i(TAG, "Manual Entry results");
					if (drawTicketSuccessResponse.getTicketDetails() != null) {
						// With a game name, the full title bar is bound first; without one,
						// initializeUIContainer decides between a coloured title and the untitled
						// error state. Both paths end in initializeResultsContainer.
						if(drawTicketSuccessResponse.getTicketDetails().getGameName() !=null)
						{
							initializeTitleBar();
							initializeResultsContainer();
						}else
						{
							initializeUIContainer();
						}
					} else {
						// Covers the responses the error listeners build, which carry extended
						// errors but no ticket details; a response with neither leaves the view
						// unbound.
						if (drawTicketSuccessResponse.getExtendedErros() != null) {
							initializeUIContainer();
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Error creating view ", ex);
		}
		
		return view;
	}

	/**
	 * Binds the title and the views the results container needs. The title text comes from the
	 * server's game name, while the colour resource name comes from getGameName, so game id "23"
	 * gives "mega_millions_color". getIdentifier returns 0 when no colour of that name exists, and
	 * getColor then throws.
	 */
	private void initializeTitleBar() {

		DrawTicket.DrawTicketSuccessResponse drawTicketSuccessResponse = DataManager.INSTANCE.getDrawTicketResponse();

		txtTicketScannedTitle = (TextView) view.findViewById(R.id.ticket_scanned_title);

		String gameName = getGameName(drawTicketSuccessResponse.getTicketDetails().getGameId());

		txtTicketScannedTitle.setText(drawTicketSuccessResponse.getTicketDetails().getGameName() + " TICKET");

		String backgroundColorId = gameName.concat("_color");

		int backgroundColorReference = getResources().getIdentifier(backgroundColorId, "color", getActivity().getBaseContext().getApplicationInfo().packageName);

		Log.i(TAG, "backgroundColorId is " + backgroundColorId);

		// These fields must be bound before initializeResultsContainer or submitTicketResponse
		// runs, because both use them without a null check.
		mTopNavContainer = (FrameLayout) view.findViewById(R.id.top_nav_container);
		mTopNavContainer.setBackgroundColor(getResources().getColor(backgroundColorReference));

		mLoadingOverlay = (RelativeLayout) view.findViewById(R.id.loading_overlay);
		mResultsPager = (DeactivatableViewPager) view.findViewById(R.id.scanner_results_pager);

		mResultsContainer = (FrameLayout) view.findViewById(R.id.results_container);

		mSwipeParent = (RelativeLayout) view.findViewById(R.id.swipe_parent);

		mSwipeImage = (ImageView) view.findViewById(R.id.swipe_image);

		mSwipeBackground = view.findViewById(R.id.swipe_background);
	}

	/**
	 * Maps a game id string to the lower-case prefix used to build colour and drawable resource
	 * names, such as "powerball" + "_color" for id "20". Any id not listed, including "0", maps to
	 * "scratch". gameId must be non-null, since equals is called on it.
	 */
	private String getGameName(String gameId) {

		String gameName;

		if (gameId.equals("16")) {

			gameName = "pick3";
		}
		else if (gameId.equals("15")) {

			gameName = "daily_keno";
		}
		else if (gameId.equals("23")) {

			gameName = "mega_millions";
		}
		else if (gameId.equals("20")) {

			gameName = "powerball";
		}
		else if (gameId.equals("19")) {

			gameName = "hit5";
		}
		else if (gameId.equals("11")){

			gameName = "lotto";
		}
		else if (gameId.equals("13")) {

			gameName = "match4";
		}
		else {
			gameName = "scratch";
		}

		return gameName;
	}
	
	/**
	 * Registers for events and asks ServerManager to check the security token; the answer arrives
	 * later as a SecurityTokenEvent in onEventMainThread.
	 */
	private void processTicket()
	{
		if (EventBus.getDefault().isRegistered(TicketScannerResultsFragment.this) == false)
		{
			EventBus.getDefault().register(TicketScannerResultsFragment.this);
		}
		ServerManager.INSTANCE.checkSecurityToken();
	}

	/**
	 * EventBus delivers SecurityTokenEvent here on the main thread by method-name convention.
	 * LOADED and VALID clear both pending flags and end the registration; any other token type
	 * leaves the fragment registered.
	 */
	public void onEventMainThread(final SecurityTokenEvent securityTokenEvent)
	{
		Log.i(TAG, "onEventMainThread type is " + securityTokenEvent.type.name());
		
		if (securityTokenEvent.type == SecurityTokenEvent.TokenType.LOADED || securityTokenEvent.type == SecurityTokenEvent.TokenType.VALID)
		{
			if (enterTicketClicked == true)
			{
				enterTicketClicked = false;
			}
			
			if (ticketScanned == true)
			{
				ticketScanned = false;
			}
			
			// After this, the isRegistered checks in onPause and onDestroy find nothing to
			// unregister.
			EventBus.getDefault().unregister(TicketScannerResultsFragment.this);
		}
	}

   /**
    * Chooses how to bind the screen. A stored error status code (set by the error listeners)
    * closes the loading window and binds the views with no title. Without one, a ticket with a
    * game name or a non-"0" id gets the coloured title as in initializeTitleBar, and any other
    * ticket is treated like the error case. Every path ends in initializeResultsContainer, which
    * renders the stored response.
    */
   public void initializeUIContainer() {

	 if(DataManager.INSTANCE.getErrorStatusCode() == null)
	 {
		 DrawTicket.DrawTicketSuccessResponse drawTicketSuccessResponse = DataManager.INSTANCE.getDrawTicketResponse();
		 // Because of the OR, a ticket with id "0" is still titled if it has a name; only a null
		 // name together with id "0" takes the else branch.
		 if(drawTicketSuccessResponse.getTicketDetails().getGameName() != null || !"0".equals(drawTicketSuccessResponse.getTicketDetails().getGameId()))
		 {
			 String gameName = getGameName(drawTicketSuccessResponse.getTicketDetails().getGameId());

			 txtTicketScannedTitle = (TextView) view.findViewById(R.id.ticket_scanned_title);

			  txtTicketScannedTitle.setText(drawTicketSuccessResponse.getTicketDetails().getGameName() + " TICKET");

			 String backgroundColorId = gameName.concat("_color");

			 int backgroundColorReference = getResources().getIdentifier(backgroundColorId, "color", getActivity().getBaseContext().getApplicationInfo().packageName);

			 Log.i(TAG, "backgroundColorId is " + backgroundColorId);

			 mTopNavContainer = (FrameLayout) view.findViewById(R.id.top_nav_container);
			 mTopNavContainer.setBackgroundColor(getResources().getColor(backgroundColorReference));

			 mLoadingOverlay = (RelativeLayout) view.findViewById(R.id.loading_overlay);
			 mResultsPager = (DeactivatableViewPager) view.findViewById(R.id.scanner_results_pager);

			 mResultsContainer = (FrameLayout) view.findViewById(R.id.results_container);

			 mSwipeParent = (RelativeLayout) view.findViewById(R.id.swipe_parent);

			 mSwipeImage = (ImageView) view.findViewById(R.id.swipe_image);

			 mSwipeBackground = view.findViewById(R.id.swipe_background);
		 } else {
			 // These paths can be reached from a network callback while the loading window is
			 // open, so it is closed here before the error page renders.
			 LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
			 EventBus.getDefault().post(loadingWindowEvent);

			 mTopNavContainer = (FrameLayout) view.findViewById(R.id.top_nav_container);

			 mLoadingOverlay = (RelativeLayout) view.findViewById(R.id.loading_overlay);
			 mResultsPager = (DeactivatableViewPager) view.findViewById(R.id.scanner_results_pager);

			 mResultsContainer = (FrameLayout) view.findViewById(R.id.results_container);

			 mSwipeParent = (RelativeLayout) view.findViewById(R.id.swipe_parent);

			 mSwipeImage = (ImageView) view.findViewById(R.id.swipe_image);

			 mSwipeBackground = view.findViewById(R.id.swipe_background);
		 }
	 }else
	 {
		 LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
		 EventBus.getDefault().post(loadingWindowEvent);

		 mTopNavContainer = (FrameLayout) view.findViewById(R.id.top_nav_container);

		 mLoadingOverlay = (RelativeLayout) view.findViewById(R.id.loading_overlay);
		 mResultsPager = (DeactivatableViewPager) view.findViewById(R.id.scanner_results_pager);

		 mResultsContainer = (FrameLayout) view.findViewById(R.id.results_container);

		 mSwipeParent = (RelativeLayout) view.findViewById(R.id.swipe_parent);

		 mSwipeImage = (ImageView) view.findViewById(R.id.swipe_image);

		 mSwipeBackground = view.findViewById(R.id.swipe_background);
	 }
	 initializeResultsContainer();
}
	/**
	 * Fetches balance points with the "award" limit and then always tries to move on to the
	 * scratch results page. On success the parsed array is stored; if the request fails, null is
	 * stored and navigation still happens, so that page must accept a null balance. On malformed
	 * JSON an error string is recorded instead, and neither the loading window nor navigation
	 * changes.
	 */
	public void getBalancePoints(){

		String url = ServerManager.balancePointsURL + "?limit=award";
		Response.Listener<String>getBalance =

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "balance response Response== " + response);
						Gson gson = new Gson();
						try
						{
							BalancePointsResponse[] balancePointsResponse = gson.fromJson(response, BalancePointsResponse[].class);
							DataManager.INSTANCE.setBalanceResponse(balancePointsResponse);
							LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
							EventBus.getDefault().post(loadingWindowEvent);
							EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_SCRATCH_RESULTS));
						}
						catch (JsonSyntaxException jse)
						{
							jse.printStackTrace();
							// This string is later used by the ParseError branches of the error
							// listeners as the key passed to getTicketErrorMessage.
							DataManager.INSTANCE.setErrorJsonString("session has expired");
						}
					}
				};

		Response.ErrorListener getBalanceError = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error){
				try{
					LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
					EventBus.getDefault().post(loadingWindowEvent);
					DataManager.INSTANCE.setBalanceResponse(null);
					EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_SCRATCH_RESULTS));
				}
				catch(JsonSyntaxException jse){
					jse.printStackTrace();
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		};
		// The auth headers are added only when a value is stored; the bearer token goes in quoted
		// form, as Bearer="token".
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, getBalance, getBalanceError){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError{
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type","application/json; charset=utf-8");
				params.put("Accept", "application/json");
				params.put("User-Agent", "Mdi Native Shell");
				if (DataManager.INSTANCE.getstorePrefBearerToken() != null)
				{
					params.put("Authorization", "Bearer=\"" + DataManager.INSTANCE.getstorePrefBearerToken() + "\"");
				}
				if (DataManager.INSTANCE.getstorePrefSpat() != null)
				{
					params.put("X-Auth-Spat", DataManager.INSTANCE.getstorePrefSpat());
				}
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response){
				return super.parseNetworkResponse(response);
			}
		};
		// Uses the shared queue from VolleyManager; getActivity must be non-null here, so the call
		// has to happen while the fragment is attached.
		RequestQueue requestQueue = VolleyManager.getInstance(getActivity()).getRequestQueue();
		requestQueue.add(stringRequest);

	}
	/**
	 * Handles the bonus-entry answer sent by makeEnterTicketCall. It stores the answer, clears the
	 * stored draw ticket response so the old ticket is not shown again, and chains into
	 * getBalancePoints, which posts the navigation.
	 */
	public Response.Listener<EnterTicketBonusResponse> drawTicketSuccessResponse =

			new Response.Listener<EnterTicketBonusResponse>()
			{
				@Override
				public void onResponse(EnterTicketBonusResponse bonusResponse)
				{
					DataManager.INSTANCE.setBonusResponse(bonusResponse);
					LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
					EventBus.getDefault().post(loadingWindowEvent);


					Log.i(TAG, "Enter Ticket Response is " + bonusResponse);
					DataManager.INSTANCE.setDrawTicketResponse(null);
					getBalancePoints();
				}
			};
	/**
	 * Handles a failed bonus entry. Auth-type codes from the server body lead to a sign-in prompt.
	 * Any other code becomes a synthetic response: the template's ExtendedErrors gets the server
	 * code inserted at index 0, and ResultCode 400 is stored as the error status, so
	 * initializeUIContainer takes its error branch and instantiateItem shows that code's message.
	 * Example: a body with code "X" and message "m" yields ExtendedErrors ["X", "Invalid Ticket
	 * Type"] and Message "m".
	 */
	public Response.ErrorListener drawTicketError =
			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					sendFATrackingEvent("Scanner","Scanning_Failure","Scanning_Failure_Response");
					LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
					EventBus.getDefault().post(loadingWindowEvent);

					// Stays null unless the error is an AuthFailureError with no response body, so
					// in every other case showMessage gets no target page.
					NavigationEvent navigationEvent = null;

					String errorText = DataManager.INSTANCE.getTicketErrorMessage("GENERIC");

					try
					{
						Log.i(TAG, "Ticket error Message" + error.getMessage());

						if (error.networkResponse != null)
						{
							String errorBody = new String(error.networkResponse.data, "utf-8");

							Log.i("Error response is",errorBody);

							JSONObject mainObj = new JSONObject(errorBody);

							// org.json throws JSONException when "code" is absent; the catch below
							// then shows the generic text.
							Object errorCode = mainObj.get("code");

							JsonParser parser = new JsonParser();

							JsonObject gsonObject = (JsonObject)parser.parse(errorBody);


							if (errorCode.toString().equals("_AUTHENTICATION") || errorCode.toString().equals("_AUTHORIZATION") || errorCode.toString().equals("_TOKEN_MISMATCH") || errorCode.toString().equals("_TOKEN_EXPIRED") )
							{
								errorText = DataManager.INSTANCE.getTicketErrorMessage("_AUTHENTICATION");
								showMessage(errorText, new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));
							}else {
								Log.i(TAG, "Error code: " + errorCode.toString());

								Object errorMessage = mainObj.get("message");

							    Gson gjson = new Gson();

							    String jsonString = gjson.toJson(gsonObject);

								String Jsonobjectforextendederror = "{\n" +
										"    \"ResultCode\": 400,\n" +
										"    \"Message\": \"InvalidTicket\",\n" +
										"    \"ExtendedErrors\": [\n" +
										"        \"Invalid Ticket Type\"\n" +
										"    ]\n" +
										"}";

							    DrawTicket.DrawTicketSuccessResponse gsonResp = gjson.fromJson(Jsonobjectforextendederror, DrawTicket.DrawTicketSuccessResponse.class);

								gsonResp.setMessage(errorMessage.toString());
								gsonResp.getExtendedErros().add(0,errorCode.toString());
								DataManager.INSTANCE.setDrawTicketResponse(gsonResp);
								DataManager.INSTANCE.setErrorStatusCode(gsonResp.getResultCode());

								initializeUIContainer();
							}
						}else {

							// Without a response body, the Volley error type chooses the message
							// key. A ParseError uses the string stored by getBalancePoints as the
							// key, and any type not listed keeps the generic text.
							if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof ServerError || error instanceof NetworkError) {

								errorText = DataManager.INSTANCE.getTicketErrorMessage("GENERIC");
							} else if (error instanceof AuthFailureError) {

								errorText = DataManager.INSTANCE.getTicketErrorMessage("_AUTHENTICATION");
								navigationEvent = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN);
							}else if (error instanceof ParseError){

								errorText = DataManager.INSTANCE.getTicketErrorMessage(DataManager.INSTANCE.getErrorJsonString());
							}
							showMessage(errorText, navigationEvent);
						}
					}
					catch (UnsupportedEncodingException exception)
					{
						exception.printStackTrace();
						showMessage(errorText, navigationEvent);
					}
					catch (JSONException je)
					{
						je.printStackTrace();

						showMessage(errorText, navigationEvent);
					}
					catch (Exception e)
					{
						showMessage(errorText, navigationEvent);
					}
				}
			};

	/**
	 * Handles the ticket check result. It stores the response first, because initializeTitleBar
	 * and initializeUIContainer both read it back from DataManager rather than taking it as an
	 * argument.
	 */
	public Response.Listener<DrawTicket.DrawTicketSuccessResponse> ticketSuccessResponse =

			new Response.Listener<DrawTicket.DrawTicketSuccessResponse>()
			{
				@Override
				public void onResponse(DrawTicket.DrawTicketSuccessResponse response)
				{
					DataManager.INSTANCE.setDrawTicketResponse(response);
					LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
					EventBus.getDefault().post(loadingWindowEvent);
					
					Log.i(TAG, "Draw Ticket Response is " + response);
					// An answer of extended errors alone has no ticket details to title
					if (response.getTicketDetails() != null) initializeTitleBar();
					initializeUIContainer();
				}
			};
			
	/**
	 * Same flow as drawTicketError, with three differences. The default target after the message
	 * is the scanner landing page, and only the two codes "_AUTHENTICATION" and "_AUTHORIZATION"
	 * lead to sign-in, so token mismatch and expiry codes take the synthetic-response path here.
	 * No analytics event is sent.
	 */
	public Response.ErrorListener ticketError =
			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
					EventBus.getDefault().post(loadingWindowEvent);

					NavigationEvent navigationEvent = new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING); 
					
					String errorText = DataManager.INSTANCE.getTicketErrorMessage("GENERIC");
					try
					{
						Log.i(TAG, "Ticket error Message" + error.getMessage());

						if (error.networkResponse != null)
						{
							String errorBody = new String(error.networkResponse.data, "utf-8");

							Log.i("Error response is", errorBody);

							JSONObject mainObj = new JSONObject(errorBody);

							JsonParser parser = new JsonParser();

							JsonObject gsonObject = (JsonObject) parser.parse(errorBody);


							Object errorCode = mainObj.get("code");

							if(errorCode.toString().equals("_AUTHENTICATION") ||  errorCode.toString().equals("_AUTHORIZATION") ){

								errorText = DataManager.INSTANCE.getTicketErrorMessage("_AUTHENTICATION");
								showMessage(errorText, new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));
							}
							else{
								Log.i(TAG, "Error code: " + errorCode.toString());

								Object errorMessage = mainObj.get("message");

								Gson gjson = new Gson();

								String jsonString = gjson.toJson(gsonObject);

								String Jsonobjectforextendederror = "{\n" +
										"    \"ResultCode\": 400,\n" +
										"    \"Message\": \"InvalidTicket\",\n" +
										"    \"ExtendedErrors\": [\n" +
										"        \"Invalid Ticket Type\"\n" +
										"    ]\n" +
										"}";

								DrawTicket.DrawTicketSuccessResponse gsonResp = gjson.fromJson(Jsonobjectforextendederror, DrawTicket.DrawTicketSuccessResponse.class);

								gsonResp.setMessage(errorMessage.toString());
								gsonResp.getExtendedErros().add(0,errorCode.toString());
								DataManager.INSTANCE.setDrawTicketResponse(gsonResp);
								DataManager.INSTANCE.setErrorStatusCode(gsonResp.getResultCode());

								initializeUIContainer();
							}
						}
						else
						{
							if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof ServerError || error instanceof NetworkError) {

								errorText = DataManager.INSTANCE.getTicketErrorMessage("GENERIC");
							} else if (error instanceof AuthFailureError) {

								errorText = DataManager.INSTANCE.getTicketErrorMessage("_AUTHENTICATION");
								navigationEvent = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN);
							}else if (error instanceof ParseError){

								errorText = DataManager.INSTANCE.getTicketErrorMessage(DataManager.INSTANCE.getErrorJsonString());
							}
							showMessage(errorText, navigationEvent);
						}
					}
					catch (UnsupportedEncodingException exception)
					{
						exception.printStackTrace();
						showMessage(errorText,navigationEvent);
					}
					catch (JSONException je)
					{
						je.printStackTrace();

						showMessage(errorText,navigationEvent);
					}
					catch (Exception e)
					{
						showMessage(errorText, navigationEvent);
					}
				}
			};

	/**
	 * Handles an array of submitted-ticket results. Example: three responses show the swipe hint
	 * and disable paging until the user swipes; one response leaves the pager free. Either way an
	 * adapter is built over the response list through the three-argument constructor.
	 */
	public Response.Listener<Ticket.ServerResponse[]> submitTicketResponse =

			new Response.Listener<Ticket.ServerResponse[]>()
			{
				@Override
				public void onResponse(Ticket.ServerResponse[] responses)
				{
					// Assumes one of the init methods has already bound mLoadingOverlay and the
					// pager fields.
					mLoadingOverlay.setVisibility(View.GONE);

					if (responses.length > 1)
					{
						try
						{
							// The colour prefix comes from the first response's game name via
							// Game.GameType.getIdFromName; a missing resource only logs and leaves
							// the default edge colour.
							String edgeColorName = Game.GameType.getIdFromName(responses[0].GameName) + "_color";

							Log.i(TAG, "edgeColorName is " + edgeColorName);

							int edgeColor = getResources().getColor(getResources().getIdentifier(edgeColorName, "color", getActivity().getApplicationInfo().packageName));

							Log.i(TAG, "edgeColor is " + edgeColor);

							mResultsPager.setEdgeEffectColor(edgeColor);
						}
						catch (Exception ex)
						{
							Log.e(TAG, "error setting results view pager edge effect color");
						}

						swipeTimeUp = true;
						// Reset so that hideSwipeOverlay can run its fade for this newly opened
						// overlay.
						swipeFadeStarted = false;
						swipeOverlayOpen = true;

						mSwipeBackground.setVisibility(View.VISIBLE);
						mSwipeImage.setVisibility(View.VISIBLE);
						mResultsPager.setEnabled(false);
						// Attached to the parent so a drag anywhere over the overlay moves the
						// hint image; a release beyond a fifth of the width calls
						// hideSwipeOverlay.
						mSwipeParent.setOnTouchListener(new SwipeImageTouchListener(mSwipeImage));
					}
					else
					{
						swipeOverlayOpen = false;
					}

					mResultsPagerAdapter = new ScannerResultsPagerAdapter(getActivity(), new ArrayList<Ticket.ServerResponse>(Arrays.asList(responses)), 0);
					mResultsPagerAdapter.parentViewPager = mResultsPager;
					mResultsPager.setAdapter(mResultsPagerAdapter);
					mResultsPager.setVisibility(View.VISIBLE);

					mResultsContainer.setVisibility(View.VISIBLE);
				}
			};
	
	/**
	 * Hides the swipe hint and re-enables paging, at most once per overlay and only while the
	 * background is visible. The views are hidden at once, and the 500 ms alpha animation, shared
	 * by both views, hides them again at its end if the image is still visible.
	 */
	private void hideSwipeOverlay() 
	{
		if (swipeFadeStarted == false) 
		{
			if (mSwipeBackground.getVisibility() == View.VISIBLE) 
			{
				mResultsPager.setEnabled(true);
				swipeFadeStarted = true;
				swipeOverlayOpen = false;
				
				mSwipeBackground.setVisibility(View.GONE);
				mSwipeImage.setVisibility(View.GONE);
				mSwipeParent.setVisibility(View.GONE);

				AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
				alpha.setInterpolator(new LinearInterpolator());

				alpha.setDuration(500L);
				alpha.setAnimationListener(new Animation.AnimationListener()
				{
					public void onAnimationEnd(Animation animation)
					{
						if (mSwipeImage.getVisibility() == View.VISIBLE)
						{
							mSwipeBackground.setVisibility(View.GONE);
							mSwipeImage.setVisibility(View.GONE);
						}
					}

					public void onAnimationRepeat(Animation animation) {}

					public void onAnimationStart(Animation animation) {}
				});
				mSwipeBackground.startAnimation(alpha);
				mSwipeImage.startAnimation(alpha);
			}
		}
	}
	
	/**
	 * Renders the stored response as the single page of the pager. This needs a non-null stored
	 * response and a bound mLoadingOverlay, mResultsPager and mResultsContainer. With ticket
	 * details and an id other than "0", the edge colour is derived, so id "15" gives
	 * "daily_keno_color". With details, paging is disabled whatever the id; without them, only the
	 * overlay flag is cleared.
	 */
	private void initializeResultsContainer()
	{
		mLoadingOverlay.setVisibility(View.GONE);
		
		DrawTicket.DrawTicketSuccessResponse drawTicketSuccessResponse = DataManager.INSTANCE.getDrawTicketResponse();

		if (drawTicketSuccessResponse.getTicketDetails() != null) {

			try
			{
				if(!"0".equals(drawTicketSuccessResponse.getTicketDetails().getGameId()))

				{
				String gameName = getGameName(drawTicketSuccessResponse.getTicketDetails().getGameId());

				String edgeColorName = gameName.concat("_color");

				Log.i(TAG, "edgeColorName is " + edgeColorName);

				int edgeColorReference = getResources().getIdentifier(edgeColorName, "color", getActivity().getApplicationInfo().packageName);

				int edgeColor = getResources().getColor(edgeColorReference);

				Log.i(TAG, "edgeColor is " + edgeColor);

				mResultsPager.setEdgeEffectColor(edgeColor);
			}
			}
			catch (Exception ex)
			{
				Log.e(TAG, "error setting results view pager edge effect color");
			}
			
			mResultsPager.setEnabled(false);
		} else {
			swipeOverlayOpen = false;
		}
		
		// The list always holds exactly one response, so getCount returns 1 and showDateBar's
		// single-page case applies to it.
		mResultsPagerAdapter = new ScannerResultsPagerAdapter(getActivity(), new ArrayList<DrawTicket.DrawTicketSuccessResponse>(Arrays.asList(drawTicketSuccessResponse)));
		mResultsPagerAdapter.parentViewPager = mResultsPager;
		mResultsPager.setAdapter(mResultsPagerAdapter);
		mResultsPager.setVisibility(View.VISIBLE);
		
		mResultsContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Supplies pager pages from one of two lists, and the constructor chosen decides which list is
	 * filled. Pages are plain inflated views, matched to their page objects by identity in
	 * isViewFromObject.
	 */
	private class ScannerResultsPagerAdapter extends PagerAdapter 
	{
		private Context context;
		private ArrayList<DrawTicket.DrawTicketSuccessResponse> drawResults;
		private ArrayList<Ticket.ServerResponse> results;
		public ViewPager parentViewPager;
		
		/**
		 * Both constructors take an ArrayList, and after type erasure they would have the same
		 * signature, so the extra int argument is what tells the two overloads apart.
		 */
		public ScannerResultsPagerAdapter(Context context, ArrayList<Ticket.ServerResponse> results, int testScreen)
		{
			this.context = context;
			this.results = results;
		}
		
		public ScannerResultsPagerAdapter(Context context, ArrayList<DrawTicket.DrawTicketSuccessResponse> results)
		{
			this.context = context;
			this.drawResults = results;
		}
		
		@Override
		public int getCount()
		{
			// Each constructor fills exactly one list, so the list that is non-null decides the
			// count; results is checked first.
			if (results != null)
			{
				return results.size();
			}
			else
			{
				return drawResults.size();
			}
		}
		
		/**
		 * Sets up the arrow buttons and the date label for one page. Drawables come from the game
		 * prefix, so id "19" gives "hit5_next_button_selector". With a single page both arrows are
		 * hidden. On the last page next is only marked activated and gets no listener, and on the
		 * first page the same is done for previous, so the arrow clicks never step past either
		 * end.
		 */
		private void showDateBar(ViewGroup parent, int position)
		{
			DrawTicket.DrawTicketSuccessResponse resultData = drawResults.get(position);
			
			
			ImageView nextButton = (ImageView) parent.findViewById(R.id.next_arrow_button);
			
			ImageView previousButton = (ImageView) parent.findViewById(R.id.previous_arrow_button);
			
			try
			{
				String nextButtonId = getGameName(resultData.getTicketDetails().getGameId()) + "_next_button_selector";
				
				String previousButtonId = getGameName(resultData.getTicketDetails().getGameId()) + "_previous_button_selector";
				
				int nextButtonReference = getResources().getIdentifier(nextButtonId, "drawable", getActivity().getBaseContext().getApplicationInfo().packageName);
				
				int previousButtonReference = getResources().getIdentifier(previousButtonId, "drawable", getActivity().getBaseContext().getApplicationInfo().packageName);
				
				nextButton.setImageResource(nextButtonReference);
				
				previousButton.setImageResource(previousButtonReference);
			}
			catch (Exception ex)
			{
				Log.e(TAG, "error with arrow button selector references from gameName varaible");
			}
			
			if (drawResults.size() == 1)
			{
				nextButton.setVisibility(View.GONE);
			}
			else if (drawResults.size() - 1 == position)
			{
				nextButton.setActivated(true);
			}
			else
			{
				nextButton.setOnClickListener(nextArrowButtonClicked);
			}
			
			if (drawResults.size() == 1)
			{
				previousButton.setVisibility(View.GONE);
			}
			else if (position == 0)
			{
				previousButton.setActivated(true);
			}
			else
			{
				previousButton.setOnClickListener(previousArrowButtonClicked);
			}
			
			TextView drawDate = (TextView) parent.findViewById(R.id.draw_date_text);
			
			try
			{
				String colorName = getGameName(resultData.getTicketDetails().getGameId()) + "_color";
				
				drawDate.setTextColor(getResources().getColor(getResources().getIdentifier(colorName, "color", getActivity().getApplicationInfo().packageName)));
			}
			catch (Exception ex)
			{
				Log.e(TAG, "Error setting date color based on gameName");
			}

			drawDate.setText("10/09/2019");
		}
		
		/**
		 * Returns the current winning numbers for the listed game ids, or null for any other id (a
		 * scratch game, for example), so callers must check for null.
		 */
		private ArrayList<String> getWinningNumbers(String gameId)
		{
			ArrayList<String> winningNumbers = null;
			
			if (gameId.equals("11"))
			{
				winningNumbers = DataManager.INSTANCE.getCurrentLotto().getWinningNumbers();
			}
			else if (gameId.equals("20"))
			{
				winningNumbers = DataManager.INSTANCE.getCurrentPowerball().getWinningNumbers();
			}
			else if (gameId.equals("16"))
			{
				winningNumbers = DataManager.INSTANCE.getCurrentDailyGame().getWinningNumbers();
			}
			else if (gameId.equals("15"))
			{
				winningNumbers = DataManager.INSTANCE.getCurrentDailyKeno().getWinningNumbers();
			}
			else if (gameId.equals("23"))
			{
				winningNumbers = DataManager.INSTANCE.getCurrentMegaMillions().getWinningNumbers();
			}
			else if (gameId.equals("13"))
			{
				winningNumbers = DataManager.INSTANCE.getCurrentMatch4().getWinningNumbers();
			}
			else if (gameId.equals("19"))
			{
				winningNumbers = DataManager.INSTANCE.getCurrentHit5().getWinningNumbers();
			}
			
			return winningNumbers;
		}
		
		
		/**
		 * Builds one page from drawResults. With ticket details and a status, WINNER and
		 * NOT_A_WINNER get their own layouts and any other status gets the error layout. With a
		 * null status the error layout shows the promotionApplied text, and with no details it
		 * shows the message for the first extended error. The inflated view is added to the pager
		 * and returned, and isViewFromObject compares that same object.
		 */
		@Override
		public Object instantiateItem(ViewGroup collection, int position)
		{
			ViewGroup layout = null;
			DrawTicket.DrawTicketSuccessResponse resultData = drawResults.get(position);
			String ticketStatus ;
			
			if (resultData.getTicketDetails() != null)
			{
				 ticketStatus = resultData.getTicketDetails().getTicketStatus();

				if (ticketStatus != null) {
					// Track Ticketscan success events.
					if (!resultData.getTicketDetails().getGameId().equals("0")) {
						String game = getGameName(resultData.getTicketDetails().getGameId());

						if (game == "scratch") {
							game = resultData.getTicketDetails().getGameName();
						}
						TrackingManager.INSTANCE.trackTicketScanned(game.toUpperCase(),getActivity().getApplicationContext());
					}
					if (ticketStatus.equals("WINNER")) {
						layout = (ViewGroup) View.inflate(getActivity().getBaseContext(), R.layout.view_scanner_winner_results, null);

						int freeTickets;
						TextView winningDollars = (TextView) layout.findViewById(R.id.winning_amount);
						String gameType = resultData.getTicketDetails().getGameType();
						TextView winnerMessage = (TextView) layout.findViewById(R.id.winner_message);
						double prize = 0;
						freeTickets = resultData.getTicketDetails().getNumberOfFreeTickets();

						// Amounts arrive in cents: Draw games use cashAmount and other games use
						// the first prize's valueAmount. Example: 123456 becomes 1234.56 and shows
						// as "$1,234.56". Any prize over 600 switches the message to the claim
						// text and hides the amount.
						if (gameType.equals("Draw")) {

							prize = resultData.getTicketDetails().getCashAmount() / 100.0;

							winningDollars.setText("$" + String.format("%,.2f", prize));

						} else {

							prize = resultData.getTicketDetails().getPrizes().get(0).getValueAmount() / 100.0;

							winningDollars.setText("$" + String.format("%,.2f", prize));
						}

						if (prize > 600) {

							winnerMessage.setText("CLAIM AT LOTTERY");
							winningDollars.setVisibility(View.GONE);
						} else {

							winnerMessage.setText("PLEASE SEE CLERK");
						}
						// Free tickets override the amount text. Example: 2 free tickets with a
						// $5.00 prize show "2 FREE TICKETS!\nAND $5.00". Above 600 the amount view
						// is made visible again but shows only the ticket count.
						if (freeTickets > 0) {
							String amount = "$" + String.format("%,.2f", prize);
							String ticket = " FREE TICKET!";
							if (freeTickets > 1) {
								ticket = " FREE TICKETS!";
							}
							if (prize == 0) {
								winningDollars.setText(freeTickets + ticket);
								winnerMessage.setText("PLEASE SEE CLERK");
							} else if (prize <= 600) {
								winningDollars.setText(freeTickets + ticket + "\nAND " + amount);
								winnerMessage.setText("PLEASE SEE CLERK");
							} else {
								winningDollars.setVisibility(View.VISIBLE);
								winningDollars.setText(freeTickets + ticket);
							}
						}

						// Each page built from ticket details that have a status stores the ticket
						// data through setCode.
						DataManager.INSTANCE.setCode(resultData.getTicketDetails().getTicketData());

						LinearLayout linearLayoutForWinningContainer;
						linearLayoutForWinningContainer = (LinearLayout) layout.findViewById(R.id.winning_ticket_numbers_container);
						linearLayoutForWinningContainer.setVisibility(View.GONE);

						EdgeEffectScrollView scrollView = (EdgeEffectScrollView) layout.findViewById(R.id.your_numbers_scroll_view);

						try {
							String colorName = getGameName(resultData.getTicketDetails().getGameId()) + "_color";

							Log.i(TAG, "edgeColorName is " + colorName);

							int color = getResources().getColor(getResources().getIdentifier(colorName, "color", getActivity().getApplicationInfo().packageName));

							Log.i(TAG, "edgeColor is " + color);

							scrollView.setEdgeEffectColor(color);
						} catch (Exception ex) {

							Log.e(TAG, "error setting results view pager edge effect color");
						}
					} else if (ticketStatus.equals("NOT_A_WINNER")) {

						layout = (ViewGroup) View.inflate(getActivity().getBaseContext(), R.layout.view_scanner_non_winner_results, null);

						TextView messageLabel = (TextView) layout.findViewById(R.id.non_winner_message_label);

						String gameName = getGameNameString(resultData.getTicketDetails().getGameId());

						messageLabel.setText("SORRY NOT A WINNER\n" +
								"THANK YOU FOR PLAYING " + (gameName.equals("SCRATCH") ? resultData.getTicketDetails().getGameName() : gameName));

						// The enter-another button stays hidden unless promotionApplied equals
						// "yes" in any case; promotionApplied must be non-null, because
						// equalsIgnoreCase is called on it.
						CustomButton enterAnotherScratchTicketButton = (CustomButton) layout.findViewById(R.id.enter_another_scratch_ticket_button);
						enterAnotherScratchTicketButton.setVisibility(View.GONE);

						String promotionApplied = resultData.getTicketDetails().getPromotionApplied();
						if(promotionApplied.equalsIgnoreCase("yes")){
							enterAnotherScratchTicketButton.setVisibility(View.VISIBLE);
							enterAnotherScratchTicketButton.setOnClickListener(enterTicketButtonClicked);
						}

						EdgeEffectScrollView scrollView = (EdgeEffectScrollView) layout.findViewById(R.id.your_numbers_scroll_view);

						try {
							String colorName = getGameName(resultData.getTicketDetails().getGameId()) + "_color";

							Log.i(TAG, "edgeColorName is " + colorName);

							int color = getResources().getColor(getResources().getIdentifier(colorName, "color", getActivity().getApplicationInfo().packageName));

							Log.i(TAG, "edgeColor is " + color);

							scrollView.setEdgeEffectColor(color);
						} catch (Exception ex) {

							Log.e(TAG, "error setting results view pager edge effect color");
						}
						// This stored response is what makeEnterTicketCall reads when the button
						// is tapped, so storing it here is what makes that button work.
						if(resultData.getTicketDetails().getPromotionApplied().equalsIgnoreCase("yes")){
							DataManager.INSTANCE.setEnterTickeTDataResponse(resultData);
						}


						DataManager.INSTANCE.setCode(resultData.getTicketDetails().getTicketData());
					} else {

						layout = (ViewGroup) View.inflate(getActivity().getBaseContext(), R.layout.view_scanner_expired_ticket, null);

						TextView scanError = (TextView) layout.findViewById(R.id.ticket_scanner_error);
						scanError.setVisibility(View.VISIBLE);
						// An extended error from the response wins. Otherwise the status is looked
						// up, and when the lookup returns that exact generic sentence, the raw
						// status text is shown instead.
						if (resultData.getExtendedErros() != null) {
							scanError.setText(resultData.getExtendedErros().get(0));
						} else {

							String Message = getStatusMessage(resultData.getTicketDetails().getTicketStatus());
							if (Message.equals("Something went wrong. Please try again after some time")) {
								scanError.setText(resultData.getTicketDetails().getTicketStatus());
							} else {
								scanError.setText(Message);
							}
						}
						// mTopNavContainer must already be bound here; the bar is hidden whenever
						// the server gave no game name.
						if (resultData.getTicketDetails().getGameName() != null) {
							mTopNavContainer.setVisibility(View.VISIBLE);
						} else {

							mTopNavContainer.setVisibility(View.GONE);
						}

						DataManager.INSTANCE.setCode(resultData.getTicketDetails().getTicketData());
					}
				} else {

					layout = (ViewGroup) View.inflate(getActivity().getBaseContext(), R.layout.view_scanner_expired_ticket, null);
					TextView scanError = (TextView) layout.findViewById(R.id.ticket_scanner_error);
					scanError.setVisibility(View.VISIBLE);
					scanError.setText(resultData.getTicketDetails().getPromotionApplied());
					mTopNavContainer.setVisibility(View.GONE);
				}
			}
			else{
				layout = (ViewGroup) View.inflate(getActivity().getBaseContext(), R.layout.view_scanner_expired_ticket, null);
				TextView scanerror = (TextView) layout.findViewById(R.id.ticket_scanner_error);
				scanerror.setVisibility(View.VISIBLE);
				// For responses built by the error listeners, index 0 holds the server's error
				// code, so the message shown is the one mapped to that code.
				String Message= getStatusMessage(resultData.getExtendedErros().get(0));

				scanerror.setText(Message);
				mTopNavContainer.setVisibility(View.GONE);
			}
			
			if (layout != null) {

				((ViewPager) collection).addView(layout);

			}
			
			return layout;
		}

		/**
		 * Finds the message for an error code. The argument is compiled as a regex and must fully
		 * match a key, so an argument with no regex metacharacters works as plain equality. The
		 * first match in HashMap iteration order wins, and that order is unspecified. When nothing
		 * matches, the "GENERIC" entry is returned. A null or malformed argument makes
		 * Pattern.compile throw.
		 */
		private String getStatusMessage(String ExtendedErros) {
			TicketErrorCodeExceptions ticketErrorCodeExceptions = new TicketErrorCodeExceptions();
			HashMap<String,String> map = ticketErrorCodeExceptions.getErrorCode();
			String value="";
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				Pattern pattern = Pattern.compile(ExtendedErros);
				Matcher matchher = pattern.matcher(key);
				if(matchher.matches()){
					value= map.get(key);
					break;
				}
			}
			if(value.equals("") || value.equals(null)){
				value =map.get("GENERIC");
			}
			return value;
		}

		/**
		 * Gives the upper-case display name for a game id; any unlisted id gives "SCRATCH", which
		 * the caller replaces with the server's game name.
		 */
		private String getGameNameString(String gameId)
		{
			String gameName = null;

			if (gameId.equals("11")) {

				gameName = "LOTTO";
			}
			else if (gameId.equals("20")) {

				gameName = "POWERBALL";
			}
			else if (gameId.equals("16")) {

				gameName = "PICK 3";
			}
			else if (gameId.equals("15")) {

				gameName = "DAILY KENO";
			}
			else if (gameId.equals("23")) {

				gameName = "MEGA MILLIONS";
			}
			else if (gameId.equals("19")) {

				gameName = "HIT 5";
			}
			else if (gameId.equals("13")) {

				gameName = "MATCH 4";
			}
			else {

				gameName = "SCRATCH";
			}

			return gameName;
		}
		
		/**
		 * Removes the page view that instantiateItem added; the object passed in is that view
		 * itself.
		 */
		@Override
		public void destroyItem(ViewGroup collection, int position, Object view)
		{
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		/**
		 * No pager state is saved or restored, so after recreation the pages are rebuilt from the
		 * adapter's list.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container) {}

		@Override
		public void finishUpdate(ViewGroup container) {}

		/**
		 * This listener is only attached when the page is not the last one, so adding 1 stays
		 * within range.
		 */
		private View.OnClickListener nextArrowButtonClicked = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Log.i(TAG, "nextArrowButtonClicked");
				parentViewPager.setCurrentItem(parentViewPager.getCurrentItem() + 1);
			}
		};
		
		/**
		 * This listener is only attached when the page is not the first one, so subtracting 1
		 * stays within range.
		 */
		private View.OnClickListener previousArrowButtonClicked = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Log.i(TAG, "previousArrowButtonClicked");
				parentViewPager.setCurrentItem(parentViewPager.getCurrentItem() - 1);
			}
		};

		/**
		 * Relies on instantiateItem having just stored this page's response through
		 * setEnterTickeTDataResponse.
		 */
		private View.OnClickListener enterTicketButtonClicked = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				makeEnterTicketCall();
			}
		};
	}
	
	/**
	 * Drags the swipe hint horizontally with the finger and, on release, either throws it off
	 * screen and hides the overlay or springs it back to its start.
	 */
	private class SwipeImageTouchListener implements View.OnTouchListener 
	{
		private float startX;
		private boolean tracking = false;
		private final View swipeView;
		
		public SwipeImageTouchListener(View swipeView) 
		{
			this.swipeView = swipeView;
		}
		
		@Override
		public boolean onTouch(View view, MotionEvent event) 
		{
			switch (event.getAction()) 
			{
				case MotionEvent.ACTION_DOWN:
					// X is measured in the touched view's coordinates. Returning true on
					// ACTION_DOWN is required for the view to receive the MOVE and UP events that
					// follow.
					startX = event.getX();
					return true;
				
				case MotionEvent.ACTION_MOVE:
					float moveDiff = event.getX() - startX;
					swipeView.setTranslationX(moveDiff);
					return true;
					
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					tracking = false;
					animateSwipeView(view.getWidth());
					return true;
			}
			
			return false;
		}
		
		/**
		 * Decides the end of the drag from a threshold of one fifth of the width. Example: with
		 * width 1000 the threshold is 200, so a translation of -250 slides the image to -1000 and
		 * hides the overlay, while 150 springs it back to 0 over 200 ms.
		 */
		private void animateSwipeView(int parentWidth) 
		{
			int threshold = parentWidth / 5;
			float startX = swipeView.getTranslationX();
			float endX = 0F;
			
			if (startX < -threshold) 
			{
				endX = -parentWidth;
				
				hideSwipeOverlay();
			}
			else if (startX > threshold)
			{
				endX = parentWidth;
				
				hideSwipeOverlay();
			}
			
			ObjectAnimator.ofFloat(swipeView, "translationX", startX, endX).setDuration(200L).start();
		}
	}
	
	/**
	 * Sends the stored promoted ticket for a bonus entry when the player is signed in. The stored
	 * enter-ticket response must be non-null; instantiateItem sets it for promoted non-winners. A
	 * signed-out player is sent to sign-in with the static flag set, and onCreateView resumes the
	 * call afterwards.
	 */
	private void makeEnterTicketCall()
	{
		if (DataManager.INSTANCE.getPlayer().isLoggedIn() == true)
		{
			LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
			EventBus.getDefault().post(loadingWindowEvent);
			enterTicketClicked = true;
			DrawTicket.DrawTicketSuccessResponse enterTickeTDataResponse = DataManager.INSTANCE.getEnterTickeTDataResponse();
			DrawTicket drawTicket = new DrawTicket();
			drawTicket.setTicketData(enterTickeTDataResponse.getTicketDetails().getTicketData());
			// The answer is handled by drawTicketSuccessResponse or drawTicketError, and each of
			// them closes the loading window opened above.
			ServerManager.INSTANCE.enterTicket(drawTicket, drawTicketSuccessResponse, drawTicketError);
			
			Log.i(TAG, "DrawButtonClicked");
		} else {
			checkEnterTicketOnLogin =  true;
			EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));
		}
	}

	/**
	 * Posts an error dialog with a single "CONTINUE" label; event may be null, as the error
	 * listeners pass when they have no target page.
	 */
	private void showMessage(String message, NavigationEvent event)
	{
		MessageWindowEvent messageWindowEvent = new MessageWindowEvent("ERROR", message, "CONTINUE", "", event);
		EventBus.getDefault().post(messageWindowEvent);
	}

	/**
	 * Checked first because onPause or onEventMainThread may already have unregistered this
	 * fragment.
	 */
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(TicketScannerResultsFragment.this) == true)
		{
			EventBus.getDefault().unregister(TicketScannerResultsFragment.this);
		}
	}

	/**
	 * Registers while the fragment is visible so token events reach onEventMainThread; since
	 * onPause unregisters, events posted while the fragment is paused are not delivered here.
	 */
	public void onResume()
	{
		Log.i(TAG, "onResume");
		super.onResume();
		if (EventBus.getDefault().isRegistered(TicketScannerResultsFragment.this) == false)
		{
			EventBus.getDefault().register(TicketScannerResultsFragment.this);
		}
	}

	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
		if (EventBus.getDefault().isRegistered(TicketScannerResultsFragment.this) == true)
		{
			EventBus.getDefault().unregister(TicketScannerResultsFragment.this);
		}
	}
	/**
	 * Logs an analytics event named after the category, with action as item id, category as item
	 * name and label as content type. drawTicketError, for example, sends event "Scanner" with
	 * item id "Scanning_Failure". mFirebaseAnalytics must have been set in onCreateView.
	 */
	public void sendFATrackingEvent(String category,String action,String label){
		Log.d("debug","category=="+category+" action event=="+ action+"  label="+label);
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, action);
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, category);
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
		mFirebaseAnalytics.logEvent(category, params);
	}
}
