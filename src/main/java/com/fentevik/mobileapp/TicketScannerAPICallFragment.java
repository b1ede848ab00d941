/*
 * Sends the scanned ticket code to the server as soon as the view is created, then routes the
 * reply. onCreateView opens the loading window and hands the two listener fields to ServerManager.
 * The success listener stores the response in DataManager and posts navigation to the results
 * page. The error listener either does the same with a response built from the server's error
 * body, or posts a message window that leads to the sign-in or scanner landing page. Both
 * listeners log an analytics event through sendFATrackingEvent, split by whether the player is
 * logged in, and the fragment listens on EventBus only between onResume and onPause.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.DrawTicket;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.MessageWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.events.SecurityTokenEvent;
import com.fentevik.mobileapp.ui.DeactivatableViewPager;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketScannerAPICallFragment extends Fragment {

    private static final String TAG = "TicketScannerFragment";

    private TextView txtTicketScannedTitle;
    private FrameLayout mTopNavContainer;
    private FrameLayout mResultsContainer;
    private RelativeLayout mLoadingOverlay;
    private RelativeLayout mSwipeParent;
    private FrameLayout mSwipeContainer;
    private ImageView mSwipeImage;
    private View mSwipeBackground;
    private DeactivatableViewPager mResultsPager;

    View view;

    private DrawTicket drawTicket;

    private boolean enterTicketClicked = false;
    /**
     * Set when the request is sent in onCreateView and cleared when a loaded or valid security
     * token event arrives.
     */
    private boolean ticketScanned = false;
    private boolean swipeTimeUp = false;
    private boolean swipeFadeStarted;
    private boolean swipeOverlayOpen = false;


    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Runs when the draw-ticket request succeeds: it records the outcome for the logged-in or
     * anonymous player, keeps the response in DataManager, closes the loading window and moves to
     * the results page.
     */
    public Response.Listener<DrawTicket.DrawTicketSuccessResponse> ticketSuccessResponse =
            new Response.Listener<DrawTicket.DrawTicketSuccessResponse>() {
        @Override
        public void onResponse(DrawTicket.DrawTicketSuccessResponse r) {

            if(DataManager.INSTANCE.getPlayer().isLoggedIn()){

                sendFATrackingEvent("LoggedIn_Scanner","LoggedIn_Scanning_Success","LoggedIn_Scanning_Success_Response");

            }else{

                sendFATrackingEvent("Anonymous_Scanner","Anonymous_Scanning_Success","Anonymous_Scanning_Success_Response");

            }

            // Saved ahead of the navigation post below, so the stored response is already current
            // when that event is delivered.
            DataManager.INSTANCE.setDrawTicketResponse(r);
            LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(lwe);
            Log.i(TAG, "Draw Ticket Response is " + r);
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_RESULTS));
        }
    };

    /**
     * Runs when the request fails. The loading window is closed first in every case. The outcome
     * starts as the generic message with a return to the scanner landing page, and is then
     * narrowed by the server's error body or, when there is no body, by the Volley error type.
     */
    public Response.ErrorListener ticketError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            if(DataManager.INSTANCE.getPlayer().isLoggedIn()){

                sendFATrackingEvent("LoggedIn_Scanner","LoggedIn_Scanning_Failure","LoggedIn_Scanning_Failure_Response");
            }else{

                sendFATrackingEvent("Anonymous_Scanner","Anonymous_Scanning_Failure","Anonymous_Scanning_Failure_Response");
            }

            LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(lwe);

            // These defaults are what every catch below shows, so a body that is not JSON or lacks
            // a "code" key ends in the generic message and the landing page.
            String message = DataManager.INSTANCE.getTicketErrorMessage("GENERIC");
            NavigationEvent event = new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING);
            try {
                Log.i(TAG, "Ticket error Message" + error.getMessage());

                // A body is read only when the server sent one; otherwise the error type decides,
                // so a ServerError reaches the type checks below only when it came without data.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    String dataerror = new String(error.networkResponse.data, "utf-8");

                    Log.i("Error response is", dataerror);
                    JSONObject errorJson = new JSONObject(dataerror);
                    Object code = errorJson.get("code");

                    JsonObject jobject = (JsonObject) new JsonParser().parse(dataerror);

                    // These four codes all lead to sign-in, e.g. a body of
                    // {"code":"_TOKEN_EXPIRED"} shows the authentication message and continues to
                    // MY_LOTTERY_SIGN_IN.
                    if (code.toString().equals("_AUTHENTICATION") || code.toString().equals("_AUTHORIZATION") ||
                            code.toString().equals("_TOKEN_MISMATCH") || code.toString().equals("_TOKEN_EXPIRED")) {

                        message = DataManager.INSTANCE.getTicketErrorMessage("_AUTHENTICATION");
                        event = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN);
                        showMessage(message, event);

                     }else
                        {
                            Log.i(TAG, "Error code: " + code.toString());
                            // Any other code is shown on the results page rather than in a message
                            // window. A missing "message" key throws JSONException here and falls
                            // back to the generic message.
                            Object messageData = errorJson.get("message");
                            // Build a results response from a template, carrying the server's error code and message
                            Gson gson = new Gson();
                            gson.toJson(jobject);
                            final String injson = "{\n" +
                                    "    \"ResultCode\": 400,\n" +
                                    "    \"Message\": \"InvalidTicket\",\n" +
                                    "    \"ExtendedErrors\": [\n" +
                                    "        \"Invalid Ticket Type\"\n" +
                                    "    ]\n" +
                                    "}";
                            // The template supplies ResultCode 400 and an ExtendedErrors list to
                            // prepend to, e.g. a body {"code":"X","message":"Y"} yields Message
                            // "Y" and ExtendedErrors ["X", "Invalid Ticket Type"].
                            final DrawTicket.DrawTicketSuccessResponse response = gson.fromJson(injson, DrawTicket.DrawTicketSuccessResponse.class);

                            response.setMessage(messageData.toString());
                            response.getExtendedErros().add(0, code.toString());

                            DataManager.INSTANCE.setDrawTicketResponse(response);
                            // The template's ResultCode, 400, is recorded as the error status
                            // alongside the stored response.
                            DataManager.INSTANCE.setErrorStatusCode(response.getResultCode());
                            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_RESULTS));

                    }
                } else if((error instanceof TimeoutError)||(error instanceof NoConnectionError)||(error instanceof ServerError)||(error instanceof NetworkError)){
                    message = DataManager.INSTANCE.getTicketErrorMessage("GENERIC");
                    showMessage(message,event);
                   }else if(error instanceof AuthFailureError){
                        message = DataManager.INSTANCE.getTicketErrorMessage("_AUTHENTICATION");
                        event = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN);
                        showMessage(message,event);
                   }else if(error instanceof ParseError){
                        // For a parse failure the message key comes from DataManager's stored
                        // error JSON string instead of a fixed key.
                        message = DataManager.INSTANCE.getTicketErrorMessage(DataManager.INSTANCE.getErrorJsonString());
                        showMessage(message,event);
                   }else{
                        message = DataManager.INSTANCE.getTicketErrorMessage("GENERIC");
                        showMessage(message,event);
                }
            } catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
                showMessage(message,event);
            } catch (JSONException exception) {
                exception.printStackTrace();
                showMessage(message,event);
            } catch (Exception e) {
                  // Any other exception while handling the error also falls back to the message
                  // and destination set so far.
                  showMessage(message,event);
            }
        }
    };

    /**
     * Every creation of the view sends a new draw-ticket request for the code held in DataManager.
     * Analytics is set up first because both listeners log through mFirebaseAnalytics. Any
     * exception is only logged, and the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_content_area_ticket_scanner_results, container, false);
        try {

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

            Log.i(TAG, "Scanning results");
            LoadingWindowEvent lwe = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
            EventBus.getDefault().post(lwe);

            ticketScanned = true;

            DrawTicket ticket = new DrawTicket();
            ticket.setTicketData(DataManager.INSTANCE.getCode());
            ServerManager.INSTANCE.drawTicket(ticket, ticketSuccessResponse,ticketError);
        } catch (Exception e) {
            Log.e(TAG, "Error creating view ", e);
        }
        return view;
    }

    /**
     * Clears both flags and stops listening once a LOADED or VALID token arrives; other token
     * types are ignored. The next onResume registers the fragment again.
     */
    public void onEventMainThread(SecurityTokenEvent event) {
        Log.i(TAG, "onEventMainThread type is " + event.type.name());
        if ((event.type == SecurityTokenEvent.TokenType.LOADED) ||
                (event.type == SecurityTokenEvent.TokenType.VALID)) {
            if (enterTicketClicked){
                enterTicketClicked = false;
            }
            if(ticketScanned){
                ticketScanned = false;
            }
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Every message window here has the ERROR title and a CONTINUE button, and the given
     * navigation event is passed along with it.
     */
    private void showMessage(String message, NavigationEvent event) {
        MessageWindowEvent mwe = new MessageWindowEvent("ERROR", message,"CONTINUE", "", event);
        EventBus.getDefault().post(mwe);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // The isRegistered checks keep register and unregister balanced: EventBus throws if an
        // object registers twice, and the token handler may already have unregistered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Logs a Firebase event named after the category, with action as ITEM_ID, category again as
     * ITEM_NAME and label as CONTENT_TYPE. For example, a logged-in success gives event
     * "LoggedIn_Scanner" with ITEM_ID "LoggedIn_Scanning_Success". It relies on mFirebaseAnalytics
     * having been set in onCreateView.
     */
    public void sendFATrackingEvent(String category,String action ,String label) {

        Log.d("debug", "category==" + category+ " action event==" + action +  "  label=" + label);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, action);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, category);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
        mFirebaseAnalytics.logEvent(category, params);

    }

}
