/*
 * Builds the on-screen highlight for one sequenced barcode item, choosing the highlight type by
 * the item's class. Circle items get a CircleHighlight showing a 1-based count. Tray items get a
 * LabelHighlight carrying a formatted 1-based index. In both branches a PAUSED state overrides the
 * settings' colors with the shared incorrect-and-paused color and black text. Otherwise the colors
 * come from the view settings.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations

import android.content.Context
import android.graphics.Color
import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceState
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.CircleHighlight
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.CircleHighlightStyle
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.Highlight
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.LabelHighlight
import com.belritra.datacapture.barcode.sequence.ui.BarcodeSequenceViewDefaults
import com.belritra.datacapture.barcode.sequence.ui.BarcodeSequenceViewSettings
import com.belritra.datacapture.core.ui.style.Brush

internal object SequenceHighlightFactory {
    /**
     * A single brush instance is shared by every highlight that uses it. It fills with the
     * incorrect-and-paused default color and has a white stroke of width 2.
     */
    @JvmField
    val incorrectAndPausedBrush =
        Brush(
            BarcodeSequenceViewDefaults.incorrectAndPausedHighlightColor,
            Color.WHITE,
            2f,
        )

    fun createHighlight(
        context: Context,
        settings: BarcodeSequenceViewSettings,
        item: SequencedTrackedItem,
        state: NativeBarcodeSequenceState?,
    ): Highlight {
        return when (item) {
            is CircleSequencedItem -> {
                CircleHighlight(
                    context = context,
                    trackedItem = item,
                    mode = CircleHighlightStyle.ICON,
                    text = item.trackedcode.barcode().data,
                ).apply {
                    // The count as shown to the user is 1 based not 0 based.
                    val count: Int = item.trackedcode.count() + 1
                    // While paused the count is still shown when it is at least 1. For example, a
                    // raw count() of -1 gives a count of 0, so the text is empty.
                    if (state == NativeBarcodeSequenceState.PAUSED) {
                        brush = incorrectAndPausedBrush
                        text = if (count >= 1) "$count" else ""
                        textColor = Color.BLACK
                    } else {
                        // A count below 1 gets the paused brush and empty text even when the
                        // sequence is not paused. Only the text color still comes from settings.
                        if (count < 1) {
                            brush = incorrectAndPausedBrush
                            text = ""
                            textColor = settings.highlightTextColor
                        } else {
                            brush = settings.highlightBrush
                            text = "$count"
                            textColor = settings.highlightTextColor
                        }
                    }
                }
            }
            is TraySequencedItem -> {
                val rawText =
                    try {
                        // The user template is filled with the 1-based index, so index 0 becomes
                        // 1. Any throwable from formatting, such as a template that does not fit
                        // an Int argument, falls back to the default template.
                        settings.trayIndicatorText.format(item.trackedcode.index() + 1)
                    } catch (_: Throwable) {
                        BarcodeSequenceViewDefaults.defaultTrayIndicatorText.format(
                            item.trackedcode.index() + 1,
                        )
                    }
                // The same trimmed text is passed to the constructor and then assigned again
                // inside apply.
                val text = rawText.trim()
                LabelHighlight(
                    context = context,
                    trackedItem = item,
                    text = text,
                ).apply {
                    this.text = text
                    when (state) {
                        NativeBarcodeSequenceState.PAUSED -> {
                            // Tray labels set only a fill color, not a brush. Paused labels reuse
                            // the same default color as incorrectAndPausedBrush.
                            fillColor = BarcodeSequenceViewDefaults.incorrectAndPausedHighlightColor
                            textColor = Color.BLACK
                        }
                        else -> {
                            fillColor = settings.highlightBrush.fillColor
                            textColor = settings.highlightTextColor
                        }
                    }
                }
            }
        }
    }
}
