package com.fentevik.mobileapp.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A game eligible for ticket entry, as listed by api/ticket/games. Type is "Draw" or "Instant" (scratch).
 */
public class EGame {

    @SerializedName("name")
    @Expose
    private String name;
    public String getName() { return name; }

    @SerializedName("type")
    @Expose
    private String type;
    public String getType() { return type; }
}
