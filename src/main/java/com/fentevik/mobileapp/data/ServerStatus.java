/*
 * Carries the server's availability answer for display, as a message, a button label and an
 * Android link, and builds the JSON body that asks for it. getServerStatusRequestJsonString
 * serializes a ServerStatusServerRequest. Its nested data reports the platform, the Android SDK
 * level, the app version and the current security token. ServerStatusServerResponse mirrors the
 * reply; its iOSLink has no counterpart among this class's constructor arguments.
 */
package com.fentevik.mobileapp.data;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerStatus {
    public final static String TAG = "ServerStatus";

    public ServerStatus(boolean isAvailable, String message, String buttonLabel, String androidLink) {
        this.isAvailable = isAvailable;
        this.message = message;
        this.buttonLabel = buttonLabel;
        this.androidLink = androidLink;
    }

    // ##################################### Server Status model class ############################

    private boolean isAvailable;

    private String message;
    public String getMessage() {
        return message;
    }

    private String buttonLabel;
    public String getButtonLabel() {
        return buttonLabel;
    }

    private String androidLink;
    public String getAndroidLink() {
        return androidLink;
    }


    // ################################# Server Status Class to Call Server ############################

    public class ServerStatusServerResponse {
        /*
            {
                "Result": "Success",
                "Message": "",
                "ButtonLabel": "",
                "AndroidLink": "",
                "iOSLink": ""
            }
        */
        public String Result;
        public String Message;
        public String ButtonLabel;
        public String AndroidLink;
        public String iOSLink;


        /**
         * Case-insensitive match on Result. A value such as "Maintenance" makes both isSuccess and
         * isError false, so callers must handle a third outcome. A null Result throws.
         */
        public boolean isSuccess() {
            boolean retValue = Result.toLowerCase().equals("success");
            return retValue;
        }

        public boolean isError() {
            boolean retValue = Result.toLowerCase().equals("error");
            return retValue;
        }
    };

    public static String getServerStatusRequestJsonString() {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        String returnString = gson.toJson(new ServerStatusServerRequest());
        return returnString;
    }

    private static class ServerStatusServerData {
        @Expose
        @SerializedName("Platform")
        private String platform = "Android";

        /**
         * Build.VERSION.SDK_INT turned into text; for example, 28 becomes "28".
         */
        @Expose
        @SerializedName("PlatformVersion")
        private String platformVersion = Integer.toString(Build.VERSION.SDK_INT);

        @Expose
        @SerializedName("AppVersion")
        private String version = DataManager.INSTANCE.getRequestVersionNumber();

        /**
         * Read from DataManager when the request object is created, so each call picks up the
         * current token.
         */
        @Expose
        @SerializedName("SecurityToken")
        public String token = DataManager.INSTANCE.getSecurityToken().getToken();
    };

    public static class ServerStatusServerRequest {
        @Expose
        @SerializedName("Request")
        public ServerStatusServerData data = new ServerStatusServerData();
    }
}
