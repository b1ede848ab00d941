/*
 * Gson target for a notification's payload, mapping the page and content_id keys to public fields.
 */
package com.fentevik.mobileapp.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationPayload
{
    public static final String TAG = "NotificationPayload";
    @Expose
    @SerializedName("page")
    public String pageId;

    @Expose
    @SerializedName("content_id")
    public String contentId;
}
