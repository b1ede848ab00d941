/*
 * Callback that hands new positioning info to the view's presenter; the host view argument is
 * ignored and only the info is forwarded.
 */
package com.belritra.datacapture.barcode.sequence.ui

import android.view.View
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.ViewPositioningInfo

internal class ViewPositioningLambda(val view: BarcodeSequenceView) : (
    (View, ViewPositioningInfo) -> Unit
) {

    override fun invoke(hostView: View, info: ViewPositioningInfo) {
        view.presenter.updatePositioningInfo(info)
    }
}
