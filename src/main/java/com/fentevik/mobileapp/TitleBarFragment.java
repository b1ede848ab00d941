/*
 * Builds the app's title bar from a layout chosen by the caller and configures it from the shared
 * navigation state in DataManager. onCreateView picks the layout, finds the hamburger button, back
 * button and title views, and then sets their visibility and text from the current page, the
 * loaded web page key and the scanning mode. These settings are made once, when the view is
 * inflated. The two click listeners do not navigate themselves. Each one posts a NavigationEvent
 * to the default EventBus, and the back listener chooses its target from the page that is current
 * at click time.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.events.NavigationEvent;
import com.fentevik.mobileapp.ui.CustomTextView;

import de.greenrobot.event.EventBus;

/**
 * Fragment for the title bar with its hamburger menu and back buttons
 */
public class TitleBarFragment extends Fragment {
    private static final String TAG = "TitleBarFragment";
    /**
     * Argument key under which newInstance stores the layout resource id and from which
     * onCreateView reads it back.
     */
    public static final String VIEW_ID_KEY = "TitleBarFragment.viewId";
    /**
     * These view references stay null until onCreateView runs. They also stay null when the
     * inflated layout has no view with the matching id, so any outside code that uses them must
     * check for null.
     */
    public ImageView mHamburgerMenuButton;
    public ImageView mBackButton;
    public CustomTextView mWebPageTitle;
    public CustomTextView scannerPageTitle;

