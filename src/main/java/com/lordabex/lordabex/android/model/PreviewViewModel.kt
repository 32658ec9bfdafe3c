/*
 * Runs a live RTSP preview on a video player and publishes its screen state as a StateFlow of
 * PreviewState. Playback starts only when the screen is started, a surface exists, the device is
 * connected and no manual stop is in force. Connection events, surface callbacks and screen
 * lifecycle calls all lead into tryStartPlayback or stopPlayback. Player errors schedule a retry
 * with capped exponential backoff, and the backoff resets when the player reports a video size.
 * Recording, photos and streaming go through the same player, while zoom, contrast, brightness and
 * pseudo-color are sent to the camera from viewModelScope coroutines, with failures only logged.
 */
package com.lordabex.lordabex.android.model

import android.os.SystemClock
import android.view.Surface

import androidx.compose.ui.geometry.Size
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlevik.fliveplayer.GarlevikPlayer
import com.garlevik.fliveplayer.IGarlevikPlayerCallback
import com.lordabex.lordabex.DeviceService
import com.lordabex.lordabex.DeviceTalk
import com.lordabex.lordabex.GetImageParams
import com.lordabex.lordabex.android.disposedWith
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.model.CameraMode
import com.lordabex.lordabex.model.ProductType
import com.lordabex.lordabex.model.PseudoColor

import io.ktor.client.statement.HttpResponse
import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import org.zdc.common.ext.simpleClassName
import org.zdc.common.util.DLog

/**
 * Registers itself as the player's callback in init and unregisters in onCleared, so player
 * errors, streaming changes and video size reports come back into this view model while it lives.
 */
class PreviewViewModel() : ViewModel(), IGarlevikPlayerCallback {

    /**
     * The video path is set before initPlayer, from the IP known at construction time;
     * refreshRtspUrlIfNeeded replaces it if the IP changes later.
     */
    private val player: GarlevikPlayer = GarlevikPlayer().apply {
        DLog.e("PreviewViewModel", "创建FlivePlayer")
        setVideoPath(currentRtspUrl())
        initPlayer()
    }

    private val _uiState = MutableStateFlow(PreviewState())
    private val uiState: StateFlow<PreviewState> = _uiState.asStateFlow()

    /**
     * Holds the Rx subscriptions made in subscribeDeviceState; they are cleared in onCleared.
     */
    private val disposeBag = CompositeDisposable()
    /**
     * Each job field is cancelled before it is replaced, so at most one pending retry, one stream
     * start and one error auto-clear exist at a time.
     */
    private var retryJob: Job? = null
    private var streamStartJob: Job? = null
    private var streamErrorClearJob: Job? = null
    /**
     * Counts retries since the last video size report and sets the backoff exponent in
     * scheduleRetry.
     */
    private var retryCount = 0
    /**
     * isScreenStarted, hasSurface and isManualStopped are three of the gates checked in
     * tryStartPlayback.
     */
    private var isScreenStarted = false
    private var hasSurface = false
    private var isManualStopped = false
    /**
     * Mirrors the path last given to the player; refreshRtspUrlIfNeeded compares it with a freshly
     * built URL.
     */
    private var currentUrl: String = currentRtspUrl()
    /**
     * boundSurface is the surface actually passed to surfaceInit, while currentSurface is the
     * latest one offered by the view; the latter may stay unbound until playback starts.
     */
    private var boundSurface: Surface? = null
    private var currentSurface: Surface? = null
    private val maxRetryDelay: Long = 16_000L
    private val streamErrorDisplayMs: Long = 3_000L

    init {
        DLog.e(simpleClassName(), "ViewModel 初始化 - ${System.identityHashCode(this)}")
        player.setPlayerCallback(this)
        subscribeDeviceState()
    }

    fun getPlayer(): GarlevikPlayer = player

    fun getUiState(): StateFlow<PreviewState> = uiState

