package com.fentevik.mobileapp;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Game;
import com.fentevik.mobileapp.events.DataRefreshEvent;
import com.fentevik.mobileapp.events.NavigationEvent;

import de.greenrobot.event.EventBus;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectScrollView;

/**
 * This fragment shows the latest winning numbers for each game the user has enabled. It opens a
 * game's details when its row is tapped. It listens on the default EventBus for DataRefreshEvent
 * to redraw after a pull to refresh.
 */
public class HomeNumbersFragment extends Fragment {

    private static final String TAG = "HomeNumbersFragment";
    private View mView;
    private SwipeRefreshLayout mRefresh;
    /**
     * This is true while a pull to refresh is waiting for its DataRefreshEvent. It is set only by
     * the refresh listener.
     */
    private boolean isRefreshing;
    public EdgeEffectScrollView mNumbersScroller;

    //This extends the functionality of the swipe to refresh view
    public SwipeRefreshLayout.OnRefreshListener numbersRefreshed = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Only one refresh runs at a time. The flag is cleared by onEventMainThread, whatever
            // the event type, and by onResume. A pull made while the flag is set only logs.
            if (!isRefreshing) {
                Log.i(TAG, "Refreshing!");
                isRefreshing = true;
                mRefresh.setRefreshing(true);
                ((BaseActivity) getActivity()).needsGameData = true;
                ServerManager.INSTANCE.checkSecurityToken();
            } else {
                Log.i(TAG, "Already Refreshing!");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pager_numbers, container, false);
        // Any exception below is logged, and the partly set up view is still returned. Steps after
        // the failing one do not run, for example the height adjustment below.
        try {

            // EventBus throws if the same subscriber registers twice, so every register and
            // unregister in this class is guarded. onResume registers again too.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            mNumbersScroller = (EdgeEffectScrollView) mView.findViewById(R.id.numbers_scroller);
            //Setup the pull to refresh view
            mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.numbers_refresh);
            // The spinner cycles through the four game colours, in this order.
            mRefresh.setColorSchemeResources(R.color.powerball_color, R.color.mega_millions_color, R.color.lotto_color, R.color.hit5_color);
            mRefresh.setOnRefreshListener(numbersRefreshed);
            isRefreshing = false;

            //Set the click listeners of the scan your ticket button
            LinearLayout scanYourTicketButton = (LinearLayout) mView.findViewById(R.id.scan_your_ticket_button);
            scanYourTicketButton.setOnClickListener(scanButtonClicked);

            //Set the views of the numbers in each section to the correct values, once the refresh
            //and scan wiring above is in place, so a failure here leaves that wiring set
            updateView();

