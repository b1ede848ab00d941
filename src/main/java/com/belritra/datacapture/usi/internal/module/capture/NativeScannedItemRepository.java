/*
 * Gives access to scanned items: all of them, the subsets named new and new-only-localized, or a
 * single item by identifier, plus the component repository. The static create builds one from a
 * NativeScanItemDefinitionRepository on the native side, and CppProxy forwards each call with its
 * native handle.
 */
package com.belritra.datacapture.usi.internal.module.capture;

import com.belritra.djinni.NativeObjectManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeScannedItemRepository {
    public abstract NativeScannedComponentRepository getComponentRepository();

    public abstract ArrayList<NativeScannedItem> getAll();

    public abstract ArrayList<NativeScannedItem> getAllNew();

    public abstract ArrayList<NativeScannedItem> getAllNewOnlyLocalized();

    public abstract NativeScannedItem getScannedItemById(NativeScanItemIdentifier itemId);

    /**
     * Static native factory; the Java code here performs no check on the argument or on the
     * returned object.
     */
    public static native NativeScannedItemRepository create(NativeScanItemDefinitionRepository definitionRepository);

    public static final class CppProxy extends NativeScannedItemRepository
    {
        /**
         * Native handle passed to each forwarded call.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Same guard as the other proxies: a zero handle throws RuntimeException; otherwise the
         * handle is stored and registered with NativeObjectManager.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            NativeObjectManager.register(this, nativeRef);
        }

        public static native void nativeDestroy(long nativeRef);

        @Override
        public NativeScannedComponentRepository getComponentRepository()
        {
            return native_getComponentRepository(this.nativeRef);
        }
        private native NativeScannedComponentRepository native_getComponentRepository(long _nativeRef);

        @Override
        public ArrayList<NativeScannedItem> getAll()
        {
            // Each list getter returns the ArrayList built by its native method directly, without
            // copying or filtering on the Java side.
            return native_getAll(this.nativeRef);
        }
        private native ArrayList<NativeScannedItem> native_getAll(long _nativeRef);

        @Override
        public ArrayList<NativeScannedItem> getAllNew()
        {
            return native_getAllNew(this.nativeRef);
        }
        private native ArrayList<NativeScannedItem> native_getAllNew(long _nativeRef);

        @Override
        public ArrayList<NativeScannedItem> getAllNewOnlyLocalized()
        {
            return native_getAllNewOnlyLocalized(this.nativeRef);
        }
        private native ArrayList<NativeScannedItem> native_getAllNewOnlyLocalized(long _nativeRef);

        @Override
        public NativeScannedItem getScannedItemById(NativeScanItemIdentifier itemId)
        {
            return native_getScannedItemById(this.nativeRef, itemId);
        }
        private native NativeScannedItem native_getScannedItemById(long _nativeRef, NativeScanItemIdentifier itemId);
    }
}
