/*
 * Produces and positions a dot highlight. createView builds a DotView, copies this highlight's
 * active state, colours and label onto it, and schedules the matching updaters through
 * runOnMainThread. update centers the view on the barcode and starts or stops its animator
 * according to animating.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights

import android.content.Context
import android.view.View
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.internal.module.extensions.withAlpha
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.dot.DotGradientUpdater
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.dot.DotStateUpdater
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.dot.DotStrokeUpdater
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.dot.DotView
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.internal.sdk.common.geometry.getCenter
import com.belritra.datacapture.core.internal.sdk.extensions.runOnMainThread
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp
import java.lang.ref.WeakReference

internal class DotHighlight(
    val context: Context,
    val tag: Any?,
    val active: Boolean,
    val fillColor: Int,
    val strokeColor: Int,
    val label: String?
) : Highlight {
    var animating = false
    /**
     * Weak, so holding the latest view does not keep that view alive.
     */
    var viewRef = WeakReference<DotView>(null)

    override fun createView(): View {
        val dotView = DotView(context)

        // Each property is compared with the fresh DotView's own value, so an updater is scheduled
        // only when the view would otherwise show something different.
        if (active != dotView.active) {
            dotView.active = active
            dotView.runOnMainThread(DotStateUpdater(dotView))
        }
        if (fillColor != dotView.fillDrawable.color) {
            dotView.fillDrawable.color = fillColor
            // The animator colours run from the fill colour through withAlpha(0) to the fill
            // colour through withAlpha(230).
            dotView.animator.colors = intArrayOf(
                fillColor.withAlpha(0),
                fillColor.withAlpha(230)
            )
            // The gradient refresh is scheduled only for an inactive dot, and the stroke refresh
            // below only for an active one.
            if (!dotView.active) {
                dotView.runOnMainThread(DotGradientUpdater(dotView))
            }
        }
        if (strokeColor != dotView.strokeDrawable.color) {
            dotView.strokeDrawable.color = strokeColor
            if (dotView.active) {
                dotView.runOnMainThread(DotStrokeUpdater(dotView))
            }
        }
        dotView.contentDescription = context.getString(
            R.string.sc_augmentation_highlight_dot_content_description,
            label
        )
        if (animating) {
            dotView.animator.start()
        }
        viewRef = WeakReference(dotView)
        return dotView
    }

    override fun update(view: View, location: Quadrilateral) {
        // The offsets assume a 32 dp square. If 32 dp is 64 px and the center is (200, 300), the
        // view lands at x 168, y 268.
        view.x = location.getCenter().x - 32f.pxFromDp(view.context) / 2f
        view.y = location.getCenter().y - 32f.pxFromDp(view.context) / 2f

        (view as? DotView)?.let {
            if (animating) {
                it.animator.start()
            } else {
                it.stop()
            }
        }
    }
}
