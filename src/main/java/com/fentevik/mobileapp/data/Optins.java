package com.fentevik.mobileapp.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of the player's opt-ins (api/player/optins): a notification type with the player's
 * subscriptions to it. Context takes any JSON shape, as in OptinsAll.
 */
public class Optins {

    @SerializedName("id")
    @Expose
    private Integer id;
    public Integer getId() { return id; }

    @SerializedName("tag")
    @Expose
    private String tag;
    public String getTag() { return tag; }

    @SerializedName("context")
    @Expose
    private Object context;
    public Object getContext() { return context; }

    @SerializedName("subscriptions")
    @Expose
    private List<Subscription> subscriptions;
    public List<Subscription> getSubscription() { return subscriptions; }
}
