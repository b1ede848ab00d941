package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule

/**
 * The listener for the *next* and *viewList* buttons of a [BarcodeSequenceView].
 */
interface BarcodeSequenceViewUIListener {
    /**
     * Called when the *next* button is tapped/clicked.
     *
     * @param barcodeSequenceView The [BarcodeSequenceView] instance firing the event.
     * @param sequencedShelfModule The [SequencedShelfModule] instance associated with the event.
     */
    public fun onNextButtonTapped(
        barcodeSequenceView: BarcodeSequenceView,
        sequencedShelfModule: SequencedShelfModule
    )

    /**
     * Called when the *viewList* button is tapped/clicked.
     *
     * @param barcodeSequenceView The [BarcodeSequenceView] instance firing the event.
     * @param sequencedShelfModule The [SequencedShelfModule] instance associated with the event.
     */
    public fun onViewListButtonTapped(
        barcodeSequenceView: BarcodeSequenceView,
        sequencedShelfModule: SequencedShelfModule
    )
}
