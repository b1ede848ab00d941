/*
 * Wraps a generic Game as a HIT5 game. The constructor copies the shared fields through the
 * inherited setters. The overridden type accessors read and write this class's own field, which
 * starts at GameType.HIT5.
 */
package com.fentevik.mobileapp.data;

/**
 * This type field hides Game.type, so getType reports HIT5 through the overridden accessors.
 */
public class Hit5 extends Game
{
    public static final String TAG = "Hit5";
    private GameType type = GameType.HIT5;
    @Override
    public GameType getType() {return type;}
    @Override
    public void setType(GameType type) {this.type = type;};

    /**
     * Copies the same field set as Lotto and Match4.
     */
    public Hit5(Game game)
    {
        // Fields not listed here are not taken from the source game, the type among them, so the
        // result reports HIT5 whatever the source held.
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
}
