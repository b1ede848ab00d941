/*
 * Immutable value describing one scanned component: its identifier, location and type, plus an
 * optional barcode, text and owning item identifier. It has value-based equals and hashCode, so
 * instances can be compared or used as map keys.
 */
package com.belritra.datacapture.usi.internal.module.capture;

import com.belritra.datacapture.core.common.geometry.Quadrilateral;
import com.belritra.datacapture.usi.data.ScannedComponentType;
import com.belritra.datacapture.usi.internal.module.data.ScanComponentIdentifier;

public final class NativeScannedComponent {
    final ScanComponentIdentifier identifier;
    final Quadrilateral location;
    final ScannedComponentType type;
    final NativeScannedBarcode barcode;
    final NativeScannedText text;
    final NativeScanItemIdentifier itemId;

    /**
     * Stores every argument as given, with no null checks. Identifier, location and type must be
     * non-null for equals and hashCode to work, while barcode, text and itemId may be null.
     */
    public NativeScannedComponent(ScanComponentIdentifier identifier, Quadrilateral location, ScannedComponentType type, NativeScannedBarcode barcode, NativeScannedText text, NativeScanItemIdentifier itemId) {
        this.identifier = identifier;
        this.location = location;
        this.type = type;
        this.barcode = barcode;
        this.text = text;
        this.itemId = itemId;
    }


    public ScanComponentIdentifier getIdentifier() {
        return identifier;
    }

    public Quadrilateral getLocation() {
        return location;
    }

    public ScannedComponentType getType() {
        return type;
    }

    public NativeScannedBarcode getBarcode() {
        return barcode;
    }

    public NativeScannedText getText() {
        return text;
    }

    public NativeScanItemIdentifier getItemId() {
        return itemId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NativeScannedComponent)) {
            return false;
        }

        NativeScannedComponent other = (NativeScannedComponent)o;
        // A null o already failed the instanceof check above. Here identifier and location use
        // equals, and type uses ==. Each of the three optional fields counts as equal when both
        // sides are null, or when this side's equals accepts the other.
        return this.identifier.equals(other.identifier)
                && this.location.equals(other.location)
                && this.type == other.type
                && ((this.barcode == null && other.barcode == null) || (this.barcode != null && this.barcode.equals(other.barcode)))
                && ((this.text == null && other.text == null) || (this.text != null && this.text.equals(other.text)))
                && ((this.itemId == null && other.itemId == null) || (this.itemId != null && this.itemId.equals(other.itemId)));
    }

    @Override
    public int hashCode() {
        int r = 17;
        // Mirrors equals field by field, so equal objects hash alike. For example, an identifier
        // hashing to 5 gives r = 31 * 17 + 5 = 532 here, and each null optional field adds 0 after
        // its multiply.
        r = 31 * r + identifier.hashCode();
        r = 31 * r + location.hashCode();
        r = 31 * r + type.hashCode();
        r = 31 * r + (barcode == null ? 0 : barcode.hashCode());
        r = 31 * r + (text == null ? 0 : text.hashCode());
        r = 31 * r + (itemId == null ? 0 : itemId.hashCode());
        return r;
    }

    @Override
    public String toString() {
        return "NativeScannedComponent{" +
                "identifier=" + identifier +"," +
                "location=" + location +"," +
                "type=" + type +"," +
                "barcode=" + barcode +"," +
                "text=" + text +"," +
                "itemId=" + itemId +
        "}";
    }
}
