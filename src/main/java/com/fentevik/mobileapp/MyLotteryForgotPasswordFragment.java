/*
 * Collects an email on a forgot-password screen, checks it with Saripaar field annotations, and
 * POSTs it as JSON to the server's forgot-password address through the shared Volley queue. The
 * keyboard action and the Submit button both start validation. On success, the email is stored on
 * the DataManager user, the network is checked, and the request is built from the data map.
 * Outcomes go out as EventBus events: a loading window opened before sending and closed in both
 * callbacks, then a message window with an error or a success note that leads to sign-in.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.MessageWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * This Java file is used for calling the Forgot Password api and handle response and other operations on Forgot Password view.
 */


public class MyLotteryForgotPasswordFragment extends Fragment implements Validator.ValidationListener {
    private static final String TAG = "MyLotteryForgotPassword";
    /**
     * Request state kept in fields between calls: data is filled in onValidationSucceeded, turned
     * into JSON text here and in obj, and requestbody is what getBody later sends.
     */
    String forgotPwdPostData;
    JSONObject obj;
    HashMap data;
    /**
     * Starts as an empty string and is only overwritten when obj is non-null, so a failed JSON
     * parse leaves the previous body in place.
     */
    String requestbody = "";
    /**
     * The order values make Saripaar check Required (1) before Email (2); both rules report the
     * same message.
     */
    @Email(message = "Please enter a valid email address", order = 2)
    @Required(message = "Please enter a valid email address", order = 1)
    private TextView mEmailTextView;
    private Button mSubmitButton;
    private Validator mValidator;

