/*
 * Models one notification subscription exchanged as JSON with lower-case, underscore-separated
 * keys such as subscriber_id. It pairs a channel and a notification type with options whose type
 * comes from MyNotification.
 */
package com.fentevik.mobileapp.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fentevik.mobileapp.data.MyNotification.Options;

public class Subscription {


    /**
     * Boxed Integer, so an absent id stays null.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    public Integer getId() {
        return id;
    }
    public void setId(Integer value) { id = value; }

    @Expose
    @SerializedName("channel")
    private String channel;
    public String getChannel() { return channel; }
    public void setChannel(String value) { channel = value; }

    @Expose
    @SerializedName("options")
    private Options options;
    public Options getOptions() { return options; }
    public void setOptions(Options value) { options = value; }


    /**
     * Typed as Object, so Gson keeps whatever JSON shape arrives: a number as Double, text as
     * String, an object as a map. Callers must check the type before use.
     */
    @Expose
    @SerializedName("jackpot")
    private Object jackpot;
    public Object getJackpot() { return jackpot; }
    public void setJackpot(Object value) { jackpot = value; }


    @Expose
    @SerializedName("subscriber_id")
    private String subscriberId;
    public String getSubscriberId() { return subscriberId; }
    public void setSubscriberId(String value) { subscriberId = value; }

    @Expose
    @SerializedName("notification_type_id")
    private String notificationTypeId;
    public String getNotificationTypeId() { return notificationTypeId; }
    public void setNotificationTypeId(String value) { notificationTypeId = value; }

}
