/*
 * Builds the game-detail title bar by tinting its background and setting its title from resources
 * named after the selected game's type id. It also wires a back button that posts a navigation
 * event through the default EventBus. Any lookup failure is logged, and the inflated bar is still
 * returned.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Game;
import com.fentevik.mobileapp.events.NavigationEvent;

import de.greenrobot.event.EventBus;

public class GameTitleBarFragment extends TitleBarFragment {
    private static final String TAG = "GameTitleBarFragment";
    /**
     * Stays null if the layout has no back_button view.
     */
    public ImageView mBackButton;
    public ImageView mHamburgerMenuButton;
    private int mViewId;

    /**
     * Tapping posts a HOME_LANDING navigation event only while DataManager reports the
     * GAME_DETAILS page; on any other page it does nothing.
     */
    public View.OnClickListener backButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "backButtonClicked");
            if (DataManager.INSTANCE.getCurrentPage() == NavigationEvent.Page.GAME_DETAILS) {
                EventBus.getDefault().post(new NavigationEvent(NavigationEvent.Page.HOME_LANDING));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Game game;
        mViewId = R.layout.fragment_title_bar_game;
        View view = inflater.inflate(mViewId, container, false);
        try {
            game = DataManager.INSTANCE.getSelectedGame();
            String gameId = game.getType().id;

            // A missing "<id>_color" or "<id>_title" resource gives ID 0, whose lookup throws and
            // is caught below.
            int colorResourceId = getResources().getIdentifier(gameId+"_color", "color", getActivity().getApplicationInfo().packageName);
            view.setBackgroundColor(getResources().getColor(colorResourceId));
            TextView title = (TextView)view.findViewById(R.id.game_title);
            int titleResourceId = getResources().getIdentifier(gameId+"_title", "string", getActivity().getApplicationInfo().packageName);
            title.setText(getResources().getString(titleResourceId));

            mBackButton = (ImageView)view.findViewById(R.id.back_button);
            // The null check lets layouts without a back button still load.
            if (mBackButton != null) {
                mBackButton.setOnClickListener(backButtonClicked);
            }
        }
        catch (Exception ex) {
            // On error the bar is returned without its color or title.
            Log.e(TAG, "Error creating view ", ex);
        }
        return view;
    }
}
