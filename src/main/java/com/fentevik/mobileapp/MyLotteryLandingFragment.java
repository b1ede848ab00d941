package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.MessageWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.ui.CustomButton;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

/**
 * The fragment that manages the My Lottery Landing pages
 */
public class MyLotteryLandingFragment extends Fragment {

    private static final String TAG = "MyLotteryContentFrag";

    /* My Lottery Sign Out, Edit Settings and Sign In buttons */
    private CustomButton mSignOutButton, mEditSettingsButton, mSignInButton;

    /* My Lottery Create Account button */
    private CustomButton mCreateAccountButton;


    /* The FB login button */
    private LoginButton mLoginButton;
    private CallbackManager mCallbackManager;

    private View.OnClickListener signOutButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /* Called when the "Sign Out" button is clicked */
            Log.i(TAG, "signOutButtonClicked");

            /* Player is now logged out!  Clear all user data and notify */
            DataManager.INSTANCE.clearUserData();
            // User data is cleared before the player is logged out. The confirmation message then
            // routes to the sign-in page.
            DataManager.INSTANCE.getPlayer().logOut();
            MessageWindowEvent messageWindowEvent;
            messageWindowEvent = new MessageWindowEvent("SUCCESS", "You are now signed out from My Lottery.",
                    "CONTINUE", MessageWindowEvent.NO_ERROR_CODE,
                    new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));
            EventBus.getDefault().post(messageWindowEvent);
        }
    };

    private View.OnClickListener updateAccountButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "updateAccountButtonClicked");
            // The edit settings button reuses the create-account page.
            NavigationEvent navigationEvent = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT);
            EventBus.getDefault().post(navigationEvent);
        }
    };

    /**
     * When the user presses the sign in button, take them to the sign in page.
     */
    private View.OnClickListener signInButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                /* Called when the "Sign In" button is clicked */
            Log.i(TAG, "signInButtonClicked");
            NavigationEvent navigationEvent;
            navigationEvent = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN);
            EventBus.getDefault().post(navigationEvent);

        }
    };

    /**
     * Create account button click
     */
    private View.OnClickListener createAccountButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
       /* Called when the "Create Account" button is clicked */
            Log.i(TAG, "createAccountButtonClicked");
            NavigationEvent navigationEvent;
            navigationEvent = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT);
            EventBus.getDefault().post(navigationEvent);

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout without Facebook is kept only if an exception is thrown before any later
        // inflate replaces it.
        View v = inflater.inflate(R.layout.fragment_content_area_my_lottery_landing_no_facebook, container, false);
        boolean fbInitFailed;
        try {
            // The SDK is initialized at most once per process, using the application context
            // rather than the activity.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            }
            Log.i(TAG,"RESET PASSWORD: " + DataManager.INSTANCE.getUser().getResetPassword());
            // Both branches of the next block replace this layout. It remains only if that block
            // throws before inflating.
            v = inflater.inflate(R.layout.fragment_content_area_my_lottery_landing_sign_in, container, false);
            fbInitFailed = false;

        } catch (Exception e) {
            fbInitFailed = true;
            MessageWindowEvent messageWindowEvent = new MessageWindowEvent("Error", "There was an error loading My Lottery, please try again later."
                    , "CONTINUE", "160", new NavigationEvent(NavigationEvent.Page.HOME_LANDING));
            EventBus.getDefault().post(messageWindowEvent);
            // The SDK state is logged before the exception, so the crash report shows whether
            // initialization had completed.
            Crashlytics.log(Log.ERROR, TAG, "Facebook SDK Initialized is " + FacebookSdk.isInitialized());
            Crashlytics.logException(e);
        }
        try {
            /* Check if the player is logged in.  If so, show the sign out page
             * If not, show the sign in page */
            if (DataManager.INSTANCE.getPlayer().isLoggedIn()) {
                v = inflater.inflate(R.layout.fragment_content_area_my_lottery_landing_sign_out, container, false);
                /* Player is logged in!  Show the "Sign Out" page */

                /* Initialize the sign out button */
                mSignOutButton = (CustomButton) v.findViewById(R.id.sign_out_button);
                mSignOutButton.setOnClickListener(signOutButtonClicked);

                /* Initialize the edit settings button */
                mEditSettingsButton = (CustomButton) v.findViewById(R.id.edit_settings_button);
                mEditSettingsButton.setOnClickListener(updateAccountButtonClicked);
            } else {
                /* Player is not logged in!  Show the "Sign In" page */
                v = inflater.inflate(R.layout.fragment_content_area_my_lottery_landing_sign_in, container, false);
                /* Initialize the sign in button */
                mSignInButton = (CustomButton) v.findViewById(R.id.sign_in_button);
                mSignInButton.setOnClickListener(signInButtonClicked);

                /* Initialize the create account button */
                mCreateAccountButton = (CustomButton) v.findViewById(R.id.create_account_button);
                mCreateAccountButton.setOnClickListener(createAccountButtonClicked);

                /* Only set up the FB login button when the Facebook SDK initialized without error */
                if(!fbInitFailed) {


                    /* Initialize the FB login button */
                    mLoginButton = (LoginButton) v.findViewById(R.id.login_button);
                    // Facebook login requests only the public profile and email read permissions.
                    mLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));

                    /* Padding setters to get the FB button look pretty */
                    int horizontalPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.fb_margin_override_lr);
                    int verticalPaddingTop = getActivity().getResources().getDimensionPixelSize(R.dimen.fb_margin_override_top);
                    int verticalPaddingBottom = getActivity().getResources().getDimensionPixelSize(R.dimen.fb_margin_override_bottom);
                    // Left and right share one padding value, while top and bottom each come from
                    // their own dimension.
                    mLoginButton.setPadding(horizontalPadding, verticalPaddingTop, horizontalPadding, verticalPaddingBottom);

                    int leftPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.fb_margin_override_textpadding);
                    // Sets the gap between the Facebook icon and the button text.
                    mLoginButton.setCompoundDrawablePadding(leftPadding);

                }
            }

            /* Notify Tracking Manager of My Lottery Home view */
            TrackingManager.INSTANCE.trackMyLotteryPage(getActivity().getApplicationContext());
        } catch (Exception e) {
            // On failure the error is only logged, and the layout inflated last is returned,
            // possibly with no listeners attached.
            Log.e(TAG, "Error creating view ", e);
        }

        return v;
    }

}
