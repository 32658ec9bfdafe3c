// Stand-in for the touch-zoom image view library: an ImageView that zooms (pinch, double tap) and pans (drag) by touch.
package com.ortiz.touchview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

open class TouchImageView(context: Context) : ImageView(context) {
    /** Zoom relative to the fitted (centre-inside) picture; 1 is fitted. */
    var currentZoom = 1f
        private set
    var minZoom = 1f
    var maxZoom = 3f
    val isZoomed: Boolean get() = currentZoom > minZoom + 0.01f

    private val viewMatrix = Matrix()
    private val bounds = RectF()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = performClick()

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (isZoomed) resetZoom() else zoomBy(maxZoom / currentZoom, e.x, e.y)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (!isZoomed) return false
            viewMatrix.postTranslate(-dx, -dy)
            applyMatrix()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // null while the super constructor runs
        @Suppress("SENSELESS_COMPARISON")
        if (viewMatrix != null) resetZoom()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetZoom()
    }

    /** Back to the fitted, centred picture. */
    fun resetZoom() {
        val d = drawable
        viewMatrix.reset()
        currentZoom = 1f
        if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0 && width > 0 && height > 0) {
            viewMatrix.setRectToRect(
                RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.CENTER
            )
        }
        imageMatrix = viewMatrix
    }

    /** Zooms to [scale] (clamped to minZoom..maxZoom) about the view's centre. */
    fun setZoom(scale: Float) {
        zoomBy(scale / currentZoom, width / 2f, height / 2f)
    }

    private fun zoomBy(factor: Float, focusX: Float, focusY: Float) {
        val target = (currentZoom * factor).coerceIn(minZoom, maxZoom)
        val f = target / currentZoom
        currentZoom = target
        viewMatrix.postScale(f, f, focusX, focusY)
        applyMatrix()
    }

    /** Keeps the picture centred on an axis where it is smaller than the view, else covering the view. */
    private fun applyMatrix() {
        val d = drawable
        if (d != null) {
            bounds.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            viewMatrix.mapRect(bounds)
            viewMatrix.postTranslate(fix(bounds.left, bounds.right, width.toFloat()), fix(bounds.top, bounds.bottom, height.toFloat()))
        }
        imageMatrix = viewMatrix
        invalidate()
    }

    private fun fix(start: Float, end: Float, size: Float): Float = when {
        end - start <= size -> (size - (end - start)) / 2 - start
        start > 0 -> -start
        end < size -> size - end
        else -> 0f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // While zoomed (or pinching) the drag is this view's, not a scrolling parent's.
        parent?.requestDisallowInterceptTouchEvent(isZoomed || event.pointerCount > 1)
        return true
    }
}
