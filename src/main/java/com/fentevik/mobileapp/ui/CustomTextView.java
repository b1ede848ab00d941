package com.fentevik.mobileapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fentevik.mobileapp.R;

/**
 * TextView in the font its layout names with app:customFont (a Typefaces.FontName short name)
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(this, attrs);
    }

    /**
     * Shared by the app's text views: loads the font named by app:customFont, if one is given.
     */
    static void setCustomFont(TextView view, AttributeSet attrs) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);
        String name = a.getString(R.styleable.CustomFont_customFont);
        a.recycle();
        if (name != null) {
            Typeface tf = Typefaces.get(view.getContext(), Typefaces.FontName.getFontFileFromName(name));
            if (tf != null) {
                view.setTypeface(tf);
            }
        }
    }
}
