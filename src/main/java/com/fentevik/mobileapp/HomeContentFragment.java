/*
 * Shows a nine-page home pager: positions 0 and 1 are the jackpots and numbers pages, and
 * positions 2 to 8 are scratch pages, one per ScratchType from DOLLAR_1 to DOLLAR_30. Two top
 * buttons and two sub-navigation bars move the pager, and checkSubNavButtonStates works out the
 * activated buttons and the visible sub-nav from the pager's current item. onCreateView picks a
 * start page from a pending next page in DataManager or from saved state, and onResume then moves
 * to DataManager.homePagerIndex, which onPause writes. On a first launch with a logged-in player,
 * CheckSpat queues a Volley GET whose parsed result can log the player out, set account-action
 * preference flags and post message-window events on EventBus. The jackpots and numbers pages keep
 * their scroll offsets in step by copying them whenever the user switches between the two.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Scratch;
import com.fentevik.mobileapp.data.User;
import com.fentevik.mobileapp.events.MessageWindowEvent;
import com.fentevik.mobileapp.events.NavigationEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectViewPager;

/**
 * Part of its state lives in the singleton DataManager (homePagerIndex, next page, content id,
 * preferences), so that state outlives any single instance of this fragment.
 */
public class HomeContentFragment extends Fragment
{
    private static final String TAG = "HomeContentFragment";

    /**
     * Every navigation path goes through setCurrentItem on this pager, with valid positions 0 to
     * 8.
     */
    private EdgeEffectViewPager mHomePager;
    /**
     * Kept as a field so the scroll-sync methods can look up the live page fragments by position
     * through getFragment.
     */
    private HomePagerAdapter mHomePagerAdapter;
    /**
     * The top-level buttons use their activated state to mark the current section, and their click
     * listeners ignore a click on a button that is already activated.
     */
    private TextView mJackpotGamesButton;
    private TextView mScratchGamesButton;
    /**
     * Visible only while position 0 or 1 is current, as set by checkSubNavButtonStates.
     */
    private RelativeLayout mJackpotGamesSubNav;
    private RelativeLayout mJackpotsButton;
    private RelativeLayout mNumbersButton;
    /**
     * Visible only while a scratch position from 2 to 8 is current.
     */
    private LinearLayout mScratchSubNav;
    /**
     * Each scratch button maps to one pager position: 1 to 2, 2 to 3, 3 to 4, 5 to 5, 10 to 6, 20
     * to 7 and 30 to 8.
     */
    private RelativeLayout mScratch1Button;
    private RelativeLayout mScratch2Button;
    private RelativeLayout mScratch3Button;
    private RelativeLayout mScratch5Button;
    private RelativeLayout mScratch10Button;
    private RelativeLayout mScratch20Button;
    private RelativeLayout mScratch30Button;

    /**
     * Bundle key for the pager index. onSaveInstanceState writes it, and onCreateView reads it
     * only when no pending next page matched.
     */
    public static final String ADAPTER_INDEX_KEY = "com.coleweber.fentevik.HomeContentFragment.AdapterIndexKey";
    /**
     * Holds the index that was last restored, from the bundle in onCreateView or from
     * homePagerIndex in onResume, just before it is passed to setCurrentItem.
     */
    private int adapterIndex;
    /**
     * Assigned in onCreateView. sendFATrackingEvent uses it, so that method needs onCreateView to
     * have run first.
     */
    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View fragmentContent = inflater.inflate(R.layout.fragment_content_area_home, container, false);

