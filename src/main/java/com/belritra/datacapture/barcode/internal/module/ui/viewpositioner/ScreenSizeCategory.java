/*
 * Three screen size classes. Each carries a fixed lowercase text label, which both getLabel and
 * the static labelOf return.
 */
package com.belritra.datacapture.barcode.internal.module.ui.viewpositioner;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScreenSizeCategory {
    SMALL("small"),
    MID("mid"),
    LARGE("large");

    private final String label;
    public static final ScreenSizeCategoryCompanion companion = new ScreenSizeCategoryCompanion();
    /**
     * Built once from values() when the class loads; getEntries returns this same list, so callers
     * do not get a fresh array on each call.
     */
    private static final EnumEntries<ScreenSizeCategory> entries = EnumEntriesKt.enumEntries(values());

    ScreenSizeCategory(String label) {
        this.label = label;
    }

    public static EnumEntries<ScreenSizeCategory> getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * Static form of getLabel; a null argument throws NullPointerException.
     */
    public static final String labelOf(ScreenSizeCategory screenSizeCategory) {
        return screenSizeCategory.label;
    }
}
