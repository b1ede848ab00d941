/*
 * Builds a scrolling list of past drawings for the game selected in DataManager. It inflates one
 * row layout per History entry and fills in the drawn numbers, prize tiers, winner counts and
 * payout totals. onCreateView does all the work in one pass: it reads the selected game, looks up
 * the row layout and the edge-effect color by name from the game type's id, then branches on
 * GameType to choose the view-id tables that match that game's row shape. Prize-tier cells are
 * filled by position, so the i-th Stats entry goes into the i-th id of every table. If an
 * exception is thrown, filling stops, the error is logged, and the inflated view is still returned
 * with the rows already added.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Game;
import com.fentevik.mobileapp.data.Game.GameType;
import com.fentevik.mobileapp.data.History;
import com.fentevik.mobileapp.data.Stats;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectScrollView;

/**
 * Holds no data of its own beyond the two views it looks up, so the whole list is rebuilt each
 * time the view is created.
 */
public class GameHistoryFragment extends Fragment {

	private static final String TAG = "GameHistoryFragment";

	/**
	 * Its overscroll glow is tinted with the selected game's color resource.
	 */
	private EdgeEffectScrollView mScroll;
	/**
	 * Receives one inflated row per History entry, in the order game.getHistory() returns them.
	 */
	private LinearLayout mHistoryContainer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated outside the try, so a view is returned even when filling it fails.
		View view = inflater.inflate(R.layout.fragment_pager_game_history, container, false);
		try
		{
			// If this returned null, the toString call on the next line would throw, and the catch
			// below would return the bare layout.
			Game game = DataManager.INSTANCE.getSelectedGame();
			Log.i(TAG, "History game is " + game.toString());

			// resources are looked up by the game's id
			String reflectionId = game.getType().id;
			// The color resource name is the type id plus "_color". getIdentifier returns 0 when
			// no such resource exists, and getColor then throws, so each GameType needs a matching
			// color entry.
			int color = getResources().getIdentifier(reflectionId + "_color", "color", getActivity().getApplicationInfo().packageName);

			mScroll = (EdgeEffectScrollView)view.findViewById(R.id.history_scroller);
			mScroll.setEdgeEffectColor(getResources().getColor(color));
			
			mHistoryContainer = (LinearLayout)view.findViewById(R.id.history_container);

			// Create history views
			int historyResourceId = getResources().getIdentifier("view_game_history_" + reflectionId, "layout", getActivity().getApplicationInfo().packageName);
			// Each row layout is named "view_game_history_" plus the type id, and it must contain
			// every view id the matching branch looks up. A missing id makes findViewById return
			// null, and the setText call on it then throws.
			for (History h : game.getHistory()) 
			{
				// Inflated with no parent, so the row gets its layout params only when addView
				// attaches it at the end of this iteration.
				View historyView = View.inflate(getActivity(), historyResourceId, null);
				// A fixed US English locale for the currency formatter, so totals show a dollar
				// sign and comma grouping whatever the device settings are. A new Locale is
				// created for each drawing.
				Locale locale = new Locale("en", "US");
				// The branches are tested in order. A type that matches none of them still has its
				// row inflated and added, with nothing filled in.
				if (game.getType() == GameType.HIT5)
				{
					// Five number slots. Each string from getNumbers() takes the next id in order,
					// so a drawing may supply at most five.
					int[] numberIds = new int[] 
					{
					        R.id.game_number_0, R.id.game_number_1, R.id.game_number_2, R.id.game_number_3, R.id.game_number_4
			        };
					((TextView)historyView.findViewById(R.id.game_draw_date)).setText(h.getDate());
					// i is the slot index shared by the number loop and, after it is reset, the
					// tier loop.
					int i = 0;
		         	for (String number : h.getNumbers())
		         	{
		         		((TextView)historyView.findViewById(numberIds[i])).setText(number);
		         		++i;
		         	}

		         	// These four tables are parallel: entry i of each names a cell in the same
		         	// tier row. getStats() therefore supplies at most four tiers, filled top to
		         	// bottom in the order it returns them.
		         	int[] prizeLevelIds = new int[]
	        		{
	        	        R.id.game_prize_level_0, R.id.game_prize_level_1, R.id.game_prize_level_2, R.id.game_prize_level_3
	                };
		         	
		         	int[] prizeIds = new int[]
	        		{
	        	        R.id.game_prize_amount_0, R.id.game_prize_amount_1, R.id.game_prize_amount_2, R.id.game_prize_amount_3
	                };
		         	
		         	int[] winnerIds = new int[]
	        		{
	        	        R.id.game_winners_0, R.id.game_winners_1, R.id.game_winners_2, R.id.game_winners_3
	                };
		         	
		         	int[] totalIds = new int[]
	        		{
	        	        R.id.game_total_0, R.id.game_total_1, R.id.game_total_2, R.id.game_total_3
	                };
		         	
		         	// i is reset to walk the tier rows. The two counters gather the totals for
		         	// this drawing only and are written to the summary cells after the loop.
		         	i=0;
		         	int totalAwarded = 0;
		         	// totalPaid is formatted at the end with the US currency instance, and every
		         	// ".00" is removed. For example, 1234.0 becomes "$1,234", while 1234.5 stays
		         	// "$1,234.50".
		         	double totalPaid = 0.0;
		         	for (Stats s : h.getStats())
		         	{
		         		((TextView)historyView.findViewById(prizeLevelIds[i])).setText(s.getMatch() + " of 5");
		         		// Each tier row shows its label as the match count followed by " of 5".
		         		TextView prize = (TextView)historyView.findViewById(prizeIds[i]);
		         		// The match-2 tier shows fixed text instead of an amount and leaves its
		         		// total cell blank. Its winners times prize amount is still added to
		         		// totalPaid below, so the drawing total includes it.
		         		if (s.getMatch().equals("2"))
		         		{
		         			prize.setText("Free Hit5 Ticket");
		         		}
		         		else
		         		{
		         			prize.setText(String.valueOf(s.getDisplayAmount()));
		         		}
		         		((TextView)historyView.findViewById(winnerIds[i])).setText(NumberFormat.getNumberInstance(Locale.US).format(s.getWinners()));
		         		// Winners from every tier are summed, including the free-ticket tier, so
		         		// the total-winners cell counts those players too.
		         		totalAwarded += s.getWinners();

		         		TextView total = (TextView)historyView.findViewById(totalIds[i]);
		         		// Winners times prize amount. For example, 120 winners at 500 gives 60000.
		         		double prizeTotal = s.getWinners()*s.getPrizeAmount();
		         		// a shared jackpot is paid once, not per winner
		         		if (s.getMatch().equals("5") && s.getWinners() >= 2)
		         		{
		         			// For example, 3 match-5 winners at 100000 give 300000 on the line
		         			// above, and this resets the tier total to 100000. With a single
		         			// winner the product already equals the amount.
		         			prizeTotal = s.getPrizeAmount();
		         		}
		         		totalPaid += prizeTotal;
		         		if (s.getMatch().equals("2"))
		         		{
		         			total.setText("");
		         		}
		         		else
		         		{
		         			total.setText(Stats.formatMoney(prizeTotal));
		         		}
		         		++i;
		         	}
		         	
		         	((TextView)historyView.findViewById(R.id.game_total_winners)).setText(NumberFormat.getNumberInstance(Locale.US).format(totalAwarded));
		         	((TextView)historyView.findViewById(R.id.game_total_amount)).setText(NumberFormat.getCurrencyInstance(locale).format(totalPaid).replaceAll("\\.00", ""));
				}
				else if (game.getType() == GameType.MATCH4)
				{
					// Four number slots for this game. Only the date, numbers and tiers are
					// filled, and there is no multiplier line.
					int[] numberIds = new int[] 
					{ 	R.id.game_number_0, R.id.game_number_1, R.id.game_number_2, R.id.game_number_3
					};
					((TextView)historyView.findViewById(R.id.game_draw_date)).setText(h.getDate());

					// Numbers are written to slots in the order getNumbers() returns them.
					int i = 0;
		         	for (String number : h.getNumbers())
		         	{
		         		((TextView)historyView.findViewById(numberIds[i])).setText(number);
		         		++i;
		         	}
		         	
		         	// The same four-row tier table as Hit5, so at most four Stats entries fit.
		         	int[] prizeLevelIds = new int[]
	        		{
	        	        R.id.game_prize_level_0, R.id.game_prize_level_1, R.id.game_prize_level_2, R.id.game_prize_level_3
	                };
		         	
		         	int[] prizeIds = new int[]
	        		{
	        	        R.id.game_prize_amount_0, R.id.game_prize_amount_1, R.id.game_prize_amount_2, R.id.game_prize_amount_3
	                };
		         	
		         	int[] winnerIds = new int[]
	        		{
	        	        R.id.game_winners_0, R.id.game_winners_1, R.id.game_winners_2, R.id.game_winners_3
	                };
		         	
		         	int[] totalIds = new int[]
	        		{
	        	        R.id.game_total_0, R.id.game_total_1, R.id.game_total_2, R.id.game_total_3
	                };
		         	
		         	// The counters start fresh for each drawing, since they are declared inside
		         	// this branch.
		         	i=0;
		         	int totalAwarded = 0;
		         	double totalPaid = 0.0;
		         	for (Stats s : h.getStats())
		         	{
		         		((TextView)historyView.findViewById(prizeLevelIds[i])).setText(s.getMatch() + " of 4");
		         		((TextView)historyView.findViewById(prizeIds[i])).setText(String.valueOf(s.getDisplayAmount()));
		         		((TextView)historyView.findViewById(winnerIds[i])).setText(NumberFormat.getNumberInstance(Locale.US).format(s.getWinners()));
		         		// No tier is treated specially here: there is no free-ticket text, no
		         		// blank total and no shared-jackpot rule. Every total is winners times
		         		// prize.
		         		totalAwarded += s.getWinners();

		         		TextView total = (TextView)historyView.findViewById(totalIds[i]);
		         		// For example, 4 winners at 2500 gives 10000, and that full product is
		         		// added to totalPaid.
		         		double prizeTotal = s.getWinners()*s.getPrizeAmount();
		         		totalPaid += prizeTotal;
		         		total.setText(Stats.formatMoney(prizeTotal));
		         		++i;
		         	}
		         	
		         	((TextView)historyView.findViewById(R.id.game_total_winners)).setText(NumberFormat.getNumberInstance(Locale.US).format(totalAwarded));
		         	((TextView)historyView.findViewById(R.id.game_total_amount)).setText(NumberFormat.getCurrencyInstance(locale).format(totalPaid).replaceAll("\\.00", ""));
				}
				else if (game.getType() == GameType.LOTTO)
				{
					// Six number slots, one per drawn number. No extra ball is written for this
					// game.
					int[] numberIds = new int[]
		    		{ 	
						R.id.game_number_0, R.id.game_number_1, R.id.game_number_2, 
						R.id.game_number_3, R.id.game_number_4, R.id.game_number_5
			        };
					((TextView)historyView.findViewById(R.id.game_draw_date)).setText(h.getDate());

		         	// Slots are filled in the order the numbers arrive.
		         	int i = 0;
		         	for (String number : h.getNumbers())
		         	{
		         		((TextView)historyView.findViewById(numberIds[i])).setText(number);
		         		++i;
		         	}
		         	
		         	// Four tier rows again, labelled as the match count followed by " of 6".
		         	int[] prizeLevelIds = new int[]
	        		{
	        	        R.id.game_prize_level_0, R.id.game_prize_level_1, R.id.game_prize_level_2, R.id.game_prize_level_3
	                };
		         	
		         	int[] prizeIds = new int[]
	        		{
	        	        R.id.game_prize_amount_0, R.id.game_prize_amount_1, R.id.game_prize_amount_2, R.id.game_prize_amount_3
	                };
		         	
		         	int[] winnerIds = new int[]
	        		{
	        	        R.id.game_winners_0, R.id.game_winners_1, R.id.game_winners_2, R.id.game_winners_3
	                };
		         	
		         	int[] totalIds = new int[]
	        		{
	        	        R.id.game_total_0, R.id.game_total_1, R.id.game_total_2, R.id.game_total_3
	                };
		         	
		         	// Reset before the tier loop, which uses i as the row index.
		         	i=0;
		         	int totalAwarded = 0;
		         	double totalPaid = 0.0;
		         	for (Stats s : h.getStats())
		         	{
		         		((TextView)historyView.findViewById(prizeLevelIds[i])).setText(s.getMatch() + " of 6");
		         		((TextView)historyView.findViewById(prizeIds[i])).setText(String.valueOf(s.getDisplayAmount()));
		         		((TextView)historyView.findViewById(winnerIds[i])).setText(NumberFormat.getNumberInstance(Locale.US).format(s.getWinners()));
		         		// Winners are summed across all four tiers for the summary cell.
		         		totalAwarded += s.getWinners();

		         		TextView total = (TextView)historyView.findViewById(totalIds[i]);
		         		double prizeTotal = s.getWinners()*s.getPrizeAmount();
		         		// The same shared-prize rule as Hit5, applied to the six-of-six tier. For
		         		// example, 2 winners at 5000000 add 5000000 to totalPaid, not 10000000.
		         		if (s.getMatch().equals("6") && s.getWinners() >= 2)
		         		{
		         			prizeTotal = s.getPrizeAmount();
		         		}
		         		totalPaid += prizeTotal;
		         		total.setText(Stats.formatMoney(prizeTotal));
		         		++i;
		         	}
		         	
		         	((TextView)historyView.findViewById(R.id.game_total_winners)).setText(NumberFormat.getNumberInstance(Locale.US).format(totalAwarded));
		         	((TextView)historyView.findViewById(R.id.game_total_amount)).setText(NumberFormat.getCurrencyInstance(locale).format(totalPaid).replaceAll("\\.00", ""));
				}
				else if (game.getType() == GameType.MEGA_MILLIONS)
				{
					// Six slots. The drawn numbers fill them from the start, and the Mega Ball
					// goes into the slot right after the last number. With five numbers, the ball
					// lands in the sixth slot.
					int[] numberIds = new int[] 
					{ 	R.id.game_number_0, R.id.game_number_1, R.id.game_number_2, 
						R.id.game_number_3, R.id.game_number_4, R.id.game_number_5
					};

					((TextView)historyView.findViewById(R.id.game_draw_date)).setText(h.getDate());

					// i is not reset after this loop, because the Mega Ball is written to
					// numberIds[i], the first unused slot.
					int i = 0;
		         	for (String number : h.getNumbers())
		         	{
		         		((TextView)historyView.findViewById(numberIds[i])).setText(number);
		         		++i;
		         	}
		         	((TextView)historyView.findViewById(numberIds[i])).setText(h.getMegaBall());
		         	
		         	((TextView)historyView.findViewById(R.id.game_multiplier)).setText(Html.fromHtml(" <font color='#254492'>" + getActivity().getResources().getString(R.string.megaplier) + "</font> <font color='#000000'>" + h.getMegaplier() + "</font>"));
		         	
		         	// The multiplier line above is built as HTML so that the label and its value
		         	// get separate font colors. The label comes from a string resource. Nine tier
		         	// rows start here, and the first of five parallel tables gives each row's
		         	// match count.
		         	int[] matchIds = new int[]
	        		{
	        	        R.id.game_match_0, R.id.game_match_1, R.id.game_match_2, R.id.game_match_3, R.id.game_match_4,
	        	        R.id.game_match_5, R.id.game_match_6, R.id.game_match_7, R.id.game_match_8
	                };
		         	
		         	// Each row's ball cell shows the text from getMegaball() for that tier. The
		         	// same string is tested below to find the jackpot row.
		         	int[] megaBallIds = new int[]
	        		{
	        	        R.id.game_mega_ball_0, R.id.game_mega_ball_1, R.id.game_mega_ball_2, R.id.game_mega_ball_3, R.id.game_mega_ball_4,
	        	        R.id.game_mega_ball_5, R.id.game_mega_ball_6, R.id.game_mega_ball_7, R.id.game_mega_ball_8
	                };
		         	
		         	int[] prizeIds = new int[]
	        		{
	        	        R.id.game_prize_amount_0, R.id.game_prize_amount_1, R.id.game_prize_amount_2, R.id.game_prize_amount_3, R.id.game_prize_amount_4,
	        	        R.id.game_prize_amount_5, R.id.game_prize_amount_6, R.id.game_prize_amount_7, R.id.game_prize_amount_8
	                };
		         	
		         	int[] winnerIds = new int[]
	        		{
	        	        R.id.game_winners_0, R.id.game_winners_1, R.id.game_winners_2, R.id.game_winners_3, R.id.game_winners_4,
	        	        R.id.game_winners_5, R.id.game_winners_6, R.id.game_winners_7, R.id.game_winners_8
	                };
		         	
		         	int[] totalIds = new int[]
	        		{
	        	        R.id.game_total_0, R.id.game_total_1, R.id.game_total_2, R.id.game_total_3, R.id.game_total_4,
	        	        R.id.game_total_5, R.id.game_total_6, R.id.game_total_7, R.id.game_total_8
	                };
		         	
		         	// The counters start at zero for this drawing. The nine-entry tables allow at
		         	// most nine Stats rows.
		         	i=0;
		         	int totalAwarded = 0;
		         	double totalPaid = 0.0;
		         	for (Stats s : h.getStats())
		         	{
		         		((TextView)historyView.findViewById(matchIds[i])).setText(s.getMatch());
		         		((TextView)historyView.findViewById(megaBallIds[i])).setText(s.getMegaball());
		         		((TextView)historyView.findViewById(prizeIds[i])).setText(String.valueOf(s.getDisplayAmount()));
		         		((TextView)historyView.findViewById(winnerIds[i])).setText(NumberFormat.getNumberInstance(Locale.US).format(s.getWinners()));
		         		// Winners from all nine rows are summed, whatever their prize.
		         		totalAwarded += s.getWinners();
		         		
		         		TextView total = (TextView)historyView.findViewById(totalIds[i]);
		         		// For example, 1000 winners at 4 gives 4000.
		         		double prizeTotal = s.getWinners()*s.getPrizeAmount();
		         		// The jackpot row is the one whose match is "5" and whose Mega Ball flag
		         		// is "1", compared as strings. Only that row, and only with two or more
		         		// winners, has its total reset to the single prize amount. For example, 2
		         		// winners at 20000000 add 20000000, not 40000000.
		         		if (s.getMatch().equals("5") && s.getMegaball().equals("1") && s.getWinners() >= 2)
		         		{		         			
		         			prizeTotal = s.getPrizeAmount();
		         		}
		         		totalPaid += prizeTotal;
		         		total.setText(Stats.formatMoney(prizeTotal));
		         		++i;
		         	}
		         	
		         	((TextView)historyView.findViewById(R.id.game_total_winners)).setText(NumberFormat.getNumberInstance(Locale.US).format(totalAwarded));
		         	((TextView)historyView.findViewById(R.id.game_total_amount)).setText(NumberFormat.getCurrencyInstance(locale).format(totalPaid).replaceAll("\\.00", ""));
				}
				else if (game.getType() == GameType.POWERBALL)
				{
					// Six slots, filled like the Mega Millions branch: the drawn numbers first,
					// then the Powerball in the slot after them.
					int[] numberIds = new int[] 
					{ 	R.id.game_number_0, R.id.game_number_1, R.id.game_number_2, 
						R.id.game_number_3, R.id.game_number_4, R.id.game_number_5
					};

					((TextView)historyView.findViewById(R.id.game_draw_date)).setText(h.getDate());

					// As above, i stays where it stopped, so the Powerball goes into the next
					// unused slot.
					int i = 0;
		         	for (String number : h.getNumbers())
		         	{
		         		((TextView)historyView.findViewById(numberIds[i])).setText(number);
		         		++i;
		         	}
		         	((TextView)historyView.findViewById(numberIds[i])).setText(h.getPowerball());
		         	
		         	((TextView)historyView.findViewById(R.id.game_multiplier)).setText(Html.fromHtml(" <font color='#DB1224'>" + getActivity().getResources().getString(R.string.powerplay) + "</font> <font color='#000000'>" + h.getPowerplay() + "</font>"));
		         	
		         	// Nine tier rows. The ball column reuses the game_mega_ball ids, so the
		         	// Powerball row layout must define those ids.
		         	int[] matchIds = new int[]
	        		{
	        	        R.id.game_match_0, R.id.game_match_1, R.id.game_match_2, R.id.game_match_3, R.id.game_match_4,
	        	        R.id.game_match_5, R.id.game_match_6, R.id.game_match_7, R.id.game_match_8
	                };
		         	
		         	int[] megaBallIds = new int[]
	        		{
	        	        R.id.game_mega_ball_0, R.id.game_mega_ball_1, R.id.game_mega_ball_2, R.id.game_mega_ball_3, R.id.game_mega_ball_4,
	        	        R.id.game_mega_ball_5, R.id.game_mega_ball_6, R.id.game_mega_ball_7, R.id.game_mega_ball_8
	                };
		         	
		         	int[] prizeIds = new int[]
	        		{
	        	        R.id.game_prize_amount_0, R.id.game_prize_amount_1, R.id.game_prize_amount_2, R.id.game_prize_amount_3, R.id.game_prize_amount_4,
	        	        R.id.game_prize_amount_5, R.id.game_prize_amount_6, R.id.game_prize_amount_7, R.id.game_prize_amount_8
	                };
		         	
		         	int[] winnerIds = new int[]
	        		{
	        	        R.id.game_winners_0, R.id.game_winners_1, R.id.game_winners_2, R.id.game_winners_3, R.id.game_winners_4,
	        	        R.id.game_winners_5, R.id.game_winners_6, R.id.game_winners_7, R.id.game_winners_8
	                };
		         	
		         	int[] totalIds = new int[]
	        		{
	        	        R.id.game_total_0, R.id.game_total_1, R.id.game_total_2, R.id.game_total_3, R.id.game_total_4,
	        	        R.id.game_total_5, R.id.game_total_6, R.id.game_total_7, R.id.game_total_8
	                };
		         	
		         	// The main-draw counters. Their results are written to the summary cells
		         	// before the Double Play block resets them.
		         	i=0;
		         	int totalAwarded = 0;
		         	double totalPaid = 0.0;
		         	// Each row's ball cell takes the text from getPowerball(), which is also the
		         	// flag tested for the jackpot row.
		         	for (Stats s : h.getStats())
		         	{
		         		((TextView)historyView.findViewById(matchIds[i])).setText(s.getMatch());
		         		((TextView)historyView.findViewById(megaBallIds[i])).setText(s.getPowerball());
		         		((TextView)historyView.findViewById(prizeIds[i])).setText(String.valueOf(s.getDisplayAmount()));
		         		((TextView)historyView.findViewById(winnerIds[i])).setText(NumberFormat.getNumberInstance(Locale.US).format(s.getWinners()));
		         		totalAwarded += s.getWinners();
		         		
		         		TextView total = (TextView)historyView.findViewById(totalIds[i]);
		         		double prizeTotal = s.getWinners()*s.getPrizeAmount();
		         		// The shared-jackpot rule, keyed on match "5" with Powerball "1". For
		         		// example, 3 winners at 40000000 add 40000000 to totalPaid.
		         		if (s.getMatch().equals("5") && s.getPowerball().equals("1") && s.getWinners() >= 2)
		         		{		         			
		         			prizeTotal = s.getPrizeAmount();
		         		}
		         		totalPaid += prizeTotal;
		         		total.setText(Stats.formatMoney(prizeTotal));
		         		++i;
		         	}
		         	
		         	((TextView)historyView.findViewById(R.id.game_total_winners)).setText(NumberFormat.getNumberInstance(Locale.US).format(totalAwarded));
		         	((TextView)historyView.findViewById(R.id.game_total_amount)).setText(NumberFormat.getCurrencyInstance(locale).format(totalPaid).replaceAll("\\.00", ""));
		         	
		         	LinearLayout doubleplayLinearLayout = ((LinearLayout)historyView.findViewById(R.id.layout_main_doubleplaystructure));
		         	// The Double Play block is shown only when the drawing has Double Play
		         	// numbers. Otherwise it keeps whatever visibility the layout sets. When
		         	// numbers are present, getDoublePlayStats() must not be null, or the loop below
		         	// throws.
		         	if (null != h.getDoublePlayNumbers()) {
		         		// Doubleplay in this drawing! Show it.
		         		doubleplayLinearLayout.setVisibility(View.VISIBLE);
			         	// A separate set of six slots, so the Double Play numbers never overwrite
			         	// the main draw's number cells.
			         	int[] numberDoublePlayIds = new int[]
		    			{ 	
						R.id.doubleplay_pb_number_0, R.id.doubleplay_pb_number_1, R.id.doubleplay_pb_number_2, 
			        		R.id.doubleplay_pb_number_3, R.id.doubleplay_pb_number_4, R.id.doubleplay_pb_number_5
			    		};
		
			         	// i still holds the main draw's tier count here, so it must restart at 0
			         	// before the Double Play numbers are written.
			         	i = 0;
			         	for (String number : h.getDoublePlayNumbers())
			         	{
			         		((TextView)historyView.findViewById(numberDoublePlayIds[i])).setText(number);
			         		++i;
			         	}
			         	((TextView)historyView.findViewById(numberDoublePlayIds[i])).setText(h.getDoublePlayPowerball());
		         	
			         	// Double Play tiers have their own nine rows of match, ball, prize, winner
			         	// and total cells, all parallel by index.
			         	int[] doubleplayMatchIds = new int[]
			    		{
			    	        R.id.game_doubleplay_match_0, R.id.game_doubleplay_match_1, R.id.game_doubleplay_match_2, R.id.game_doubleplay_match_3, R.id.game_doubleplay_match_4,
			    	        R.id.game_doubleplay_match_5, R.id.game_doubleplay_match_6, R.id.game_doubleplay_match_7, R.id.game_doubleplay_match_8
			    	    };
			         	
			         	int[] megaDoublePlayBallIds = new int[]
			        	{
			        	        R.id.game_mega_doubleplay_ball_0, R.id.game_mega_doubleplay_ball_1, R.id.game_mega_doubleplay_ball_2, R.id.game_mega_doubleplay_ball_3, R.id.game_mega_doubleplay_ball_4,
			        	        R.id.game_mega_doubleplay_ball_5, R.id.game_mega_doubleplay_ball_6, R.id.game_mega_doubleplay_ball_7, R.id.game_mega_doubleplay_ball_8
			            };
			         	
			         	int[] prizeDoublePlayIds = new int[]
			        	{
			        	        R.id.game_prize_doubleplay_amount_0, R.id.game_prize_doubleplay_amount_1, R.id.game_prize_doubleplay_amount_2, R.id.game_prize_doubleplay_amount_3, R.id.game_prize_doubleplay_amount_4,
			        	        R.id.game_prize_doubleplay_amount_5, R.id.game_prize_doubleplay_amount_6, R.id.game_prize_doubleplay_amount_7, R.id.game_prize_doubleplay_amount_8
			            };
			         	
			         	int[] winnerDoublePlayIds = new int[]
			        	{
			        	        R.id.game_doubleplay_winners_0, R.id.game_doubleplay_winners_1, R.id.game_doubleplay_winners_2, R.id.game_doubleplay_winners_3, R.id.game_doubleplay_winners_4,
			        	        R.id.game_doubleplay_winners_5, R.id.game_doubleplay_winners_6, R.id.game_doubleplay_winners_7, R.id.game_doubleplay_winners_8
			            };
			         	
			         	int[] totalDoublePlayIds = new int[]
			        	{
			        	        R.id.game_total_doubleplay_0, R.id.game_total_doubleplay_1, R.id.game_total_doubleplay_2, R.id.game_total_doubleplay_3, R.id.game_total_doubleplay_4,
			        	        R.id.game_total_doubleplay_5, R.id.game_total_doubleplay_6, R.id.game_total_doubleplay_7, R.id.game_total_doubleplay_8
			            };

			         	// The counters are reset so the Double Play totals are separate from the
			         	// main draw. The main totals were already written to their own views
			         	// above, so reusing the variables loses nothing.
			         	i = 0;
			         	totalAwarded = 0;
			         	totalPaid = 0.0;
			         	
			         	// Uses the same nine-row shape and shared-jackpot rule as the main
			         	// Powerball table. The results go to the separate Double Play summary
			         	// cells below.
			         	for (Stats s : h.getDoublePlayStats())
			         	{
			         		((TextView)historyView.findViewById(doubleplayMatchIds[i])).setText(s.getMatch());
			         		((TextView)historyView.findViewById(megaDoublePlayBallIds[i])).setText(s.getPowerball());
			         		((TextView)historyView.findViewById(prizeDoublePlayIds[i])).setText(String.valueOf(s.getDisplayAmount()));
			         		((TextView)historyView.findViewById(winnerDoublePlayIds[i])).setText(NumberFormat.getNumberInstance(Locale.US).format(s.getWinners()));
			         		totalAwarded += s.getWinners();
			         		
			         		TextView total = (TextView)historyView.findViewById(totalDoublePlayIds[i]);
			         		double prizeTotal = s.getWinners()*s.getPrizeAmount();
			         		// The jackpot row is found the same way as in the main draw. For
			         		// example, 2 winners at 1000000 add 1000000.
			         		if (s.getMatch().equals("5") && s.getPowerball().equals("1") && s.getWinners() >= 2)
			         		{		         			
			         			prizeTotal = s.getPrizeAmount();
			         		}
			         		totalPaid += prizeTotal;
			         		total.setText(Stats.formatMoney(prizeTotal));
			         		++i;
			         	}
			         	
			         	((TextView)historyView.findViewById(R.id.game_doubleplay_total_winners)).setText(NumberFormat.getNumberInstance(Locale.US).format(totalAwarded));
			         	((TextView)historyView.findViewById(R.id.game_doubleplay_total_amount)).setText(NumberFormat.getCurrencyInstance(locale).format(totalPaid).replaceAll("\\.00", ""));
		         	}
				} else if (game.getType() == GameType.PICK3) {
					// PICK3 specific code
					int[] numberIds = new int[]
				{ 	
				R.id.game_number_0, R.id.game_number_1, R.id.game_number_2 
			        };
					((TextView)historyView.findViewById(R.id.game_draw_date)).setText(h.getDate());
					// PICK3 and DAILY_KENO fill only the date and drawn numbers. Their rows have
					// no prize table, so no totals are computed for them.
					int i = 0;
		         	for (String number : h.getNumbers())
		         	{
		         		((TextView)historyView.findViewById(numberIds[i])).setText(number);
		         		++i;
		         	}
	        	} else if (game.getType() == GameType.DAILY_KENO) {
					// DAILY KENO specific code
					int[] numberIds = new int[]
				{ 	
				R.id.game_number_0, R.id.game_number_1, R.id.game_number_2, 
				R.id.game_number_3, R.id.game_number_4, R.id.game_number_5, 
				R.id.game_number_6, R.id.game_number_7, R.id.game_number_8, 
				R.id.game_number_9, R.id.game_number_10, R.id.game_number_11, 
				R.id.game_number_12, R.id.game_number_13, R.id.game_number_14, 
				R.id.game_number_15, R.id.game_number_16, R.id.game_number_17, 
				R.id.game_number_18, R.id.game_number_19
			        };
					((TextView)historyView.findViewById(R.id.game_draw_date)).setText(h.getDate());
					// Twenty slots, so a DAILY_KENO drawing may supply up to twenty numbers.
					int i = 0;
		         	for (String number : h.getNumbers())
		         	{
		         		((TextView)historyView.findViewById(numberIds[i])).setText(number);
		         		++i;
		         	}
	        	}
				// The row is attached only after it is filled. Rows appear in the container in
				// history order.
				mHistoryContainer.addView(historyView);
			}
		}
		catch(Exception e)
		{
			// The failure is logged and not rethrown. Rows added before it stay, later drawings
			// are skipped, and the layout is still returned.
			Log.e(TAG, "Error creating view ", e);
		}
		// Returned in both the normal and the failing case.
		return view;
	}
}
