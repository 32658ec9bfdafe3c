/*
 * Keeps one observable FileState for a file browser that shows either a local or a remote media
 * list and lets the user filter, sort, select, delete, share and download items. A main-thread
 * subscription to the device connection state updates that state and triggers a remote reload when
 * the device comes back online. Visible lists and selection figures are recomputed from the
 * current state snapshot each time they are read. Loading and deleting run in viewModelScope
 * coroutines; downloads go through FileDownloadManager callbacks that reload the local list. Check
 * marks live in each item's isChecked rather than in FileState, so clearing a selection means
 * walking the item lists.
 */
package com.lordabex.lordabex.android.model

import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lordabex.lordabex.android.R
import com.lordabex.lordabex.android.disposedWith
import com.lordabex.lordabex.android.repository.FileRepository
import com.lordabex.lordabex.android.repository.FtpFileRepository
import com.lordabex.lordabex.android.repository.LocalFileRepository

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import org.zdc.common.ext.simpleClassName
import org.zdc.common.util.DLog

class FileViewModel(
    private val localFileRepository: FileRepository = LocalFileRepository(),
    private val ftpFileRepository: FileRepository = FtpFileRepository()
) : ViewModel() {
    private val disposeBag = CompositeDisposable()
    /**
     * Seeded with the connection value at construction (false when it is null), so a later
     * emission is compared against a known previous state.
     */
    private var lastDeviceConnected = DeviceModel.current.onConnection.value ?: false

    private val _uiState = MutableStateFlow(FileState())
    val uiState: StateFlow<FileState> = _uiState.asStateFlow()

    init {
        DeviceModel.current.onConnection
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { deviceConnected ->
                var wasConnected = lastDeviceConnected
                var shouldLoadCurrentMedia = false
                _uiState.update {
                    // Reload the remote list only when the device has just come back online
                    val shouldRefreshRemote = !wasConnected && deviceConnected &&
                        it.showRemote &&
                        !it.isLoading
                    // Example: last value false, emission true, remote view shown and not loading,
                    // so the flag is set and the remote list reloads after the update.
                    shouldLoadCurrentMedia = shouldRefreshRemote
                    if (deviceConnected) {
                        it.copy(isDeviceConnected = true)
                    } else {
                        // Checks are held by the items, so a disconnect unchecks every item in
                        // both lists and leaves edit mode, whatever the current filter.
                        it.medias.forEach { media -> media.isChecked.value = false }
                        it.remoteMedias.forEach { media -> media.isChecked.value = false }
                        it.copy(isDeviceConnected = false, editMode = false)
                    }
                }
                // Stored only after the state update, so the next emission compares against this
                // value.
                lastDeviceConnected = deviceConnected
                if (shouldLoadCurrentMedia) {
                    // Called outside the update lambda, so the loading coroutine's own state
                    // updates are not nested inside it.
                    loadCurrentMedia()
                }
            }
            .disposedWith(disposeBag)
    }

    /**
     * Filters, then sorts ascending, then reverses for Desc, all from one snapshot. Example: Size
     * with Desc puts the largest file first; Name compares lowercased names, so "b.jpg" sorts
     * after "A.jpg".
     */
    val visibleMedias: List<MediaItemViewModel>
        get() {
            val snapshot = _uiState.value
            val list = if (snapshot.showRemote) snapshot.remoteMedias else snapshot.medias
            val filtered = when (snapshot.mediaFilter) {
                FileMediaFilter.All -> list
                FileMediaFilter.Photo -> list.filter { !it.isVideo }
                FileMediaFilter.Video -> list.filter { it.isVideo }
            }
            val sorted = when (snapshot.sortType) {
                FileSortType.Time -> filtered.sortedBy { it.model.date }
                FileSortType.Size -> filtered.sortedBy { it.model.size }
                FileSortType.Name -> filtered.sortedBy { it.name.lowercase() }
            }
            return if (snapshot.sortOrder == FileSortOrder.Desc) sorted.asReversed() else sorted
        }

    /**
     * Only visible items count, so checked items hidden by the filter are left out of the
     * selection and its count.
     */
    val selectedMedias: List<MediaItemViewModel>
        get() = visibleMedias.filter { it.isChecked.value }

    val selectedCount: Int
        get() = selectedMedias.size

    val hasSelection: Boolean
        get() = selectedCount > 0

    /**
     * False for an empty visible list, even though all() alone would return true.
     */
    val allVisibleSelected: Boolean
        get() = visibleMedias.isNotEmpty() && visibleMedias.all { it.isChecked.value }

    /**
     * The remote view with the device offline is never editable; otherwise editing needs at least
     * one visible item.
     */
    val canEditVisibleFiles: Boolean
        get() {
            val snapshot = _uiState.value
            return if (!snapshot.showRemote || snapshot.isDeviceConnected) {
                visibleMedias.isNotEmpty()
            } else {
                false
            }
        }

    /**
     * Picked again on every read from showRemote; deleteMedias reads it once per item inside its
     * loop.
     */
    private val currentRepository: FileRepository
        get() = if (_uiState.value.showRemote) ftpFileRepository else localFileRepository

    private fun setLoading(loading: Boolean) {
        _uiState.update { it.copy(isLoading = loading) }
    }

    private fun setError(message: UiMessage?) {
        _uiState.update { it.copy(errorMessage = message) }
    }

    private fun clearError() {
        setError(null)
    }

    fun openDrawerMenu() {
        _uiState.update { it.copy(showDrawerMenu = true) }
    }

    fun closeDrawerMenu() {
        _uiState.update { it.copy(showDrawerMenu = false) }
    }

    /**
     * When the remote view is offline, no repository call is made: loading and error are cleared
     * and the existing remote list is kept.
     */
    fun loadCurrentMedia() {
        if (_uiState.value.showRemote && !_uiState.value.isDeviceConnected) {
            setLoading(false)
            clearError()
            return
        }
        loadMediaFromRepository(currentRepository, _uiState.value.showRemote)
    }

    /**
     * isRemote decides which list is replaced. The whole list is swapped for new item wrappers,
     * edit mode is turned off, and loading is reset in finally whether the call succeeds or fails.
     */
    private fun loadMediaFromRepository(repository: FileRepository, isRemote: Boolean) {
        viewModelScope.launch {
            setLoading(true)
            clearError()
            try {
                val list = repository.getMediaList().map { MediaItemViewModel(it) }
                val modeName = if (isRemote) "远程" else "本地"
                DLog.d(simpleClassName(this), "加载${modeName}文件完成: ${list.size}个文件")
                _uiState.update { 
                    if (isRemote) it.copy(remoteMedias = list.toMutableStateList(), editMode = false)
                    else it.copy(medias = list.toMutableStateList(), editMode = false)
                }
                // Unchecks items in both lists, not only the list that was just loaded.
                clearAllChecked()
            } catch (e: Exception) {
                val modeName = if (isRemote) "远程" else "本地"
                DLog.e(simpleClassName(this), "加载${modeName}文件失败: ${e.message}")
                // The exception message, or an empty string when it is null, becomes the argument
                // of the error text.
                setError(
                    UiMessage(
                        if (isRemote) R.string.error_load_remote_failed else R.string.error_load_local_failed,
                        listOf(e.message.orEmpty())
                    )
                )
            } finally {
                setLoading(false)
            }
        }
    }

    fun downloadMedia(item: MediaItemViewModel) {
        FileDownloadManager.download(item, false) { downloaded, state ->
            when (state) {
                DownloadState.Completed -> {
                    // Reloads the local list so the downloaded file appears there, then refreshes
                    // the item's downloaded flag.
                    loadCurrentLocalMedia()
                    downloaded.refreshDownloadedState()
                }

                DownloadState.Failed -> {
                    setError(UiMessage(R.string.error_download_file_failed, listOf(downloaded.name)))
                }

                else -> Unit
            }
        }
    }

    fun openOrDownload(item: MediaItemViewModel, onReady: (MediaItemViewModel) -> Unit) {
        FileDownloadManager.openOrDownload(item) { downloaded ->
            loadCurrentLocalMedia()
            downloaded.refreshDownloadedState()
            onReady(downloaded)
        }
    }

    /**
     * An empty list does nothing. Edit mode is left before the coroutine starts, which unchecks
     * the visible items straight away.
     */
    fun deleteMedias(items: List<MediaItemViewModel>) {
        if (items.isEmpty()) return

        setEditMode(false)
        viewModelScope.launch {
            clearError()
            val deletedItems = mutableListOf<MediaItemViewModel>()
            var failedCount = 0
            // Items are deleted one at a time. A false result counts as a failure, while an
            // exception ends the loop and skips the list update, so items already deleted stay
            // listed until the next load.
            try {
                items.forEach { item ->
                    val deleted = currentRepository.deleteMedia(item.model)
                    if (deleted) {
                        deletedItems.add(item)
                        if (item.model.isRemote) {
                            FileDownloadManager.removeTaskForRemoteItem(item)
                        } else {
                            FileDownloadManager.removeTaskForLocalPath(item.model.path)
                        }
                    } else {
                        failedCount += 1
                    }
                }
                _uiState.update { current ->
                    current.copy(
                        medias = current.medias.toMutableList().apply {
                            // removeAll matches by equality, and items are split by isRemote so
                            // each list loses only its own kind.
                            removeAll(deletedItems.filter { !it.model.isRemote })
                        }.toMutableStateList(),
                        remoteMedias = current.remoteMedias.toMutableList().apply {
                            removeAll(deletedItems.filter { it.model.isRemote })
                        }.toMutableStateList(),
                        batchMessage = if (failedCount > 0) {
                            // Example: three items where one delete returns false gives a message
                            // built with the count 1.
                            UiMessage(R.string.batch_delete_failed, listOf(failedCount))
                        } else {
                            null
                        }
                    )
                }
                DLog.d(simpleClassName(this), "删除文件完成: ${items.size}个文件")
            } catch (e: Exception) {
                DLog.e(simpleClassName(this), "删除文件失败: ${e.message}")
                setError(UiMessage(R.string.error_delete_file_failed, listOf(e.message.orEmpty())))
            }
        }
    }

    fun changeTarget(target: Int) {
        // Only 1 selects remote; any other value selects local. Picking the current target returns
        // without resetting anything.
        val newRemote = target == 1
        if (uiState.value.showRemote == newRemote) return
        // Selection is cleared before the switch, so check marks do not carry over to the other
        // list.
        resetSelectionForContextChange()
        _uiState.update { it.copy(showRemote = newRemote) }
        loadCurrentMedia()
    }

    fun setEditMode(editing: Boolean) {
        // Entering edit mode is refused when nothing is editable; leaving it always unchecks the
        // visible items.
        if (editing && !canEditVisibleFiles) return
        _uiState.update { it.copy(editMode = editing) }
        if (!editing) {
            setAllChecked(false)
        }
    }

    fun setAllChecked(checked: Boolean) {
        visibleMedias.forEach { it.isChecked.value = checked }
    }

    /**
     * Walks both full lists, ignoring the filter and which list is shown.
     */
    private fun clearAllChecked() {
        _uiState.value.medias.forEach { it.isChecked.value = false }
        _uiState.value.remoteMedias.forEach { it.isChecked.value = false }
    }

    fun toggleEditMode() {
        setEditMode(!_uiState.value.editMode)
    }

    fun toggleChecked(item: MediaItemViewModel) {
        item.isChecked.value = !item.isChecked.value
    }

    fun showDeleteDialog(show: Boolean) {
        _uiState.update { it.copy(showDeleteDialog = show) }
    }

    fun showNeedDownloadDialog(show: Boolean) {
        _uiState.update { it.copy(showNeedDownloadDialog = show) }
    }

    fun dismissMessages() {
        _uiState.update { it.copy(errorMessage = null, batchMessage = null) }
    }

    fun changeFilter(filter: FileMediaFilter) {
        if (_uiState.value.mediaFilter == filter) return
        resetSelectionForContextChange()
        _uiState.update { it.copy(mediaFilter = filter) }
    }

    fun changeSort(type: FileSortType) {
        val current = _uiState.value
        // Example: Time/Desc followed by Time gives Time/Asc, pressing Time again gives Desc, and
        // choosing Size from any state starts at Desc.
        val nextOrder = if (current.sortType == type && current.sortOrder == FileSortOrder.Desc) {
            FileSortOrder.Asc
        } else {
            FileSortOrder.Desc
        }
        resetSelectionForContextChange()
        _uiState.update { it.copy(sortType = type, sortOrder = nextOrder) }
    }

    fun resetSelectionForContextChange() {
        clearAllChecked()
        _uiState.update { it.copy(editMode = false, batchMessage = null) }
    }

    /**
     * Local items always qualify; remote items only once they are downloaded.
     */
    fun shareableSelectedMedias(): List<MediaItemViewModel> =
        selectedMedias.filter { !it.model.isRemote || it.isDownloaded }

    fun batchDownloadSelected() {
        // Local items and remote items already downloaded are skipped. When none are left, a
        // message is set and edit mode stays on.
        val targets = selectedMedias.filter { it.model.isRemote && !it.isDownloaded }
        if (targets.isEmpty()) {
            _uiState.update { it.copy(batchMessage = UiMessage(R.string.batch_no_files_need_download)) }
            return
        }
        // Counters are shared by all the callbacks. Every callback call increments processed
        // whatever its state, and the summary is posted when processed reaches total. Example:
        // three targets with two Completed and one Failed give the arguments (2, 1).
        var completed = 0
        var failed = 0
        var processed = 0
        val total = targets.size
        targets.forEach { item ->
            FileDownloadManager.download(item, false) { downloaded, state ->
                when (state) {
                    DownloadState.Completed -> {
                        loadCurrentLocalMedia()
                        downloaded.refreshDownloadedState()
                        completed += 1
                    }
                    DownloadState.Failed -> failed += 1
                    else -> Unit
                }
                processed += 1
                if (processed == total) {
                    _uiState.update {
                        it.copy(
                            batchMessage = UiMessage(
                                R.string.batch_download_finished,
                                listOf(completed, failed)
                            )
                        )
                    }
                }
            }
        }
        // Runs right after the downloads are queued; targets was captured earlier, so unchecking
        // the items here does not change which files download.
        setEditMode(false)
    }

    private fun loadCurrentLocalMedia() {
        loadMediaFromRepository(localFileRepository, false)
    }

    override fun onCleared() {
        // Disposes the connection subscription so it no longer updates this state once the
        // ViewModel is cleared.
        disposeBag.clear()
        super.onCleared()
    }
}
