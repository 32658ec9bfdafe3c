package com.lordabex.lordabex.android.model

/**
 * Field a file list can be sorted by.
 */
enum class FileSortType {
    Time,
    Size,
    Name
}
