/*
 * Highlight contract: createView builds the highlight's view, and update moves that view to a
 * given Quadrilateral.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights;

import android.view.View;

import com.belritra.datacapture.core.common.geometry.Quadrilateral;

public interface Highlight {
    View createView();

    void update(View view, Quadrilateral quadrilateral);
}
