package com.lordabex.lordabex.android.model

/**
 * Choices for which media kinds a file list includes.
 */
enum class FileMediaFilter {
    All,
    Photo,
    Video
}
