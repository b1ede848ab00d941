/*
 * Turns a scanned draw-ticket code string into a game type, options, number sets and drawing
 * dates, then wraps the ticket in a request object and serializes it to JSON with Gson.
 * validateQRCode checks the overall shape, and parseCode splits the code at its "BD" and "DR"
 * markers and fills the fields through the setters. The spots, wager and play-type setters also
 * write into the nested options object, so options must be created before they run.
 * getNumbersPerTicket sets how many numbers make up one play, and the number-grouping loop uses it
 * both as its stride and as its slice width. Only fields marked @Expose reach the JSON, so
 * matches, amounts, type and the int copies of the options stay local.
 */
package com.fentevik.mobileapp.data;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Ticket {
    public static final String TAG = "Ticket";

    /**
     * Holds the server's reply fields under their JSON names; getFormattedDrawDate returns
     * DrawDate unchanged.
     */
    public class ServerResponse {
        public String Result;
        public ServerResponseError[] Errors;
        public String GameName;
        public String DrawDate;
        public String[] Numbers;
        public String WinningNumbers;
        public String[] Matches;
        public double[] Amounts;
        public String[] AmountsDescription;
        public double[] MultiplierAmounts;

        public String getFormattedDrawDate() {
            return DrawDate;
        }
    }

    public class ServerResponseError {
        /**
         * Error codes the server may send back for draw dates that are in the future, invalid or
         * expired.
         */
        public static final String FUTURE_DRAW_DATE_CODE = "100";
        public static final String INVALID_DRAW_DATE_CODE = "150";
        public static final String EXPIRED_DRAW_DATE_CODE = "200";
        public String Level;
        public String Code;
        public String Message;
    }

    private class ServerRequest {
        @Expose @SerializedName("Request") public ServerData data;

        public ServerRequest() {
            this.data = new ServerData();
        }
    }

    /**
     * Version and token are read from DataManager when the object is built, so each new
     * ServerRequest picks up the current values.
     */
    private class ServerData {
        @Expose @SerializedName("Platform") private String platform = "Android";
        @Expose @SerializedName("Version") private String version = DataManager.INSTANCE.getRequestVersionNumber();
        @Expose @SerializedName("SecurityToken") public String token = DataManager.INSTANCE.getSecurityToken().getToken();

        @Expose @SerializedName("TicketInfo") public Ticket ticket;

        public ServerData() {}
    }

    private class GameOptions {
        @Expose @SerializedName("Spots") public String spots;
        @Expose @SerializedName("Wager") public String wager;
        @Expose @SerializedName("PlayType") public String playType;

        public GameOptions() {}
    }

    @Expose @SerializedName("GameName") private String gameName;
    @Expose @SerializedName("DrawingStartDate") private String startDate;
    @Expose @SerializedName("DrawingStopDate") private String endDate;
    /**
     * Stays null unless parseCode sees a PICK3 or DAILY_KENO game number, and with serializeNulls
     * it is then sent as null.
     */
    @Expose @SerializedName("GameOptions") private GameOptions options;
    @Expose @SerializedName("Numbers") private List<String> numbers;

    private List<String> matches;
    private List<String> amounts;
    private List<String> multiplierAmounts;

    private Game.GameType type = Game.GameType.INVALID;
    /**
     * -1 means the spots or wager were never read from a code; getNumbersPerTicket tests spots
     * against it.
     */
    private int spots = -1;
    private int wager = -1;
    private String playType = "";

    public Ticket() {}

    /**
     * The prefix must be "01", "BD" must come before "DR", and characters 2–3 must parse as a
     * known game number. Input that is not numeric or is too short throws and yields false; for
     * example "01BDDR" tries to parse "BD".
     */
    public static boolean validateQRCode(String code) {
        try {
            // Check it's a Draw ticket with BD and DR
            return code != null &&
                    code != "" &&
                    code.startsWith("01") &&
                    code.contains("BD") &&
                    code.contains("DR") &&
                    code.indexOf("BD") < code.indexOf("DR") &&
                    Game.GameType.isValidGameNumber(Integer.parseInt(code.substring(2, 4)));
        } catch (Exception e) {
            return false;
        }
    }

    public boolean parseCode(String code) {

        try {
            Log.i(TAG, "code is " + code);

            String idsString = "";
            String datesString = "";
            String numbersString = "";

            // Break down code into sections
            idsString = code.substring(0, code.indexOf("BD"));
            Log.i(TAG, "idsString is " + idsString);
            numbersString = code.substring(code.indexOf("BD") + 2, code.indexOf("DR"));
            Log.i(TAG, "numbersString is " + numbersString);
            datesString = code.substring(code.indexOf("DR") + 2);
            Log.i(TAG, "datesString is " + datesString);

            // Get type
            int lotteryNumber = Integer.parseInt(idsString.substring(2, 4));

            if (lotteryNumber == Game.GameType.PICK3.gameNumber) {
                // Options must exist before setPlayType, setSpots and setWager, because each of
                // them writes into it.
                options = new GameOptions();
                String gameLetter = idsString.substring(4);
                String playTypeId = DailyGame.PlayType.getServerIdFromTicketId(gameLetter);
                setPlayType(playTypeId);
                setType(Game.GameType.PICK3);
                setSpots(0);
                setWager(0);
                Log.i(TAG, "Game is Daily Game");
            } else if (lotteryNumber == Game.GameType.DAILY_KENO.gameNumber) {
                options = new GameOptions();
                // For Keno, characters 4–5 of the id section give the spot count and characters
                // 6–7 give the wager.
                setSpots(Integer.parseInt(idsString.substring(4, 6)));
                setWager(Integer.parseInt(idsString.substring(6, 8)));
                setType(Game.GameType.DAILY_KENO);
                Log.i(TAG, "Game is Daily Keno");
            } else if (lotteryNumber == Game.GameType.HIT5.gameNumber) {
                setType(Game.GameType.HIT5);
                Log.i(TAG, "Game is Hit5");
            } else if (lotteryNumber == Game.GameType.LOTTO.gameNumber) {
                setType(Game.GameType.LOTTO);
                Log.i(TAG, "Game is Lotto");
            } else if (lotteryNumber == Game.GameType.MATCH4.gameNumber) {
                setType(Game.GameType.MATCH4);
                Log.i(TAG, "Game is Match4");
            } else if (lotteryNumber == Game.GameType.MEGA_MILLIONS.gameNumber) {
                setType(Game.GameType.MEGA_MILLIONS);
                Log.i(TAG, "Game is MegaMillions");
            } else if (lotteryNumber == Game.GameType.POWERBALL.gameNumber) {
                setType(Game.GameType.POWERBALL);
                Log.i(TAG, "Game is Powerball");
            }

            // Get numbers

            // Remove dashes, remove initial and ending spaces
            String nosNumberString = numbersString.replace("-", "");
            nosNumberString = nosNumberString.trim();
            // Numbers are split on single spaces. For example, " 1 2 3 4 5 6 " with three numbers
            // per ticket becomes the sets "1, 2, 3" and "4, 5, 6".
            String[] numberStrings = nosNumberString.split(" ");

            // A fresh list replaces any earlier one, so parsing a second code does not add to old
            // sets.
            setNumbers(new ArrayList<String>());

            // Break them into tickets
            for (int i = 0; i < numberStrings.length; i += getNumbersPerTicket() ) {

                // Join together string array so everything is separated by commas
                String numberString = TextUtils.join(", ", Arrays.copyOfRange(numberStrings, i, i + getNumbersPerTicket()));
                Log.i(TAG, "numberSet is " + numberString);

                // Daily Game (parsed as PICK3) pair plays: pad with 00 on the unplayed side
                if (getType() == Game.GameType.PICK3 && getPlayType() != null) {

                    if (getPlayType() == DailyGame.PlayType.BACK_PAIR.serverId) { // Ticket is back pair, so add 00 to front
                        // Pair plays carry only two numbers, and padding them with 00 on the
                        // unplayed side keeps three positions. For example, a back pair "4, 7"
                        // becomes "00, 4, 7".
                        numberString = "00, " + numberString;
                    } else if (getPlayType() == DailyGame.PlayType.FRONT_PAIR.serverId) { // add 00 to back
                        numberString += ", 00";
                    }
                }

                getNumbers().add(numberString);
            }

            Log.i(TAG, "numbers: " + getNumbers());
            Log.i(TAG, "numbers length: " + getNumbers().size());
            Log.i(TAG, "numbersPerTicket: " + getNumbersPerTicket());

            // Get dates
            setStartDate( datesString.substring(0, datesString.indexOf(" ")) );
            setEndDate( datesString.substring(datesString.indexOf(" ") + 1) );
            Log.i(TAG, "startDate: " + getStartDate());
            Log.i(TAG, "endDate: " + getEndDate());
            return true;


        } catch (Exception e) {
            Log.e(TAG, "Error parsing code", e);
            return false;
        }
    }

    /** checks if the ticket's drawing start date lies in the future
     */
    public boolean isFuture() {
        boolean value = false;

        try {
            // The start date must be in MM/dd/yy form. A null or unparsable value is logged and
            // the method returns false.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
            Date date = format.parse(getStartDate());
            Date rightNow = new Date();

            if (date.getTime() > rightNow.getTime()) { // Date is in the future
                value = true;
            }

        } catch (Exception e) {
            Log.e(TAG, "Error Parsing Date: ", e);
        }

        return value;
    }

    public int getNumbersPerTicket() {
        int value;

        // Keno plays hold as many numbers as spots, Daily Game pair plays hold 2, and every other
        // play uses its game type's own count.
        if (getType() == Game.GameType.DAILY_KENO && getSpots() != -1) {
            value = getSpots();
        } else if (getType() == Game.GameType.PICK3 && getPlayType() != null) {
            if (getPlayType() == DailyGame.PlayType.BACK_PAIR.serverId) {
                value = 2;
            } else if (getPlayType() == DailyGame.PlayType.FRONT_PAIR.serverId) {
                value = 2;
            } else {
                value = getType().numbersPerTicket;
            }
        } else {
            value = getType().numbersPerTicket;
        }

        return value;
    }

    public int getSpots() {
        return spots;
    }

    public void setSpots(int spots) {
        this.spots = spots;
        // Keeps the int field and the serialized string option in step; this throws if options has
        // not been created.
        options.spots = (new Integer(spots)).toString();
    }

    public int getWager() {
        return wager;
    }

    public void setWager(int wager) {
        this.wager = wager;
        options.wager = (new Integer(wager)).toString();
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
        options.playType = playType;
    }

    public Game.GameType getType() {
        return type;
    }

    public void setType(Game.GameType type) {
        this.type = type;
        // gameName is the exposed field that carries the game in the JSON, so the type must be set
        // before serializing.
        gameName = type.gameName;
    }

    public List<String> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<String> numbers) {
        this.numbers = numbers;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Gson getGson() {
        ServerRequest req = new ServerRequest();
        req.data.ticket = this; // Ticket
        req.data.token = null;
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    public String getJsonString() {
        ServerRequest req = new ServerRequest();
        // Removes all whitespace from gameName in place, so the change persists on this ticket. A
        // null gameName, when setType was never called, throws here.
        gameName = gameName.replaceAll("\\s+","");
        req.data.ticket = this; // Ticket
        // serializeNulls keeps null exposed fields such as options in the JSON output instead of
        // dropping them.
        return new GsonBuilder()
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .create().toJson(req);
    }
}
