package com.belritra.datacapture.barcode.internal.module.ui.viewpositioner

import android.content.Context
import android.graphics.Rect
import android.util.Rational
import android.view.View
import android.view.ViewGroup
import com.belritra.datacapture.core.internal.sdk.utils.dpFromPx

/**
 * The wrapper around [DataCaptureView] which provides detailed information to [DataCaptureView] positioner about view size and relative
 * position.
 * It doesn't make sense to place child views that are not on the screen. DataCaptureViewHolder's main
 * goal is to enforce such a policy. DataCaptureViewHolder makes sure the DataCaptureView is as big
 * as possible (on the screen) and preserves the aspect ratio.
 */
internal class DataCaptureViewHolder(context: Context) : ViewGroup(context, null, 0) {

    /**
     * The ratio of width to height.
     */
    var aspectRatio: Rational? = null

    /**
     * Callback triggered when topLeft and bottomRight positions or size of the DataCaptureView is
     * changed.
     */
    var onPositionChanged: ((View, ViewPositioningInfo) -> Unit)? = null

    /**
     * Last reported value, so the callback fires only when the geometry changes.
     */
    private var lastPositioningInfo: ViewPositioningInfo? = null

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // With no child, layout returns early.
        check(childCount <= 1) { "DataCaptureViewHolder must have exactly one child" }
        val child = getChildAt(0) ?: return
        val childWidth = child.measuredWidth
        val childHeight = child.measuredHeight
        val parentWidth = right - left
        val parentHeight = bottom - top
        // A square parent counts as wide.
        val isTallFormFactor = parentHeight > parentWidth

        // Free space along the longer axis. Below 120 dp is SMALL, below 200 dp MID, otherwise
        // LARGE.
        val blackSpace = if (isTallFormFactor) parentHeight - childHeight else parentWidth - childWidth
        val blackSpaceDp = blackSpace.dpFromPx(context)
        val sizeCategory = when {
            blackSpaceDp < 120 -> ScreenSizeCategory.SMALL
            blackSpaceDp < 200 -> ScreenSizeCategory.MID
            else -> ScreenSizeCategory.LARGE
        }

        // Position child according to its size and the screen size category.
        when {
            // Tall parent: SMALL and MID are top-aligned and centred horizontally, LARGE is
            // centred on both axes.
            isTallFormFactor -> when (sizeCategory) {
                ScreenSizeCategory.SMALL ->
                    // Position the child on the top of the screen
                    child.layout((parentWidth - childWidth) / 2, 0, (parentWidth - childWidth) / 2 + childWidth, childHeight)
                ScreenSizeCategory.MID ->
                    // Position the child on the top of the screen
                    child.layout((parentWidth - childWidth) / 2, 0, (parentWidth - childWidth) / 2 + childWidth, childHeight)
                ScreenSizeCategory.LARGE ->
                    // Place the DataCaptureView in the very center of the screen
                    child.layout((parentWidth - childWidth) / 2, (parentHeight - childHeight) / 2, (parentWidth - childWidth) / 2 + childWidth, (parentHeight - childHeight) / 2 + childHeight)
            }
            else -> when (sizeCategory) {
                // Wide parent: SMALL and MID are left-aligned and centred vertically.
                ScreenSizeCategory.SMALL -> {
                    val topPos = (parentHeight - childHeight) / 2
                    val leftPos = 0
                    val bottomPos = topPos + childHeight
                    val rightPos = leftPos + childWidth
                    child.layout(leftPos, topPos, rightPos, bottomPos)
                }
                ScreenSizeCategory.MID -> {
                    val topPos = (parentHeight - childHeight) / 2
                    val leftPos = 0
                    val bottomPos = topPos + childHeight
                    val rightPos = leftPos + childWidth
                    child.layout(leftPos, topPos, rightPos, bottomPos)
                }
                ScreenSizeCategory.LARGE -> child.layout((parentWidth - childWidth) / 2, (parentHeight - childHeight) / 2, (parentWidth - childWidth) / 2 + childWidth, (parentHeight - childHeight) / 2 + childHeight)
            }
        }
        // The Rect holds distances to each parent edge, not coordinates. Example: parent
        // 1080x2400, child 1080x1440 centred gives Rect(0, 480, 0, 480).
        val currentPositioningInfo = ViewPositioningInfo(sizeCategory, isTallFormFactor, Rect(child.left, child.top, parentWidth - child.left - childWidth, parentHeight - child.top - childHeight))
        onPositionChanged?.let {
            // Relies on value equality, so repeated layouts with the same geometry do not re-fire.
            // The last value is stored only while a callback is set.
            if (currentPositioningInfo != lastPositioningInfo) {
                it.invoke(child, currentPositioningInfo)
                lastPositioningInfo = currentPositioningInfo
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        check(childCount <= 1) { "DataCaptureViewHolder must have exactly one child" }
        // We measure the child in such a way that it takes the whole view and preserves its
        // aspect ratio. Later we decide (onLayout(...)) how to position it and how much
        // of the child is covered by its parent (this view).
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // The spec mode is ignored and the full spec size is used.
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        getChildAt(0)?.let { view ->
            val aspectRatio: Rational? = aspectRatio
            val chosenWidthSize: Int
            val chosenHeightSize: Int
            if (aspectRatio != null) {
                // The child fits inside this view while keeping the aspect ratio.
                if (widthSize / aspectRatio.toFloat() <= heightSize) {
                    // toInt() truncates, so the child can be up to one pixel smaller than the
                    // exact ratio.
                    chosenHeightSize = (widthSize / aspectRatio.toFloat()).toInt()
                    chosenWidthSize = widthSize
                } else {
                    chosenWidthSize = (heightSize * aspectRatio.toFloat()).toInt()
                    chosenHeightSize = heightSize
                }
            } else {
                chosenWidthSize = widthSize
                chosenHeightSize = heightSize
            }
            view.measure(MeasureSpec.makeMeasureSpec(chosenWidthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(chosenHeightSize, MeasureSpec.EXACTLY))
        }
        // This view always takes the full spec size, whatever the child's size.
        setMeasuredDimension(widthSize, heightSize)
    }
}
