/*
 * Builds and repositions a circular barcode highlight. createView assembles a FrameLayout with an
 * oval background, a centered icon, one line of text and a ShutterAnimationDrawable ring beneath
 * them. update then sizes that view to sizePx, centers it on the barcode's quadrilateral and
 * refreshes its children. Assigning brush or sizeDp recomputes background or sizePx, and an
 * existing view shows the result at its next update.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.internal.module.extensions.withAlpha
import com.belritra.datacapture.barcode.internal.module.ui.animation.ShutterAnimationDrawable
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.internal.sdk.common.geometry.getCenter
import com.belritra.datacapture.core.internal.sdk.ui.icon.getDrawableIgnoringBackground
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp
import com.belritra.datacapture.core.ui.icon.BelritraIcon
import com.belritra.datacapture.core.ui.style.Brush

private const val MIN_HIGHLIGHT_DP = 18f

internal class CircleHighlight(
    private val context: Context,
    private val tag: Any?,
    preset: CircleHighlightStyle,
    private val label: String?
) : Highlight {

    /**
     * Holds only the ring from the latest createView and is null before that; isAnimating changes
     * made earlier are kept in the flag and applied by createView.
     */
    private var animationView: ShutterAnimationDrawable? = null

    /**
     * Both presets start with the same brush. Assigning one rebuilds background, which update
     * reattaches to the view; update also derives the ring colours again from fillColor.
     */
    var brush: Brush = when (preset) {
        CircleHighlightStyle.Dot -> Brush(0x7300FFFF, 0xFF00FFFF.toInt(), 2f)
        CircleHighlightStyle.Icon -> Brush(0x7300FFFF, 0xFF00FFFF.toInt(), 2f)
    }
        set(value) {
            field = value
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setStroke(
                    value.strokeWidth.pxFromDp(context).toInt(),
                    ColorStateList.valueOf(value.strokeColor)
                )
                setColor(value.fillColor)
            }
        }

    var icon: BelritraIcon? = null

    var sizeDp: Float = when (preset) {
        CircleHighlightStyle.Dot -> 18f
        CircleHighlightStyle.Icon -> 32f
    }
        set(value) {
            // Values below MIN_HIGHLIGHT_DP are raised to it, so 10 becomes 18 while 40 stays 40;
            // sizePx must be recomputed with it because layout reads only sizePx.
            field = value.coerceAtLeast(MIN_HIGHLIGHT_DP)
            sizePx = field.pxFromDp(context)
        }

    /**
     * Pixel size that createView and update use for the container, the icon (half of it) and the
     * ring; it is initialised straight from the preset size.
     */
    private var sizePx: Float = sizeDp.pxFromDp(context)

    var isAnimating: Boolean = false
        set(value) {
            field = value
            val safeAnimationView = animationView

            // Starting only needs the latest ring. Stopping both resets it and clears isRunning,
            // which is the same stopped state createView gives a new ring.
            if (value) {
                safeAnimationView?.start()
            } else if (safeAnimationView != null) {
                safeAnimationView.reset()
                safeAnimationView.isRunning = false
            }
        }

    var text: String? = null

    var textColor: Int = Color.WHITE

    private var background = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setStroke(
            brush.strokeWidth.pxFromDp(context).toInt(),
            ColorStateList.valueOf(brush.strokeColor)
        )
        setColor(brush.fillColor)
    }

    /**
     * Added to sizePx to get the ring's outer size: with sizePx 54 and basePaddingPx 84, the ring
     * is 138 pixels square.
     */
    private val basePaddingPx = 28.pxFromDp(context)

    override fun createView(): View {
        val container = FrameLayout(context)
        container.background = background
        container.contentDescription = container.resources.getString(
            R.string.sc_barcode_ar_highlight_circle_content_description,
            label
        )
        val icon = ImageView(container.context).apply {
            id = R.id.sc_ar_circle_highlight_icon
        }

        val text = TextView(container.context).apply {
            id = R.id.sc_ar_circle_highlight_text

            setTextColor(textColor)
            setText(this@CircleHighlight.text)
            textSize = 18f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER

            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1

            // Auto-sizing needs API 26. Newer devices shrink the text from 18 to 9 sp in 1 sp
            // steps to make it fit; older ones keep 18 sp and rely on the end ellipsis.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setAutoSizeTextTypeUniformWithConfiguration(9, 18, 1, TypedValue.COMPLEX_UNIT_SP)
            }
        }
        // The icon takes half the circle's diameter, for example 27 pixels in a 54-pixel circle;
        // update keeps that ratio when sizePx changes.
        val iconParams = FrameLayout.LayoutParams(
            (sizePx / 2).toInt(),
            (sizePx / 2).toInt()
        ).apply {
            gravity = Gravity.CENTER
        }
        container.addView(icon, iconParams)
        val textParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER
            }
        val horizontalPadding = 4.pxFromDp(container.context).toInt()
        container.setPadding(
            horizontalPadding,
            0,
            4.pxFromDp(container.context).toInt(),
            0
        )
        container.addView(text, textParams)
        val animationView = ShutterAnimationDrawable(
            context = container.context,
            outerSize = (sizePx + basePaddingPx).toInt(),
            innerSize = sizePx.toInt(),
            colors = intArrayOf(brush.fillColor.withAlpha(0), brush.fillColor.withAlpha(0), brush.fillColor)
        )
        // Index 0 puts the ring first in drawing order, so it sits beneath the icon and the text.
        container.addView(animationView, 0)
        animationView.layoutParams = FrameLayout.LayoutParams(
            (sizePx + basePaddingPx).toInt(),
            (sizePx + basePaddingPx).toInt()
        ).apply {
            gravity = Gravity.CENTER
        }

        this.animationView = animationView

        if (isAnimating) {
            animationView.start()
        } else {
            animationView.reset()
            animationView.isRunning = false
        }

        // The ring is larger than the container, which update sizes to sizePx, so clipping must be
        // off for the ring to show outside the circle.
        container.clipChildren = false
        container.clipToPadding = false
        return container
    }

    /**
     * Reuses the view's existing layout params, or creates wrap-content ones, and then makes them
     * a sizePx square.
     */
    override fun update(view: View, location: Quadrilateral) {
        (view.layoutParams ?: FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )).let { params ->
            params.width = sizePx.toInt()
            params.height = params.width
            view.layoutParams = params
            // Centers the square on the quadrilateral's center: with sizePx 54 and center (200,
            // 300), the view goes to x 173, y 273.
            view.x = location.getCenter().x - (params.width / 2f)
            view.y = location.getCenter().y - (params.height / 2f)
            // Ring colours are recomputed on every update so that a changed brush reaches an
            // existing view: the fill colour passed twice through withAlpha(0), then the fill
            // colour itself.
            animationView?.let {
                it.setColors(
                    intArrayOf(
                        brush.fillColor.withAlpha(0),
                        brush.fillColor.withAlpha(0),
                        brush.fillColor
                    )
                )
                it.invalidate()
            }
            animationView?.let {
                val padding = (sizePx + basePaddingPx).toInt()
                // The ring's size and layout params change only when its outer size differs from
                // the new one.
                if (it.outerSize != padding) {
                    it.outerSize = padding
                    it.layoutParams.width = padding
                    it.layoutParams.height = padding
                }
            }
            animationView?.let {
                val innerSize = sizePx.toInt()
                if (it.innerSize != innerSize) {
                    it.innerSize = innerSize
                    // The clip circle is centered in the ring's outer square, with radius
                    // innerSize / 2. With outerSize 138 and innerSize 54, that gives center (69,
                    // 69) and radius 27. An inner size of 0 removes the clip.
                    it.clipPath = if (innerSize == 0) null else Path().apply {
                        addCircle(
                            (it.outerSize / 2).toFloat(),
                            (it.outerSize / 2).toFloat(),
                            (innerSize / 2).toFloat(), Path.Direction.CW
                        )
                    }
                }
            }
        }
        // Reattached on every update so that a background rebuilt by the brush setter replaces the
        // one set in createView.
        view.background = background
        view.findViewById<ImageView>(R.id.sc_ar_circle_highlight_icon)?.let {
            // The icon is read on every update, so a null icon clears the image.
            it.setImageDrawable(this.icon?.getDrawableIgnoringBackground(it.context))
            val iconParams = it.layoutParams
            iconParams.width = (sizePx / 2).toInt()
            iconParams.height = (sizePx / 2).toInt()
            it.layoutParams = iconParams
        }

        view.findViewById<TextView>(R.id.sc_ar_circle_highlight_text)?.let {
            it.text = text
            it.setTextColor(textColor)
        }
    }
}
