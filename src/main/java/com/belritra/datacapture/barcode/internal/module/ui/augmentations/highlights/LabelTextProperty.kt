/*
 * Delegate for a LabelHighlight's text, starting at null, that sets needsUpdate only when an
 * assignment actually changes the text.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class LabelTextProperty(private val highlight: LabelHighlight) :
    ObservableProperty<String?>(null) {
    override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {
        if (oldValue != newValue) {
            highlight.needsUpdate = true
        }
    }
}
