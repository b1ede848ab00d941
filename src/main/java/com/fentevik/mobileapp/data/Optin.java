package com.fentevik.mobileapp.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An opt-in sent with a new account: the notification type id and the channels subscribed.
 */
public class Optin {

    @SerializedName("id")
    @Expose
    private Integer id;
    public void setId(Integer id) { this.id = id; }

    @SerializedName("subscriptions")
    @Expose
    private List<OptinSubscription> subscriptions = new ArrayList<OptinSubscription>();
    public List<OptinSubscription> getSubscriptions() { return subscriptions; }
}
