/*
 * Builds a new FrameLayout around the given shutter button on each call, with a fixed resource id
 * so RelativeLayout rules can target the wrapper.
 */
package com.belritra.datacapture.barcode.internal.module.find.ui.wrappers

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.internal.module.ui.shutterbutton.ShutterButtonView

// Wraps the shutter button in a container FrameLayout, centred and without clipping its children
internal class ShutterButtonWrapperFactory(
    private val shutterButtonView: ShutterButtonView,
) : (Context) -> FrameLayout {

    override fun invoke(context: Context): FrameLayout {
        return FrameLayout(context).apply {
            id = R.id.sc_find_shutter_button_container_view
            // Lets the button draw outside the wrapper's bounds instead of being cut off.
            clipChildren = false
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            params.gravity = Gravity.CENTER
            addView(shutterButtonView, params)
            // Starts hidden while still taking part in layout.
            visibility = View.INVISIBLE
        }
    }
}
