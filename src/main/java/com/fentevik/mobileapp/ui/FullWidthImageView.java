package com.fentevik.mobileapp.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Loading image view that takes the full width it is given and a height that keeps the
 * image's aspect ratio
 */
public class FullWidthImageView extends ProgressImageView {

    public FullWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Drawable d = getDrawable();
        // Without a known width or image the base measurement is used.
        if (width > 0 && d != null && d.getIntrinsicWidth() > 0) {
            setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
