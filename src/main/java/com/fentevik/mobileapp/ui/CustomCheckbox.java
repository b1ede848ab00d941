package com.fentevik.mobileapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * CheckBox in the font its layout names with app:customFont (see CustomTextView)
 */
public class CustomCheckbox extends CheckBox {

    public CustomCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextView.setCustomFont(this, attrs);
    }
}
