/*
 * Gson model of one notification record. It maps snake_case keys such as subscriber_id and
 * notification_type_id onto camelCase fields, with plain getters and setters. Options is a nested
 * object that holds an email address, and jackpot is typed Object to accept any JSON shape.
 */
package com.fentevik.mobileapp.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyNotification{

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("channel")
    @Expose
    private String channel;
    @SerializedName("options")
    @Expose
    private Options options;
    /**
     * Typed Object, so Gson fills it with a generic value: a JSON number arrives as a Double, an
     * object as a map, and null stays null.
     */
    @SerializedName("jackpot")
    @Expose
    private Object jackpot;
    @SerializedName("subscriber_id")
    @Expose
    private String subscriberId;
    @SerializedName("notification_type_id")
    @Expose
    private String notificationTypeId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public Object getJackpot() {
        return jackpot;
    }

    public void setJackpot(Object jackpot) {
        this.jackpot = jackpot;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getNotificationTypeId() {
        return notificationTypeId;
    }

    public void setNotificationTypeId(String notificationTypeId) {
        this.notificationTypeId = notificationTypeId;
    }

    /**
     * Inner, not static, so each instance belongs to an enclosing MyNotification; it maps only the
     * email key.
     */
    public class Options
    {
        @SerializedName("email")
        @Expose
        private String email;

        public String getEmail()
        {
            return email;
        }

        public void setEmail(String email)
        {
            this.email = email;
        }

    }

}
