/*
 * Builds a full-screen sequencing screen: a FrameLayout that holds a DataCaptureView inside an
 * aspect-ratio holder and feeds the camera into the barcode sequence mode. Session updates from
 * the mode go through the internal listener into the augmentation manager, which draws tray
 * corners and barcode circles, and into the tray indicator overlay. State changes turn the next
 * button on or off and are kept in nativeState, which highlights and annotations read. Each text
 * and visibility setter writes both the presenter and nativeView, and the getters read nativeView
 * back. The host drives the lifecycle through onResume, onPause and onDestroy; sequencing starts
 * only in landscape, and onPause restores the IMU setting that startSequencing saved.
 */
package com.belritra.datacapture.barcode.sequence.ui

import android.content.res.Configuration
import android.graphics.Color
import android.util.Rational
import android.view.ViewGroup
import android.widget.FrameLayout
import com.belritra.datacapture.barcode.internal.module.extensions.isLandscape
import com.belritra.datacapture.barcode.internal.module.sequence.BarcodeSequenceFeedbackEmitter
import com.belritra.datacapture.barcode.internal.module.sequence.capture.BarcodeSequenceListenerInternal
import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceState
import com.belritra.datacapture.barcode.internal.module.sequence.ui.BarcodeSequenceViewPresenter
import com.belritra.datacapture.barcode.internal.module.sequence.ui.DefaultBarcodeSequenceView
import com.belritra.datacapture.barcode.internal.module.sequence.ui.NativeBarcodeSequenceView
import com.belritra.datacapture.barcode.internal.module.sequence.ui.TorchControlManager
import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.CircleSequencedItem
import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.SequenceHighlightFactory
import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.SequencedTrackedItem
import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.TraySequencedItem
import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.TrayIndicatorOverlay
import com.belritra.datacapture.barcode.internal.module.shared.DataCaptureContextState
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.AnnotationTrigger
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.PopoverAnnotation
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover.PopoverAnnotationButton
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay.DefaultAugmentationManager
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.DataCaptureViewHolder
import com.belritra.datacapture.barcode.internal.sdk.ui.InternalPropertyManager
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequence
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequenceSession
import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule
import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.core.common.geometry.Anchor
import com.belritra.datacapture.core.data.FrameData
import com.belritra.datacapture.core.internal.sdk.extensions.runOnMainThread
import com.belritra.datacapture.core.source.Camera
import com.belritra.datacapture.core.source.CameraSettings
import com.belritra.datacapture.core.ui.DataCaptureView
import com.belritra.datacapture.core.ui.icon.BelritraIconBuilder
import com.belritra.datacapture.core.ui.icon.BelritraIconType
import com.belritra.datacapture.core.ui.overlay.DataCaptureOverlay

/**
 * The constructor adds this view to parentView during init, so building it is enough to show it; a
 * null cameraSettings falls back to the recommended camera settings of BarcodeSequence.
 */
