/*
 * Gson model of a postal address. Each field maps to the lower-case JSON key of the same name, and
 * @Expose keeps it in output from Gson instances built to drop unexposed fields, as the player
 * account bodies are.
 */
package com.fentevik.mobileapp.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address {

    @SerializedName("address1")
    @Expose
    private String address1;
    public String getAddress1() { return address1; }
    public void setAddress1(String address1) { this.address1 = address1; }

    @SerializedName("address2")
    @Expose
    private String address2;
    public String getAddress2() { return address2; }
    public void setAddress2(String address2) { this.address2 = address2; }

    @SerializedName("city")
    @Expose
    private String city;
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    /**
     * The two-letter state code.
     */
    @SerializedName("state")
    @Expose
    private String state;
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    /**
     * Held as a string, so any leading zeros in the JSON text are kept.
     */
    @SerializedName("zip")
    @Expose
    private String zip;
    public String getZip() { return zip; }
    public void setZip(String zip) { this.zip = zip; }
}
