/*
 * Callback for taps on a popover annotation: onPopoverTapped for the popover itself, and
 * onPopoverButtonTapped for one of its buttons, along with an extra int.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover;

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.PopoverAnnotation;

public interface PopoverListener {
    void onPopoverButtonTapped(PopoverAnnotation popoverAnnotation, PopoverAnnotationButton popoverAnnotationButton, int i);

    void onPopoverTapped(PopoverAnnotation popoverAnnotation);
}