    /**
     * Jobs are cancelled first so no retry or stream start can restart work during teardown.
     * destroy = true makes stopPlayback stop the player even when it reports not playing. The
     * surface is finalized and the callback removed before destroyPlayer, so late player events do
     * not reach cleared state.
     */
    override fun onCleared() {
        retryJob?.cancel()
        streamStartJob?.cancel()
        streamErrorClearJob?.cancel()
        disposeBag.clear()
        stopPlayback(destroy = true)
        releaseBoundSurface()
        currentSurface = null
        hasSurface = false
        player.setPlayerCallback(null)
        player.destroyPlayer()
        DLog.e(simpleClassName(), "ViewModel 被清理")
    }

    private fun subscribeDeviceState() {
        // On connect the URL is refreshed before trying to start, so playback uses the current IP.
        // On disconnect any pending retry is dropped and playback stops. Errors are only logged.
        DeviceModel.current.onConnection
            .subscribe({ connected ->
                _uiState.update { it.copy(isDeviceConnected = connected) }
                if (connected) {
                    refreshRtspUrlIfNeeded()
                    tryStartPlayback()
                } else {
                    cancelRetry()
                    stopPlayback()
                }
            }, {
                DLog.e(simpleClassName(), "preview connection error: ${it.message}")
            })
            .disposedWith(disposeBag)

        DeviceModel.current.onProductType
            .subscribe({
                updateProduct(it)
            }, {
                DLog.e(simpleClassName(), "listen device desc error: ${it.message}")
            })
            .disposedWith(disposeBag)
    }

    /**
     * Rebuilt from the current device IP on every call, with a fixed port and path.
     */
    private fun currentRtspUrl(): String {
        val ip = DeviceService.getCurrentIp()
        return "rtsp://$ip:554/ch0/stream0"
    }

    /**
     * The old stream is stopped before the path is swapped so the player never keeps running the
     * old URL. Restarting is left to the caller, such as the connection handler, which calls
     * tryStartPlayback next.
     */
    private fun refreshRtspUrlIfNeeded() {
        val latestUrl = currentRtspUrl()
        if (currentUrl == latestUrl) return

        stopPlayback()
        currentUrl = latestUrl
        player.setVideoPath(latestUrl)

        _uiState.update { it.copy(isPlaying = false, lastErrorMessage = null) }
    }

    /**
     * All six conditions must hold. The player.isPlaying check turns repeat calls from the
     * surface, screen and retry paths into no-ops while playing. The surface is bound only after
     * play(), and a successful start clears both the retry flag and the last error.
     */
    internal fun tryStartPlayback() {
        val shouldStart = isScreenStarted
                && hasSurface
                && _uiState.value.isDeviceConnected
                && currentUrl.isNotEmpty()
                && !isManualStopped
                && !player.isPlaying()
        if (shouldStart) {
            DLog.e(simpleClassName(), "start preview player: $currentUrl")
            player.play()
            currentSurface?.let(::bindSurfaceToPlayer)
            _uiState.update { it.copy(isPlaying = true, isRetrying = false, lastErrorMessage = null) }
        }
    }

    /**
     * Leaves retryCount untouched, so a later scheduleRetry keeps growing the delay from where it
     * was.
     */
    private fun cancelRetry() {
        retryJob?.cancel()
        retryJob = null
        _uiState.update { it.copy(isRetrying = false) }
    }

    /**
     * Returns early without counting an attempt when the screen, surface or connection is missing.
     */
    private fun scheduleRetry() {
        if (!isScreenStarted || !hasSurface || !_uiState.value.isDeviceConnected) return

        retryJob?.cancel()

        // Exponential backoff: 1s, 2s, 4s, 8s, 16s, capped at maxRetryDelay
        val delayMs = minOf(1_000L shl minOf(retryCount, 4), maxRetryDelay)
        // Incremented after the delay is computed. With count 0 the wait is 1000 ms; with count 2
        // it is 1000 shl 2 = 4000 ms; from count 4 on, the inner minOf fixes the shift at 4,
        // giving 16000 ms.
        retryCount++
        _uiState.update { it.copy(isRetrying = true) }
        // After the delay, tryStartPlayback re-checks every gate, so nothing starts if the
        // surface, screen or connection went away meanwhile.
        retryJob = viewModelScope.launch {
            delay(delayMs)
            DLog.e(simpleClassName(), "retry play (attempt $retryCount, delay ${delayMs}ms)")
            _uiState.update { it.copy(isRetrying = false) }
            tryStartPlayback()
        }
    }

