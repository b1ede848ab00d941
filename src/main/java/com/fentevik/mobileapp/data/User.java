/*
 * Member model used with two servers. Exposed fields and the nested AccountSettings are serialized
 * into ticket-service Members requests, wrapped by MemberServerRequest with platform, version and
 * security token. The player-API login body is assembled by hand as a JsonObject. The inner
 * response classes receive the answers of both servers. Sign-in state depends only on the user id.
 */
package com.fentevik.mobileapp.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in member. Exposed fields go to the ticket service's Members requests under
 * "Member"; the login request of the player API is built on its own.
 */
public class User {
    public static final String TAG = "User";

    // ##################################### Model classes for server responses ################

    public class UserInfoServerResponseError {
        public String Code;
        public String Message;
    }

    /**
     * One class for both servers: the ticket service answers Result, Errors and Member; the player
     * API answers player, spat, token and session.
     */
    public class UserInfoServerResponse {
        public String Result;
        public ArrayList<UserInfoServerResponseError> Errors;
        public User Member;
        public Player player;
        private String spat;
        private String token;
        private String session;

        public String getSpat() { return spat; }
        public String getToken() { return token; }
        public String getSession() { return session; }

        public boolean isSuccess() {
            // Success needs a Result of "success" in any letter case and no errors. A null Result
            // simply fails, since the constant is the receiver. For example, "Success" with an
            // empty Errors list passes, but "success" with one error does not.
            return "success".equalsIgnoreCase(Result) && (Errors == null || Errors.size() == 0);
        }
    }

    /**
     * Static so that Gson runs the initializer and an answer without actions gives an empty list.
     */
    public static class CreateAccountServerResponse {
        private List<String> actions = new ArrayList<String>();
        public List<String> getActions() { return actions; }
    }

    public class tosInfoServerResponse {
    }

    // ##################################### Account settings ###################################

    public static class GameSettings {
        /**
         * Defaults to true. Gson runs this initializer for this static class through its implicit
         * no-argument constructor, so JSON that omits Enabled keeps the game enabled.
         */
        @Expose @SerializedName("Enabled")
        public boolean enabled = true;
    }

    /**
     * Every game starts enabled, so a signed-out user sees all of them.
     */
    public static class AccountSettings {
        /**
         * Each game has its own settings object, created eagerly so none is null before the server
         * sends values.
         */
        @Expose @SerializedName("PowerballSettings") public GameSettings powerballSettings = new GameSettings();
        @Expose @SerializedName("MegaMillionsSettings") public GameSettings megaMillionsSettings = new GameSettings();
        @Expose @SerializedName("LottoSettings") public GameSettings lottoSettings = new GameSettings();
        @Expose @SerializedName("Hit5Settings") public GameSettings hit5Settings = new GameSettings();
        @Expose @SerializedName("Match4Settings") public GameSettings match4Settings = new GameSettings();
        @Expose @SerializedName("DailyGameSettings") public GameSettings dailyGameSettings = new GameSettings();
        @Expose @SerializedName("DailyKenoSettings") public GameSettings dailyKenoSettings = new GameSettings();
    }

    /**
     * Starts filled, so getAccountSettings does not return null for a freshly built User. An
     * answer carrying an explicit null would replace it.
     */
    @Expose @SerializedName("AccountSettings")
    private AccountSettings accountSettings = new AccountSettings();
    public AccountSettings getAccountSettings() { return accountSettings; }

    // ##################################### Member fields ######################################

    @Expose @SerializedName("UserId")
    private String userId;
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    @Expose @SerializedName("BuddyId")
    private String buddyId;
    public String getBuddyId() { return buddyId; }
    public void setBuddyId(String buddyId) { this.buddyId = buddyId; }

    @Expose @SerializedName("ParseInstallationId")
    private String parseInstallationId;
    public String getParseInstallationId() { return parseInstallationId; }
    public void setParseInstallationId(String value) { parseInstallationId = value; }

    @Expose @SerializedName("Email")
    private String email;
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    @Expose @SerializedName("Password")
    private String password;
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    @Expose @SerializedName("NewPassword")
    private String newPassword;
    public void setNewPassword(String newPassword) { this.newPassword = newPassword; }

    @Expose @SerializedName("FirstName")
    private String firstName;
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }

    @Expose @SerializedName("LastName")
    private String lastName;
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }

    /**
     * Besides being a Member field, this is read by the login body, which adds it only when
     * non-null.
     */
    @Expose @SerializedName("FacebookId")
    private String facebookId;
    public void setFacebookId(String facebookId) { this.facebookId = facebookId; }

    @Expose @SerializedName("Zip")
    private String zip;
    public String getZip() { return zip; }

    @Expose @SerializedName("DateOfBirth")
    private String dateOfBirth;
    public String getDateOfBirth() { return dateOfBirth; }

    /**
     * Set by the server when the member must choose a new password.
     */
    @Expose @SerializedName("ResetPassword")
    private boolean resetPassword;
    public boolean getResetPassword() { return resetPassword; }

    /**
     * A user is signed in while it holds a user id.
     */
    public boolean isLoggedIn() { return userId != null; }

    /**
     * Clears only the credentials and the reset flag. Names, e-mail and account settings stay, and
     * the null userId makes isLoggedIn return false.
     */
    public void logOut() {
        userId = null;
        password = null;
        newPassword = null;
        resetPassword = false;
    }

    // ##################################### Model classes for calling the server ################

    /**
     * Body of api/player/login: e-mail and password, or the Facebook id of a Facebook sign-in.
     */
    public String getLoginRequestJsonString() {
        // Built directly as a JsonObject, so none of the capitalized Member keys appear. A null
        // email or password is written as an explicit JSON null.
        JsonObject request = new JsonObject();
        request.addProperty("email", email);
        request.addProperty("password", password);
        // For example, email "a", password "p" and no id give {"email":"a","password":"p"}.
        if (facebookId != null) request.addProperty("facebook_id", facebookId);
        return request.toString();
    }

    public String getResetPasswordRequestJsonString() { return getMemberRequestJsonString(); }

    public String getUserInfoRequestJsonString() { return getMemberRequestJsonString(); }

    private String getMemberRequestJsonString() {
        // serializeNulls writes unset exposed fields as explicit nulls, so the server sees every
        // Member key. The Expose filter drops fields without @Expose.
        return new GsonBuilder()
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(new MemberServerRequest());
    }

    private class MemberServerData {
        /**
         * These initializers run each time a MemberServerRequest is built, so the version and
         * security token are read fresh for every body. A null from getSecurityToken makes
         * building the body throw.
         */
        @Expose @SerializedName("Platform") private String platform = "Android";
        @Expose @SerializedName("Version") private String version = DataManager.INSTANCE.getRequestVersionNumber();
        @Expose @SerializedName("SecurityToken") private String token = DataManager.INSTANCE.getSecurityToken().getToken();
        /**
         * Refers to the enclosing User, so the Member object serialized is this user with its
         * exposed fields and AccountSettings.
         */
        @Expose @SerializedName("Member") private User member = User.this;
    }

    /**
     * {"Request":{"Platform":"Android","Version":...,"SecurityToken":...,"Member":{...}}}
     */
    private class MemberServerRequest {
        @Expose @SerializedName("Request") private MemberServerData data = new MemberServerData();
    }
}
