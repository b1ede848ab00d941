/*
 * Collects a new password, checks it against local rules and sends it to the server as a password
 * reset for the signed-in user. Pressing submit or the keyboard action runs the Saripaar
 * validator. Its success callback applies the length, personal-data and character-class rules,
 * then stores the candidate password on the user held by DataManager. The server call is not made
 * directly: the fragment asks ServerManager for a security token and waits for a
 * SecurityTokenEvent on the EventBus before firing the reset request with the two Volley listeners
 * below. All feedback reaches the user through posted loading-window and message-window events.
 */
package com.fentevik.mobileapp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.User;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.MessageWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.events.SecurityTokenEvent;
import com.fentevik.mobileapp.ui.CustomButton;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

public class MyLotteryResetPasswordFragment extends Fragment implements Validator.ValidationListener {

    private static final String TAG = "MyLotteryResetPassword";
    private Validator mValidator;

    /**
     * Saripaar reads this annotation by reflection when validate() runs, and it is the only
     * annotated field in this class. An empty field fails here, so the stricter checks in
     * onValidationSucceeded never see empty input.
     */
    @Required(order = 1)
    private TextView mPassword;

    private CustomButton mSubmitButton;
    private CustomButton mSignOutButton;



    /**
     * Sign-out clears the stored user data before posting the success message. The message carries
     * a NavigationEvent for the landing-refresh page rather than the plain landing page.
     */
    private View.OnClickListener signOutButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "signOutButtonClicked");

            DataManager.INSTANCE.clearUserData();

            MessageWindowEvent messageWindowEvent = new MessageWindowEvent("SUCCESS", "You are now signed out from My Lottery.", "CONTINUE", MessageWindowEvent.NO_ERROR_CODE, new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING_REFRESH));
            EventBus.getDefault().post(messageWindowEvent);
        }
    };


    /**
     * Returning true consumes the editor action for every actionId, so the keyboard's default
     * handling never runs after validation starts.
     */
    private TextView.OnEditorActionListener keyboardGoButtonClicked = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            Log.i(TAG, "keyboardGoButtonClicked");
            mValidator.validate();

            return true;
        }
    };

    /**
     * Submit and the keyboard action share one entry point: both only start validation, and all
     * further work happens in the ValidationListener callbacks.
     */
    private View.OnClickListener submitButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "submitButtonClicked");
            mValidator.validate();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_content_area_my_lottery_reset_password, container, false);

        try {

            // The isRegistered guard matters because onResume registers too, and EventBus throws
            // if an already registered subscriber is registered again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            mPassword = (TextView)rootView.findViewById(R.id.password);
            mPassword.setOnEditorActionListener(keyboardGoButtonClicked);

            mSubmitButton = (CustomButton)rootView.findViewById(R.id.submit_button);
            mSubmitButton.setOnClickListener(submitButtonClicked);

            mSignOutButton = (CustomButton)rootView.findViewById(R.id.sign_out_button);
            mSignOutButton.setOnClickListener(signOutButtonClicked);


            // The Validator inspects this fragment's annotated fields, so it is built after
            // mPassword has been looked up.
            mValidator = new Validator(this);
            mValidator.setValidationListener(this);


        }catch(Exception e)
        {
            // A failure while wiring views is logged and swallowed. The inflated view is still
            // returned, possibly with listeners or the validator left unset.
            Log.e(TAG, "Error creating view ", e);
        }

        return rootView;
    }



    /**
     * An EditText gets focus and an inline error bubble; any other view reports the failure in a
     * short toast instead.
     */
    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        String message = rule.getFailureMessage();
        Log.i(TAG, "onValidationFailed: " + message);

        if (view instanceof EditText) {
            view.requestFocus();
            ((EditText) view).setError(message);
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onValidationSucceeded() {



        // The rules below run in order and stop at the first failure, so only one error is shown
        // at a time. For example, a 9-character input fails here, and the name, email and
        // character-class checks are never evaluated.
        if (mPassword.getText().length() < 10) {
            Log.i(TAG, "pw length error");
            mPassword.requestFocus();
            mPassword.setError("Enter at least 10 characters");
            return;
        }

        // Substring checks are exact and case-sensitive: if the stored first name is "Abc", then
        // "Abc12345!x" is rejected here while "abc12345!X" passes.
        if (mPassword.getText().toString().contains(DataManager.INSTANCE.getUser().getFirstName())) {
            Log.i(TAG, "pw first name error");
            mPassword.requestFocus();
            mPassword.setError("First Name cannot be part of the password");
            return;
        }


        if (mPassword.getText().toString().contains(DataManager.INSTANCE.getUser().getLastName())) {
            Log.i(TAG, "pw last name error");
            mPassword.requestFocus();
            mPassword.setError("Last Name cannot be part of the password");
            return;
        }


        // The whole stored email must appear in the password to trigger this error; a password
        // containing only part of it passes.
        if (mPassword.getText().toString().contains(DataManager.INSTANCE.getUser().getEmail())) {
            Log.i(TAG, "pw email error");
            mPassword.requestFocus();
            mPassword.setError("Email Address cannot be part of the password");
            return;
        }


        // Counts how many of four character groups appear at least once. find() needs only one
        // matching character, so the + in each pattern does not change the result. For example,
        // "Abcdefghij1" matches lowercase, uppercase and digit for a count of 3 and passes, while
        // "abcdefghij1" counts 2 and is rejected.
        int characterClassCount = 0;
        if (Pattern.compile("[a-z]+").matcher(mPassword.getText()).find()) {
            characterClassCount++;
            Log.i(TAG, "match lowercase");
        }
        if (Pattern.compile("[A-Z]+").matcher(mPassword.getText()).find()) {
            characterClassCount++;
            Log.i(TAG, "match uppercase");
        }
        if (Pattern.compile("[0-9]+").matcher(mPassword.getText()).find()) {
            characterClassCount++;
            Log.i(TAG, "match number");
        }
        // The special group accepts only ! @ # $ % ^ & * ( ) + = - [ ] \ and /. Other symbols,
        // such as ? or _, add nothing to the count.
        if (Pattern.compile("[\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\+\\=\\-\\[\\]\\\\/]+").matcher(mPassword.getText()).find()) {
            characterClassCount++;
            Log.i(TAG, "match number");
        }
        if (characterClassCount < 3) {
            Log.i(TAG, "pw characters error");
            mPassword.requestFocus();
            mPassword.setError("Include 3 of the following character classes: uppercase, lowercase, number, special characters !@#$%^&*()+=-[]\\/");
            return;
        }

        // The loading window opens here and is closed by whichever Volley listener finishes the
        // request.
        LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
        EventBus.getDefault().post(loadingWindowEvent);

        Log.i(TAG, "onValidationSucceeded!");
        // The candidate password is stored on the shared User object because resetPassword later
        // receives that User, not the text field's value.
        DataManager.INSTANCE.getUser().setNewPassword(mPassword.getText().toString());

        //check for a valid security token and then after the token is set fire off the server call
        ServerManager.INSTANCE.checkSecurityToken();
    }



    /**
     * EventBus delivers this on the main thread, and only while the fragment is registered. Only a
     * LOADED or VALID token starts the reset request; any other type is just logged.
     */
    public void onEventMainThread(SecurityTokenEvent event)
    {
        Log.i(TAG, "onEventMainThread type is " + event.type.name());


        if(event.type == SecurityTokenEvent.TokenType.LOADED || event.type == SecurityTokenEvent.TokenType.VALID)
        {
            Log.i(TAG, "making server call!");
            ServerManager.INSTANCE.resetPassword(DataManager.INSTANCE.getUser(), resetPasswordResponse, resetPasswordError);
        }

    }


    /******* SERVER COMMUNICATION ********/

    public Response.Listener<User.UserInfoServerResponse> resetPasswordResponse = new Response.Listener<User.UserInfoServerResponse>() {
        // This is the success path of the Volley request. A response with a non-empty Errors list
        // is still handled as a failure, even though the HTTP call succeeded.
        @Override
        public void onResponse(User.UserInfoServerResponse response) {

            Log.i(TAG, "Reset Password Response is " + response);


            if(response.Errors != null && response.Errors.size() > 0)
            {
                LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                EventBus.getDefault().post(loadingWindowEvent);


                MessageWindowEvent messageWindowEvent = new MessageWindowEvent();
                messageWindowEvent.messageTitle = "Error";
                messageWindowEvent.buttonLabel = "CONTINUE";

                // Each server error adds its Message plus a newline to the content, and its Code
                // plus a space to the error code, both after the event's initial values. For
                // example, two errors with codes A and B add "A B " to the code.
                for(User.UserInfoServerResponseError error : response.Errors)
                {
                    messageWindowEvent.messageContent = messageWindowEvent.messageContent + error.Message + "\n";
                    messageWindowEvent.errorCode = messageWindowEvent.errorCode + error.Code + " ";
                }

                EventBus.getDefault().post(messageWindowEvent);
            }
            else {

                // The returned member replaces the cached user and is persisted before the loading
                // window closes and the confirmation with landing-page navigation is posted.
                DataManager.INSTANCE.setUser(response.Member);
                DataManager.INSTANCE.storeUserData();


                LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                EventBus.getDefault().post(loadingWindowEvent);

                MessageWindowEvent messageWindowEvent = new MessageWindowEvent("Thank you", "Your My Lottery password has been reset", "CONTINUE", MessageWindowEvent.NO_ERROR_CODE, new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING));
                EventBus.getDefault().post(messageWindowEvent);
            }
        }
    };


    /**
     * Handles transport or HTTP failures. The loading window is closed before the generic error
     * message is posted.
     */
    public Response.ErrorListener resetPasswordError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {


            Log.e(TAG, "Reset Password error is " + error);

            LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingWindowEvent);


            // Volley leaves networkResponse null when no HTTP response arrived, as with a timeout,
            // so the null check comes before reading the status code.
            NetworkResponse response = error.networkResponse;
            if (response != null && (response.statusCode == 401 || response.statusCode == 403)) {
                Log.e(TAG, "Reset Password Authentication Error, request new token and try again! ");

            }

            // The player stays on this form and can submit again.
            EventBus.getDefault().post(new MessageWindowEvent("Error", DataManager.INSTANCE.getErrorMessage("GENERIC"), "CONTINUE", MessageWindowEvent.NO_ERROR_CODE, null));

        }
    };



    /**
     * Registering on resume lets a SecurityTokenEvent posted while the form is visible reach
     * onEventMainThread.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause()
    {
        Log.i(TAG, "onPause");

        super.onPause();

        // After unregistering, a token event arriving while the fragment is paused is not
        // delivered here, so no reset request starts in the background.
        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }



        Log.i(TAG, "Hiding Keyboard");
        // Hides the soft keyboard using the root view's window token. This needs both
        // getActivity() and getView() to be non-null at pause time.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "onDestroy");

        super.onDestroy();

        // The isRegistered guard makes this a no-op when onPause has already unregistered.
        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }



}