    /**
     * Streaming and recording are stopped before the player itself. Both the player's flags and
     * the UI flags are checked, so either side reporting activity triggers cleanup.
     */
    private fun stopPlayback(destroy: Boolean = false) {
        cancelRetry()
        if (player.isStreaming() || _uiState.value.isStreaming || _uiState.value.isStreamStarting) {
            stopStreamInternal()
        }
        if (player.isRecording() || _uiState.value.isRecording) {
            stopRecordInternal()
        }
        if (player.isPlaying() || destroy) {
            DLog.e(simpleClassName(), "stop preview player")
            player.stop()
        }
        _uiState.update { it.copy(isPlaying = false, isRetrying = false) }
    }

    /**
     * An invalid surface is skipped and boundSurface keeps its old value.
     */
    private fun bindSurfaceToPlayer(surface: Surface) {
        if (!surface.isValid) {
            DLog.e(simpleClassName(), "skip surfaceInit: invalid surface")
            return
        }
        player.surfaceInit(surface)
        boundSurface = surface
    }

    /**
     * With no argument, whatever is bound is finalized. With a surface, it is finalized only if
     * that exact instance is bound, so a late destroy of an old surface does not tear down the new
     * one.
     */
    private fun releaseBoundSurface(surface: Surface? = null) {
        val bound = boundSurface
        if (bound == null) {
            DLog.e(simpleClassName(), "skip surfaceFinalize: no bound surface")
            return
        }
        if (surface != null && bound !== surface) {
            DLog.e(simpleClassName(), "skip surfaceFinalize: destroyed surface is not bound")
            return
        }
        player.surfaceFinalize()
        boundSurface = null
    }

    /**
     * If the player is already playing, for example after the surface was recreated, the surface
     * is bound here. tryStartPlayback would skip it because of its isPlaying gate.
     */
    fun onSurfaceAvailable(surface: Surface) {
        hasSurface = true
        currentSurface = surface
        _uiState.update { it.copy(isSurfaceReady = true) }
        if (player.isPlaying()) {
            bindSurfaceToPlayer(surface)
            _uiState.update { it.copy(isPlaying = true, lastErrorMessage = null) }
        }
        tryStartPlayback()
    }

    /**
     * Only the current surface clears hasSurface and cancels retries; a stale one still goes
     * through releaseBoundSurface, which does its own identity check. The player is not stopped
     * here; the UI just shows not playing while no surface exists.
     */
    fun onSurfaceDestroyed(surface: Surface) {
        if (currentSurface === surface) {
            hasSurface = false
            currentSurface = null
            cancelRetry()
        } else {
            DLog.e(simpleClassName(), "skip stale surfaceDestroyed")
        }
        releaseBoundSurface(surface)
        _uiState.update {
            it.copy(
                isSurfaceReady = hasSurface,
                isPlaying = hasSurface && player.isPlaying()
            )
        }
    }

    /**
     * Clears the manual-stop flag so returning to the screen can resume playback.
     */
    fun onScreenStarted() {
        isScreenStarted = true
        isManualStopped = false
        tryStartPlayback()
    }

    /**
     * During a configuration change with a stream running or starting, the player is left running
     * so the stream survives; only the pending retry is dropped.
     */
    fun onScreenStopped(isChangingConfigurations: Boolean = false) {
        isScreenStarted = false
        if (isChangingConfigurations
            && (player.isStreaming() || _uiState.value.isStreaming || _uiState.value.isStreamStarting)
        ) {
            cancelRetry()
            return
        }
        stopPlayback()
    }

    /**
     * A full stop followed by a start; retryCount is not reset, so later automatic retries keep
     * their current delay.
     */
    fun onRetryRequested() {
        cancelRetry()
        stopPlayback()
        isManualStopped = false
        tryStartPlayback()
    }

