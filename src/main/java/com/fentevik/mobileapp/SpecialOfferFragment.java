/*
 * Shows the current promotion held by DataManager. The promotion image loads through
 * ServerManager's image loader with a progress bar, and the title and body are rendered from HTML.
 * A details button opens the promotion's details URL in an external viewer, or is hidden when
 * there is no URL. The view is also reported to TrackingManager with the promotion id.
 */
package com.fentevik.mobileapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fentevik.mobileapp.data.DataManager;
import com.fentevik.mobileapp.ui.FullWidthImageView;

public class SpecialOfferFragment extends Fragment {

    private static final String TAG = "SpecialOfferFragment";

    /**
     * All reads of the current promotion sit in one try block. If it is missing or a view lookup
     * fails, the error is logged and the partly filled view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_content_area_special_offer, container, false);
        try {
            FullWidthImageView promoImage = (FullWidthImageView) rootView.findViewById(R.id.promo_image);
            ProgressBar promoProgressBar = (ProgressBar) rootView.findViewById(R.id.promo_progress_bar);
            // The progress bar is handed to the image view before the load is started on the next
            // line.
            promoImage.setOptionalProgressBar(promoProgressBar);
            promoImage.setImageUrl(DataManager.INSTANCE.getCurrentPromotion().getImageURL(), ServerManager.getImageLoader());

            TextView title = (TextView) rootView.findViewById(R.id.promo_title);
            title.setText(Html.fromHtml(DataManager.INSTANCE.getCurrentPromotion().getName()));

            TextView content = (TextView) rootView.findViewById(R.id.promo_content);
            content.setText(Html.fromHtml(DataManager.INSTANCE.getCurrentPromotion().getContent()));

            Button button = (Button) rootView.findViewById(R.id.full_details_button);

            // A null or empty details URL hides the button and leaves it without a listener, so
            // the click handler never runs for such a promotion.
            if(DataManager.INSTANCE.getCurrentPromotion().getDetailsUrl() == null || DataManager.INSTANCE.getCurrentPromotion().getDetailsUrl().isEmpty() ){
                button.setVisibility(View.GONE);
            }else{
                button.setOnClickListener(fullDetailsButtonClicked);
            }
            // The numeric promotion id is sent as a string, for example 42 becomes "42". This runs
            // only if every earlier step in the block succeeded.
            TrackingManager.INSTANCE.trackSpecialOffer(Integer.toString(DataManager.INSTANCE.getCurrentPromotion().getId()), getActivity().getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, "Error creating view ", e);
        }
        return rootView;
    }

    private View.OnClickListener fullDetailsButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "fullDetailsButtonClicked");
            try {

                // The URL is read again from DataManager at click time. If the current promotion
                // has changed since the view was built, the newer promotion's link opens.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DataManager.INSTANCE.getCurrentPromotion().getDetailsUrl()));
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                // No Application Found
                Toast.makeText(getActivity(), "Error opening this page, please try again later.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    };

}
