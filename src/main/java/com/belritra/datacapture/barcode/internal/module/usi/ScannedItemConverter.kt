/*
 * Converts a native scanned item into the public ScannedItem: the item identifier is wrapped, and
 * each component is mapped in list order by its type, with barcode components becoming
 * ScannedBarcode and text components becoming ScannedText, both keeping their location. A null
 * type or any other type throws IllegalStateException through error, so a single unsupported
 * component fails the conversion of the whole item rather than being skipped.
 */
package com.belritra.datacapture.barcode.internal.module.usi

import com.belritra.datacapture.usi.capture.ScannedItem
import com.belritra.datacapture.usi.capture.component.barcode.ScannedBarcode
import com.belritra.datacapture.usi.capture.component.text.ScannedText
import com.belritra.datacapture.usi.capture.data.BarcodeIdentifier
import com.belritra.datacapture.usi.capture.data.ScanItemIdentifier
import com.belritra.datacapture.usi.capture.data.TextIdentifier
import com.belritra.datacapture.usi.data.ScannedComponentType
import com.belritra.datacapture.usi.internal.module.capture.NativeScannedItem

internal fun NativeScannedItem.toScannedItem(): ScannedItem =
    ScannedItem(
        ScanItemIdentifier(identifier),
        components.map { component ->
            when (component.type) {
                null -> error("Null item type")

                // The barcode arguments are passed by position, so their order must follow the
                // ScannedBarcode constructor's parameter order exactly.
                ScannedComponentType.BARCODE -> {
                    ScannedBarcode(
                        BarcodeIdentifier(component.identifier),
                        component.location,
                        component.barcode.symbology,
                        component.barcode.payloadData,
                        component.barcode.payloadString,
                        component.barcode.addOnPayloadString,
                        component.barcode.compositePayloadString,
                        component.barcode.compositePayloadData,
                        component.barcode.encodingRanges,
                        component.barcode.isGs1DataCarrier,
                        component.barcode.compositeFlag,
                        component.barcode.isColorInverted,
                        component.barcode.symbolCount,
                        component.barcode.frameId,
                        component.barcode.isStructuredAppend,
                    )
                }

                // Text components carry only an identifier, a location and the recognized string.
                ScannedComponentType.TEXT -> {
                    ScannedText(
                        TextIdentifier(component.identifier),
                        component.location,
                        component.text.text
                    )
                }

                else -> error("Unsupported item type")
            }
        }
    )
