// Stand-in for the Facebook sign-in manager (com.facebook.login.LoginManager): the sign-in service can't be reached
// here, so every sign-in answers the registered callback with an error: no token, no user.
package com.facebook.login;

import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    private static final String TAG = "LoginManager";
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Asks for a sign-in with these read permissions; the answer goes to the registered callback. */
    public void logInWithReadPermissions(Collection<String> permissions) {
        Log.w(TAG, "sign-in with " + permissions + " refused: Facebook sign-in is not available here");
        if (callback != null) {
            callback.onError(new FacebookException("Facebook sign-in is not available here"));
        }
    }

    public void logOut() {
        Log.i(TAG, "log out: there is no Facebook session to end");
    }
}
