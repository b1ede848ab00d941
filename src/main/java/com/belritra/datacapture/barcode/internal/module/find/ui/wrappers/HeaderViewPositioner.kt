/*
 * Places the header container at the top of the parent, spanning the data capture view's width,
 * and sets its visibility from the show flag. It reads that view's current width, so the margins
 * depend on what has already been measured.
 */
package com.belritra.datacapture.barcode.internal.module.find.ui.wrappers

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.belritra.datacapture.barcode.internal.module.find.ui.FindViewDimensions
import com.belritra.datacapture.barcode.internal.module.ui.HeaderContainerView
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.ViewAttacher

// The headerView is aligned to the top of the parent, over the data capture view,
// with equal horizontal margins on both sides
internal class HeaderViewPositioner(
    private val shouldShow: () -> Boolean,
    private val dataCaptureViewGetter: () -> View,
) : ViewAttacher {

    override fun attachTo(view: View, parent: ViewGroup) {
        val headerContainer = view as HeaderContainerView
        val relativeLayout = parent as RelativeLayout

        val shouldShowHeader = shouldShow()
        val dataCaptureView = dataCaptureViewGetter()
        val dataCaptureViewWidth = dataCaptureView.width
        val marginOffset: Int

        val layoutParams = RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The start and end rules are only added when the data capture view has a positive width;
        // the header's declared width of 0 relies on these rules to span it.
        if (dataCaptureViewWidth > 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_START, dataCaptureView.id)
            layoutParams.addRule(RelativeLayout.ALIGN_END, dataCaptureView.id)
        }

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        if (dataCaptureViewWidth < FindViewDimensions.minimumWidth.toInt()) {
            marginOffset = FindViewDimensions.edgeMargin.toInt()
            layoutParams.setMargins(marginOffset, marginOffset, marginOffset, 0)
        } else {
            // A wide view gets horizontal margins of half its excess over the minimum width. For
            // example, width 1000 and minimum 600 give 200 on each side, leaving a 600-wide
            // header. The top margin stays the edge margin.
            val horizontalMarginOffsetFactor = (dataCaptureViewWidth - FindViewDimensions.minimumWidth.toInt()) / 2
            marginOffset = FindViewDimensions.edgeMargin.toInt()
            layoutParams.setMargins(horizontalMarginOffsetFactor, marginOffset, horizontalMarginOffsetFactor, 0)
        }

        headerContainer.visibility = if (shouldShowHeader) View.VISIBLE else View.INVISIBLE
        headerContainer.layoutParams = layoutParams
    }
}
