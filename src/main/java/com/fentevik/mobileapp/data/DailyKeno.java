/*
 * Describes a daily keno game that carries a spot count and a wager, and reports DAILY_KENO as its
 * type. One constructor sets spots and wager directly. The other copies the draw data of an
 * existing Game through its setters, which leaves spots and wager at 0 and the type at DAILY_KENO.
 */
package com.fentevik.mobileapp.data;

/**
 * Daily Keno
 */

public class DailyKeno extends Game {
    /** DEFINE **/
    public static final String TAG = "DailyKeno";

	/* VARIABLES */
    private GameType type = Game.GameType.DAILY_KENO;
	/**
	 * Both values are plain ints with no range check. They keep 0 until set by the first
	 * constructor or a setter.
	 */
	private int wager = 0;
	private int spots = 0;

	public DailyKeno (int iSpots, int iWager) {
		this.spots = iSpots;
		this.wager = iWager;
	}

    /**
     * Copies only the listed Game properties. Type, spots and wager are not taken from the source
     * game.
     */
    public DailyKeno(Game game) {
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

	/* GETTERS & SETTERS */

    @Override
    public GameType getType() {
        return type;
    }

    @Override
    public void setType(GameType type) {
        this.type = type;
    }

	public int getWager () { return wager; }

	public void setWager (int iWager) { this.wager = iWager; }

	public int getSpots() {
		return spots;
	}

	public void setSpots (int iSpots) { this.spots = iSpots; }

}
