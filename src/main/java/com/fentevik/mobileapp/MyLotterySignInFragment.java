/*
 * Signs a user in: the email and password fields are checked through Saripaar annotations, the
 * credentials go to ServerManager.login, and a successful reply is copied into the shared
 * DataManager singleton and its stored preferences. Page changes, the loading window and message
 * dialogs are all requested by posting events on the default EventBus, not by direct calls. The
 * sign-in button and the keyboard action both call the validator, onValidationSucceeded starts the
 * request, and loginResponse or loginError finishes it. onCreateView must run first, because it
 * binds the views and builds the validator that every later callback uses.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.User;
import com.fentevik.mobileapp.events.LoadingWindowEvent;
import com.fentevik.mobileapp.events.MessageWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.events.SecurityTokenEvent;
import com.fentevik.mobileapp.ui.CustomEditText;
import com.fentevik.mobileapp.ui.ShowHidePasswordEditText;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

public class MyLotterySignInFragment extends Fragment implements Validator.ValidationListener {

  private static final String TAG = "MyLotterySignInFragment";
  /**
   * Built in onCreateView with this fragment as both target and listener, so the click and editor
   * listeners only work once the view has been created.
   */
  private Validator mValidator;
  /**
   * The order values rank the rules, so a blank field fails Required (order 1) and shows "Please
   * Enter Email" instead of the Email rule's message.
   */
  @Required(order = 1,
      message = "Please Enter Email") @Email(order = 2, message = "Invalid Email Address") private
  CustomEditText mUsernameTextView;
  /**
   * Order 3 places the password check after both username rules.
   */
  @Password(order = 3,
      message = "Please Enter Valid Password") private ShowHidePasswordEditText mPasswordTextView;
  private TextView mForgotPassword;

  private Button mSignInButton;
  private Button mCreateAccountButton;
  /**
   * Read by loginResponse to decide whether saved credentials are stored or cleared, and set from
   * preferences in onResume.
   */
  private CheckBox mRememberMe;

  /**
   * Any editor action on the password field, such as Go or Enter, runs the validator; returning
   * true consumes the action so the keyboard's default handling is skipped.
   */
  private TextView.OnEditorActionListener keyboardGoButtonClicked = new TextView.OnEditorActionListener() {
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      Log.i(TAG, "keyboardGoButtonClicked: " + mUsernameTextView.getText());
      mValidator.validate();
      return true;
    }
  };

  private View.OnClickListener createAccountButtonClicked = new View.OnClickListener() {
    public void onClick(View v) {
      NavigationEvent navigationEvent = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT);
      EventBus.getDefault().post(navigationEvent);
    }
  };

  private View.OnClickListener signInButtonClicked = new View.OnClickListener() {
    public void onClick(View v) {
      Log.i(TAG, "signInButtonClicked: " + mUsernameTextView.getText());
      mValidator.validate();
    }
  };


  private View.OnClickListener forgotPasswordClicked = new View.OnClickListener() {
    public void onClick(View v) {
      Log.i(TAG, "forgotPasswordClicked");
      NavigationEvent navigationEvent = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_FORGOT_PASSWORD);
      EventBus.getDefault().post(navigationEvent);
    }
  };

  /**
   * Success path; it runs only after onValidationSucceeded sent the request, so the loading window
   * it closes is already open.
   */
  public Response.Listener<User.UserInfoServerResponse> loginResponse =
      new Response.Listener<User.UserInfoServerResponse>() {
        public void onResponse(User.UserInfoServerResponse response) {

          Log.i(TAG, "Login Response is " + response);
          DataManager.INSTANCE.storePlayerPrefObjectFromResponse(response.player);
          DataManager.INSTANCE.setPlayer(response.player);
          // Carries the password typed in onValidationSucceeded onto the new member object,
          // because setUser on the next line replaces the object that held it.
          response.Member.setPassword(DataManager.INSTANCE.getUser().getPassword());
          DataManager.INSTANCE.setUser(response.Member);
          Log.d(TAG,"registrar_id=="+response.player.getRegistrarId());
          Log.d(TAG,"LOGIN EMAIL-ID=="+response.player.getEmail());
          // The user's email is overwritten with the one the server returned for the player, not
          // the typed one.
          DataManager.INSTANCE.getUser().setEmail(response.player.getEmail());
          DataManager.INSTANCE.setSpat(response.getSpat());
          DataManager.INSTANCE.setToken(response.getToken());



          // These values are persisted before the check below, which reads the registrar id back
          // from storage rather than from memory.
          DataManager.INSTANCE.storePrefRegistrarId();
          DataManager.INSTANCE.storePrefSpat();
          DataManager.INSTANCE.storePrefBearerToken();


          // Sets the notification hub user id and adds a tag of the form "id:" plus the registrar
          // id; the same is repeated further down from the in-memory player.
          if(DataManager.INSTANCE.getstorePrefRegistrarId()!=null){
            Log.i(TAG, "getstorePrefRegistrarId==" + DataManager.INSTANCE.getstorePrefRegistrarId());
            NotificationHub.setUserId(DataManager.INSTANCE.getstorePrefRegistrarId());
            NotificationHub.addTag("id:"+DataManager.INSTANCE.getstorePrefRegistrarId());
          }

          // The user id is set from the registrar id only when the response carries a session.
          if (response.getSession() != null) {
            Log.d(TAG,"LOGIN SESSION=="+response.getSession());
            DataManager.INSTANCE.getUser().setUserId(response.player.getRegistrarId());
          }

          Log.i(TAG, "Login Response  UserName !! " + DataManager.INSTANCE.getUser().getEmail());

          // Unchecking remember-me clears any earlier saved credentials, so onResume will no
          // longer refill the fields.
          if (mRememberMe.isChecked()) {
            DataManager.INSTANCE.storePrefLoginCredentials();
          } else {
            DataManager.INSTANCE.clearPrefLoginCredentials();
          }

          DataManager.INSTANCE.storeUserData();
          if (DataManager.INSTANCE.getPlayer().getRegistrarId() != null) {
            NotificationHub.setUserId(DataManager.INSTANCE.getPlayer().getRegistrarId());
            NotificationHub.addTag("id:"+DataManager.INSTANCE.getPlayer().getRegistrarId());
          }

          // Labelled block: the loading window is always closed first, a break skips to the
          // default welcome, and each return ends the handler after posting its own prompt.
          // Actions are tested in the order update-account, change-password, tos, so only the
          // first match is shown; for actions ["change-password", "tos"] only CHANGE_PASSWORD is
          // set and the tos flag is not.
          using_actions:
          {
            LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
            EventBus.getDefault().post(loadingWindowEvent);

            // Null or empty actions reset both flags; a non-empty list holding none of the three
            // names falls out of the block without touching them and reaches the default welcome.
            if (response.player.getActions() == null || response.player.getActions().isEmpty()) {
              DataManager.INSTANCE.preferences.putBoolean("UPDATE_ACCOUNT", false);
              DataManager.INSTANCE.preferences.putBoolean("CHANGE_PASSWORD", false);
              break using_actions;
            }
            Log.d(TAG, "Login Actions");
            if (response.player.getActions().contains("update-account")) {
              DataManager.INSTANCE.preferences.putBoolean("UPDATE_ACCOUNT", true);
              Log.d(TAG, "Login Actions update-account");
              MessageWindowEvent messageWindowEvent = new MessageWindowEvent("Congratulations!", "Welcome back to My Lottery\n Kindly update your account", "CONTINUE", "", new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT));
              EventBus.getDefault().post(messageWindowEvent);
              return;
            }

            if (response.player.getActions().contains("change-password")) {
              DataManager.INSTANCE.preferences.putBoolean("CHANGE_PASSWORD", true);
              MessageWindowEvent messageWindowEvent = new MessageWindowEvent("Congratulations!", "Kindly update your password too", "CONTINUE", "", new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT));
              EventBus.getDefault().post(messageWindowEvent);
              return;
            }

            if (response.player.getActions().contains("tos")) {
              DataManager.INSTANCE.preferences.putBoolean("UPDATE_ACCOUNT", false);
              DataManager.INSTANCE.preferences.putBoolean("CHANGE_PASSWORD", false);
              DataManager.INSTANCE.setShowTOS("YES");
              // Unlike the two prompts above, this one leads to the landing page and records the
              // terms request through setShowTOS.
              MessageWindowEvent messageWindowEvent = new MessageWindowEvent("Congratulations!", "Kindly accept our Terms Of Services", "CONTINUE", "", new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING_WA360));
              EventBus.getDefault().post(messageWindowEvent);
              return;
            }
          }

          // Default destination is the landing page, or the ticket scanner results when that
          // fragment's static flag asks to return there after login.
          NavigationEvent navigationEvent = new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING_WA360);
          if (TicketScannerResultsFragment.checkEnterTicketOnLogin){
            navigationEvent = new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_RESULTS);
          }
          MessageWindowEvent messageWindowEvent = new MessageWindowEvent(
              "Congratulations!", "Welcome back to My Lottery.", "CONTINUE", "", navigationEvent);
          EventBus.getDefault().post(messageWindowEvent);

        }
      };

  /**
   * Error path: picks an error-message key, GENERIC by default, _AUTHENTICATION for an
   * AuthFailureError, otherwise the response body decoded as UTF-8 is passed to getErrorMessage as
   * the key.
   */
  public Response.ErrorListener loginError = new Response.ErrorListener() {
    public void onErrorResponse(VolleyError error) {
      Log.e(TAG, "Login Account error is " + error);
      LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.CLOSE);
      EventBus.getDefault().post(loadingWindowEvent);

      String errorMessage = DataManager.INSTANCE.getErrorMessage("GENERIC");
      try {
        if (error instanceof AuthFailureError) {
          errorMessage = DataManager.INSTANCE.getErrorMessage("_AUTHENTICATION");
        } else if (error.networkResponse != null) {
          String errorMessageJsonString =
              new String(error.networkResponse.data, "utf-8");
          errorMessage = DataManager.INSTANCE.getErrorMessage(errorMessageJsonString);
        }
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        errorMessage = DataManager.INSTANCE.getErrorMessage("GENERIC");
      } catch (NullPointerException e) {
        e.printStackTrace();
        errorMessage = DataManager.INSTANCE.getErrorMessage("GENERIC");
      }

      // This message window carries no navigation event, so closing it leaves the user on the
      // sign-in page.
      MessageWindowEvent messageWindowEvent = new MessageWindowEvent();
      messageWindowEvent.messageTitle = "Error";
      messageWindowEvent.buttonLabel = "CONTINUE";
      messageWindowEvent.messageContent = errorMessage;
      EventBus.getDefault().post(messageWindowEvent);
    }
  };

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView =
        inflater.inflate(R.layout.fragment_content_area_my_lottery_sign_in, container, false);
    try {
      // Guarded because onResume registers too and EventBus rejects a second registration of the
      // same subscriber.
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }

      // Calls logOut on the current player every time the view is built, before any new sign-in.
      DataManager.INSTANCE.getPlayer().logOut();

      // Initialize controls
      mUsernameTextView = (CustomEditText) rootView.findViewById(R.id.username);
      mPasswordTextView = (ShowHidePasswordEditText) rootView.findViewById(R.id.password);
      mPasswordTextView.setOnEditorActionListener(keyboardGoButtonClicked);

      mForgotPassword = (TextView) rootView.findViewById(R.id.forgot_password);
      mForgotPassword.setOnClickListener(forgotPasswordClicked);
      mSignInButton = (Button) rootView.findViewById(R.id.sign_in_button);
      mSignInButton.setOnClickListener(signInButtonClicked);
      mCreateAccountButton = (Button) rootView.findViewById(R.id.create_account_button);
      mCreateAccountButton.setOnClickListener(createAccountButtonClicked);
      mRememberMe = (CheckBox) rootView.findViewById(R.id.remember_me);
      mValidator = new Validator(this);
      mValidator.setValidationListener(this);
    } catch (Exception e) {
      Log.e(TAG, "Error creating view ", e);
    }
    return rootView;
  }

  /**
   * Receives a single failed view and rule; text fields get focus and an inline error, while any
   * other view gets a short toast.
   */
  @Override public void onValidationFailed(View failedView, Rule<?> failedRule) {
    String message = failedRule.getFailureMessage();
    Log.i(TAG, "onValidationFailed: " + message);

    if (failedView instanceof EditText) {
      failedView.requestFocus();
      ((EditText) failedView).setError(message);
    } else {
      Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Opens the loading window that loginResponse or loginError later closes. The email is trimmed
   * before storing but the password is kept exactly as typed.
   */
  @Override public void onValidationSucceeded() {
    LoadingWindowEvent loadingWindowEvent = new LoadingWindowEvent(LoadingWindowEvent.Action.OPEN);
    EventBus.getDefault().post(loadingWindowEvent);

    TrackingManager.INSTANCE.trackUserLogin(getActivity().getApplicationContext());

    Log.i(TAG, "onValidationSucceeded!");
    DataManager.INSTANCE.getUser().setEmail(mUsernameTextView.getText().toString().trim());
    DataManager.INSTANCE.getUser().setPassword(mPasswordTextView.getText().toString());
    Log.i(TAG, "onValidationSucceeded UserName !! " + DataManager.INSTANCE.getUser().getEmail());
    ServerManager.INSTANCE.login(DataManager.INSTANCE.getUser(), loginResponse, loginError);
  }


  @Override public void onResume() {
    Log.i(TAG, "onResume");
    super.onResume();

    // Remembered credentials refill both fields on each resume; when the flag is off the checkbox
    // is cleared but the field contents are left as they are.
    if (DataManager.INSTANCE.preferences.getBoolean("rememberme")) {
      mRememberMe.setChecked(true);
      mUsernameTextView.setText(DataManager.INSTANCE.preferences.getString("username"));
      mPasswordTextView.setText(DataManager.INSTANCE.preferences.getString("password"));
    } else {
      mRememberMe.setChecked(false);
    }
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override public void onPause() {
    Log.i(TAG, "onPause");
    super.onPause();

    // Unregistering here means no events reach this fragment while it is paused; onResume
    // registers it again.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    // Hide keyboard
    Log.i(TAG, "Hiding Keyboard");
    InputMethodManager imm =
        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses the fragment's view window token, so it relies on getView still returning the view at
    // pause time.
    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
  }

  @Override public void onDestroy() {
    Log.i(TAG, "onDestroy");
    super.onDestroy();
    // Repeats the unregister in case the fragment is destroyed while still registered.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Gives the EventBus register calls a main-thread event method for SecurityTokenEvent; its body
   * takes no action on the event.
   */
  public void onEventMainThread(SecurityTokenEvent securityTokenEvent) {

  }
}
