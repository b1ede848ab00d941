/*
 * BarcodeSequence is a thin public facade: every property and method forwards to a
 * BarcodeSequenceInternal. The secondary constructor builds that internal object around a native
 * sequence made from the context and the settings. Both constructors pass through the init block,
 * which attaches this facade to the internal object. Listener calls fire the observation started
 * or stopped callback only when the internal add or remove call returns true. A static helper
 * supplies preset camera settings.
 */
package com.belritra.datacapture.barcode.sequence.capture

import com.belritra.datacapture.barcode.internal.module.sequence.BarcodeSequenceFeedbackEmitter
import com.belritra.datacapture.barcode.internal.module.sequence.capture.BarcodeSequenceInternal
import com.belritra.datacapture.barcode.internal.module.sequence.capture.BarcodeSequenceListenerInternal
import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequence
import com.belritra.datacapture.barcode.sequence.feedback.BarcodeSequenceFeedback
import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.core.internal.sdk.annotations.Mockable
import com.belritra.datacapture.core.source.CameraSettings
import com.belritra.datacapture.core.source.FocusGestureStrategy
import com.belritra.datacapture.core.source.VideoResolution

@Mockable
class BarcodeSequence(barcodeSequenceInternal: BarcodeSequenceInternal) {

    /**
     * No state is cached here, so feedback and the feedback emitter always reflect whatever the
     * internal object currently holds.
     */
    private val internalSequence: BarcodeSequenceInternal = barcodeSequenceInternal

    var feedback: BarcodeSequenceFeedback
        get() = internalSequence.getFeedback()
        set(value) {
            internalSequence.setFeedback(value)
        }

    internal var feedbackEmitter: BarcodeSequenceFeedbackEmitter?
        get() = internalSequence.getFeedbackEmitter()
        set(value) {
            internalSequence.setFeedbackEmitter(value)
        }

    internal val barcodeSequenceInternal: BarcodeSequenceInternal
        get() = internalSequence

    /**
     * Hands the native sequence held by the internal object to callers inside the module.
     */
    internal fun _impl(): NativeBarcodeSequence = internalSequence.getNativeSequence()

    /**
     * Initializes a new [BarcodeSequence] object in the given [DataCaptureContext]
     * and [BarcodeSequenceSettings].
     */
    constructor(context: DataCaptureContext, settings: BarcodeSequenceSettings) : this(
        BarcodeSequenceInternal(
            NativeBarcodeSequence.create(
                context._impl(),
                settings._impl()
            )
        )
    )

    /**
     * Runs after whichever constructor was used, because the secondary constructor delegates to
     * the primary one.
     */
    init {
        internalSequence.attach(this)
    }

    /**
     * Apply new [BarcodeSequenceSettings].
     *
     * @param settings The new [BarcodeSequenceSettings].
     * @param whenDone An optional completion handler that is called after the new
     *                 settings have been applied.
     */
    @JvmOverloads
    fun applySettings(
        settings: BarcodeSequenceSettings,
        whenDone: Runnable? = null
    ) {
        internalSequence.applySettings(settings, whenDone)
    }

    /**
     * Adds a [BarcodeSequenceListener]; it is notified when its observation starts.
     */
    fun addListener(listener: BarcodeSequenceListener) {
        // The start callback depends on the boolean result; when the internal add returns false,
        // the listener gets no onObservationStarted call.
        if (internalSequence.addListener(listener)) {
            listener.onObservationStarted(this)
        }
    }

    fun removeListener(listener: BarcodeSequenceListener) {
        // Mirrors addListener: onObservationStopped is sent only when the internal removal returns
        // true.
        if (internalSequence.removeListener(listener)) {
            listener.onObservationStopped(this)
        }
    }

    /**
     * Same pattern for internal listeners, which are tracked through separate calls on the
     * internal object.
     */
    internal fun addInternalListener(listener: BarcodeSequenceListenerInternal) {
        if (internalSequence.addInternalListener(listener)) {
            listener.onObservationStarted(this)
        }
    }

    internal fun removeInternalListener(listener: BarcodeSequenceListenerInternal) {
        if (internalSequence.removeInternalListener(listener)) {
            listener.onObservationStopped(this)
        }
    }

    companion object {
        @JvmStatic
        fun createRecommendedCameraSettings() = CameraSettings().apply {
            focusGestureStrategy = FocusGestureStrategy.NONE
            preferredResolution = VideoResolution.UHD4K
            zoomGestureZoomFactor = 2f
            // These properties are set by string key, so the compiler does not check either the
            // key names or the value types.
            setProperty("preferredAspectRatio", "fourToThree")
            setProperty("focusStrategy", "continuousUntilNoScan")
            setProperty("scanPhaseNoSreTimeout", 3f)
            setProperty("exposureTargetBias", -1f)
            setProperty("api", 2)
        }
    }
}
