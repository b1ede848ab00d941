package com.fentevik.mobileapp.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.fentevik.mobileapp.events.ImageLoadedEvent;

import de.greenrobot.event.EventBus;

/**
 * Image view that loads its picture from a URL through Volley's ImageLoader, showing an optional
 * progress bar while loading, and posts an ImageLoadedEvent when the load ends either way
 */
public class ProgressImageView extends ImageView {

    private ProgressBar mProgressBar;
    private ImageLoader.ImageContainer mContainer;

    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOptionalProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setImageUrl(final String url, ImageLoader imageLoader) {
        // A newer URL replaces a load still in flight.
        if (mContainer != null) {
            mContainer.cancelRequest();
        }
        setImageDrawable(null);
        showProgress(true);
        if (url == null || url.isEmpty()) {
            done(ImageLoadedEvent.Type.ERROR, url);
            return;
        }
        mContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // An immediate answer without a bitmap only means the image is not cached yet.
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                    done(ImageLoadedEvent.Type.LOADED, url);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                done(ImageLoadedEvent.Type.ERROR, url);
            }
        });
    }

    private void done(final ImageLoadedEvent.Type type, final String url) {
        showProgress(false);
        // Posted rather than sent at once: a cached image answers inside setImageUrl, before the
        // caller (HomeScratchFragment) has registered for the event.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ImageLoadedEvent(type, url));
            }
        });
    }

    private void showProgress(boolean show) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
