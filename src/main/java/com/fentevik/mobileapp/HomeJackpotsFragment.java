/*
 * Shows the home screen's jackpot list: a promotional banner above one row per lottery game, each
 * filled from the DataManager singleton and shown only when the user has that game enabled and it
 * is active. onCreateView inflates the layout, registers on the default EventBus, picks the
 * banner, sizes its frame and wires the swipe-to-refresh control; onViewCreated then fills the
 * rows. A swipe sets the isRefreshing flag and asks ServerManager to check the security token. A
 * DataRefreshEvent received on the main thread clears the flag and, on SUCCESS, refills the rows.
 * Tapping a row stores that game as selected and posts a NavigationEvent; tapping the banner posts
 * one for the special offer page.
 */
package com.fentevik.mobileapp;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.DataRefreshEvent;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.ui.FullWidthImageView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectScrollView;

public class HomeJackpotsFragment extends Fragment {

    private static final String TAG = "HomeJackpotsFragment";

    /**
     * Swipe-to-refresh container, looked up in onCreateView; it stays null if an earlier step
     * there throws, which is why onResume checks it before use.
     */
    private SwipeRefreshLayout mRefresh;
    /**
     * Scroll view holding the game rows, assigned in onCreateView from the inflated layout.
     */
    public EdgeEffectScrollView mJackpotsScroller;
    /**
     * Blocks a second refresh while one is pending; a swipe sets it, and onEventMainThread,
     * onResume and onCreateView clear it.
     */
    private boolean isRefreshing;
    /**
     * Root of the inflated layout; updateView finds every row and label through it, so
     * onCreateView must have set it before updateView runs.
     */
    private View mView;
    private FullWidthImageView mPromoImage;
    /**
     * Spinner handed to the banner image as its optional progress bar; updatePromotion hides it
     * along with the banner when there is no valid promotion.
     */
    private ProgressBar mPromoProgress;

