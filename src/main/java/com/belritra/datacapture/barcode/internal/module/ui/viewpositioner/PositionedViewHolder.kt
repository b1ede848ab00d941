package com.belritra.datacapture.barcode.internal.module.ui.viewpositioner

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * A common helper class for placing controls over the DataCaptureView.
 *
 * [attachTo] creates a view with [factory], adds it to the given parent layout and
 * positions it there using [positioner].
 */
internal class PositionedViewHolder(
        /**
         * The view positioner which is used in conjunction with the view factory to attach the new view instance to layout
         * hierarchy.
         */
        val positioner: ViewAttacher,
        /**
         * A view creator which is used to create a new instance of the view which is managed by this holder.
         */
        val factory: ((Context) -> View)
) {
    /**
     * Return the view which was created from the view factory and parented to a given layout.
     */
    lateinit var view: View
        /**
         * Reading view or parent before attachTo() throws UninitializedPropertyAccessException.
         */
        private set
    /**
     * Return the parent which was given to `attachTo` as an argument.
     */
    lateinit var parent: ViewGroup
        private set

    /**
     * Creates a view with the factory, parents it to the given parent and positions it.
     * @param parent Which to parent created view to.
     */
    fun attachTo(parent: ViewGroup) {
        // Each call creates a new view. A previously created view stays in its old parent and is
        // no longer referenced here.
        view = factory(parent.context)
        parent.addView(view)
        // Both properties are set before the positioner runs, so it receives a view that is
        // already a child of the parent.
        this.parent = parent
        positioner.attachTo(view, this.parent)
    }

    companion object {
        val DEFAULT_INSTANCE = ViewPositionerHelper()
    }
}
