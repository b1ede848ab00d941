/*
 * Sizes and places the hint wrapper relative to the shutter button view in a RelativeLayout, and
 * sets its visibility from the show flag. Each attach reads the form factor, screen size category
 * and progress bar state afresh and replaces the layout params, so all rules follow the shutter
 * button's id at the time of the call.
 */
package com.belritra.datacapture.barcode.internal.module.find.ui.wrappers

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.belritra.datacapture.barcode.find.ui.ScreenSizeCategoryHandler
import com.belritra.datacapture.barcode.internal.module.find.ui.FindViewDimensions
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.ScreenSizeCategory
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.ViewAttacher

// In tall layouts the hint view sits to the right of the shutter button,
// otherwise above it, aligned to its start and end
internal class HintViewPositioner(
    private val shouldShow: () -> Boolean,
    private val isTallFormFactor: (RelativeLayout) -> Boolean,
    private val screenSizeHandler: ScreenSizeCategoryHandler,
    private val isProgressBarShown: () -> Boolean,
    private val shutterButtonViewGetter: () -> View,
) : ViewAttacher {
    override fun attachTo(view: View, parent: ViewGroup) {
        val frameLayout = view as FrameLayout

        val relativeLayout = parent as RelativeLayout
        // Both sizes are zero, so the final width and height come only from the paired alignment
        // rules below.
        val params = RelativeLayout.LayoutParams(0, 0)

        val isHintViewShown = shouldShow()
        val isTallFormFactor = isTallFormFactor(relativeLayout)
        val screenSize = screenSizeHandler.screenCategory
        val isProgressBarShown = isProgressBarShown()

        val id = shutterButtonViewGetter().id

        if (isTallFormFactor) {
            // In a tall layout the hint is bounded by the shutter button's right edge and the
            // parent end, and it takes the button's top and bottom.
            params.addRule(RelativeLayout.RIGHT_OF, id)
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            params.addRule(RelativeLayout.ALIGN_BOTTOM, id)
            params.addRule(RelativeLayout.ALIGN_TOP, id)
        } else {
            params.addRule(RelativeLayout.ALIGN_START, id)
            params.addRule(RelativeLayout.ALIGN_END, id)
            params.addRule(RelativeLayout.ABOVE, id)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)

            // Only on a small screen with the progress bar shown does a top margin shrink the
            // space between the parent top and the shutter button.
            if (isProgressBarShown && screenSize == ScreenSizeCategory.SMALL) {
                params.topMargin = FindViewDimensions.topMarginSmall.toInt()
            }
        }

        frameLayout.visibility = if (isHintViewShown) View.VISIBLE else View.INVISIBLE
        frameLayout.layoutParams = params
    }
}
