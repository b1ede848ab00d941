package com.belritra.datacapture.barcode.internal.module.sequence.ui;

import com.belritra.datacapture.core.common.geometry.Anchor;
import com.belritra.djinni.NativeObjectManager;

import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Representation of barcode sequence view internal default values.
 */
public abstract class NativeBarcodeSequenceViewDefaults {

    // Recommended Torch Control Position
    public static native Anchor defaultTorchControlPosition();

    // Default button text to add barcode.
    public static native String defaultAddBarcodeButtonText();

    // View List button text.
    public static native String defaultViewListButtonLabel();

    // Redo Shelf button label.
    public static native String defaultRedoShelfButtonLabel();

    // Default button text to remove barcode.
    public static native String defaultRemoveBarcodeButtonText();

    // Default value for toggling next shelf button.
    public static native boolean defaultShouldShowNextButton();

    // Next Shelf button label.
    public static native String defaultNextShelfButtonLabel();

    // Recommended description for initial guidance.
    public static native String defaultInitialGuidanceDescriptionText();

    // Recommended text for initial guidance.
    public static native String defaultInitialGuidanceButtonText();

    // Recommended title for redo shelf confirmation dialog.
    public static native String defaultRedoShelfDialogTitleText();

    // Recommended cancel button label for redo shelf confirmation dialog.
    public static native String defaultRedoShelfDialogCancelButtonText();

    // Whether the initial guidance is shown by default.
    public static native boolean defaultShouldShowInitialGuidance();

    // Recommended confirm button label for redo shelf confirmation dialog.
    public static native String defaultRedoShelfDialogAcceptButtonText();

    // Whether the redo shelf button is shown by default.
    public static native boolean defaultShouldShowRedoButton();

    /**
     * Whether the torch control is shown by default.
     */
    public static native boolean defaultShouldShowTorchControl();

    /**
     * Whether the view list button is shown by default.
     */
    public static native boolean defaultShouldShowViewListButton();

    // Recommended title for initial guidance.
    public static native String defaultInitialGuidanceTitleText();

    // Recommended description for redo shelf confirmation dialog.
    public static native String defaultRedoShelfDialogDescriptionText();

    // Recommended description text for RotateDeviceToCapture.
    public static native String defaultRotateDeviceToCaptureText();

    /**
     * Java-side holder for a native object handle. Only the native methods of the outer class are
     * declared here.
     */
    public static final class CppProxy extends NativeBarcodeSequenceViewDefaults {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so no other Java class can create a proxy directly.
         */
        private CppProxy(long nativeRef) {
            // A zero handle is rejected before registration, so no proxy ever holds or registers a
            // null native pointer.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            NativeObjectManager.register(this, nativeRef);
        }

        /**
         * Static and taking the raw handle, so it can be called with no proxy instance.
         */
        public static native void nativeDestroy(long nativeRef);
    }
}
