/*
 * Wraps a lazily created shutter button view and forwards the calls it receives to it. attach adds
 * the button to a RelativeLayout parent, sets its visibility from the given state and hands
 * placement to the positioner. After that, the other calls set its playing state, stop its
 * animation or route clicks to a listener. attach must run before updatePosition, because parent
 * is only set there.
 */
package com.belritra.datacapture.barcode.internal.module.ui.shutterbutton

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.belritra.datacapture.barcode.internal.module.pick.ui.shutterbutton.PickShutterButtonPositioner

internal class ShutterButtonPresenter(
    private val shutterButtonFactory: ShutterButtonFactoryBase,
    private val positioner: PickShutterButtonPositioner,
) : ShutterButtonWrapper {

    /**
     * Created by the factory on first access, so no view exists until attach or another call
     * touches it.
     */
    private val shutterButton by lazy { shutterButtonFactory.create() }

    private lateinit var parent: RelativeLayout

    private var listener: (() -> Unit)? = null

    override fun attach(parent: ViewGroup, newState: ShutterButtonData) {
        // Throws ClassCastException if the parent is any other ViewGroup.
        this.parent = parent as RelativeLayout
        this.parent.addView(shutterButton)
        // INVISIBLE keeps the button's layout space, so the positioner can still place it when
        // hidden.
        shutterButton.visibility = if (newState.visible) View.VISIBLE else View.INVISIBLE
        updatePosition()
    }

    override fun activate() {
        shutterButton.isPlaying = true
    }

    override fun deactivate() {
        shutterButton.isPlaying = false
    }

    override fun stopAnimation() {
        shutterButton.stop()
    }

    override fun setListener(listener: (() -> Unit)?) {
        this.listener = listener
        // The click lambda reads the field at click time, so setting null leaves a click listener
        // that does nothing.
        shutterButton.setOnClickListener { this.listener?.invoke() }
    }

    /**
     * Throws if attach has not run yet, because parent is lateinit.
     */
    override fun updatePosition() {
        positioner.attachTo(shutterButton, parent)
    }
}
