/*
 * Holds one shared instance and declares no other members or state.
 */
package com.belritra.datacapture.barcode.internal.module.ui.viewpositioner;

public final class ViewPositionerFactory {

    public static final ViewPositionerFactory instance = new ViewPositionerFactory();
}