    /**
     * Each of the three submenu setters opens or closes its own submenu, always closes the other
     * two, and forces the landscape controls visible.
     */
    fun displayPseudoColorSubmenu(show: Boolean) {
        _uiState.update {
            it.copy(
                showPseudoColorSubmenu = show,
                showCameraModeSubmenu = false,
                showImagingSubmenu = false,
                landscapeControlsVisible = true
            )
        }
    }

    fun displayCameraModeSubmenu(show: Boolean) {
        _uiState.update {
            it.copy(
                showPseudoColorSubmenu = false,
                showCameraModeSubmenu = show,
                showImagingSubmenu = false,
                landscapeControlsVisible = true
            )
        }
    }

    fun displayImagingSubmenu(show: Boolean) {
        _uiState.update {
            it.copy(
                showPseudoColorSubmenu = false,
                showCameraModeSubmenu = false,
                showImagingSubmenu = show,
                landscapeControlsVisible = true
            )
        }
    }

    fun openDrawerMenu() {
        _uiState.update { it.copy(showDrawerMenu = true) }
    }

    fun closeDrawerMenu() {
        _uiState.update { it.copy(showDrawerMenu = false) }
    }

    /**
     * An equal value returns before any device request. The state is updated before the send and
     * stays as set even if the camera call fails, since sendToCamera only logs.
     */
    fun changeZoom(value: Int) {
        if (value == _uiState.value.zoom) return
        _uiState.update { it.copy(zoom = value) }
        setZoom(value)
    }

    /**
     * setImageParam reads the state after this update and sends contrast and brightness together.
     */
    fun changeContrast(value: Int) {
        if (value == _uiState.value.contrast) return
        _uiState.update { it.copy(contrast = value) }
        setImageParam()
    }

    fun changeBrightness(value: Int) {
        if (value == _uiState.value.bright) return
        _uiState.update { it.copy(bright = value) }
        setImageParam()
    }

    /**
     * Changes only local state; no camera request is made here.
     */
    fun changeCameraMode(mode: CameraMode) {
        if (mode != _uiState.value.cameraMode) {
            _uiState.update { it.copy(cameraMode = mode) }
        }
    }

    fun onCameraModeChanged(mode: CameraMode) {
        changeCameraMode(mode)
    }

    /**
     * Compared as floats, so a repeated 1280 x 720 report returns early without a state update.
     */
    fun updatePreviewSize(width: Int, height: Int) {
        val current = _uiState.value.previewSize
        if (current.width == width.toFloat() && current.height == height.toFloat()) return
        DLog.e(simpleClassName(), "updatePreviewSize: $width x $height")
        _uiState.update {
            it.copy(previewSize = Size(width.toFloat(), height.toFloat()))
        }
    }

    /**
     * Launched in viewModelScope, so pending requests are cancelled when the view model is
     * cleared.
     */
    fun requestApi(action: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch { action() }
    }

    private suspend fun setZoomBlock(zoom: Int) = sendToCamera("set zoom $zoom") { setZoom(zoom) }

    /**
     * Uses the PreviewState snapshot taken when setImageParam ran, not any later state.
     */
    private suspend fun setImageParamBlock(state: PreviewState) =
        sendToCamera("set image param") { setImageParam(GetImageParams(0), state.contrast, state.bright) }

    private suspend fun changePseudoColorBlock(color: PseudoColor) =
        sendToCamera("set pseudo color $color") { setPseudoColor(color) }

    // Sends one value to the camera; a failure or a non-200 answer is only logged.
    private suspend fun sendToCamera(what: String, call: suspend DeviceTalk.() -> HttpResponse) {
        try {
            val status = DeviceService.getTalk().call().status.value
            if (status != 200) DLog.e(simpleClassName(), "$what failed: http $status")
        } catch (ex: Exception) {
            DLog.e(simpleClassName(), "$what failed: ${ex.message}")
        }
    }

    fun changePseudoColor(color: PseudoColor) {
        requestApi { changePseudoColorBlock(color) }
    }

