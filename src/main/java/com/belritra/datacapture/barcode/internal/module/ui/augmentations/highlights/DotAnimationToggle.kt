/*
 * Function object that starts or stops a DotView's animation according to running; it always acts
 * on the constructor's dotView and ignores its argument.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.dot.DotView

internal class DotAnimationToggle(
    val running: Boolean,
    val dotView: DotView
) : Function1<DotView, Unit> {
    override fun invoke(p1: DotView) {
        if (running) {
            dotView.animator.start()
        } else {
            dotView.stop()
        }
    }
}
