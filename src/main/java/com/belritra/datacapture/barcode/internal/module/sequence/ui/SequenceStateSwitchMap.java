/*
 * Builds a lookup table that turns a NativeBarcodeSequenceState into a small case number for
 * switch statements. Each state's ordinal indexes the array, which holds 1 through 6 in the order
 * listed here, from INITIALISED to STOPPED.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui;

import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceState;

// Maps NativeBarcodeSequenceState ordinals to switch case indices.
public abstract class SequenceStateSwitchMap {
    public static final int[] $SwitchMap$com$belritra$datacapture$barcode$internal$module$sequence$capture$NativeBarcodeSequenceState;

    static {
        // Sized from the enum as loaded at runtime, so any state not assigned below keeps the
        // default 0, which matches no case.
        int[] iArr = new int[NativeBarcodeSequenceState.values().length];
        // Each assignment sits in its own try block, so a constant missing at runtime
        // (NoSuchFieldError) skips only its own entry and does not fail the whole static
        // initialiser.
        try {
            iArr[NativeBarcodeSequenceState.INITIALISED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[NativeBarcodeSequenceState.INITIALISED_WITH_WRONG_ORIENTATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[NativeBarcodeSequenceState.STARTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[NativeBarcodeSequenceState.PAUSED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[NativeBarcodeSequenceState.PAUSED_DUE_TO_ORIENTATION_CHANGE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[NativeBarcodeSequenceState.STOPPED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$belritra$datacapture$barcode$internal$module$sequence$capture$NativeBarcodeSequenceState = iArr;
    }
}
