/*
 * Keeps a requested scan state separately from a lifecycle state. Every accessor and transition is
 * synchronized on the instance. Repeating the current scan state does nothing.
 */
package com.belritra.datacapture.barcode.internal.module.shared

internal class ScanLifecycleController(
    private val startScanning: () -> Unit,
    private val stopScanning: () -> Unit,
    private val onFreezeScanning: () -> Unit,
    private val release: () -> Unit,
    private val resetScanning: () -> Unit,
    initialScanState: ScanState,
) {
    /**
     * This starts as Initialized. start and freeze run their callbacks only when it is Resumed.
     */
    private var lifecycleState: ScanLifecycleState = ScanLifecycleState.Initialized

    private var scanState: ScanState = initialScanState

    @Synchronized
    fun getLifecycleState(): ScanLifecycleState = lifecycleState

    @Synchronized
    fun getScanState(): ScanState = scanState

    @Synchronized
    fun freeze() {
        if (scanState == ScanState.Frozen) {
            return
        }

        scanState = ScanState.Frozen

        // When the lifecycle is not Resumed, only the state is recorded.
        if (lifecycleState == ScanLifecycleState.Resumed) {
            onFreezeScanning()
        }
    }

    @Synchronized
    fun start() {
        if (scanState == ScanState.Started) {
            return
        }

        scanState = ScanState.Started

        if (lifecycleState == ScanLifecycleState.Resumed) {
            startScanning.invoke()
        }
    }

    @Synchronized
    fun stop() {
        if (scanState == ScanState.Stopped) {
            return
        }

        scanState = ScanState.Stopped
        // Unlike start and freeze, stop invokes its callback whatever the lifecycle state is.
        stopScanning.invoke()
    }
}
