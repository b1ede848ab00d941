/*
 * Runs the settings screen: it checks that shared DataManager state is loaded, then wires account,
 * history and information buttons and shows or hides them by the player's login state. Most
 * buttons do not open another screen themselves. They finish this activity and record a target
 * page in DataManager through setCurrentPage and sometimes setBaseActivityPage, so that stored
 * page is the only hand-off of where to go next. Sign-out sends a Volley PUT when a network is
 * available, and local logout then happens on both success and error. Information buttons hand a
 * URI or an email intent to other apps and show a toast when no app can take it.
 */
package com.fentevik.mobileapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.ui.CustomButton;

import java.util.HashMap;
import java.util.Map;

/**
 * This offers the settings menu options
 * There are optional buttons when you're not logged in.
 */

public class SettingsActivity extends FragmentActivity {
    /**
     * Log tag shared by every log call in this activity, including those inside the anonymous
     * listeners.
     */
    private static final String TAG = "SettingsActivity";
    Bundle bundle;
    /**
     * Title bar added in onCreate; its back button is routed to backButtonClicked, so it leaves
     * the screen the same way as the system back key.
     */
    protected  TitleBarFragment mTitleBarFragment;

    private CustomButton mSignInButton;
    private CustomButton mSignOutButton;
    private CustomButton mCreateAccountButton;
    private CustomButton mEditAccount;
    private CustomButton mTicketHistory;
    private CustomButton mAchievementHistory;
    private CustomButton mPointsHistory;
    private CustomButton mHelpButton;
    private CustomButton mFindRetailerButton;
    private CustomButton mSendFeedbackButton;
    private CustomButton mPrivacyPolicyButton;
    private CustomButton mAboutLotteryButton;
    /**
     * Container for the three history buttons, hidden as a whole when the player is not logged in.
     */
    private LinearLayout mhistoryLayout;
    private TextView mStep7LinkText;
    /**
     * Shows the string returned by DataManager.getRequestVersionNumber.
     */
    private TextView mVersion;

