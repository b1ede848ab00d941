/*
 * Holds one shared instance and declares no other members or state.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights;

public final class HighlightFactory {
    public static final HighlightFactory instance = new HighlightFactory();
}
