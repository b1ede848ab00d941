package com.fentevik.mobileapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button in the font its layout names with app:customFont (see CustomTextView)
 */
public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextView.setCustomFont(this, attrs);
    }
}
