/*
 * Builds a new FrameLayout on each call that holds the given exit button centred at its wrapped
 * size, with a fixed resource id so layout rules can refer to the wrapper.
 */
package com.belritra.datacapture.barcode.internal.module.find.ui.wrappers

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.internal.module.ui.IconButtonView

internal class ExitButtonWrapperFactory(
    private val exitButtonView: IconButtonView,
) : (Context) -> FrameLayout {

    override fun invoke(context: Context): FrameLayout {
        return FrameLayout(context).apply {
            id = R.id.sc_find_exit_button_wrapper_view
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            params.gravity = Gravity.CENTER
            // Add exit button
            addView(exitButtonView, params)
            // The wrapper starts hidden but still keeps its place in layout.
            visibility = View.INVISIBLE
        }
    }
}
