/*
 * Match4 form of a parsed Game. The constructor copies selected fields from a generic Game, and
 * getType returns MATCH4 from this class's own field instead of Game's INVALID default.
 */
package com.fentevik.mobileapp.data;

public class Match4 extends Game
{
    public static final String TAG = "Match4";
    private GameType type = GameType.MATCH4;
    @Override
    public GameType getType() {return type;}
    @Override
    public void setType(GameType type) {this.type = type;};

    /**
     * Copies references, so the winning-numbers list is shared with the source Game. History,
     * double-play numbers, game number and multiplier fields are not copied and keep their
     * defaults.
     */
    public Match4(Game game)
    {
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
