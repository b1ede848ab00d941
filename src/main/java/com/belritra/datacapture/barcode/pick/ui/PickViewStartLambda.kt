/*
 * Function object that prepares and then starts the pick controller of the view given at
 * construction; the invoked argument is ignored.
 */
package com.belritra.datacapture.barcode.pick.ui

class PickViewStartLambda(private val pickView: BarcodePickView) : (BarcodePickView) -> Unit {
    override fun invoke(it: BarcodePickView) {
        pickView.pickController.prepare()
        pickView.pickController.start()
    }
}
