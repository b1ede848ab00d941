/*
 * Sizes and places the data capture view in its RelativeLayout, reports the resulting preview size
 * to the screen size handler, and sets the logo offset and the torch switch control on that view.
 * Each attach first derives the preview size and lets the handler classify it. Only then does it
 * read the category that drives the logo offset, the placement rules and the torch offsets, so
 * this order must stay. The same torch control is reused across calls: it is removed each time and
 * added again only when shown.
 */
package com.belritra.datacapture.barcode.internal.module.find.ui.wrappers

import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.belritra.datacapture.barcode.find.ui.BarcodeFindViewDefaults
import com.belritra.datacapture.barcode.find.ui.PreviewResolutionRatioHandler
import com.belritra.datacapture.barcode.find.ui.ScreenSizeCategoryHandler
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.ScreenSizeCategory
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.ViewAttacher
import com.belritra.datacapture.barcode.internal.module.find.ui.wrappers.utils.AnchorMapping
import com.belritra.datacapture.core.common.geometry.Anchor
import com.belritra.datacapture.core.common.geometry.MeasureUnit
import com.belritra.datacapture.core.common.geometry.PointWithUnit
import com.belritra.datacapture.core.ui.DataCaptureView
import com.belritra.datacapture.core.ui.control.TorchSwitchControl
import kotlin.math.min

