/*
 * Shows the details of one scratch game, chosen by an integer id that newInstance stores in the
 * fragment arguments. When the DataManager reports valid data, onCreateView looks the game up and
 * fills in name, price, update date, odds and ticket count as HTML-styled text. It hides the
 * sales-end and redemption lines when their dates are blank and loads the grid image through the
 * ServerManager image loader. It then appends one table row plus a divider per prize. Tapping the
 * image posts a NavigationEvent for the scratch image page to the default EventBus.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Scratch;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.ui.SquareImageView;

import de.greenrobot.event.EventBus;

/**
 * Fragment for displaying details of a Scratch game
 */
public class ScratchDetailsFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the game id; onCreateView reads it back with the
     * same key.
     */
    public static final String SCRATCH_GAME_ID_KEY = "ScratchDetailsFragment.scratchGameId";

    private static final String TAG = "ScratchDetailsFragment";

    private int mGameId;
    private Scratch mScratch;

    /**
     * Use this factory rather than the constructor, since the id travels in the arguments Bundle,
     * which the framework keeps when it recreates the fragment.
     */
    public static ScratchDetailsFragment newInstance(int scratchGameId) {
        ScratchDetailsFragment f = new ScratchDetailsFragment();

        Bundle args = new Bundle();
        args.putInt(SCRATCH_GAME_ID_KEY, scratchGameId);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_content_area_scratch_details, container, false);

        // If the data is not valid, the inflated layout is returned with none of its fields
        // filled.
        if (DataManager.INSTANCE.dataIsValid()) {
            try {
                // getInt returns 0 when the key is absent, and a null arguments Bundle throws
                // here, which ends in the catch below.
                mGameId = getArguments().getInt(SCRATCH_GAME_ID_KEY);
                mScratch = DataManager.INSTANCE.getScratchFromId(mGameId);

                // Game name (includes price)
                ((TextView) v.findViewById(R.id.scratch_game_name)).setText(Html.fromHtml("<font color='#644187'>&#36;" + mScratch.getCost().intValue() + "</font> " + mScratch.getGameName()));

                // Last updated date
                ((TextView) v.findViewById(R.id.scratch_updated)).setText(getResources().getText(R.string.last_updated) + " " + mScratch.getLastUpdated());

                // Overall Odds
                ((TextView) v.findViewById(R.id.scratch_odds)).setText(Html.fromHtml(getResources().getText(R.string.overall_odds) + " <b><font color='#644187'>" + mScratch.getOdds() + "</font></b>"));

                // Tickets printed
                ((TextView) v.findViewById(R.id.scratch_ticket_count)).setText(Html.fromHtml(getResources().getText(R.string.tickets_printed) + " <b><font color='#644187'>" + mScratch.getTicketsPrinted() + "</font></b>"));

                TextView tvDeadline = (TextView) v.findViewById(R.id.scratch_deadline);
                TextView tvSalesEnd = (TextView) v.findViewById(R.id.scratch_sales_end);

                // Sales end date
                if ((mScratch.getSalesEndDate() == null) || (mScratch.getSalesEndDate().equals(""))) {
                    tvSalesEnd.setVisibility(View.GONE);
                } else {
                    tvSalesEnd.setText(Html.fromHtml(getResources().getText(R.string.sales_end) + " <b><font color='#644187'>" + mScratch.getSalesEndDate() + "</font></b>"));
                }

                // Redemption deadline
                if ((mScratch.getRedeemEndDate() == null) || (mScratch.getRedeemEndDate().equals(""))) {
                    tvDeadline.setVisibility(View.GONE);
                } else {
                    tvDeadline.setText(Html.fromHtml(getResources().getText(R.string.deadline) + " <b><font color='#644187'>" + mScratch.getRedeemEndDate() + "</font></b>"));
                }

                // Scratch image
                SquareImageView iv = (SquareImageView) v.findViewById(R.id.scratch_image);
                iv.setOptionalProgressBar((ProgressBar) v.findViewById(R.id.scratch_progress_bar));
                iv.setImageUrl(mScratch.getGridImageUrl(), ServerManager.INSTANCE.getImageLoader());
                iv.setOnClickListener(imageClicked);

                // Prize Information
                TableLayout statsTable = (TableLayout) v.findViewById(R.id.scratch_stats_table);
                // Add the Scratch Prize table rows
                for (Scratch.ScratchPrize p : mScratch.getPrizes()) {
                    // Inflated with a null parent, the row gets no layout params from XML; the
                    // MATCH_PARENT by WRAP_CONTENT params are supplied at addView instead.
                    TableRow tr = (TableRow) inflater.inflate(R.layout.view_scratch_stats_row, null);
                    ((TextView) tr.findViewById(R.id.scratch_stats_col_1)).setText(p.prizeAmount);
                    ((TextView) tr.findViewById(R.id.scratch_stats_col_2)).setText(p.totalPrizes);
                    ((TextView) tr.findViewById(R.id.scratch_stats_col_3)).setText(p.prizesRemaining);
                    statsTable.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                    // Insert a horizontal divider
                    View row_divider = inflater.inflate(R.layout.view_scratch_stats_divider, null);
                    // The divider is 1 dp high, with 5 dp above and below and 10 dp at each side,
                    // all converted to pixels. At a density of 2.0 that is 2 px high with 10 px
                    // and 20 px margins, truncated by the int casts.
                    TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, this.getResources().getDisplayMetrics()));
                    params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, this.getResources().getDisplayMetrics());
                    params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, this.getResources().getDisplayMetrics());
                    params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, this.getResources().getDisplayMetrics());
                    params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, this.getResources().getDisplayMetrics());
                    statsTable.addView(row_divider, params);
                }
            } catch (Exception e) {
                // An exception partway through keeps the fields set so far and returns the view,
                // for example with only some prize rows added.
                Log.e(TAG, "Error creating view ", e);
            }
        }

        return v;
    }

    /**
     * The posted event carries only the target page, not mGameId.
     */
    private View.OnClickListener imageClicked = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Log.i(TAG, "scratchedButtonClicked");

            NavigationEvent ne = new NavigationEvent(NavigationEvent.Page.SCRATCH_IMAGE);
            EventBus.getDefault().post(ne);
        }
    };
}
