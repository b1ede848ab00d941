// Stand-in for the ManateeWorks barcode decoder (com.manateeworks.BarcodeScanner): there is no camera here, so the
// scanning area the app sets is only logged; codes reach the capture screen through ActivityCapture.deliverCode.
package com.manateeworks;

import android.graphics.Rect;
import android.util.Log;

public class BarcodeScanner {

    private static final String TAG = "BarcodeScanner";

    public static void MWBsetScanningRect(int heightPercent, Rect rect) {
        Log.i(TAG, "scanning rect " + rect.toShortString() + " at " + heightPercent + "%");
    }
}