class BarcodeSequenceView @JvmOverloads constructor(
    parentView: ViewGroup,
    internal val barcodeSequence: BarcodeSequence,
    private val dataCaptureContext: DataCaptureContext,
    private val settings: BarcodeSequenceViewSettings,
    cameraSettings: CameraSettings? = null
) : FrameLayout(parentView.context) {

    /**
     * Created from parentView's context; init detaches it from any earlier parent before placing
     * it inside viewPositioner.
     */
    internal val dataCaptureView = DataCaptureView.newInstance(parentView.context, dataCaptureContext)

    /**
     * Typed as the presenter interface, but init casts it to DefaultBarcodeSequenceView to set its
     * listener and attach it, so this must stay that concrete type.
     */
    private val presenter: BarcodeSequenceViewPresenter =
        DefaultBarcodeSequenceView(parentView.context, settings, barcodeSequence)

    /**
     * Holds the current values of the texts and visibility flags; every getter below reads from
     * here rather than from the presenter.
     */
    private val nativeView = NativeBarcodeSequenceView.create()

    /**
     * Its savedValues keep the IMU flag from startSequencing until onPause restores it.
     */
    private val sharedModule = DataCaptureContextState(dataCaptureContext)

    private val trayIndicatorOverlay = TrayIndicatorOverlay(context, barcodeSequence, settings)

    /**
     * Each callback wraps this view, so highlight and annotation requests come back to
     * requestHighlight and requestAnnotation, and highlight taps come back to onHighlightTap.
     */
    private val augmentationManager = DefaultAugmentationManager(
        context,
        HighlightRequestor(this),
        AnnotationRequestor(this),
        QuadrilateralMapper(dataCaptureView),
        HighlightTapHandler(this),
        FeedbackEmitOnAnnotationLambda(this),
    )
    /**
     * Last state reported by the mode. It is null until the first state change, and null counts as
     * not paused everywhere it is compared.
     */
    private var nativeState: NativeBarcodeSequenceState? = null

    private val sequenceListener = object : BarcodeSequenceListenerInternal {
        // Rebuilds the complete augmentation list on every update, so updateAugmentations always
        // receives the whole current set rather than changes.
        override fun onSessionUpdated(
            barcodeSequence: BarcodeSequence,
            session: BarcodeSequenceSession,
            frameData: FrameData
        ) {

            // Add a tray for each tracked tray.
            val trayAugmentations = session.trackedTrays.flatMap { tray ->
                val quad = tray.points
                // One item per point of the tray, with the point's index as its key; a tray whose
                // points hold four corners yields four items with indices 0 to 3.
                return@flatMap quad.mapIndexed { i, point -> TraySequencedItem(tray, i, point) }
            }

            // Add a circle for each tracked barcode.
            val barcodeAugmentations = session.sequencedTrackedBarcodes.values.map {
                CircleSequencedItem(it)
            }

            // The list holds trays first, then barcodes; an update with no trays and no barcodes
            // passes an empty list.
            augmentationManager.updateAugmentations(trayAugmentations + barcodeAugmentations)

            val trays = session.trackedTrays
            val isPaused = nativeState == NativeBarcodeSequenceState.PAUSED

            // While paused, the fixed paused colour replaces the line colour configured in the
            // settings, so the trays visibly signal the pause.
            val color = if (isPaused) {
                BarcodeSequenceViewDefaults.incorrectAndPausedHighlightColor
            } else {
                trayIndicatorOverlay.settings.trayIndicatorLineColor
            }

            // The overlay is a view-side object, so setSession is run through runOnMainThread with
            // the colour and trays captured above.
            trayIndicatorOverlay.runOnMainThread {
                trayIndicatorOverlay.setSession(color, trays)
            }
        }

        override fun onBarcodeSequenceStateChanged(
            barcodeSequence: BarcodeSequence,
            state: NativeBarcodeSequenceState
        ) {
            this@BarcodeSequenceView.runOnMainThread {
                // The next button is usable in every state except PAUSED; the state is stored on
                // the main thread, and requestAnnotation and requestHighlight read it from there.
                presenter.setNextButtonEnabled(state != NativeBarcodeSequenceState.PAUSED)
                nativeState = state
            }
        }

        override fun onShelfSequencedModuleUpdated(shelfModule: SequencedShelfModule) {
            this@BarcodeSequenceView.runOnMainThread {
                presenter.updateShelvesList(shelfModule.shelves)
                // The remaining count comes from nativeView, not from shelfModule; once it reaches
                // zero the view-list dialog is closed.
                val shelvesRemaining = nativeView.getTotalShelvesRemaining()
                if (shelvesRemaining == 0) {
                    presenter.dismissViewListButtonDialog()
                }
            }
        }

        override fun onObservationStarted(barcodeSequence: BarcodeSequence) {
        }

        override fun onObservationStopped(barcodeSequence: BarcodeSequence) {
        }
    }

    var uiListener: BarcodeSequenceViewUIListener? = null

    /**
     * Needs relayout whenever the camera area moves, which the onPositionChanged callback of
     * viewPositioner triggers.
     */
    private val torchControlManager = TorchControlManager(nativeView, dataCaptureView)
    /**
     * The add and remove button texts go through these helper properties instead of being written
     * to the presenter like the other texts.
     */
    private val removeBarcodeButtonTextProperty =
        RemoveBarcodeButtonTextProperty(nativeView)
    private val addBarcodeButtonTextProperty = AddButtonTextProperty(nativeView)

    /**
     * Accepts only the keys add_overlay and remove_overlay; any other key, or a value that is not
     * a DataCaptureOverlay, is ignored without error.
     */
    val _internalPropertyManager: InternalPropertyManager = object : InternalPropertyManager {
        override fun _setProperty(key: String, value: Any) {
            if (key != "add_overlay" && key != "remove_overlay") {
                return
            }

            when (key) {
                "add_overlay" -> {
                    if (value is DataCaptureOverlay) {
                        dataCaptureView.addOverlay(value)
                    }
                }

                "remove_overlay" -> {
                    if (value is DataCaptureOverlay) {
                        dataCaptureView.removeOverlay(value)
                    }
                }
            }
        }
    }

    /**
     * The starting aspect ratio follows the orientation at construction time: portrait gives 9:16,
     * any other value gives 16:9. onConfigurationChanged keeps it up to date afterwards.
     */
    private val viewPositioner = DataCaptureViewHolder(context).apply {
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            aspectRatio = Rational(9, 16)
        } else {
            aspectRatio = Rational(16, 9)
        }
        // When the camera area moves or resizes, the torch control is laid out and updated again
        // so it stays anchored to the new bounds.
        onPositionChanged = { x, y, width, height ->
            torchControlManager.layout()
            torchControlManager.update()
        }
    }

    var shouldShowTorchControl: Boolean
        get() = torchControlManager.impl.getShouldShowTorchControl()
        set(value) {
            // refresh is called after the flag changes so the control appears or disappears at
            // once.
            torchControlManager.impl.setShouldShowTorchControl(value)
            torchControlManager.refresh()
        }

    var torchControlPosition: Anchor
        get() = torchControlManager.impl.getTorchControlPosition()
        set(value) {
            // Position changes go through the manager itself rather than through impl, so the
            // manager can handle the move.
            torchControlManager.setPosition(value)
        }

    var shouldShowNextButton: Boolean
        get() = nativeView.getShouldShowNextButton()
        set(value) {
            // The presenter and nativeView are both written so the shown button and the value the
            // getter returns stay the same; the other setters below follow the same pattern.
            presenter.shouldShowNextButton = value
            nativeView.setShouldShowNextButton(value)
        }

    var nextButtonText: String
        get() = nativeView.getNextShelfButtonLabel()
        set(value) {
            presenter.nextButtonText = value
            nativeView.setNextShelfButtonLabel(value)
        }

    var shouldShowRedoButton: Boolean
        get() = nativeView.getShouldShowRedoButton()
        set(value) {
            presenter.shouldShowRedoButton = value
            nativeView.setShouldShowRedoButton(value)
        }

    var redoButtonText: String
        get() = nativeView.getRedoShelfButtonLabel()
        set(value) {
            presenter.redoButtonText = value
            nativeView.setRedoShelfButtonLabel(value)
        }

    var shouldShowViewListButton: Boolean
        get() = nativeView.getShouldShowViewListButton()
        set(value) {
            presenter.shouldShowViewListButton = value
            nativeView.setShouldShowViewListButton(value)
        }

    var viewListButtonText: String
        get() = nativeView.getViewListButtonLabel()
        set(value) {
            presenter.viewListButtonText = value
            nativeView.setViewListButtonLabel(value)
        }

    var addBarcodeButtonText: String
        get() = addBarcodeButtonTextProperty.get()
        set(value) {
            addBarcodeButtonTextProperty.set(value)
        }

    var removeBarcodeButtonText: String
        get() = removeBarcodeButtonTextProperty.get()
        set(value) {
            removeBarcodeButtonTextProperty.set(value)
        }

    var initialGuidanceTitleText: String
        get() = nativeView.getInitialGuidanceTitleText()
        set(value) {
            presenter.setInitialGuidanceTitleText(value)
            nativeView.setInitialGuidanceTitleText(value)
        }

    var initialGuidanceDescriptionText: String
        get() = nativeView.getInitialGuidanceDescriptionText()
        set(value) {
            presenter.setInitialGuidanceDescriptionText(value)
            nativeView.setInitialGuidanceDescriptionText(value)
        }

    var initialGuidanceButtonText: String
        get() = nativeView.getInitialGuidanceButtonText()
        set(value) {
            presenter.setInitialGuidanceButtonText(value)
            nativeView.setInitialGuidanceButtonText(value)
        }

    var rotateDeviceToCaptureText: String
        get() = nativeView.getRotateDeviceToCaptureText()
        set(value) {
            presenter.setRotateDeviceToCaptureText(value)
            nativeView.setRotateDeviceToCaptureText(value)
        }

    var redoShelfDialogTitleText: String
        get() = nativeView.getRedoShelfDialogTitleText()
        set(value) {
            presenter.redoShelfDialogTitleText = value
            nativeView.setRedoShelfDialogTitleText(value)
        }

    var redoShelfDialogDescriptionText: String
        get() = nativeView.getRedoShelfDialogDescriptionText()
        set(value) {
            presenter.redoShelfDialogDescriptionText = value
            nativeView.setRedoShelfDialogDescriptionText(value)
        }

    var redoShelfDialogAcceptButtonText: String
        get() = nativeView.getRedoShelfDialogAcceptButtonText()
        set(value) {
            presenter.redoShelfDialogAcceptButtonText = value
            nativeView.setRedoShelfDialogAcceptButtonText(value)
        }

    var redoShelfDialogCancelButtonText: String
        get() = nativeView.getRedoShelfDialogCancelButtonText()
        set(value) {
            presenter.redoShelfDialogCancelButtonText = value
            nativeView.setRedoShelfDialogCancelButtonText(value)
        }

    /**
     * The order here matters: the camera becomes the frame source and the feedback emitter is set
     * before any sequencing starts, and the view tree is built before the presenter attaches to
     * this view.
     */
    init {
        setBackgroundColor(Color.BLACK)

        // The camera is set as the frame source, but it is not switched on in this file.
        val camera = Camera.getDefaultCamera(
            cameraSettings ?: BarcodeSequence.createRecommendedCameraSettings()
        )
        // Set the camera as the frame source.
        dataCaptureContext.setFrameSource(camera)

        // Setup feedback emitter based on settings.
        barcodeSequence.feedbackEmitter = BarcodeSequenceFeedbackEmitter(
            barcodeSequence,
            settings.soundEnabled,
            settings.hapticEnabled
        )

        (dataCaptureView.parent as? ViewGroup)?.removeView(dataCaptureView)
        // This view fills parentView, viewPositioner fills this view, and the DataCaptureView
        // fills viewPositioner.
        parentView.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        viewPositioner.addView(dataCaptureView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(viewPositioner, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        (presenter as DefaultBarcodeSequenceView).listener = SequenceViewListener(this)
        (presenter as DefaultBarcodeSequenceView).attachTo(this)

        // Both overlays stay attached for the life of the view; they draw content only once the
        // mode delivers sessions after startSequencing.
        dataCaptureView.addOverlay(trayIndicatorOverlay)
        dataCaptureView.addOverlay(augmentationManager.overlay)

        // viewPositioner has not reported a position yet, so the torch control is refreshed, laid
        // out and updated once here.
        torchControlManager.refresh()
        torchControlManager.layout()
        torchControlManager.update()

    }

    /**
     * Only barcode circles give tap feedback; taps on tray corner items give none.
     */
    internal fun onHighlightTap(item: SequencedTrackedItem) {
        if (item is CircleSequencedItem) {
            barcodeSequence.feedbackEmitter?.emitTapFeedback()
        }
    }

    /**
     * Answers through the callback instead of returning a value: tray items, or any item while the
     * mode is PAUSED, get null and therefore no popover.
     */
    internal fun requestAnnotation(item: SequencedTrackedItem, callback: (PopoverAnnotation?) -> Unit) {
        if (item is CircleSequencedItem && nativeState != NativeBarcodeSequenceState.PAUSED) {
            // The texts are read when the popover is built, so later changes to them do not affect
            // a popover that already exists.
            val removeText = removeBarcodeButtonText
            val addText = addBarcodeButtonText
            val listener = SequenceAnnotationListener(this)

            // Offer adding a barcode that is not in the sequence yet, removing it otherwise.
            val buttons = if (item.trackedBarcode.sequenceIndex < 0) {
                val icon = BelritraIconBuilder().withIcon(BelritraIconType.PLUS).withIconColor(Color.BLACK)
                    .build()
                val button = PopoverAnnotationButton(icon, addText)
                button.textColor = Color.BLACK
                listOf(button)
            } else {
                val icon = BelritraIconBuilder().withIcon(BelritraIconType.DELETE).withIconColor(Color.BLACK)
                    .build()
                val button = PopoverAnnotationButton(icon, removeText)
                button.textColor = Color.BLACK
                listOf(button)
            }
            val data = item.trackedBarcode.barcode.data
            val annotation = PopoverAnnotation(context, item, buttons, data)
            // The popover opens when its highlight is tapped; the popover body does not react to
            // taps, so only the button acts through SequenceAnnotationListener.
            annotation.trigger = AnnotationTrigger.HIGHLIGHT_TAP
            annotation.isPopoverTappable = false
            annotation.listener = listener
            callback(annotation)
        } else {
            callback(null)
        }
    }

    internal fun requestHighlight(callback: (Any?) -> Unit, item: SequencedTrackedItem) {
        // The highlight depends on nativeState, so the same item can look different while paused.
        callback(SequenceHighlightFactory.createHighlight(context, settings, item, nativeState))
    }

    // Configuration change listener
    override fun onConfigurationChanged(newConfig: Configuration) {
        // In landscape the ratio becomes 16:9, and sequencing restarts if the mode is bound to a
        // different context; portrait switches to 9:16 but does not stop sequencing here.
        viewPositioner.aspectRatio = if (context.isLandscape) {
            if (barcodeSequence.barcodeSequenceInternal.dataCaptureContext != dataCaptureContext) {
                // Prepare Barcode Sequence when DataCaptureContext was reset.
                startSequencing()
            }
            Rational(16, 9)
        } else {
            Rational(9, 16)
        }
        // The presenter redraws its views for the new configuration in both orientations.
        presenter.refreshViews()
    }

    /**
     * Sequencing starts only in landscape. In portrait the rotation prompt is shown instead, and
     * any other orientation value does nothing.
     */
    fun onResume() {
        if (context.isLandscape) {
            startSequencing()
        } else {
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                presenter.updateRotationPrompt()
            }
        }
    }

    /**
     * Called from onResume and from onConfigurationChanged. The IMU flag is saved before it is
     * forced on so that onPause can restore it.
     */
    private fun startSequencing() {
        // Enable imu data, storing the current state first.
        sharedModule.savedValues["isImuEnabled"] = sharedModule.dataCaptureContext._impl().isImuEnabled()
        dataCaptureContext._setShouldUseImuData(true)

        // Start mode.
        barcodeSequence.feedbackEmitter?.activate()
        // The listener is added before the mode is set and started, so the first session and state
        // updates reach this view.
        barcodeSequence.addInternalListener(sequenceListener)
        dataCaptureContext.setMode(barcodeSequence.barcodeSequenceInternal)
        augmentationManager.start()
        barcodeSequence.barcodeSequenceInternal.start()
    }

    /**
     * Restarts the mode only if it is bound to this view's context; otherwise nothing happens.
     */
    fun reset() {
        if (barcodeSequence.barcodeSequenceInternal.dataCaptureContext == dataCaptureContext) {
            barcodeSequence.barcodeSequenceInternal.start()
        }
    }

    /**
     * Undoes startSequencing: the mode stops first, then the listener, the mode and the
     * augmentations are removed. If no IMU value was ever saved, IMU stays off.
     */
    fun onPause() {
        barcodeSequence.barcodeSequenceInternal.stop()

        // Disable imu data.
        dataCaptureContext._setShouldUseImuData(false)

        // Stop mode.
        barcodeSequence.feedbackEmitter?.deactivate()
        barcodeSequence.removeInternalListener(sequenceListener)
        dataCaptureContext.removeCurrentMode()
        augmentationManager.stop()

        // Restore the previously stored imu data state.
        val wasImuEnabled = sharedModule.savedValues["isImuEnabled"] as? Boolean
        if (wasImuEnabled != null) {
            sharedModule.dataCaptureContext._setShouldUseImuData(wasImuEnabled)
        }
    }

    /**
     * Removes the guidance view, stops the mode and clears the augmentation state; detaching the
     * listener and the mode from the context happens only in onPause.
     */
    fun onDestroy() {
        presenter.removeGuidanceView()
        barcodeSequence.barcodeSequenceInternal.stop()
        augmentationManager.augmentationState.clear()
    }
}