    /**
     * Layout resource that was actually inflated: either the id passed in the arguments or the
     * home title bar layout as the fallback.
     */
    private int mViewId;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param viewId The id of the appropriate XML layout
     * @return A new instance of fragment TitleBarFragment.
     */
    public static TitleBarFragment newInstance(int viewId) {
        // The layout id goes into the arguments Bundle rather than into a field, so it survives
        // when the framework recreates the fragment.
        TitleBarFragment fragment = new TitleBarFragment();
        Bundle args = new Bundle();
        args.putInt(VIEW_ID_KEY, viewId);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Android recreates fragments through this no-argument constructor, so the arguments Bundle is
     * the only source of the layout id.
     */
    public TitleBarFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The home layout is the default. Bundle.getInt returns 0 for a missing key, so 0 is read
        // as "no layout given". For example, newInstance(0) or a fragment with no arguments both
        // inflate fragment_title_bar_home.
        mViewId = R.layout.fragment_title_bar_home;
        if (getArguments() != null) {
            if (getArguments().getInt(VIEW_ID_KEY) != 0) {
                Log.i(TAG, "found args");
                mViewId = getArguments().getInt(VIEW_ID_KEY);
            }
        }
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(mViewId, container, false);
        // Any exception thrown while looking up, casting or configuring the views is logged here.
        // The view is still returned, with whatever setup had finished before the failure.
        try {
            // set up the hamburger menu button
            mHamburgerMenuButton = (ImageView) view.findViewById(R.id.hamburger_menu_button);
            // A layout without a hamburger button skips this block entirely, so one fragment can
            // serve several title bar layouts.
            if (mHamburgerMenuButton != null) {
                mHamburgerMenuButton.setOnClickListener(settingsButtonClicked);
                // Visibility is decided only once, from the page that is current when the view is
                // inflated. Pages not named in these three branches keep the visibility that the
                // layout declares, and all three branches set the button to VISIBLE.
                if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_LANDING ||
                        DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_LANDING_WA360||
                        DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_INFO ||
                        DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_ELIGIBLE_GAMES ||
                        DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_MANUAL||
                        DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_MANUAL_DRAW||
                        DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_MANUAL_SCRATCH ||
                        DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_SIGN_IN ||
                        DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_LANDING ||
                        DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_API) {
                    mHamburgerMenuButton.setVisibility(View.VISIBLE);
                } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_RESULTS) {
                    mHamburgerMenuButton.setVisibility(View.VISIBLE);
                } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_SCRATCH_RESULTS) {
                    mHamburgerMenuButton.setVisibility(View.VISIBLE);
                }
            }
            // set up the back button
            mBackButton = (ImageView) view.findViewById(R.id.back_button);
            // set the web page title dynamically
            if(DataManager.INSTANCE.getLoadWebPageUri() != null) {
                // The title view is looked up only when a web page key is set. The key is matched
                // exactly and case-sensitively: "Help" gives "HELP", and "help" or any unlisted
                // key leaves the layout's own text unchanged.
                mWebPageTitle =  (CustomTextView) view.findViewById(R.id.webPageTitle);
                if (mWebPageTitle != null){
                    if(DataManager.INSTANCE.getLoadWebPageUri().equals("TicketHistory")) {
                        mWebPageTitle.setText("TICKET HISTORY");
                    } else if(DataManager.INSTANCE.getLoadWebPageUri().equals("PointsHistory")) {
                        mWebPageTitle.setText("POINTS HISTORY");
                    } else if(DataManager.INSTANCE.getLoadWebPageUri().equals("AchievementHistory")) {
                        mWebPageTitle.setText("ACHIEVEMENT HISTORY");
                    } else if(DataManager.INSTANCE.getLoadWebPageUri().equals("Feedback")) {
                        mWebPageTitle.setText("FEEDBACK");
                    } else if(DataManager.INSTANCE.getLoadWebPageUri().equals("Help")) {
                        mWebPageTitle.setText("HELP");
                    } else if(DataManager.INSTANCE.getLoadWebPageUri().equals("OrderHistory")) {
                        mWebPageTitle.setText("ORDER HISTORY");
                    }
                }
            }
            // set the scanner title dynamically
            if(DataManager.INSTANCE.getScanningMode() != null) {
                // Any non-null scanning mode produces the same title. The value of the mode is not
                // examined.
                scannerPageTitle = (CustomTextView) view.findViewById(R.id.scanner_title);
                if (scannerPageTitle != null) {
                    scannerPageTitle.setText("TICKET SCANNER");
                }
            }
            if (mBackButton != null) {
                // The click listener is attached on every page that has a back button. Only the
                // pages listed below change its visibility, and the rest keep the layout's
                // default.
                mBackButton.setOnClickListener(backButtonClicked);
                if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_HISTORY) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_SIGN_IN) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT) {
                    // On the create-account page, the back button is hidden when either the
                    // UPDATE_ACCOUNT or the CHANGE_PASSWORD preference is true. For example,
                    // UPDATE_ACCOUNT true with CHANGE_PASSWORD false gives GONE, and both false
                    // gives VISIBLE.
                    if(DataManager.INSTANCE.preferences.getBoolean("UPDATE_ACCOUNT") || DataManager.INSTANCE.preferences.getBoolean("CHANGE_PASSWORD")) {
                        Log.i(TAG,"back Button Hided");
                        mBackButton.setVisibility(View.GONE);
                    } else {
                        mBackButton.setVisibility(View.VISIBLE);
                    }
                } else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_FORGOT_PASSWORD) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_ELIGIBLE_GAMES) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_MANUAL) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_MANUAL_DRAW) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_MANUAL_SCRATCH) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_INFO) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_SCRATCH_INFO) {
                    mBackButton.setVisibility(View.VISIBLE);
                }  else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_SCRATCH_RESULTS) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_DRAW_INFO) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_RESULTS) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_API) {
                    mBackButton.setVisibility(View.VISIBLE);
                } else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.NOTIFICATIONS) {
                    mBackButton.setVisibility(View.VISIBLE);
                }
            }
        } catch(Exception ex) {
                // Errors are only logged, so a layout whose title view is not a CustomTextView
                // shows up as a logged ClassCastException rather than a crash.
                Log.e(TAG, "Error creating view ", ex);
        }
        return view;
    }

    /**
     * Launches the Settings page on a hamburger button click
     */
    public View.OnClickListener settingsButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The event always targets SETTINGS_LANDING, whatever page is current. The listener is
            // a field initializer, so it already exists when onCreateView attaches it.
            NavigationEvent navEvent = new NavigationEvent(NavigationEvent.Page.SETTINGS_LANDING);
            EventBus.getDefault().post(navEvent);
        }
    };

    /**
     * Chooses the back destination from the page that is current at click time, not the page at
     * inflation. The first matching branch wins, and any page without a branch goes to
     * HOME_LANDING.
     */
    public View.OnClickListener backButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "backButtonClicked");
            if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.SPECIAL_OFFER) {
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.HOME_LANDING));
            }else if(DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.SCRATCH_DETAILS){
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.HOME_LANDING));
            } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_SIGN_IN) {
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING_WA360));
            } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.SCRATCH_IMAGE) {
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.SCRATCH_DETAILS));
            } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_SIGN_IN) {
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING));
            } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_FORGOT_PASSWORD) {
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_SIGN_IN));
            } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.MY_LOTTERY_CREATE_ACCOUNT) {
                // The create-account page returns to the web-based landing page only when
                // MyLottery360PageFragment holds a non-empty currentPageUrl. A null or empty URL
                // sends the user to the plain landing page.
                if(MyLottery360PageFragment.currentPageUrl == null || MyLottery360PageFragment.currentPageUrl.isEmpty()) {
                    EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING));
                }else {
                    EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.MY_LOTTERY_LANDING_WA360));
                }
            } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_MANUAL) {
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING));
            } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_MANUAL_DRAW) {
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_MANUAL));
            } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_MANUAL_SCRATCH) {
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_MANUAL));
            } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_ELIGIBLE_GAMES) {
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING));
            } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_INFO) {
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING));
            } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.SETTINGS_LANDING) {
                // From settings, the user returns to the recorded base page. For example, with
                // base TICKET_SCANNER_LANDING the target is TICKET_SCANNER_LANDING. If the base
                // page is SETTINGS_LANDING itself, the target is HOME_LANDING instead.
                if(DataManager.INSTANCE.getBaseActivityPage() == DataManager.INSTANCE.getCurrentPage()) {
                    EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.HOME_LANDING));
                } else {
                    EventBus.getDefault().post(new NavigationEvent(DataManager.INSTANCE.getBaseActivityPage()));
                }
            // Back button handling for ticket scanner screens
            } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_RESULTS) {
                // Results go back to the manual entry page that led to them. A base of
                // TICKET_SCANNER_MANUAL_DRAW returns there, and HOME_LANDING or any other base
                // goes to TICKET_SCANNER_LANDING.
                if(DataManager.INSTANCE.getBaseActivityPage() == NavigationEvent.Page.TICKET_SCANNER_MANUAL_DRAW) {
                    EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_MANUAL_DRAW));
                } else if (DataManager.INSTANCE.getBaseActivityPage() == NavigationEvent.Page.TICKET_SCANNER_MANUAL_SCRATCH) {
                    EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_MANUAL_SCRATCH));
                } else if (DataManager.INSTANCE.getBaseActivityPage() == NavigationEvent.Page.HOME_LANDING) {
                    EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING));
                } else {
                    EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_LANDING));
                }
            } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_SCRATCH_INFO) {
                // Each info page returns to its matching manual entry page: scratch info goes to
                // manual scratch, and draw info goes to manual draw.
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_MANUAL_SCRATCH));
            } else if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.TICKET_SCANNER_DRAW_INFO) {
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.TICKET_SCANNER_MANUAL_DRAW));
            } else{
                // Fallback for every page without its own branch, including SPECIAL_OFFER-like
                // cases not listed.
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.HOME_LANDING));
            }
        }
    };
}