    fun onPseudoColorChanged(color: PseudoColor) {
        changePseudoColor(color)
    }

    private fun setZoom(zoom: Int) {
        requestApi { setZoomBlock(zoom) }
    }

    /**
     * The state is captured before launching, so the request sends the values current at call
     * time.
     */
    fun setImageParam() {
        val state = _uiState.value
        DLog.e(simpleClassName(), "setImageParam")
        requestApi { setImageParamBlock(state) }
    }

    fun onImageParamChanged() {
        setImageParam()
    }

    /**
     * The photo is requested synchronously; isSnapshotting is then true for about 100 ms.
     */
    fun onTakePhoto() {
        val path = AppConfig.newPhotoRecordName()
        player.takePhoto(path)
        viewModelScope.launch {
            _uiState.update { it.copy(isSnapshotting = true) }
            delay(100)
            _uiState.update { it.copy(isSnapshotting = false) }
        }
    }

    /**
     * When isPhotoMode reports photo mode, a photo is taken. Otherwise recording toggles, and it
     * stops if either the UI or the player reports recording.
     */
    fun onRecordButtonClick() {
        if (isPhotoMode(_uiState.value)) {
            onTakePhoto()
            return
        }
        if (_uiState.value.isRecording || player.isRecording()) {
            stopRecordInternal()
        } else {
            startRecordInternal()
        }
    }

    fun onStreamButtonClick() {
        // Taps are ignored while a stream start is still in progress.
        if (_uiState.value.isStreamStarting) return
        if (_uiState.value.isStreaming || player.isStreaming()) {
            stopStreamInternal()
        } else {
            startStreamInternal()
        }
    }

    /**
     * Without a connection or a playing preview, the error is shown for a short time instead.
     * isStreaming becomes true only when the player reports it through onStreamingStateChanged;
     * here only the starting flag is managed.
     */
    private fun startStreamInternal() {
        if (!_uiState.value.isDeviceConnected || !player.isPlaying()) {
            markStreamError("preview is not ready")
            return
        }

        // A previous start attempt is cancelled so two attempts cannot both call startStream.
        streamStartJob?.cancel()
        streamStartJob = viewModelScope.launch {
            clearStreamError()
            _uiState.update { it.copy(isStreamStarting = true) }

            val streamUrl = fetchStreamUrlStub()
            if (streamUrl.isNullOrBlank()) {
                _uiState.update {
                    it.copy(
                        isStreaming = false,
                        isStreamStarting = false,
                        streamStartedAtMillis = null
                    )
                }
                markStreamError("stream url unavailable")
                return@launch
            }

            DLog.e(simpleClassName(), "start stream: $streamUrl")
            player.startStream(streamUrl)
            _uiState.update { it.copy(isStreamStarting = false) }
        }
    }

    private suspend fun fetchStreamUrlStub(): String? {
        delay(100)
        return null
    }

    /**
     * The start job is cancelled first so a pending URL fetch cannot call startStream after the
     * stop.
     */
    private fun stopStreamInternal() {
        streamStartJob?.cancel()
        streamStartJob = null
        clearStreamError()

        if (player.isStreaming() || _uiState.value.isStreaming || _uiState.value.isStreamStarting) {
            DLog.e(simpleClassName(), "stop stream")
            player.stopStream()
        }

        _uiState.update {
            it.copy(
                isStreaming = false,
                isStreamStarting = false,
                streamStartedAtMillis = null
            )
        }
    }

    /**
     * A new error replaces the old one and restarts the display timer at streamErrorDisplayMs.
     */
    private fun markStreamError(message: String) {
        streamErrorClearJob?.cancel()
        _uiState.update { it.copy(streamErrorMessage = message) }

        // Hide the error again after a short display time
        streamErrorClearJob = viewModelScope.launch {
            delay(streamErrorDisplayMs)
            _uiState.update { it.copy(streamErrorMessage = null) }
            streamErrorClearJob = null
        }
    }

    private fun clearStreamError() {
        streamErrorClearJob?.cancel()
        streamErrorClearJob = null
        _uiState.update { it.copy(streamErrorMessage = null) }
    }

