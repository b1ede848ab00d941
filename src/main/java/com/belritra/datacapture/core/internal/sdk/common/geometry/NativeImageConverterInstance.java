/*
 * Abstract converter whose one method turns a NativeImageBuffer into JPEG bytes, given an extra
 * int argument.
 */
package com.belritra.datacapture.core.internal.sdk.common.geometry;

public abstract class NativeImageConverterInstance {
    public abstract byte[] convertToJpeg(NativeImageBuffer nativeImageBuffer, int i);
}
