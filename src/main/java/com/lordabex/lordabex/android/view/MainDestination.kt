/*
 * Declares four destination values in order: Product, Preview, File, Setting.
 */
package com.lordabex.lordabex.android.view

enum class MainDestination {
    Product,
    Preview,
    File,
    Setting,
}
