/*
 * Lets the user type a draw ticket number, validates it, and sends it through ServerManager to be
 * checked. The text field forces upper case, caps input at 24 characters and strips dashes. Submit
 * runs the form validator, whose success callback requires exactly 24 characters, opens the
 * loading window, stores the ticket in DataManager and starts the request. The success and error
 * listeners log analytics, close the loading window and post a navigation event. Server error
 * bodies with non-authentication codes are turned into a result response, and other errors show a
 * message window. Other buttons only post navigation events.
 */
package com.fentevik.mobileapp;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.DrawTicket;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.MessageWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.events.SecurityTokenEvent;
import com.fentevik.mobileapp.ui.CustomTextView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for manually entering a draw ticket number and submitting it
 * for checking.
 */
public class ManualTicketDrawFragment extends Fragment implements Validator.ValidationListener {
	// -----------------------------------------------------------------------------
	// Constants
	// -----------------------------------------------------------------------------
	private static final String TAG = "ScratchDetailsFragment";

	/**
	 * Set in onCreateView; sendFATrackingEvent, called from the response listeners, needs it to be
	 * non-null.
	 */
	public FirebaseAnalytics mFirebaseAnalytics;

	// -----------------------------------------------------------------------------
	// Fields
	// -----------------------------------------------------------------------------

	/**
	 * Text entered in Draw Ticket Text View
	 */
	private EditText enteredDrawTicket;

	/**
	 * Validator - used for form validation
	 */
	private Validator mValidator;

	/**
	 * The single character the text watcher removes from the ticket field.
	 */
	private String blockCharacterSet = "-";

	// -----------------------------------------------------------------------------
	// Static
	// -----------------------------------------------------------------------------

	/**
	 * Use this factory method to create a new instance of this fragment using the provided
	 * parameters.
	 * 
	 * @return A new instance of fragment ManualTicketDrawFragment.
	 */
	public static ManualTicketDrawFragment newInstance() {
	    // Takes no arguments, as this fragment reads no Bundle.
	    return new ManualTicketDrawFragment();
	}

	// -----------------------------------------------------------------------------
	// Public
	// -----------------------------------------------------------------------------
	
