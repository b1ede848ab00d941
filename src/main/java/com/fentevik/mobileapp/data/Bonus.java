/*
 * Holds display data for a bonus or promotion: title and text fields, gauge values and amounts.
 * Every field is public, so callers can read fields directly or go through the getter and setter
 * pairs, which only read and assign. Nothing is computed or checked, and any field left unset
 * stays at the Java default: null for the strings and for value, and 0 for the int fields.
 */
package com.fentevik.mobileapp.data;

public class Bonus {

    public int maxValue;
    public int currentValue;
    /**
     * Integer, unlike maxValue and currentValue, so it can be null when never set.
     */
    public Integer value;
    public String limit;
    public String promotionTitle;
    public String infoMessage;
    public String titleName;
    public String description;
    /**
     * Amounts and balance points are kept as strings, and no parsing or formatting happens in this
     * class.
     */
    public String intentAmount;
    public String actualAmount;
    public String quantum;
    public String state;
    public String balancePoints;
    public String gaugeFormat;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getQuantum() {
        return quantum;
    }

    public void setQuantum(String quantum) {
        this.quantum = quantum;
    }

    /**
     * Reads the multiplier field, which is declared further down and defaults to 0.
     */
    public int getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public int multiplier;

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    public String getInfoMessage() {
        return infoMessage;
    }

    public void setInfoMessage(String infoMessage) {
        this.infoMessage = infoMessage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIntentAmount() {
        return intentAmount;
    }

    public void setIntentAmount(String intentAmount) {
        this.intentAmount = intentAmount;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public String getBalancePoints() {
        return balancePoints;
    }

    public void setBalancePoints(String balancePoints) {
        this.balancePoints = balancePoints;
    }

    public String getGaugeFormat() {
        return gaugeFormat;
    }

    public void setGaugeFormat(String gaugeFormat) {
        this.gaugeFormat = gaugeFormat;
    }
}
