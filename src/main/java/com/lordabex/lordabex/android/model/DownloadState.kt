/*
 * Lists the stages of a download, from waiting through to finished or failed.
 */
package com.lordabex.lordabex.android.model

enum class DownloadState {
    Idle,
    Queued,
    Downloading,
    Completed,
    Failed,
}
