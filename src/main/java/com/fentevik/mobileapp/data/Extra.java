/*
 * Gson model for extra profile data, carrying only the gender under the JSON key gender.
 */
package com.fentevik.mobileapp.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Extra {

    @SerializedName("gender")
    @Expose
    private String gender;
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
}
