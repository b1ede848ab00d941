/*
 * Handles manual entry of a scratch ticket: a 24-character ticket field and a 3-character PIN
 * field are checked, joined into one code and sent through ServerManager as a DrawTicket request.
 * A submit tap runs the Saripaar Validator, and its success callback applies the length checks,
 * opens a loading window, stores the ticket in DataManager and issues the request. The two Volley
 * listeners then close the loading window, log a Firebase event, and either store a response and
 * open the results page or show an error message window. Other buttons only post NavigationEvents,
 * and the fragment is an EventBus subscriber between onCreateView and onDestroyView.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fentevik.mobileapp.ui.CustomEditText;
import com.fentevik.mobileapp.ui.CustomTextView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualTicketScratchFragment extends Fragment implements Validator.ValidationListener
{
    private static final String TAG = "ScratchDetailsFragment";
    private CustomEditText enteredScratchTicket;
    private CustomEditText enteredScratchTicketNumber;
    private Validator mValidator;
    /**
     * Rebuilt on each accepted submit; the same object is both stored in DataManager and sent to
     * the server.
     */
    DrawTicket drawTicket;
    /**
     * Assigned in onCreateView and used by sendFATrackingEvent from both response listeners, which
     * only run after a submit tap on this view, so it is set by then.
     */
    public FirebaseAnalytics mFirebaseAnalytics;

    private View.OnClickListener mTicketscratchButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // validate() calls back into onValidationSucceeded or onValidationFailed, because
            // onCreateView registers this fragment as the Validator's listener.
            mValidator.validate();
            Log.i(TAG,"scratchButtonClicked");
        }
    };

    private View.OnClickListener scratchTicketScanButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Log.i(TAG,"scratchButtonClicked");
            EventBus.getDefault().post( new NavigationEvent( NavigationEvent.Page.TICKET_SCANNER_LANDING ) );
        }
    };

    private View.OnClickListener scratchTicketEligibleGamesButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Log.i(TAG,"scratchButtonClicked");
            EventBus.getDefault().post( new NavigationEvent( NavigationEvent.Page.TICKET_SCANNER_ELIGIBLE_GAMES ) );
        }
    };

    private View.OnClickListener infoTicketButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_SCRATCH_INFO));
            Log.i(TAG,"scratchButtonClicked");
        }
    };

    private View.OnClickListener infoPinButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {

            Log.i(TAG,"scratchButtonClicked");
        }
    };


    public ManualTicketScratchFragment() {
        // Required empty public constructor
    }

    public static ManualTicketScratchFragment newInstance() {
        ManualTicketScratchFragment thisFragment = new ManualTicketScratchFragment();
        return thisFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_content_area_manual_ticket_scratch, container, false);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Collection is switched on each time the view is built, overriding any earlier disable,
        // so the tracking events sent from the response listeners are recorded.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Created outside the try block, so a failure while binding views below still leaves
        // mValidator set for the submit listener.
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);

        try
        {
            // Registration happens once per created view and onDestroyView removes it; the check
            // avoids the exception EventBus throws on a double registration.
            if ( !EventBus.getDefault().isRegistered(this) )
            {
                EventBus.getDefault().register(this);
            }

            enteredScratchTicket = (CustomEditText)rootView.findViewById(R.id.scratch_ticket);
            enteredScratchTicketNumber = (CustomEditText)rootView.findViewById(R.id.scratch_ticket_second_part);
            // The caps pair with the minimum lengths in onValidationSucceeded: the ticket field
            // holds at most 24 characters and must reach 24 after trimming, so an accepted ticket
            // is exactly 24 characters with nothing trimmed, and the same holds for the
            // 3-character PIN.
            InputFilter.LengthFilter filterForTicketNumber = new InputFilter.LengthFilter(24);
            InputFilter.LengthFilter filterForPINnumber = new InputFilter.LengthFilter(3);
            // setFilters replaces the whole filter array, so any input filters declared for these
            // fields in the layout are dropped.
            enteredScratchTicket.setFilters(new InputFilter[]{filterForTicketNumber});
            enteredScratchTicketNumber.setFilters(new InputFilter[]{filterForPINnumber});

            ImageView infoButton = (ImageView) rootView.findViewById(R.id.info_tic_No_button);
            infoButton.setOnClickListener(infoTicketButtonClicked);
            CustomTextView scratchTicketButton = (CustomTextView) rootView.findViewById(R.id.scratch_ticket_submit);
            scratchTicketButton.setOnClickListener(mTicketscratchButtonClicked);
            CustomTextView scratchScanButton = (CustomTextView) rootView.findViewById(R.id.scratch_scan_ticket);
            scratchScanButton.setOnClickListener(scratchTicketScanButtonClicked);
            CustomTextView scratchEligibleButton = (CustomTextView) rootView.findViewById(R.id.scratch_eligible_ticket);
            scratchEligibleButton.setOnClickListener(scratchTicketEligibleGamesButtonClicked);
        }
        catch (Exception e)
        {
            Log.e(TAG,"Error creating view ", e);  // This prints stack trace to Logcat.
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if ( EventBus.getDefault().isRegistered(this) )
        {
            EventBus.getDefault().unregister(this);
        }
    }

    // This method will be called when a NavigationEvent is posted
    public void onEventMainThread(NavigationEvent event)
    {
        if ( event.page == NavigationEvent.Page.TICKET_SCANNER_LANDING )
        {
        }
    }

    // This method will be called when a SecurityTokenEvent is posted
    public void onEventMainThread(SecurityTokenEvent event)
    {
        Log.i(TAG,"ManualTicketscratchFragment onEventMainThread");
    }

    /**
     * Every error window uses the fixed ERROR title and CONTINUE label with an empty second label;
     * the passed NavigationEvent travels inside the MessageWindowEvent to whatever handles it.
     */
    private void showMessage(String message, NavigationEvent event)
    {
        MessageWindowEvent messageEvent = new MessageWindowEvent("ERROR", message, "CONTINUE", "", event);
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    public void onValidationSucceeded() {

        // Checks run in order and stop at the first failure, so only one field gets focus and an
        // error per tap; lengths are measured on trimmed text, so a ticket field holding only
        // spaces counts as empty.
        if (enteredScratchTicket.getText().toString().trim().isEmpty()) {
            Log.i(TAG,"ScratchTicket empty length error");
            enteredScratchTicket.requestFocus();
            enteredScratchTicket.setError("Ticket number cannot be empty");
        } else if (enteredScratchTicket.getText().toString().trim().length() < 24) {
            Log.i(TAG, "ScratchTicket 24 digits length error");
            enteredScratchTicket.requestFocus();
            enteredScratchTicket.setError("Enter at least 24 digits");
        }
        else if (enteredScratchTicketNumber.getText().toString().trim().isEmpty()) {
            Log.i(TAG,"ScratchTicket PIN-Number empty length error");
            enteredScratchTicketNumber.requestFocus();
            enteredScratchTicketNumber.setError("PIN number cannot be empty");
        }
        else if (enteredScratchTicketNumber.getText().toString().trim().length() < 3) {
            Log.i(TAG, "ScratchTicket PIN-Number 3 digits length error");
            enteredScratchTicketNumber.requestFocus();
            enteredScratchTicketNumber.setError("Enter at least 3 digits");
        }
        else
        {
            // The loading window is opened before the request, and drawTicketSuccessResponse and
            // drawTicketError each post the matching CLOSE.
            LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
            EventBus.getDefault().post(loadingWindowEvent);
            drawTicket = new DrawTicket();
            // The code is the untrimmed ticket followed directly by the PIN with no separator; for
            // a 24-character ticket and PIN 123 this gives a 27-character string ending in 123.
            drawTicket.setTicketData(enteredScratchTicket.getText().toString() + enteredScratchTicketNumber.getText().toString());
            DataManager.INSTANCE.setCode(enteredScratchTicket.getText().toString() + enteredScratchTicketNumber.getText().toString()); // set Anonymous ticket code into DM
            DataManager.INSTANCE.setDrawTicket(drawTicket); // also set the draw ticket into DM
            DataManager.INSTANCE.setBaseActivityPage(NavigationEvent.Page.TICKET_SCANNER_MANUAL_SCRATCH); // set the page no for reference
            // DataManager is filled before the request, so the ticket, code and page are stored
            // before either listener can run.
            ServerManager.INSTANCE.drawTicket(drawTicket, drawTicketSuccessResponse, drawTicketError);
        }
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {

        // An EditText shows the rule's message inline and takes focus; any other view type gets a
        // short toast with the same text.
        String message = failedRule.getFailureMessage();
        Log.i(TAG,"onValidationFailed: " + message);
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }

    }

    /* Response event returned on successful Draw ticket response */
    public Response.Listener<DrawTicket.DrawTicketSuccessResponse> drawTicketSuccessResponse = new Response.Listener<DrawTicket.DrawTicketSuccessResponse>() {
        // The player's login state picks the analytics names, so the same outcome is reported
        // under either a LoggedIn or an Anonymous category.
        @Override
        public void onResponse(DrawTicket.DrawTicketSuccessResponse response) {
            /* Showing draw winning results */
            if (DataManager.INSTANCE.getPlayer().isLoggedIn())
                sendFATrackingEvent("LoggedIn_Scanner", "LoggedIn_Scanning_Success", "LoggedIn_Manual_Entry_Success_Response");
            else
                sendFATrackingEvent("Anonymous_Scanner", "Anonymous_Scanning_Success", "Anonymous_Manual_Entry_Success_Response");
            // The response is stored before the loading window closes and before the results
            // navigation is posted, so DataManager already holds it when that event is handled.
            DataManager.INSTANCE.setDrawTicketResponse(response);
            LoadingWindowEvent event = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(event);
            Log.i(TAG, "Draw Ticket Response is " + response);
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_RESULTS));
        }
    };

    /* Response event returned on unsuccessful Draw ticket response */
    public Response.ErrorListener drawTicketError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Login state selects the failure event names, as in the success listener. After that,
            // the loading window opened by onValidationSucceeded is closed before any message or
            // page is shown.
            if (DataManager.INSTANCE.getPlayer().isLoggedIn())
                sendFATrackingEvent("LoggedIn_Scanner", "LoggedIn_Scanning_Failure", "LoggedIn_Scanning_Failure_Response");
            else
                sendFATrackingEvent("Anonymous_Scanner", "Anonymous_Scanning_Failure", "Anonymous_Scanning_Failure_Response");

            String errorMessage;
            LoadingWindowEvent event = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(event);
            // The defaults are the GENERIC message and a return to this manual scratch page; every
            // catch below shows them unless a branch changed them first.
            errorMessage = DataManager.INSTANCE.getTicketErrorMessage("GENERIC"); // set default Error message
            NavigationEvent navigationEvent = new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_MANUAL_SCRATCH); // set default Error event
            try
            {
                Log.i(TAG, "Ticket error Message" + error.getMessage());
                /* If response is not null */
                if (error.networkResponse != null) {
                    // The server's error body is decoded as UTF-8 and must be a JSON object with a
                    // code field; JSONObject throws JSONException on a non-object body or a
                    // missing code, and that ends in the default message window.
                    String json = new String(error.networkResponse.data,"utf-8");
                    Log.i("Error response is",json);
                    JSONObject json_data_base = new JSONObject(json);
                    Object code = json_data_base.get("code");
                    JsonParser parser = new JsonParser();
                    JsonObject o = (JsonObject)parser.parse(json);
                    // These four codes all map to the _AUTHENTICATION message and a window leading
                    // to sign-in; any other code is turned into a results page instead.
                    if(code.toString().equals("_AUTHENTICATION") || code.toString().equals("_AUTHORIZATION") || code.toString().equals("_TOKEN_MISMATCH") || code.toString().equals("_TOKEN_EXPIRED")){
                        errorMessage = DataManager.INSTANCE.getTicketErrorMessage("_AUTHENTICATION"); // get Error message
                        showMessage(errorMessage, new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));  // Show Message
                    }
                    else
                    {
                        Log.i(TAG, "Error code: " + code.toString());
                        Object message = json_data_base.get("message");
                        Gson gson = new Gson();
                        String mJson = gson.toJson(o);
                        // The fixed template supplies ResultCode 400 and a one-item ExtendedErrors
                        // list. The server's message replaces Message and its code is inserted in
                        // front, so a body with code X and message Y becomes ResultCode 400,
                        // Message Y and ExtendedErrors [X, Invalid Ticket Type].
                        String jString  = "{\n" +
                                "    \"ResultCode\": 400,\n" +
                                "    \"Message\": \"InvalidTicket\",\n" +
                                "    \"ExtendedErrors\": [\n" +
                                "        \"Invalid Ticket Type\"\n" +
                                "    ]\n" +
                                "}";
                        DrawTicket.DrawTicketSuccessResponse errorResponse = gson.fromJson(jString,DrawTicket.DrawTicketSuccessResponse.class);
                        errorResponse.setMessage(message.toString());
                        errorResponse.getExtendedErros().add(0,code.toString());
                        DataManager.INSTANCE.setDrawTicketResponse(errorResponse); // Store error DrawTicket Response in DM
                        // The status code stored here comes from the template, not from the HTTP
                        // response.
                        DataManager.INSTANCE.setErrorStatusCode(errorResponse.getResultCode()); // set error result code
                        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_RESULTS));
                    }
                } else {
                    /* If there is no response (unsuccessful) */
                    if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof ServerError || error instanceof NetworkError) {
                        errorMessage = DataManager.INSTANCE.getTicketErrorMessage("GENERIC"); // get Error message
                    } else if (error instanceof AuthFailureError) {
                        errorMessage = DataManager.INSTANCE.getTicketErrorMessage("_AUTHENTICATION"); // get Error message
                        navigationEvent = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN); // set Error event
                    } else if (error instanceof ParseError) {
                        errorMessage = DataManager.INSTANCE.getTicketErrorMessage(DataManager.INSTANCE.getErrorJsonString()); // get Error message
                    }
                    showMessage(errorMessage,navigationEvent);  // Show Message
                }
            }catch ( UnsupportedEncodingException encodeException){
                encodeException.printStackTrace();
                showMessage(errorMessage,navigationEvent);
            }catch (JSONException jsonException){
                jsonException.printStackTrace();
                showMessage(errorMessage,navigationEvent);
            }catch (Exception e){
                showMessage(errorMessage,navigationEvent);
            }
        }
    };

    /**
     * The category is both the Firebase event name and ITEM_NAME. action goes to ITEM_ID
     * and label to CONTENT_TYPE. Firebase event names allow only letters, digits and underscores,
     * up to 40 characters, and the names passed here fit.
     */
    public void sendFATrackingEvent(String category, String action, String label) {
        Log.d("debug","category=="+category+" action event=="+action+"  label="+label);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, action);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, category);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
        mFirebaseAnalytics.logEvent(category, bundle);
    }

}