            //Adjust the height based on the size of the window
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The button height is derived from screen width in pixels as width / 5. A 1080 px
            // wide display gives round(2.16 * 100) = 216 px, and 720 px gives 144 px. The size is
            // left as laid out only when the result rounds to 0, which means a width under 3 px.
            int height = Math.round((size.x / 500f) * 100);
            if(height > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scanYourTicketButton.getLayoutParams();
                params.height = height;
                scanYourTicketButton.setLayoutParams(params);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error creating view ", e);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The redraw is posted to the view's message queue, so it runs on the main thread after
        // the current layout pass. It is skipped when the data is not valid or the fragment is
        // detached. Exceptions are caught inside the runnable, because the try in onCreateView
        // does not cover it.
        if (DataManager.INSTANCE.dataIsValid() && getActivity() != null && isAdded()) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateView();
                    } catch (Exception e) {
                        Log.e(TAG, "Error creating view ", e);
                    }
                }
            });
        }
    }

    /**
     * This runs for each game in turn. A game's row is filled only when the user has it enabled,
     * its current game is non-null and it is active, and it and its drop shadow are then made
     * VISIBLE again; otherwise the row and its drop shadow are set GONE. Both mView and the attached
     * activity must be present before calling.
     */
    public void updateView() {

        //Check to see what games the user has enabled and display them accordingly
        if (DataManager.INSTANCE.getUser().getAccountSettings().powerballSettings.enabled && DataManager.INSTANCE.getCurrentPowerball() != null && DataManager.INSTANCE.getCurrentPowerball().isActive()) {

            //Get the layout so we can modify the winning numbers and add the listeners
            LinearLayout powerballLayout = (LinearLayout) mView.findViewById(R.id.powerball_numbers);

            //Loop until all of the numbers have been filled in
            for (int i = 0; i < Game.GameType.POWERBALL.numbersPerTicket; i++) {

                //Retrieve the TextView from the layout using the id based on the position int
                TextView numberView = (TextView) powerballLayout.findViewById(getResources().
                        getIdentifier(Game.GameType.POWERBALL.id + "_number_" + i, "id", getActivity().getApplicationInfo().packageName));

                //Get the last number from the layout which is a different color
                if (i < Game.GameType.POWERBALL.numbersPerTicket - 1) {
                    // Every number except the last gets black text. The last index,
                    // numbersPerTicket - 1, gets the game's circle background instead.
                    numberView.setTextColor(Color.parseColor("#000000"));
                } else {
                    numberView.setBackgroundResource(R.drawable.ticket_scanner_powerball_circle_on);
                }

                //Set the number text
                numberView.setText(DataManager.INSTANCE.getCurrentPowerball().getWinningNumbers().get(i));
            }

            //Set the new date of the ticket
            TextView date = (TextView) mView.findViewById(R.id.powerball_date);
            date.setText(DataManager.INSTANCE.getCurrentPowerball().getDrawDate());

            //Setup the powerplay text
            String powerplayString = getActivity().getResources().getString(R.string.powerplay) + " <font color='#000000'>" + DataManager.INSTANCE.getCurrentPowerball().getPowerPlay() + "</font>";
            TextView powerplay = (TextView) mView.findViewById(R.id.powerball_multiplier);
            // Html.fromHtml turns the font tag into a span, so only the value after the label is
            // drawn in black.
            powerplay.setText(Html.fromHtml(powerplayString));

            //If the ticket was a double play game, we need to add the double play numbers below the other ones
            if (DataManager.INSTANCE.getCurrentPowerball().getDoublePlayNumbers() != null) {

                //Find the double play layout
                LinearLayout doublePlayLayoutContainer = (LinearLayout) mView.findViewById(R.id.powerball_double_play_numbers);
                // The double play block is shown only while the latest draw has double play
                // numbers, and hidden again below for a draw without them.
                doublePlayLayoutContainer.setVisibility(View.VISIBLE);

                //Loop until all of the numbers have been filled in
                for (int i = 0; i < Game.GameType.POWERBALL.numbersPerTicket; i++) {

                    //Retrieve the TextView from the layout using the id based on the position int
                    TextView numberView = (TextView) doublePlayLayoutContainer.findViewById(getResources().
                            getIdentifier(Game.GameType.POWERBALL.id + "_double_play_number_" + i, "id", getActivity().getApplicationInfo().packageName));

                    //Get the last number from the layout which is a different color
                    if (i < Game.GameType.POWERBALL.numbersPerTicket - 1) {
                        numberView.setTextColor(Color.parseColor("#000000"));
                    } else {
                        numberView.setBackgroundResource(R.drawable.double_play_powerball_circle_on);
                    }

                    //Set the number text
                    numberView.setText(DataManager.INSTANCE.getCurrentPowerball().getDoublePlayNumbers().get(i));
                }
            } else {
                mView.findViewById(R.id.powerball_double_play_numbers).setVisibility(View.GONE);
            }

            RelativeLayout powerballRow = (RelativeLayout) mView.findViewById(R.id.numbers_powerball_row);
            powerballRow.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.powerball_dropshadow).setVisibility(View.VISIBLE);
            powerballRow.setClickable(true);
            powerballRow.setOnClickListener(powerballRowClicked);

        } else {

            RelativeLayout powerballRow = (RelativeLayout) mView.findViewById(R.id.numbers_powerball_row);
            powerballRow.setVisibility(RelativeLayout.GONE);

            View powerballDropshadow = mView.findViewById(R.id.powerball_dropshadow);
            powerballDropshadow.setVisibility(RelativeLayout.GONE);
        }
        if (DataManager.INSTANCE.getUser().getAccountSettings().megaMillionsSettings.enabled && DataManager.INSTANCE.getCurrentMegaMillions() != null && DataManager.INSTANCE.getCurrentMegaMillions().isActive()) {

            //Get the layout so we can modify the winning numbers and add the listeners
            LinearLayout megaMillionsLayout = (LinearLayout) mView.findViewById(R.id.mega_millions_numbers);

            //Loop until all of the numbers have been filled in
            for (int i = 0; i < Game.GameType.MEGA_MILLIONS.numbersPerTicket; i++) {

                //Retrieve the TextView from the layout using the id based on the position int
                TextView numberView = (TextView) megaMillionsLayout.findViewById(getResources().
                        getIdentifier(Game.GameType.MEGA_MILLIONS.id + "_number_" + i, "id", getActivity().getApplicationInfo().packageName));

                //Get the last number from the layout which is a different color
                if (i < Game.GameType.MEGA_MILLIONS.numbersPerTicket - 1) {
                    numberView.setTextColor(Color.parseColor("#000000"));
                } else {
                    numberView.setBackgroundResource(R.drawable.ticket_scanner_mega_millions_circle_on);
                }

                //Set the number text
                numberView.setText(DataManager.INSTANCE.getCurrentMegaMillions().getWinningNumbers().get(i));
            }

            //Set the new date of the ticket
            TextView date = (TextView) mView.findViewById(R.id.mega_millions_date);
            date.setText(DataManager.INSTANCE.getCurrentMegaMillions().getDrawDate());

            //Setup the megaplier text
            String megaplierString = getActivity().getResources().getString(R.string.megaplier) + " <font color='#000000'>" + DataManager.INSTANCE.getCurrentMegaMillions().getMegaplier() + "</font>";
            TextView megaplier = (TextView) mView.findViewById(R.id.mega_millions_multiplier);
            // Only the multiplier value after the label is wrapped in the black font tag, as for
            // Powerball.
            megaplier.setText(Html.fromHtml(megaplierString));

            RelativeLayout megaMillionsRow = (RelativeLayout) mView.findViewById(R.id.numbers_mega_millions_row);
            megaMillionsRow.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.mega_millions_dropshadow).setVisibility(View.VISIBLE);
            megaMillionsRow.setClickable(true);
            megaMillionsRow.setOnClickListener(megaMillionsRowClicked);

        } else {

            RelativeLayout megaMillionsRow = (RelativeLayout) mView.findViewById(R.id.numbers_mega_millions_row);
            megaMillionsRow.setVisibility(RelativeLayout.GONE);

            View megaMillionsDropshadow = mView.findViewById(R.id.mega_millions_dropshadow);
            megaMillionsDropshadow.setVisibility(RelativeLayout.GONE);
        }
        if (DataManager.INSTANCE.getUser().getAccountSettings().lottoSettings.enabled && DataManager.INSTANCE.getCurrentLotto() != null && DataManager.INSTANCE.getCurrentLotto().isActive()) {

            //Get the layout so we can modify the winning numbers and add the listeners
            LinearLayout lottoLayout = (LinearLayout) mView.findViewById(R.id.lotto_numbers);

            //Loop until all of the numbers have been filled in
            for (int i = 0; i < Game.GameType.LOTTO.numbersPerTicket; i++) {

                //Retrieve the TextView from the layout using the id based on the position int
                TextView numberView = (TextView) lottoLayout.findViewById(getResources().
                        getIdentifier(Game.GameType.LOTTO.id + "_number_" + i, "id", getActivity().getApplicationInfo().packageName));

                //Set the number color and text
                numberView.setTextColor(Color.parseColor("#000000"));
                numberView.setText(DataManager.INSTANCE.getCurrentLotto().getWinningNumbers().get(i));
            }

            //Set the new date of the ticket
            TextView date = (TextView) mView.findViewById(R.id.lotto_date);
            date.setText(DataManager.INSTANCE.getCurrentLotto().getDrawDate());

            RelativeLayout lottoRow = (RelativeLayout) mView.findViewById(R.id.numbers_lotto_row);
            lottoRow.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.lotto_dropshadow).setVisibility(View.VISIBLE);
            lottoRow.setClickable(true);
            lottoRow.setOnClickListener(lottoRowClicked);

        } else {

            RelativeLayout lottoRow = (RelativeLayout) mView.findViewById(R.id.numbers_lotto_row);
            lottoRow.setVisibility(RelativeLayout.GONE);

            View lottoDropshadow = mView.findViewById(R.id.lotto_dropshadow);
            lottoDropshadow.setVisibility(RelativeLayout.GONE);
        }
        if (DataManager.INSTANCE.getUser().getAccountSettings().hit5Settings.enabled && DataManager.INSTANCE.getCurrentHit5() != null && DataManager.INSTANCE.getCurrentHit5().isActive()) {

            //Get the layout so we can modify the winning numbers and add the listeners
            LinearLayout hit5Layout = (LinearLayout) mView.findViewById(R.id.hit5_numbers);
            // Hit 5 numbers are aligned left within their layout.
            hit5Layout.setGravity(Gravity.LEFT);

            //Loop until all of the numbers have been filled in
            for (int i = 0; i < Game.GameType.HIT5.numbersPerTicket; i++) {

                //Retrieve the TextView from the layout using the id based on the position int
                TextView numberView = (TextView) hit5Layout.findViewById(getResources().
                        getIdentifier(Game.GameType.HIT5.id + "_number_" + i, "id", getActivity().getApplicationInfo().packageName));

                //Set the number color and text
                numberView.setTextColor(Color.parseColor("#000000"));
                numberView.setText(DataManager.INSTANCE.getCurrentHit5().getWinningNumbers().get(i));
            }

            //Set the new date of the ticket
            TextView date = (TextView) mView.findViewById(R.id.hit5_date);
            date.setText(DataManager.INSTANCE.getCurrentHit5().getDrawDate());

            RelativeLayout hit5Row = (RelativeLayout) mView.findViewById(R.id.numbers_hit5_row);
            hit5Row.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.hit5_dropshadow).setVisibility(View.VISIBLE);
            hit5Row.setClickable(true);
            hit5Row.setOnClickListener(hit5RowClicked);

        } else {

            RelativeLayout hit5Row = (RelativeLayout) mView.findViewById(R.id.numbers_hit5_row);
            hit5Row.setVisibility(RelativeLayout.GONE);

            View hit5Dropshadow = mView.findViewById(R.id.hit5_dropshadow);
            hit5Dropshadow.setVisibility(RelativeLayout.GONE);
        }

        if (DataManager.INSTANCE.getUser().getAccountSettings().match4Settings.enabled && DataManager.INSTANCE.getCurrentMatch4() != null && DataManager.INSTANCE.getCurrentMatch4().isActive()) {

            //Get the layout so we can modify the winning numbers and add the listeners
            LinearLayout match4Layout = (LinearLayout) mView.findViewById(R.id.match4_numbers);

            //Loop until all of the numbers have been filled in
            for (int i = 0; i < Game.GameType.MATCH4.numbersPerTicket; i++) {

                //Retrieve the TextView from the layout using the id based on the position int
                TextView numberView = (TextView) match4Layout.findViewById(getResources().
                        getIdentifier(Game.GameType.MATCH4.id + "_number_" + i, "id", getActivity().getApplicationInfo().packageName));

                //Set the number color and text
                numberView.setTextColor(Color.parseColor("#000000"));
                numberView.setText(DataManager.INSTANCE.getCurrentMatch4().getWinningNumbers().get(i));
            }

            //Set the new date of the ticket
            TextView date = (TextView) mView.findViewById(R.id.match4_date);
            date.setText(DataManager.INSTANCE.getCurrentMatch4().getDrawDate());

            RelativeLayout match4Row = (RelativeLayout) mView.findViewById(R.id.numbers_match4_row);
            match4Row.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.match4_dropshadow).setVisibility(View.VISIBLE);
            match4Row.setClickable(true);
            match4Row.setOnClickListener(match4RowClicked);

        } else {

            RelativeLayout match4Row = (RelativeLayout) mView.findViewById(R.id.numbers_match4_row);
            match4Row.setVisibility(RelativeLayout.GONE);

            View match4Dropshadow = mView.findViewById(R.id.match4_dropshadow);
            match4Dropshadow.setVisibility(RelativeLayout.GONE);
        }

        if (DataManager.INSTANCE.getUser().getAccountSettings().dailyGameSettings.enabled && DataManager.INSTANCE.getCurrentDailyGame() != null && DataManager.INSTANCE.getCurrentDailyGame().isActive()) {

            //Get the layout so we can modify the winning numbers and add the listeners
            LinearLayout dailyGameLayout = (LinearLayout) mView.findViewById(R.id.daily_game_numbers);

            //Loop until all of the numbers have been filled in
            for (int i = 0; i < Game.GameType.DAILY_GAME.numbersPerTicket; i++) {

                //Retrieve the TextView from the layout using the id based on the position int
                TextView numberView = (TextView) dailyGameLayout.findViewById(getResources().
                        getIdentifier(Game.GameType.DAILY_GAME.id + "_number_" + i, "id", getActivity().getApplicationInfo().packageName));

                //Set the number color and text
                numberView.setTextColor(Color.parseColor("#000000"));
                numberView.setText(DataManager.INSTANCE.getCurrentDailyGame().getWinningNumbers().get(i));
            }

            //Set the new date of the ticket
            TextView date = (TextView) mView.findViewById(R.id.daily_game_date);
            date.setText(DataManager.INSTANCE.getCurrentDailyGame().getDrawDate());

            RelativeLayout dailyGameRow = (RelativeLayout) mView.findViewById(R.id.numbers_daily_game_row);
            dailyGameRow.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.daily_game_dropshadow).setVisibility(View.VISIBLE);
            dailyGameRow.setClickable(true);
            dailyGameRow.setOnClickListener(dailyGameRowClicked);

        } else {

            RelativeLayout dailyGameRow = (RelativeLayout) mView.findViewById(R.id.numbers_daily_game_row);
            dailyGameRow.setVisibility(RelativeLayout.GONE);

            View dailyGameDropshadow = mView.findViewById(R.id.daily_game_dropshadow);
            dailyGameDropshadow.setVisibility(RelativeLayout.GONE);
        }

        if (DataManager.INSTANCE.getUser().getAccountSettings().dailyKenoSettings.enabled && DataManager.INSTANCE.getCurrentDailyKeno() != null && DataManager.INSTANCE.getCurrentDailyKeno().isActive()) {

            //Get the layout so we can modify the winning numbers and add the listeners
            LinearLayout dailyKenoLayout = (LinearLayout) mView.findViewById(R.id.daily_keno_numbers);

            //Loop until all of the numbers have been filled in
            for (int i = 0; i < DataManager.INSTANCE.getCurrentDailyKeno().getWinningNumbers().size(); i++) {

                //Retrieve the TextView from the layout using the id based on the position int
                TextView numberView = (TextView) dailyKenoLayout.findViewById(getResources().
                        getIdentifier(Game.GameType.DAILY_KENO.id + "_number_" + i, "id", getActivity().getApplicationInfo().packageName));

                //Set the number color and text
                numberView.setTextColor(Color.parseColor("#000000"));
                numberView.setText(DataManager.INSTANCE.getCurrentDailyKeno().getWinningNumbers().get(i));
            }

            //Set the new date of the ticket
            TextView date = (TextView) mView.findViewById(R.id.daily_keno_date);
            date.setText(DataManager.INSTANCE.getCurrentDailyKeno().getDrawDate());

            RelativeLayout dailyKenoRow = (RelativeLayout) mView.findViewById(R.id.numbers_daily_keno_row);
            dailyKenoRow.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.daily_keno_dropshadow).setVisibility(View.VISIBLE);
            dailyKenoRow.setClickable(true);
            dailyKenoRow.setOnClickListener(dailyKenoRowClicked);

        } else {

            RelativeLayout dailyKenoRow = (RelativeLayout) mView.findViewById(R.id.numbers_daily_keno_row);
            dailyKenoRow.setVisibility(RelativeLayout.GONE);

            View dailyKenoDropshadow = mView.findViewById(R.id.daily_keno_dropshadow);
            dailyKenoDropshadow.setVisibility(RelativeLayout.GONE);
        }
    }

    /*************
     * onClicks *
     *************/

    private View.OnClickListener powerballRowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "powerballRowClicked");
            // The selected game is stored before the navigation event is posted. A null game is
            // stored as is if the current game has since become null.
            DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentPowerball());
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.GAME_DETAILS));
        }
    };

    private View.OnClickListener megaMillionsRowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "megaMillionsRowClicked");
            DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentMegaMillions());
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.GAME_DETAILS));
        }
    };

    private View.OnClickListener lottoRowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "lottoRowClicked");
            DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentLotto());
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.GAME_DETAILS));
        }
    };

    private View.OnClickListener hit5RowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "hit5RowClicked");
            DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentHit5());
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.GAME_DETAILS));
        }
    };

    private View.OnClickListener match4RowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "match4RowClicked");
            DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentMatch4());
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.GAME_DETAILS));
        }
    };

    private View.OnClickListener dailyGameRowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "dailyGameRowClicked");
            DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentDailyGame());
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.GAME_DETAILS));
        }
    };

    private View.OnClickListener dailyKenoRowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "dailyKenoRowClicked");
            DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentDailyKeno());
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.GAME_DETAILS));
        }
    };

    private View.OnClickListener scanButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "ticketScannerButtonClicked");
            //Go to the landing screen of the scanner
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING));
        }
    };

    //Receives data refresh events and updates the numbers when the refresh succeeded
    public void onEventMainThread(DataRefreshEvent event) {
        Log.i(TAG, "onEventMainThread type is: " + event.type);
        // Only a successful refresh redraws the numbers. The spinner and the flag are cleared for
        // every event type, so a failed refresh allows a new pull.
        if (event.type == DataRefreshEvent.Type.SUCCESS) {
            updateView();
        }

        mRefresh.setRefreshing(false);
        isRefreshing = false;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();

        // The fragment may already be unregistered by onPause, hence the check.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Events posted while paused are not delivered because the fragment is unregistered in
        // onPause. Resetting the flag and the spinner here keeps a refresh that finished in the
        // background from blocking every later pull.
        isRefreshing = false;
        if (mRefresh != null) mRefresh.setRefreshing(false);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();

        // Unregistering here means refresh results that arrive while paused are dropped. onResume
        // clears isRefreshing and the spinner to make up for that.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
