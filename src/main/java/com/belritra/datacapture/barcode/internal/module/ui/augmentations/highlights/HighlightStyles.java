/*
 * Shared int constants named secondaryColor and defaultColor, and a default Brush built once from
 * two int values and 2.0f.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights;

import com.belritra.datacapture.core.ui.style.Brush;

public abstract class HighlightStyles {

    public static final int secondaryColor = -1;
    public static final int defaultColor = -16751873;

    public static final Brush defaultBrush = new Brush(1929445375, -16711681, 2.0f);
}
