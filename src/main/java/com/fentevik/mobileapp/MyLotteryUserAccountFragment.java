/*
 * Shows and handles the account form, both for a new player creating an account and for a
 * signed-in player updating theirs. onCreateView checks the shared DataManager player and inflates
 * either the create or the update layout. For new players it builds a notification choice list
 * from stored optins JSON; for signed-in players it prefills the fields from the stored player.
 * The submit button runs the annotation Validator, and onValidationSucceeded adds checks on
 * password, email, phone, gender and state before copying the form into the DataManager player.
 * makeOtherApiCalls then sends either a create or an update request, and the Volley callbacks
 * close the loading overlay and post MessageWindowEvents on the EventBus for the activity to show.
 * Dialogs, the date picker and the notification helpers talk to the fragment through EventBus
 * events and the static lists in ConstantManager.
 */
package com.fentevik.mobileapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Checked;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.fentevik.mobileapp.data.Address;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Extra;
import com.fentevik.mobileapp.data.MyNotification;
import com.fentevik.mobileapp.data.Optin;
import com.fentevik.mobileapp.data.OptinSubscription;
import com.fentevik.mobileapp.data.Optins;
import com.fentevik.mobileapp.data.OptinsAll;
import com.fentevik.mobileapp.data.Player;
import com.fentevik.mobileapp.data.User;
import com.fentevik.mobileapp.events.DatePickerEvent;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.MessageWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.events.SecurityTokenEvent;
import com.fentevik.mobileapp.expandablelistview.ConstantManager;
import com.fentevik.mobileapp.expandablelistview.MyCategoriesExpandableListAdapter;
import com.fentevik.mobileapp.ui.CustomButton;
import com.fentevik.mobileapp.ui.CustomCheckbox;
import com.fentevik.mobileapp.ui.CustomEditText;
import com.fentevik.mobileapp.ui.CustomTextView;
import com.fentevik.mobileapp.ui.Typefaces;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

// Provides the form that lets a user create an account or update an existing one.
public class MyLotteryUserAccountFragment extends Fragment implements Validator.ValidationListener {
    /**
     * Log tag shared with the static DatePickerFragment nested below, which has no instance of
     * this fragment to use.
     */
    private static final String TAG = "CreateAccountFragment";
    /**
     * Set in onCreateView from the player's login state. It picks the create or update branch in
     * onValidationSucceeded, the success message in updateAccountResponse, and whether agreeing to
     * the terms also calls the terms-of-service endpoint.
     */
    private boolean isNewUser = true;
    /**
     * Only reset to false in onCreateView; no other shown code reads it.
     */
    private boolean getUserInfo = false;
    private boolean makeTestUser = false;

    // These private member variables are UI elements which must be populated / retrieved onCreate/onSubmit
    @Required(order = 1, message = "Please enter your first name")
    private EditText mFirstName;
    /**
     * The order values give the sequence in which the Validator checks these rules.
     * onValidationFailed is handed one failing view and rule at a time, so the lowest failing
     * order is the one the user sees first.
     */
    @Required(order = 2, message = "Please enter your last name")
    private EditText mLastName;
    /**
     * Static so that the static DatePickerFragment can clear its error in onDateSet. The regex
     * needs two digits, slash, two digits, slash, four digits. This matches the zero-padded
     * month/day/year text that the DatePickerEvent handler writes, for example 03/07/1990.
     */
    @Required(order = 3, message = "Please select your birth date")
    @Regex(order = 4, pattern = "^\\d{2}/\\d{2}/\\d{4}$", message = "DD/MM/YYYY")
    private static TextView mDateOfBirth;
    /**
     * Email rules run at orders 12 and 13, after the address, city, state and phone rules.
     */
    @Required(order = 12, message = "Please enter a valid email address")
    @Email(order = 13, message = "Please enter a valid email address")
    private EditText mEmail;
    @Required(order = 5, message = "Please enter your street address")
    private EditText mAddressLine1;
    /**
     * Optional second address line; it is added to addressData only when it is not empty.
     */
    private EditText mAddressLine2;
    @Required(order = 8, message = "Please enter your city")
    private EditText mCity;
    /**
     * Position zero of this spinner is a placeholder, and onValidationSucceeded rejects it with a
     * toast. The selected label's last two characters become the state code sent to the server.
     */
    @Required(order = 9, message = "Please select your state")
    private Spinner mState;
    /**
     * Zip must start with five digits and may go on with a hyphen and four more, so both 12345 and
     * 12345-6789 are accepted.
     */
    @Required(order = 6, message = "Please enter your zip code")
    @Regex(order = 7, pattern = "^\\d{5}(-\\d{4})?", message = "Please provide valid zip code")
    private EditText mZip;
    /**
     * Position zero means no gender chosen and is rejected on submit; setGender maps stored values
     * onto positions 1 to 4.
     */
    private Spinner mGender;
    /**
     * Only non-emptiness is checked here; onValidationSucceeded also needs the trimmed text to be
     * exactly ten characters long.
     */
    @Required(order = 10, message = "Please enter your phone number")
    private EditText mPhoneNumber;
    /**
     * Not annotated, because the password rules differ between create and update and are checked
     * by hand in onValidationSucceeded.
     */
    private EditText mPassword;
    /**
     * Present and shown only in update mode. A non-blank value means the player wants to change
     * their password and starts the old/new/confirm checks.
     */
    private CustomEditText mOldPassword;
    private EditText mConfirmPassword;
    /**
     * Checked at order 21, after the age box at order 20, so an unticked age box is reported
     * first.
     */
    @Checked(order = 21, message = "Please accept the Terms & Conditions")
    private CheckBox mAgreement;
    /**
     * Read in createAccountResponse to decide whether to store login credentials after the account
     * is created.
     */
    private CheckBox mRememberMe;
    @Checked(order = 20, message = "Please accept the age confirmation")
    private CheckBox mAgeConfirm;
    private CustomTextView mEditPassword;
    private CustomTextView mPasswordRules;
    /**
     * Annotation rules only check format; whether it equals mEmail is checked in
     * onValidationSucceeded.
     */
    @Required(order = 14, message = "Please enter a valid email address")
    @Email(order = 15, message = "Please enter a valid email address")
    private EditText mConfirmEmail;

    /**
     * Only one of these two buttons is bound, depending on which layout onCreateView inflated;
     * both run submitButtonClicked.
     */
    private CustomButton mSubmitButton;
    private CustomButton mUpdateButton;

    /**
     * Built after the views are bound. Calling validate() reads the annotated fields as they are
     * at that moment and answers through this fragment's ValidationListener methods.
     */
    private Validator mValidator;


    // These private member variables are UI elements which may be changed onCreate/onSubmit
    private CustomTextView mCaptionTitle;
    private CustomTextView mCaptionDesc;

    /**
     * Container for the notification list, made visible only when at least one group exists.
     * validateOptinsSubscriptions uses its isShown() to drop the home-screen requirement when no
     * list is on screen.
     */
    LinearLayout expandListView;

    private ExpandableListView lvCategory;
    /**
     * Kept as a field so the button listener in showMesssage can dismiss the dialog it belongs to.
     */
    AlertDialog alertDlg;
    /**
     * Scratch holders reused on each pass of getOptinsSubscriptions; their value after the loop is
     * the last optin built.
     */
    Optin opt;
    OptinSubscription optinSubscription;
    public MyCategoriesExpandableListAdapter myCategoriesExpandableListAdapter;
    /**
     * Written by validateOptinsSubscriptions and read right after in makeOtherApiCalls; a value
     * above zero lets account creation go ahead.
     */
    int ValidateOptinsCount =0;
    /**
     * Rebuilt on each successful submit with keys address1, city, state, zip and, when filled,
     * address2. validateAddress uses it as both query string and request params.
     */
    Map<String ,String > addressData;
    String validateAddressString ="";
    /**
     * JSON form of addressData, sent as the body of the address validation request when there are
     * params.
     */
    String requestbody = "";
    boolean isValid = false;


    /**
     * Created in onCreateView; sendFATrackingEvent relies on it being set before any account
     * response arrives.
     */
    public FirebaseAnalytics mFirebaseAnalytics;


