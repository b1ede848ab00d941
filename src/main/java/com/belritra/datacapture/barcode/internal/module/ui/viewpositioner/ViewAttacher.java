/*
 * Single method that attaches a View to a given ViewGroup.
 */
package com.belritra.datacapture.barcode.internal.module.ui.viewpositioner;

import android.view.View;
import android.view.ViewGroup;

public interface ViewAttacher {
    void attachTo(View view, ViewGroup viewGroup);
}
