// Stand-in for the Facebook Graph API request (com.facebook.GraphRequest): the Graph service can't be reached here,
// so a request is logged and not sent, and its callback is not called (no user data is made up).
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class GraphRequest {

    private static final String TAG = "GraphRequest";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        Log.w(TAG, "/me " + parameters + " not sent: the Graph service is not available here"
                + (accessToken == null ? " (no access token)" : ""));
    }
}
