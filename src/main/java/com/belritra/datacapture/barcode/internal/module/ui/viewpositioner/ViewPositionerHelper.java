/*
 * Empty final class; it declares no fields or methods.
 */
package com.belritra.datacapture.barcode.internal.module.ui.viewpositioner;

public final class ViewPositionerHelper {
}
