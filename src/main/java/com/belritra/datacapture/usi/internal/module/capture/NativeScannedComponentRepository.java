/*
 * Looks up scanned components, their scanned items and structured-append data by
 * ScanComponentIdentifier. CppProxy implements every lookup by passing its native handle and the
 * identifier to a matching native method.
 */
package com.belritra.datacapture.usi.internal.module.capture;

import com.belritra.datacapture.barcode.internal.sdk.data.NativeAbstractStructuredAppendData;
import com.belritra.datacapture.usi.internal.module.data.ScanComponentIdentifier;
import com.belritra.djinni.NativeObjectManager;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeScannedComponentRepository {
    public abstract NativeScannedComponent getComponentByIdentifier(ScanComponentIdentifier identifier);

    public abstract NativeScannedItem getScannedItemComponentByIdentifier(ScanComponentIdentifier identifier);

    public abstract NativeAbstractStructuredAppendData getStructuredAppendForComponentId(ScanComponentIdentifier identifier);

    public static final class CppProxy extends NativeScannedComponentRepository
    {
        /**
         * Handle of the native object behind this proxy; it is fixed at construction and passed to
         * every native call.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so no other Java class can create a proxy. A zero handle is rejected with
         * RuntimeException before the proxy is handed to NativeObjectManager.register.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            NativeObjectManager.register(this, nativeRef);
        }

        /**
         * Static native entry point that takes a raw handle rather than a proxy.
         */
        public static native void nativeDestroy(long nativeRef);

        @Override
        public NativeScannedComponent getComponentByIdentifier(ScanComponentIdentifier identifier)
        {
            // Returns whatever the native method yields for this identifier; nothing here checks
            // or converts the result.
            return native_getComponentByIdentifier(this.nativeRef, identifier);
        }
        private native NativeScannedComponent native_getComponentByIdentifier(long _nativeRef, ScanComponentIdentifier identifier);

        @Override
        public NativeScannedItem getScannedItemComponentByIdentifier(ScanComponentIdentifier identifier)
        {
            return native_getScannedItemComponentByIdentifier(this.nativeRef, identifier);
        }
        private native NativeScannedItem native_getScannedItemComponentByIdentifier(long _nativeRef, ScanComponentIdentifier identifier);

        @Override
        public NativeAbstractStructuredAppendData getStructuredAppendForComponentId(ScanComponentIdentifier identifier)
        {
            return native_getStructuredAppendForComponentId(this.nativeRef, identifier);
        }
        private native NativeAbstractStructuredAppendData native_getStructuredAppendForComponentId(long _nativeRef, ScanComponentIdentifier identifier);
    }
}
