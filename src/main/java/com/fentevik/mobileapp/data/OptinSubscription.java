package com.fentevik.mobileapp.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A channel asked for when an account is created: "push" or "email".
 */
public class OptinSubscription {

    @SerializedName("type")
    @Expose
    private String type;
    public void setType(String type) { this.type = type; }
}
