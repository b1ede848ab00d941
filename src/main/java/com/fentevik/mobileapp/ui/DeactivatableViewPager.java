/*
 * Lets a ViewPager's swiping be switched off through its enabled flag: while disabled, both touch
 * hooks return false without calling the base pager, so the page does not move.
 */
package com.fentevik.mobileapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectViewPager;

/**
 * View pager whose swiping stops while it is disabled with setEnabled(false)
 */
public class DeactivatableViewPager extends EdgeEffectViewPager {

    public DeactivatableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isEnabled() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled() && super.onTouchEvent(event);
    }
}
