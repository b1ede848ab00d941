/*
 * Callback that receives one Highlight through onData when it is delivered.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights;

public interface HighlightListener {
    void onData(Highlight highlight);
}
