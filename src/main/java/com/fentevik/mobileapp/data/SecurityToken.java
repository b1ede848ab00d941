/*
 * Holds the security token that other requests read through DataManager, along with a local
 * expiration time that isValid checks. setExpires stamps an expiration one minute ahead of the
 * current clock, and isValid then reports true only during the first half of that minute.
 * getSecurityRequestJsonString builds the JSON body that asks the server for a token, and
 * SecurityTokenServerResponse shows the reply shape.
 */
package com.fentevik.mobileapp.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class SecurityToken {
    public final static String TAG = "SecurityToken";

    // ##################################### Security Token model class ############################

    private String token;
    public String getToken() {
        return token;
    }
    public void setToken(String value) {
        token = value;
    }

    private int expires;
    public int getExpires() {
        return expires;
    }
    /**
     * The value passed in is kept only for getExpires; expirationTime comes from the clock, so
     * isValid stays false until this has been called once.
     */
    public void setExpires(int value) {
        expires = value;

        // Create a more useful expiration time variable; the token is treated as lasting one minute
        expirationTime = new Date();
        Date now = new Date();
        expirationTime.setTime(now.getTime() + 60000L);
    }
    private Date expirationTime;

    public boolean isValid() {
        if (expirationTime == null) {
            return false;
        }

        Date today = new Date();
        Log.i(TAG, "isValid: " + today.getTime() + " < " + expirationTime.getTime());

        // Valid if the expiration time is at least 30 seconds beyond now
        boolean retValue = today.getTime() < (expirationTime.getTime() - 30000);

        // Example: setExpires at clock time T sets the expiration to T+60000, so a check at
        // T+29999 returns true and one at T+30000 returns false.
        return retValue;
    }

    // ##################################### Model classes for calling the server ########################

    public String getSecurityRequestJsonString() {
        // An instance method because SecurityTokenServerRequest is a non-static inner class, which
        // needs an enclosing SecurityToken to be created.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        String returnString = gson.toJson(new SecurityTokenServerRequest());
        return returnString;
    }

    private static class SecurityTokenServerData {

        @Expose
        @SerializedName("Platform")
        private String platform = "Android";

        @Expose
        @SerializedName("Version")
        private String version = DataManager.INSTANCE.getRequestVersionNumber();

        @Expose
        @SerializedName("PublicKey")
        public String publicKey = "YOUR_PUBLIC_KEY";
    };

    public class SecurityTokenServerRequest {
        @Expose
        @SerializedName("Request")
        public SecurityTokenServerData data = new SecurityTokenServerData();
    };

    public class SecurityTokenServerResponseError {
        public String Code;
        public String Message;
        public String Level;
        public static final String FUTURE_DRAW_DATE_CODE = "100";
    }

    public class SecurityTokenServerResponse {
        public String Result;
        public int AllowedTokenTime;
        public String SecurityToken;
        public ArrayList<SecurityTokenServerResponseError> Errors;
    };

}
