/*
 * Callback that forwards a shelf module update to the view's presenter; the parent argument is
 * ignored in favor of the view held at construction.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule

internal class ShelfModuleUpdateLambda(
    private val view: BarcodeSequenceView,
    private val module: SequencedShelfModule
) : ((BarcodeSequenceView) -> Unit) {

    override fun invoke(parent: BarcodeSequenceView) {
        view.presenter.onShelfSequencedModuleUpdated(module)
    }
}
