package com.fentevik.mobileapp.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view that sizes itself as a square from the width given in its measureSpec,
 * falling back to the default measurement when the width is not yet known
 */
public class SquareImageView extends ProgressImageView {

    private static final String TAG = "SquareImageView";
    public int gameId;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use width as base, unless it is yet unset, then look at height
        int sizeToUse = MeasureSpec.getSize(widthMeasureSpec);
        // Width wins: a 300px width spec gives 300x300 whatever the height spec says. A zero width
        // falls back to the base measurement.
        if (sizeToUse > 0) {
            setMeasuredDimension(sizeToUse, sizeToUse);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
