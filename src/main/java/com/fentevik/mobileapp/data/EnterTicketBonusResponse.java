/*
 * Gson model of the ticket-entry answer: a list of bonus entries, each with a result, a promotion
 * name, reward wrappers and progress gauges. Each Rewards item wraps one Reward with its amounts,
 * multiplier, description and state. The nested classes are static, so Gson creates them through
 * their implicit no-argument constructors.
 */
package com.fentevik.mobileapp.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of api/ticket/enter: one entry per promotion the ticket was entered in.
 */
public class EnterTicketBonusResponse {

    /**
     * Starts as an empty list, so an answer without a bonus key gives an empty list rather than
     * null. An explicit null in the JSON still overwrites it.
     */
    @SerializedName("bonus")
    @Expose
    private List<Bonus> bonus = new ArrayList<Bonus>();
    public List<Bonus> getBonus() { return bonus; }

    /**
     * Result is "nomatch" when the ticket earned nothing in this promotion.
     */
    public static class Bonus {
        @SerializedName("result") @Expose private String result;
        @SerializedName("promotionname") @Expose private String promotionname;
        /**
         * Unlike bonus, these lists have no initializer, so a missing key leaves them null and
         * readers must check.
         */
        @SerializedName("rewards") @Expose private List<Rewards> rewards;
        @SerializedName("gauges") @Expose private List<Gauge> gauges;

        public String getResult() { return result; }
        public String getPromotionname() { return promotionname; }
        public List<Rewards> getRewards() { return rewards; }
        public List<Gauge> getGauges() { return gauges; }
    }

    public static class Rewards {
        @SerializedName("reward") @Expose private Reward reward;
        public Reward getReward() { return reward; }
    }

    public static class Reward {
        /**
         * Amounts are Integer and stay null when absent, while the int multiplier falls back to 0.
         */
        @SerializedName("intent_amount") @Expose private Integer intentAmount;
        @SerializedName("actual_amount") @Expose private Integer actualAmount;
        @SerializedName("multiplier") @Expose private int multiplier;
        @SerializedName("prize_description") @Expose private String prizeDescription;
        @SerializedName("state") @Expose private String state;

        public Integer getIntentAmount() { return intentAmount; }
        public Integer getActualAmount() { return actualAmount; }
        public int getMultiplier() { return multiplier; }
        public String getPrizeDescription() { return prizeDescription; }
        public String getState() { return state; }
    }

    /**
     * Progress toward a trigger: balance of trigger points, shown with its name and format.
     */
    public static class Gauge {
        /**
         * Both are ints that read as 0 when the answer omits them, so a ratio of balance to
         * trigger must guard against a zero trigger.
         */
        @SerializedName("balance") @Expose private int balance;
        @SerializedName("trigger") @Expose private int trigger;
        @SerializedName("name") @Expose private String name;
        @SerializedName("format") @Expose private String format;

        public int getBalance() { return balance; }
        public int getTrigger() { return trigger; }
        public String getName() { return name; }
        public String getFormat() { return format; }
    }
}
