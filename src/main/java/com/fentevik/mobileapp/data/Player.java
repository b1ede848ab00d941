package com.fentevik.mobileapp.data;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The player-API account. Exposed fields make up the register and update request bodies; the
 * registrar id and actions only come from the server. DataManager stores the whole object with a
 * plain Gson.
 */
public class Player {
    public static final String TAG = "Player";

    /**
     * Answer of api/player/update.
     */
    public class UserInfoServerResponse {
        public Player player;
    }

    @SerializedName("registrar_id")
    private String registrarId;
    public String getRegistrarId() { return registrarId; }

    @Expose @SerializedName("firstname")
    private String firstname;
    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }

    @Expose @SerializedName("lastname")
    private String lastname;
    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }

    /**
     * yyyy-MM-dd
     */
    @Expose @SerializedName("birthdate")
    private String birthdate;
    public String getBirthdate() { return birthdate; }
    public void setBirthdate(String birthdate) { this.birthdate = birthdate; }

    @Expose @SerializedName("phone")
    private String phone;
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }

    @Expose @SerializedName("email")
    private String email;
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    @Expose @SerializedName("password")
    private String password;
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    @Expose @SerializedName("confirm")
    private String confirm;
    public void setConfirm(String confirm) { this.confirm = confirm; }

    @Expose @SerializedName("old_password")
    private String oldPassword;
    public void setOldPassword(String oldPassword) { this.oldPassword = oldPassword; }

    @Expose @SerializedName("extra")
    private Extra extra;
    public Extra getExtra() { return extra; }
    public void setExtra(Extra extra) { this.extra = extra; }

    @Expose @SerializedName("address")
    private Address address;
    public Address getAddress() { return address; }
    public void setAddress(Address address) { this.address = address; }

    @Expose @SerializedName("optins")
    private List<Optin> optins = new ArrayList<Optin>();
    public List<Optin> getOptins() {
        if (optins == null) optins = new ArrayList<Optin>();
        return optins;
    }

    /**
     * Pending actions the server asks for: "tos", "update-account", "change-password".
     */
    @SerializedName("actions")
    private List<String> actions;
    public List<String> getActions() { return actions; }

    /**
     * A player is signed in while it holds a registrar id from the server.
     */
    public boolean isLoggedIn() { return registrarId != null && !registrarId.isEmpty(); }

    /**
     * Clears the account so a signed-out player keeps nothing of it.
     */
    public void logOut() {
        registrarId = firstname = lastname = birthdate = phone = email = password = confirm = oldPassword = null;
        extra = null;
        address = null;
        actions = null;
        optins = new ArrayList<Optin>();
    }

    public String getCreateAccountRequestJsonString() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    /**
     * The same body as for registering; empty password fields mean no password change.
     */
    public String getUpdateAccountRequestJsonString() { return getCreateAccountRequestJsonString(); }
}