    /**
     * Created with the fragment, so it exists before onCreateView attaches it to mRefresh; it
     * reads mRefresh only when a swipe fires, after the view has been built.
     */
    public SwipeRefreshLayout.OnRefreshListener jackpotsRefreshed = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A swipe while isRefreshing is true only logs, so at most one token check is started
            // until the flag is cleared.
            if (!isRefreshing) {
                Log.i(TAG, "Refreshing!");
                isRefreshing = true;
                mRefresh.setRefreshing(true);
                ((BaseActivity) getActivity()).needsGameData = true;
                // The flag stays set until onEventMainThread receives a DataRefreshEvent or
                // onResume clears it.
                ServerManager.INSTANCE.checkSecurityToken();
            }
            else {
                Log.i(TAG, "Already Refreshing!");
            }
        }
    };

    /**
     * Public no-argument constructor, needed because the framework re-creates fragments by
     * reflection, for example after a configuration change.
     */
    public HomeJackpotsFragment() {
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach (Activity activity) {
        Log.i(TAG, "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: "+savedInstanceState);
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_pager_jackpots, container, false);
        try {
            // The default EventBus throws if the same subscriber registers twice, hence the
            // isRegistered check; onResume repeats it.
            if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

            // Runs before updatePromotion reads getCurrentPromotion, so the banner shown reflects
            // the rotation done for this view.
            DataManager.INSTANCE.rotatePromotions();

            mPromoImage = (FullWidthImageView) mView.findViewById(R.id.promo_image);
            mPromoProgress = (ProgressBar) mView.findViewById(R.id.promo_image_progress_bar);
            // The progress bar is attached before updatePromotion hands the banner URL to the
            // image view.
            mPromoImage.setOptionalProgressBar(mPromoProgress);
            updatePromotion();

            // Scale the promo frame height to the screen width (500:100 ratio)
            final FrameLayout promoImageFrame = (FrameLayout) mView.findViewById(R.id.promo_image_frame);
            // getSize fills the point with the display size in pixels; only x, the width, is used.
            Display screenSize = getActivity().getWindowManager().getDefaultDisplay();
            Point screenSizePoint = new Point();
            screenSize.getSize(screenSizePoint);
            // Width in pixels scaled by 100/500: a 1080-pixel-wide screen gives round(216.0) =
            // 216, and a 720-pixel one gives 144.
            int height = Math.round((float)screenSizePoint.x / 500f * 100f);
            // A zero width rounds to 0, and then the frame keeps the height from its layout.
            if (height > 0) {
                // This cast requires the frame's parent to be a LinearLayout; otherwise the
                // ClassCastException goes to the catch below and the refresh setup after it is
                // skipped.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) promoImageFrame.getLayoutParams();
                params.height = height;
                promoImageFrame.setLayoutParams(params);
            }

            mJackpotsScroller = (EdgeEffectScrollView) mView.findViewById(R.id.jackpots_scroller);

            mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.jackpots_refresh);
            // The refresh spinner cycles through the four game colours.
            mRefresh.setColorSchemeResources(R.color.powerball_color,R.color.mega_millions_color, R.color.lotto_color, R.color.hit5_color);
            mRefresh.setOnRefreshListener(jackpotsRefreshed);
            // Reset here because a new view can be created while the fragment object, and its
            // flag, survive.
            isRefreshing = false;
        }
        catch (Exception exc) {
            Log.e(TAG, "Error creating view ", exc);
        }
        return mView;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {

        // Runs after onCreateView has returned and mView is set, filling the rows from whatever
        // DataManager already holds.
        updateView();
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // onPause unregisters, so events arrive only while the fragment is resumed; the check
        // skips registering again when onCreateView already did.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // A DataRefreshEvent posted while paused is never received, so the flag and the spinner
        // are cleared to let the next swipe start again.
        isRefreshing = false;
        if (mRefresh != null) mRefresh.setRefreshing(false);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        // The isRegistered check lets both onPause and onDestroy try to unregister, and only the
        // first call acts.
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        // Covers the case where the fragment is destroyed while still registered; a no-op when
        // onPause already unregistered.
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        super.onDetach();
    }

    /**
     * Fills every game row from DataManager. A row is filled and made clickable only when all
     * three hold: the user's setting for that game is enabled, the current game is non-null, and
     * it is active; it and its dropshadow are then made VISIBLE again. Otherwise the row and its
     * dropshadow are set GONE. Called on view creation and after each successful refresh.
     */
    public void updateView() {
        Log.i(TAG, "updateView");
        // getUser().getAccountSettings() is dereferenced without a null check, so a user with
        // account settings must be loaded before any call.
        if (DataManager.INSTANCE.getUser().getAccountSettings().powerballSettings.enabled &&
                DataManager.INSTANCE.getCurrentPowerball() != null &&
                DataManager.INSTANCE.getCurrentPowerball().isActive()) {
            TextView powerballJackpotAmount = (TextView) mView.findViewById(R.id.powerball_amount);
            powerballJackpotAmount.setText(DataManager.INSTANCE.getCurrentPowerball().getHomeJackpotNumber());
            TextView powerballJackpotMillion = (TextView) mView.findViewById(R.id.powerball_million);
            powerballJackpotMillion.setText(DataManager.INSTANCE.getCurrentPowerball().getNextJackpotLabel());
            TextView powerballOptionAmount = (TextView) mView.findViewById(R.id.powerball_option_amount);
            powerballOptionAmount.setText(DataManager.INSTANCE.getCurrentPowerball().getNextCashOptionAmount());
            // A jackpot of 0.0 or below counts as not yet known: getNextJackpot() = 0.0 replaces
            // the label with the pending string and hides the amount, dollar sign and cash option.
            if (DataManager.INSTANCE.getCurrentPowerball().getNextJackpot() <= 0.0) {
                powerballJackpotMillion.setText(R.string.pending);
                powerballJackpotAmount.setVisibility(View.GONE);
                ((TextView)mView.findViewById(R.id.powerball_dollar_sign)).setVisibility(View.GONE);
                powerballOptionAmount.setVisibility(View.GONE);
                ((TextView)mView.findViewById(R.id.powerball_option_label)).setVisibility(View.INVISIBLE);
            } else {
                // The views are reused across calls, so a jackpot that turns positive after a
                // refresh must restore everything the pending branch hid.
                powerballJackpotAmount.setVisibility(View.VISIBLE);
                ((TextView)mView.findViewById(R.id.powerball_dollar_sign)).setVisibility(View.VISIBLE);
                powerballOptionAmount.setVisibility(View.VISIBLE);
                ((TextView)mView.findViewById(R.id.powerball_option_label)).setVisibility(View.VISIBLE);
            }
            TextView powerballOdds = (TextView) mView.findViewById(R.id.powerball_odds);
            // The display getters are given getActivity(), which is null once the fragment is
            // detached, so updateView is meant to run while attached.
            powerballOdds.setText(DataManager.INSTANCE.getCurrentPowerball().getOverallOddsDisplay(getActivity()));
            TextView powerballDrawing = (TextView) mView.findViewById(R.id.powerball_drawing);
            powerballDrawing.setText(DataManager.INSTANCE.getCurrentPowerball().getNextDrawingDisplay(getActivity()));
            ImageView powerballHighJackpot = (ImageView) mView.findViewById(R.id.powerball_high_jackpot);
            // The high-jackpot badge follows the game's flag on every call, so a refresh can show
            // it again.
            if (!DataManager.INSTANCE.getCurrentPowerball().isHighJackpot()) {
                powerballHighJackpot.setVisibility(View.GONE);
            } else {
                powerballHighJackpot.setVisibility(View.VISIBLE);
            }
            FrameLayout powerballRow = (FrameLayout) mView.findViewById(R.id.jackpots_powerball_row);
            powerballRow.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.powerball_dropshadow).setVisibility(View.VISIBLE);
            powerballRow.setClickable(true);
            // The listener fields are set by field initializers during construction, so they are
            // non-null whenever updateView runs.
            powerballRow.setOnClickListener(powerballRowClicked);
        } else {
            // GONE removes the row and its dropshadow from the layout, so a disabled, missing or
            // inactive game leaves no empty space.
            FrameLayout powerballRow = (FrameLayout) mView.findViewById(R.id.jackpots_powerball_row);
            powerballRow.setVisibility(View.GONE);
            View powerballDropshadow = mView.findViewById(R.id.powerball_dropshadow);
            powerballDropshadow.setVisibility(View.GONE);
        }

        // Same structure as the Powerball block, using the Mega Millions views, setting and game.
        if (DataManager.INSTANCE.getUser().getAccountSettings().megaMillionsSettings.enabled &&
                DataManager.INSTANCE.getCurrentMegaMillions() != null &&
                DataManager.INSTANCE.getCurrentMegaMillions().isActive()) {
            TextView megaMillionsJackpotAmount = (TextView) mView.findViewById(R.id.mega_millions_amount);
            megaMillionsJackpotAmount.setText(DataManager.INSTANCE.getCurrentMegaMillions().getHomeJackpotNumber());
            TextView megaMillionsJackpotMillion = (TextView) mView.findViewById(R.id.mega_millions_million);
            megaMillionsJackpotMillion.setText(DataManager.INSTANCE.getCurrentMegaMillions().getNextJackpotLabel());
            TextView megaMillionsOptionAmount = (TextView) mView.findViewById(R.id.mega_millions_option_amount);
            megaMillionsOptionAmount.setText(DataManager.INSTANCE.getCurrentMegaMillions().getNextCashOptionAmount());
            if (DataManager.INSTANCE.getCurrentMegaMillions().getNextJackpot() <= 0.0) {
                megaMillionsJackpotMillion.setText(R.string.pending);
                megaMillionsJackpotAmount.setVisibility(View.GONE);
                ((TextView)mView.findViewById(R.id.mega_millions_dollar_sign)).setVisibility(View.GONE);
                megaMillionsOptionAmount.setVisibility(View.GONE);
                ((TextView)mView.findViewById(R.id.mega_millions_option_label)).setVisibility(View.INVISIBLE);
            } else {
                megaMillionsJackpotAmount.setVisibility(View.VISIBLE);
                ((TextView)mView.findViewById(R.id.mega_millions_dollar_sign)).setVisibility(View.VISIBLE);
                megaMillionsOptionAmount.setVisibility(View.VISIBLE);
                ((TextView)mView.findViewById(R.id.mega_millions_option_label)).setVisibility(View.VISIBLE);
            }
            TextView megaMillionsOdds = (TextView) mView.findViewById(R.id.mega_millions_odds);
            megaMillionsOdds.setText(DataManager.INSTANCE.getCurrentMegaMillions().getOverallOddsDisplay(getActivity()));
            TextView megaMillionsDraw = (TextView) mView.findViewById(R.id.mega_millions_drawing);
            megaMillionsDraw.setText(DataManager.INSTANCE.getCurrentMegaMillions().getNextDrawingDisplay(getActivity()));
            ImageView megaMillionsHighJackpot = (ImageView) mView.findViewById(R.id.mega_millions_high_jackpot);
            if (!DataManager.INSTANCE.getCurrentMegaMillions().isHighJackpot()) {
                megaMillionsHighJackpot.setVisibility(View.GONE);
            } else {
                megaMillionsHighJackpot.setVisibility(View.VISIBLE);
            }
            FrameLayout megaMillionsRow = (FrameLayout) mView.findViewById(R.id.jackpots_mega_millions_row);
            megaMillionsRow.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.mega_millions_dropshadow).setVisibility(View.VISIBLE);
            megaMillionsRow.setClickable(true);
            megaMillionsRow.setOnClickListener(megaMillionsRowClicked);
        } else {
            FrameLayout megaMillionsRow = (FrameLayout) mView.findViewById(R.id.jackpots_mega_millions_row);
            megaMillionsRow.setVisibility(View.GONE);
            View megaMillionsDropshadow = mView.findViewById(R.id.mega_millions_dropshadow);
            megaMillionsDropshadow.setVisibility(View.GONE);
        }

        // Same structure again for Lotto, including the pending case for a jackpot of 0.0 or
        // below.
        if (DataManager.INSTANCE.getUser().getAccountSettings().lottoSettings.enabled &&
                DataManager.INSTANCE.getCurrentLotto() != null &&
                DataManager.INSTANCE.getCurrentLotto().isActive()) {
            TextView lottoJackpotAmount = (TextView) mView.findViewById(R.id.lotto_amount);
            lottoJackpotAmount.setText(DataManager.INSTANCE.getCurrentLotto().getHomeJackpotNumber());
            TextView lottoJackpotMillion = (TextView) mView.findViewById(R.id.lotto_million);
            lottoJackpotMillion.setText(DataManager.INSTANCE.getCurrentLotto().getNextJackpotLabel());
            TextView lottoOptionAmount = (TextView) mView.findViewById(R.id.lotto_option_amount);
            lottoOptionAmount.setText(DataManager.INSTANCE.getCurrentLotto().getNextCashOptionAmount());
            if (DataManager.INSTANCE.getCurrentLotto().getNextJackpot() <= 0.0) {
                lottoJackpotMillion.setText(R.string.pending);
                lottoJackpotAmount.setVisibility(View.GONE);
                ((TextView)mView.findViewById(R.id.lotto_dollar_sign)).setVisibility(View.GONE);
                lottoOptionAmount.setVisibility(View.GONE);
                ((TextView)mView.findViewById(R.id.lotto_option_label)).setVisibility(View.INVISIBLE);
            } else {
                lottoJackpotAmount.setVisibility(View.VISIBLE);
                ((TextView)mView.findViewById(R.id.lotto_dollar_sign)).setVisibility(View.VISIBLE);
                lottoOptionAmount.setVisibility(View.VISIBLE);
                ((TextView)mView.findViewById(R.id.lotto_option_label)).setVisibility(View.VISIBLE);
            }
            TextView lottoOdds = (TextView) mView.findViewById(R.id.lotto_odds);
            lottoOdds.setText(DataManager.INSTANCE.getCurrentLotto().getOverallOddsDisplay(getActivity()));
            TextView lottoDraw = (TextView) mView.findViewById(R.id.lotto_drawing);
            lottoDraw.setText(DataManager.INSTANCE.getCurrentLotto().getNextDrawingDisplay(getActivity()));
            ImageView lottoHighJackpot = (ImageView) mView.findViewById(R.id.lotto_high_jackpot);
            if (!DataManager.INSTANCE.getCurrentLotto().isHighJackpot()) {
                lottoHighJackpot.setVisibility(View.GONE);
            } else {
                lottoHighJackpot.setVisibility(View.VISIBLE);
            }
            FrameLayout lottoRow = (FrameLayout) mView.findViewById(R.id.jackpots_lotto_row);
            lottoRow.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.lotto_dropshadow).setVisibility(View.VISIBLE);
            lottoRow.setClickable(true);
            lottoRow.setOnClickListener(lottoRowClicked);
        } else {
            FrameLayout lottoRow = (FrameLayout) mView.findViewById(R.id.jackpots_lotto_row);
            lottoRow.setVisibility(View.GONE);
            View lottoDropshadow = mView.findViewById(R.id.lotto_dropshadow);
            lottoDropshadow.setVisibility(View.GONE);
        }

        // Hit 5 has no label, cash option or pending branch; its amount is formatted here rather
        // than by the game object.
        if (DataManager.INSTANCE.getUser().getAccountSettings().hit5Settings.enabled &&
                DataManager.INSTANCE.getCurrentHit5() != null &&
                DataManager.INSTANCE.getCurrentHit5().isActive()) {
            TextView hit5JackpotAmount = (TextView) mView.findViewById(R.id.hit5_amount);
            double currentJackpot = DataManager.INSTANCE.getCurrentHit5().getNextJackpot();
            // The pattern groups by thousands and keeps at most one decimal digit, using the
            // default locale's separators: 250000.0 gives 250,000, 1234.56 gives 1,234.6, and 0.0
            // gives 0.
            DecimalFormat format = new DecimalFormat("###,###.#");
            hit5JackpotAmount.setText(format.format(currentJackpot));
            TextView hit5Odds = (TextView) mView.findViewById(R.id.hit5_odds);
            hit5Odds.setText(DataManager.INSTANCE.getCurrentHit5().getOverallOddsDisplay(getActivity()));
            TextView hit5Draw = (TextView) mView.findViewById(R.id.hit5_drawing);
            // Hit 5 and the rows below show getDrawScheduleDisplay instead of
            // getNextDrawingDisplay.
            hit5Draw.setText(DataManager.INSTANCE.getCurrentHit5().getDrawScheduleDisplay(getActivity()));
            ImageView hit5HighJackpot = (ImageView) mView.findViewById(R.id.hit5_high_jackpot);
            if (!DataManager.INSTANCE.getCurrentHit5().isHighJackpot()) {
                hit5HighJackpot.setVisibility(View.GONE);
            } else {
                hit5HighJackpot.setVisibility(View.VISIBLE);
            }
            FrameLayout hit5Row = (FrameLayout) mView.findViewById(R.id.jackpots_hit5_row);
            hit5Row.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.hit5_dropshadow).setVisibility(View.VISIBLE);
            hit5Row.setClickable(true);
            hit5Row.setOnClickListener(hit5RowClicked);
        } else {
            FrameLayout hit5Row = (FrameLayout) mView.findViewById(R.id.jackpots_hit5_row);
            hit5Row.setVisibility(View.GONE);
            View hit5Dropshadow = mView.findViewById(R.id.hit5_dropshadow);
            hit5Dropshadow.setVisibility(View.GONE);
        }

        // Match 4 shows only odds, draw schedule and the badge; no amount is set.
        if (DataManager.INSTANCE.getUser().getAccountSettings().match4Settings.enabled &&
                DataManager.INSTANCE.getCurrentMatch4() != null &&
                DataManager.INSTANCE.getCurrentMatch4().isActive()) {
            TextView match4Odds = (TextView) mView.findViewById(R.id.match4_odds);
            match4Odds.setText(DataManager.INSTANCE.getCurrentMatch4().getOverallOddsDisplay(getActivity()));
            TextView match4Draw = (TextView) mView.findViewById(R.id.match4_drawing);
            match4Draw.setText(DataManager.INSTANCE.getCurrentMatch4().getDrawScheduleDisplay(getActivity()));
            ImageView match4HighJackpot = (ImageView) mView.findViewById(R.id.match4_high_jackpot);
            if (!DataManager.INSTANCE.getCurrentMatch4().isHighJackpot()) {
                match4HighJackpot.setVisibility(View.GONE);
            } else {
                match4HighJackpot.setVisibility(View.VISIBLE);
            }
            FrameLayout match4Row = (FrameLayout) mView.findViewById(R.id.jackpots_match4_row);
            match4Row.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.match4_dropshadow).setVisibility(View.VISIBLE);
            match4Row.setClickable(true);
            match4Row.setOnClickListener(match4RowClicked);
        } else {
            FrameLayout match4Row = (FrameLayout) mView.findViewById(R.id.jackpots_match4_row);
            match4Row.setVisibility(View.GONE);
            View match4Dropshadow = mView.findViewById(R.id.match4_dropshadow);
            match4Dropshadow.setVisibility(View.GONE);
        }

        // Daily Game shows only its draw schedule and the badge, with no odds or amount.
        if (DataManager.INSTANCE.getUser().getAccountSettings().dailyGameSettings.enabled &&
                DataManager.INSTANCE.getCurrentDailyGame() != null &&
                DataManager.INSTANCE.getCurrentDailyGame().isActive()) {
            TextView dailyGameDraw = (TextView) mView.findViewById(R.id.daily_game_drawing);
            dailyGameDraw.setText(DataManager.INSTANCE.getCurrentDailyGame().getDrawScheduleDisplay(getActivity()));
            ImageView dailyGameHighJackpot = (ImageView) mView.findViewById(R.id.daily_game_high_jackpot);
            if (!DataManager.INSTANCE.getCurrentDailyGame().isHighJackpot()) {
                dailyGameHighJackpot.setVisibility(View.GONE);
            } else {
                dailyGameHighJackpot.setVisibility(View.VISIBLE);
            }
            FrameLayout dailyGameRow = (FrameLayout) mView.findViewById(R.id.jackpots_daily_game_row);
            dailyGameRow.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.daily_game_dropshadow).setVisibility(View.VISIBLE);
            dailyGameRow.setClickable(true);
            dailyGameRow.setOnClickListener(dailyGameRowClicked);
        } else {
            FrameLayout dailyGameRow = (FrameLayout) mView.findViewById(R.id.jackpots_daily_game_row);
            dailyGameRow.setVisibility(View.GONE);
            View dailyGameDropshadow = mView.findViewById(R.id.daily_game_dropshadow);
            dailyGameDropshadow.setVisibility(View.GONE);
        }

        // Daily Keno follows the same reduced pattern as Daily Game and is the last row filled.
        if (DataManager.INSTANCE.getUser().getAccountSettings().dailyKenoSettings.enabled &&
                DataManager.INSTANCE.getCurrentDailyKeno() != null &&
                DataManager.INSTANCE.getCurrentDailyKeno().isActive()) {
            TextView dailyKenoDraw = (TextView) mView.findViewById(R.id.daily_keno_drawing);
            dailyKenoDraw.setText(DataManager.INSTANCE.getCurrentDailyKeno().getDrawScheduleDisplay(getActivity()));
            ImageView dailyKenoHighJackpot = (ImageView) mView.findViewById(R.id.daily_keno_high_jackpot);
            if (!DataManager.INSTANCE.getCurrentDailyKeno().isHighJackpot()) {
                dailyKenoHighJackpot.setVisibility(View.GONE);
            } else {
                dailyKenoHighJackpot.setVisibility(View.VISIBLE);
            }
            FrameLayout dailyKenoRow = (FrameLayout) mView.findViewById(R.id.jackpots_daily_keno_row);
            dailyKenoRow.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.daily_keno_dropshadow).setVisibility(View.VISIBLE);
            dailyKenoRow.setClickable(true);
            dailyKenoRow.setOnClickListener(dailyKenoRowClicked);
        } else {
            FrameLayout dailyKenoRow = (FrameLayout) mView.findViewById(R.id.jackpots_daily_keno_row);
            dailyKenoRow.setVisibility(View.GONE);
            View dailyKenoDropshadow = mView.findViewById(R.id.daily_keno_dropshadow);
            dailyKenoDropshadow.setVisibility(View.GONE);
        }
    }


    /**
     * Called by the default EventBus on the main thread, as chosen by the method name, and only
     * while this fragment is registered. Any type other than SUCCESS leaves the rows as they were
     * but still stops the spinner and clears isRefreshing, so the next swipe can start a new
     * refresh.
     */
    public void onEventMainThread(DataRefreshEvent event) {
        Log.i(TAG, "onEventMainThread type is: " + event.type);

        if (event.type == DataRefreshEvent.Type.SUCCESS) {
            updateView();
        }

        // Runs for every event type, so a failed refresh does not leave the spinner showing.
        mRefresh.setRefreshing(false);
        isRefreshing = false;
    }

    /**
     * Called only from onCreateView, so the banner is chosen once per view; a swipe refresh
     * redraws the rows but not the banner.
     */
    private void updatePromotion() {
        // The promotion must be both present and valid; if either test fails, the banner is
        // hidden.
        if (DataManager.INSTANCE.getCurrentPromotion() != null && DataManager.INSTANCE.getCurrentPromotion().isValid()) {
            // Loads the banner through ServerManager's image loader and makes it tappable.
            mPromoImage.setImageUrl(DataManager.INSTANCE.getCurrentPromotion().getBannerImageUrl(), ServerManager.INSTANCE.getImageLoader());
            mPromoImage.setClickable(true);
            mPromoImage.setOnClickListener(promoImageClicked);
            mPromoImage.setVisibility(View.VISIBLE);
        } else {
            mPromoImage.setVisibility(View.GONE);
            // The progress bar is hidden too, since no image URL is given to the banner in this
            // branch.
            mPromoProgress.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener promoImageClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "promoImageClicked");
            // Only posts the navigation event; the selected game in DataManager is left unchanged.
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.SPECIAL_OFFER));
        }
    };

    private View.OnClickListener powerballRowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "powerballRowClicked");
            // The game is read at tap time, not when the row was drawn, and stored before the
            // event is posted so the selection is in place before any subscriber handles
            // GAME_DETAILS.
            DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentPowerball());
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.GAME_DETAILS));
        }
    };

    private View.OnClickListener megaMillionsRowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "megaMillionsRowClicked");
            // Same order as the Powerball row: the current Mega Millions game becomes the
            // selection, then the navigation is posted.
            DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentMegaMillions());
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.GAME_DETAILS));
        }
    };

    private View.OnClickListener lottoRowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "lottoRowClicked");
            // Selects the current Lotto game before posting the navigation event.
            DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentLotto());
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.GAME_DETAILS));
        }
    };

    private View.OnClickListener hit5RowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "hit5RowClicked");
            // Selects the current Hit 5 game before posting the navigation event.
            DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentHit5());
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.GAME_DETAILS));
        }
    };

    private View.OnClickListener match4RowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "match4RowClicked");
            // Selects the current Match 4 game before posting the navigation event.
            DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentMatch4());
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.GAME_DETAILS));
        }
    };

    private View.OnClickListener dailyGameRowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "dailyGameRowClicked");
            // Selects the current Daily Game before posting the navigation event.
            DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentDailyGame());
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.GAME_DETAILS));
        }
    };

    private View.OnClickListener dailyKenoRowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "dailyKenoRowClicked");
            // Selects the current Daily Keno game before posting the navigation event, the last of
            // the seven row listeners.
            DataManager.INSTANCE.setSelectedGame(DataManager.INSTANCE.getCurrentDailyKeno());
            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.GAME_DETAILS));
        }
    };
}