	DrawTicket drawTicket;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_content_area_manual_ticket_draw, container, false);
		
	    // Set up before the try block, so analytics works even if the rest of the view setup
	    // throws.
	    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
	    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

	    try {
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			
			enteredDrawTicket = (EditText)view.findViewById(R.id.draw_ticket);
			enteredDrawTicket.setHint("Ticket Number");
			// With this 24-character cap and the length of at least 24 that onValidationSucceeded
			// requires, only a number of exactly 24 characters is ever submitted.
			InputFilter filter = new InputFilter.LengthFilter(24);
			
			// Typed or pasted text is upper-cased and then cut to 24 characters.
			enteredDrawTicket.setFilters(new InputFilter[] {new InputFilter.AllCaps(), filter});
			enteredDrawTicket.addTextChangedListener(new TextWatcher() {
				CharSequence previousText;

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					previousText = s;
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) { }

				@Override
				public void afterTextChanged(Editable s) {
					// drop the blocked character wherever it was typed or pasted
					if (s.toString().contains(blockCharacterSet)) {
						// The +1 makes position positive exactly when a dash was found, and the
						// delete removes that one character.
						int position = s.toString().indexOf(blockCharacterSet) + 1;
						if (position > 0) {
							// Changing the Editable inside afterTextChanged calls this watcher
							// again, so each further dash is removed in turn: A-B-C loses its
							// first dash, then its second.
							enteredDrawTicket.getText().delete(position - 1, position);
							previousText = s;
						}
					}
				}
			});
	        
			ImageView infoButton = (ImageView)view.findViewById(R.id.info_button);
			infoButton.setOnClickListener(infoButtonClicked);
			
			// Draw Ticket button
			CustomTextView drawTicketButton = (CustomTextView)view.findViewById(R.id.draw_ticket_submit);
			// Submission starts only through this button, by way of the validator.
			drawTicketButton.setOnClickListener(mTicketDrawButtonClicked);
			
			

			// Draw scan ticket button
			CustomTextView drawticketscanbtn = (CustomTextView)view.findViewById(R.id.draw_scan_ticket);
			drawticketscanbtn.setOnClickListener(drawTicketScanButtonClicked);

			// Draw eligible games button
			CustomTextView draweligiblebtn = (CustomTextView)view.findViewById(R.id.draw_eligible_ticket);
			draweligiblebtn.setOnClickListener(drawTicketEligibleGamesButtonClicked);

			// Finish initializing form validator
			mValidator = new Validator(this);
			mValidator.setValidationListener(this);
		}
		catch (Exception e) {
			Log.e(TAG, "Error creating view ", e);
		}

		return view;
	} // end onCreateView
	
	  //Listeners
	  
	  /**
	   * Button OnClickListener for draw ticket submit button.
	   */
	  private View.OnClickListener mTicketDrawButtonClicked = new View.OnClickListener() {
			public void onClick(View v){
				// The ticket is sent only from the validation success callback, not from this
				// click.
				mValidator.validate();

				Log.i(TAG, "DrawButtonClicked");

			}	         
		};   


	  /**
	   * Button OnClickListener for draw ticket scan button.
	   */
	  private View.OnClickListener drawTicketScanButtonClicked = new View.OnClickListener() {
		    public void onClick(View v)
		    {
		    	Log.i(TAG, "scratchButtonClicked");

				EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING));
			}			  
		};
		
		

	  /**
	   * Button OnClickListener for draw ticket eligible button.
	   */
	  private View.OnClickListener drawTicketEligibleGamesButtonClicked = new View.OnClickListener() {
		    public void onClick(View v)
		    {
		    	Log.i(TAG, "scratchButtonClicked");

				EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_ELIGIBLE_GAMES));
			}			  
		};



	private View.OnClickListener infoButtonClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_DRAW_INFO));
			Log.i(TAG, "scratchButtonClicked");
			return;
		}	
	};

	/**
	 * Response listeners for drawing tickets
	 */

	  public Response.Listener<DrawTicket.DrawTicketSuccessResponse> drawTicketSuccessResponse = new Response.Listener<DrawTicket.DrawTicketSuccessResponse>(){

		    @Override
		    public void onResponse(DrawTicket.DrawTicketSuccessResponse response) {
		    	// Analytics names depend on login state; the same split is used in the error
		    	// listener.
		    	if (DataManager.INSTANCE.getPlayer().isLoggedIn()) {
					sendFATrackingEvent( "LoggedIn_Scanner","LoggedIn_Scanning_Success","LoggedIn_Manual_Entry_Success_Response");
				} else {
					sendFATrackingEvent( "Anonymous_Scanner","Anonymous_Scanning_Success","Anonymous_Manual_Entry_Success_Response");
				}

				// The response is stored in DataManager before the loading window closes and the
				// results page is requested.
				DataManager.INSTANCE.setDrawTicketResponse(response);

				// stop loading
				LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
				EventBus.getDefault().post(loadingWindowEvent);

				Log.i(TAG, "Draw Ticket Response is " + response);
				EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_RESULTS));
		    }};

		    public Response.ErrorListener drawTicketError = new Response.ErrorListener() {
		        @Override
		        public void onErrorResponse(VolleyError error) {
		        // The loading window is closed on every error path before any message or
		        // navigation.
		        if (DataManager.INSTANCE.getPlayer().isLoggedIn()) {
					sendFATrackingEvent( "LoggedIn_Scanner","LoggedIn_Scanning_Failure","LoggedIn_Scanning_Failure_Response");
				} else {
					sendFATrackingEvent( "Anonymous_Scanner","Anonymous_Scanning_Failure","Anonymous_Scanning_Failure_Response");
				}

				// stop loading
				LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
				EventBus.getDefault().post(loadingWindowEvent);

				// default error message
				String errorMessage = DataManager.INSTANCE.getErrorMessage("GENERIC");

				// default navigation
				NavigationEvent page = new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_MANUAL_DRAW);

				// Every exception below still shows a message, using whatever message and page had
				// been set before it was thrown.
				try {

					Log.i(TAG, "Ticket error Message" + error.getMessage());

					// if we get a response
					if (error.networkResponse != null) {
						// The body is decoded as UTF-8; a body without a code field throws
						// JSONException, which falls back to the default message and page.
						String jsonResponse = new String(error.networkResponse.data, "utf-8");
						Log.i("Error response is", jsonResponse);

						JSONObject json = new JSONObject(jsonResponse);
						String errorCode = json.get("code").toString();
						String responseMessage = "";

						JsonParser jsonParser = new JsonParser();
						JsonObject jsonResponseString = (JsonObject) jsonParser.parse(jsonResponse);

						// These four codes are treated as a sign-in problem; any other code is
						// shown as a ticket result rather than an error window.
						if (!(errorCode.equals("_AUTHENTICATION")
								|| errorCode.equals("_AUTHORIZATION")
								|| errorCode.equals("_TOKEN_MISMATCH")
								|| errorCode.equals("_TOKEN_EXPIRED"))) {

							//error message related to ticket error information, different for different error code
							Log.i(TAG, "Error code: " + errorCode);
							responseMessage = json.get("message").toString();
							Gson gson = new Gson();
							gson.toJson(jsonResponseString);

							// template response, filled with the server's message and code
							String jsonStringResponse = "{\n" +
									"    \"ResultCode\": 400,\n" +
									"    \"Message\": \"InvalidTicket\",\n" +
									"    \"ExtendedErrors\": [\n" +
									"        \"Invalid Ticket Type\"\n" +
									"    ]\n" +
									"}";
							// Built from the template and then filled in: the message becomes the
							// server's message and the server's code is inserted first, so a code
							// X gives extended errors [X, Invalid Ticket Type], with result code
							// 400.
							DrawTicket.DrawTicketSuccessResponse FakeDrawTicketResponse = new Gson().
									fromJson(jsonStringResponse, DrawTicket.DrawTicketSuccessResponse.class);
							FakeDrawTicketResponse.setMessage(responseMessage);
							FakeDrawTicketResponse.getExtendedErros().add(0, errorCode);
							DataManager.INSTANCE.setDrawTicketResponse(FakeDrawTicketResponse);
							DataManager.INSTANCE.setErrorStatusCode(FakeDrawTicketResponse.getResultCode());
							EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_RESULTS));
							// Returns so the results page is shown instead of the error window
							// below.
							return;

						} else {
							// override for authentication
							errorMessage = DataManager.INSTANCE.getTicketErrorMessage("_AUTHENTICATION");
							// Authentication failures send the user to the sign-in page instead of
							// back to manual entry.
							page = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN);
						}						


					} else {
						// error message
						if (error instanceof TimeoutError || error instanceof NoConnectionError 
								|| error instanceof ServerError || error instanceof NetworkError) {
							// With no response body the message depends on the Volley error type;
							// types not listed keep the generic message from getErrorMessage.
							errorMessage = DataManager.INSTANCE
									.getTicketErrorMessage("GENERIC");
						} else if (error instanceof AuthFailureError) {
							// override for authentication
							errorMessage = DataManager.INSTANCE
									.getTicketErrorMessage("_AUTHENTICATION");
							page = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN);
						} else if (error instanceof ParseError) {
							errorMessage = DataManager.INSTANCE
									.getTicketErrorMessage(DataManager.INSTANCE.getErrorJsonString());
						}
					}

					// show error message
					showMessage(errorMessage, page);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					showMessage(errorMessage, page);
				} catch (JSONException je) {
					je.printStackTrace();
					showMessage(errorMessage, page);
				} catch (Exception e) {
					showMessage(errorMessage, page);
				}

		    }};


	  /*
		  * EventBus event listener
		  */
	   public void onEventMainThread(SecurityTokenEvent event) {
	    	// Only logs; greenrobot EventBus 2 refuses to register a subscriber with no onEvent
	    	// method, and this is the one this fragment has.
	    	Log.i(TAG, "ManualTicketscratchFragment onEventMainThread");
		 }

	
	 /**
	   * Displays a message window
	   * @param message
	   */
		private void showMessage(final String message, final NavigationEvent page) {
			// The page is carried in the event so the message window can navigate once the user
			// continues.
			MessageWindowEvent messageEvent = new MessageWindowEvent("ERROR", message, "CONTINUE", "", page);
			EventBus.getDefault().post(messageEvent);
		}

		/*
		  * Validator listener callbacks
		  */
	      @Override
		    public void onValidationSucceeded() {

			  // The text is checked trimmed, but with the 24-character cap a trimmed length of at
			  // least 24 means the raw text has no surrounding spaces, so the raw text sent below
			  // matches.
			  if (!enteredDrawTicket.getText().toString().trim().isEmpty()) 
			  {
				  if (enteredDrawTicket.getText().toString().trim().length() >= 24) 
				  {
					  LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
						EventBus.getDefault().post(loadingWindowEvent);

					  // create a DrawTicket object
					  drawTicket = new DrawTicket();
					  drawTicket.setTicketData(enteredDrawTicket.getText().toString());
					  
					  // Ticket, code and return page are all recorded in DataManager before the
					  // request starts.
					  DataManager.INSTANCE.setCode(enteredDrawTicket.getText().toString());

					  DataManager.INSTANCE.setDrawTicket(drawTicket);

					  DataManager.INSTANCE.setBaseActivityPage(NavigationEvent.Page.TICKET_SCANNER_MANUAL_DRAW);


					  // delegate to request to ServerManager
					  ServerManager.INSTANCE.drawTicket(drawTicket, drawTicketSuccessResponse, drawTicketError);

				  }
				  else                                                                                                                        
				  {
					  // Input shorter than 24 characters sends nothing and marks the field.
					  Log.i(TAG, "DrawTicket 24 digits length error");
					  enteredDrawTicket.requestFocus();
					  enteredDrawTicket.setError("Enter at least 24 digits");
				  }
			  }
			  else
			  {
				  Log.i(TAG, "DrawTicket empty length error");
				  enteredDrawTicket.requestFocus();
				  enteredDrawTicket.setError("Ticket number cannot be empty");
			  }

		    }

		    @Override
		    public void onValidationFailed(View failedView, Rule<?> failedRule) {
		        // The rule's failure message goes on the field when it is an EditText, otherwise
		        // into a short toast.
		        String message = failedRule.getFailureMessage();
		        Log.i(TAG, "onValidationFailed: " + message);
		        if (failedView instanceof EditText) {
		            failedView.requestFocus();
		            ((EditText) failedView).setError(message);
		        } else {
		            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		        }
		    }
	  // ---------------------------------------------------------------------------
	  // Lifecycle
	  // ---------------------------------------------------------------------------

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
		 
		  if (EventBus.getDefault().isRegistered(this)) {
		        EventBus.getDefault().unregister(this);
		    }

		  // hide keyboard
		  Log.i(TAG, "Hiding Keyboard");
		  // getActivity and getView are called without null checks.
		  InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		  inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	  }
	    
	  @Override
	  public void onDestroy() {
		  Log.i(TAG, "onDestroy");
	      super.onDestroy();
	      // Unregisters if still registered, for example when onCreateView registered without a
	      // later onPause.
	      if (EventBus.getDefault().isRegistered(this)) {
	          EventBus.getDefault().unregister(this);
	      }
	  }
	  
	  /**
	   * Same mapping as the application's version: category is the event name and ITEM_NAME,
	   * action is ITEM_ID, label is CONTENT_TYPE.
	   */
	  public void sendFATrackingEvent(String category,String action,String label)
		 {
			 Log.d("debug", "category=="+category+" action event=="+action+"  label="+label);
		        Bundle bundle = new Bundle();
		        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, action);
		        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, category);
		        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
		        mFirebaseAnalytics.logEvent(category, bundle);
		 }
}
