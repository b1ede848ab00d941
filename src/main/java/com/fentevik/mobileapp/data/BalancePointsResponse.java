package com.fentevik.mobileapp.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Balance/ Points Response
 */

public class BalancePointsResponse {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("account_type")
    @Expose
    private String accountType;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("balance")
    @Expose
    private String balance;
    @SerializedName("held_funds")
    @Expose
    private String heldFunds;
    @SerializedName("limit")
    @Expose
    private Limit limit;

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The accountType
     */
    public String getAccountType() {
        return accountType;
    }

    /**
     * @param accountType The account_type
     */
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * @return The currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * @param currency The currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * @return The balance
     */
    public String getBalance() {
        return balance;
    }

    /**
     * @param balance The balance
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * @return The heldFunds
     */
    public String getHeldFunds() {
        return heldFunds;
    }

    /**
     * @param heldFunds The held_funds
     */
    public void setHeldFunds(String heldFunds) {
        this.heldFunds = heldFunds;
    }

    /**
     * @return The limit
     */
    public Limit getLimit() {
        return limit;
    }

    /**
     * @param limit The Limit
     */
    public void setLimit(Limit limit) {
        this.limit = limit;
    }

    public class Limit {

        @SerializedName("ceiling_hit")
        @Expose
        private Boolean ceilingHit;
        @SerializedName("warning_hit")
        @Expose
        private Boolean warningHit;
        @SerializedName("limit")
        @Expose
        private String limit;
        @SerializedName("value")
        @Expose
        private Integer value;
        @SerializedName("existing")
        @Expose
        private Boolean existing;
        @SerializedName("created")
        @Expose
        private Boolean created;
        @SerializedName("quantum")
        @Expose
        private String quantum;

        /**
         * @return The ceilingHit
         */
        public Boolean getCeilingHit() {
            return ceilingHit;
        }

        /**
         * @param ceilingHit The ceiling_hit
         */
        public void setCeilingHit(Boolean ceilingHit) {
            this.ceilingHit = ceilingHit;
        }

        /**
         * @return The warningHit
         */
        public Boolean getWarningHit() {
            return warningHit;
        }

        /**
         * @param warningHit The warning_hit
         */
        public void setWarningHit(Boolean warningHit) {
            this.warningHit = warningHit;
        }

        /**
         * @return The limit
         */
        public String getLimit() {
            return limit;
        }

        /**
         * @param limit The limit
         */
        public void setLimit(String limit) {
            this.limit = limit;
        }

        /**
         * @return The value
         */
        public Integer getValue() {
            return value;
        }

        /**
         * @param value The value
         */
        public void setValue(Integer value) {
            this.value = value;
        }

        /**
         * @return The existing
         */
        public Boolean getExisting() {
            return existing;
        }

        /**
         * @param existing The existing
         */
        public void setExisting(Boolean existing) {
            this.existing = existing;
        }

        /**
         * @return The created
         */
        public Boolean getCreated() {
            return created;
        }

        /**
         * @param created The created
         */
        public void setCreated(Boolean created) {
            this.created = created;
        }

        /**
         * @return The quantum
         */
        public String getQuantum() {
            return quantum;
        }

        /**
         * @param quantum The quantum
         */
        public void setQuantum(String quantum) {
            this.quantum = quantum;
        }

    }
}
