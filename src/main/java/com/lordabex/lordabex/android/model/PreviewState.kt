/*
 * Holds the camera preview screen's UI and session state in one data class: submenu and drawer
 * visibility, image tuning levels, camera mode, recording and streaming status with start times
 * and error messages, plus device connection and product type.
 */
package com.lordabex.lordabex.android.model

import androidx.compose.ui.geometry.Size
import com.lordabex.lordabex.model.CameraMode
import com.lordabex.lordabex.model.ProductType

/**
 * Two defaults read DeviceModel.current at construction. isDeviceConnected becomes false when no
 * connection value exists yet. product uses !!, so constructing without a product type value
 * throws NullPointerException.
 */
data class PreviewState(
    var showPseudoColorSubmenu: Boolean = false,
    var showCameraModeSubmenu: Boolean = false,
    var showImagingSubmenu: Boolean = false,
    var previewSize: Size = Size(384f, 288f),
    var zoom: Int = 0,
    var contrast: Int = 3,
    var bright: Int = 3,
    var cameraMode: CameraMode = CameraMode.Photo,
    var isRecording: Boolean = false,
    var isSnapshotting: Boolean = false,
    var showDrawerMenu: Boolean = false,
    var isPlaying: Boolean = false,
    var isSurfaceReady: Boolean = false,
    var isDeviceConnected: Boolean = DeviceModel.current.onConnection.value ?: false,
    var isRetrying: Boolean = false,
    var recordingPath: String? = null,
    var recordingStartedAtMillis: Long? = null,
    var isStreaming: Boolean = false,
    var isStreamStarting: Boolean = false,
    var streamStartedAtMillis: Long? = null,
    var streamErrorMessage: String? = null,
    var lastErrorMessage: String? = null,
    var landscapeControlsVisible: Boolean = true,
    var product: ProductType = DeviceModel.current.onProductType.value!!,
    var isSlow: Boolean = false
)

/** In photo mode the record button takes a photo (see PreviewViewModel.onRecordButtonClick). */
fun isPhotoMode(state: PreviewState): Boolean = state.cameraMode == CameraMode.Photo