    private TextView.OnEditorActionListener keyboardGoButtonClicked = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            /* Called when user presses the 'GO' button in the keyboard.
             * Validate the email field */
            Log.i(TAG, "keyboardGoButtonClicked: " + mEmailTextView.getText());
            // Returns true for every actionId, so any editor action on the field consumes the
            // event and runs validation, not just Go.
            mValidator.validate();
            return true;
        }
    };

    private View.OnClickListener submitButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /* Called when Submit button is clicked */
            Log.i(TAG, "submitButtonClicked: " + mEmailTextView.getText());
            mValidator.validate();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_content_area_my_lottery_forgot_password, container, false);
        try {
            // onResume registers too, and greenrobot EventBus throws if the same subscriber
            // registers twice, so both places check first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            /* Initialize the view variables and set them to listen for click events */
            mEmailTextView = (TextView) v.findViewById(R.id.email_address);
            mEmailTextView.setOnEditorActionListener(keyboardGoButtonClicked);
            mSubmitButton = (Button) v.findViewById(R.id.submit_button);
            mSubmitButton.setOnClickListener(submitButtonClicked);

            /* Initialize the Validator and ValidationListener */
            mValidator = new Validator(this);
            mValidator.setValidationListener(this);
        } catch (Exception e) {
            // If anything above throws, the view is still returned, but the listeners or validator
            // may be unset.
            Log.e(TAG, "Error creating view ", e);
        }

        return v;
    }

    /**
     * onValidationFailed is called when validation of any EditText fails.
     * @param failedView - View which failed to validate
     * @param failedRule - Rule which failed to validate
     */
    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        Log.i(TAG, "onValidationFailed: " + message);
        // An EditText gets focus and an inline error. Any other view type falls back to a short
        // toast with the same message.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onValidationSucceeded is called when all fields are valid
     */
    @Override
    public void onValidationSucceeded() {
        /* Notify Tracking Manager */
        TrackingManager.INSTANCE.trackUserLogin(getActivity().getApplicationContext());
        Log.i(TAG, "onValidationSucceeded!");
        /* Set the user's email to the data manager */
        DataManager.INSTANCE.getUser().setEmail(mEmailTextView.getText().toString().trim());
        data = new HashMap();
        data.put("email", mEmailTextView.getText().toString().trim());
        forgetPasswordValidation();

    }

    /**
     * Sends only when ServerManager reports a network. Otherwise it warns and undoes the email set
     * in onValidationSucceeded, so no stale address stays on the user.
     */
    public void forgetPasswordValidation() {
        /** Checking Network availability. **/
        if (ServerManager.INSTANCE.isNetworkAvailable()) {
            forgetPasswordApiRequest();
        } else {
            Toast.makeText(getContext(), "Please Check Your Internet Connection!!", Toast.LENGTH_LONG).show();
            DataManager.INSTANCE.getUser().setEmail(null);

        }

    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        // Unregisters here so events are not delivered while paused. onResume registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        /* Hide the keyboard */
        Log.i(TAG, "Hiding Keyboard");
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the fragment's root view token, so getView() must still be non-null at this point
        // in onPause.
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void forgetPasswordApiRequest() {
        // Opens the loading window before any work. Each of the two Volley callbacks posts the
        // matching CLOSE.
        EventBus.getDefault().post(new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN));
        /** Serializing Json Data **/
        Gson gsonBuilderData = new GsonBuilder()
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        forgotPwdPostData = gsonBuilderData.toJson(data);
        try {
            // Re-parses the Gson text. On JSONException, obj keeps its earlier value, which is
            // null on the first call.
            obj = new JSONObject(forgotPwdPostData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /** Creating String JsonBody  **/

        if (obj != null) {
            requestbody = obj.toString();
        }


        RequestQueue requestQueue;
        // The app's one request queue carries every submission.
        requestQueue = VolleyManager.getInstance(getActivity()).getRequestQueue();
        // POSTs to ServerManager.forgotPasswordURL. The anonymous subclass below supplies the body
        // and headers.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerManager.forgotPasswordURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "ForgotPassword Response== " + response);
                LoadingWindowEvent loadingWindowEvent;
                loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                EventBus.getDefault().post(loadingWindowEvent);
                /** Checking Response Error Code from DataManager According to response, error code. **/
                DataManager.INSTANCE.getUser().setEmail(null);
                // Any reply whose text contains the substring "code" counts as an error. Any other
                // reply, e.g. an empty body, is treated as success.
                if (response.contains("code")) {
                    String errorStateCode;
                    /* Check the error codes returned from server */
                    errorStateCode = DataManager.INSTANCE.getErrorMessage(response);
                    /* Fire the message window event with error codes */
                    MessageWindowEvent messageWindowEvent;
                    // Shows the looked-up message under the title "ERROR " with an empty error
                    // code and no navigation event attached.
                    messageWindowEvent = new MessageWindowEvent("ERROR ", errorStateCode, "CONTINUE", "", null);
                    EventBus.getDefault().post(messageWindowEvent);
                } else {
                    goToForgotPasswordMsg();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on Volley failures such as timeouts or HTTP error statuses, where no server
                // reply text is examined.
                Log.i(TAG, "ForgotPassword Response error ");
                String errorMessage;
                DataManager.INSTANCE.getUser().setEmail(null);
                /* Close the loading window */
                LoadingWindowEvent loadingWindowEvent;
                loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
                EventBus.getDefault().post(loadingWindowEvent);
                /* Look up the generic error message so the user knows what happened */
                errorMessage = DataManager.INSTANCE.getErrorMessage("GENERIC");
                /*  Fire the message window event with the error message */
                EventBus.getDefault().post(new MessageWindowEvent("Error", errorMessage, "CONTINUE", MessageWindowEvent.NO_ERROR_CODE, null));
            }

        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Sends requestbody as UTF-8 bytes. A null body sends nothing, while the
                    // initial empty string sends zero bytes.
                    return requestbody == null ? null : requestbody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    // Only reachable if the UTF-8 charset were unavailable. The request then goes
                    // out with no body.
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestbody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Volley takes the request content type from getBodyContentType, which returns the
                // same value as this header.
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-Agent", "Mdi Native Shell");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }


        };
        requestQueue.add(stringRequest);
    }

    public void goToForgotPasswordMsg() {
        MessageWindowEvent messageWindowEvent;
        // The success window carries a NavigationEvent to MY_LOTTERY_SIGN_IN, so the user can be
        // taken to sign-in after reading it.
        messageWindowEvent = new MessageWindowEvent("We just emailed you a link! ", "Please check your email and click the secure link.", "CONTINUE", "", new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));
        EventBus.getDefault().post(messageWindowEvent);
    }

    /* Override the onEventMainThread function so we receive events on the main thread */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(NavigationEvent event) {
    }

}