internal class TorchSwitchViewPositioner(
    private val screenSizeHandler: ScreenSizeCategoryHandler,
    private val previewResolutionHandler: PreviewResolutionRatioHandler,
    private val isProgressBarShown: () -> Boolean,
    private val isTorchButtonShown: () -> Boolean,
    private val isFinishButtonShown: () -> Boolean,
    private val torchButtonPosition: () -> Anchor,
    private val isTallFormFactor: (RelativeLayout) -> Boolean,
) : ViewAttacher {

    /**
     * Created on the first attach and kept, so later calls remove and re-add the same instance.
     */
    private var torchSwitchControl: TorchSwitchControl? = null

    override fun attachTo(view: View, parent: ViewGroup) {
        val dataCaptureView = view as DataCaptureView
        val relativeLayout = parent as RelativeLayout
        val previewResolutionLess4by3 = previewResolutionHandler.closeToFourByThree
        val resolutionRatio = previewResolutionHandler.ratio
        val isTallFormFactor = isTallFormFactor(relativeLayout)
        val isFinishButtonShown = isFinishButtonShown()
        val isProgressBarShown = isProgressBarShown()
        val isTorchButtonShown = isTorchButtonShown()

        val layoutParams = RelativeLayout.LayoutParams(0, 0)
        // Near 4:3, the shorter parent side is scaled by the ratio. A 1080x2000 parent with ratio
        // 1.5 gives 1620, so Size(1080, 1620) when tall or Size(1620, 1080) otherwise; a zero side
        // or ratio gives 0.
        val videoSize = if (!previewResolutionLess4by3) {
            Size(relativeLayout.width, relativeLayout.height)
        } else {
            val minSize = min(relativeLayout.width, relativeLayout.height)
            val height = if (minSize > 0.0 && resolutionRatio > 0.0) (minSize * resolutionRatio).toInt() else 0
            if (isTallFormFactor) Size(minSize, height) else Size(height, minSize)
        }

        layoutParams.width = videoSize.width
        layoutParams.height = videoSize.height

        screenSizeHandler.onPreviewSizeMeasured(videoSize, Size(relativeLayout.width, relativeLayout.height))
        val screenSize = screenSizeHandler.screenCategory

        // Lifts the logo by 80dp when the finish button is shown and either a full-size preview
        // fills a tall layout or a near-4:3 preview sits on a small screen; otherwise there is no
        // offset.
        dataCaptureView.setLogoOffset(
            if ((!previewResolutionLess4by3 && isTallFormFactor && isFinishButtonShown) ||
                (previewResolutionLess4by3 && screenSize == ScreenSizeCategory.SMALL && isFinishButtonShown)) {
                PointWithUnit(0f, -80f, MeasureUnit.DIP)
            } else {
                PointWithUnit(0f, 0f, MeasureUnit.PIXEL)
            })


        // Only near-4:3 previews get placement rules; a full-size preview already matches the
        // parent's size.
        if (previewResolutionLess4by3) {
            if (isTallFormFactor) {
                when (screenSize) {
                    ScreenSizeCategory.SMALL,
                    ScreenSizeCategory.MID -> layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)

                    ScreenSizeCategory.LARGE -> layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            } else {
                when (screenSize) {
                    ScreenSizeCategory.SMALL,
                    ScreenSizeCategory.MID -> layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)

                    ScreenSizeCategory.LARGE -> layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }
        }

        val torchSwitch = torchSwitchControl ?: run {
            val newTorchSwitch = TorchSwitchControl(dataCaptureView.context)
            torchSwitchControl = newTorchSwitch
            newTorchSwitch
        }
        // Removing first keeps repeated attaches from adding the control twice, and leaves it off
        // when the torch is hidden.
        dataCaptureView.removeControl(torchSwitch)
        if (isTorchButtonShown) {
            var setAnchor = torchButtonPosition()
            val anchorsMap = AnchorMapping.map
            // Anchors missing from the mapping fall back to the default, which then goes through
            // the same landscape mapping.
            if (!anchorsMap.containsKey(setAnchor)) {
                setAnchor = BarcodeFindViewDefaults.defaultTorchControlPosition
            }
            if (!isTallFormFactor) {
                setAnchor = anchorsMap[setAnchor] ?: BarcodeFindViewDefaults.defaultTorchControlPositionLandscape
            }

            val pointWithUnit = if (isTallFormFactor) {
                // The extra 40dp top offset applies when the progress bar is shown, except for a
                // near-4:3 preview on a large screen, where the preview is centred.
                val isVisibleProgressBar = isProgressBarShown && (
                        screenSize != ScreenSizeCategory.LARGE ||
                                !previewResolutionLess4by3
                        )
                when (setAnchor) {
                    Anchor.TOP_LEFT -> PointWithUnit(16f, (if (isVisibleProgressBar) 40f else 0f) + 16f, MeasureUnit.DIP)
                    Anchor.TOP_CENTER -> PointWithUnit(0f, (if (isVisibleProgressBar) 40f else 0f) + 16f, MeasureUnit.DIP)
                    Anchor.TOP_RIGHT -> PointWithUnit(16f, (if (isVisibleProgressBar) 40f else 0f) + 16f, MeasureUnit.DIP)
                    Anchor.BOTTOM_LEFT -> PointWithUnit(16f, 34f, MeasureUnit.DIP)
                    else -> PointWithUnit(0f, 0f, MeasureUnit.PIXEL)
                }
            } else {
                // Non-tall layouts use the mapped anchors. Only top-left adds 40dp for the
                // progress bar, and only with a near-4:3 preview, giving (16, 56) dp.
                when (setAnchor) {
                    Anchor.TOP_LEFT -> PointWithUnit(16f, (if (isProgressBarShown && previewResolutionLess4by3) 40f else 0f) + 16f, MeasureUnit.DIP)
                    Anchor.BOTTOM_LEFT -> PointWithUnit(16f, 36f, MeasureUnit.DIP)
                    Anchor.CENTER_RIGHT -> PointWithUnit(16f, 0f, MeasureUnit.DIP)
                    Anchor.BOTTOM_CENTER -> PointWithUnit(0f, 36f, MeasureUnit.DIP)
                    Anchor.BOTTOM_RIGHT -> PointWithUnit(34f, 36f, MeasureUnit.DIP)
                    else -> PointWithUnit(0f, 0f, MeasureUnit.PIXEL)
                }
            }
            dataCaptureView.addControl(torchSwitch, setAnchor, pointWithUnit)
        }

        // Set last, after the handler and controls are updated, so the view takes the derived size
        // and rules.
        dataCaptureView.layoutParams = layoutParams
    }
}
