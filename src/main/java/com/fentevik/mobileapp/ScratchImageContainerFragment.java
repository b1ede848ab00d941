/*
 * Shows a scratch game's two pictures in a two-page pager, with page 0 the unscratched image and
 * page 1 the scratched one, and two buttons acting as tabs. Button taps move the pager. Page
 * selections from taps or swipes call checkNavButtonStates, which activates the one button that
 * matches the current page. The game is looked up through DataManager by the id in the arguments,
 * and the pager adapter reads its image URLs from that lookup.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.data.Scratch;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectViewPager;

public class ScratchImageContainerFragment extends Fragment {

    /**
     * Same key string as in ScratchDetailsFragment; newInstance and onCreateView use it to pass
     * the game id.
     */
    public static final String SCRATCH_GAME_ID_KEY = "ScratchDetailsFragment.scratchGameId";

	private static final String TAG = "ScratchImageFragment";

    private int mGameId;
    private Scratch mScratch;
	private EdgeEffectViewPager mPager;
	private ScratchImagePagerAdapter mPagerAdapter;
	private RelativeLayout mScratchedButton;
	private RelativeLayout mUnscratchedButton;
	
	public static ScratchImageContainerFragment newInstance(int scratchGameId) {
		ScratchImageContainerFragment f = new ScratchImageContainerFragment();

        Bundle args = new Bundle();
        args.putInt(SCRATCH_GAME_ID_KEY, scratchGameId);
        f.setArguments(args);

        return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_content_area_scratch_images, container, false);
		
		try {
			mPager = (EdgeEffectViewPager) v.findViewById(R.id.scratch_image_pager);
			// Pages are created through the child fragment manager, so they belong to this
			// fragment rather than to the activity.
			mPagerAdapter = new ScratchImagePagerAdapter(this.getChildFragmentManager());
			mPager.setAdapter(mPagerAdapter);
            mPager.setOnPageChangeListener(mPageChangeListener);

            mGameId = getArguments().getInt(SCRATCH_GAME_ID_KEY);
            // getItem reads mScratch, so it has to be set before the pager asks the adapter for
            // its pages.
            mScratch = DataManager.INSTANCE.getScratchFromId(mGameId);

			mScratchedButton = (RelativeLayout) v.findViewById(R.id.scratched_button);
			mScratchedButton.setOnClickListener(scratchedButtonClicked);
			
			mUnscratchedButton = (RelativeLayout) v.findViewById(R.id.unscratched_button);
			mUnscratchedButton.setOnClickListener(unscratchedButtonClicked);
			
			// The initial states assume the pager opens on page 0, the unscratched image.
			mUnscratchedButton.setActivated(true);
			mScratchedButton.setActivated(false);
		} catch (Exception e) {
			Log.e(TAG, "Error creating view ", e);
		}
		return v;
	}
	
	private View.OnClickListener scratchedButtonClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Tapping the button that is already activated does nothing, since its page is already
			// showing.
			if (!mScratchedButton.isActivated()) {
				Log.i(TAG, "scratchedButtonClicked");
				mPager.setCurrentItem(1);
				checkNavButtonStates();
			}
		}
	};

	private View.OnClickListener unscratchedButtonClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if (!mUnscratchedButton.isActivated()) {
				Log.i(TAG, "unscratchedButtonClicked");
				mPager.setCurrentItem(0);
				checkNavButtonStates();
			}
		}
	};
	
	private void checkNavButtonStates() {
		Log.i(TAG, "checkNavButtonStates" + mPager.getCurrentItem());
		// Positions other than 0 and 1 leave both states unchanged; getCount keeps the pager to
		// those two.
		if (mPager.getCurrentItem() == 0) {
			mScratchedButton.setActivated(false);
			mUnscratchedButton.setActivated(true);
		} else if (mPager.getCurrentItem() == 1) {
			mScratchedButton.setActivated(true);
			mUnscratchedButton.setActivated(false);
		}
	}
	
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.i(TAG, "onPageSelected " + position);
            checkNavButtonStates();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
	
	private class ScratchImagePagerAdapter extends FragmentStatePagerAdapter {
		
		public ViewPager parentViewPager;
		
		public ScratchImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				// Each position gets a fresh ScratchImageFragment, which FragmentStatePagerAdapter
				// may destroy and recreate as the user pages.
				return ScratchImageFragment.newInstance(mScratch.getUnscratchedImageUrl());
			} else if (position == 1) {
				return ScratchImageFragment.newInstance(mScratch.getScratchedImageUrl());
			}

            return null;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
