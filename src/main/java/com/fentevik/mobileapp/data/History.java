/*
 * Models one past draw of a game as read from JSON through Gson: main and double-play numbers, the
 * draw date, per-number stats and game-specific extras such as the Powerball, Mega Ball and
 * multipliers. It also builds the history request body: HistoryServerRequest puts
 * HistoryServerData under "Request", and getHistoryRequestJsonString serializes it.
 * HistoryServerResponse wraps the reply, whose Games list holds Game objects that in turn carry
 * History entries.
 */
package com.fentevik.mobileapp.data;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class History
{		
	@Expose
	@SerializedName("Numbers")
    private ArrayList<String> numbers;
    public ArrayList<String> getNumbers() {return numbers;}
    public void setNumbers(ArrayList<String> winningNumbers)
    {
        // Stores the list reference as given, so later changes to the caller's list show up here.
        this.numbers = winningNumbers;
    }
    
	@Expose
	@SerializedName("DoublePlayNumbers")
    private ArrayList<String> doublePlayNumbers;
    public ArrayList<String> getDoublePlayNumbers() {return doublePlayNumbers;}
    public void setDoublePlayNumbers(ArrayList<String> doublePlayNumbers)
    {
        this.doublePlayNumbers = doublePlayNumbers;
    }
    
	@Expose
	@SerializedName("Date")
    private String date;
    public String getDate() {return date;}
    public void setDate(String date) {this.date = date;}
    
	/**
	 * Either stats list is null when the JSON leaves out its key, because Gson leaves absent
	 * fields at their default.
	 */
	@Expose
	@SerializedName("Stats")
    private ArrayList<Stats> stats;
    public ArrayList<Stats> getStats() {return stats;}
    public void setStats(ArrayList<Stats> stats)
    {
        this.stats = stats;
    }
    
    @Expose
    @SerializedName("DoublePlayStats")
    private ArrayList<Stats> doublePlayStats;
    public ArrayList<Stats> getDoublePlayStats() {return doublePlayStats;}
    public void setDoublePlayStats(ArrayList<Stats> doublePlayStats)
    {
        this.doublePlayStats = doublePlayStats;
    }
    
    @Expose
    @SerializedName("Powerball")
    private String powerball;
    public String getPowerball() {return powerball;}
    public void setPowerball(String powerball)
    {
        this.powerball = powerball;
    }
    
    @Expose
    @SerializedName("DoublePlayPowerball")
    private String doublePlayPowerball;
    public String getDoublePlayPowerball() {return doublePlayPowerball;}
    public void setDoublePlayPowerball(String doublePlayPowerball)
    {
        this.doublePlayPowerball = doublePlayPowerball;
    }
    
    @Expose
    @SerializedName("Powerplay")
    private String powerplay;
    public String getPowerplay() {return powerplay;}
    public void setPowerplay(String powerplay)
    {
        this.powerplay = powerplay;
    }

    @Expose
    @SerializedName("MegaBall")
    private String megaBall;
    public String getMegaBall() {return megaBall;}
    public void setMegaBall(String megaBall)
    {
        this.megaBall = megaBall;
    }

    @Expose
    @SerializedName("Megaplier")
    private String megaplier;
    public String getMegaplier() {return megaplier;}
    public void setMegaplier(String megaplier)
    {
        this.megaplier = megaplier;
    }

    public class ServerResponseError
    {
        public static final String FUTURE_DRAW_DATE_CODE = "100";

        public String Level;
        public String Code;
        public String Message;
    }

    public class HistoryServerResponse
    {
        public String Result;

        public ArrayList<Game> Games;

        public ArrayList<ServerResponseError> Errors;

        /**
         * Same rule as in Game: true only for a case-insensitive "success" result with no errors,
         * and Result must be non-null.
         */
        public boolean isSuccess()
        {
            return Result.toLowerCase().equals("success")
                    && (Errors == null  ||  Errors.size() == 0);
        }
    }

    /**
     * GameName defaults to "All", UnitType to "Draw" and UnitCount to 3. Platform, version and
     * token are read at construction, as in Game's request. getHistoryRequestJsonString always
     * sends these defaults as built.
     */
    private static class HistoryServerData
    {
        @Expose
        @SerializedName("Platform")
        private String platform = "Android";

        @Expose
        @SerializedName("Version")
        private String version = DataManager.INSTANCE.getRequestVersionNumber();

        @Expose
        @SerializedName("SecurityToken")
        public String token = DataManager.INSTANCE.getSecurityToken().getToken();

        @Expose
        @SerializedName("GameName")
        public String gameName = "All";

        @Expose
        @SerializedName("UnitType")
        public String unitType = "Draw";

        @Expose
        @SerializedName("UnitCount")
        public int unitCount = 3;
    }

    public static class HistoryServerRequest
    {
        @Expose
        @SerializedName("Request")
        public HistoryServerData data = new HistoryServerData();
    }

    public static String getHistoryRequestJsonString()
    {
        return new GsonBuilder().serializeNulls()
                                .excludeFieldsWithoutExposeAnnotation()
                                .create()
                                .toJson(new HistoryServerRequest());
    }
}