    // Success Response Listener callback object for Get User Info Request to Server
    public Response.Listener<User.UserInfoServerResponse> getUserInfoResponse = new Response.Listener<User.UserInfoServerResponse>() {
        // Handles the get-user-info reply. The overlay is closed before branching so it goes away
        // whether or not the reply carries errors.
        @Override
        public void onResponse(User.UserInfoServerResponse response) {
            Log.i(TAG, "Get User Info Response is " + response);
            // request is finished, close loading animation
            LoadingWindowEvent loadingClosedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingClosedEvent);
            // check if any errors are present in the response
            if ((response.Errors != null) && (response.Errors.size() > 0)) {
                // There were errors
                MessageWindowEvent messageWindowEvent = new MessageWindowEvent();
                messageWindowEvent.messageTitle = "ERROR";
                messageWindowEvent.buttonLabel = "CONTINUE";
                // The messages and codes of all errors are gathered into one event, posted once.
                for (User.UserInfoServerResponseError e : response.Errors) {
                    // Each error adds one line to the message body and one space-separated code,
                    // so two errors give two lines and two codes in a single window.
                    messageWindowEvent.messageContent += e.Message + "\n";
                    messageWindowEvent.errorCode += e.Code + " ";
                }
                EventBus.getDefault().post(messageWindowEvent); // Post the event to the main activity
            } else {
                // The user is set before storeUserData so that the stored copy and
                // updateViewFromUser both see the new member.
                DataManager.INSTANCE.setUser(response.Member);
                DataManager.INSTANCE.storeUserData();
                updateViewFromUser();
            }
        }
    };
    // Error Response Listener callback for Get User Info Request to Server

    public Response.ErrorListener getUserInfoError = new Response.ErrorListener() {

        // Any network failure ends in the generic message and a move to the landing page. A 401 or
        // 403 only adds a log line and does not change what is shown.
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Get User Info error is " + error);
            // request is finished, close loading animation
            LoadingWindowEvent loadingClosedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingClosedEvent);

            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && (networkResponse.statusCode == 401 || networkResponse.statusCode == 403)) {
                // Indicates a possible authentication error
                Log.e(TAG, "Get User Info Authentication Error, request new token and try again! ");
            }

            // The fourth argument is a fixed code string passed with the message; it is not
            // derived from the error.
            MessageWindowEvent messageWindowEvent = new MessageWindowEvent(
                    "ERROR",
                    DataManager.INSTANCE.getErrorMessage("GENERIC"),
                    "CONTINUE",
                    "120",
                    new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING));
            EventBus.getDefault().post(messageWindowEvent); // Post the event to the main activity
        }
    };

    // Success Response Listener callback object for Create Account request to Server
    public Response.Listener<User.CreateAccountServerResponse> createAccountResponse = new Response.Listener<User.CreateAccountServerResponse>() {
        // Handles a successful account creation: it closes the overlay, logs an analytics event
        // and shows a message that leads to sign-in. If the reply has no actions, no message
        // window is posted, but the flag reset and remember-me step below still run.
        @Override
        public void onResponse(User.CreateAccountServerResponse response) {
            Log.i(TAG, "Create Account Response is " + response);
            // request is finished, close loading animation
            LoadingWindowEvent loadingClosedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingClosedEvent);
            //Log the Submit Create account event.
            sendFATrackingEvent("CreateAccount", "Account_Created", "Registered_Account");

            Log.i(TAG, "Create Account Response is " + response.getActions());
            if ( response.getActions() != null && response.getActions().size() != 0)
            {
                // An account-confirm action means the account still needs email confirmation; any
                // other non-empty action list gets the welcome message. Both lead to the sign-in
                // page.
                if(response.getActions().contains("account-confirm"))
                {
                    Log.i(TAG, "Create Account account-confirm ");
                    MessageWindowEvent messageWindowEvent = new MessageWindowEvent(
                            "Success",
                            "Email has been sent to your email id.",
                            "CONTINUE",
                            "",
                            new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));

                    EventBus.getDefault().post(messageWindowEvent); // Post the event to the main activity

                }
                else
                {
                    MessageWindowEvent messageWindowEvent = new MessageWindowEvent(
                            "Success",
                            "Welcome to My Lottery.",
                            "CONTINUE",
                            "",
                            new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));

                    EventBus.getDefault().post(messageWindowEvent); // Post the event to the main activity
                    Log.i(TAG, "Create Account not confirm account");
                }
            }
            //When Account is Created,let's turn off the Check
            TicketScannerResultsFragment.checkEnterTicketOnLogin = false;

            // If remember me, store session info
            if (mRememberMe.isChecked()) {
                // Only runs when the remember-me box was ticked in create mode, since that box is
                // hidden in update mode.
                DataManager.INSTANCE.storePlayerPrefLoginCredentials();
            }
        }

    };
    // Error Response Listener callback for Create Account request to Server
    public Response.ErrorListener createAccountError = new Response.ErrorListener() {

        // getOptinsSubscriptions appended the chosen optins to the player before the request was
        // sent. Clearing them here means a retry starts from an empty list instead of adding the
        // same ones again.
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Create Account error is " + error);
            // request is finished, close loading animation
            LoadingWindowEvent loadingClosedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingClosedEvent);
            DataManager.INSTANCE.getPlayer().getOptins().clear();
            showErrorMessage(error, null);
        }
    };

    // Success Response Listener callback object for UpdateAccount Response to Server
    public Response.Listener<Player.UserInfoServerResponse> updateAccountResponse = new Response.Listener<Player.UserInfoServerResponse>() {
        // The returned player is written to preferences first and then set in memory, so both hold
        // the server's copy before any message is posted.
        @Override
        public void onResponse(Player.UserInfoServerResponse response) {
            Log.i(TAG, "Update Account Response is " + response);
            // request is finished, close loading animation
            LoadingWindowEvent loadingClosedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingClosedEvent);
            DataManager.INSTANCE.storePlayerPrefObjectFromResponse(response.player);
            DataManager.INSTANCE.setPlayer(response.player); // save user info returned in server response


            if(isNewUser)
            {
                // new user
                MessageWindowEvent messageWindowEvent = new MessageWindowEvent(
                        "Congratulations!",
                        "Welcome to My Lottery.",
                        "CONTINUE",
                        "",
                        new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING));
                EventBus.getDefault().post(messageWindowEvent); // Post the event to the main activity

            }
            else
            {
                MessageWindowEvent messageWindowEvent;
                // For an existing player, the server's action list decides what follows. With
                // change-password, the flag is set and a message is shown with no navigation, so
                // the player stays on the form. With tos, a local dialog is shown that leads to
                // the terms dialog. Other non-empty actions fall through to the generic success
                // message without clearing the flags.
                if ( response.player.getActions() != null && !response.player.getActions().isEmpty() )
                {
                    if(response.player.getActions().contains("change-password"))
                    {
                        DataManager.INSTANCE.preferences.putBoolean("CHANGE_PASSWORD",true);
                        messageWindowEvent = new MessageWindowEvent(
                                "Success!",
                                "Kindly update your password too",
                                "CONTINUE",
                                "",
                                null);
                        EventBus.getDefault().post(messageWindowEvent); // Post the event to the main activity
                        return;
                    }
                    else if (response.player.getActions().contains("tos"))
                    {
                        showMesssage("Success!","Kindly accept our Terms Of Services","CONTINUE");
                        return;

                    }
                }
                else
                {
                    // An empty or missing action list clears both pending flags before the success
                    // message sends the player to the landing page.
                    DataManager.INSTANCE.preferences.putBoolean("UPDATE_ACCOUNT",false);
                    DataManager.INSTANCE.preferences.putBoolean("CHANGE_PASSWORD",false);

                }

                messageWindowEvent = new MessageWindowEvent(
                        "Success",
                        "Your settings have been updated.",
                        "CONTINUE",
                        "",
                        new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING));
                EventBus.getDefault().post(messageWindowEvent); // Post the event to the main activity
            }
        }
    };
    // Error Response Listener callback for UpdateAccount Info Request to Server
    public Response.ErrorListener updateAccountError = new Response.ErrorListener() {

        // The error body must be JSON with a code field. If it is missing or cannot be parsed, the
        // catches fall back to showErrorMessage.
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Update Account error is " + error);
            try {
                if(error.networkResponse != null) {
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    Log.d(TAG, "responseBody Of updateNotificationReferences =" + responseBody.toString());
                    JSONObject jsonObjectOne = new JSONObject(responseBody);

                    Object tag1 = jsonObjectOne.get("code");
                    // Any of these four auth codes means the session is no longer valid, so the
                    // message also sends the player to sign-in.
                    if (tag1.toString().equals("_AUTHENTICATION") ||
                            tag1.toString().equals("_AUTHORIZATION") ||
                            tag1.toString().equals("_TOKEN_MISMATCH") ||
                            tag1.toString().equals("_TOKEN_EXPIRED") )
                    {
                        // we are not logged in,
                        showErrorMessage(error, new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));

                    }
                    else if(tag1.toString().equals("_RECENT_PASSWORD"))
                    {
                        // For a recent-password error, the message field is itself JSON text
                        // holding another message field, for example
                        // {"code":"_RECENT_PASSWORD","message":"{\"message\":\"text\"}"}, and only
                        // the inner text is shown.
                        JSONObject jsonObjectOne1 = new JSONObject(jsonObjectOne.getString("message"));
                        String tag2 = jsonObjectOne1.getString("message");
                        MessageWindowEvent messageWindowEvent ;
                        // set the message
                        messageWindowEvent = new MessageWindowEvent(
                                "ERROR",
                                tag2,
                                "CONTINUE",
                                "",
                                null);
                        EventBus.getDefault().post(messageWindowEvent); // Post the event to the main activity
                    }
                    else {
                        showErrorMessage(error, null);
                    }
                } else {
                    showErrorMessage(error, null);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                showErrorMessage(error, null);
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorMessage(error, null);
            }
            // request is finished, close loading animation
            LoadingWindowEvent loadingClosedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            // Runs after every branch, including the catches, so the overlay always closes on an
            // update error.
            EventBus.getDefault().post(loadingClosedEvent);

        }
    };

    /**
     * Returns true, which consumes every editor action, so the keyboard's action key does nothing
     * beyond logging.
     */
    private TextView.OnEditorActionListener keyboardGoButtonClicked = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            Log.i(TAG, "keyboardGoButtonClicked: ");
            return true;
        }
    };

    private View.OnClickListener submitButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "submitButtonClicked: ");
            // Starts the annotation checks; the result comes back through onValidationFailed or
            // onValidationSucceeded on this fragment.
            mValidator.validate();
        }
    };

    // When date of birth is clicked, show a date picker
    private View.OnClickListener dateOfBirthClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "dateOfBirthClicked: ");
            DialogFragment newFragment = new DatePickerFragment();
            // The tag lets the fragment manager find the shown picker; the chosen date comes back
            // through onDateSet and a DatePickerEvent.
            newFragment.show(getActivity().getSupportFragmentManager(), "dateOfBirthPicker");
        }
    };

    // Also show the date picker when date of birth gains focus
    private View.OnFocusChangeListener dateOfBirthFocused = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.i(TAG, "dateOfBirthFocused: " + hasFocus);
            // Opening the picker on focus as well lets the field be reached by keyboard focus, not
            // only by a tap.
            if (hasFocus) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getActivity().getSupportFragmentManager(), "dateOfBirthPicker");
            }
        }
    };

    /**
     * Inflates the right layout, binds every field and sets up validation. For a new player it
     * builds the notification list; for a signed-in player it prefills the form. The overlay
     * opened here is closed at the end of the method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        // This first inflation is the fallback: if anything in the try block throws before
        // rootView is reassigned, the create layout is still returned.
        View rootView = inflater.inflate(R.layout.fragment_content_area_my_lottery_create_account, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        LoadingWindowEvent loadingOpenedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
        EventBus.getDefault().post(loadingOpenedEvent);

        try {
            // Registers here as well as in onResume so that DatePickerEvent and SecurityTokenEvent
            // are delivered from creation onwards; the check avoids registering twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // If we're logged in, we're telling this fragment to update the user's info, otherwise we're creating them
            Player player = DataManager.INSTANCE.getPlayer();
            if (player.isLoggedIn()) {
                // Update mode uses its own layout, its own button and a password rules label.
                isNewUser = false;

                rootView = inflater.inflate(R.layout.fragment_content_area_my_lottery_update_account, container, false);

                mUpdateButton = (CustomButton) rootView.findViewById(R.id.update_button);
                mUpdateButton.setOnClickListener(submitButtonClicked);

                mPasswordRules = (CustomTextView) rootView.findViewById(R.id.password_rules);

            } else {
                // Counts the start of account creation before the create layout is inflated.
                TrackingManager.INSTANCE.trackCreateUserStart(getActivity().getApplicationContext());
                isNewUser = true;

                rootView = inflater.inflate(R.layout.fragment_content_area_my_lottery_create_account, container, false);
                mSubmitButton = (CustomButton) rootView.findViewById(R.id.submit_button);
                mSubmitButton.setOnClickListener(submitButtonClicked);
            }

            expandListView=(LinearLayout)rootView.findViewById(R.id.expandable_listview);

            lvCategory = (ExpandableListView) rootView.findViewById(R.id.lvCategory);


            // The form fields are the same whether we're creating the user for the first time, or updating their account
            mFirstName = (EditText) rootView.findViewById(R.id.first_name);
            mLastName = (EditText) rootView.findViewById(R.id.last_name);
            mEmail = (EditText) rootView.findViewById(R.id.email_address);
            mConfirmEmail = (EditText) rootView.findViewById(R.id.confirm_email_address);

            // The date field is display-only; both listeners open the picker instead of accepting
            // typed text.
            mDateOfBirth = (TextView) rootView.findViewById(R.id.date_of_birth);
            mDateOfBirth.setOnClickListener(dateOfBirthClicked);
            mDateOfBirth.setOnFocusChangeListener(dateOfBirthFocused);

            mPassword = (EditText) rootView.findViewById(R.id.password);

            mZip = (EditText) rootView.findViewById(R.id.zip_code);
            mGender = (Spinner) rootView.findViewById(R.id.gender);
            mAddressLine1 = (EditText) rootView.findViewById(R.id.address_1);
            mAddressLine2 = (EditText) rootView.findViewById(R.id.address_2);
            mCity = (EditText) rootView.findViewById(R.id.city);
            mState = (Spinner) rootView.findViewById(R.id.state);
            mPhoneNumber = (EditText) rootView.findViewById(R.id.phone_number);
            mConfirmPassword = (EditText) rootView.findViewById(R.id.confirm_password);
            mAgreement = (CustomCheckbox) rootView.findViewById(R.id.agreement);
            mRememberMe = (CustomCheckbox) rootView.findViewById(R.id.remember_me);
            mAgeConfirm = (CustomCheckbox) rootView.findViewById(R.id.age_confirm);

            mEditPassword = (CustomTextView) rootView.findViewById(R.id.edit_password);
            mOldPassword = (CustomEditText) rootView.findViewById(R.id.old_password);

            if(!player.isLoggedIn())
            {
                // start with a blank notification list.
                DataManager.INSTANCE.getPlayer().getOptins().clear();
                // The player's optins are cleared first so that earlier selections do not mix with
                // the list about to be built.
                setupNotificationReferences();
            }

            mAgreement.setText(Html.fromHtml(" <font color='#7adf20'>I AGREE WITH WASHINGTON'S LOTTERY</font> <font color='#1299F0'>TERMS OF SERVICE</font>"));
            // Offsets 33 to 50 are character positions in the rendered text of the line above. If
            // that wording changes, the offsets must be changed to keep the link on the terms
            // words.
            setClickableTextView(mAgreement, 33, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,null);

            if (player.isLoggedIn()) {
                mCaptionTitle = (CustomTextView) rootView.findViewById(R.id.caption_title);
                // Update mode hides the captions and the three checkboxes, and shows the old
                // password field so a password change can be checked.
                mCaptionTitle.setVisibility(View.GONE);
                mCaptionDesc = (CustomTextView) rootView.findViewById(R.id.caption_desc);
                mCaptionDesc.setVisibility(View.GONE);
                mAgreement.setVisibility(View.GONE);
                mRememberMe.setVisibility(View.GONE);
                mAgeConfirm.setVisibility(View.GONE);
                mEditPassword.setVisibility(View.VISIBLE);
                mOldPassword.setVisibility(View.VISIBLE);
            } else {
                // Asterisks mark the password fields as required only in create mode, where a
                // password must be set.
                mPassword.setHint("Password*");
                mConfirmPassword.setHint("Confirm Password*");
            }

            // Apply validation rules to view.
            mValidator = new Validator(this);
            // validate() reports only through this listener, so it must be set before the submit
            // button can be pressed.
            mValidator.setValidationListener(this);
            getUserInfo = false;
            if (player.isLoggedIn()) {
                // Prefill the form with the player's data
                fetchAndLoadUserData();
            }

        } catch (Exception e) {
            // Any exception during setup is only logged; the view is still returned, possibly only
            // partly bound.
            Log.e(TAG, "Error creating view ", e);
        }

        LoadingWindowEvent loadingClosedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
        // Matches the OPEN posted at the start of the method, including when the try block failed.
        EventBus.getDefault().post(loadingClosedEvent);
        return rootView;
    }
    /**
     * Fetches the player's optins with a GET request, parses them into an Optins array and hands
     * them to updateNotificationReferencesInUI. On success the overlay is closed by
     * updateListViewHeight, which that method calls at the end.
     */
    public void updateNotificationReferences() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, ServerManager.optinsURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i(TAG, "loadOptins Response== "+response);

                        Gson gson = new Gson();
                        try {
                            // A malformed body throws JsonSyntaxException, which is caught and
                            // logged, so the list is simply not shown.
                            Optins[] listOptins = gson.fromJson(response, Optins[].class);

                            //  create header list as string
                            updateNotificationReferencesInUI(listOptins);


                        } catch (JsonSyntaxException exception) {
                            exception.printStackTrace();
                            Log.d(TAG, "updateNotificationReferences exception");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {

                            if(error.networkResponse != null) {
                                String responseBody = new String(error.networkResponse.data, "utf-8");
                                Log.d(TAG, "responseBody Of updateNotificationReferences =" + responseBody.toString());
                                JSONObject jsonObjectOne = new JSONObject(responseBody);

                                Object tag1 = jsonObjectOne.get("code");
                                // Only the four auth codes produce a message, which sends the
                                // player to sign-in. Any other JSON error code just closes the
                                // overlay.
                                if (tag1.toString().equals("_AUTHENTICATION") ||
                                        tag1.toString().equals("_AUTHORIZATION") ||
                                        tag1.toString().equals("_TOKEN_MISMATCH") ||
                                        tag1.toString().equals("_TOKEN_EXPIRED") ) {
                                    // we are not logged in,
                                    showErrorMessage(error, new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));
                                }
                            } else {
                                    // A failure with no network response, such as no connection or
                                    // a timeout, is also treated as needing sign-in.
                                    showErrorMessage(error, new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        LoadingWindowEvent loadingClosedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                        EventBus.getDefault().post(loadingClosedEvent);

                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // These headers are built again on each send; the auth headers are added only when
                // a token is stored.
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "application/json");
                headers.put("User-Agent", "Mdi Native Shell");
                if (DataManager.INSTANCE.getstorePrefBearerToken() != null) {
                    // The token is sent as Bearer= followed by the token in double quotes.
                    headers.put("Authorization", "Bearer=" + '"' + DataManager.INSTANCE.getstorePrefBearerToken() + '"');
                }
                if ( DataManager.INSTANCE.getstorePrefSpat() != null )
                    headers.put("X-Auth-Spat",DataManager.INSTANCE.getstorePrefSpat());

                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                int mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };

        //Creating a Request Queue for custom built http request.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Groups the optins by context, in the order each context is first seen, and makes one row per
     * optin. A row is marked YES when one of its subscriptions uses the push channel, and that
     * subscription's id and email are kept with it. It then records checked ids in
     * ConstantManager.subListOne and the rest in unSubList. For example, optins A (lotto, push
     * subscription), B (lotto, no subscription list) and C (keno, empty list) give headers LOTTO
     * and KENO. A is YES, C is NO, and B has no is_checked key, so both B and C go to unSubList.
     */
    private  void updateNotificationReferencesInUI(Optins[] listOptins)
    {

        try{

            ArrayList<HashMap<String,String>> myGameContentList=new ArrayList<HashMap<String,String>>();

            ArrayList<String> tempGameContentList = new ArrayList<String>(); //  distinct contexts of the optins

            for(Optins optins : listOptins){
                if(optins.getContext() != null)
                {
                    String context = optins.getContext().toString();
                    // Keeps each context once while keeping the order of first appearance; these
                    // strings become the group headers.
                    if (tempGameContentList.contains(context) == false) {
                        tempGameContentList.add(context);
                    }
                }
            }

            // Creating Child Items
            ArrayList<ArrayList<HashMap<String,String>>> childItems = new ArrayList<ArrayList<HashMap<String,String>>>();
            ArrayList<HashMap<String,String>> UserDetails = new ArrayList<HashMap<String, String>>(); //  group headers

            for (String tempData: tempGameContentList){
                ArrayList<HashMap<String,String>> tempChildArray = new ArrayList<HashMap<String, String>>();

                for(Optins optins :listOptins){
                    HashMap<String ,String> tempDataList = new HashMap<String, String>();
                    if(optins.getContext() != null){
                        if(tempData.equalsIgnoreCase(optins.getContext().toString())){
                            tempDataList.put("context",optins.getContext().toString());
                            tempDataList.put("id",optins.getId().toString());
                            tempDataList.put("tag",optins.getTag());
                            if(optins.getSubscription() != null){
                                   if(optins.getSubscription().size() > 0){
                                       // Stops at the first push subscription; any NO written for
                                       // earlier non-push entries is then overwritten by YES.
                                       for(int s=0; s < optins.getSubscription().size(); ++s){
                                           if(optins.getSubscription().get(s).getChannel().equals("push"))
                                           {
                                               tempDataList.put("is_checked", "YES");
                                               tempDataList.put("sub_notification_id", String.valueOf(optins.getSubscription().get(s).getId()));
                                               tempDataList.put("sub_email_id", optins.getSubscription().get(s).getOptions().getEmail());
                                               break;
                                           }
                                           else
                                           {
                                               tempDataList.put("is_checked", "NO");
                                               myGameContentList.add(tempDataList);
                                           }
                                       }

                                   }
                                    else {
                                       tempDataList.put("is_checked", "NO");
                                   }
                            }
                            tempChildArray.add(tempDataList);
                        }
                    }
                }
                HashMap<String ,String> tempDataList = new HashMap<String, String>();
                tempDataList.put("context",tempData.toUpperCase());
                UserDetails.add(tempDataList);
                childItems.add(tempChildArray);

            }


            // The reply may arrive after the fragment has left its activity; in that case the UI
            // and the shared lists are not touched.
            if(getActivity() != null){

                for (ArrayList<HashMap<String,String>>  p: childItems) {
                    for(HashMap<String,String> q: p)
                    {
                        if("YES".equalsIgnoreCase(q.get("is_checked"))){
                            String notificationID =q.get("id");
                            Log.d(TAG, "notification_type_id in button click 2=="+notificationID);
                            // These static lists are appended to and never cleared here, so each
                            // call adds to what earlier calls left.
                            ConstantManager.subListOne.add(notificationID);
                        }
                        else{
                            ConstantManager.unSubList.add(q.get("id"));
                        }
                    }
                }

                if(UserDetails.size() > 0){
                    expandListView.setVisibility(View.VISIBLE);
                }
                // This list is built in Yes mode, while setupNotificationReferences builds it in
                // No mode; the adapter decides what the mode changes.
                myCategoriesExpandableListAdapter = new MyCategoriesExpandableListAdapter(getActivity(), UserDetails, childItems, "Yes");
                lvCategory.setAdapter(myCategoriesExpandableListAdapter);
                updateListViewHeight();
            }


        }
        catch (Exception ex){
            Log.d(TAG, "NotificationReferencesInUI", ex);
        }

    }

    // Build the notification list from the stored optins response.

    private  void setupNotificationReferences()
    {

       // Builds the notification list for a new player from the stored optins response and does
       // nothing if none is stored. A parse error is not caught here and goes up to onCreateView's
       // catch.
       String strOfResponse = DataManager.INSTANCE.getOptinsAllResponse();
       if(strOfResponse == null) return;
       Gson gson = new Gson();
       OptinsAll[] listOfOptins = gson.fromJson(strOfResponse, OptinsAll[].class);
       ArrayList<String> tempGameContentList = new ArrayList<String>(); //  distinct contexts of the optins


       for(OptinsAll tempOptin : listOfOptins){
           if(tempOptin.getContext() != null)
           {
               String context = tempOptin.getContext().toString();
               if (tempGameContentList.contains(context) == false) {
                   tempGameContentList.add(context);
               }
           }
       }

        // Creating Child Items
        ArrayList<ArrayList<HashMap<String,String>>> childItems = new ArrayList<ArrayList<HashMap<String,String>>>();
        ArrayList<HashMap<String,String>> UserDetails = new ArrayList<HashMap<String, String>>(); //  group headers
        int showOnHomeScreenCount = 0;
        for (String tempData: tempGameContentList){
            ArrayList<HashMap<String,String>> tempChildArray = new ArrayList<HashMap<String, String>>();

            for(OptinsAll optins :listOfOptins){
                HashMap<String ,String> tempDataList = new HashMap<String, String>();
                if(optins.getContext() != null){
                    if(tempData.equalsIgnoreCase(optins.getContext().toString())){
                        tempDataList.put("context",optins.getContext().toString());
                        tempDataList.put("id",optins.getId().toString());
                        tempDataList.put("tag",optins.getTag());
                        // The initial check state comes from the stored optin itself, not from any
                        // subscription.
                        tempDataList.put("is_checked",optins.getIsChecked());
                        // preselect "Show on Home Screen" for the first group only
                        if(showOnHomeScreenCount == 0 && optins.getTag().equals("Show on Home Screen")){
                            tempDataList.put("is_checked","YES");
                        }
                        tempChildArray.add(tempDataList);
                    }
                }
            }
            showOnHomeScreenCount++;
            HashMap<String ,String> tempDataList = new HashMap<String, String>();
            tempDataList.put("context",tempData.toUpperCase());
            UserDetails.add(tempDataList);
            childItems.add(tempChildArray);

        }

        // The parsed array is stored back in DataManager so other code can read the same optins.
        DataManager.INSTANCE.setOptinsAll(listOfOptins);

        if(getActivity() != null){
            if(UserDetails.size() > 0){
                expandListView.setVisibility(View.VISIBLE);
            }
            myCategoriesExpandableListAdapter = new MyCategoriesExpandableListAdapter(getActivity(), UserDetails, childItems, "No");
            lvCategory.setAdapter(myCategoriesExpandableListAdapter);
            updateListViewHeight();
        }


    }


    /**
     * Sets the list's height to the total height of its visible rows so it can sit inside a
     * scrolling parent without scrolling on its own. The listeners repeat the calculation whenever
     * a group opens or closes. For example, three rows of 60 px with a 2 px divider give 60×3 +
     * 2×2 = 184.
     */
    public void updateListViewHeight() {

        lvCategory.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                updateListViewHeight();
            }
        });

        lvCategory.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                updateListViewHeight();
            }
        });

        // For an ExpandableListView this is the flattened adapter: group rows plus the child rows
        // of open groups. Its count changes as groups expand or collapse.
        ListAdapter listAdapter = lvCategory.getAdapter();
        if (listAdapter != null) {

            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, lvCategory);
                // Measuring with zero specs, which means unspecified, makes each row report its
                // natural height without a parent limit.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = lvCategory.getLayoutParams();
            params.height = totalHeight
                    + (lvCategory.getDividerHeight() * (listAdapter.getCount() - 1));
            lvCategory.setLayoutParams(params);
            lvCategory.requestLayout();

        }
        LoadingWindowEvent loadingClosedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
        // Posted on every call, so recalculating after an expand or collapse also posts a close
        // event.
        EventBus.getDefault().post(loadingClosedEvent);
    }

    /**
     * Prefills the update form from the stored player. A known birth date is shown and locked, and
     * the email goes into both email fields so the match check passes when it is left unchanged.
     */
    private void fetchAndLoadUserData() {
        Player player = DataManager.INSTANCE.getPlayer();
        mFirstName.setText(player.getFirstname());
        mLastName.setText(player.getLastname());
        if(player.getBirthdate() != null)
        {
            mDateOfBirth.setText(player.getBirthdate());
            // Disabling the field also stops clicks and focus, so the date picker cannot be opened
            // to change a stored birth date.
            disableEditTextView(mDateOfBirth);
        }
        if(player.getExtra() != null)
        {
            setGender(player.getExtra().getGender());
        }
        mAddressLine1.setText(player.getAddress().getAddress1());
        mAddressLine2.setText(player.getAddress().getAddress2());
        mZip.setText(player.getAddress().getZip());
        mCity.setText(player.getAddress().getCity());

        if(player.getAddress().getState() != null)
        {
            setState(player.getAddress().getState());
        }

        mPhoneNumber.setText(player.getPhone());

        mEmail.setText(player.getEmail());
        mConfirmEmail.setText(player.getEmail());

        // as we are not receiving the password, we are doing this to set it for the field.
        mPassword.setText("");
    }

    /**
     * Selects the spinner item whose label ends with the given state code. Item zero is a
     * placeholder and is left selected when nothing matches. Each label from index 1 is cut to its
     * last two characters, so a label ending in AB is chosen for code AB.
     */
    private void setState(String code)
    {
        String arrayAdress[]=getResources().getStringArray(R.array.state_array1);
        Map<Integer,String> stateValues = new HashMap<Integer, String>();
        for ( int i = 1; i<arrayAdress.length;i++) // item zero is a placeholder.
        {
            // Uses the same last-two-character rule that onValidationSucceeded uses to turn the
            // selected label back into a code, so each label must be at least two characters long
            // and end with its code.
            String result = arrayAdress[i].substring(arrayAdress[i].length() - 2);
            stateValues.put(i,result);
        }
        mState.setSelection(0);
        for ( int k = 1; k<arrayAdress.length;k++) // item zero is a placeholder.
        {
            if(stateValues.get(k).contains(code))
            {
                mState.setSelection(k);
                break;
            }
        }
    }

    /**
     * Case-insensitive mapping: Male to 1, Female to 2, Other to 3, any other non-null text to 4,
     * and null to the placeholder at 0.
     */
    private void setGender(String gender)
    {
        if (gender !=null)
        {
            if(gender.equalsIgnoreCase("Male"))
                mGender.setSelection(1);
            else if(gender.equalsIgnoreCase("Female"))
                mGender.setSelection(2);
            else if(gender.equalsIgnoreCase("Other"))
                mGender.setSelection(3);
            else
                mGender.setSelection(4);
        }
        else
            mGender.setSelection(0);
    }

    /**
     * Turns the characters from start up to end into a link without underline. The view's resource
     * entry name decides what a click does: click_here and help dismiss the given dialog, and
     * agreement opens the terms dialog. The dialog may be null for the agreement, since only the
     * help path uses it.
     */
    private void setClickableTextView(TextView tv, int start, int end, int setFlags, final AlertDialog dialog)
    {
        SpannableString ss = new SpannableString(tv.getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Click Here / Help close the dialog, the agreement opens the terms of service
                if ((getResources().getResourceEntryName(textView.getId())).equalsIgnoreCase("click_here")
                        || (getResources().getResourceEntryName(textView.getId())).equalsIgnoreCase("help")) {
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                else if((getResources().getResourceEntryName(textView.getId())).equalsIgnoreCase("agreement")) {

                showTermConditionDialog();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {  // override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        // start and end must lie inside the text, or setSpan throws; the exclusive flag stops the
        // link from spreading to text typed at either edge.
        ss.setSpan(clickableSpan, start, end, setFlags);
        tv.setText(ss);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the terms in a dialog that cannot be cancelled. AGREE ticks the agreement box and, for
     * an existing player, also sends the terms-of-service request with the overlay open. The help
     * text's link, characters 82 to 86, only dismisses the dialog.
     */
    private void showTermConditionDialog() {
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater1 = getLayoutInflater();

        View dialogView = inflater1.inflate(R.layout.view_term_and_condition , null);

        //set inflated view to alert dialog
        alertdialogbuilder.setView(dialogView);
        alertdialogbuilder.setCancelable(false)
                .setPositiveButton("AGREE",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        mAgreement.setChecked(true);
                        if(!isNewUser) {
                            //do api call for TOS AGREE in case of update account.
                            Log.d(TAG, "TOS API CALL");
                            LoadingWindowEvent loadingOpenedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
                            EventBus.getDefault().post(loadingOpenedEvent);
                            ServerManager.INSTANCE.tos(tosResponse, tosError);
                        }

                    }
                });

        final AlertDialog alert = alertdialogbuilder.create();
        CustomTextView clickHere = (CustomTextView)dialogView.findViewById(R.id.click_here);

        setClickableTextView((CustomTextView)dialogView.findViewById(R.id.help),82,86,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, alert);

        // AlertDialog returns its buttons only once the dialog exists, so the positive button is
        // styled in onShow rather than before show().
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.neon_green));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
                String avantBold = Typefaces.FontName.getFontFileFromName("avant_bold");
                Typeface avantBoldFont = Typefaces.get(getContext(), avantBold);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(avantBoldFont);
            }
        });
        alert.show();
    }

    /**
     * Fills the form from DataManager's User, which is separate from the Player used elsewhere.
     * Email, date of birth and password are copied only when that user is not logged in.
     */
    public void updateViewFromUser() {
        User user = DataManager.INSTANCE.getUser();
        mFirstName.setText(user.getFirstName());
        mLastName.setText(user.getLastName());
        mZip.setText(user.getZip());
        if ( user.isLoggedIn() == false )
        {
            mEmail.setText(user.getEmail());
            mConfirmEmail.setText(user.getEmail());
            mDateOfBirth.setText(user.getDateOfBirth());
            mPassword.setText(user.getPassword());
        }
    }

    /**
     * EditTexts get focus and an inline error. Other views such as the date TextView, the spinners
     * and the checkboxes cannot show one, so they get a toast.
     */
    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        Log.i(TAG, "onValidationFailed: " + message);

        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onValidationSucceeded() {

        // Runs only after every annotation rule has passed. Each check below focuses its field and
        // returns at the first failure, so their order decides which error the user sees.
        if (isNewUser) {


            Log.i(TAG, "mConfirmEmail.getText() " + mConfirmEmail.getText().toString().trim()
                    + " mEmail.getText() " + mEmail.getText().toString().trim());
            // The create branch compares the email fields exactly, without trimming, so an extra
            // trailing space in one of them counts as a mismatch.
            if (!mConfirmEmail.getText().toString().equals(mEmail.getText().toString())) {
                Log.i(TAG, "confirm email error");
                mConfirmEmail.requestFocus();
                mConfirmEmail.setError("Email address must match");
                return;
            }
            /***  validation for password field **/

            if (mPassword.getText().toString().trim().isEmpty()) {
                Log.i(TAG, "pw length error");
                mPassword.requestFocus();
                mPassword.setError("Please enter a valid password");
                return;
            }
            if (mConfirmPassword.getText().toString().trim().isEmpty()) {
                Log.i(TAG, "pw length error");
                mConfirmPassword.requestFocus();
                mConfirmPassword.setError("Please confirm your password");
                return;
            }

            // Length is counted after trimming, so a password with surrounding spaces needs ten
            // characters apart from those spaces.
            if (mPassword.getText().toString().trim().length() < 10) {
                Log.i(TAG, "pw length error");
                mPassword.requestFocus();
                mPassword.setError("Enter at least 10 characters");
                return;
            }

            // CharSequence containment is case-sensitive: with first name Anna, a password
            // containing Anna is rejected but one containing anna is not.
            if (mPassword.getText().toString().contains(mFirstName.getText())) {
                Log.i(TAG, "pw first name error");
                mPassword.requestFocus();
                mPassword.setError("First Name cannot be part of the password");
                return;
            }

            if (mPassword.getText().toString().contains(mLastName.getText())) {
                Log.i(TAG, "pw last name error");
                mPassword.requestFocus();
                mPassword.setError("Last Name cannot be part of the password");
                return;
            }

            if (mPassword.getText().toString().contains(mEmail.getText())) {
                Log.i(TAG, "pw email error");
                mPassword.requestFocus();
                mPassword.setError("Email Address cannot be part of the password");
                return;
            }

            if (!mPassword.getText().toString().trim().equals(mConfirmPassword.getText().toString().trim())) {
                Log.i(TAG, "pw confirm pw error");
                mConfirmPassword.requestFocus();
                mConfirmPassword.setError("Password must match");
                return;
            }

            // Exactly ten characters after trimming, so only a ten-digit number with no separators
            // or country code passes.
            if (mPhoneNumber.getText().toString().trim().length() != 10) {
                Log.i(TAG, "pw confirm pw error");
                mPhoneNumber.requestFocus();
                mPhoneNumber.setError("Enter valid phone number");
                return;
            }

            int matchCondition = 0;
            String lowercaseCheck = "[a-z]+";
            // find() needs just one character of the class anywhere in the password.
            if (Pattern.compile(lowercaseCheck).matcher(mPassword.getText()).find()) {
                ++matchCondition;
                Log.i(TAG, "match lowercase");
            }
            String uppercaseCheck = "[A-Z]+";
            if (Pattern.compile(uppercaseCheck).matcher(mPassword.getText()).find()) {
                ++matchCondition;
                Log.i(TAG, "match uppercase");
            }
            String special_numberCheck = "[0-9]+";
            if (Pattern.compile(special_numberCheck).matcher(mPassword.getText()).find()) {
                ++matchCondition;
                Log.i(TAG, "match number");
            }
            // The special class is any one of ! @ # $ % ^ & * ( ) + = - [ ] \ and /.
            String special_symbolCheck = "[\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\+\\=\\-\\[\\]\\\\/]+";
            if (Pattern.compile(special_symbolCheck).matcher(mPassword.getText()).find()) {
                ++matchCondition;
                Log.i(TAG, "match special symbol");
            }
            // All four classes are needed: Summer2024 scores 3 and fails because it has no symbol,
            // while Summer#2024x scores 4 and passes.
            if (matchCondition < 4) {
                Log.i(TAG, "pw characters error");
                mPassword.requestFocus();
                mPassword.setError("Include the following character classes: uppercase, lowercase, number and special characters !@#$%^&*()+=-[]\\/");
                return;
            }

        }
        else
        {
            // check first if password is there then make other one required


            if((mOldPassword.getText().toString().trim().length() > 0
                    && (mPassword.getText().toString().trim().length() < 10
                    || mConfirmPassword.getText().toString().trim().length() < 10))
            || (mPassword.getText().toString().trim().length() > 0
                && (mOldPassword.getText().toString().trim().length() > 0
                    || mConfirmPassword.getText().toString().trim().length() < 10))
            || (mConfirmPassword.getText().toString().trim().length() > 0
                && (mPassword.getText().toString().trim().length() < 10
                    || mOldPassword.getText().toString().trim().length() > 0)))
            {
                    // This block runs when the condition above holds for the old, new and confirm
                    // fields, and reports the first missing piece in the order old, new, new
                    // length, confirm. For example, with only confirm filled with 12 characters,
                    // the new password is under 10, so the player is asked for the old password.
                    // When all three are blank, both password blocks are skipped and the update
                    // goes ahead without a password change.
                    if (mOldPassword.getText().toString().trim().length() < 1) {
                        mOldPassword.requestFocus();
                        mOldPassword.setError("Please provide your password");
                        return;
                    }
                    if (mPassword.getText().toString().trim().length() == 0) {
                        mPassword.requestFocus();
                        mPassword.setError("Please provide New Password");
                        return;
                    }
                    if (mPassword.getText().toString().trim().length() < 10) {
                        mPassword.requestFocus();
                        mPassword.setError("Enter at least 10 characters");
                        return;
                    }
                    if (mConfirmPassword.getText().toString().trim().length() == 0) {
                        mConfirmPassword.requestFocus();
                        mConfirmPassword.setError("Please Confirm Password");
                        return;
                    }
            }

            // Any non-blank new password must pass the full rule set: old password present, at
            // least ten characters, no names or email, different from the old one, equal to
            // confirm, and all four character classes.
            if (!mPassword.getText().toString().trim().isEmpty()) {
                if ( mOldPassword.getText().toString().trim().length() < 1 ) {
                    Log.i(TAG, "pw length error");
                    mOldPassword.requestFocus();
                    mOldPassword.setError("Please Provide Your Password");
                    return;
                }
                if (mPassword.getText().toString().trim().length() < 10)
                {
                    Log.i(TAG, "pw length error");
                    mPassword.requestFocus();
                    mPassword.setError("Enter at least 10 characters");
                    return;
                }

                if (mPassword.getText().toString().trim().contains(mFirstName.getText()))
                {
                    Log.i(TAG, "pw first name error");
                    mPassword.requestFocus();
                    mPassword.setError("First Name cannot be part of the password");
                    return;
                }

                if (mPassword.getText().toString().trim().contains(mLastName.getText()))
                {
                    Log.i(TAG, "pw last name error");
                    mPassword.requestFocus();
                    mPassword.setError("Last Name cannot be part of the password");
                    return;
                }

                if (mPassword.getText().toString().trim().contains(mEmail.getText()))
                {
                    Log.i(TAG, "pw email error");
                    mPassword.requestFocus();
                    mPassword.setError("Email Address cannot be part of the password");
                    return;
                }

                if (mPassword.getText().toString().trim().equals(mOldPassword.getText().toString().trim()))
                {
                    mPassword.requestFocus();
                    mPassword.setError("Old Password and New Password can't be same");
                    return;
                }

                if (!mPassword.getText().toString().trim().equals(mConfirmPassword.getText().toString().trim()))
                {
                    Log.i(TAG, "pw confirm pw error");
                    mConfirmPassword.requestFocus();
                    mConfirmPassword.setError("Passwords Do Not Match");
                    return;
                }

                int matchCondition = 0;
                String lowercaseCheck = "[a-z]+";
                if (Pattern.compile(lowercaseCheck).matcher(mPassword.getText()).find()) {
                    ++matchCondition;
                    Log.i(TAG, "match lowercase");
                }
                String uppercaseCheck = "[A-Z]+";
                if (Pattern.compile(uppercaseCheck).matcher(mPassword.getText()).find()) {
                    ++matchCondition;
                    Log.i(TAG, "match uppercase");
                }
                String special_numberCheck = "[0-9]+";
                if (Pattern.compile(special_numberCheck).matcher(mPassword.getText()).find()) {
                    ++matchCondition;
                    Log.i(TAG, "match number");
                }
                String special_symbolCheck = "[\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\+\\=\\-\\[\\]\\\\/]+";
                if (Pattern.compile(special_symbolCheck).matcher(mPassword.getText().toString()).find()) {
                    ++matchCondition;
                    Log.i(TAG, "match number");
                }
                if (matchCondition < 4) {
                    Log.i(TAG, "pw characters error");
                    mPassword.requestFocus();
                    mPassword.setError("Include the following character classes: uppercase, lowercase, number, special characters !@#$%^&*()+=-[]\\/");
                    return;
                }
            }
            // In the update branch the emails are compared only when the email is not blank, and
            // both sides are trimmed.
            if (!mEmail.getText().toString().trim().isEmpty()) {
                if (!mConfirmEmail.getText().toString().trim().equals(mEmail.getText().toString().trim()))
                {
                    Log.i(TAG, "confirm email error");
                    mConfirmEmail.requestFocus();
                    mConfirmEmail.setError("Emails Do Not Match");
                    return;
                }
            }

            if (mPhoneNumber.getText().toString().trim().length() != 10) {
                Log.i(TAG, "pw confirm pw error");
                mPhoneNumber.requestFocus();
                mPhoneNumber.setError("Enter Correct Phone Number");
                return;
            }

            // Stops without setting an error text, only moving focus to the date field.
            if (mDateOfBirth.getText().toString().trim().isEmpty()) {
                Log.i(TAG, "dob error");
                mDateOfBirth.requestFocus();
                return;
            }
        }

        // Applies to both branches; position zero is the placeholder.
        if(mGender.getSelectedItemPosition() == 0)
        {
            Toast.makeText(getContext(),"Please select your gender",Toast.LENGTH_LONG).show();
              mGender.requestFocus();
            return;
        }

        if(mState.getSelectedItemPosition() == 0)
        {
            Toast.makeText(getContext(),"Please enter your state",Toast.LENGTH_LONG).show();
            mState.requestFocus();
            return;
        }

        // stop the keyboard from showing
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // From here on every check has passed; the form is copied into the shared player and the
        // request is started.
        Log.i(TAG, "onValidationSucceeded!");
        // Replaced on each submit so that address2 from an earlier submit does not stay when the
        // field is now empty.
        addressData = new HashMap<>(); // store the address here
        if(isNewUser)
        {
            DataManager.INSTANCE.getPlayer().setFirstname(mFirstName.getText().toString());
            DataManager.INSTANCE.getPlayer().setLastname(mLastName.getText().toString());
            DataManager.INSTANCE.getPlayer().setEmail(mEmail.getText().toString().trim());
            // The birth date is not read from the text field. The player keeps the yyyy-MM-dd
            // value that DatePickerFragment.onDateSet stored, or the value loaded for an existing
            // player.
            DataManager.INSTANCE.getPlayer().setBirthdate(DataManager.INSTANCE.getPlayer().getBirthdate());
            DataManager.INSTANCE.getPlayer().setPassword(mPassword.getText().toString());
            DataManager.INSTANCE.getPlayer().setConfirm(mConfirmPassword.getText().toString());

            Extra extra = new Extra();
            extra.setGender(mGender.getSelectedItem().toString());
            DataManager.INSTANCE.getPlayer().setExtra(extra);

            DataManager.INSTANCE.getPlayer().setPhone(mPhoneNumber.getText().toString());

            Address address = new Address();
            address.setAddress1(mAddressLine1.getText().toString());
            // add to map
            addressData.put("address1",address.getAddress1());

            address.setAddress2(mAddressLine2.getText().toString());
            if(!mAddressLine2.getText().toString().isEmpty()) {
                addressData.put("address2",address.getAddress2());
            }
            address.setCity(mCity.getText().toString());
            addressData.put("city",address.getCity());

            // Takes the last two characters of the selected label as the state code, the reverse
            // of setState.
            address.setState(mState.getSelectedItem().toString().substring(mState.getSelectedItem().toString().length() - 2));
            addressData.put("state",address.getState());

            address.setZip(mZip.getText().toString());
            addressData.put("zip",address.getZip());

            DataManager.INSTANCE.getPlayer().setAddress(address);
        }
        else
        {
            // The update branch trims every text value before storing it, unlike the create branch
            // above, which keeps names and password exactly as typed.
            DataManager.INSTANCE.getPlayer().setFirstname(mFirstName.getText().toString().trim());
            DataManager.INSTANCE.getPlayer().setLastname(mLastName.getText().toString().trim());
            DataManager.INSTANCE.getPlayer().setEmail(mEmail.getText().toString().trim());
            DataManager.INSTANCE.getPlayer().setBirthdate(DataManager.INSTANCE.getPlayer().getBirthdate());
            DataManager.INSTANCE.getPlayer().setPhone(mPhoneNumber.getText().toString().trim());
            DataManager.INSTANCE.getPlayer().setPassword(mPassword.getText().toString().trim());
            DataManager.INSTANCE.getPlayer().setConfirm(mConfirmPassword.getText().toString().trim());
            // The old password is sent only in updates; a blank value goes along with blank new
            // passwords when no change is wanted.
            DataManager.INSTANCE.getPlayer().setOldPassword(mOldPassword.getText().toString().trim());

            Extra extra = new Extra();
            extra.setGender(mGender.getSelectedItem().toString().trim());
            DataManager.INSTANCE.getPlayer().setExtra(extra);

            Address address = new Address();
            address.setAddress1(mAddressLine1.getText().toString().trim());
            addressData.put("address1",address.getAddress1());

            address.setAddress2(mAddressLine2.getText().toString().trim());
            if(!mAddressLine2.getText().toString().isEmpty()) {
                addressData.put("address2",address.getAddress2());
            }

            address.setCity(mCity.getText().toString().trim());
            addressData.put("city",address.getCity());

            address.setState(mState.getSelectedItem().toString().substring(mState.getSelectedItem().toString().length() - 2));
            addressData.put("state",address.getState());

            address.setZip(mZip.getText().toString().trim());
            addressData.put("zip",address.getZip());

            DataManager.INSTANCE.getPlayer().setAddress(address);

            DataManager.INSTANCE.setPlayer(DataManager.INSTANCE.getPlayer());
        }

        // Sends the request right away; validateAddress would also lead here, but only after the
        // server accepts the address.
        makeOtherApiCalls();
    }

    private void showInvalidAddress()
    {
        // Posted by validateAddress when the address request fails, with no navigation, so the
        // player stays on the form.
        MessageWindowEvent messageWindowEvent = new MessageWindowEvent(
                "Invalid Address ",
                "Please check the address and try again",
                "CONTINUE",
                "",
                null);
        // post the event
        EventBus.getDefault().post(messageWindowEvent); // Post the event to the main activity
    }

    /**
     * Checks the address with the server before going on. The request is a GET with addressData
     * both as query string and as JSON body. A reply whose text contains status leads to
     * makeOtherApiCalls; any other reply only closes the overlay, and an error shows the
     * invalid-address message.
     */
    private void validateAddress() {

        validateAddressString = new GsonBuilder()
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(addressData);
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(validateAddressString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null)
            requestbody = jsonObject.toString();

        String getUrl = "?";

        // Each entry adds key=value&, so the query ends with a trailing &, for example
        // ?zip=12345&state=AB&. The key order follows the HashMap.
        for (Map.Entry<String, String> map : addressData.entrySet()) {
            getUrl = getUrl + map.getKey() + "=" + map.getValue() + "&";
        }
        getUrl = ServerManager.addressValidateURL + getUrl;

        LoadingWindowEvent loadingOpenedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
        EventBus.getDefault().post(loadingOpenedEvent);
        StringRequest stringRequest = new StringRequest(
                com.android.volley.Request.Method.GET,
                getUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "Addressvalidate Response== "+response);
                        // Close when Response Ends
                        LoadingWindowEvent loadingClosedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                        EventBus.getDefault().post(loadingClosedEvent);

                        // The reply is only checked for the word status as a substring; its value
                        // is not read.
                        if(response.contains("status"))
                        {
                            makeOtherApiCalls();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.i(TAG, "Addressvalidate Response error " + error);
                        LoadingWindowEvent loadingClosedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                        EventBus.getDefault().post(loadingClosedEvent);
                        showInvalidAddress();
                    }
                }
        ) {
            // The JSON body is sent only when getParams has entries, which here means addressData
            // is not empty.
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                Map<String,String> params = getParams();
                if (params != null && params.size() > 0) {
                    return requestbody.getBytes(java.nio.charset.Charset.forName(getParamsEncoding()));
                }
                return null;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                int mStatusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                // Returns the live map built in onValidationSucceeded, so this request must be
                // created after that map is filled.
                return addressData;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        //Creating a Request Queue for custom built http request.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        //Adding the StringRequest object into requestQueue.
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the form to the right endpoint. A signed-in player with a valid stored session gets an
     * update request; an invalid session asks the player to sign in again. A new player must pass
     * the home-screen selection check before the create request is sent with the chosen optins.
     */
    private void makeOtherApiCalls()
    {
        // check if user is logged in, if its a signed in user hit different api
        if (DataManager.INSTANCE.getPlayer().isLoggedIn()) {
            // make sure player object is appropriate, if not ask him to login and get token before making a request
            if (DataManager.INSTANCE.playerIsValid()) {
                // The AsyncTask opens the overlay on the main thread and hands the update request
                // to ServerManager; the result comes back through updateAccountResponse and
                // updateAccountError.
                new updateNotificationsSelectionItems().execute();
            } else {
                // Shown when the stored player fails DataManager's validity check; the user data
                // is then cleared.
                askPlayerToLogin();
            }
        } else {
            // Must run before the count is read on the next line, since it is the only code that
            // sets ValidateOptinsCount.
            validateOptinsSubscriptions();
            if(ValidateOptinsCount > 0) {
                // Adds the selected optins to the player before createAccount is called, so they
                // go out with the account.
                getOptinsSubscriptions();
                TrackingManager.INSTANCE.trackCreateUserSubmit(getActivity().getApplicationContext());
                LoadingWindowEvent loadingOpenedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
                EventBus.getDefault().post(loadingOpenedEvent);
                ServerManager.INSTANCE.createAccount(DataManager.INSTANCE.getPlayer(), createAccountResponse, createAccountError);
            } else{
                LoadingWindowEvent loadingClosedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                EventBus.getDefault().post(loadingClosedEvent);
                Toast.makeText(getActivity(), "Please select atleast one of the \"Show on Home Screen\" notification for a game !!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns each checked row in ConstantManager.childItems into an Optin on the player. A Show on
     * Home Screen row gets a push and an email subscription; any other checked row gets push only.
     * For example, checked rows 7 (Show on Home Screen) and 9 (another tag) give optin 7 with push
     * and email, and optin 9 with push. The id text must parse as an integer.
     */
    public void getOptinsSubscriptions(){

        List optinsResponseItems = new ArrayList<Optins>();
        for (ArrayList<HashMap<String,String>>  p: ConstantManager.childItems) {
            for(HashMap<String,String> q: p)
            {
                if("YES".equalsIgnoreCase(q.get("is_checked"))){
                    if(q.get("tag").equals("Show on Home Screen")) {
                        String notificationID = q.get("id");
                        Log.i(TAG, "notification_type_id==" + notificationID);
                        opt = new Optin();
                        opt.setId(Integer.valueOf(notificationID));

                        optinSubscription = new OptinSubscription();
                        optinSubscription.setType("push");
                        opt.getSubscriptions().add(optinSubscription);
                        optinsResponseItems.add(opt);

                        optinSubscription = new OptinSubscription();
                        optinSubscription.setType("email");
                        opt.getSubscriptions().add(optinSubscription);
                        optinsResponseItems.add(opt);

                    } else {
                        String notificationID = q.get("id");
                        Log.i(TAG, "notification_type_id==" + notificationID);
                        opt = new Optin();
                        opt.setId(Integer.valueOf(notificationID));
                        optinSubscription = new OptinSubscription();
                        optinSubscription.setType("push");
                        opt.getSubscriptions().add(optinSubscription);
                        optinsResponseItems.add(opt);
                    }
                    // add optin to the list
                    DataManager.INSTANCE.getPlayer().getOptins().add(opt);
                }
                }

            }
        DataManager.INSTANCE.getPlayer().getOptins();
    }

    /**
     * Counts the checked Show on Home Screen rows across all groups and stores the count in
     * ValidateOptinsCount. If the list container is not on screen, the count is forced to 1 so a
     * player who was never shown the list is not blocked. For example, two groups with only the
     * second group's home-screen row checked give a count of 1.
     */
    public void validateOptinsSubscriptions(){

        int checkedHomeScreenCount =0;
        for (ArrayList<HashMap<String,String>>  p: ConstantManager.childItems) {
            for(HashMap<String,String> q: p)
            {
                if("YES".equalsIgnoreCase(q.get("is_checked"))){

                    if(q.get("tag").equals("Show on Home Screen")){

                    checkedHomeScreenCount++;

                }

            }

        }
            // A zero count is only logged here; makeOtherApiCalls turns it into the toast.
            if(checkedHomeScreenCount <= 0)
            {
                Log.d(TAG, "Please Select Any Item in the list");
            }
            if(!expandListView.isShown())
            {
                checkedHomeScreenCount=1;
            }
            ValidateOptinsCount =checkedHomeScreenCount;
        }

        // With no groups at all and the list hidden, creation is also allowed.
        if(ConstantManager.childItems.size() ==0 && !expandListView.isShown()){
            ValidateOptinsCount=1;
        }

    }


    /**
     * Wraps the update call so the overlay opens in onPreExecute on the main thread. The
     * background step only starts the request, and onPostExecute does no extra work.
     */
    private class updateNotificationsSelectionItems extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            LoadingWindowEvent loadingOpenedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
            EventBus.getDefault().post(loadingOpenedEvent);
        }
        @Override
        protected String doInBackground(String... arg0) {

            ServerManager.INSTANCE.updateAccount(DataManager.INSTANCE.getPlayer(), updateAccountResponse, updateAccountError);

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Compares the shared subscription lists with the current selection and sends subscribe and
     * unsubscribe requests. subListTwo becomes its ids that are not in subListOne, without
     * duplicates. The unsubscribe set is newUnSubList minus unSubList. For example, subListOne
     * [1,2] and subListTwo [2,3,3] leave [3] to subscribe, and newUnSubList [1,4] with unSubList
     * [4] leave [1] to unsubscribe.
     */
    private void updateNotificationsSelection(){


        ArrayList<String> unSubList =new ArrayList<>();

        ArrayList<String> listOne = ConstantManager.subListOne;
        ArrayList<String> listTwo = ConstantManager.subListTwo;

        // This changes ConstantManager.subListTwo in place, so other readers of that list see the
        // reduced, deduplicated result; the HashSet step does not keep the order.
        listTwo.removeAll(listOne);
        HashSet hs = new HashSet();
        hs.addAll(listTwo);
        listTwo.clear();
        listTwo.addAll(hs);

        Log.d(TAG, "Updated Subscribed ChildItems listTwo=="+listTwo);


        Set<String> s1 = new HashSet(ConstantManager.newUnSubList);
        s1.removeAll(ConstantManager.unSubList);
        unSubList.addAll(s1);

        Log.d(TAG, "Updated Subscribed ChildItems listTwo=="+unSubList);

        // unSubId and unSubsubEmail grow together, so the same index in both refers to one row's
        // id and its subscription id. An id found in several rows appears once per row.
        ArrayList<String> unSubId =new ArrayList<>(ConstantManager.childItems.size());
        ArrayList<String> unSubsubEmail =new ArrayList<>(ConstantManager.childItems.size());
        for (ArrayList<HashMap<String,String>>  p: ConstantManager.childItems) {
            for(HashMap<String,String> q: p) {
                for(int u = 0; u< unSubList.size();u++){

                    if(unSubList.get(u).equalsIgnoreCase(q.get("id"))){
                        unSubId.add(q.get("id"));
                        unSubsubEmail.add(q.get("sub_notification_id"));
                    }

                }
            }
        }

        Log.d(TAG, "YES");
        // Subscribe
        if(listTwo.size() > 0){
            // Each subscribe request uses the push channel. The sleep pauses the calling thread
            // for 200 ms between requests.
            for(String i : listTwo){
                try {
                    subscribeNotification(i,"{\"channel\":{\"type\":\"push\"}}");
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
        // Unsubscribe
        if(unSubId.size() > 0){
            // Each unsubscribe sends the row's id with its stored subscription id, and the sleep
            // waits 400 ms between requests.
            for(int u = 0; u< unSubId.size();u++){
                try {
                    unSubscribeNotification(unSubId.get(u),unSubsubEmail.get(u));
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    // This event is caught when the background Security Token event is finished
    public void onEventMainThread(SecurityTokenEvent event) {
        // EventBus calls this on the main thread for each SecurityTokenEvent posted while the
        // fragment is registered; it only logs.
        Log.i(TAG, "onEventMainThread type is " + event.type.name());
    }

    /**
     * Application Lifecycle
     */

    @Override
    public void onResume() {
        // Registers again after onPause removed the subscription, so events reach the fragment
        // while it is on screen.
        Log.i(TAG, "onResume");
        super.onResume();
        // If the event bus isn't already registered, register it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters so that events are not delivered while the fragment is in the background, then
     * hides the keyboard. getView() must be non-null here, which holds once onCreateView has
     * returned a view.
     */
    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // hide the keyboard
        Log.i(TAG, "Hiding Keyboard");
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Removes any registration still left, for example when onPause did not run after a register
     * in onCreateView.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // Handles the event when user sets the date on the date picker, then moves on to the zip code
    public void onEventMainThread(DatePickerEvent event) {
        // The event month is already one-based. Month 3, day 7, year 1990 becomes 03/07/1990, the
        // padded form the date rule needs. The handler receives the event because showing a dialog
        // fragment does not pause this fragment.
        Log.i(TAG, "onEventMainThread date changed");
        String dateOfBirth = String.valueOf(event.month) + "/" + String.valueOf(event.day) + "/" + String.valueOf(event.year);
        String paddedDateOfBirth = String.format("%02d", event.month) + "/"
                + String.format("%02d", event.day) + "/" + String.valueOf(event.year);
        mDateOfBirth.setText(paddedDateOfBirth);
        Log.i(TAG, "dateOfBirth is " + paddedDateOfBirth);
        Log.i(TAG, "zip is " + mZip.getText().toString());
        // After the date is chosen, focus moves to an empty zip field with the keyboard shown; if
        // zip is already filled, the keyboard is kept hidden instead.
        if (mZip.getText().toString() != null && !mZip.getText().toString().equals("")) {
            Log.i(TAG, "zip already exists, hiding keyboard");
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            Log.i(TAG, "dateOfBirth set doing zip focus and requesting keyboard open");
            if (mZip.requestFocus()) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    ///////////////////////////// Fragment Utilities Class Declarations/////////////////////////////
    // Date picker shown in a dialog for choosing the date of birth
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Static, so the fragment manager can rebuild it without this fragment. It presets the
         * picker from the player's stored yyyy-MM-dd birth date, or today if none is stored, and
         * falls back to today when parsing fails. Future dates cannot be picked.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Calendar c = new GregorianCalendar();
            if (DataManager.INSTANCE.getPlayer() != null &&
                    DataManager.INSTANCE.getPlayer().getBirthdate() != null &&
                    DataManager.INSTANCE.getPlayer().getBirthdate() != "") {
                try {
                    // parse the existing date of birth
                    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
                    c.setTime(parser.parse(DataManager.INSTANCE.getPlayer().getBirthdate()));
                } catch (Exception e) {
                    Log.e(TAG, "Error parsing date of birth: " + DataManager.INSTANCE.getPlayer().getBirthdate());
                    c = Calendar.getInstance();
                }
            }

            int year = c.get(Calendar.YEAR);
            // Calendar months start at zero, which is what DatePickerDialog expects, so no
            // conversion is needed on the way in.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog picker = new DatePickerDialog(getContext(), this, year, month, day);
            picker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            picker.setTitle("Date of Birth");
            return picker;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // returned month is zero based so add 1
            int monthOneBased = month + 1;
            // Picker values 1990, 2, 7 become month 3: the player stores 1990-03-07 and the event
            // carries 3, 7, 1990 for display.
            Log.i(TAG, "onDateSet: " + year + "-" + monthOneBased + "-" + day);
            mDateOfBirth.setError(null);

            // updating date of birth in data manager and notifying the fragment
            String dateOfBirth = String.valueOf(year) + "-" + String.format("%02d", monthOneBased) + "-" + String.format("%02d", day);
            // The player's birth date is set here, before submit; onValidationSucceeded keeps this
            // value rather than reading the text field.
            DataManager.INSTANCE.getPlayer().setBirthdate(dateOfBirth);
            EventBus.getDefault().post(new DatePickerEvent(monthOneBased, day, year));
            Log.i(TAG, "Set date of birth to " + DataManager.INSTANCE.getPlayer().getBirthdate());
        }

    }

    /****Api Calls****/
    private void subscribeNotification(String id, String optionEmailStr) {

        // Passes the optin id and a JSON options string to ServerManager; both callbacks below
        // only log, so the user sees no message for these requests.
        ServerManager.INSTANCE.subscribeNotification(id, optionEmailStr, subscribeNotificationResponse, subscribeNotiError);

    }

    // Success Response Listener callback object for Subscribe Notification Response to Server
    public Response.Listener<MyNotification> subscribeNotificationResponse = new Response.Listener<MyNotification>() {
        @Override
        public void onResponse(MyNotification response) {
            Log.i(TAG, "subscribe Notification Response is " + response);
        }
    };

    // Error Response Listener callback for subscribe notification Request to Server
    public Response.ErrorListener subscribeNotiError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "subscribe Notification Error is " + error);
        }
    };
    /**
     * The second argument is the row's stored subscription id, taken from the parallel list in
     * updateNotificationsSelection.
     */
    private void unSubscribeNotification(String rid, String optionEmailStr) {

        ServerManager.INSTANCE.unSubscribeNotification(rid, optionEmailStr, unSubscribeNotificationResponse, unSubscribeNotiError);

    }

    // Success Response Listener callback object for Unsubscribe Notification Response to Server
    public Response.Listener<MyNotification> unSubscribeNotificationResponse = new Response.Listener<MyNotification>() {
        @Override
        public void onResponse(MyNotification response) {
            Log.i(TAG, "Un Subscribe Notification Response is " + response);
        }
    };

    // Error Response Listener callback for unsubscribe notification Request to Server
    public Response.ErrorListener unSubscribeNotiError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "unSubscribe Notification Error is " + error);
        }
    };

    // Success Response Listener callback object for TermsofService agree Response to Server
    public Response.Listener<User.tosInfoServerResponse> tosResponse = new Response.Listener<User.tosInfoServerResponse>() {
        // Clears the pending update and password flags and marks the terms as accepted, then sends
        // the player to the landing page.
        @Override
        public void onResponse(User.tosInfoServerResponse response) {
            DataManager.INSTANCE.preferences.putBoolean("UPDATE_ACCOUNT", false);
            DataManager.INSTANCE.preferences.putBoolean("CHANGE_PASSWORD", false);
            LoadingWindowEvent loadingClosedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingClosedEvent);
            DataManager.INSTANCE.setShowTOS("NO");
            MessageWindowEvent messageWindowEvent = new MessageWindowEvent(
                    "Success!",
                    "Thank you for accepting Terms of Services",
                    "CONTINUE",
                    "",
                    new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING));
            EventBus.getDefault().post(messageWindowEvent); // Post the event to the main activity

        }

    };
    // Error Response Listener callback for TermsofService agree request to Server
    public Response.ErrorListener tosError = new Response.ErrorListener() {

        // Also marks the terms as no longer to be shown, but stays on the form with the generic
        // error.
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, "Create Account error is " + error);
            DataManager.INSTANCE.setShowTOS("NO");
            LoadingWindowEvent loadingClosedEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingClosedEvent);
            MessageWindowEvent messageWindowEvent = new MessageWindowEvent(
                    "Error",
                    DataManager.INSTANCE.getErrorMessage("GENERIC"),
                    "CONTINUE",
                    "",
                    null);
            EventBus.getDefault().post(messageWindowEvent); // Post the event to the main activity
        }
    };
    /**
     * Disabling the view blocks editing, focus and clicks; removing the key listener also stops
     * typed input reaching it.
     */
    private void disableEditTextView(TextView txtView)
    {
        txtView.setFocusable(false);
        txtView.setEnabled(false);
        txtView.setCursorVisible(false);
        txtView.setKeyListener(null);
    }

    /**
     * Picks the message to show. It starts with the generic text, uses the raw response body as
     * the lookup key when a response exists, and uses the authentication key for an
     * AuthFailureError with no response. The optional navigation event decides where the window
     * leads after it closes.
     */
    private void showErrorMessage(VolleyError error, NavigationEvent navigationEvent) {
        String errorMessage = DataManager.INSTANCE.getErrorMessage("GENERIC");
        try {
            if (error.networkResponse != null) {
                String responseBody = new String(error.networkResponse.data, "utf-8");
                Log.i(TAG, "Error Message Body==" + responseBody);
                errorMessage = DataManager.INSTANCE.getErrorMessage(responseBody);
            } else if (error instanceof AuthFailureError) {
                errorMessage = DataManager.INSTANCE.getErrorMessage("_AUTHENTICATION");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            errorMessage = DataManager.INSTANCE.getErrorMessage("GENERIC");
        } catch (NullPointerException e) {
            // sometimes the response object is null and we are ending up in this exception block
            e.printStackTrace();
            errorMessage = DataManager.INSTANCE.getErrorMessage("GENERIC");
        }

        MessageWindowEvent messageWindowEvent = new MessageWindowEvent(
                "ERROR",
                errorMessage,
                "CONTINUE",
                "",
                navigationEvent);

        // post the event
        EventBus.getDefault().post(messageWindowEvent); // Post the event to the main activity
    }

    // Ask the player to sign in again and clear the stored user data
    private void askPlayerToLogin() {
        // Posts the sign-in message before clearing the stored user data; the navigation event
        // sends the player to sign-in.
        MessageWindowEvent messageWindowEvent = new MessageWindowEvent(
                "ERROR",
                DataManager.INSTANCE.getErrorMessage("_AUTHENTICATION"),
                "CONTINUE",
                "",
                new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));
        EventBus.getDefault().post(messageWindowEvent); // Post the event to the main activity
        // We need logout kind of event here, for that we are calling data manager clear data function
        DataManager.INSTANCE.clearUserData();
    }
    /**
     * Uses a MessageWindowEvent only to hold the text and shows its own dialog instead of posting
     * the event. That way its button, after dismissing, can open the terms dialog. The dialog
     * cannot be cancelled by back or by an outside tap.
     */
    public void showMesssage(String messageTitle, String messageContent, String buttonLabel)
    {
        Log.i(TAG, "Message Window Event Received");
        MessageWindowEvent messageWindowEvent = new MessageWindowEvent(
                messageTitle,
                messageContent,
                buttonLabel,
                "",
                null);
        View alertLayout = LayoutInflater.from(getActivity()).inflate(R.layout.view_message_dialog, null);
        alertDlg = new AlertDialog.Builder(getActivity()).create();
        TextView title=alertLayout.findViewById(R.id.message_title);
        TextView content=alertLayout.findViewById(R.id.message_content) ;
        title.setText(messageWindowEvent.messageTitle);
        content.setText(messageWindowEvent.messageContent);
        Button button = (Button) alertLayout.findViewById(R.id.message_button);
        button.setText(messageWindowEvent.buttonLabel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDlg.dismiss();
                showTermConditionDialog();                     }
        });
        alertDlg.setCancelable(false);
        alertDlg.setCanceledOnTouchOutside(false);
        alertDlg.setView(alertLayout);
        alertDlg.show();

    }
    /**
     * Logs an analytics event named by the category, with the action as item id, the category as
     * item name and the label as content type. From createAccountResponse this gives the event
     * CreateAccount with item id Account_Created and content type Registered_Account.
     */
    public void sendFATrackingEvent(String category, String action, String label) {
        Log.d("debug", "category==" +category + " action event==" + action + "  label=" + label);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, action);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, category);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
        mFirebaseAnalytics.logEvent(category, bundle);
    }
}
