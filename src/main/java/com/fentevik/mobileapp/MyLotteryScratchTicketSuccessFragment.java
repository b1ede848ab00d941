/*
 * Shows the outcome of entering a scratch ticket: bonus rewards and progress gauges from the
 * responses cached in DataManager are flattened into one list of Bonus rows for a RecyclerView.
 * onCreateView does all the work in one pass. It adds a row for each reward, then a row for each
 * gauge, and tracks per promotion how many rows each one produced. If no promotion produced a row,
 * a no-rewards message replaces the list; otherwise an analytics event is logged and the list is
 * shown. The enter-again button posts a navigation event back to the ticket scanner, and EventBus
 * registration follows the fragment lifecycle.
 */
package com.fentevik.mobileapp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.fentevik.mobileapp.data.BalancePointsResponse;
import com.fentevik.mobileapp.data.Bonus;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.EnterTicketBonusResponse;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.events.SecurityTokenEvent;
import com.fentevik.mobileapp.ui.CustomButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyLotteryScratchTicketSuccessFragment extends Fragment implements Validator.ValidationListener {

    private static final String TAG = "ScratchTicketSuccess";
    List<ScratchTicket> CustomScratchTicketList;
    /**
     * Set in onCreateView and used by sendFATrackingEvent, so that method must not run before the
     * view is created.
     */
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Holds public mutable fields only and contains no logic.
     */
    public class ScratchTicket {
        public int currentValue;
        public int maxValue;
        public String titleName;
        public String arcColor;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_my_lottery_scratch_ticket_success, container, false);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Analytics collection is switched on each time the view is created, before any event is
        // logged below.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);


        // The button listener is attached outside the try block, so a failure while building the
        // list does not leave the button unwired.
        CustomButton enterAgainButton = (CustomButton) rootView.findViewById(R.id.enter_another_scratch_ticket_button);
        enterAgainButton.setOnClickListener(enterAgainButtonClicked);

        try {


            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            EnterTicketBonusResponse bonusData = DataManager.INSTANCE.getBonusResponse();
            // Balance points come only from the first balance entry; with a null or empty array
            // they stay null.
            BalancePointsResponse[] balanceData = DataManager.INSTANCE.getBalanceResponse();
            String balancePoints = null;
            if (balanceData != null && balanceData.length != 0) {
                balancePoints = balanceData[0].getBalance();
            }
            List<EnterTicketBonusResponse.Bonus> mBonus = bonusData.getBonus();
            ArrayList<Bonus> mBonusForAdapter = new ArrayList<>();
            // One counter per promotion, indexed the same way as mBonus. Java zero-initialises
            // both arrays, so a promotion that adds no rows keeps a count of 0.
            int[] rewardCount = new int[mBonus.size()];
            int[] gaugeCount = new int[mBonus.size()];

            Bonus bonus = new Bonus();
            for (int i = 0; i < mBonus.size(); i++)
            {
                // Promotions whose result is "nomatch" contribute no rows. equals is called on
                // getResult(), which therefore must not be null.
                if(!mBonus.get(i).getResult().equals("nomatch"))
                {
                    if (mBonus.get(i).getRewards() != null) {
                        for (int j = 0; j < mBonus.get(i).getRewards().size(); j++) {
                            // Each reward with a non-null Reward object yields one row. The
                            // amounts go through toString(), so intent and actual amounts must be
                            // non-null.
                            if (mBonus.get(i).getRewards().get(j).getReward() != null) {
                                bonus = new Bonus();
                                bonus.setPromotionTitle(mBonus.get(i).getPromotionname());
                                bonus.setIntentAmount(mBonus.get(i).getRewards().get(j).getReward().getIntentAmount().toString());
                                bonus.setMultiplier(mBonus.get(i).getRewards().get(j).getReward().getMultiplier());
                                bonus.setActualAmount(mBonus.get(i).getRewards().get(j).getReward().getActualAmount().toString());
                                bonus.setDescription(mBonus.get(i).getRewards().get(j).getReward().getPrizeDescription());
                                bonus.setState(mBonus.get(i).getRewards().get(j).getReward().getState());
                                bonus.setBalancePoints(balancePoints);
                                // Limit, value and quantum come from the first balance entry's
                                // limit. When the array is null or empty, or that entry has no
                                // limit, all three and the balance points are set to null, so a
                                // row carries balance points only together with a limit.
                                if (balanceData != null ) {
                                    if(balanceData.length != 0) {
                                        if (balanceData[0].getLimit() != null) {
                                            bonus.setLimit(balanceData[0].getLimit().getLimit());
                                            bonus.setValue(balanceData[0].getLimit().getValue());
                                            bonus.setQuantum(balanceData[0].getLimit().getQuantum());
                                        } else {
                                            bonus.setLimit(null);
                                            bonus.setValue(null);
                                            bonus.setQuantum(null);
                                            bonus.setBalancePoints(null);
                                        }
                                    }
                                    else
                                    {
                                        bonus.setLimit(null);
                                        bonus.setValue(null);
                                        bonus.setQuantum(null);
                                        bonus.setBalancePoints(null);
                                    }
                                }
                                else
                                {
                                    bonus.setLimit(null);
                                    bonus.setValue(null);
                                    bonus.setQuantum(null);
                                    bonus.setBalancePoints(null);
                                }

                                mBonusForAdapter.add(bonus);
                                // This counts reward rows for promotion i, which later decides
                                // whether anything was shown at all.
                                rewardCount[i] = rewardCount[i] + 1;
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < mBonus.size(); i++)
            {
                if(!mBonus.get(i).getResult().equals("nomatch")) {
                    if (mBonus.get(i).getGauges() != null) {

                        for (int j = 0; j < mBonus.get(i).getGauges().size(); j++) {

                            // A promotion with exactly one gauge shows it only when its balance is
                            // non-zero; with two or more gauges, every gauge is shown, zero
                            // balances included. For example, a single gauge at 0 of 10 is skipped
                            // and gaugeCount stays 0, but the same gauge listed beside a second
                            // gauge gets a row.
                            if (mBonus.get(i).getGauges().size() == 1) {
                                if (mBonus.get(i).getGauges().get(j).getBalance() != 0) {
                                    bonus = new Bonus();
                                    bonus.setCurrentValue(mBonus.get(i).getGauges().get(j).getBalance());
                                    bonus.setMaxValue(mBonus.get(i).getGauges().get(j).getTrigger());
                                    bonus.setTitleName(mBonus.get(i).getGauges().get(j).getName());

                                    // The format is copied only when present; otherwise the Bonus
                                    // keeps its own default.
                                    if (mBonus.get(i).getGauges().get(j).getFormat() != null) {
                                        bonus.setGaugeFormat(mBonus.get(i).getGauges().get(j).getFormat());
                                    }
                                    mBonusForAdapter.add(bonus);
                                    gaugeCount[i] = gaugeCount[i] + 1;
                                }
                            } else {
                                bonus = new Bonus();
                                bonus.setCurrentValue(mBonus.get(i).getGauges().get(j).getBalance());
                                bonus.setMaxValue(mBonus.get(i).getGauges().get(j).getTrigger());
                                bonus.setTitleName(mBonus.get(i).getGauges().get(j).getName());

                                if (mBonus.get(i).getGauges().get(j).getFormat() != null) {
                                    bonus.setGaugeFormat(mBonus.get(i).getGauges().get(j).getFormat());

                                }

                                mBonusForAdapter.add(bonus);
                                gaugeCount[i] = gaugeCount[i] + 1;
                            }
                        }
                    }
                }
            }

            TextView noRewardAvailableMessage = (TextView) rootView.findViewById(R.id.no_rewards_message);
            TextView success = (TextView) rootView.findViewById(R.id.success);
            TextView thanksForYourEntry = (TextView) rootView.findViewById(R.id.thanks_for_entering);
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_scratch_ticket);
            // sum and gaugeSum count promotions that produced at least one row, not rows. For
            // example, rewardCount {3, 0, 1} gives a sum of 2.
            int sum = 0;
            for(int number : rewardCount)
            {
                sum+= number > 0 ? 1 : 0;
            }
            int gaugeSum = 0;
            for (int number: gaugeCount)
            {
                gaugeSum += number > 0 ? 1 : 0;
            }

            // The no-rewards message replaces the list only when no promotion produced any reward
            // or gauge row. The thank-you text is hidden in both branches.
            if(gaugeSum == 0 && sum == 0)
            {
                noRewardAvailableMessage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                success.setVisibility(View.GONE);
                thanksForYourEntry.setVisibility(View.GONE);
            }
            else
            {
                // The analytics event is sent only when at least one row is shown.
                sendFATrackingEvent("Scanner","Bonus","Bonus_Claimed");
                noRewardAvailableMessage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                success.setVisibility(View.VISIBLE);
                thanksForYourEntry.setVisibility(View.GONE);
            }

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            ScratchTicketSuccessAdapter mAdapterForScratch = new ScratchTicketSuccessAdapter(getActivity().getApplicationContext(), CustomScratchTicketList);

            // BonusAdapter receives the rows in the order built above: all reward rows first, then
            // all gauge rows.
            BonusAdapter mAdapterForRewards = new BonusAdapter(mBonusForAdapter, getActivity());
            recyclerView.setAdapter(mAdapterForRewards);


        } catch (Exception e) {
            // Any exception in building the list is logged, and the inflated view is returned with
            // whatever visibility and adapter state was set before the failure.
            Log.e(TAG, "Error creating view ", e);
        }

        return rootView;
    }



    public void onEventMainThread(SecurityTokenEvent event) {
        Log.i(TAG, "onEventMainThread type is " + event.type.name());

        if (event.type == SecurityTokenEvent.TokenType.LOADED || event.type == SecurityTokenEvent.TokenType.VALID) {

        }

    }




    /**
     * Returns to the ticket scanner landing page by posting a NavigationEvent on the EventBus.
     */
    private View.OnClickListener enterAgainButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "tryAgainButtonClicked");

            NavigationEvent navigationEvent = new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING);
            EventBus.getDefault().post(navigationEvent);
        }
    };

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {

    }

    @Override
    public void onValidationSucceeded() {

    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

        // The isRegistered guard matters because onCreateView registers too, and EventBus throws
        // if an already registered subscriber is registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");

        super.onPause();

        // Unregisters when paused, so token events are delivered only while the fragment is in the
        // foreground.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        Log.i(TAG, "Hiding Keyboard");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the root view's window token. This needs both
        // getActivity() and getView() to be non-null at pause time.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");

        super.onDestroy();

        // The guard makes this a no-op when onPause has already unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The Firebase event is named after the category, and the three arguments are packed into
     * standard parameters. For example, ("Scanner", "Bonus", "Bonus_Claimed") logs an event
     * "Scanner" with ITEM_ID "Bonus", ITEM_NAME "Scanner" and CONTENT_TYPE "Bonus_Claimed".
     */
    public void sendFATrackingEvent(String category, String action,String label)
    {
        Log.d("debug", "category=="+category+" action event=="+action+"  label="+label);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, action);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, category);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);
        mFirebaseAnalytics.logEvent(category, bundle);
    }

}
