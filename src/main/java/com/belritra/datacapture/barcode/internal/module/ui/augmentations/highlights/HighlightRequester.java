/*
 * Asks for a highlight for one augmentation, given an Android Context and a
 * BarcodeArView$requestHighlight$1 object passed as the callback; the method itself returns
 * nothing.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights;

import android.content.Context;

import com.belritra.datacapture.barcode.ar.ui.BarcodeArView$requestHighlight$1;
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentationInfo;

public interface HighlightRequester {
    void requestHighlight(Context context, AugmentationInfo augmentation, BarcodeArView$requestHighlight$1 callback);
}
