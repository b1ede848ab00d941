/*
 * Collects the default settings of a barcode sequence view in one place. Most values are fetched
 * from two native defaults sources, while the accessibility content descriptions are fixed
 * literals in Kotlin. Each property is evaluated once, when the object is first initialized, so
 * later reads return the stored value without calling the native side again. @JvmStatic lets Java
 * callers read every value as a static getter.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.NativeBarcodeSequenceViewDefaults
import com.belritra.datacapture.barcode.internal.module.sequence.ui.NativeBarcodeSequenceViewSettingsDefaults
import com.belritra.datacapture.core.common.geometry.Anchor
import com.belritra.datacapture.core.internal.sdk.extensions.of
import com.belritra.datacapture.core.ui.style.Brush

/**
 * Reading any one member initializes the whole object, so the first access makes every native
 * defaults call below in declaration order.
 */
object BarcodeSequenceViewDefaults {
    /**
     * Torch, view-list, next, redo, guidance and text defaults come from the view defaults source;
     * sound, haptic, tray indicator and highlight values further down come from the settings
     * defaults source.
     */
    @JvmStatic
    val defaultShouldShowTorchControl: Boolean =
        NativeBarcodeSequenceViewDefaults.defaultShouldShowTorchControl()

    @JvmStatic
    val defaultTorchControlPosition: Anchor =
        NativeBarcodeSequenceViewDefaults.defaultTorchControlPosition()

    @JvmStatic
    val defaultShouldShowViewListButton: Boolean =
        NativeBarcodeSequenceViewDefaults.defaultShouldShowViewListButton()

    @JvmStatic
    val defaultShouldShowNextButton: Boolean =
        NativeBarcodeSequenceViewDefaults.defaultShouldShowNextButton()

    @JvmStatic
    val defaultShouldShowRedoButton: Boolean =
        NativeBarcodeSequenceViewDefaults.defaultShouldShowRedoButton()

    @JvmStatic
    val defaultShouldShowInitialGuidance: Boolean =
        NativeBarcodeSequenceViewDefaults.defaultShouldShowInitialGuidance()

    @JvmStatic
    val defaultInitialGuidanceTitleText: String =
        NativeBarcodeSequenceViewDefaults.defaultInitialGuidanceTitleText()

    @JvmStatic
    val defaultInitialGuidanceDescriptionText: String =
        NativeBarcodeSequenceViewDefaults.defaultInitialGuidanceDescriptionText()

    @JvmStatic
    val defaultInitialGuidanceButtonText: String =
        NativeBarcodeSequenceViewDefaults.defaultInitialGuidanceButtonText()

    @JvmStatic
    val defaultRotateDeviceToCaptureText: String =
        NativeBarcodeSequenceViewDefaults.defaultRotateDeviceToCaptureText()

    @JvmStatic
    val defaultRemoveBarcodeButtonText: String =
        NativeBarcodeSequenceViewDefaults.defaultRemoveBarcodeButtonText()

    @JvmStatic
    val defaultAddBarcodeButtonText: String =
        NativeBarcodeSequenceViewDefaults.defaultAddBarcodeButtonText()

    /**
     * The next, redo and view-list texts read the native shelf button labels, so these Kotlin
     * names differ from the native calls they map to.
     */
    @JvmStatic
    val defaultNextButtonText: String =
        NativeBarcodeSequenceViewDefaults.defaultNextShelfButtonLabel()

    @JvmStatic
    val defaultRedoButtonText: String =
        NativeBarcodeSequenceViewDefaults.defaultRedoShelfButtonLabel()

    @JvmStatic
    val defaultViewListButtonText: String =
        NativeBarcodeSequenceViewDefaults.defaultViewListButtonLabel()

    /**
     * The redo dialog title, message and cancel text all come from the native redo shelf dialog
     * defaults.
     */
    @JvmStatic
    val defaultRedoDialogTitle: String =
        NativeBarcodeSequenceViewDefaults.defaultRedoShelfDialogTitleText()

    @JvmStatic
    val defaultRedoDialogMessage: String =
        NativeBarcodeSequenceViewDefaults.defaultRedoShelfDialogDescriptionText()

    @JvmStatic
    val defaultCancelButtonText: String =
        NativeBarcodeSequenceViewDefaults.defaultRedoShelfDialogCancelButtonText()

    @JvmStatic
    val defaultSoundEnabled: Boolean =
        NativeBarcodeSequenceViewSettingsDefaults.soundEnabled()

    @JvmStatic
    val defaultHapticEnabled: Boolean =
        NativeBarcodeSequenceViewSettingsDefaults.hapticEnabled()

    @JvmStatic
    val defaultTrayIndicatorLineSize: Float =
        NativeBarcodeSequenceViewSettingsDefaults.trayIndicatorLineSize()

    @JvmStatic
    val defaultTrayIndicatorText: String =
        NativeBarcodeSequenceViewSettingsDefaults.trayIndicatorText()

    /**
     * The native brush is converted with Brush.of only once, so every reader gets the same Brush
     * instance.
     */
    @JvmStatic
    val defaultHighlightBrush: Brush =
        Brush.of(NativeBarcodeSequenceViewSettingsDefaults.highlightBrush())

    /**
     * Content descriptions are hard-coded English strings that are not read from the native side.
     */
    @JvmStatic
    val defaultShutterButtonContentDescription: String = "Shutter button"

    @JvmStatic
    val defaultNextButtonContentDescription: String = "Next button"

    @JvmStatic
    val defaultRedoButtonContentDescription: String = "Redo button"

    @JvmStatic
    val defaultViewListButtonContentDescription: String = "View list button"

    // This color is not defaulted by the native side.
    @JvmStatic
    val incorrectAndPausedHighlightColor: Int = 0xFFC7CCD1.toInt()
}
