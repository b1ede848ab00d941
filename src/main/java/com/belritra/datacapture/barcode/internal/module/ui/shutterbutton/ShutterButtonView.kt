/*
 * Draws a shutter button as a FrameLayout. Its foreground is a play/pause or record/pause
 * drawable, chosen by the recordMode attribute. A ShutterAnimationDrawable child sits beneath it,
 * is 140dp square and is centred. isPlaying sets the foreground's level. start, stop and isRunning
 * go to the animation child. onMeasure ignores the parent's constraints and sizes the view exactly
 * to the foreground's intrinsic size.
 */
package com.belritra.datacapture.barcode.internal.module.ui.shutterbutton

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.internal.module.extensions.withAlpha
import com.belritra.datacapture.barcode.internal.module.ui.animation.ShutterAnimationDrawable
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp

internal class ShutterButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), Animatable {

    /**
     * Assigned once at the end of init, after the child view is built and added.
     */
    private val animation: ShutterAnimationDrawable
    private var recordMode: Boolean = false
    var isPlaying = false
        set(value) {
            field = value
            // Level 1 while playing and 0 otherwise; the foreground drawable decides what each
            // level shows.
            foreground.level = if (value)
                1
            else
                0
        }

    override fun isRunning(): Boolean = animation.running

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.ShutterButtonView).run {
                // recycle runs in finally, so the TypedArray is released even if reading an
                // attribute throws.
                try {
                    recordMode = getBoolean(R.styleable.ShutterButtonView_recordMode, false)
                    foreground = if (recordMode)
                        context.getDrawable(R.drawable.sc_button_shutter_record_pause)
                    else
                        context.getDrawable(R.drawable.sc_button_shutter_play_pause)
                } finally {
                    recycle()
                }
            }
        }

        // Also runs when attrs is null, so a view built in code still gets the play/pause
        // drawable.
        foreground = if (recordMode)
            context.getDrawable(R.drawable.sc_button_shutter_record_pause)
        else
            context.getDrawable(R.drawable.sc_button_shutter_play_pause)

        // The 140dp animation child can be larger than this view, which is sized to the
        // foreground, so it must be allowed to draw outside the bounds.
        clipChildren = false

        val dimenInDp = 140
        val dimenInPx = dimenInDp.pxFromDp(context)
        val dimenInPxDiff = foreground.intrinsicWidth
        // Two fully transparent whites followed by opaque white.
        val animationColors = intArrayOf(Color.WHITE.withAlpha(0), Color.WHITE.withAlpha(0), Color.WHITE)
        val shutterAnimation = ShutterAnimationDrawable(context, dimenInPx, dimenInPxDiff, animationColors)
        // Index 0 places the animation below any other children.
        addView(shutterAnimation, 0)
        val params = LayoutParams(dimenInPx, dimenInPx)
        params.gravity = Gravity.CENTER
        shutterAnimation.layoutParams = params
        animation = shutterAnimation
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(foreground.intrinsicWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(foreground.intrinsicHeight, MeasureSpec.EXACTLY)
        )
    }

    override fun start() {
        animation.start()
    }

    override fun stop() {
        animation.stopAnimation()
        // The running flag is cleared here so that isRunning returns false after a stop.
        animation.running = false
    }
}
