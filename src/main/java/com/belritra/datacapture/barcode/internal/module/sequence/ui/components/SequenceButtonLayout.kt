/*
 * Provides the button bar for sequence scanning: a shutter button, a record indicator, next, redo
 * and view-list buttons, plus a spacer. The subviews are inflated from a layout resource and
 * looked up by id. Clicks are forwarded to nullable callbacks that the owner assigns. Each size
 * change recomputes the spacer from the positioner's black-space insets. The positioner must
 * therefore be set before sizing has any effect.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.internal.module.ui.IconButtonView
import com.belritra.datacapture.barcode.internal.module.ui.shutterbutton.ShutterButtonView
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.ScreenSizeCategory
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.ViewPositioningInfo
import com.belritra.datacapture.barcode.sequence.ui.BarcodeSequenceViewDefaults
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp

internal class SequenceButtonLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : RelativeLayout(context, attrs, defStyleAttr), SequenceButtonLayoutBase {
    /**
     * While this is null, updateSpacerSize returns without changing the spacer.
     */
    override var positioner: ViewPositioningInfo? = null
    override var onShutterClick: (() -> Unit)? = null
    override var onNextClick: (() -> Unit)? = null
    override var onRedoClick: (() -> Unit)? = null
    override var onViewListClick: (() -> Unit)? = null
    /**
     * These texts are copied onto the buttons in init, and again each time one is set.
     */
    override var nextButtonText: String = BarcodeSequenceViewDefaults.defaultNextButtonText
        set(value) {
            field = value
            nextButton.text = value
        }
    override var redoButtonText: String = BarcodeSequenceViewDefaults.defaultRedoButtonText
        set(value) {
            field = value
            redoButton.text = value
        }
    override var viewListButtonText: String = BarcodeSequenceViewDefaults.defaultViewListButtonText
        set(value) {
            field = value
            viewListButton.text = value
        }

    private val spacerView: View
    private val shutterButtonView: ShutterButtonView
    private val recordIndicator: View
    private val nextButton: IconButtonView
    private val redoButton: IconButtonView
    private val viewListButton: IconButtonView

    init {
        // The layout is attached to this view, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.sc_barcode_sequence_button_layout, this, true)

        spacerView = findViewById(R.id.sc_button_spacer)
        shutterButtonView = findViewById(R.id.sc_shutter_button)
        recordIndicator = findViewById(R.id.sc_record_indicator)
        nextButton = findViewById(R.id.sc_next)
        redoButton = findViewById(R.id.sc_redo)
        viewListButton = findViewById(R.id.sc_view_list)

        // The recording state starts hidden: the shutter is not playing and the indicator is GONE.
        setRecordingVisible(false)
        // Property initializers do not run custom setters, and the buttons are not assigned when
        // the initializers run. These lines push the initial texts onto the buttons.
        nextButton.text = nextButtonText
        redoButton.text = redoButtonText
        viewListButton.text = viewListButtonText
        shutterButtonView.contentDescription = BarcodeSequenceViewDefaults.defaultShutterButtonContentDescription
        nextButton.contentDescription = BarcodeSequenceViewDefaults.defaultNextButtonContentDescription
        redoButton.contentDescription = BarcodeSequenceViewDefaults.defaultRedoButtonContentDescription
        viewListButton.contentDescription = BarcodeSequenceViewDefaults.defaultViewListButtonContentDescription

        shutterButtonView.setOnClickListener(::shutterClicked)
        nextButton.setOnClickListener(::nextClicked)
        redoButton.setOnClickListener(::redoClicked)
        viewListButton.setOnClickListener(::viewListClicked)
        // A ViewLayoutListener for this layout is registered on the view tree observer for global
        // layout passes.
        viewTreeObserver.addOnGlobalLayoutListener(ViewLayoutListener(this))
    }

    /**
     * Each click handler ignores the clicked view and invokes its callback. Nothing happens if the
     * callback is null.
     */
    private fun shutterClicked(view: View) {
        onShutterClick?.invoke()
    }

    private fun nextClicked(view: View) {
        onNextClick?.invoke()
    }

    private fun redoClicked(view: View) {
        onRedoClick?.invoke()
    }

    private fun viewListClicked(view: View) {
        onViewListClick?.invoke()
    }

    /**
     * The new and old dimensions are not read. The spacer is recomputed from the positioner and
     * the shutter's measured size.
     */
    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int,
    ) {
        updateSpacerSize()
    }

    override fun setRecordingVisible(visible: Boolean) {
        shutterButtonView.isPlaying = visible
        recordIndicator.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun updateSpacerSize() {
        val positioner = this.positioner ?: return

        val targetView = shutterButtonView
        val context = targetView.context

        // The spacer is square. On SMALL screens it is always 10dp. Otherwise it is half of the
        // space left beside the shutter, with a minimum of 10dp. For example, a tall form factor
        // with blackSpace.bottom 300 and a shutter height of 120 gives (300 - 120) / 2 = 90 px. A
        // negative result becomes 10dp.
        val pxSize: Int =
            if (positioner.isTallFormFactor) {
                if (positioner.screenSizeCategory == ScreenSizeCategory.SMALL) {
                    10.pxFromDp(context)
                } else {
                    val verticalSpaceLeft: Int = (positioner.blackSpace.bottom - targetView.measuredHeight) / 2
                    verticalSpaceLeft.coerceAtLeast(10.pxFromDp(context))
                }
            } else {
                if (positioner.screenSizeCategory == ScreenSizeCategory.SMALL) {
                    10.pxFromDp(context)
                } else {
                    // On non-tall layouts the right inset and the shutter's measured width are
                    // used instead of the bottom inset and height.
                    val horizontalSpaceLeft: Int = (positioner.blackSpace.right - targetView.measuredWidth) / 2
                    horizontalSpaceLeft.coerceAtLeast(10.pxFromDp(context))
                }
            }
        val spacerLayoutParams = spacerView.layoutParams
        // Params of any other type leave the spacer unchanged.
        if (spacerLayoutParams is RelativeLayout.LayoutParams) {
            spacerLayoutParams.width = pxSize
            spacerLayoutParams.height = pxSize
            // Reassigning the params makes the view apply the new size.
            spacerView.layoutParams = spacerLayoutParams
        }
    }
}
