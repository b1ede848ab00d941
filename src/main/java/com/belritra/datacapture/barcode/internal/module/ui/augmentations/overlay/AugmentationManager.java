/*
 * Contract with start, stop and clear, an update from a raw List, lookup of a Highlight by String
 * key, and access to its ManagedOverlay.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay;

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.Highlight;

import java.util.List;

public interface AugmentationManager {
    Highlight getHighlight(String str);

    ManagedOverlay getOverlay();

    void clear();

    void start();

    void stop();

    void updateAugmentations(List list);
}
