/*
 * Describes one scratch-off game as delivered in the server's Games list, with its prize tiers,
 * and builds the JSON body that requests that list. Dates, odds and ticket counts stay as text;
 * cost is kept as a Double, and isFeatured turns the featured text into a boolean.
 * getScratchRequestJsonString serializes a ScratchServerRequest, which nests a ScratchServerData
 * under "Request". That data reads its version and security token from DataManager each time it is
 * built. ScratchServerResponse shows the reply shape, a Result text plus Games and Errors lists,
 * and its isSuccess decides whether the call worked.
 */
package com.fentevik.mobileapp.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Scratch {
    public final static String TAG = "Scratch";

    @Expose
    @SerializedName("Id")
    private int gameId;

    private int gameNumber;

    @Expose
    @SerializedName("GameName")
    private String gameName;

    /**
     * Boxed Double, so a game whose JSON has no Cost keeps null rather than 0, and callers that
     * unbox it must allow for that.
     */
    @Expose
    @SerializedName("Cost")
    private Double cost;

    @Expose
    @SerializedName("GridImageUrl")
    private String gridImageUrl;

    @Expose
    @SerializedName("ScratchedImageUrl")
    private String scratchedImageUrl;

    @Expose
    @SerializedName("UnscratchedImageUrl")
    private String unscratchedImageUrl;

    @Expose
    @SerializedName("OverallOdds")
    private String odds;

    /**
     * Kept as text: the sample sends "0" or "1", and a JSON true or false reads as "true" or "false".
     */
    @Expose
    @SerializedName("Featured")
    private String featured;

    @Expose
    @SerializedName("LastUpdated")
    private String lastUpdated;

    @Expose
    @SerializedName("SalesEndDate")
    private String salesEndDate;

    @Expose
    @SerializedName("RedeemEndDate")
    private String redeemEndDate;



    @Expose
    @SerializedName("TicketsPrinted")
    private String ticketsPrinted;


    @Expose
    @SerializedName("Prizes")
    private ArrayList<ScratchPrize> prizes;

    public String getRedeemEndDate() {
        return redeemEndDate;
    }

    public void setRedeemEndDate(String redeemEndDate) {
        this.redeemEndDate = redeemEndDate;
    }

    public String getSalesEndDate() {
        return salesEndDate;
    }

    public void setSalesEndDate(String salesEndDate) {
        this.salesEndDate = salesEndDate;
    }

    public String getTicketsPrinted() {
        return ticketsPrinted;
    }

    public void setTicketsPrinted(String ticketsPrinted) {
        this.ticketsPrinted = ticketsPrinted;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }


    public enum ScratchType {
        ALL,
        NEW,
        DOLLAR_1,
        DOLLAR_2,
        DOLLAR_3,
        DOLLAR_5,
        DOLLAR_10,
        DOLLAR_20,
        DOLLAR_30
    }

    public int getGameNumber() {
        return gameNumber;
    }

    public void setGameNumber(int gameNumber) {
        this.gameNumber = gameNumber;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }

    public String getGridImageUrl() {
        return gridImageUrl;
    }

    public void setGridImageUrl(String scratchImageUrl) {
        this.gridImageUrl = scratchImageUrl;
    }

    public String getScratchedImageUrl() {
        return scratchedImageUrl;
    }

    public void setScratchedImageUrl(String scratchedImageUrl) {
        this.scratchedImageUrl = scratchedImageUrl;
    }

    public String getUnscratchedImageUrl() {
        return unscratchedImageUrl;
    }

    public void setUnscratchedImageUrl(String unscratchedImageUrl) {
        this.unscratchedImageUrl = unscratchedImageUrl;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    /**
     * Accepts the text "1" and, through Boolean.parseBoolean, "true" in any letter case; "0",
     * "false", null or any other text give false. Example: "1" gives true, "TRUE" gives true,
     * "yes" gives false.
     */
    public boolean isFeatured() {
        return "1".equals(featured) || Boolean.parseBoolean(featured);
    }

    /**
     * Stores "true" or "false", which isFeatured reads back as the same boolean.
     */
    public void setFeatured(boolean featured) {
        this.featured = String.valueOf(featured);
    }

    public ArrayList<ScratchPrize> getPrizes() {
        return prizes;
    }

    public void setPrizes(ArrayList<ScratchPrize> prizes) {
        this.prizes = prizes;
    }

    public static String getScratchRequestJsonString() {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        String returnString = gson.toJson(new ScratchServerRequest());
        return returnString;
    }

    // ##################################### Model classes for calling the server ############################

    public static class ScratchServerRequest {
        /*
        {
            "Request":
            {
                "Platform": "Android",
                "Version": "5.0.0.24",
                "SecurityToken": "<security-token>"
            }
        }
        */

        @Expose
        @SerializedName("Request")
        public ScratchServerData data = new ScratchServerData();
    };

    /**
     * Fields are initialized on each construction, so the version and token reflect DataManager's
     * state when getScratchRequestJsonString runs, not when the class loads.
     */
    private static class ScratchServerData {
        @Expose
        @SerializedName("Platform")
        private String platform = "Android";

        @Expose
        @SerializedName("Version")
        private String version = DataManager.INSTANCE.getRequestVersionNumber();

        @Expose
        @SerializedName("SecurityToken")
        public String token = DataManager.INSTANCE.getSecurityToken().getToken();
    };

    public class ServerResponseError {
        public String Code;
        public String Message;
        public String Level;
        public static final String FUTURE_DRAW_DATE_CODE = "100";
    }

    public class ScratchServerResponse {
        /*
        {
            	"Result": "Success",
                "Games": [
                    {
                        "Id": "5",
                        "GameName": "Powerball",
                        "LastUpdated": "2019-01-30T01:24:45.000Z",
                        "GridImageUrl": "",
                        "ScratchedImageUrl": "",
                        "UnscratchedImageUrl": "",
                        "HotImageUrl": "",
                        "Cost": "3",
                        "OverallOdds": "3.45",
                        "SalesEndDate": "",
                        "RedeemEndDate": "",
                        "TicketsPrinted": "534523",
                        "Featured": "0",
                        "Prizes": [
                        ]
                    },
                ],
        }
        */
        public String Result;
        /**
         * Each entry is a Scratch filled from the reply's game objects by serialized name; Gson
         * skips keys with no matching field, such as HotImageUrl in the sample.
         */
        public ArrayList<Scratch> Games;
        public ArrayList<ServerResponseError> Errors;

        /**
         * True only when Result equals "success" ignoring case and Errors is null or empty; for
         * example, Result "Success" with one error gives false. A null Result makes toLowerCase
         * throw.
         */
        public boolean isSuccess() {
            boolean retValue = Result.toLowerCase().equals("success") && (Errors==null || Errors.size()==0);
            return retValue;
        }
    };

    /**
     * Each tier keeps its amount, total and remaining counts as text exactly as sent, so any
     * arithmetic on them needs parsing first.
     */
    public class ScratchPrize {
        @Expose
        @SerializedName("PrizeAmount")
        public String prizeAmount;

        @Expose
        @SerializedName("TotalPrizes")
        public String totalPrizes;

        @Expose
        @SerializedName("PrizesRemaining")
        public String prizesRemaining;
    };
}
