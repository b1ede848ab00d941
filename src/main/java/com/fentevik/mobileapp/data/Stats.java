/*
 * Holds one prize tier's statistics from the server: its match text, prize amount, winner count
 * and the PB and MB values. It also turns the amount into short display text: getDisplayAmount
 * passes the stored amount to formatMoney, which scales large values to millions or billions.
 */
package com.fentevik.mobileapp.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;

public class Stats {


    @Expose
    @SerializedName("Match")
    private String match;

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    @Expose
    @SerializedName("PrizeAmount")
    private Double prizeAmount;

    public Double getPrizeAmount() {
        return prizeAmount;
    }

    public void setPrizeAmount(Double prizeAmount) {
        this.prizeAmount = prizeAmount;
    }

    /**
     * prizeAmount is unboxed for formatMoney, so it must be set; a null amount throws.
     */
    public String getDisplayAmount() {
        String retValue = formatMoney(getPrizeAmount());
        return retValue;
    }

    /**
     * Values of at least 1,000,000,000 are shown in billions and values of at least 1,000,000 in
     * millions, with at most one decimal and grouping per the default locale. Examples:
     * 1,500,000,000 gives "$1.5 BILLION", 2,000,000 gives "$2 MILLION", and 999,999 gives
     * "$999,999".
     */
    public static String formatMoney(double prizeAmount) {
        String postFix = "";
        String retValue = "";

        if(prizeAmount >= 1000000000) {
            // In the BILLIONS
            prizeAmount = prizeAmount / 1000000000;
            postFix = " BILLION";
        } else if(prizeAmount >= 1000000) {
            // In the MILLIONS
            prizeAmount = prizeAmount / 1000000;
            postFix = " MILLION";

        }
        final DecimalFormat df = new DecimalFormat("###,###.#");
        String amount = df.format(prizeAmount);

        retValue = "$" + amount + postFix;
        return retValue;
    }

    @Expose
    @SerializedName("Winners")
    private int winners;

    public int getWinners() {
        return winners;
    }

    public void setWinners(int winners) {
        this.winners = winners;
    }

    @Expose
    @SerializedName("PB")
    private String powerball;

    public String getPowerball() {
        return powerball;
    }

    public void setPowerball(String powerball) {
        this.powerball = powerball;
    }

    @Expose
    @SerializedName("MB")
    private String megaball;

    public String getMegaball() {
        return megaball;
    }

    public void setMegaball(String megaball) {
        this.megaball = megaball;
    }
}
