/*
 * Describes a daily draw game that carries a play type and reports the PICK3 game type by default.
 * One constructor takes only the play type. The other copies the draw data of an existing Game
 * through its setters, so the copy starts with a null play type and PICK3. The nested PlayType
 * enum turns a play-type label as printed on a ticket into the identifier the server uses.
 */
package com.fentevik.mobileapp.data;

/**
 * Daily Game
 */

public class DailyGame extends Game {
    /** DEFINE **/
    public static final String TAG = "DailyGame";

    /** VARIABLES **/
    private GameType type = Game.GameType.PICK3;
    /**
     * Free-text label. getServerIdFromTicketId can map it to a server id.
     */
    private String playType;

	public DailyGame(String playType) {
        this.playType = playType;
    }

    /**
     * Copies only the listed Game properties. The type and playType are not taken from the source
     * game.
     */
    public DailyGame(Game game) {
        setGameName(game.getGameName());
        setWinningNumbers(game.getWinningNumbers());
        setDrawDate(game.getDrawDate());
        setNextDrawingDate(game.getNextDrawingDate());
        setNextDrawDayOfWeek(game.getNextDrawDayOfWeek());
        setNextJackpotAmount(game.getNextJackpotAmount());
        setNextCashOptionAmount(game.getNextCashOptionAmount());
        setNextDrawingTime(game.getNextDrawingTime());
        setPurchaseCutoffTime(game.getPurchaseCutoffTime());
        setNextJackpot(game.getNextJackpot());
        setNextCashOption(game.getNextCashOption());
        setActive(game.isActive());
        setHighJackpot(game.isHighJackpot());
        setOverallOdds(game.getOverallOdds());
    }

    /* This handles the mapping between ticket and server IDs */
    public enum PlayType {
        NONE("", ""),
        THREE_WAY_BOX("3 Way Box", "3_Way_Box"),
        THREE_WAY_STRAIGHT_BOX("3 Way Str/Box", "3_Way_Straight_Box"),
        THREE_WAY_STRAIGHT_BOX_GAMEPOINT("3 Way Straight/Box", "3_Way_Straight_Box"),
        THREE_WAY_SUPER_BOX("3 Way Super", "3_Way_Super_Box"),
        THREE_WAY_SUPER_BOX_GAMEPOINT("3 Way Super Box", "3_Way_Super_Box"),
        BACK_PAIR("Back", "Back_Pair"),
        BACK_PAIR_GAMEPOINT("Back Pair", "Back_Pair"),
        BOX("Box", "Box"),
        FRONT_PAIR("Front", "Front_Pair"),
        FRONT_PAIR_GAMEPOINT("Front Pair", "Front_Pair"),
        STRAIGHT("Str", "Straight"),
        STRAIGHT_GAMEPOINT("Straight", "Straight"),
        STRAIGHT_BOX("Str/Box", "Straight_Box"),
        STRAIGHT_BOX_GAMEPOINT("Straight/Box", "Straight_Box"),
        SUPER_BOX("Super", "Super_Box"),
        SUPER_BOX_GAMEPOINT("Super Box", "Super_Box");

        public String ticketId;
        public String serverId;

        PlayType(String ticketId, String serverId) {
            this.ticketId = ticketId;
            this.serverId = serverId;
        }

        /**
         * Compares labels after lowercasing and trimming both sides, so " straight/box " returns
         * "Straight_Box". Several labels share one server id: "Str" and "Straight" both give
         * "Straight". An unmatched label returns NONE's server id.
         */
        public static String getServerIdFromTicketId(String ticketId) {
            for (PlayType pt : PlayType.values()) {
                if (pt.ticketId.toLowerCase().trim().equals(ticketId.toLowerCase().trim())) { return pt.serverId; }
            }

            return NONE.serverId;
        }
    }

	/* GETTERS AND SETTERS */
    @Override
    public GameType getType() {
        return type;
    }

    @Override
    public void setType(GameType type) {
        this.type = type;
    }

    public String getPlayType() {
		return playType;
	}

	public void setPlayType(String playType) {
		this.playType = playType;
	}
}
