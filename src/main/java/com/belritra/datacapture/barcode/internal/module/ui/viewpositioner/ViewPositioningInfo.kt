package com.belritra.datacapture.barcode.internal.module.ui.viewpositioner

import android.graphics.Rect

/**
 * Describes size and relative position of the DataCaptureView inside its parent.
 *
 * @param screenSizeCategory Category of the free space left next to the DataCaptureView
 * @param isTallFormFactor True if the parent is taller than it is wide
 * @param blackSpace Free space on the left, top, right and bottom of the DataCaptureView
 *
 */
internal class ViewPositioningInfo(val screenSizeCategory: ScreenSizeCategory, val isTallFormFactor: Boolean, val blackSpace: Rect) {

    /**
     * Value equality over all three fields. DataCaptureViewHolder uses it to skip duplicate
     * position callbacks.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ViewPositioningInfo) return false

        if (screenSizeCategory != other.screenSizeCategory) return false
        if (isTallFormFactor != other.isTallFormFactor) return false
        if (blackSpace != other.blackSpace) return false

        return true
    }

    /**
     * Combines the same fields as equals, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = screenSizeCategory.hashCode()
        result = 31 * result + isTallFormFactor.hashCode()
        result = 31 * result + blackSpace.hashCode()
        return result
    }

    override fun toString(): String {
        return "DataCaptureViewPositioningInfo(" +
                "screenSizeCategory=" + screenSizeCategory +
                ", isTallFormFactor=" + isTallFormFactor +
                ", blackSpace=" + blackSpace +
                ')'
    }
}
