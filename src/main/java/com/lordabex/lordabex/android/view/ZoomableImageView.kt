package com.lordabex.lordabex.android.view

import android.content.Context
import android.graphics.Bitmap
import com.ortiz.touchview.TouchImageView

/**
 * A photo page: pinch and double tap zoom, a single tap reported to onTap.
 */
class ZoomableImageView(context: Context) : TouchImageView(context) {
    fun setOnTap(onTap: () -> Unit) {
        setOnClickListener { onTap() }
    }

    fun setImageBitmapAndReset(bitmap: Bitmap?) {
        setImageBitmap(bitmap)
        resetZoom(false)
    }

    /**
     * The reset is immediate either way: the only caller resets a page that is being left.
     */
    @Suppress("UNUSED_PARAMETER")
    fun resetZoom(animated: Boolean) {
        resetZoom()
    }
}
