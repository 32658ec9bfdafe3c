/*
 * Holds the media-browsing screen's state: local and remote item lists, filter and sort choices,
 * dialog and message slots, and connection, loading and batch flags. Only the two lists are
 * observable; the other fields are plain vars.
 */
package com.lordabex.lordabex.android.model

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * isDeviceConnected's default reads DeviceModel.current.onConnection anew for each instance and
 * becomes false when that value is null.
 */
data class FileState(
    var medias: SnapshotStateList<MediaItemViewModel> = mutableStateListOf(),
    var remoteMedias: SnapshotStateList<MediaItemViewModel> = mutableStateListOf(),
    var showRemote: Boolean = false,
    var showDrawerMenu: Boolean = false,
    var editMode: Boolean = false,
    var mediaFilter: FileMediaFilter = FileMediaFilter.All,
    var sortType: FileSortType = FileSortType.Time,
    var sortOrder: FileSortOrder = FileSortOrder.Desc,
    var showDeleteDialog: Boolean = false,
    var showNeedDownloadDialog: Boolean = false,
    var errorMessage: UiMessage? = null,
    var batchMessage: UiMessage? = null,
    var isDeviceConnected: Boolean = DeviceModel.current.onConnection.value ?: false,
    var isLoading: Boolean = false,
    var isBatchOperating: Boolean = false,
)
