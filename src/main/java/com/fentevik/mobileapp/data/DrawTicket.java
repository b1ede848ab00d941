/*
 * Gson model for ticket checks and entries. The outer object serializes only its exposed
 * ticket_data field into a request body. The inner TicketDetails, Prize and
 * DrawTicketSuccessResponse classes receive the check answer. Callers set the ticket data first,
 * then take getJsonString or getCheckTicketBody; both give identical JSON.
 */
package com.fentevik.mobileapp.data;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A ticket checked through api/ticket/check or entered through api/ticket/enter. The ticket data
 * is the draw ticket number, or a scratch ticket number followed by its PIN.
 */
public class DrawTicket {
    public static final String TAG = "DrawTicket";

    public class Prize {
        /**
         * A long holds cent amounts beyond the int range, and a missing ValueAmount reads as 0.
         */
        @SerializedName("ValueAmount") @Expose
        private long valueAmount;
        /** In cents. */
        public long getValueAmount() { return valueAmount; }
    }

    /**
     * Amounts are in cents. Status is WINNER, NOT_A_WINNER or another ticket status; game type is
     * "Draw" for draw games.
     */
    public class TicketDetails {
        @SerializedName("GameName") @Expose private String gameName;
        @SerializedName("GameId") @Expose private String gameId;
        @SerializedName("TicketStatus") @Expose private String ticketStatus;
        @SerializedName("GameType") @Expose private String gameType;
        /**
         * These primitive fields read as 0 when the answer omits them, so a zero free-ticket count
         * or cash amount can also mean the key was absent.
         */
        @SerializedName("NumberOfFreeTickets") @Expose private int numberOfFreeTickets;
        @SerializedName("CashAmount") @Expose private long cashAmount;
        @SerializedName("Prizes") @Expose private List<Prize> prizes;
        @SerializedName("TicketData") @Expose private String ticketData;
        @SerializedName("PromotionApplied") @Expose private String promotionApplied;

        public String getGameName() { return gameName; }
        public String getGameId() { return gameId; }
        public String getTicketStatus() { return ticketStatus; }
        public String getGameType() { return gameType; }
        public int getNumberOfFreeTickets() { return numberOfFreeTickets; }
        public long getCashAmount() { return cashAmount; }
        public List<Prize> getPrizes() { return prizes; }
        public String getTicketData() { return ticketData; }
        public String getPromotionApplied() { return promotionApplied; }
    }

    public class DrawTicketSuccessResponse {
        /**
         * Integer rather than int, so a missing ResultCode reads as null instead of 0.
         */
        @SerializedName("ResultCode") @Expose
        private Integer resultCode;
        public Integer getResultCode() { return resultCode; }

        @SerializedName("Message") @Expose
        private String message;
        public void setMessage(String message) { this.message = message; }

        @SerializedName("ExtendedErrors") @Expose
        private List<String> extendedErrors;
        public List<String> getExtendedErros() { return extendedErrors; }

        @SerializedName("TicketDetails") @Expose
        private TicketDetails ticketDetails;
        public TicketDetails getTicketDetails() { return ticketDetails; }
    }

    @SerializedName("ticket_data") @Expose
    private String ticketData;
    public void setTicketData(String ticketData) { this.ticketData = ticketData; }

    /**
     * {"ticket_data":"..."}
     */
    public String getJsonString() {
        // A fresh Gson that skips unexposed fields is built on each call. Only ticket_data is
        // exposed, so the output has at most that one key. A null ticket data gives {}, because
        // Gson omits null fields by default.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    /**
     * The check sends the same body as an entry.
     */
    public String getCheckTicketBody(Context context) { return getJsonString(); }
}