    /**
     * elapsedRealtime is monotonic, so elapsed recording time is unaffected by wall-clock changes.
     */
    private fun startRecordInternal() {
        val path = AppConfig.newVideoRecordName()
        DLog.e(simpleClassName(), "start recording: $path")
        player.startRecord(path)
        _uiState.update {
            it.copy(
                isRecording = true,
                recordingPath = path,
                recordingStartedAtMillis = SystemClock.elapsedRealtime()
            )
        }
    }

    private fun stopRecordInternal() {
        DLog.e(simpleClassName(), "stop recording")
        player.stopRecord()
        _uiState.update {
            it.copy(
                isRecording = false,
                recordingPath = null,
                recordingStartedAtMillis = null
            )
        }
    }

    /**
     * Leaves landscapeControlsVisible as it is.
     */
    fun closeAllSubmenu() {
        _uiState.update {
            it.copy(
                showPseudoColorSubmenu = false,
                showCameraModeSubmenu = false,
                showImagingSubmenu = false,
            )
        }
    }

    fun showLandscapeControls() {
        _uiState.update { it.copy(landscapeControlsVisible = true) }
    }

    fun hideLandscapeControls() {
        _uiState.update { it.copy(landscapeControlsVisible = false) }
    }

    /**
     * If any submenu is open, the tap closes them all and keeps the controls shown. Otherwise it
     * flips control visibility.
     */
    fun toggleLandscapeControls() {
        _uiState.update { state ->
            if (state.showPseudoColorSubmenu || state.showCameraModeSubmenu || state.showImagingSubmenu) {
                state.copy(
                    landscapeControlsVisible = true,
                    showPseudoColorSubmenu = false,
                    showCameraModeSubmenu = false,
                    showImagingSubmenu = false
                )
            } else {
                state.copy(
                    landscapeControlsVisible = !state.landscapeControlsVisible
                )
            }
        }
    }

    /**
     * Called for each product type emitted by the device model.
     */
    fun updateProduct(product: ProductType) {
        _uiState.update { it.copy(product = product) }
    }

    fun updateSlow(slow: Boolean) {
        _uiState.update { it.copy(isSlow = slow) }
    }

    /**
     * Any stream is stopped and the message is kept for display. A retry is then scheduled, and it
     * takes effect only if scheduleRetry's gates pass.
     */
    override fun onPlayerError(code: Int, message: String) {
        DLog.e(simpleClassName(), "preview player error: code=$code, message=$message")
        if (player.isStreaming() || _uiState.value.isStreaming || _uiState.value.isStreamStarting) {
            stopStreamInternal()
        }
        _uiState.update {
            it.copy(
                isPlaying = false,
                lastErrorMessage = message
            )
        }
        scheduleRetry()
    }

    override fun onStreamingStateChanged(streaming: Boolean, error: String?) {
        DLog.e(simpleClassName(), "streaming state changed: streaming=$streaming, error=$error")
        _uiState.update {
            if (streaming) {
                // The pending auto-clear is cancelled because the player has now confirmed the
                // stream; the start time comes from elapsedRealtime.
                streamErrorClearJob?.cancel()
                streamErrorClearJob = null
                it.copy(
                    isStreaming = true,
                    isStreamStarting = false,
                    streamStartedAtMillis = SystemClock.elapsedRealtime(),
                    streamErrorMessage = null
                )
            } else {
                it.copy(
                    isStreaming = false,
                    isStreamStarting = false,
                    streamStartedAtMillis = null,
                    streamErrorMessage = null
                )
            }
        }

        // The update above always clears streamErrorMessage. It is set again only when streaming stopped
        // with a non-blank error.
        if (!streaming && !error.isNullOrBlank()) {
            markStreamError(error)
        }
    }

    /** Player 来了新的视频尺寸时，更新 UI */
    override fun onVideoSizeChanged(width: Int, height: Int) {
        // A new video size is taken as a sign that playback works, so the backoff starts again at
        // 1000 ms on the next error.
        retryCount = 0
        updatePreviewSize(width, height)
    }

}
