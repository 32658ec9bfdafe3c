package com.lordabex.lordabex.android.model

/**
 * Direction applied when sorting a file list.
 */
enum class FileSortOrder {
    Desc,
    Asc
}
