/*
 * Builds the news page for the game currently selected in DataManager by inflating a layout and
 * then filling and tinting its views from that Game. Per-game resources such as the logo, color
 * and schedule text, plus the number-slot view IDs, are looked up by names built from the game
 * type's id. PICK3, DAILY_KENO and MATCH4 have their jackpot block hidden, while other games show
 * a jackpot figure; HIT5 formats its own figure from DataManager's current HIT5 data. Winning
 * numbers go into either a twenty-slot keno grid or a six-slot row. If any step throws, filling
 * stops and the partly filled view is returned.
 */
package com.fentevik.mobileapp;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Game;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectScrollView;

public class GameNewsFragment extends Fragment {
    private static final String TAG = "GameNewsFragment";
    /**
     * Scroll view whose edge glow is tinted with the selected game's color.
     */
    private EdgeEffectScrollView mScroll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_pager_game_news, container, false);
        Game game;
        try {
            // A game must already be selected; a null result throws at toString, and the catch
            // below then returns the bare layout.
            game = DataManager.INSTANCE.getSelectedGame();
            Log.i(TAG, "News game is "+game.toString());
            String gameId = game.getType().id;

            ImageView imageView = (ImageView)view.findViewById(R.id.gane_logo);
            // Names follow the pattern "<id>_logo" and "<id>_color"; a missing resource gives ID
            // 0, and getColor(0) throws, which ends filling through the catch.
            imageView.setImageResource(getResources().getIdentifier(gameId+"_logo", "drawable", getActivity().getApplicationInfo().packageName));
            int colorResourceId = getResources().getIdentifier(gameId+"_color", "color", getActivity().getApplicationInfo().packageName);

            mScroll = (EdgeEffectScrollView) view.findViewById(R.id.news_scroller);
            mScroll.setEdgeEffectColor(getResources().getColor(colorResourceId));

            // These three types get no jackpot display, so the whole jackpot group, its labels and
            // the update text are hidden.
            if (game.getType() == Game.GameType.PICK3 || game.getType() == Game.GameType.DAILY_KENO
                    || game.getType() == Game.GameType.MATCH4) {
                RelativeLayout jackpotGroup = (RelativeLayout) view.findViewById(R.id.game_jackpot_group);
                jackpotGroup.setVisibility(View.GONE);
                TextView jackpotLabel = (TextView) view.findViewById(R.id.game_jackpot_label);
                jackpotLabel.setVisibility(View.GONE);
                TextView cashLabel = (TextView) view.findViewById(R.id.game_cash_label);
                cashLabel.setVisibility(View.GONE);
                TextView updateText = (TextView) view.findViewById(R.id.game_updated_text);
                updateText.setVisibility(View.GONE);
            } else {
                TextView amount = (TextView) view.findViewById(R.id.game_amount);
                if (game.getType() == Game.GameType.HIT5) {
                    // HIT5 takes its jackpot from DataManager's current HIT5 data instead of the
                    // game's home jackpot text.
                    double jackpotAmount = DataManager.INSTANCE.getCurrentHit5().getNextJackpot();
                    // Groups thousands and keeps at most one decimal digit, so 125000.0 becomes
                    // "125,000" and 125000.56 becomes "125,000.6".
                    NumberFormat formatter = new DecimalFormat("###,###.#");
                    String jackpotFormatted = formatter.format(jackpotAmount);
                    amount.setText(jackpotFormatted);
                } else {
                    amount.setText(game.getHomeJackpotNumber());
                }
                amount.setTextColor(getResources().getColor(colorResourceId));
                TextView millions = (TextView) view.findViewById(R.id.game_million);
                millions.setText(game.getNextJackpotLabel());
                millions.setTextColor(getResources().getColor(colorResourceId));
                TextView updateText = (TextView) view.findViewById(R.id.game_updated_text);
                updateText.setVisibility(View.GONE);
                TextView dollarSign = (TextView) view.findViewById(R.id.game_dollar_sign);
                dollarSign.setTextColor(getResources().getColor(colorResourceId));
            }

            // Set for every game type; the jackpot check below decides whether it stays visible.
            TextView cashAmount = (TextView) view.findViewById(R.id.game_cash_amount);
            cashAmount.setText(game.getNextCashOptionAmount());
            cashAmount.setTextColor(getResources().getColor(colorResourceId));

            TextView nextDrawing = (TextView) view.findViewById(R.id.game_next_drawing);
            nextDrawing.setText(game.getNextDrawingDate() + " " + game.getNextDrawingTime());
            nextDrawing.setTextColor(getResources().getColor(colorResourceId));

            TextView cutoff = (TextView) view.findViewById(R.id.game_cutoff);
            cutoff.setText(game.getPurchaseCutoffTime());
            cutoff.setTextColor(getResources().getColor(colorResourceId));

            TextView drawDate = (TextView)view.findViewById(R.id.game_draw_date);
            drawDate.setText(game.getDrawDate());
            drawDate.setTextColor(getResources().getColor(colorResourceId));

            // Runs for every type after the branch above, so its visibility settings are applied
            // last. A next jackpot of 0 shows the pending label and hides the amount, million,
            // dollar sign and cash views, while any other value shows them all.
            if (game.getNextJackpot() == 0) {
                TextView jackpotLabel = (TextView) view.findViewById(R.id.game_jackpot_label);
                jackpotLabel.setText(R.string.pending);
                TextView cashLabel = (TextView) view.findViewById(R.id.game_cash_label);
                cashAmount.setVisibility(View.GONE);
                cashLabel.setVisibility(View.GONE);
                TextView amount = (TextView) view.findViewById(R.id.game_amount);
                amount.setVisibility(View.GONE);
                TextView million = (TextView) view.findViewById(R.id.game_million);
                million.setVisibility(View.GONE);
                TextView dollarSign = (TextView) view.findViewById(R.id.game_dollar_sign);
                dollarSign.setVisibility(View.GONE);

            } else {
                TextView jackpotLabel = (TextView) view.findViewById(R.id.game_jackpot_label);
                jackpotLabel.setText(R.string.current_jackpot);
                TextView cashLabel = (TextView) view.findViewById(R.id.game_cash_label);
                cashAmount.setVisibility(View.VISIBLE);
                cashLabel.setVisibility(View.VISIBLE);
                TextView amount = (TextView) view.findViewById(R.id.game_amount);
                amount.setVisibility(View.VISIBLE);
                TextView million = (TextView) view.findViewById(R.id.game_million);
                million.setVisibility(View.VISIBLE);
                TextView dollarSign = (TextView) view.findViewById(R.id.game_dollar_sign);
                dollarSign.setVisibility(View.VISIBLE);
            }

            // Keno hides the standard row and fills daily_keno_number_0 to daily_keno_number_19.
            // The winning-number list needs at least 20 entries, otherwise get throws and the
            // catch ends filling.
            if (game.getType() == Game.GameType.DAILY_KENO) {
                LinearLayout numbers = (LinearLayout) view.findViewById(R.id.game_numbers);
                numbers.setVisibility(View.GONE);
                LinearLayout dailyKenoNumbers = (LinearLayout) view.findViewById(R.id.daily_keno_numbers);
                dailyKenoNumbers.setVisibility(View.VISIBLE);
                for (int j=0; j<20; j++) {
                    int resId = getResources().getIdentifier("daily_keno_number_"+j, "id", getActivity().getApplicationInfo().packageName);
                    TextView number = (TextView) dailyKenoNumbers.findViewById(resId);
                    number.setText(game.getWinningNumbers().get(j));
                }
            } else {
                LinearLayout numbers = (LinearLayout) view.findViewById(R.id.game_numbers);
                LinearLayout doublePlayNumbers = (LinearLayout) view.findViewById(R.id.powerball_doubleplay_news_numbers);
                int i = 0;
                // The double-play row is shown only for POWERBALL when double-play numbers exist.
                if (game.getType() == Game.GameType.POWERBALL && game.getDoublePlayNumbers() != null) {
                    doublePlayNumbers.setVisibility(View.VISIBLE);
                }
                // The six slots map to ticket positions. Slots below numbersPerTicket minus one
                // get black text, the last used slot is the bonus ball, and later slots are
                // hidden. For a type with 5 numbers per ticket, slots 0 to 3 are black, slot 4 is
                // the bonus, and slot 5 and spacer_5 are hidden.
                for ( ; i<6; i++) {
                    int resId = getResources().getIdentifier("game_number_"+i, "id", getActivity().getApplicationInfo().packageName);
                    TextView number = (TextView) numbers.findViewById(resId);
                    // The double-play view is looked up for every slot, but it is only written
                    // when POWERBALL has double-play numbers.
                    int resIdDoublePlay = getResources().getIdentifier("doubleplay_news_number_"+i, "id", getActivity().getApplicationInfo().packageName);
                    TextView doublePlayNumber = (TextView) doublePlayNumbers.findViewById(resIdDoublePlay);
                    if (i < game.getType().numbersPerTicket) {
                        if (i < game.getType().numbersPerTicket - 1) {
                            if (game.getType() == Game.GameType.POWERBALL && game.getDoublePlayNumbers()!=null) {
                                doublePlayNumber.setTextColor(Color.parseColor("#000000"));
                            }
                            number.setTextColor(Color.parseColor("#000000"));
                        } else {
                            // POWERBALL and MEGA_MILLIONS style the bonus slot as a filled circle
                            // with white text; other types keep it black like the rest.
                            if (game.getType() == Game.GameType.POWERBALL) {
                                number.setBackgroundResource(R.drawable.ticket_scanner_powerball_circle_on);
                                number.setTextColor(Color.parseColor("#FFFFFF"));
                                if (game.getDoublePlayNumbers()!=null) {
                                    doublePlayNumber.setBackgroundResource(R.drawable.double_play_powerball_circle_on);
                                    doublePlayNumber.setTextColor(Color.parseColor("#FFFFFF"));
                                }
                            } else if (game.getType() == Game.GameType.MEGA_MILLIONS) {
                                number.setBackgroundResource(R.drawable.ticket_scanner_mega_millions_circle_on);
                                number.setTextColor(Color.parseColor("#FFFFFF"));
                            } else {
                                number.setTextColor(Color.parseColor("#000000"));
                            }
                        }
                        number.setText(game.getWinningNumbers().get(i));
                        if (game.getType() == Game.GameType.POWERBALL && game.getDoublePlayNumbers()!=null) {
                            // Double-play numbers are read by the same index, so their list needs
                            // at least numbersPerTicket entries.
                            doublePlayNumber.setText(game.getDoublePlayNumbers().get(i));
                        }
                    } else {
                        number.setVisibility(View.GONE);
                        // Only spacer_1 to spacer_5 are looked up, so hiding slot 0 never touches
                        // a spacer.
                        if (i > 0 && i < 6) {
                            int resId2 = getResources().getIdentifier("spacer_" + i, "id", getActivity().getApplicationInfo().packageName);
                            View spacer = view.findViewById(resId2);
                            spacer.setVisibility(View.GONE);
                        }
                    }
                }
            }
            TextView multiplier = (TextView) view.findViewById(R.id.game_multiplier);
            if (game.getType() == Game.GameType.POWERBALL) {
                // Html.fromHtml lets a single TextView show the label and the value in two colors;
                // the Power Play value comes from DataManager's current Powerball data.
                multiplier.setText(Html.fromHtml(" <font color='#DB1224'>"+getActivity().getResources().getString(R.string.powerplay)+
                        "</font> <font color='#000000'>"+DataManager.INSTANCE.getCurrentPowerball().getPowerPlay()+"</font>"));
            } else if (game.getType() == Game.GameType.MEGA_MILLIONS) {
                multiplier.setText(Html.fromHtml(" <font color='#254492'>"+getActivity().getResources().getString(R.string.megaplier)+
                        "</font> <font color='#000000'>"+DataManager.INSTANCE.getCurrentMegaMillions().getMegaplier()+"</font>"));
            } else {
                // Types other than POWERBALL and MEGA_MILLIONS have no multiplier line.
                multiplier.setVisibility(View.GONE);
            }

            TextView drawSchedule = (TextView) view.findViewById(R.id.draw_schedule_content);
            // setText(int) with a string resource ID named "<id>_draw_schedule_content".
            drawSchedule.setText(getResources().getIdentifier(gameId+"_draw_schedule_content", "string", getActivity().getBaseContext().getApplicationInfo().packageName));

        } catch (Exception e) {
            // Logs the error and returns whatever was filled so far, so the page shows partly
            // filled instead of crashing.
            Log.e(TAG, "Error creating view ", e);
            return view;
        }
        return view;
    }
}