    /**
     * Nothing is inflated until DataManager reports valid data, so none of the view fields below
     * are set when the early return is taken.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //make sure that DataManager is initialized and everything is loaded
        if (!DataManager.INSTANCE.dataIsValid()) {
            // Loading is redone in LoadingActivity and this screen closes; the return matters
            // because findViewById would return null here, since no layout was set.
            Log.e(TAG, "RESTART");
            Intent intent = new Intent(this, LoadingActivity.class);
            startActivity(intent);
            finish();
            return;   //do not attempt to set up the rest of the activity here
        } else {
            // Recorded before any view work so the current page reads as the settings landing
            // while this screen is showing.
            DataManager.INSTANCE.setCurrentPage(NavigationEvent.Page.SETTINGS_LANDING);

            setContentView(R.layout.activity_settings);

            // Saved state is only logged; the title bar fragment below is created and added on
            // every call of onCreate.
            if (savedInstanceState != null) {
                Log.e(TAG, "restored from previous state, do I need to set fragments here?");
            }

            // TitleBar Fragment
            mTitleBarFragment = TitleBarFragment.newInstance(R.layout.fragment_title_bar_settings);

            // commit is asynchronous, so the fragment's views may not exist yet, but the listener
            // is a plain field on the fragment instance and can be assigned straight after.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.title_bar_container, mTitleBarFragment)
                    .commit();
            mTitleBarFragment.backButtonClicked = backButtonClicked;

            //setup all of the button clicks
            mSignInButton = (CustomButton)findViewById(R.id.sign_in_button);
            mSignInButton.setOnClickListener(signInButtonClicked);
            mSignOutButton = (CustomButton)findViewById(R.id.sign_out_button);
            mSignOutButton.setOnClickListener(signOutButtonClicked);
            mCreateAccountButton = (CustomButton)findViewById(R.id.create_account_button);
            mCreateAccountButton.setOnClickListener(createAccountButtonClicked);
            mEditAccount=(CustomButton)findViewById(R.id.edit_account_button);
            mEditAccount.setOnClickListener(editAccountButtonClicked);
            mhistoryLayout=(LinearLayout) findViewById(R.id.history_layout);

            mHelpButton = (CustomButton)findViewById(R.id.help_button);
            mHelpButton.setOnClickListener(helpButtonClicked);

            //Add History Buttons listeners
            mTicketHistory = (CustomButton)findViewById(R.id.ticket_history_button);
            mTicketHistory.setOnClickListener(ticketHistoryButtonClicked);
            mPointsHistory = (CustomButton)findViewById(R.id.points_history_button);
            mPointsHistory.setOnClickListener(pointsHistoryButtonClicked);
            mAchievementHistory = (CustomButton)findViewById(R.id.achievement_history_button);
            mAchievementHistory.setOnClickListener(achievementHistoryButtonClicked);

            //show or hide the Sign in / Sign Out options
            if (DataManager.INSTANCE.getPlayer().isLoggedIn()) {
                mSignInButton.setVisibility(View.GONE);
                mCreateAccountButton.setVisibility(View.GONE);
            } else {
                mSignOutButton.setVisibility(View.GONE);
                mEditAccount.setVisibility(View.GONE);  //edit account should only be visible when logged in
                mhistoryLayout.setVisibility(View.GONE);
                mHelpButton.setVisibility(View.GONE);
            }

            // The retailer, feedback, privacy and about buttons are wired after the login check
            // and are never hidden here.
            mFindRetailerButton = (CustomButton)findViewById(R.id.find_retailer_button);
            mFindRetailerButton.setOnClickListener(findRetailerButtonClicked);
            mSendFeedbackButton = (CustomButton) findViewById(R.id.send_feedback_button);
            mSendFeedbackButton.setOnClickListener(sendFeedbackButtonClicked);
            mPrivacyPolicyButton = (CustomButton)findViewById(R.id.privacy_button);
            mPrivacyPolicyButton.setOnClickListener(privacyPolicyButtonClicked);
            mAboutLotteryButton = (CustomButton)findViewById(R.id.about_button);
            mAboutLotteryButton.setOnClickListener(aboutLotteryButtonClicked);
            mVersion=(TextView)findViewById(R.id.version_text);
            // The text comes straight from DataManager each time the screen is created.
            mVersion.setText(DataManager.INSTANCE.getRequestVersionNumber ());

        }
    }



    /**
     * Sends a PUT with no body to ServerManager.signOutURL through the shared Volley queue. The
     * server's answer never changes the outcome: both listeners end in goToSignOut, so the local
     * session is cleared even if the request fails.
     */
    public void signOut() {

        StringRequest jsObjRequest = new StringRequest(Request.Method.PUT,
                ServerManager.signOutURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        // Volley delivers this callback on the main thread, so goToSignOut can
                        // finish the activity from here.
                        Log.i(TAG, "SignOut Response== " + res);
                        //the result is ignored, sign out locally either way
                        goToSignOut();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error still signs the player out locally, so the
                        // player is never left signed in because of a failed request.
                        Log.i(TAG, "SignOut Response Error ");
                        goToSignOut();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are rebuilt on every call from the currently stored credentials; each
                // auth header is added only when its stored value is non-null.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-Agent", "Mdi Native Shell");
                if (DataManager.INSTANCE.getstorePrefBearerToken() != null) {
                    // The token is sent as Bearer= followed by the token in double quotes, not in
                    // the space-separated Bearer form.
                    headers.put("Authorization", "Bearer=\"" + DataManager.INSTANCE.getstorePrefBearerToken() + "\"");
                }
                if (DataManager.INSTANCE.getstorePrefSpat() != null) {
                    headers.put("X-Auth-Spat", DataManager.INSTANCE.getstorePrefSpat());
                }
                return headers;
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                final int statusCode = response.statusCode;
                return super.parseNetworkResponse(response);

            }

        };
        // Add the request to the RequestQueue.
        RequestQueue mQueue = VolleyManager.getInstance(this).getRequestQueue();
        mQueue.add(jsObjRequest);

    }



    private View.OnClickListener signInButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "signInButtonClicked");
            closeToSignIn();
        }
    };

    /**
     * When no network is available, the server call is skipped and the local logout runs at once.
     */
    private View.OnClickListener signOutButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "signOutButtonClicked");
            if (ServerManager.INSTANCE.isNetworkAvailable())
                signOut();
            else
                goToSignOut();

        }
    };

    private View.OnClickListener createAccountButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToCreateAccount();
        }
    };

    /**
     * Edit account uses the same create-account page target as the create-account button; it is
     * only visible when logged in.
     */
    private View.OnClickListener editAccountButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToCreateAccount();
        }
    };

    /**
     * The three history buttons all set the page to TICKET_HISTORY through goToFenteVikWebPage;
     * only the key stored with setLoadWebPageUri tells them apart.
     */
    private View.OnClickListener ticketHistoryButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataManager.INSTANCE.setLoadWebPageUri("TicketHistory");
            goToFenteVikWebPage();
        }
    };

    private View.OnClickListener achievementHistoryButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataManager.INSTANCE.setLoadWebPageUri("AchievementHistory");
            goToFenteVikWebPage();
        }
    };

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
        }
    };

    /**
     * finish only schedules the close, so the logout, data clearing and page change that follow
     * still run before the next screen resumes and reads the new page.
     */
    public void goToSignOut() {
        finish();
        // The player is logged out before the user data is cleared, and the page is then set to
        // the sign-in screen.
        DataManager.INSTANCE.getPlayer().logOut();
        DataManager.INSTANCE.clearUserData();
        DataManager.INSTANCE.setCurrentPage(NavigationEvent.Page.MY_LOTTERY_SIGN_IN);
    }

    private void goToFenteVikWebPage() {
        finish();
        DataManager.INSTANCE.setCurrentPage(NavigationEvent.Page.TICKET_HISTORY);
    }

    private void goToCreateAccount() {
        finish();
        DataManager.INSTANCE.setCurrentPage(NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT);
    }

    /**
     * Sets both the base page and the current page to MY_LOTTERY_LANDING, so a later goBack also
     * returns there instead of to settings. The override must follow finish to replace the default
     * exit animation with a slide to the right.
     */
    public void closeToSignIn() {
        SettingsActivity.this.finish();
        SettingsActivity.this.overridePendingTransition(R.anim.none, R.anim.slide_out_right);
        DataManager.INSTANCE.setBaseActivityPage(NavigationEvent.Page.MY_LOTTERY_LANDING);
        DataManager.INSTANCE.setCurrentPage(NavigationEvent.Page.MY_LOTTERY_LANDING);
    }

    /**
     * The tracking call runs before the browser is launched, so it is recorded even when no app
     * can open the page.
     */
    private View.OnClickListener findRetailerButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "findRetailerButtonClicked");
            TrackingManager.INSTANCE.trackFindRetailer(getApplicationContext());
            // An ActivityNotFoundException means no installed app handles ACTION_VIEW for the
            // address; a long toast replaces the crash.
            try {
                Uri uri = Uri.parse("https://www.app-vendor.example/WhereToPlay/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getBaseContext(), "Error opening this page, please try again later.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    };

    /**
     * The chooser lists apps that accept plain-text ACTION_SEND, with the recipient and subject
     * already filled in.
     */
    private View.OnClickListener sendFeedbackButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "sendFeedbackButtonClicked");
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app-vendor.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "State Games Android App Feedback");
                startActivity(Intent.createChooser(intent, "Send Email"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getBaseContext(), "Please install an email client to send an email with your feedback, or email us at office@app-vendor.example if you are getting this error by mistake.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    };

    /**
     * Same open-or-toast pattern as the retailer button, but without a tracking call.
     */
    private View.OnClickListener privacyPolicyButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "privacyPolicyButtonClicked");
            try {
                Uri uri = Uri.parse("http://www.app-vendor.example/Privacy/default.aspx?r=mobile");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getBaseContext(), "Error opening this page, please try again later.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    };

    /**
     * Tracked like the retailer button, then opened in an external viewer.
     */
    private View.OnClickListener aboutLotteryButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "aboutLotteryButtonClicked");
            TrackingManager.INSTANCE.trackAboutLottery(getApplicationContext());
            try {
                Uri uri = Uri.parse("http://www.app-vendor.example/AboutUs/default.aspx?r=mobile");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getBaseContext(), "Error opening this page, please try again later.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    };

    /**
     * Public so the title bar fragment can hold it; it has the same effect as the system back key.
     */
    public View.OnClickListener backButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "backButtonClicked");

            goBack();
        }
    };


    /**
     * For example, if settings was the base page, both the base and current pages become
     * TICKET_SCANNER_LANDING, so the app never returns to a settings screen that has already
     * closed. Otherwise the current page is reset to whatever base page is stored.
     */
    public void goBack() {

        this.finish(); //previous activity resumes and calls onResume()
        SettingsActivity.this.overridePendingTransition(R.anim.none, R.anim.slide_out_right);



        if (DataManager.INSTANCE.getBaseActivityPage() == NavigationEvent.Page.SETTINGS_LANDING) {
            //this is the base activity page, can't go back. go to Scanner Landing
            DataManager.INSTANCE.setBaseActivityPage(NavigationEvent.Page.TICKET_SCANNER_LANDING);
            DataManager.INSTANCE.setCurrentPage(NavigationEvent.Page.TICKET_SCANNER_LANDING);
        } else {
            DataManager.INSTANCE.setCurrentPage(DataManager.INSTANCE.getBaseActivityPage());
        }
    }


    /**
     * Routes the system back key through goBack instead of the default finish, so the DataManager
     * page is updated the same way as with the title bar button.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }




}
