/*
 * Delegate for a LabelHighlight colour: when the value changes, it installs a fresh
 * rounded-rectangle background filled with that colour and marks the highlight as needing an
 * update.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights

import android.graphics.drawable.GradientDrawable
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class BackgroundColorProperty(
    initialValue: Int,
    private val highlight: LabelHighlight
) : ObservableProperty<Int>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        val context = highlight.context
        // Assigning the same colour again is ignored, so no drawable is rebuilt and no update is
        // flagged.
        if (oldValue != newValue) {
            highlight.background = GradientDrawable().apply {
                this.shape = GradientDrawable.RECTANGLE
                this.setCornerRadius(4f.pxFromDp(context))
                this.setColor(newValue)
            }
            highlight.needsUpdate = true
        }
    }
}
