/*
 * Builds the overlay for sequence capture and keeps it in step with the sequence: a button strip,
 * a guidance panel and a rotation prompt. attachTo must be called first: it adds the three views
 * to a host container and wires the button taps. After that, setSequenceState and
 * onShelfSequencedModuleUpdated feed the stored state and shelf module into
 * updateButtonVisibility. Text setters either store strings that are read when the redo dialog
 * opens, or write straight into the child views. Each button tap emits feedback and then pauses,
 * resumes or resets the sequence, or hands the current module to the listener.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.belritra.datacapture.barcode.internal.module.extensions.isTallFormFactor
import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceState
import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.RotationPromptBase
import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.RotationPromptView
import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.SequenceButtonLayout
import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.SequenceButtonLayoutBase
import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.SequenceGuidanceView
import com.belritra.datacapture.barcode.internal.module.ui.dialog.AlertDialogProvider
import com.belritra.datacapture.barcode.internal.module.ui.dialog.DialogProviderBase
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.ViewPositioningInfo
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequence
import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule
import com.belritra.datacapture.barcode.sequence.ui.BarcodeSequenceViewDefaults
import com.belritra.datacapture.barcode.sequence.ui.BarcodeSequenceViewSettings
import com.belritra.datacapture.core.internal.sdk.extensions.removeFromSuperview
import com.belritra.datacapture.core.ui.icon.BelritraIcon

/**
 * The component fields are declared as base types, but most methods cast them to
 * SequenceButtonLayout or RotationPromptView, so any other implementation would throw
 * ClassCastException at the first cast.
 */
