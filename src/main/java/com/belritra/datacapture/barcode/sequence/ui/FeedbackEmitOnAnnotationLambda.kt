/*
 * Function object that plays annotation feedback through the sequence's feedback emitter each time
 * it is invoked with a tracked item and its annotation augmentation.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.SequencedTrackedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay.Augmentation

internal class FeedbackEmitOnAnnotationLambda(
    private val view: BarcodeSequenceView
) : ((SequencedTrackedItem, Augmentation.AnnotationAugmentation) -> Unit) {

    override fun invoke(
        item: SequencedTrackedItem,
        ann: Augmentation.AnnotationAugmentation
    ) {
        // Both arguments are ignored; when no emitter is set, the safe call turns this into a
        // no-op.
        view.barcodeSequence.feedbackEmitter?.emitAnnotationFeedback()
    }
}
