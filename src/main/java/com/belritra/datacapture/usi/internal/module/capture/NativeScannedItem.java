/*
 * Value pairing an item identifier with its list of scanned components; equals and hashCode both
 * use the two fields.
 */
package com.belritra.datacapture.usi.internal.module.capture;

import java.util.ArrayList;

public final class NativeScannedItem {
    final NativeScanItemIdentifier identifier;
    final ArrayList<NativeScannedComponent> components;

    /**
     * Keeps the given list itself, not a copy, and getComponents returns that same list, so
     * changes made to it alter equals and hashCode.
     */
    public NativeScannedItem(NativeScanItemIdentifier identifier, ArrayList<NativeScannedComponent> components) {
        this.identifier = identifier;
        this.components = components;
    }


    public NativeScanItemIdentifier getIdentifier() {
        return identifier;
    }

    public ArrayList<NativeScannedComponent> getComponents() {
        return components;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NativeScannedItem)) {
            return false;
        }

        NativeScannedItem other = (NativeScannedItem)o;
        // ArrayList.equals compares elements pairwise in order, so the same components in a
        // different order are not equal.
        return this.identifier.equals(other.identifier)
                && this.components.equals(other.components);
    }

    @Override
    public int hashCode() {
        int r = 17;
        r = 31 * r + identifier.hashCode();
        r = 31 * r + components.hashCode();
        return r;
    }

    @Override
    public String toString() {
        return "NativeScannedItem{" +
                "identifier=" + identifier +"," +
                "components=" + components +
        "}";
    }
}
