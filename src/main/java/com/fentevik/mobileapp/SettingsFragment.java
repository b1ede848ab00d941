/*
 * Builds the settings menu screen. onCreateView inflates the layout, gives each button a click
 * listener and hides either the signed-in or the signed-out group of buttons, depending on whether
 * the player is logged in. Most clicks log an analytics event through sendFATrackingEvent, then
 * either post a NavigationEvent on the default EventBus for another component to act on, or open
 * an external page with an ACTION_VIEW intent. Sign-out sends a Volley PUT request behind a
 * loading window when the network is available. Both of its callbacks end in goToSignOut, which
 * logs the player out, clears stored data and cookies, and navigates to sign-in. The fragment
 * registers with EventBus when its view is created and unregisters when that view is destroyed.
 */
package com.fentevik.mobileapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.events.SecurityTokenEvent;
import com.fentevik.mobileapp.ui.CustomButton;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SettingsFragment extends Fragment {

    private static final String TAG = "SettingsFragment";
    /**
     * Container of the history buttons; hidden as a whole for signed-out players.
     */
    private LinearLayout mhistoryLayout;
    //Settings Menu Buttons
    private CustomButton mFindRetailerButton;
    private CustomButton mSendFeedbackButton;
    private CustomButton mHelpButton;
    private CustomButton mPrivacyPolicyButton;
    private CustomButton mAboutLotteryButton;
    private CustomButton mSignInButton;
    private CustomButton mNotifications;
    private CustomButton mSignOutButton;
    private CustomButton mCreateAccountButton;
    private CustomButton mEditAccount;
    private CustomButton mTicketHistory;
    private CustomButton mAchievementHistory;
    private CustomButton mOrderHistory;
    private CustomButton mPointsHistory;
    /**
     * Shows the request version number from DataManager.
     */
    private TextView mVersion;
    private TextView mGatewayId;

    /**
     * Returns a fresh fragment with no arguments; all state is set up later in onCreateView.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    // Google Firebase
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Everything after inflation sits in one try block. If any step throws, such as a lookup of a
     * view id missing from the layout, the error is logged, the remaining buttons stay unwired and
     * the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_settings, container, false);

        try {

            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            // Collection is switched on again each time the view is created, so the setting does
            // not depend on any earlier state.
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

            // The check keeps a view that is recreated while the fragment is still registered from
            // registering it a second time.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // Settings menu buttons
            mNotifications = (CustomButton) rootView.findViewById(R.id.notifications_button);
            // The listener fields are set by field initializers, which run when the fragment is
            // constructed, so they already exist when onCreateView wires them up.
            mNotifications.setOnClickListener(notificationsButtonClicked);

            mSignInButton = (CustomButton) rootView.findViewById(R.id.sign_in_button);
            mSignInButton.setOnClickListener(signInButtonClicked);
            mSignOutButton = (CustomButton) rootView.findViewById(R.id.sign_out_button);
            mSignOutButton.setOnClickListener(signOutButtonClicked);
            mCreateAccountButton = (CustomButton) rootView.findViewById(R.id.create_account_button);
            mCreateAccountButton.setOnClickListener(createAccountButtonClicked);
            mEditAccount = (CustomButton) rootView.findViewById(R.id.edit_account_button);
            mEditAccount.setOnClickListener(editAccountButtonClicked);
            mhistoryLayout = (LinearLayout) rootView.findViewById(R.id.history_layout);
            mHelpButton = (CustomButton) rootView.findViewById(R.id.help_button);
            mHelpButton.setOnClickListener(helpButtonClicked);

            //History Buttons
            mTicketHistory = (CustomButton) rootView.findViewById(R.id.ticket_history_button);
            mTicketHistory.setOnClickListener(ticketHistoryButtonClicked);
            mPointsHistory = (CustomButton) rootView.findViewById(R.id.points_history_button);
            mPointsHistory.setOnClickListener(pointsHistoryButtonClicked);
            mAchievementHistory = (CustomButton) rootView.findViewById(R.id.achievement_history_button);
            mAchievementHistory.setOnClickListener(achievementHistoryButtonClicked);
            mOrderHistory = (CustomButton) rootView.findViewById(R.id.order_history_button);
            mOrderHistory.setOnClickListener(orderHistoryButtonClicked);

            // Check if the user loggedin or not
            if (DataManager.INSTANCE.getPlayer().isLoggedIn()) {
                mSignInButton.setVisibility(View.GONE);
                mCreateAccountButton.setVisibility(View.GONE);
                mPointsHistory.setVisibility(View.GONE);
            } else {
                mSignOutButton.setVisibility(View.GONE);
                mEditAccount.setVisibility(View.GONE);
                mhistoryLayout.setVisibility(View.GONE);
                mOrderHistory.setVisibility(View.GONE);
                mNotifications.setVisibility(View.GONE);
            }

            //Helpful Information buttons
            mFindRetailerButton = (CustomButton) rootView.findViewById(R.id.find_retailer_button);
            mFindRetailerButton.setOnClickListener(findRetailerButtonClicked);
            mSendFeedbackButton = (CustomButton) rootView.findViewById(R.id.send_feedback_button);
            mSendFeedbackButton.setOnClickListener(sendFeedbackButtonClicked);
            mPrivacyPolicyButton = (CustomButton) rootView.findViewById(R.id.privacy_button);
            mPrivacyPolicyButton.setOnClickListener(privacyPolicyButtonClicked);
            mAboutLotteryButton = (CustomButton) rootView.findViewById(R.id.about_button);
            mAboutLotteryButton.setOnClickListener(aboutLotteryButtonClicked);

            //Version number
            mVersion = (TextView) rootView.findViewById(R.id.version_text);
            mVersion.setText(DataManager.INSTANCE.getRequestVersionNumber());

            //Gateway Id Number
            mGatewayId = (TextView) rootView.findViewById(R.id.gateway_id_text);
            if("PROD".equals("QA") || "PROD".equals("UAT") ){
                mGatewayId.setVisibility(View.VISIBLE);
                mGatewayId.setText(DataManager.INSTANCE.preferences.getString("SgiWebGatewayService1"));
            }

        } catch (Exception e) {
            Log.e(TAG, "Error creating view ", e);
        }
        return rootView;

    }

    @Override
    public void onDestroyView() {
        // Unregistering here, rather than when the fragment itself is destroyed, means no EventBus
        // events reach the fragment while it has no view.
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only reachable when signed in, because the button is hidden otherwise.
     */
    private View.OnClickListener notificationsButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "notificationsButtonClicked");
            sendFATrackingEvent("Menu", "Item_Clicked", "Notifications");
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.NOTIFICATIONS));
        }
    };

    private View.OnClickListener signInButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "signInButtonClicked");
            sendFATrackingEvent("Menu", "Item_Clicked", "Sign_In");
            // Goes through closeToSignIn, which clears user data before navigating.
            closeToSignIn();
        }
    };

    private View.OnClickListener signOutButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "signOutButtonClicked");
            sendFATrackingEvent("Menu", "Item_Clicked", "Sign_Out");

            // With a network, the loading window opens and the server request is queued; closing
            // the window is left to the request's callbacks. Without a network, the local sign-out
            // runs at once and the server is not contacted.
            if (ServerManager.INSTANCE.isNetworkAvailable()) {
                LoadingWindowEvent le = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
                EventBus.getDefault().post(le);
                signOut();
            } else {
                goToSignOut();
            }

            // restart to the first value
            DataManager.INSTANCE.preferences.putBoolean("CHANGE_PASSWORD", false);
            DataManager.INSTANCE.preferences.putBoolean("UPDATE_ACCOUNT", false);
        }
    };

    /**
     * Create-account and edit-account both post the same create-account page; only the analytics
     * label tells them apart.
     */
    private View.OnClickListener createAccountButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendFATrackingEvent("Menu", "Item_Clicked", "Create_Account");
            goToCreateAccount();
        }
    };

    private View.OnClickListener editAccountButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            sendFATrackingEvent("Menu", "Item_Clicked", "Edit_Account");
            goToCreateAccount();
        }
    };

    /**
     * The page key is stored in DataManager before the navigation event is posted, so it is
     * already set when whatever handles the event reads it.
     */
    private View.OnClickListener ticketHistoryButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            sendFATrackingEvent("Menu", "Item_Clicked", "Ticket_History");
            DataManager.INSTANCE.setLoadWebPageUri("TicketHistory");
            goToFenteVikWebPage();
        }
    };

    private View.OnClickListener achievementHistoryButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            sendFATrackingEvent("Menu", "Item_Clicked", "Achievement_History");
            DataManager.INSTANCE.setLoadWebPageUri("AchievementHistory");
            goToFenteVikWebPage();
        }
    };

    private View.OnClickListener orderHistoryButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            sendFATrackingEvent("Menu", "Item_Clicked", "Order_History");
            DataManager.INSTANCE.setLoadWebPageUri("OrderHistory");
            goToFenteVikWebPage();
        }
    };

    /**
     * Unlike the other history buttons, this one logs no analytics event. It is hidden for
     * signed-in players.
     */
    private View.OnClickListener pointsHistoryButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataManager.INSTANCE.setLoadWebPageUri("PointsHistory");
            goToFenteVikWebPage();
        }
    };

    private View.OnClickListener helpButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "helpButtonClicked");
            sendFATrackingEvent("Menu", "Item_Clicked", "Help");

            try {
                // The help address comes from ServerManager, not a local string.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerManager.helpUrl));
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                // No Application Found
                Toast.makeText(getContext(), "Error opening this page, please try again later.", Toast.LENGTH_LONG).show();
                // Only ActivityNotFoundException, thrown when no installed app handles the view
                // intent, is caught here. It becomes a toast, and any other exception propagates.
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener findRetailerButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "findRetailerButtonClicked");
            sendFATrackingEvent("Menu", "Item_Clicked", "Find_A_Lottery_Retailer");
            // Besides the Firebase event, this click is also reported through TrackingManager.
            TrackingManager.INSTANCE.trackFindRetailer(getContext());

            try {
                String findARetailerUrl = "https://www.fentevik.com/WhereToPlay/";
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(findARetailerUrl));
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                // No Application Found
                Toast.makeText(getContext(), "Error opening this page, please try again later.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener sendFeedbackButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "sendFeedbackButtonClicked");
            sendFATrackingEvent("Menu", "Item_Clicked", "Send_Feedback");

            try {
                String feedbackUrl = ServerManager.feedbackUrl;
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(feedbackUrl));
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                // No Application Found
                Toast.makeText(getContext(), "Error opening this page, please try again later.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener privacyPolicyButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "privacyPolicyButtonClicked");
            sendFATrackingEvent("Menu", "Item_Clicked", "Privacy_Policy");

            try {
                String privacyPolicyUrl = "http://www.fentevik.com/Privacy/default.aspx?r=mobile";
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl));
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                // No Application Found
                Toast.makeText(getContext(), "Error opening this page, please try again later.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener aboutLotteryButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            sendFATrackingEvent("Menu", "Item_Clicked", "Washington's_Lottery");

            Log.i(TAG, "aboutLotteryButtonClicked");
            // TrackingManager receives the application context from the Facebook SDK, not the
            // fragment's context.
            TrackingManager.INSTANCE.trackAboutLottery(FacebookSdk.getApplicationContext());

            try {
                String aboutUsUrl = "http://www.fentevik.com/AboutUs/default.aspx?r=mobile";
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aboutUsUrl));
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                // No Application Found
                Toast.makeText(getContext(), "Error opening this page, please try again later.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    };

    /**
     * Queues a PUT with no body to the sign-out address. The success and error listeners both
     * close the loading window and then call goToSignOut, so the local sign-out happens whether or
     * not the server accepts the request.
     */
    public void signOut() {

        StringRequest request = new StringRequest(Request.Method.PUT, ServerManager.signOutURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "SignOut Response== "+ response);
                LoadingWindowEvent le = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                EventBus.getDefault().post(le);
                goToSignOut();
            }
        },
        new Response.ErrorListener () {
            @Override
            public void onErrorResponse(VolleyError error) {

                LoadingWindowEvent le = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                EventBus.getDefault().post(le);
                Log.i(TAG, "SignOut Response Error ");
                goToSignOut();
            }
        }  // end of error listener
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("User-Agent", "Mdi Native Shell");

                if(  DataManager.INSTANCE.getstorePrefBearerToken() != null)  {
                    params.put("Authorization", "Bearer=\"" + DataManager.INSTANCE.getstorePrefBearerToken() + "\"");
                }

                if(   DataManager.INSTANCE.getstorePrefSpat() != null)  {
                    params.put("X-Auth-Spat",  DataManager.INSTANCE.getstorePrefSpat());
                }
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                int statusCode = response.statusCode;
                // Parsing is left to StringRequest's default.
                return super.parseNetworkResponse(response);
            }
        };

        // Each sign-out call goes through the app's one request queue.
        RequestQueue rQueue = VolleyManager.getInstance(getContext()).getRequestQueue();
        rQueue.add(request);  // add the request to Volley Requet Queue
    }

    /**
     * Order of steps: mark the player logged out, clear stored user data, clear cookies, then
     * navigate to sign-in. Volley delivers its callbacks on the main thread, so this runs there
     * when reached from signOut.
     */
    public void goToSignOut() {
        DataManager.INSTANCE.getPlayer().logOut();
        DataManager.INSTANCE.clearUserData();

        // Clear all cookies
        MyLottery360PageFragment.clearCookies(getContext());

        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));
    }

    /**
     * Every history button posts this same TICKET_HISTORY page. Which history is shown depends
     * only on the key stored in DataManager just before.
     */
    private void goToFenteVikWebPage() {
        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_HISTORY));

    }

    private void goToCreateAccount() {
        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT));
    }

    /**
     * Unlike goToSignOut, this clears user data but neither calls logOut on the player nor clears
     * cookies.
     */
    public void closeToSignIn() {
        DataManager.INSTANCE.clearUserData();
        EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));
    }

    /**
     * Main-thread subscriber for SecurityTokenEvent, and the only EventBus handler in this class;
     * it only writes a log line.
     */
    public void onEventMainThread(SecurityTokenEvent e) {
        Log.i(TAG, "ManualTicketEligibleGamesFragment onEventMainThread");
    }

    /**
     * Logs a Firebase event named after the category. For example, ("Menu", "Item_Clicked",
     * "Help") logs event "Menu" with item id "Item_Clicked", item name "Menu" and content type
     * "Help". It uses mFirebaseAnalytics, which is set only in onCreateView.
     */
    public void sendFATrackingEvent(String eventCategory, String eventAction, String label) {

        Log.d("debug", "category==" + eventCategory + " action event==" + eventAction + "  label=" + label);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventAction  );
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventCategory );  // eventCategory
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label  );  // label
        mFirebaseAnalytics.logEvent(eventCategory, bundle);
    }

}
