/*
 * Places the footer wrapper inside a RelativeLayout, relative to the data capture view, on each
 * attach. Every call reads the current show flag, preview aspect, form factor and screen size
 * category from the injected handlers and lambdas. It then builds fresh layout params and sets the
 * visibility, so the method can simply be called again after any of these inputs change.
 */
package com.belritra.datacapture.barcode.internal.module.find.ui.wrappers

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.belritra.datacapture.barcode.find.ui.PreviewResolutionRatioHandler
import com.belritra.datacapture.barcode.find.ui.ScreenSizeCategoryHandler
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.ScreenSizeCategory
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.ViewAttacher

// In tall layouts the footerView is placed at the bottom, centred horizontally;
// otherwise at the end, centred vertically
internal class FooterViewPositioner(
    private val shouldShow: () -> Boolean,
    private val screenSizeHandler: ScreenSizeCategoryHandler,
    private val previewResolutionHandler: PreviewResolutionRatioHandler,
    private val isTallFormFactor: (RelativeLayout) -> Boolean,
    private val dataCaptureViewGetter: () -> View,
) : ViewAttacher {
    companion object {
        /**
         * 16dp converted to pixels with the system display metrics, computed once on first use and
         * shared by all instances.
         */
        private val marginDefault by lazy {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics,
            ).toInt()
        }
    }

    override fun attachTo(view: View, parent: ViewGroup) {
        val frameLayout = view as FrameLayout
        val relativeLayout = parent as RelativeLayout

        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        )

        val isFooterViewShown = shouldShow()
        val isLess4by3 = previewResolutionHandler.closeToFourByThree
        val isTallFormFactor = isTallFormFactor(relativeLayout)
        val screenSize = screenSizeHandler.screenCategory
        val id = dataCaptureViewGetter().id

        if (isTallFormFactor) {
            // A near-4:3 preview on a non-small screen leaves room below the data capture view, so
            // the footer fills the strip between that view's bottom edge and the parent bottom;
            // otherwise it overlaps the view's bottom edge, lifted by the 16dp margin.
            if (isLess4by3 && screenSize != ScreenSizeCategory.SMALL) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.addRule(RelativeLayout.BELOW, id)
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, id)
                layoutParams.bottomMargin = marginDefault
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
        } else {
            // The same choice turned sideways: either the strip to the right of the data capture
            // view, or overlapping its end edge with a 16dp end margin.
            if (isLess4by3 && screenSize != ScreenSizeCategory.SMALL) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id)
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_END, id)
                layoutParams.marginEnd = marginDefault
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            }
        }

        // INVISIBLE rather than GONE keeps the footer measured and in place while it is hidden.
        frameLayout.visibility = if (isFooterViewShown) View.VISIBLE else View.INVISIBLE
        frameLayout.layoutParams = layoutParams
    }
}
