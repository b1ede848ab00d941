package com.belritra.datacapture.barcode.internal.module.sequence.ui.components;

import android.view.ViewTreeObserver;

// Notifies the view of the next layout pass once, then unregisters itself.
public final class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SequenceButtonLayout view;

    public ViewLayoutListener(SequenceButtonLayout sequenceButtonLayout) {
        this.view = sequenceButtonLayout;
    }

    @Override
    public final void onGlobalLayout() {
        // Notify first, then unregister. Removing the listener keeps layoutChanged to a single
        // call per registration instead of one on every later global layout pass.
        this.view.layoutChanged();
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
