/*
 * Handles button taps on the barcode popovers built by BarcodeSequenceView.requestAnnotation,
 * toggling whether the tapped barcode belongs to the sequence; taps on the popover body do
 * nothing.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.PopoverAnnotation
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover.PopoverAnnotationButton
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover.PopoverListener
import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.CircleSequencedItem

internal class SequenceAnnotationListener(val sequenceView: BarcodeSequenceView) : PopoverListener {
    override fun onPopoverTapped(popover: PopoverAnnotation) {}

    override fun onPopoverButtonTapped(
        popover: PopoverAnnotation,
        button: PopoverAnnotationButton,
        buttonIndex: Int
    ) {
        // The cast holds because requestAnnotation attaches this listener only to popovers built
        // for CircleSequencedItem.
        val item = popover.item as CircleSequencedItem
        val barcode = item.trackedBarcode

        // Each popover has exactly one button, so buttonIndex is not needed; for example, index -1
        // passes true to add the barcode, and index 2 passes false to remove it.
        sequenceView.barcodeSequence.barcodeSequenceInternal.addOrRemoveBarcode(
            barcode,
            // A negative index means the barcode gets added, otherwise it gets removed.
            !(barcode.sequenceIndex >= 0)
        )
    }
}
