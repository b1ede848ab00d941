/*
 * Marker interface: a DataCaptureOverlay that adds no members of its own.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay;

import com.belritra.datacapture.core.ui.overlay.DataCaptureOverlay;

public interface AugmentationOverlay extends DataCaptureOverlay {
}