internal class DefaultBarcodeSequenceView(
    private val context: Context,
    private val settings: BarcodeSequenceViewSettings,
    private val barcodeSequence: BarcodeSequence,
) : BarcodeSequenceViewPresenter {

    private val buttonLayout: SequenceButtonLayoutBase = SequenceButtonLayout(context)
    private val dialogProvider: DialogProviderBase = AlertDialogProvider(context)
    private val rotationPrompt: RotationPromptBase = RotationPromptView(context)
    /**
     * Dismissing guidance here only emits feedback; the panel is detached through
     * removeGuidanceView.
     */
    private val guidanceView: SequenceGuidanceView = SequenceGuidanceView(context).apply {
        onDismissTapped = {
            barcodeSequence.feedbackEmitter?.emit()
        }
    }

    /**
     * These four strings are read only when the redo dialog is built, so a change takes effect the
     * next time redo is tapped.
     */
    private var redoDialogTitle = BarcodeSequenceViewDefaults.defaultRedoDialogTitle
    private var redoDialogMessage = BarcodeSequenceViewDefaults.defaultRedoDialogMessage
    private var redoButtonText = BarcodeSequenceViewDefaults.defaultRedoButtonText
    private var cancelButtonText = BarcodeSequenceViewDefaults.defaultCancelButtonText

    /**
     * These flags are read only in updateButtonVisibility, and their setters do not call it, so a
     * change shows up on the next state or module update.
     */
    private var shouldShowViewListButton = BarcodeSequenceViewDefaults.defaultShouldShowViewListButton
    private var shouldShowNextButton = BarcodeSequenceViewDefaults.defaultShouldShowNextButton
    private var shouldShowRedoButton = BarcodeSequenceViewDefaults.defaultShouldShowRedoButton

    /**
     * Stays null until the first setSequenceState; while null, updateButtonVisibility hides the
     * redo, next and view-list buttons.
     */
    private var sequenceState: NativeBarcodeSequenceState? = null
    private var shelfModule: SequencedShelfModule? = null
    var listener: BarcodeSequenceViewListener? = null

    /**
     * Children are added in this order, so the rotation prompt is drawn above the guidance panel,
     * which is drawn above the buttons. Guidance is made visible only with the setting on and a
     * tall form factor; otherwise it keeps its own default visibility.
     */
    fun attachTo(container: ViewGroup) {
        container.addView(buttonLayout as SequenceButtonLayout)
        container.addView(guidanceView)
        container.addView(rotationPrompt as RotationPromptView)

        setupButtons()

        if (settings.shouldShowInitialGuidance && context.isTallFormFactor()) {
            guidanceView.visibility = View.VISIBLE
        }
    }

    override fun removeGuidanceView() {
        // The callback is cleared before detaching, so a late tap cannot emit feedback once the
        // panel is gone.
        guidanceView.onDismissTapped = null
        guidanceView.removeFromSuperview()
    }

    override fun setPositioningInfo(positioningInfo: ViewPositioningInfo) {
        (buttonLayout as SequenceButtonLayout).positioningInfo = positioningInfo
        buttonLayout.updatePosition()
    }

    override fun onShelfSequencedModuleUpdated(module: SequencedShelfModule?) {
        // A null module clears the tray count to 0 and hides the three state-dependent buttons.
        shelfModule = module
        updateButtonVisibility()
    }

    override fun setNextButtonText(text: String) {
        (buttonLayout as SequenceButtonLayout).also {
            // Both the button's label and the layout's nextButtonText property are written; the
            // other text setters below follow the same pattern for their views.
            it.nextButton.text = text
            it.nextButtonText = text
        }
    }

    override fun setShouldShowNextButton(value: Boolean) {
        // Only stores the flag; it does not refresh visibility.
        shouldShowNextButton = value
    }

    override fun setShouldShowViewListButton(value: Boolean) {
        shouldShowViewListButton = value
    }

    override fun setShouldShowRedoButton(value: Boolean) {
        shouldShowRedoButton = value
    }

    override fun setRedoDialogTitle(text: String) {
        redoDialogTitle = text
    }

    override fun setRedoDialogMessage(text: String) {
        redoDialogMessage = text
    }

    override fun setRedoButtonText(text: String) {
        redoButtonText = text
    }

    override fun setCancelButtonText(text: String) {
        cancelButtonText = text
    }

    override fun setDismissButtonText(text: String) {
        with(guidanceView) {
            this.dismissButtonText = text
            dismissButtonView.text = text
        }
    }

    override fun setGuidanceTitle(text: String) {
        with(guidanceView) {
            this.titleText = text
            titleTextView.text = text
        }
    }

    override fun setGuidanceInstruction(text: String) {
        with(guidanceView) {
            this.instructionText = text
            instructionTextView.text = text
        }
    }

    override fun setViewListButtonText(text: String) {
        (buttonLayout as SequenceButtonLayout).also {
            it.viewListButton.text = text
            it.viewListButtonText = text
        }
    }

    override fun setRotationPromptText(text: String) {
        (rotationPrompt as RotationPromptView).also {
            it.text = text
            it.textView.text = text
        }
    }

    override fun updateRedoButtonText(text: String) {
        (buttonLayout as SequenceButtonLayout).also {
            it.redoButton.text = text
            it.redoButtonText = text
        }
    }

    override fun updateRotationPrompt() {
        (rotationPrompt as RotationPromptView).hide()
        guidanceView.refresh()
    }

    /**
     * Example: state PAUSED, a module with 3 trays and all flags true gives a count of 3 and shows
     * all three buttons. The same module in STARTED gives a count of 3 but hides all three
     * buttons. The count is set even when the button is hidden.
     */
    private fun updateButtonVisibility() {
        val layout = buttonLayout as SequenceButtonLayout
        val trayCount = shelfModule?.trays?.size ?: 0
        layout.viewListButton.setCount(trayCount)

        val shouldShow = sequenceState == NativeBarcodeSequenceState.PAUSED ||
                sequenceState == NativeBarcodeSequenceState.PAUSED_DUE_TO_ORIENTATION_CHANGE

        layout.redoButton.visibility = if (shouldShow && shelfModule != null && shouldShowRedoButton) View.VISIBLE else View.GONE
        layout.nextButton.visibility = if (shouldShow && shelfModule != null && shouldShowNextButton) View.VISIBLE else View.GONE
        layout.viewListButton.visibility = if (shouldShow && shelfModule != null && shouldShowViewListButton) View.VISIBLE else View.GONE
    }

    /**
     * Runs from both attachTo and refreshViews. Each run assigns the callbacks again, which
     * replaces the old ones rather than adding more. The whole strip is shown only on a tall form
     * factor.
     */
    private fun setupButtons() {
        (buttonLayout as SequenceButtonLayout).visibility = if (context.isTallFormFactor()) View.VISIBLE else View.GONE
        updateButtonVisibility()

        val layout = buttonLayout as SequenceButtonLayout

        // Reads toggleButton.isToggled at tap time: true resumes the sequence and false pauses it.
        layout.onToggleTapped = {
            barcodeSequence.feedbackEmitter?.emit()

            if (layout.toggleButton.isToggled) {
                barcodeSequence.barcodeSequenceInternal.resume()
            } else {
                barcodeSequence.barcodeSequenceInternal.pause()
            }
        }

        layout.onNextTapped = {
            barcodeSequence.feedbackEmitter?.emit()
            listener?.onNextButtonTapped(shelfModule)
        }

        // The dialog uses the redo texts current at tap time. Only the positive button acts: it
        // drops the local module and then resets the sequence, while cancel leaves everything
        // unchanged.
        layout.onRedoTapped = {
            barcodeSequence.feedbackEmitter?.emit()

            (dialogProvider as AlertDialogProvider).show(
                title = redoDialogTitle,
                message = redoDialogMessage,
                positiveButtonText = redoButtonText,
                negativeButtonText = cancelButtonText,
                icon = dialogIcon.value,
                onPositive = {
                    shelfModule = null
                    barcodeSequence.barcodeSequenceInternal.reset()
                }
            )
        }

        layout.onViewListTapped = {
            barcodeSequence.feedbackEmitter?.emit()
            listener?.onViewListButtonTapped(shelfModule)
        }
    }

    /**
     * The state is stored before the switch so that the final updateButtonVisibility sees it.
     */
    override fun setSequenceState(state: NativeBarcodeSequenceState) {
        sequenceState = state

        when (state) {
            // STOPPED and STARTED both drop the module, so the buttons gated on it hide until a
            // new module arrives.
            NativeBarcodeSequenceState.STOPPED -> {
                shelfModule = null
            }
            // INITIALISED shows the prompt, puts the layout in its inactive look and re-enables
            // every button.
            NativeBarcodeSequenceState.INITIALISED -> {
                (rotationPrompt as RotationPromptView).show()
                (buttonLayout as SequenceButtonLayout).apply {
                    setActive(false)
                    toggleButton.isEnabled = true
                    nextButton.isEnabled = true
                    redoButton.isEnabled = true
                    viewListButton.isEnabled = true
                }
            }
            NativeBarcodeSequenceState.STARTED -> {
                shelfModule = null

                (rotationPrompt as RotationPromptView).show()
                (buttonLayout as SequenceButtonLayout).setActive(true)
            }
            NativeBarcodeSequenceState.PAUSED -> {
                (buttonLayout as SequenceButtonLayout).setActive(false)
            }
            // An orientation pause deactivates the layout and hides the prompt; it still counts as
            // paused in updateButtonVisibility.
            NativeBarcodeSequenceState.PAUSED_DUE_TO_ORIENTATION_CHANGE -> {
                (buttonLayout as SequenceButtonLayout).setActive(false)
                (rotationPrompt as RotationPromptView).hide()
            }
            NativeBarcodeSequenceState.INITIALISED_WITH_WRONG_ORIENTATION -> {
                (rotationPrompt as RotationPromptView).hide()
            }
            else -> {}
        }

        updateButtonVisibility()
    }

    /**
     * Re-runs setupButtons and then shows the prompt only on a tall form factor. Guidance is shown
     * again only when the setting is on and no module has arrived yet; this method never hides it.
     */
    override fun refreshViews() {
        setupButtons()

        if (context.isTallFormFactor()) {
            (rotationPrompt as RotationPromptView).show()
        } else {
            (rotationPrompt as RotationPromptView).hide()
        }

        if (context.isTallFormFactor() && settings.shouldShowInitialGuidance && shelfModule == null) {
            guidanceView.visibility = View.VISIBLE
        }
    }

    private companion object {
        /**
         * Shared by all instances; the icon is created on first access, which happens when a redo
         * dialog first opens.
         */
        val dialogIcon: Lazy<BelritraIcon> = lazy(DialogIconFactory.icon)
    }
}
