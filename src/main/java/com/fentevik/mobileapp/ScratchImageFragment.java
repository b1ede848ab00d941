/*
 * Shows one full-width scratch image whose URL arrives through the arguments Bundle set by
 * newInstance. onCreateView reads the URL, attaches the progress bar to the image view and starts
 * the load through the ServerManager image loader. ScratchImageContainerFragment creates one of
 * these per pager page.
 */
package com.fentevik.mobileapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.fentevik.mobileapp.ui.FullWidthImageView;

public class ScratchImageFragment extends Fragment {

    public static final String SCRATCH_IMAGE_URL_KEY = "ScratchImageFragment.imageUrl";

	private static final String TAG = "ScratchImageFragment";

    private String mImageUrl;
    private FullWidthImageView mScratchImage;
    private ProgressBar mProgressBar;
	
	public static ScratchImageFragment newInstance(String imageUrl) {
        ScratchImageFragment f = new ScratchImageFragment();

        Bundle args = new Bundle();
        args.putString(SCRATCH_IMAGE_URL_KEY, imageUrl);
        f.setArguments(args);
						
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pager_scratch_image, container, false);

        try {

            // A missing key yields a null URL from getString; any exception in this block is only
            // logged, and the bare layout is returned.
            mImageUrl = getArguments().getString(SCRATCH_IMAGE_URL_KEY);
            mScratchImage = (FullWidthImageView) v.findViewById(R.id.scratch_image);
            mProgressBar = (ProgressBar) v.findViewById(R.id.full_scratch_progress_bar);
            mScratchImage.setOptionalProgressBar(mProgressBar);
            mScratchImage.setImageUrl(mImageUrl, ServerManager.INSTANCE.getImageLoader());

        } catch (Exception e) {
        Log.e(TAG, "Error creating view ", e);
        }

		return v;
	}
	
}
