/*
 * Callback that applies a new native sequence state to the view: it stores the state, clears
 * augmentations when capture pauses or starts, then notifies the presenter.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceState

internal class SequenceStateLambda(
    private val view: BarcodeSequenceView,
    private val state: NativeBarcodeSequenceState
) : ((BarcodeSequenceView) -> Unit) {

    override fun invoke(parent: BarcodeSequenceView) {
        view.nativeState = state

        if (state == NativeBarcodeSequenceState.PAUSED ||
            state == NativeBarcodeSequenceState.STARTED
        ) {
            view.augmentationManager.reset()
        }

        // The presenter is called last, so it runs after nativeState has been updated and any
        // augmentation reset is done.
        view.presenter.onSequenceStateChanged(state)
    }
}
