/*
 * A single shared queue that downloads remote media items, keyed by each item's stableId.
 * download() creates or reuses a DownloadTask in activeDownloads and adds its key to pendingKeys.
 * startNextIfNeeded() then starts tasks in order, up to two at once. start() runs
 * repository.downloadMedia on the IO dispatcher and copies its progress onto both the task and the
 * item. When the download ends, start() runs the stored callbacks, and its finally block starts
 * the next queued task. Tasks stay in the map after they complete or fail, until one of the remove
 * methods drops them.
 */
package com.lordabex.lordabex.android.model

import androidx.compose.runtime.mutableStateMapOf
import com.lordabex.lordabex.android.config.AppConfig
import com.lordabex.lordabex.android.repository.FtpFileRepository
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FileDownloadManager {
    /**
     * Counted as tasks in the Downloading state across activeDownloads, not as running jobs.
     */
    private const val maxConcurrentDownloads = 2

    /**
     * Entries stay here after Completed or Failed, so download() finds them again and can retry a
     * failed task.
     */
    val activeDownloads = mutableStateMapOf<String, DownloadTask>()

    /**
     * SupervisorJob keeps one failed download from cancelling the scope and the other downloads,
     * and Main.immediate applies state changes on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository = FtpFileRepository()
    /**
     * FIFO list of waiting keys. A key whose task has since been removed is skipped when it
     * reaches the front.
     */
    private val pendingKeys = mutableListOf<String>()

    fun taskFor(item: MediaItemViewModel): DownloadTask? {
        return activeDownloads[downloadKey(item)]
    }

    /**
     * Local or already downloaded items open at once. Otherwise onReady is held until the download
     * completes.
     */
    fun openOrDownload(item: MediaItemViewModel, onReady: (MediaItemViewModel) -> Unit) {
        if (!item.model.isRemote || item.isDownloaded) {
            onReady(item)
            return
        }
        download(item, autoOpen = true, onReady = onReady)
    }

    fun download(
        item: MediaItemViewModel,
        autoOpen: Boolean,
        onReady: ((MediaItemViewModel) -> Unit)? = null,
        onFinish: ((MediaItemViewModel, DownloadState) -> Unit)? = null
    ) {
        // In this case both callbacks run synchronously, and onFinish receives Completed.
        if (!item.model.isRemote || item.isDownloaded) {
            onReady?.invoke(item)
            onFinish?.invoke(item, DownloadState.Completed)
            return
        }

        val key = downloadKey(item)
        val existing = activeDownloads[key]
        if (existing == null) {
            val task = DownloadTask(
                item = item,
                key = key,
                localPath = AppConfig.remoteToLocalName(item.name)
            )
            onReady?.let { task.completions.add(it) }
            onFinish?.let { task.finishCallbacks.add(it) }
            activeDownloads[key] = task
            enqueue(task)
            return
        }

        onReady?.let { existing.completions.add(it) }
        onFinish?.let { existing.finishCallbacks.add(it) }
        // A Queued or Downloading task only gains the new callbacks, which fire when its current
        // run ends.
        if (existing.state == DownloadState.Failed || existing.state == DownloadState.Idle) {
            resetForRetry(existing)
            enqueue(existing)
        }
    }

    fun removeTaskForLocalPath(localPath: String) {
        // Matching keys are copied into a list first, so the map is not changed while it is being
        // filtered.
        val keys = activeDownloads.filterValues { it.localPath == localPath }.keys.toList()
        keys.forEach { key ->
            activeDownloads.remove(key)?.let { task ->
                cancelAndClear(task, removeTemp = false)
            }
        }
        pendingKeys.removeAll(keys)
    }

    fun removeTaskForRemoteItem(item: MediaItemViewModel) {
        val key = downloadKey(item)
        // The key is dropped from the queue before cancelling, and a freed Downloading slot is
        // refilled right away.
        pendingKeys.removeAll { it == key }
        activeDownloads.remove(key)?.let { task ->
            cancelAndClear(task, removeTemp = true)
            startNextIfNeeded()
        }
    }

    private fun enqueue(task: DownloadTask) {
        // This keeps a running task from being pushed back to Queued with its progress reset.
        if (task.state == DownloadState.Downloading) return
        task.state = DownloadState.Queued
        task.progress = 0.0
        task.errorMessage = ""
        task.item.isDownloading.value = true
        task.item.progress.value = 0.0
        // This stops a task from being dequeued and started twice.
        if (!pendingKeys.contains(task.key)) {
            pendingKeys.add(task.key)
        }
        startNextIfNeeded()
    }

    private fun startNextIfNeeded() {
        // For example, with two tasks Downloading the loop exits. When one finishes, its finally
        // block calls this again and the next key is taken.
        while (activeDownloads.values.count { it.state == DownloadState.Downloading } < maxConcurrentDownloads
            && pendingKeys.isNotEmpty()
        ) {
            val key = pendingKeys.removeAt(0)
            val task = activeDownloads[key] ?: continue
            if (task.item.isDownloaded) continue
            start(task)
        }
    }

    private fun start(task: DownloadTask) {
        task.job?.cancel()
        task.state = DownloadState.Downloading
        task.progress = 0.0
        task.item.isDownloading.value = true
        task.item.progress.value = 0.0
        task.job = scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // Progress updates are posted back to the main scope
                    repository.downloadMedia(task.item.model) { progress ->
                        scope.launch {
                            task.progress = progress
                            task.item.progress.value = progress
                        }
                    }
                }
                task.state = DownloadState.Completed
                task.progress = 1.0
                task.item.isDownloading.value = false
                task.item.progress.value = 0.0
                task.item.refreshDownloadedState()
                val autoOpen = autoOpenAllowed(task.completions)
                // The lists are copied and cleared before any callback runs, so callbacks that
                // register new ones do not change the list being iterated.
                val completions = task.completions.toList()
                val finishCallbacks = task.finishCallbacks.toList()
                task.completions.clear()
                task.finishCallbacks.clear()
                if (autoOpen) {
                    completions.forEach { it(task.item) }
                }
                finishCallbacks.forEach { it(task.item, DownloadState.Completed) }
            } catch (e: Exception) {
                // A rethrown cancellation from resetForRetry or cancelAndClear never marks the
                // task Failed.
                if (e is CancellationException) throw e
                markFailed(task, e.message ?: "Download failed")
            } finally {
                // This runs on success, failure and cancellation, so the queue advances whenever a
                // job ends.
                startNextIfNeeded()
            }
        }
    }

    private fun autoOpenAllowed(completions: List<(MediaItemViewModel) -> Unit>): Boolean {
        return completions.isNotEmpty()
    }

    /**
     * Only finish callbacks fire here. Pending onReady callbacks are discarded.
     */
    private fun markFailed(task: DownloadTask, message: String) {
        task.state = DownloadState.Failed
        task.errorMessage = message
        task.item.isDownloading.value = false
        task.item.progress.value = 0.0
        val finishCallbacks = task.finishCallbacks.toList()
        task.completions.clear()
        task.finishCallbacks.clear()
        finishCallbacks.forEach { it(task.item, DownloadState.Failed) }
    }

    /**
     * The state is left for enqueue() to set to Queued, and the old key is removed so enqueue()
     * adds it once.
     */
    private fun resetForRetry(task: DownloadTask) {
        task.job?.cancel()
        task.job = null
        task.progress = 0.0
        task.errorMessage = ""
        task.item.isDownloading.value = false
        task.item.progress.value = 0.0
        pendingKeys.removeAll { it == task.key }
    }

    /**
     * This leaves the task Idle. When removeTemp is set, the partial file at localPath plus
     * ".downloading" is deleted.
     */
    private fun cancelAndClear(task: DownloadTask, removeTemp: Boolean) {
        task.job?.cancel()
        task.job = null
        task.completions.clear()
        task.finishCallbacks.clear()
        task.item.isDownloading.value = false
        task.item.progress.value = 0.0
        task.item.refreshDownloadedState()
        task.progress = 0.0
        task.state = DownloadState.Idle
        if (removeTemp && task.localPath.isNotBlank()) {
            File(task.localPath + ".downloading").delete()
        }
    }

    /**
     * View models with the same stableId share one task.
     */
    private fun downloadKey(item: MediaItemViewModel): String {
        return item.stableId
    }
}
