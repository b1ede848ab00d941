/*
 * Holds one lottery game's data, read from and sent to a server through Gson: fields marked
 * @Expose/@SerializedName map JSON keys such as GameName or NextJackpotNum onto this object, while
 * type, gameNumber and nextJackpotLabel have no such annotations and are set locally. The nested
 * GameType enum gives each game a lookup id, a display name, a numeric code and a count of numbers
 * per ticket, and resolves names to types. Display helpers join localized labels from Android
 * resources with the parsed fields. getGamesRequestJsonString builds the request body from
 * GamesServerRequest, and GamesServerResponse wraps the reply's result, game list and errors.
 */
package com.fentevik.mobileapp.data;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fentevik.mobileapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Game
{
    public static final String TAG = "Game";

    /**
     * Each constant passes id, gameName, gameNumber and numbersPerTicket in that constructor
     * order. The lookups below scan values() in declaration order and return on the first match.
     */
    public enum GameType
    {
        /**
         * Used as the default type of a Game; its -1 code and count lie outside the values of the
         * other entries.
         */
        INVALID ("", "", -1, -1),
        DAILY_GAME ("daily_game", "DailyGame", 16, 3),
        DAILY_KENO ("daily_keno", "DailyKeno", 15, 10),
        HIT5 ("hit5", "Hit5", 19, 5),
        LOTTO ("lotto", "Lotto", 11, 6),
        MATCH4 ("match4", "Match4", 13, 4),
        MEGA_MILLIONS ("mega_millions", "MegaMillions", 23, 6),
        POWERBALL ("powerball", "Powerball", 20, 6),
        /**
         * gameNumber is not unique: DAILY_GAME and PICK3 both use 16, so a code alone cannot
         * select one constant.
         */
        PICK3("pick3", "Pick3", 16, 3);

        public String id;
        public String gameName;
        public int gameNumber;
        public int numbersPerTicket;

        GameType(String id, String name, int number, int count)
        {
            this.id = id;
            gameName = name;
            gameNumber = number;
            numbersPerTicket = count;
        }

        /**
         * Returns true when any constant, INVALID included, has this code. For example, 20 matches
         * POWERBALL, while 12 matches nothing and returns false.
         */
        public static boolean isValidGameNumber(int number)
        {
            for (GameType gameType : GameType.values())
            {
                if (gameType.gameNumber == number) return true;
            }

            return false;
        }

        /**
         * Strips all whitespace from name, then compares it exactly and case-sensitively with
         * gameName. So "Mega Millions" resolves to "mega_millions", but "powerball" finds nothing
         * and returns null. name must be non-null, because replaceAll is called on it.
         */
        public static String getIdFromName(String name)
        {
            for (GameType gameType : GameType.values())
            {
                if (gameType.gameName.equals(name.replaceAll("\\s","")))
                    return gameType.id;
            }

            return null;
        }

        /**
         * Matches the same way as getIdFromName but returns the constant itself, e.g. "Daily Keno"
         * gives DAILY_KENO; returns null when nothing matches.
         */
        public static GameType getGameTypeFromName(String name)
        {
            for (GameType gameType : GameType.values())
            {
                if (gameType.gameName.equals(name.replaceAll("\\s","")))
                    return gameType;
            }

            return null;
        }
    }
    
    public class ServerResponseError
    {
        public static final String FUTURE_DRAW_DATE_CODE = "100";

        public String Level;
        public String Code;
        public String Message;
    }
    
    public class GamesServerResponse
    {
        public String Result;
        
        public ArrayList<Game> Games;

        public ArrayList<ServerResponseError> Errors;

        /**
         * Success needs Result to equal "success" in any letter case and Errors to be absent or
         * empty, so "SUCCESS" with one error gives false. Result must be non-null, since
         * toLowerCase is called on it.
         */
        public boolean isSuccess()
        {
            return Result.toLowerCase().equals("success")
                    && (Errors == null  ||  Errors.size() == 0);
        }
    }

    /**
     * The field initializers read DataManager.INSTANCE when the object is built, so each new
     * request picks up the current version number and security token; Platform is fixed at
     * "Android".
     */
    private static class GamesServerData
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
    }
    
    /**
     * Puts the data under the "Request" key, giving JSON of the form
     * {"Request":{"Platform":...,"Version":...,"SecurityToken":...}}.
     */
    public static class GamesServerRequest
    {
        @Expose
        @SerializedName("Request")
        public GamesServerData data = new GamesServerData();
    }
    
    /**
     * Not mapped to JSON. It stays INVALID until setType is called, and the subclasses override
     * getType with their own fixed value.
     */
    private GameType type = GameType.INVALID;
    public GameType getType() {return type;}
    public void setType(GameType type) {this.type = type;}

    @Expose
    @SerializedName("GameName")
    private String gameName;
    public String getGameName() {return gameName;}
    public void setGameName(String gameName) {this.gameName = gameName;}

    @Expose
    @SerializedName("Numbers")
    private ArrayList<String> winningNumbers;
    public ArrayList<String> getWinningNumbers() {return winningNumbers;}
    public void setWinningNumbers(ArrayList<String> winningNumbers)
    {
        this.winningNumbers = winningNumbers;
    }

    @Expose
    @SerializedName("DoublePlayNumbers")
    private ArrayList<String> doublePlayNumbers;
    public ArrayList<String> getDoublePlayNumbers() {return doublePlayNumbers;}
    public void setDoublePlaynumbers(ArrayList<String> doublePlayNumbers)
    {
        this.doublePlayNumbers = doublePlayNumbers;
    }

    @Expose
    @SerializedName("DrawDate")
    private String drawDate;
    public String getDrawDate() {return drawDate;}
    public void setDrawDate(String drawDate) {this.drawDate = drawDate;}

    @Expose
    @SerializedName("NextDrawingDate")
    private String nextDrawingDate;
    public String getNextDrawingDate() {return nextDrawingDate;}
    public void setNextDrawingDate(String nextDrawingDate)
    {
        this.nextDrawingDate = nextDrawingDate;
    }

    @Expose
    @SerializedName("OverallOdds")
    private String overallOdds;
    public String getOverallOdds() {return overallOdds;}
    public void setOverallOdds(String overallOdds) {this.overallOdds =
            overallOdds;}
    /**
     * Appends the odds after a space only when they are present, so a null value yields just the
     * localized label.
     */
    public String getOverallOddsDisplay(Context context)
    {
        String label = context.getResources().getString(R.string.overall_odds);
        if(getOverallOdds() != null)
        {
            label += " " + getOverallOdds();
        }

        return label;
    }

    @Expose
    @SerializedName("NextDrawDayOfWeek")
    private String nextDrawDayOfWeek;
    public String getNextDrawDayOfWeek() {return nextDrawDayOfWeek;}
    public void setNextDrawDayOfWeek(String nextDrawDayOfWeek) {
    	this.nextDrawDayOfWeek = nextDrawDayOfWeek;}

    /**
     * Not parsed from JSON and set only as a side effect of getHomeJackpotNumber, so it is
     * meaningful only after that call.
     */
    private String nextJackpotLabel;
    
    // Scales the jackpot to billions or millions and sets the matching label as a side effect
    public String getHomeJackpotNumber()
    {
    	// nextJackpot must be non-null, because it is unboxed here. The label is reset to empty
    	// first, so a value under one million leaves no stale label from an earlier call.
    	double returnAmount = getNextJackpot();
    	setNextJackpotLabel("");
    	if(getNextJackpot() >= 1000000000)
    	{
    		returnAmount = getNextJackpot()/1000000000;
    		setNextJackpotLabel("BILLION");
    	}
    	else if(getNextJackpot() >= 1000000)
    	{
    		returnAmount = getNextJackpot()/1000000;
    		setNextJackpotLabel("MILLION");
    	}
    	// Keeps at most one decimal and groups thousands with commas. So 1,500,000,000 gives "1.5"
    	// with BILLION, 45,000,000 gives "45" with MILLION, and 850,000 stays "850,000" with an
    	// empty label.
    	DecimalFormat df = new DecimalFormat("###,###.#");
        return df.format(returnAmount);
    }

    public String getDrawScheduleDisplay(Context context)
    {
        String label = context.getResources().getString(R.string.draw_schedule);

        // Joins the fields with spaces around the fixed word DAILY; a null time becomes the text
        // "null" through string concatenation.
        label += (" " + getNextDrawingTime() + " DAILY " + getPurchaseCutoffTime());

        return label;
    }
    
    public String getNextDrawingDisplay(Context context)
    {
    	String label = context.getResources().getString(R.string.next_drawing);
    	
    	// Same pattern as the schedule line, but it starts with the next drawing date and has no
    	// DAILY word.
    	label +=(" " + getNextDrawingDate()+" "+getNextDrawingTime()+" "+getPurchaseCutoffTime());
    	
    	return label;
    }

    @Expose
    @SerializedName("NextJackpotAmt")
    private String nextJackpotAmount;
    public String getNextJackpotAmount() {return nextJackpotAmount;}
    public void setNextJackpotAmount(String nextJackpotAmount) {
        this.nextJackpotAmount = nextJackpotAmount;}
    
    @Expose
    @SerializedName("NextCashOptionAmt")
    private String nextCashOptionAmount;
    public String getNextCashOptionAmount() {return nextCashOptionAmount;}
    public void setNextCashOptionAmount(String nextCashOptionAmount) {
    	this.nextCashOptionAmount = nextCashOptionAmount;}
    
    @Expose
    @SerializedName("NextDrawingTime")
    private String nextDrawingTime;
    public String getNextDrawingTime() {return nextDrawingTime;}
    public void setNextDrawingTime(String nextDrawingTime) {
    	this.nextDrawingTime = nextDrawingTime;}
    
    @Expose
    @SerializedName("PurchaseCutoffTime")
    private String purchaseCutoffTime;
    public String getPurchaseCutoffTime() {return purchaseCutoffTime;}
    public void setPurchaseCutoffTime(String purchaseCutoffTime) {
    	this.purchaseCutoffTime = purchaseCutoffTime;}
    
    /**
     * Numeric form of the jackpot, boxed so that a missing JSON value stays null;
     * getHomeJackpotNumber scales this value, not the text amount.
     */
    @Expose
    @SerializedName("NextJackpotNum")
    private Double nextJackpot;
    public Double getNextJackpot() {return nextJackpot;}
    public void setNextJackpot(Double nextJackpot) {this.nextJackpot =
            nextJackpot;}
    
    @Expose
    @SerializedName("NextCashOptionNum")
    private Double nextCashOption;
    public Double getNextCashOption() {return nextCashOption;}
    public void setNextCashOption(Double nextCashOption) {
        this.nextCashOption = nextCashOption;}

    @Expose
    @SerializedName("History")
    private ArrayList<History> history;
    public ArrayList<History> getHistory() {return history;}
    public void setHistory(ArrayList<History> history)
    {
        this.history = history;
    }

    @Expose
    @SerializedName("LastUpdated")
    private String lastUpdated;
    public String getLastUpdated() {return lastUpdated;}
    public void setLastUpdated(String lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }
    
    private int gameNumber;
    public int getGameNumber() {return gameNumber;}

    @Expose
    @SerializedName("Powerplay")
    private String powerPlay;
    public String getPowerPlay() {return powerPlay;}
    public void setPowerPlay(String powerPlay) {this.powerPlay = powerPlay;}

    @Expose
    @SerializedName("Megaplier")
    private String megaplier;
    public String getMegaplier() {return megaplier;}
    public void setMegaplier(String megaplier) {this.megaplier = megaplier;}

    @Expose
    @SerializedName("isActive")
    private boolean isActive;
    public boolean isActive() {return isActive;}
    public void setActive(boolean active) {isActive = active;}

    @Expose
    @SerializedName("isHighJackpot")
    private boolean isHighJackpot;
    public boolean isHighJackpot() {return isHighJackpot;}
    public void setHighJackpot(boolean highJackpot) {
        isHighJackpot = highJackpot;}

    public void setGameNumber(int gameNumber) {this.gameNumber = gameNumber;}

    /**
     * serializeNulls writes null fields as JSON null instead of dropping them, and
     * excludeFieldsWithoutExposeAnnotation limits output to annotated fields. A new request
     * object, with freshly read version and token, is built on each call.
     */
    public static String getGamesRequestJsonString(){return new GsonBuilder().
            serializeNulls(). excludeFieldsWithoutExposeAnnotation().create().
            toJson(new GamesServerRequest());}

    public String getNextJackpotLabel() {return nextJackpotLabel;}
    public void setNextJackpotLabel ( String nextJackpotLabel){this.
            nextJackpotLabel = nextJackpotLabel;}
}
