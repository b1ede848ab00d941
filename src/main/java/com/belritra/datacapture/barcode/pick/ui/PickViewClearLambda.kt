/*
 * Function object that clears the pick controller of the view given at construction; the invoked
 * argument is ignored.
 */
package com.belritra.datacapture.barcode.pick.ui

class PickViewClearLambda(private val pickView: BarcodePickView) : (BarcodePickView) -> Unit {

    override fun invoke(it: BarcodePickView) {
        pickView.pickController.clear()
    }
}
