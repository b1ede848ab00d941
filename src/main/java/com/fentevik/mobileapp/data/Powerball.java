/*
 * Models a Powerball draw as a Game whose type starts as POWERBALL. The copy constructor turns a
 * generic Game, such as one parsed from a server reply, into this subtype by passing each of that
 * game's values through the matching setter.
 */
package com.fentevik.mobileapp.data;

public class Powerball extends Game {
    public final static String TAG = "Powerball";


    /**
     * Kept here and never read from otherGame, so a Powerball made by the constructor reports
     * POWERBALL until setType changes it.
     */
    private GameType type = GameType.POWERBALL;

    @Override
    public GameType getType() {
        return type;
    }

    @Override
    public void setType(GameType type) {
        this.type = type;
    }

    public Powerball(Game otherGame) {
        this.setGameName(otherGame.getGameName());
        this.setDoublePlaynumbers(otherGame.getDoublePlayNumbers());
        this.setWinningNumbers(otherGame.getWinningNumbers());
        this.setDrawDate(otherGame.getDrawDate());
        this.setNextDrawingDate(otherGame.getNextDrawingDate());
        this.setNextDrawDayOfWeek(otherGame.getNextDrawDayOfWeek());
        this.setNextJackpotAmount(otherGame.getNextJackpotAmount());
        this.setNextCashOptionAmount(otherGame.getNextCashOptionAmount());
        this.setNextDrawingTime(otherGame.getNextDrawingTime());
        this.setPurchaseCutoffTime(otherGame.getPurchaseCutoffTime());
        this.setNextJackpot(otherGame.getNextJackpot());
        this.setNextCashOption(otherGame.getNextCashOption());
        this.setActive(otherGame.isActive());
        this.setHighJackpot(otherGame.isHighJackpot());
        this.setOverallOdds(otherGame.getOverallOdds());
        this.setPowerPlay(otherGame.getPowerPlay());
    }
}
