/*
 * MegaMillions form of a parsed Game. The constructor copies selected fields from a generic Game,
 * including the Megaplier, and getType returns MEGA_MILLIONS from this class's own field instead
 * of Game's INVALID default.
 */
package com.fentevik.mobileapp.data;

public class MegaMillions extends Game
{
    public static final String TAG = "MegaMillions";
    private Game.GameType type = GameType.MEGA_MILLIONS;
    @Override
    public Game.GameType getType() {return type;}
    @Override
    public void setType(Game.GameType type) {this.type = type;}

    /**
     * Copies references, so the winning-numbers list is shared with the source Game. History,
     * double-play numbers, game number and Powerplay are not copied and keep their defaults.
     */
    public MegaMillions(Game game)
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
        setMegaplier(game.getMegaplier());
    }
}
