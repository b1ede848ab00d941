/*
 * Delegate for a LabelHighlight's text colour that flags needsUpdate only when a newly assigned
 * colour differs from the previous one.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class TextColorProperty(initialValue: Int, private val highlight: LabelHighlight) :
    ObservableProperty<Int>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        if (oldValue != newValue) {
            highlight.needsUpdate = true
        }
    }
}
