/*
 * Holds one promotion as read from the server's JSON, and builds the JSON body that asks for the
 * list of promotions. getPromotionsRequestJsonString wraps a PromotionsServerData in a
 * PromotionsServerRequest and serializes it, so the body nests its fields under a "Request" key.
 * The version and security token in that body come from DataManager when the request object is
 * built. A reply has the shape of PromotionsServerResponse: its Promotions list holds instances of
 * this class, and its isSuccess checks both the result text and the error list.
 */
package com.fentevik.mobileapp.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Promotion {
    public final static String TAG = "Game";

    @Expose
    @SerializedName("Id")
    private int id;

    @Expose
    @SerializedName("Name")
    private String name;

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Expose
    @SerializedName("Active")
    private boolean isActive;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Expose
    @SerializedName("Content")
    private String content;

    @Expose
    @SerializedName("HasImage")
    private boolean hasImage;

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    @Expose
    @SerializedName("MobileImageUrl")
    private String imageURL;

    @Expose
    @SerializedName("BannerImageUrl")
    private String bannerImageUrl;

    @Expose
    @SerializedName("DetailsUrl")
    private String detailsUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static String getPromotionsRequestJsonString() {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        String returnString = gson.toJson(new PromotionsServerRequest());
        return returnString;
    }

    // ##################################### Model classes for calling the server ############################

    public static class PromotionsServerRequest {
        /*
        {
            "Request":
            {
                "Platform": "Android",
                "Version": "5.0.0.24",
                "SecurityToken": "<security-token>"
            }
        }
        */

        @Expose
        @SerializedName("Request")
        public PromotionsServerData data = new PromotionsServerData();
    };

    /**
     * Field initializers run on each construction, so every request string carries the version and
     * token that DataManager holds at that moment.
     */
    private static class PromotionsServerData {
        @Expose
        @SerializedName("Platform")
        private String platform = "Android";

        @Expose
        @SerializedName("Version")
        private String version = DataManager.INSTANCE.getRequestVersionNumber();

        @Expose
        @SerializedName("SecurityToken")
        public String token = DataManager.INSTANCE.getSecurityToken().getToken();

        @Expose
        @SerializedName("TargetPlatform")
        public String targetPlatform = "Mobile App";
    };

    public class ServerResponseError {
        public String Code;
        public String Message;
        public String Level;
        public static final String FUTURE_DRAW_DATE_CODE = "100";
    }

    public boolean isValid() {
        boolean retValue = true;

        return retValue;
    }

    public class PromotionsServerResponse {
        public String Result;
        public ArrayList<Promotion> Promotions;
        public ArrayList<ServerResponseError> Errors;

        /**
         * Result is compared case-insensitively, so "Success" or "SUCCESS" pass; an Errors list
         * that is null or empty counts as no errors. Result must be non-null, since toLowerCase is
         * called on it.
         */
        public boolean isSuccess() {
            boolean retValue = Result.toLowerCase().equals("success") && (Errors==null || Errors.size()==0);
            return retValue;
        }
    };
 }
