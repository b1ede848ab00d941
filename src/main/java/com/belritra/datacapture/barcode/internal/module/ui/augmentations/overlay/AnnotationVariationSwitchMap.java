/*
 * Builds a lookup table that turns a NativeBarcodeArAnnotationVariation into switch case numbers,
 * indexed by ordinal: UNKNOWN maps to 1, CLOSE_UP to 2 and FAR_AWAY to 3.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay;

import com.belritra.datacapture.barcode.internal.module.ar.ui.NativeBarcodeArAnnotationVariation;

// Maps NativeBarcodeArAnnotationVariation ordinals to switch case indices.
public abstract class AnnotationVariationSwitchMap {
    public static final int[] $SwitchMap$com$belritra$datacapture$barcode$internal$module$ar$ui$NativeBarcodeArAnnotationVariation;

    static {
        // Any variation not assigned below keeps 0, and a constant missing at runtime only skips
        // its own try block.
        int[] iArr = new int[NativeBarcodeArAnnotationVariation.values().length];
        try {
            iArr[NativeBarcodeArAnnotationVariation.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[NativeBarcodeArAnnotationVariation.CLOSE_UP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[NativeBarcodeArAnnotationVariation.FAR_AWAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$belritra$datacapture$barcode$internal$module$ar$ui$NativeBarcodeArAnnotationVariation = iArr;
    }
}