        // Any exception during setup is logged by the catch below, and the partly wired view is
        // still returned. Every step after the one that failed is skipped.
        try
        {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mHomePager = (EdgeEffectViewPager) fragmentContent.findViewById(R.id.content_pager);
            mHomePagerAdapter = new HomePagerAdapter(getChildFragmentManager());
            // Keeps up to two pages on each side of the current one instantiated. From page 0 or 1
            // the other of the pair stays alive, which the scroll-sync methods need in order to
            // find it through getFragment.
            mHomePager.setOffscreenPageLimit(2);
            mHomePager.setAdapter(mHomePagerAdapter);
            // The listener is registered before any setCurrentItem call below.
            mHomePager.setOnPageChangeListener(mPageChangeListener);


            // A pending next page from DataManager picks the start page. Each matched branch
            // writes the index to homePagerIndex, because onResume moves the pager to that value
            // afterwards. It also clears next page and content id so a later onCreateView does not
            // repeat the jump. getNextPage must not return null here, since a null would throw, be
            // caught below and skip the rest of setup.
            if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.HOME_NUMBERS))
            {
                Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());

                DataManager.INSTANCE.homePagerIndex = 1;

                DataManager.INSTANCE.setNextPage("");
                DataManager.INSTANCE.setContentId("");


                mHomePager.setCurrentItem(1);

            }
            else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.SCRATCH))
            {
                // SCRATCH jumps only when the content id is empty. With a non-empty id, none of
                // the later branches run either, so saved state is not read and next page and
                // content id stay set.
                if (DataManager.INSTANCE.getContentId().equals(""))
                {
                    Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                    DataManager.INSTANCE.homePagerIndex = 2;

                    DataManager.INSTANCE.setNextPage("");

                    DataManager.INSTANCE.setContentId("");
                    mHomePager.setCurrentItem(2);
                }
            }
            else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.SCRATCH_1))
            {
                Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                DataManager.INSTANCE.homePagerIndex = 2;
                DataManager.INSTANCE.setNextPage("");
                DataManager.INSTANCE.setContentId("");
                mHomePager.setCurrentItem(2);
            }
            else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.SCRATCH_2))
            {
                Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                DataManager.INSTANCE.homePagerIndex = 3;
                DataManager.INSTANCE.setNextPage("");
                DataManager.INSTANCE.setContentId("");
                mHomePager.setCurrentItem(3);
            }
            else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.SCRATCH_3))
            {
                Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                DataManager.INSTANCE.homePagerIndex = 4;
                DataManager.INSTANCE.setNextPage("");
                DataManager.INSTANCE.setContentId("");
                mHomePager.setCurrentItem(4);
            }
            else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.SCRATCH_5))
            {
                Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                DataManager.INSTANCE.homePagerIndex = 5;
                DataManager.INSTANCE.setNextPage("");
                DataManager.INSTANCE.setContentId("");
                mHomePager.setCurrentItem(5);
            }
            else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.SCRATCH_10))
            {
                Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                DataManager.INSTANCE.homePagerIndex = 6;
                DataManager.INSTANCE.setNextPage("");
                DataManager.INSTANCE.setContentId("");
                mHomePager.setCurrentItem(6);
            }
            else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.SCRATCH_20))
            {
                Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                DataManager.INSTANCE.homePagerIndex = 7;
                DataManager.INSTANCE.setNextPage("");
                DataManager.INSTANCE.setContentId("");
                mHomePager.setCurrentItem(7);
            }
            else if (DataManager.INSTANCE.getNextPage().equals(NavigationEvent.SCRATCH_30))
            {
                Log.i(TAG, "link to notification page:" + DataManager.INSTANCE.getNextPage());
                DataManager.INSTANCE.homePagerIndex = 8;
                DataManager.INSTANCE.setNextPage("");
                DataManager.INSTANCE.setContentId("");
                mHomePager.setCurrentItem(8);
            }
            else if (savedInstanceState != null)
            {
                adapterIndex = savedInstanceState.getInt(ADAPTER_INDEX_KEY);
                Log.i(TAG, "restore saved instance state " + adapterIndex);
                mHomePager.setCurrentItem(adapterIndex);
            }

            mJackpotGamesButton = (TextView) fragmentContent.findViewById(R.id.jackpot_games_button);
            mJackpotGamesButton.setClickable(true);
            mJackpotGamesButton.setOnClickListener(jackpotGamesButtonClicked);

            mScratchGamesButton = (TextView) fragmentContent.findViewById(R.id.scratch_games_button);
            mScratchGamesButton.setClickable(true);
            mScratchGamesButton.setOnClickListener(scratchGamesButtonClicked);

            // jackpot game page
            mJackpotGamesSubNav = (RelativeLayout) fragmentContent.findViewById(R.id.jackpots_sub_nav);
            // Starting layout: jackpot sub-nav shown and scratch sub-nav hidden.
            // checkSubNavButtonStates corrects this in onResume for whatever page is actually
            // current.
            mJackpotGamesSubNav.setVisibility(View.VISIBLE);

            mJackpotsButton = (RelativeLayout) fragmentContent.findViewById(R.id.jackpots_button);
            mJackpotsButton.setClickable(true);
            mJackpotsButton.setOnClickListener(jackpotsButtonClicked);
            mJackpotsButton.setActivated(true);

            mNumbersButton = (RelativeLayout) fragmentContent.findViewById(R.id.numbers_button);
            mNumbersButton.setClickable(true);
            mNumbersButton.setOnClickListener(numbersButtonClicked);

            // scratch game page
            mScratchSubNav = (LinearLayout) fragmentContent.findViewById(R.id.scratch_sub_nav);
            mScratchSubNav.setVisibility(View.GONE);

            mScratch1Button = (RelativeLayout) fragmentContent.findViewById(R.id.scratch_1_button);
            mScratch1Button.setClickable(true);
            mScratch1Button.setOnClickListener(scratchButtonClicked);
            // All seven scratch buttons start activated. Once a scratch position from 2 to 8 is
            // current, checkSubNavButtonStates leaves exactly one of them activated.
            mScratch1Button.setActivated(true);

            mScratch2Button = (RelativeLayout) fragmentContent.findViewById(R.id.scratch_2_button);
            mScratch2Button.setClickable(true);
            mScratch2Button.setOnClickListener(scratchButtonClicked);
            mScratch2Button.setActivated(true);

            mScratch3Button = (RelativeLayout) fragmentContent.findViewById(R.id.scratch_3_button);
            mScratch3Button.setClickable(true);
            mScratch3Button.setOnClickListener(scratchButtonClicked);
            mScratch3Button.setActivated(true);

            mScratch5Button = (RelativeLayout) fragmentContent.findViewById(R.id.scratch_5_button);
            mScratch5Button.setClickable(true);
            mScratch5Button.setOnClickListener(scratchButtonClicked);
            mScratch5Button.setActivated(true);

            mScratch10Button = (RelativeLayout) fragmentContent.findViewById(R.id.scratch_10_button);
            mScratch10Button.setClickable(true);
            mScratch10Button.setOnClickListener(scratchButtonClicked);
            mScratch10Button.setActivated(true);

            mScratch20Button = (RelativeLayout) fragmentContent.findViewById(R.id.scratch_20_button);
            mScratch20Button.setClickable(true);
            mScratch20Button.setOnClickListener(scratchButtonClicked);
            mScratch20Button.setActivated(true);

            mScratch30Button = (RelativeLayout) fragmentContent.findViewById(R.id.scratch_30_button);
            mScratch30Button.setClickable(true);
            mScratch30Button.setOnClickListener(scratchButtonClicked);
            mScratch30Button.setActivated(true);

            // Runs only when the player is logged in and the FIRST_LAUNCH preference is true. The
            // flag is cleared right after the request is queued, before any response arrives, so
            // the check is not repeated even if the request fails.
            if(DataManager.INSTANCE.getPlayer().isLoggedIn() && DataManager.INSTANCE.preferences.getBoolean("FIRST_LAUNCH"))
            {
                CheckSpat();
                DataManager.INSTANCE.preferences.putBoolean("FIRST_LAUNCH", false);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error creating view ", e);
        }

        // Returned even when setup threw, so the fragment still has a view.
        return fragmentContent;
    }

    /**
     * Builds a GET to ServerManager.spatURL with the headers from getHeaders and queues it. The
     * listeners below decide the outcome. A network error or malformed JSON logs the player out. A
     * null getSpat also logs out, and then the action checks still run on the same response.
     */
    private void CheckSpat()
    {
        String spatURL = ServerManager.spatURL;
        StringRequest mRequest = new StringRequest(Request.Method.GET, spatURL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.i(TAG, "CheckSpat Response== " + response);
                Gson gson = new Gson();

                try
                {
                    // Gson maps the body onto UserInfoServerResponse. Malformed JSON throws
                    // JsonSyntaxException, which the catch below handles.
                    User.UserInfoServerResponse serverResponse = gson.fromJson(response, User.UserInfoServerResponse.class);
                    Log.i(TAG, "CheckSpat Response 1== " + serverResponse.getSpat());

                    // This branch does not return, so the action handling below still runs after
                    // the logout.
                    if (serverResponse.getSpat() == null)
                    {
                        Log.i(TAG, "CheckSpat Response 2== " + serverResponse.getSpat());
                        DataManager.INSTANCE.getPlayer().logOut();
                    }

                    // No player (as for an expired session) or null or empty actions clear both
                    // UPDATE_ACCOUNT and CHANGE_PASSWORD. If actions are present but none of the
                    // three known values appear, both flags keep their old values.
                    if (serverResponse.player != null && serverResponse.player.getActions() != null && !serverResponse.player.getActions().isEmpty())
                    {
                        Log.i(TAG, "Login Actions");
                        // The actions are checked in priority order: update-account, then
                        // change-password, then tos. Only the first match is acted on. For
                        // example, actions ["tos", "change-password"] take the change-password
                        // branch, which sets both flags true instead of clearing them.
                        if (serverResponse.player.getActions().contains("update-account"))
                        {
                            DataManager.INSTANCE.preferences.putBoolean("UPDATE_ACCOUNT", true);
                            DataManager.INSTANCE.preferences.putBoolean("CHANGE_PASSWORD", true);
                            Log.i(TAG, "Login Actions update-account");
                            // The event bundles the alert text with a NavigationEvent to
                            // MY_LOTTERY_CREATE_ACCOUNT and is delivered through the default
                            // EventBus to its subscribers.
                            MessageWindowEvent updateAccount = new MessageWindowEvent("Alert!", "Kindly update your account", "CONTINUE", "", new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT));
                            EventBus.getDefault().post(updateAccount);
                        }
                        else if (serverResponse.player.getActions().contains("change-password"))
                        {
                            DataManager.INSTANCE.preferences.putBoolean("UPDATE_ACCOUNT", true);
                            DataManager.INSTANCE.preferences.putBoolean("CHANGE_PASSWORD", true);
                            Log.i(TAG, "Login Actions change-password");
                            MessageWindowEvent changePassword = new MessageWindowEvent("Alert!", "Kindly update your password ", "CONTINUE", "", new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT));
                            EventBus.getDefault().post(changePassword);
                        }
                        else if (serverResponse.player.getActions().contains("tos"))
                        {
                            DataManager.INSTANCE.preferences.putBoolean("UPDATE_ACCOUNT", false);
                            DataManager.INSTANCE.preferences.putBoolean("CHANGE_PASSWORD", false);
                            // Unlike the two branches above, tos clears both flags, records
                            // ShowTOS as YES and targets MY_LOTTERY_LANDING_WA360.
                            DataManager.INSTANCE.setShowTOS("YES");
                            MessageWindowEvent tosDialog = new MessageWindowEvent("Alert!", "Kindly accept our Terms Of Services", "CONTINUE", "", new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING_WA360));
                            EventBus.getDefault().post(tosDialog);
                        }
                    }
                    else
                    {
                        Log.i(TAG, "CheckSpat Response Actions else == " + response);
                        DataManager.INSTANCE.preferences.putBoolean("UPDATE_ACCOUNT", false);
                        DataManager.INSTANCE.preferences.putBoolean("CHANGE_PASSWORD", false);
                    }
                }
                catch (JsonSyntaxException e)
                {
                    // An unparsable body is treated like a failed check, and the player is logged
                    // out.
                    e.printStackTrace();
                    DataManager.INSTANCE.getPlayer().logOut();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError e)
            {
                // Volley reports timeouts, lost connections and non-2xx statuses here, and every
                // one of them logs the player out.
                DataManager.INSTANCE.getPlayer().logOut();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // A new map is built for each call, so a token stored after the request was
                // created is still picked up when the headers are read.
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-Agent", "Mdi Native Shell");

                if (DataManager.INSTANCE.getstorePrefBearerToken() != null)
                {
                    // The token is wrapped in quotes after Bearer=. For example, a stored token
                    // abc gives the header value Bearer="abc".
                    headers.put("Authorization", "Bearer=\"" + DataManager.INSTANCE.getstorePrefBearerToken() + "\"");
                }

                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response)
            {
                // Delegates to StringRequest's default parsing, which decodes the body using the
                // charset from the response headers.
                return super.parseNetworkResponse(response);
            }
        };

        // getActivity must be non-null here. That holds because CheckSpat is called only from
        // onCreateView.
        RequestQueue requestQueue = VolleyManager.getInstance(getActivity()).getRequestQueue();
        requestQueue.add(mRequest);
    }

    private View.OnClickListener jackpotGamesButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A click on an already activated button is ignored. Otherwise the click is logged to
            // analytics and the pager moves to page 0, and the explicit refresh updates the
            // buttons right away.
            if (!mJackpotGamesButton.isActivated())
            {
                Log.i(TAG, "jackpotGamesButtonClicked");
                sendFATrackingEvent("Home", "Jackpot_Games_Clicked", "Jackpot_Games");
                mHomePager.setCurrentItem(0);
                checkSubNavButtonStates(0);
            }
        }
    };

    private View.OnClickListener scratchGamesButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Jumps to position 2, the DOLLAR_1 scratch page, which is the first of the scratch
            // section.
            if (!mScratchGamesButton.isActivated())
            {
                Log.i(TAG, "scratchGamesButtonClicked");
                sendFATrackingEvent("Home", "Scratch_Clicked", "Scratch");
                mHomePager.setCurrentItem(2);
                checkSubNavButtonStates(0);
            }
        }
    };

    private View.OnClickListener jackpotsButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (!mJackpotsButton.isActivated())
            {
                // Copies the numbers page's scroll offsets onto the jackpots page before
                // switching, so the jackpots list opens at the same position.
                syncJackpotsScrollToNumbers();

                Log.i(TAG, "jackpotsButtonClicked");
                mHomePager.setCurrentItem(0);
                checkSubNavButtonStates(0);
            }
        }
    };

    private View.OnClickListener numbersButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (!mNumbersButton.isActivated())
            {
                // Mirror of the jackpots handler: the jackpots offsets are copied onto the numbers
                // page before moving to position 1.
                syncNumbersScrollToJackpots();

                Log.i(TAG, "numbersButtonClicked");
                mHomePager.setCurrentItem(1);
                checkSubNavButtonStates(0);
            }
        }
    };

    private View.OnClickListener scratchButtonClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // One listener serves all seven scratch buttons. It finds the source by comparing v
            // with each field, then moves to that button's pager position unless the button is
            // already activated.
            if (v.equals(mScratch1Button))
            {
                if (!mScratch1Button.isActivated())
                {
                    Log.i(TAG, "scratch1ButtonClicked");
                    mHomePager.setCurrentItem(2);
                    checkSubNavButtonStates(0);
                }
            }
            else if (v.equals(mScratch2Button))
            {
                if (!mScratch2Button.isActivated())
                {
                    Log.i(TAG, "scratch2ButtonClicked");
                    mHomePager.setCurrentItem(3);
                    checkSubNavButtonStates(0);
                }
            }
            else if (v.equals(mScratch3Button))
            {
                if (!mScratch3Button.isActivated())
                {
                    Log.i(TAG, "scratch3ButtonClicked");
                    mHomePager.setCurrentItem(4);
                    checkSubNavButtonStates(0);
                }
            }
            else if (v.equals(mScratch5Button))
            {
                if (!mScratch5Button.isActivated())
                {
                    Log.i(TAG, "scratch5ButtonClicked");
                    mHomePager.setCurrentItem(5);
                    checkSubNavButtonStates(0);
                }
            }
            else if (v.equals(mScratch10Button))
            {
                if (!mScratch10Button.isActivated())
                {
                    Log.i(TAG, "scratch10ButtonClicked");
                    mHomePager.setCurrentItem(6);
                    checkSubNavButtonStates(0);
                }
            }
            else if (v.equals(mScratch20Button))
            {
                if (!mScratch20Button.isActivated())
                {
                    Log.i(TAG, "scratch20ButtonClicked");
                    mHomePager.setCurrentItem(7);
                    checkSubNavButtonStates(0);
                }
            }
            else if (v.equals(mScratch30Button))
            {
                if (!mScratch30Button.isActivated())
                {
                    Log.i(TAG, "scratch30ButtonClicked");
                    mHomePager.setCurrentItem(8);
                    checkSubNavButtonStates(0);
                }
            }
        }
    };

    private void checkSubNavButtonStates(int offset)
    {
        // The null check skips all work when onCreateView never reached the sub-nav lookup. Every
        // caller passes an offset of 0, so the branch is chosen by the current item alone.
        if (mJackpotGamesSubNav != null)
        {
            Log.i(TAG, "checkSubNavButtonStates" + mHomePager.getCurrentItem());

            // Both sub-navs are shown first and each branch then hides one. For an index outside 0
            // to 8 both stay visible and no activation changes.
            mJackpotGamesSubNav.setVisibility(View.VISIBLE);
            mScratchSubNav.setVisibility(View.VISIBLE);

            // jackpot game nav
            if (mHomePager.getCurrentItem() + offset == 0)
            {
                mJackpotsButton.setActivated(true);
                mNumbersButton.setActivated(false);
                mJackpotGamesSubNav.setVisibility(View.VISIBLE);
                mScratchSubNav.setVisibility(View.GONE);
                mJackpotGamesButton.setActivated(true);
                mScratchGamesButton.setActivated(false);
            }
            else if (mHomePager.getCurrentItem() + offset == 1)
            {
                mJackpotsButton.setActivated(false);
                mNumbersButton.setActivated(true);
                mJackpotGamesSubNav.setVisibility(View.VISIBLE);
                mScratchSubNav.setVisibility(View.GONE);
                mJackpotGamesButton.setActivated(true);
                mScratchGamesButton.setActivated(false);
            }

            // scratch pages nav
            else if (mHomePager.getCurrentItem() + offset == 2)
            {
                mScratch1Button.setActivated(true);
                mScratch2Button.setActivated(false);
                mScratch3Button.setActivated(false);
                mScratch5Button.setActivated(false);
                mScratch10Button.setActivated(false);
                mScratch20Button.setActivated(false);
                mScratch30Button.setActivated(false);
                mJackpotGamesSubNav.setVisibility(View.GONE);
                mScratchSubNav.setVisibility(View.VISIBLE);
                mJackpotGamesButton.setActivated(false);
                mScratchGamesButton.setActivated(true);
            }
            else if (mHomePager.getCurrentItem() + offset == 3)
            {
                mScratch1Button.setActivated(false);
                mScratch2Button.setActivated(true);
                mScratch3Button.setActivated(false);
                mScratch5Button.setActivated(false);
                mScratch10Button.setActivated(false);
                mScratch20Button.setActivated(false);
                mScratch30Button.setActivated(false);
                mJackpotGamesSubNav.setVisibility(View.GONE);
                mScratchSubNav.setVisibility(View.VISIBLE);
                mJackpotGamesButton.setActivated(false);
                mScratchGamesButton.setActivated(true);
            }
            else if (mHomePager.getCurrentItem() + offset == 4)
            {
                mScratch1Button.setActivated(false);
                mScratch2Button.setActivated(false);
                mScratch3Button.setActivated(true);
                mScratch5Button.setActivated(false);
                mScratch10Button.setActivated(false);
                mScratch20Button.setActivated(false);
                mScratch30Button.setActivated(false);
                mJackpotGamesSubNav.setVisibility(View.GONE);
                mScratchSubNav.setVisibility(View.VISIBLE);
                mJackpotGamesButton.setActivated(false);
                mScratchGamesButton.setActivated(true);
            }
            else if (mHomePager.getCurrentItem() + offset == 5)
            {
                mScratch1Button.setActivated(false);
                mScratch2Button.setActivated(false);
                mScratch3Button.setActivated(false);
                mScratch5Button.setActivated(true);
                mScratch10Button.setActivated(false);
                mScratch20Button.setActivated(false);
                mScratch30Button.setActivated(false);
                mJackpotGamesSubNav.setVisibility(View.GONE);
                mScratchSubNav.setVisibility(View.VISIBLE);
                mJackpotGamesButton.setActivated(false);
                mScratchGamesButton.setActivated(true);
            }
            else if (mHomePager.getCurrentItem() + offset == 6)
            {
                mScratch1Button.setActivated(false);
                mScratch2Button.setActivated(false);
                mScratch3Button.setActivated(false);
                mScratch5Button.setActivated(false);
                mScratch10Button.setActivated(true);
                mScratch20Button.setActivated(false);
                mScratch30Button.setActivated(false);
                mJackpotGamesSubNav.setVisibility(View.GONE);
                mScratchSubNav.setVisibility(View.VISIBLE);
                mJackpotGamesButton.setActivated(false);
                mScratchGamesButton.setActivated(true);
            }
            else if (mHomePager.getCurrentItem() + offset == 7)
            {
                mScratch1Button.setActivated(false);
                mScratch2Button.setActivated(false);
                mScratch3Button.setActivated(false);
                mScratch5Button.setActivated(false);
                mScratch10Button.setActivated(false);
                mScratch20Button.setActivated(true);
                mScratch30Button.setActivated(false);
                mJackpotGamesSubNav.setVisibility(View.GONE);
                mScratchSubNav.setVisibility(View.VISIBLE);
                mJackpotGamesButton.setActivated(false);
                mScratchGamesButton.setActivated(true);
            }
            else if (mHomePager.getCurrentItem() + offset == 8)
            {
                mScratch1Button.setActivated(false);
                mScratch2Button.setActivated(false);
                mScratch3Button.setActivated(false);
                mScratch5Button.setActivated(false);
                mScratch10Button.setActivated(false);
                mScratch20Button.setActivated(false);
                mScratch30Button.setActivated(true);
                mJackpotGamesSubNav.setVisibility(View.GONE);
                mScratchSubNav.setVisibility(View.VISIBLE);
                mJackpotGamesButton.setActivated(false);
                mScratchGamesButton.setActivated(true);
            }
        }
    }

    /**
     * FragmentStatePagerAdapter creates pages lazily through getItem and tears down pages that
     * leave the offscreen window. The instantiateItem and destroyItem overrides keep
     * mPageReferenceMap matching the live pages, so getFragment returns the page at a position or
     * null.
     */
    private class HomePagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Maps each pager position to the fragment currently instantiated there.
         */
        private HashMap<Integer, Fragment> mPageReferenceMap = new HashMap<Integer, Fragment>();
        public ViewPager parentViewPager;

        public HomePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // super may hand back a fragment the fragment manager restored instead of a new one
            // from getItem, so the map records whatever instance is actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mPageReferenceMap.put(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Positions outside 0 to 8 would return null, but getCount limits the pager to exactly
            // these nine positions.
            Fragment fragment = null;

            if (position == 0)
            {
                Log.i(TAG, "getItem 0");
                fragment = new HomeJackpotsFragment();
            }
            else if (position == 1)
            {
                fragment = new HomeNumbersFragment();
            }
            else if (position == 2)
            {
                // HomeScratchFragment receives the scratch type as its enum ordinal int, not as
                // the enum itself.
                fragment = HomeScratchFragment.newInstance(Scratch.ScratchType.DOLLAR_1.ordinal());
            }
            else if (position == 3)
            {
                fragment = HomeScratchFragment.newInstance(Scratch.ScratchType.DOLLAR_2.ordinal());
            }
            else if (position == 4)
            {
                fragment = HomeScratchFragment.newInstance(Scratch.ScratchType.DOLLAR_3.ordinal());
            }
            else if (position == 5)
            {
                fragment = HomeScratchFragment.newInstance(Scratch.ScratchType.DOLLAR_5.ordinal());
            }
            else if (position == 6)
            {
                fragment = HomeScratchFragment.newInstance(Scratch.ScratchType.DOLLAR_10.ordinal());
            }
            else if (position == 7)
            {
                fragment = HomeScratchFragment.newInstance(Scratch.ScratchType.DOLLAR_20.ordinal());
            }
            else if (position == 8)
            {
                fragment = HomeScratchFragment.newInstance(Scratch.ScratchType.DOLLAR_30.ordinal());
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // After removal, getFragment returns null for this position until the page is
            // instantiated again.
            mPageReferenceMap.remove(position);
        }

        public int getCount()
        {
            // Must stay in step with the nine positions used by getItem, checkSubNavButtonStates
            // and the scratch button mapping.
            return 9;
        }

        public Fragment getFragment(int key)
        {
            // Returns null for a position that is not instantiated, and callers cast the result
            // without checking.
            return mPageReferenceMap.get(key);
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrollStateChanged(int state)
        {
            Log.i(TAG, "onPageScrollStateChanged " + state);

            // When a drag starts on page 0 or 1, the current page's scroll offsets are copied to
            // its neighbour so both lists line up during the swipe. The current item is one value,
            // so at most one of the two ifs runs.
            if (state == ViewPager.SCROLL_STATE_DRAGGING)
            {
                if (mHomePager.getCurrentItem() == 0)
                {
                    Log.i(TAG, "SYNC NUMBERS SCROLL POSITION NOW");
                    syncNumbersScrollToJackpots();
                }

                if (mHomePager.getCurrentItem() == 1)
                {
                    Log.i(TAG, "SYNC JACKPOTS SCROLL POSITION NOW");
                    syncJackpotsScrollToNumbers();
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            Log.i(TAG, "onPageSelected " + position);

            // Refreshes the navigation for every selected page. Only positions 0, 1 and 2 send a
            // tracking call, and positions 3 to 8 just update the navigation.
            checkSubNavButtonStates(0);

            if (position == 0)
            {
                // The application context is passed to the tracker instead of the activity itself.
                TrackingManager.INSTANCE.trackJackpotsPage(getActivity().getApplicationContext());
                Log.i(TAG, "TRACK JACKPOTS ");
            }
            else if (position == 1)
            {
                TrackingManager.INSTANCE.trackNumbersPage(getActivity().getApplicationContext());
                Log.i(TAG, "TRACK NUMBERS ");
            }
            else if (position == 2)
            {
                TrackingManager.INSTANCE.trackScratchPage(getActivity().getApplicationContext());
                Log.i(TAG, "TRACK SCRATCH ");
            }
        }
    };

    private void syncNumbersScrollToJackpots()
    {
        try
        {
            // getFragment returns null for a page that is not instantiated, and the scrollers can
            // be unset before their views exist. Either case throws into the catch below, so the
            // sync is skipped and the error is only logged.
            HomeNumbersFragment numbersFragment = (HomeNumbersFragment) mHomePagerAdapter.getFragment(1);
            HomeJackpotsFragment jackpotsFragment = (HomeJackpotsFragment) mHomePagerAdapter.getFragment(0);
            numbersFragment.mNumbersScroller.setScrollY(jackpotsFragment.mJackpotsScroller.getScrollY());
            numbersFragment.mNumbersScroller.setScrollX(jackpotsFragment.mJackpotsScroller.getScrollX());
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error Syncing numbers scroll to jackpots", e);
        }
    }

    private void syncJackpotsScrollToNumbers()
    {
        try
        {
            HomeNumbersFragment numbersFragment = (HomeNumbersFragment) mHomePagerAdapter.getFragment(1);
            HomeJackpotsFragment jackpotsFragment = (HomeJackpotsFragment) mHomePagerAdapter.getFragment(0);
            // Both axes are copied in the same order as the method above: Y first, then X.
            jackpotsFragment.mJackpotsScroller.setScrollY(numbersFragment.mNumbersScroller.getScrollY());
            jackpotsFragment.mJackpotsScroller.setScrollX(numbersFragment.mNumbersScroller.getScrollX());
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error Syncing jackpots scroll to numbers", e);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.i(TAG, "onPause " + mHomePager.getCurrentItem());
        // Saving the index in DataManager lets onResume, on this instance or a newly created one,
        // return to the same page.
        DataManager.INSTANCE.homePagerIndex = mHomePager.getCurrentItem();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onResume runs after onCreateView, so this index overrides the bundle restore. For
        // example, a saved bundle value of 3 with homePagerIndex 5 ends on page 5.
        adapterIndex = DataManager.INSTANCE.homePagerIndex;
        Log.i(TAG, "onResume " + adapterIndex);
        mHomePager.setCurrentItem(adapterIndex);
        // Needed because the setCurrentItem call just before it does not update the sub-nav
        // buttons itself.
        checkSubNavButtonStates(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState " + mHomePager.getCurrentItem());
        // The current position is stored under ADAPTER_INDEX_KEY, which onCreateView reads back
        // only when no pending next page matched.
        outState.putInt(ADAPTER_INDEX_KEY, mHomePager.getCurrentItem());
    }

    public void onBackPressed()
    {
        // This is not a Fragment callback and acts only when called. If the pager was never set it
        // does nothing. From page 0 it finishes the activity, and from any other page it returns
        // to page 0.
        if (mHomePager != null)
        {
            if (mHomePager.getCurrentItem() == 0)
            {
                getActivity().finish();
            }
            else
            {
                Log.i(TAG, "onBackPressed setCurrentItem 0");
                mHomePager.setCurrentItem(0);
                checkSubNavButtonStates(0);
            }
        }
    }

    /**
     * FIREBASE ANALYTIC
     **/
    public void sendFATrackingEvent(String category, String action, String label)
    {
        // The category becomes both the event name and ITEM_NAME, the action becomes ITEM_ID and
        // the label becomes CONTENT_TYPE. For example, ("Home", "Scratch_Clicked", "Scratch") logs
        // an event named Home with item_id Scratch_Clicked and content_type Scratch.
        Log.d("debug", "category==" + category + " action event==" + action + "  label=" + label);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, action);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, category);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, label);

        mFirebaseAnalytics.logEvent(category, bundle);
    }

}
