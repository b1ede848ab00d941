/*
 * Mutable property reference that reads and writes the remove-barcode button text on a native
 * sequence view, so that property can be passed wherever a KMutableProperty0 is expected.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.NativeBarcodeSequenceView
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class RemoveBarcodeButtonTextProperty(
    receiver: NativeBarcodeSequenceView
) : MutablePropertyReference0Impl(
    receiver,
    NativeBarcodeSequenceView::class.java,
    "removeBarcodeButtonText",
    "getRemoveBarcodeButtonText()Ljava/lang/String;",
    2
) {

    override fun get(): Any? {
        return (this.receiver as NativeBarcodeSequenceView).removeBarcodeButtonText
    }

    /**
     * A value that is null or not a String fails the cast with an exception instead of being
     * stored.
     */
    override fun set(value: Any?) {
        (this.receiver as NativeBarcodeSequenceView).removeBarcodeButtonText = (value as String)
    }
}
